package com.dorrinex.purchasing;

/**
 * Answers whether a subscription is active. Unity implements it.
 */
public interface IQuerySubscriptionStateCallback {
    void OnCompleted(boolean subscribed);
}
