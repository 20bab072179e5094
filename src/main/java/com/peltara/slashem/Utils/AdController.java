/*
 * Declares the ad operations a platform must supply: loading, showing and hiding banners by id,
 * interstitials and video ads, plus readiness checks, ad removal and teardown.
 */
package com.peltara.slashem.Utils;

public interface AdController {
    void loadBanner(Object obj, double height );
    void loadInterstital();
    void loadVideo();
    void showVideo();
    void loadVideo(Object data);
    boolean isVideoReady();
    boolean isVideoShowing();
    void showBanner(Object id);
    void hideBanner(Object id);
    void showInterstitial();
    void hideInterstital();
    void loadInterstitial(Object id);
    void hideVideo();
    boolean isShowing();
    void destroy();
    void removeAds();
    boolean isReady();
}
