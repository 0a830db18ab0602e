/*
 * Holds a lazily created, process-wide map from phone number to UserCallData, and remembers which
 * number was stored most recently so that entry can be fetched back.
 */
package com.bralenia.addagatekeeper.Utilityfunctions;

import com.bralenia.addagatekeeper.Pojo.data.UserCallData;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class UserCallDataCache {

    private final Map<String, UserCallData> cache;
    private static UserCallDataCache instance;
    private String lastNumber;

    private UserCallDataCache() {
        cache = Collections.synchronizedMap(new HashMap<>());
    }

    public synchronized static UserCallDataCache getInstance() {
        if (instance == null) {
            instance = new UserCallDataCache();
        }
        return instance;
    }

    public synchronized void putUserData(UserCallData userData){
        // Storing a number that is already cached replaces its entry and makes it the latest.
        lastNumber = userData.getNumber();
        cache.put(userData.getNumber(), userData);
    }

    public synchronized UserCallData getLastUserData(){
        // Returns null when nothing has been stored yet, because lastNumber is still null.
        return cache.get(lastNumber);
    }
}
