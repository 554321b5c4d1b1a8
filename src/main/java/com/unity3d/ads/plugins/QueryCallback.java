/*
 * A one-method callback handing back a single asynchronous result, such as a loaded banner View.
 */
package com.unity3d.ads.plugins;

public interface QueryCallback<T> {
    void onResult(T result);
}
