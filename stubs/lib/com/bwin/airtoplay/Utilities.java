// Stand-in for the file-name helper of the BW camera module's vendor library (no registry serves
// it): random file names for photos and videos under external storage, folders created on demand.
package com.bwin.airtoplay;

import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class Utilities {
    private static final Random RANDOM = new Random();

    /** A new name under /WiFi/Photo/ ending in .jpg, or null when the folder can't be made. */
    public static String getRandomPhotoFilePath() {
        return getRandomFilePath("/WiFi/Photo/", ".jpg");
    }

    /** A new name under /WiFi/VIDEO/ ending in .avi, or null when the folder can't be made. */
    public static String getRandomVideoFilePath() {
        return getRandomFilePath("/WiFi/VIDEO/", ".avi");
    }

    private static String getRandomFilePath(String folder, String extension) {
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        if (!dir.isDirectory() && !dir.mkdirs())
            return null;
        String time = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        File file;
        do {
            file = new File(dir, time + "_" + RANDOM.nextInt(10000) + extension);
        } while (file.exists());
        return file.getAbsolutePath();
    }
}
