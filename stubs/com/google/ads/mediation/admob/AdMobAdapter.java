package com.google.ads.mediation.admob;

/**
 * Ad SDK stand-in (not a real ad service): the key under which a request carries its extras.
 */
public class AdMobAdapter {
}
