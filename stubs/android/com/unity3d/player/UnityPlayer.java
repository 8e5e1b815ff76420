// Stand-in for the Unity engine's receiving end: the plug-in runs without the engine here, so each
// message is only logged (tag "Unity") for runs and tests to read.
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {

    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        Log.i("Unity", gameObject + "." + methodName + "(" + message + ")");
    }
}
