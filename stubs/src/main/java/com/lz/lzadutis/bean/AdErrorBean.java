// Stand-in for the app maker's ad SDK (package com.lz.lzadutis), which is not available. A plain
// stand-in written from this app's callers: they only receive this type in AdPlayStatus callbacks.
package com.lz.lzadutis.bean;

/**
 * Reported when a rewarded ad could not be played, for the scene it was asked for.
 */
public class AdErrorBean {

    private final String scene;

    public AdErrorBean(String scene) {
        this.scene = scene;
    }

    public String getScene() {
        return scene;
    }
}
