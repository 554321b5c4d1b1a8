package com.unity3d.ads.plugins;

/**
 * A load or show error as Unity reads it.
 */
public interface IErrorClient {
    int getCode();

    String getMessage();

    int getNetworkCode();

    String getNetworkMessage();

    /**
     * The waterfall's load latency as JSON, or null.
     */
    String getLoadLatency();
}
