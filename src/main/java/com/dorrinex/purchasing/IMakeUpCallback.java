/*
 * Gets the result of makeUpOrder: either a transaction or an error code and message.
 */
package com.dorrinex.purchasing;

public interface IMakeUpCallback {
    void onMakeUp(ITransaction transaction);
    void onFailed(int errorCode, String message);
}
