// Stand-in for the Tapsell ad network's SDK: how an ad is to be fetched; the stand-in ignores it.
package ir.tapsell.sdk;

public class TapsellAdRequestOptions {

    public TapsellAdRequestOptions(int cacheType) {
    }
}
