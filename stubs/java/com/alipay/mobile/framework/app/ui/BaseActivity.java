// Stand-in (stubs/) for the mPaaS micro-app activity base: a plain Activity.
package com.alipay.mobile.framework.app.ui;

import android.app.Activity;

public class BaseActivity extends Activity {
}
