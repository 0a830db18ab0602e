/*
 * Collects a free-text note about one resident. newInstance stores the resident in the fragment
 * arguments, and onCreate reads it back. On submit, the note is stamped with the current UTC time,
 * inserted into the local database on the disk-I/O executor, and a one-off upload job is enqueued,
 * after which the dialog closes. The upload is unique work named "residentNotesUpload" and waits
 * for a network connection, so repeated submits while a job is pending do not add more jobs.
 */
package com.bralenia.addagatekeeper.directory.resident.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.bumptech.glide.Glide
import com.bralenia.addagatekeeper.GatekeeperApplication
import com.bralenia.addagatekeeper.R
import com.bralenia.addagatekeeper.Utilityfunctions.DateUtils
import com.bralenia.addagatekeeper.directory.resident.pojo.Resident
import com.bralenia.addagatekeeper.directory.resident.pojo.ResidentNotes
import com.bralenia.addagatekeeper.tasks.AppExecutors
import com.bralenia.addagatekeeper.utils.AppUtils
import com.bralenia.addagatekeeper.workers.ResidentNotesUploadWorker
import timber.log.Timber
import java.util.concurrent.TimeUnit

class ResidentNotesDialog: DialogFragment() {

    /**
     * This is null when the dialog was built without newInstance arguments; onViewCreated then
     * fills nothing and sets no click handlers.
     */
    private var resident: Resident? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // DialogFragment requires setStyle before the dialog is created, which is why it sits in
        // onCreate.
        setStyle(STYLE_NO_TITLE, R.style.DialogTheme)
        val args = arguments
        args?.let {
            // Fragment arguments survive recreation, so a recreated dialog gets its resident back
            // here.
            resident = args.getParcelable(INTENT_RESIDENT)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.resident_notes_dialog_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Shadowing with a non-null local lets the click lambdas below capture it directly.
        val resident = resident ?: return

        Glide.with(this)
            .load(resident.owner_image)
            .circleCrop()
            .placeholder(R.drawable.ic_resident)
            .into(requireView().findViewById<ImageView>(R.id.iv_photo))
        requireView().findViewById<TextView>(R.id.tv_name).text = resident.name
        requireView().findViewById<TextView>(R.id.tv_info).text =
            AppUtils.getString(R.string.resident_status_string_format, resident.block, resident.flat, resident.status)
        requireView().findViewById<Button>(R.id.btn_submit).setOnClickListener {
            // The note text is saved as typed, even if empty, and the timestamp is taken at the
            // moment of submit.
            val residentNotes = ResidentNotes(resident)
            residentNotes.notes = requireView().findViewById<EditText>(R.id.et_notes).text.toString()
            val currentTimeStamp = DateUtils.getCurrentTimeStampString(DateUtils.Timezone.UTC)
            residentNotes.timestamp = currentTimeStamp
            // The insert runs on another thread and may still be pending when the upload is
            // enqueued; the work itself waits at least one second before it runs.
            saveNotesToDb(residentNotes)
            // The button's own context is used for WorkManager because dismiss() follows straight
            // after.
            scheduleNotesUpload(it.context)
            dismiss()
        }
        requireView().findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dismiss()
        }
    }

    private fun saveNotesToDb(residentNotes: ResidentNotes) {
        Timber.d("residentNotes = $residentNotes")
        // The insert runs on the executor, not on the click's thread.
        AppExecutors.diskIO().execute {
            GatekeeperApplication.getInstance().appDatabase.residentNotesDao().insertNotesRecord(residentNotes)
        }
    }

    private fun scheduleNotesUpload(context: Context) {
        val constraint = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()
        val request = OneTimeWorkRequest.Builder(ResidentNotesUploadWorker::class.java)
            .setConstraints(constraint)
            .setInitialDelay(1L, TimeUnit.SECONDS)
            .build()
        // Under KEEP, a new request is dropped while work with this name is still pending or
        // running. Once that work has finished, a new request is enqueued.
        WorkManager.getInstance(context)
            .enqueueUniqueWork("residentNotesUpload", ExistingWorkPolicy.KEEP, request)
    }

    companion object {
        /**
         * newInstance writes the resident under this key, and onCreate reads it back.
         */
        private const val INTENT_RESIDENT = "com.bralenia.addagatekeeper.resident"

        @JvmStatic
        fun newInstance(resident: Resident): ResidentNotesDialog {
            val residentNotesDialog = ResidentNotesDialog()
            val args = Bundle()
            args.putParcelable(INTENT_RESIDENT, resident)
            residentNotesDialog.arguments = args
            return residentNotesDialog
        }
    }
}
