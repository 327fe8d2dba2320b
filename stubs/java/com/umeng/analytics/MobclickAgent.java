/*
 * Unlike Umeng's agent, nothing is sent anywhere.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Umeng's analytics: each call is logged.
 */
public class MobclickAgent {

    public static void onResume(Context context) {
        Log.i("MobclickAgent", "onResume");
    }

    public static void onPause(Context context) {
        Log.i("MobclickAgent", "onPause");
    }

    public static void onEvent(Context context, String event) {
        Log.i("MobclickAgent", "onEvent " + event);
    }
}
