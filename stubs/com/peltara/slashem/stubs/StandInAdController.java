/*
 * Keeps three flags: a load sets its ready flag unless removeAds has run, a show clears it, and
 * isReady reports only the interstitial flag, while both showing checks always give false.
 */
package com.peltara.slashem.stubs;

import com.badlogic.gdx.Gdx;
import com.peltara.slashem.Utils.AdController;

/**
 * STAND-IN for the ad network on desktop: no ad is ever fetched or drawn. Loading an
 * interstitial or a video makes it ready; showing one logs it and uses it up; removeAds stops
 * every later ad.
 */
public class StandInAdController implements AdController {

    private static final String TAG = "Ads stand-in";

    private boolean interstitialReady;
    private boolean videoReady;
    private boolean removed;

    @Override
    public void loadBanner(Object obj, double height) {
    }

    @Override
    public void loadInterstital() {
        interstitialReady = !removed;
    }

    @Override
    public void loadInterstitial(Object id) {
        loadInterstital();
    }

    @Override
    public void loadVideo() {
        videoReady = !removed;
    }

    @Override
    public void loadVideo(Object data) {
        loadVideo();
    }

    @Override
    public void showVideo() {
        if (videoReady) {
            Gdx.app.log(TAG, "video shown");
            videoReady = false;
        }
    }

    @Override
    public boolean isVideoReady() {
        return videoReady;
    }

    @Override
    public boolean isVideoShowing() {
        return false;
    }

    @Override
    public void showBanner(Object id) {
    }

    @Override
    public void hideBanner(Object id) {
    }

    @Override
    public void showInterstitial() {
        if (interstitialReady) {
            Gdx.app.log(TAG, "interstitial shown");
            interstitialReady = false;
        }
    }

    @Override
    public void hideInterstital() {
    }

    @Override
    public void hideVideo() {
    }

    @Override
    public boolean isShowing() {
        return false;
    }

    @Override
    public void destroy() {
    }

    @Override
    public void removeAds() {
        removed = true;
        interstitialReady = false;
        videoReady = false;
    }

    @Override
    public boolean isReady() {
        return interstitialReady;
    }
}
