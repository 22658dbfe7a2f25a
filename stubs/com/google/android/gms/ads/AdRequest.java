/*
 * Stand-in for AdMob's AdRequest (play-services-ads is served by no registry here). A request built
 * from it never fills: noFill tells the listener so afterwards, on the main looper, as the SDK would.
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }

    /** Each load asks its owner for the listener only when the failure is told. */
    interface ListenerSource {
        AdListener listener();
    }

    static void noFill(final ListenerSource source) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (source.listener() != null) {
                    source.listener().onAdFailedToLoad(ERROR_CODE_NO_FILL);
                }
            }
        });
    }
}
