package com.unity3d.ads.plugins.google;

public final class R {

    private R() {
    }
}
