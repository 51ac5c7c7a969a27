// Stand-in (stubs/) for the H5 container's page activity: shows the page of the bundle it is started
// with (the intent's extras); the back key goes to the page.
package com.alipay.mobile.nebulacore.ui;

import android.app.Activity;
import android.os.Bundle;

import com.alipay.mobile.h5container.api.H5Bundle;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.h5container.service.H5Service;
import com.alipay.mobile.nebula.util.H5Utils;

public class H5Activity extends Activity {
    private H5Page page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        H5Bundle bundle = new H5Bundle();
        bundle.setParams(getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras());
        page = ((H5Service) H5Utils.findServiceByInterface(H5Service.class.getName())).createPage(this, bundle);
        setContentView(page.getContentView());
    }

    @Override
    public void onBackPressed() {
        page.back();
    }
}
