/*
 * Reads, writes, lists and deletes files under the app's storage folders. A name that doesn't
 * start with FilePaths.ADDA_GATEKEEPER_DIR is taken as relative to FilePaths.ADDA_DATA_PATH, so
 * bare names such as those from getAllDataFiles land in the data folder. read and write create the
 * file first if needed. The getAll methods turn a missing folder into an empty array, so loops
 * over them need no null check.
 */
package com.bralenia.addagatekeeper.dataSource.fileSystem;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bralenia.addagatekeeper.Utilityfunctions.DateUtils;
import com.bralenia.addagatekeeper.staticmembers.FilePaths;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;

import timber.log.Timber;

public class FileOperation {


    /**
     * Returns the whole file as one string, or "" if it can't be found, created or read. A missing
     * file is created empty as a side effect.
     */
    public String read(String fileName) {
        if (!fileName.startsWith(FilePaths.ADDA_GATEKEEPER_DIR)) {
            fileName = FilePaths.ADDA_DATA_PATH + fileName;
        }
        String result = "";
        try {
            File checkFile = new File(fileName);
            if (checkFile.exists() || checkFile.createNewFile()) {
            } else {
                return result;
            }
        } catch (IOException e) {
            Timber.e(e);
            return result;
        }
        File file = new File(fileName);
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new FileReader(file));
            String line;
            StringBuilder fileLines = new StringBuilder();
            while ((line = bufferedReader.readLine()) != null) {
                // readLine strips line terminators and nothing is added back, so lines "[{" and
                // "}]" come back as "[{}]".
                fileLines.append(line);
            }
            result = fileLines.toString();
        } catch (IOException e) {
            Timber.e(e);
        } finally {
            try {
                if (bufferedReader != null)
                    bufferedReader.close();
            } catch (IOException e) {
                Timber.e(e);
            }
        }
        return result;
    }


    /**
     * Replaces the whole content, since the stream is opened without append. Returns true only if
     * both creation and writing succeed.
     */
    public boolean write(@NonNull String fileName, @NonNull String text) {
        if (!fileName.startsWith(FilePaths.ADDA_GATEKEEPER_DIR)) {
            fileName = FilePaths.ADDA_DATA_PATH + fileName;
        }
        File file = new File(fileName);
        try {
            if (file.exists() || file.createNewFile()) {
            } else {
                return false;
            }
        } catch (IOException e) {
            Timber.e(e);
            return false;
        }
        try (FileOutputStream fileOutputStream = new FileOutputStream(file);
             OutputStreamWriter writer = new OutputStreamWriter(fileOutputStream)) {
            writer.write(text);
            writer.close();
            fileOutputStream.close();
            Timber.d("File write completed %s", fileName);
            return true;
        } catch (IOException e) {
            Timber.e(e);
            return false;
        }
    }

    /**
     * A non-empty name deletes that one file and returns File.delete's result. A null or empty
     * name deletes every file in the data folder.
     */
    public boolean delete(String filename) {
        if (!TextUtils.isEmpty(filename)) {
            if (!filename.startsWith(FilePaths.ADDA_GATEKEEPER_DIR)) {
                filename = FilePaths.ADDA_DATA_PATH + filename;
            }
            return new File(filename).delete();
        } else {
            File[] files = getAllDataFiles();
            for (File file : files) {
                // getName yields the bare name, which the recursive call prefixes with the data
                // path again. Per-file failures are ignored and true is returned.
                delete(file.getName());
            }
            return true;
        }
    }

    public File[] getAllDataFiles() {
        File root = new File(FilePaths.ADDA_DATA_PATH);
        File[] files = root.listFiles();
        // listFiles gives null when the folder is missing or is not a directory.
        if (files == null) {
            return new File[0];
        }
        return files;
    }

    public File[] getAllImageFiles() {
        File root = new File(FilePaths.ADDA_IMAGE_PATH);
        File[] files = root.listFiles();
        if (files == null) {
            return new File[0];
        }
        return files;
    }

    public File[] getAllAudioFiles() {
        File root = new File(FilePaths.ADDA_AUDIO_PATH);
        File[] files = root.listFiles();
        if (files == null) {
            return new File[0];
        }
        return files;
    }

    public File[] getAllLogFiles() {
        File root = new File(FilePaths.ADDA_LOGS_PATH);
        File[] files = root.listFiles();
        if (files == null) {
            return new File[0];
        }
        return files;
    }

    /**
     * Unlike read and write, this always prefixes the data path. It returns true when the file
     * already exists.
     */
    public boolean createFile(String filename) {
        File file = new File(FilePaths.ADDA_DATA_PATH + filename);
        try {
            if (file.exists() || file.createNewFile()) {
                return true;
            } else {
                return false;
            }
        } catch (IOException e) {
            Timber.e(e);
            return false;
        }
    }

    /**
     * Makes the image folder if needed, then a new empty file named "ADDA_", a local
     * yyyyMMdd_HHmmss stamp, "_", digits picked by File.createTempFile, and ".jpg". Two calls in
     * the same second therefore still get distinct files. Returns null on failure.
     */
    public File createImageFile() {
        String timeStamp = "ADDA_"
                + DateUtils.getCurrentTimeStampString("yyyyMMdd_HHmmss", DateUtils.Timezone.LOCAL)
                + "_";
        File storageDir = new File(FilePaths.ADDA_IMAGE_PATH);
        try {
            if (storageDir.exists() || storageDir.mkdirs()) {
                return File.createTempFile(
                        timeStamp,  /* prefix */
                        ".jpg",    /* suffix */
                        storageDir /* directory */
                );
            }
        } catch (IOException e) {
            Timber.e(e);
        }
        return null;
    }
}
