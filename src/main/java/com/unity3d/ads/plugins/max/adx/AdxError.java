/*
 * Holds an ADX failure's numeric code and message, as passed to the load-failure and show-failure
 * callbacks.
 */
package com.unity3d.ads.plugins.max.adx;

public class AdxError {

  private final int errorCode;
  private final String errorMsg;

  public AdxError(int errorCode, String errorMsg) {
    this.errorCode = errorCode;
    this.errorMsg = errorMsg;
  }

  public int getErrorCode() {
    return errorCode;
  }

  public String getErrorMsg() {
    return errorMsg;
  }
}
