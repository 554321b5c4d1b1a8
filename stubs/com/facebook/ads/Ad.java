// Stand-in for the Audience Network SDK (an ad service reached over the network): only what this library calls.
package com.facebook.ads;

public interface Ad {
    String getPlacementId();

    void destroy();
}
