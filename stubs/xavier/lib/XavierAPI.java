package xavier.lib;

import android.app.Activity;

/**
 * Stand-in for the interstitial-ad SDK: ads are not rebuilt here, so it shows nothing.
 */
public class XavierAPI {
    public static void showInterstitial(Activity activity) {
    }
}
