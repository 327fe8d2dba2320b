package org.cocos2dx.lib;

import android.util.Log;

/**
 * Stand-in for the Cocos2d-x Lua bridge: there is no Lua here, so the call is logged.
 */
public class Cocos2dxLuaJavaBridge {

    public static void callLuaGlobalFunctionWithString(String function, String value) {
        Log.i("Cocos2dxLuaJavaBridge", function + "(\"" + value + "\")");
    }
}
