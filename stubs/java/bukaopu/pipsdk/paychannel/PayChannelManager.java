// Stand-in (stubs/) for the bukaopu pay channel (a billing service): it takes no payment and answers unpaid.
package bukaopu.pipsdk.paychannel;

import android.app.Activity;
import android.util.Log;
import android.webkit.WebView;

/**
 * The pay channel of the SDK's H5 pages: every order stays unpaid, and the page hears so through a
 * "payResult" event with {result: false}.
 */
public class PayChannelManager {
    private static final PayChannelManager instance = new PayChannelManager();

    public static PayChannelManager getInstance() {
        return instance;
    }

    /** 1 while a payment is under way; none ever is here. */
    public int getPayState() {
        return 0;
    }

    public void pay(Activity activity, WebView webView, String order) {
        Log.i("PayChannelManager", "unpaid: " + order);
        webView.evaluateJavascript("window.dispatchEvent(new CustomEvent('payResult',{detail:{result:false}}))", null);
    }
}
