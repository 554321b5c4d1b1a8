/*
 * Gson model of a source's config; a key absent from the JSON keeps its empty default rather than
 * null.
 */
package com.unity3d.ads.plugins.max.adx;

import com.google.gson.annotations.SerializedName;

public class AdxConfig {

  @SerializedName("app_id")
  public String appId = "";

  @SerializedName("ad_units")
  public AdUnit[] adUnits = new AdUnit[0];

  public static class AdUnit {

    @SerializedName("ad_format")
    public int adFormat;

    @SerializedName("ids")
    public String[] ids = new String[0];
  }
}
