// Stand-in for the Adad ad network's SDK: it keeps no state and loads no ads.
package ir.adad.client;

import android.content.Context;

public class Adad {

    public static void initialize(Context context) {
    }
}
