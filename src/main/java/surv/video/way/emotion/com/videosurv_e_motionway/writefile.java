/*
 * Stores strings in one private preferences file. write commits synchronously, so a following read
 * sees the value, and read returns an empty string for unknown keys.
 */
package surv.video.way.emotion.com.videosurv_e_motionway;

import android.content.Context;

public class writefile {

    private static final String PREFS = "impostazioni";

    public static void write(String key, String value, Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    public static String read(String key, Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, "");
    }
}
