// Stand-in (stubs/) for the mPaaS framework's launcher activity: shows the app's name while the
// activity agent that the manifest names runs preInit(this) and postInit(this).
package com.alipay.mobile.framework;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

public class HostLauncherActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView name = new TextView(this);
        name.setText(getApplicationInfo().loadLabel(getPackageManager()));
        name.setGravity(Gravity.CENTER);
        setContentView(name);
        LauncherActivityAgent agent;
        try {
            agent = (LauncherActivityAgent) Class.forName(
                    HostApplication.metaData(this, "framework.activity_agent")).newInstance();
        } catch (Throwable e) {
            Log.e(HostApplication.TAG, "no activity agent", e);
            return;
        }
        agent.preInit(this);
        agent.postInit(this);
    }
}
