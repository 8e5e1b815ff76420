// Stand-in for the Adad ad network's SDK: the callbacks a banner reports to.
package ir.adad.client;

import org.json.JSONObject;

public interface AdListener {

    void onAdLoaded();

    void onAdFailedToLoad();

    void onMessageReceive(JSONObject message);

    void onRemoveAdsRequested();
}
