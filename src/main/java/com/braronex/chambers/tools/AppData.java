package com.braronex.chambers.tools;

import android.content.Context;

/**
 * Static read access to the values PrefManager stores (same SharedPreferences file).
 */
public class AppData {

    static Context context;

    public AppData(Context context) {
        AppData.context = context.getApplicationContext();
    }

    /** The stored text of key, or "" when nothing was stored (or no AppData was created yet). */
    public static String getValue(String key) {
        if (context == null) {
            return "";
        }
        return context.getSharedPreferences(PrefManager.PREF_NAME, Context.MODE_PRIVATE).getString(key, "");
    }
}
