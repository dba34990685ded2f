// Stand-in for the Wazzapps SDK's ads: ready from loadAd until shown, spent when shown.
package org.wazzapps.sdk;

import android.app.Activity;
import android.util.Log;

public class WazzAdvertising {
    private boolean ready;

    public WazzAdvertising(Activity activity) {
    }

    public void loadAd() {
        ready = true;
    }

    public boolean isAdReady() {
        return ready;
    }

    public void showAd() {
        if (!ready) return;
        ready = false;
        Log.d("WazzAdvertising", "showAd");
    }
}
