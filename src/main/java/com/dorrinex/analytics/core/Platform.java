package com.dorrinex.analytics.core;

/**
 * One bit per analytics service; CreateCondition reads value as a mask.
 */
public enum Platform {
    Firebase(1),
    ThinkingData(2),
    All(3);

    public final int value;

    Platform(int value) {
        this.value = value;
    }
}
