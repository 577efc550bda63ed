// Stand-in for the Tapsell ad SDK, which no registry serves here: only what the adapters call.
package ir.tapsell.sdk;

public class TapsellShowOptions {
}
