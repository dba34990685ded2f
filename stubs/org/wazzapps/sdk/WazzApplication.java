// Stand-in for the Wazzapps SDK, which can't be had here: no network, no real ads.
package org.wazzapps.sdk;

import android.content.Context;
import android.util.Log;

public class WazzApplication {
    public static void init(Context context, String token) {
        Log.d("WazzApplication", "init " + token);
    }
}
