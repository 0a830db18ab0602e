/*
 * Sets absolute subfolder paths under the app's internal files directory once, at class load,
 * which requires GatekeeperApplication's instance to exist by then; each path ends with a slash so
 * a file name can be appended.
 */
package com.bralenia.addagatekeeper.staticmembers;

import com.bralenia.addagatekeeper.GatekeeperApplication;

public class FilePaths {
    public static final String ADDA_GATEKEEPER_DIR = GatekeeperApplication.getInstance().getFilesDir().getAbsolutePath();
    public static final String ADDA_DATA_PATH = ADDA_GATEKEEPER_DIR + "/data/";
    public static final String ADDA_AUDIO_PATH = ADDA_GATEKEEPER_DIR + "/audio/";
    public static final String ADDA_IMAGE_PATH = ADDA_GATEKEEPER_DIR + "/image/";
    public static final String ADDA_LOGS_PATH = ADDA_GATEKEEPER_DIR + "/logs/";
}
