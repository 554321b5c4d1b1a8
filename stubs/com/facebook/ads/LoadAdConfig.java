// Stand-in for the Audience Network SDK (an ad service reached over the network): only what this library calls.
package com.facebook.ads;

/** A load request's settings (the SDK's per-format config builders): here only the listener. */
public class LoadAdConfig<L extends AdListener> {
    L mListener;

    public LoadAdConfig<L> withAdListener(L listener) {
        mListener = listener;
        return this;
    }

    public LoadAdConfig<L> build() {
        return this;
    }
}
