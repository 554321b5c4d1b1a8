// Stand-in for Unity's player class (com.unity3d.player.UnityPlayer). Unity, the engine that loads
// this library, cannot run here; the library only reads the activity Unity's player runs in.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
    public static Activity currentActivity;
}
