// Stand-in (stubs/) for the UT SDK's demo activity, which the older push service
// (api/mpaas/RecvMsgIntentService) names as its notification's target: an empty screen.
package com.ta.utdid2.test;

import android.app.Activity;

public class MainActivity extends Activity {
}
