// Stand-in for the Tapsell ad network's SDK: told when an ad opens and closes.
package ir.tapsell.sdk;

public interface TapsellAdShowListener {

    void onOpened(TapsellAd ad);

    void onClosed(TapsellAd ad);
}
