/*
 * Stores visitors as JSON arrays in per-day data files, using FileOperation for storage and Gson
 * for conversion. postDatas groups visitors by the local date of their time-in and rewrites each
 * day's file. getDatas reads one such file back into a list.
 */
package com.bralenia.addagatekeeper.dataSource.fileSystem.visitor;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bralenia.addagatekeeper.Utilityfunctions.DateUtils;
import com.bralenia.addagatekeeper.dataSource.fileSystem.FileOperation;
import com.bralenia.addagatekeeper.visitor.pojo.Visitor;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VisitorFileOperation {
    private final String LOG_TAG = VisitorFileOperation.class.getSimpleName();

    private final FileOperation fileOperation;
    private final Gson gson;

    public VisitorFileOperation() {
        fileOperation = new FileOperation();
        gson = new Gson();
    }

    /**
     * Returns null, not an empty list, when the file is empty or was just created by the read. The
     * TypeToken keeps the Visitor element type for Gson.
     */
    public List<Visitor> getDatas(@NonNull String filename) {
        String visitorJsonData = fileOperation.read(filename);
        List<Visitor> visitors = null;
        if (!TextUtils.isEmpty(visitorJsonData)) {
            Type type = new TypeToken<ArrayList<Visitor>>() {
            }.getType();
            visitors = gson.fromJson(visitorJsonData, type);
        }
        return visitors;
    }

    public boolean postDatas(@NonNull List<Visitor> visitors) {
        // Seeding with every existing data file means a file that gets no visitor from this call
        // is rewritten as "[]".
        HashMap<String, ArrayList<Visitor>> visitorMap = new HashMap<>();
        File[] files = fileOperation.getAllDataFiles();
        for (File file : files) {
            visitorMap.put(file.getName(), new ArrayList<>());
        }
        for (Visitor visitor :
                visitors) {
            // Time-in is read as UTC "yyyy-MM-dd HH:mm:ss" and reformatted as a local
            // "yyyy-MM-dd", which becomes the file name.
            String filename = DateUtils.parseDate("yyyy-MM-dd HH:mm:ss",
                    "yyyy-MM-dd",
                    DateUtils.Timezone.UTC,
                    DateUtils.Timezone.LOCAL,
                    visitor.getTimeIn());
            if (visitorMap.get(filename) != null) {
                visitorMap.get(filename).add(visitor);
            } else {
                // If the file can't be created, the visitor never enters the map and is not
                // written.
                if (fileOperation.createFile(filename)) {
                    visitorMap.put(filename, new ArrayList<>());
                    visitorMap.get(filename).add(visitor);
                }
            }
        }
        boolean result = true;
        for (Map.Entry<String, ArrayList<Visitor>> entry :
                visitorMap.entrySet()) {
            // The write runs before "&& result" is checked, so one failed write doesn't skip later
            // files. The result is true only if every write succeeded.
            result = fileOperation.write(entry.getKey(), gson.toJson(entry.getValue())) && result;
        }
        return result;
    }
}
