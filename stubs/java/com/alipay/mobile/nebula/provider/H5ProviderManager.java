// Stand-in (stubs/) for the H5 container's provider manager: the app's providers by interface name.
package com.alipay.mobile.nebula.provider;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class H5ProviderManager {
    private final Map<String, Object> providers = new ConcurrentHashMap<>();

    public void setProvider(String name, Object provider) {
        providers.put(name, provider);
    }

    @SuppressWarnings("unchecked")
    public <T> T getProvider(String name) {
        return (T) providers.get(name);
    }
}
