// Stand-in for the Tapsell ad network's SDK: every request gets an ad, and every ad shown is
// watched to the end (see TapsellAd).
package ir.tapsell.sdk;

import android.content.Context;

public class Tapsell {

    static TapsellRewardListener rewardListener;

    public static void initialize(Context context, String appKey) {
    }

    public static void requestAd(Context context, String zoneId, TapsellAdRequestOptions options,
                                 TapsellAdRequestListener listener) {
        listener.onAdAvailable(new TapsellAd());
    }

    public static void setRewardListener(TapsellRewardListener listener) {
        rewardListener = listener;
    }
}
