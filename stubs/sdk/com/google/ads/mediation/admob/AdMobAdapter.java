// Stand-in for Google Mobile Ads' own adapter: the key of its network extras, and the adapter
// that the stand-in's ads name as loaded by.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
