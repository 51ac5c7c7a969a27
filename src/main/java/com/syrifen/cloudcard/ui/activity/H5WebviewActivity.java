/*
 * Hosts a web page inside the Nebula H5 container. The "url" extra from the launching Intent is
 * wrapped in a Bundle, and an H5Page is created through the H5Service found by its interface name.
 * The page's content view is then added to the h5_container layout, filling both width and height.
 */
package com.syrifen.cloudcard.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alipay.mobile.h5container.api.H5Bundle;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.h5container.service.H5Service;
import com.alipay.mobile.nebula.util.H5Utils;
import com.syrifen.cloudcard.ui.R;
import com.syrifen.cloudcard.ui.base.BaseActivity;

/**
 * H5页面容器
 */
public class H5WebviewActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_h5_webview);
        // The service is looked up by its interface class name, and createPage below relies on
        // this lookup returning an instance.
        final H5Service h5Service = (H5Service) H5Utils.findServiceByInterface(H5Service.class.getName());

        LinearLayout llContainer = (LinearLayout) findViewById(R.id.h5_container);
        Bundle param = new Bundle();
        // getStringExtra returns null when the Intent has no "url" extra, and that null is what
        // gets put into the params.
        String url = getIntent().getStringExtra("url");
        param.putString("url", url);
        H5Bundle bundle = new H5Bundle();
        bundle.setParams(param);
        final H5Page page = h5Service.createPage(this, bundle);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        View pageView = page.getContentView();
        llContainer.addView(pageView, lp);
    }

}
