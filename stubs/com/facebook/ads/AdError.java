package com.facebook.ads;

/**
 * Audience Network stand-in (not a real ad service): why an ad failed.
 */
public class AdError {
    public final int code;
    public final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
