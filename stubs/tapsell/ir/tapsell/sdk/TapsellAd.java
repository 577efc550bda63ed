// Stand-in for the Tapsell ad SDK, which no registry serves here: only what the adapters call.
package ir.tapsell.sdk;

import android.content.Context;

public class TapsellAd {

    /** Shows nothing: the ad opens and closes at once through the listener. */
    public void show(Context context, TapsellShowOptions options, TapsellAdShowListener listener) {
        listener.onOpened(this);
        listener.onClosed(this);
    }
}
