// Stand-in for the Adad ad network's SDK: a banner view that can be laid out but loads no ads,
// so its listener is never called.
package ir.adad.client;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class Banner extends WebView {

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener listener) {
    }
}
