// Stand-in for the Tapsell ad SDK, which no registry serves here: only what the adapters call.
package ir.tapsell.sdk;

import android.content.Context;

public class Tapsell {

    /** Every request is answered at once with an available ad. */
    public static void requestAd(Context context, String zoneId, TapsellAdRequestOptions options,
                                 TapsellAdRequestListener listener) {
        listener.onAdAvailable(new TapsellAd());
    }
}
