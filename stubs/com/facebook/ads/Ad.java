package com.facebook.ads;

/**
 * Audience Network stand-in (not a real ad service): an ad.
 */
public interface Ad {
}
