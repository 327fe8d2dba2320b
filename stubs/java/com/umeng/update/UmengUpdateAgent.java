package com.umeng.update;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Umeng's update check: the call is logged.
 */
public class UmengUpdateAgent {

    public static void update(Context context) {
        Log.i("UmengUpdateAgent", "update");
    }
}
