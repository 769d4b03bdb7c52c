/*
 * Writes a message at info level to the Android log under the given tag.
 */
package pay.support.util;

import android.util.Log;

/**
 * The pay side's log.
 */
public class LogHelper {
    public static void log(String tag, String msg) {
        Log.i(tag, msg);
    }
}
