// Stand-in for the Tapsell ad network's SDK: an ad that, once shown, reports on the main looper
// that it opened, closed and was watched through.
package ir.tapsell.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class TapsellAd {

    public boolean isValid() {
        return true;
    }

    public void show(Context context, TapsellShowOptions options, final TapsellAdShowListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onOpened(TapsellAd.this);
                listener.onClosed(TapsellAd.this);
                Tapsell.rewardListener.onAdShowFinished(TapsellAd.this, true);
            }
        });
    }
}
