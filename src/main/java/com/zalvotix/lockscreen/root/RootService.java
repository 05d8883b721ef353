package com.zalvotix.lockscreen.root;

import android.content.Context;

import com.zalvabex.common.LogUtil;

import java.io.InputStream;

/**
 * Runs privileged commands through the root shell.
 */
public class RootService {

    /** IStatusBarService transaction code of disable(int what, IBinder token, String pkg). */
    private static final int TRANSACTION_DISABLE = 3;

    /**
     * Applies the status-bar disable flags (0 enables everything again) through su. True only
     * when the command ran and exited with 0.
     */
    public static boolean disableStatusBar(Context context, int flags) {
        String command = "service call statusbar " + TRANSACTION_DISABLE + " i32 " + flags
                + " i32 0 s16 " + context.getPackageName();
        try {
            Process process = new ProcessBuilder("su", "-c", command).redirectErrorStream(true).start();
            // The output is drained so the command never blocks on a full pipe.
            InputStream output = process.getInputStream();
            byte[] buffer = new byte[256];
            while (output.read(buffer) != -1) {
            }
            output.close();
            return process.waitFor() == 0;
        } catch (Exception e) {
            LogUtil.logError("RootService", LogUtil.getStackTrace(e));
            return false;
        }
    }
}
