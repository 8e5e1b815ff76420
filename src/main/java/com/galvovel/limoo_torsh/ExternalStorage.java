package com.galvovel.limoo_torsh;

import android.os.Environment;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ExternalStorage {

    /**
     * "sdCard" is the primary external storage. "externalSdCard" is a removable card, present only
     * when the device names one in SECONDARY_STORAGE and it is a directory.
     */
    public static Map<String, File> getAllStorageLocations() {
        Map<String, File> map = new HashMap<String, File>();
        map.put("sdCard", Environment.getExternalStorageDirectory());
        String secondary = System.getenv("SECONDARY_STORAGE");
        if (secondary != null) {
            for (String path : secondary.split(":")) {
                File card = new File(path);
                if (card.isDirectory()) {
                    map.put("externalSdCard", card);
                    break;
                }
            }
        }
        return map;
    }
}
