package com.unity3d.ads.plugins.base;

/**
 * Marks a client that forwards every load result, not only the first of each load.
 */
public interface ISingleAdClient {
}
