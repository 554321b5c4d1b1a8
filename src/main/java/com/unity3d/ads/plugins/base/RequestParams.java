/*
 * Immutable pair of ad format and platform, built through its Builder; UnityHandler prints it as
 * the tag of each logged event.
 */
package com.unity3d.ads.plugins.base;

import com.unity3d.ads.plugins.core.Platform;

/**
 * What a client's events are about: the ad format and the platform.
 */
public class RequestParams {
    public final int adFormat;
    public final Platform platform;

    private RequestParams(Builder builder) {
        adFormat = builder.mAdFormat;
        platform = builder.mPlatform;
    }

    @Override
    public String toString() {
        // For a platform named X with id 3 and format 2, this prints X(3)/format 2, using
        // Platform.toString.
        return platform + "/format " + adFormat;
    }

    public static class Builder {
        private final int mAdFormat;
        private final Platform mPlatform;

        public Builder(int adFormat, Platform platform) {
            mAdFormat = adFormat;
            mPlatform = platform;
        }

        public RequestParams build() {
            return new RequestParams(this);
        }
    }
}
