// Stand-in for Google Mobile Ads' com.google.ads.mediation.admob.AdMobAdapter (not served): the
// key under which AdMob's network extras (such as "npa") travel in an AdRequest.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
