// Stand-in (stubs/) for the H5 container's service (Nebula): the plugin and provider managers, the
// web-driver helper and the pages. startPage shows the bundle's url in the container's page activity,
// createPage gives an activity a page to embed, getTopH5Page is the newest page still shown. There is one
// container in the process: every instance shares it.
package com.alipay.mobile.h5container.service;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.app.MicroApplication;
import com.alipay.mobile.h5container.api.H5Bundle;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.h5container.api.H5PluginManager;
import com.alipay.mobile.h5container.api.H5WebDriverHelper;
import com.alipay.mobile.nebula.config.H5PluginConfig;
import com.alipay.mobile.nebula.provider.H5ProviderManager;
import com.alipay.mobile.nebulacore.ui.H5Activity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class H5Service {
    private static final H5PluginManager pluginManager = new H5PluginManager();
    private static final H5ProviderManager providerManager = new H5ProviderManager();
    private static final List<H5Page> pages = new CopyOnWriteArrayList<>();
    private static H5WebDriverHelper webDriverHelper;

    public H5PluginManager getPluginManager() {
        return pluginManager;
    }

    public H5ProviderManager getProviderManager() {
        return providerManager;
    }

    /** Plugins described by a config are not loaded here: the app registers its plugins. */
    public void addPluginConfig(H5PluginConfig config) {
        Log.w("H5Service", "plugin config not loaded: " + config);
    }

    public void setWebDriverHelper(H5WebDriverHelper webDriverHelper) {
        H5Service.webDriverHelper = webDriverHelper;
    }

    public H5WebDriverHelper getWebDriverHelper() {
        return webDriverHelper;
    }

    public void startPage(MicroApplication app, H5Bundle bundle) {
        MicroApplicationContext context = LauncherApplicationAgent.getInstance().getMicroApplicationContext();
        context.startActivity(app, new Intent(context.getApplicationContext(), H5Activity.class).putExtras(bundle.getParams()));
    }

    public H5Page createPage(Activity activity, H5Bundle bundle) {
        H5Page page = new H5Page(activity, bundle, this);
        pages.add(page);
        return page;
    }

    public H5Page getTopH5Page() {
        return pages.isEmpty() ? null : pages.get(pages.size() - 1);
    }

    public void removePage(H5Page page) {
        pages.remove(page);
    }
}
