/*
 * Background job that takes a log file path from its input data, copies the file into numbered
 * part files beside it, and posts each part in turn as a multipart form to the upload URL. Parts
 * are uploaded in order, and the loop stops at the first reply whose status is not "success".
 * Every part file is then deleted whatever the outcome, while the source file is left in place.
 * Replies are parsed with Gson into BaseResponse, and any non-2xx or empty reply is mapped to the
 * shared failureResponse.
 */
package com.bralenia.addagatekeeper.workers

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.bralenia.addagatekeeper.Pojo.BaseResponse
import com.bralenia.addagatekeeper.Utilityfunctions.Utilities
import com.bralenia.addagatekeeper.helpers.UrlHelper
import com.bralenia.addagatekeeper.utils.JsonUtils
import java.io.File
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import timber.log.Timber

class LogsUploadWorker(
    context: Context,
    workerParams: WorkerParameters
) : Worker(context, workerParams) {

    private val client = OkHttpClient()
    private val uploadUrl = UrlHelper.getInstance().imageUpload
    /**
     * Part size limit in characters: 1.5 × 1024 × 1024 = 1572864. It is a Double, so the Int
     * counter in getFilesToUpload is compared as a Double.
     */
    val fileLimit = 1.5 * 1024 * 1024
    /**
     * A single shared instance is returned for HTTP errors and empty bodies, and its "error"
     * status makes doWork stop the upload loop.
     */
    private val failureResponse = BaseResponse<JsonObject>().apply {
        status = "error"
    }

    override fun doWork(): Result {
        // A missing "file" key or a path that does not exist ends the work as failure rather than
        // retry, so WorkManager does not run it again.
        val inputFile = inputData.getString("file") ?: return Result.failure()

        Timber.d("file: %s", inputFile)
        val file = File(inputFile)

        if (!file.exists()) {
            return Result.failure()
        }

        val outputFiles = getFilesToUpload(file)

        var isSuccess = true
        for (currentFile in outputFiles) {
            val response = uploadLogFileToServer(currentFile, uploadUrl)
            if (response.status != "success") {
                isSuccess = false
                break
            }
        }

        // Part files are removed on success and failure alike, including parts never sent after an
        // early stop.
        outputFiles.forEach { it.delete() }

        return if (isSuccess) Result.success() else Result.failure()
    }

    // Splits the log file into part files, starting a new part once fileLimit characters are exceeded
    private fun getFilesToUpload(file: File): List<File> {
        var index = 0
        var charCount = 0
        val partFiles = mutableListOf<File>()

        lateinit var currentFile: File
        currentFile = createPartFile(file, index)
        partFiles.add(currentFile)

        // The counter adds one for the newline appended to each line. A line that pushes the total
        // past the limit starts the new part and is written there, and the counter restarts at
        // zero rather than at that line's length.
        file.forEachLine { line ->
            charCount += line.length + 1
            if (charCount > fileLimit) {
                charCount = 0
                index++
                currentFile = createPartFile(file, index)
                partFiles.add(currentFile)
            }
            currentFile.appendText(line + "\n")
        }

        return partFiles
    }

    fun createPartFile(file: File, index: Int): File {
        val fileName = file.name
        val newName = getNewName(fileName, index)

        val newFile = File(file.parent, newName)
        // Writing an empty string creates the file or truncates a leftover file with the same
        // name, so the appends in getFilesToUpload start from an empty file.
        newFile.writeText("")
        return newFile
    }

    private fun getNewName(fileName: String, index: Int): String {
        // Inserts "_index" before the last dot, so "app.log" with index 2 becomes "app_2.log". A
        // name without a dot, such as "app", becomes "app_2".
        val extensionIndex = fileName.lastIndexOf(".")
        if(extensionIndex == -1) return fileName + "_" + index
        return fileName.replaceRange(extensionIndex, extensionIndex, "_$index")
    }

    private fun uploadLogFileToServer(inputFile: File, uploadUrl: String): BaseResponse<JsonObject> {
        val requestBody = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart("auth", Utilities.getAuthObject().toString())
            .addFormDataPart("page", "log_report")
            .addPart(inputFile.toMultiPartBody("text/plain"))
            .build()

        val request = Request.Builder()
            .url(uploadUrl)
            .post(requestBody)
            .build()


        Timber.d("Uploading logs $request")

        Timber.d("File length: ${inputFile.length()}")
        client.newCall(request).execute().use {
            // peekBody copies up to 1 MiB for logging without consuming the body, so
            // toBaseResponse can still read it afterwards.
            Timber.d("Upload File Response -> %s", it.peekBody(1024*1024).string())
            return it.toBaseResponse()
        }
    }

    private fun File.toMultiPartBody(contentType: String): MultipartBody.Part {
        val requestBody = RequestBody.create(MediaType.parse(contentType), this)
        // The file is sent under the form field "file", with the part file's own name as the
        // uploaded filename.
        return MultipartBody.Part.createFormData("file", name, requestBody)
    }

    private fun Response.toBaseResponse(): BaseResponse<JsonObject> {
        // The TypeToken keeps the JsonObject type argument, which Gson would otherwise lose to
        // erasure.
        val gsonType = object : TypeToken<BaseResponse<JsonObject>>() {}.type
        if (this.isSuccessful) {
            val body = this.body()?.string() ?: return failureResponse

            return JsonUtils.gsonAdapter.fromJson(body, gsonType)
        } else {
            return failureResponse
        }
    }
}
