/*
 * Writes info-level log messages under the tag "HN".
 */
package cn.ihuoniao.function.util;

import android.util.Log;

public class Logger {

    public static void i(String msg) {
        Log.i("HN", msg);
    }
}
