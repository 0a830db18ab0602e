/*
 * Appends Timber log lines at DEBUG and above to a file in the app's logs directory. The file name
 * comes from the provider on every message. Writing runs on a single-thread executor, so lines
 * keep the order of the calls and the caller never waits on file I/O.
 */
package com.bralenia.addagatekeeper.tasks;

import android.util.Log;

import com.bralenia.addagatekeeper.helpers.FileNameProvider;
import com.bralenia.addagatekeeper.staticmembers.FilePaths;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import timber.log.Timber;

public class FileLoggingTree extends Timber.DebugTree {

    /**
     * Messages are cut to 65536 characters. A 70000-character message writes only its first 65536.
     */
    private final int LOG_MSG_LIMIT = 2 * 32768;
    private final File logsDir;
    private final FileNameProvider fileNameProvider;
    private final ExecutorService executorService = Executors.newSingleThreadExecutor();

    public FileLoggingTree(FileNameProvider fileNameProvider) {
        logsDir = new File(FilePaths.ADDA_LOGS_PATH);
        // The result of mkdirs is ignored. If the directory is missing, the failure shows up later
        // as an IOException on each write.
        logsDir.mkdirs();
        this.fileNameProvider = fileNameProvider;
    }

    @Override
    protected void log(int priority, String tag, String message, Throwable t) {
        executorService.execute(()-> {
            Date date = new Date();
            // The name is fetched for each message, so when the provider returns a new name, later
            // lines go to the new file.
            String logFileName = fileNameProvider.getLogFileName();
            SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS ", Locale.getDefault());
            // Each line is the timestamp, the priority letter, "/", the tag, ": " and the message,
            // for example "<time> W/Main: saved".
            String timeStamp = timeFormat.format(date);
            try {
                File logFile = getLogFile(logFileName);
                try (FileWriter writer = new FileWriter(logFile, true)) {
                int length = Math.min(LOG_MSG_LIMIT, message.length());
                writer.append(timeStamp)
                        .append(getPriorityText(priority))
                        .append('/')
                        .append(tag)
                        .append(": ")
                        .append(message, 0, length)
                        .append('\n');
                writer.flush();
                writer.close();
                }

            } catch (IOException e) {
                // A write failure loses only that one line. The executor goes on with the next
                // message.
                e.printStackTrace();
            }
        });
    }

    private File getLogFile(String logFileName) throws IOException {
        File file = new File(logsDir, logFileName);
        if (!file.exists()) file.createNewFile();
        return file;
    }

    /**
     * VERBOSE never reaches this point because of isLoggable. ASSERT and any other level are
     * written as "D".
     */
    private String getPriorityText(int priority) {
        switch (priority) {
            case Log.INFO:
                return "I";
            case Log.WARN:
                return "W";
            case Log.ERROR:
                return "E";
            default:
                return "D";
        }
    }

    @Override
    protected boolean isLoggable(String tag, int priority) {
        return priority >= Log.DEBUG;
    }
}
