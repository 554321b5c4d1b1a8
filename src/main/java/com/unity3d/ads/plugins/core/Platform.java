package com.unity3d.ads.plugins.core;

/**
 * An ad platform: its id and the name used in logs and version records.
 */
public class Platform {
    public final int id;
    public final String platformName;

    public Platform(int id, String platformName) {
        this.id = id;
        this.platformName = platformName;
    }

    @Override
    public String toString() {
        return platformName + "(" + id + ")";
    }
}
