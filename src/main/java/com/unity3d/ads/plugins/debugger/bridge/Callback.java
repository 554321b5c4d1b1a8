/*
 * Single-method result callback, through which the message protocol hands back Unity's string
 * reply.
 */
package com.unity3d.ads.plugins.debugger.bridge;

public interface Callback<T> {
    void onResult(T result);
}
