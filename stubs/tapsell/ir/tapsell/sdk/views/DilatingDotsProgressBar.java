// Stand-in for the Tapsell ad SDK, which no registry serves here: the adapters use only its log tag.
package ir.tapsell.sdk.views;

public class DilatingDotsProgressBar {
    public static final String TAG = "DilatingDotsProgressBar";
}
