/* Stand-in for AdMob's AdSize (see AdRequest): the one size the app names. */
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize SMART_BANNER = new AdSize();
}
