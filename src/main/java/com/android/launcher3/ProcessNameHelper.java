package com.android.launcher3;

import android.os.StrictMode;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

import javax.annotation.Nullable;

/**
 * Helper class for retrieving the process name of the current process.
 */
public class ProcessNameHelper {
    /**
     * The name of the current process.
     */
    public static String processName;

    /**
     * The id of the current process.
     */
    public static int pid;

    /**
     * Gets the name of the current process.
     * @return the name of the process, or null if it could not be read.
     */
    @Nullable
    public static String getProcessName() {
        // A successful read is cached; a failed read leaves the name null, so the next call tries
        // again.
        if (processName == null) {
            // Zero means the pid is unset; a pid stored beforehand is used as is.
            if (pid == 0) {
                pid = android.os.Process.myPid();
            }
            StringBuilder sb = new StringBuilder(25);
            BufferedReader nameReader = null;
            // Only a positive pid has a /proc entry; otherwise null is returned without any file
            // access.
            if (pid > 0) {
                sb.append("/proc/").append(pid).append("/cmdline");
                try {
                    nameReader = openFileReader(sb.toString());
                    // trim() also strips the NUL bytes that end cmdline entries, since it removes
                    // every char at or below a space.
                    processName = nameReader.readLine().trim();
                } catch (IOException e) {
                    // The name stays unknown.
                } finally {
                    if (nameReader != null) {
                        try {
                            nameReader.close();
                        } catch (IOException ignore) {
                        }
                    }
                }
            }
        }
        return processName;
    }

    /**
     * Opens a reader on the given file while disk reads are allowed on this thread.
     */
    public static BufferedReader openFileReader(String fileName) throws FileNotFoundException {
        // The caller's StrictMode policy is always restored, even when opening the file throws.
        StrictMode.ThreadPolicy oldPolicy = StrictMode.allowThreadDiskReads();
        try {
            return new BufferedReader(new FileReader(fileName));

        } finally {
            StrictMode.setThreadPolicy(oldPolicy);
        }
    }
}
