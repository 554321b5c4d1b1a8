package com.web;

/**
 * Implemented by Unity: the web panel's menu reports through it.
 */
public interface IWebCallback {
    void OnWebClose();

    void OnPerformActionAgree();

    void OnPerformActionReject();
}
