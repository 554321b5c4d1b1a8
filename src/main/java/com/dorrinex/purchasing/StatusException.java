package com.dorrinex.purchasing;

import java.util.concurrent.CompletionException;

/**
 * A failure with this module's error code. It extends CompletionException so that dependent
 * CompletableFuture stages (thenCombine) pass it on as it is instead of wrapping it, which the
 * callers' instanceof checks rely on.
 */
public class StatusException extends CompletionException {
    public final int errorCode;

    public StatusException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }
}
