package com.unity3d.ads.plugins.facebook;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AudienceNetworkAds;
import com.unity3d.ads.plugins.IErrorClient;
import com.unity3d.ads.plugins.base.ErrorClient;
import com.unity3d.ads.plugins.base.ExtraParams;
import com.unity3d.ads.plugins.core.Platform;
import com.unity3d.ads.plugins.utils.L;

/**
 * The Facebook platform: starts the Audience Network SDK and maps its ads and errors into plugin
 * types. A unit id is an Audience Network placement id.
 */
public final class FacebookCfg {

    public static final Platform sPlatform = new Platform(50028, "Facebook");

    private static final FacebookCfg sDefault = new FacebookCfg();

    private FacebookCfg() {
    }

    public static FacebookCfg getDefault() {
        return sDefault;
    }

    public void config(Context context, String appId) {
        L.i("Facebook config, appId=" + appId);
        AudienceNetworkAds.initialize(context);
    }

    static IErrorClient toErrorClient(AdError error) {
        return ErrorClient.create(error.getErrorCode(), error.getErrorMessage());
    }

    static ExtraParams buildExtraParams(Ad ad) {
        ExtraParams extra = new ExtraParams();
        extra.put("network_name", sPlatform.platformName);
        extra.put("network_placement", ad.getPlacementId());
        return extra;
    }

    /**
     * Audience Network banners fill the width; only the height picks the size: up to 50 is 50,
     * up to 90 is 90, taller is the 250 rectangle.
     */
    static AdSize getBannerSize(int height) {
        if (height <= 50) {
            return AdSize.BANNER_HEIGHT_50;
        }
        return height <= 90 ? AdSize.BANNER_HEIGHT_90 : AdSize.RECTANGLE_HEIGHT_250;
    }
}
