// Stand-in for the Tapsell ad network's SDK: told whether an ad was watched to the end.
package ir.tapsell.sdk;

public interface TapsellRewardListener {

    void onAdShowFinished(TapsellAd ad, boolean completed);
}
