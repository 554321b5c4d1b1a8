/*
 * Receives whether an SDK's initialization succeeded; TradPlusAdapter passes its onResult straight
 * to TradPlus.
 */
package com.unity3d.ads.plugins.max.adx.callback;

public interface InitCallback {

  void onResult(boolean success);
}
