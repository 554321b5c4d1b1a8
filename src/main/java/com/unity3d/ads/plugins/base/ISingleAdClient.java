package com.unity3d.ads.plugins.base;

/**
 * Marks a client that forwards every load result, not only its first.
 */
public interface ISingleAdClient {
}
