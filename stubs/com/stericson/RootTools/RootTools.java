/*
 * Stand-in for the RootTools library, which no registry serves. It does the two checks the
 * library calls for real: whether an su binary is on the device, and whether that su gives uid 0.
 */
package com.stericson.RootTools;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

public class RootTools {

    private static final String[] SU_FOLDERS = {"/system/bin/", "/system/xbin/", "/sbin/"};

    private static String findSu() {
        for (String folder : SU_FOLDERS) {
            File su = new File(folder + "su");
            if (su.exists()) {
                return su.getPath();
            }
        }
        return null;
    }

    public static boolean isRootAvailable() {
        return findSu() != null;
    }

    public static boolean isAccessGiven() {
        String su = findSu();
        if (su == null) {
            return false;
        }
        try {
            Process process = new ProcessBuilder(su, "-c", "id").redirectErrorStream(true).start();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line = reader.readLine();
            process.waitFor();
            return line != null && line.contains("uid=0");
        } catch (Exception e) {
            return false;
        }
    }
}
