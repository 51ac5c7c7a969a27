// Stand-in (stubs/) for the H5 container's plugin manager: keeps the registered plugins with the
// actions each names; an event goes to the plugins that name its action, first to interceptEvent,
// then to handleEvent, until one returns true.
package com.alipay.mobile.h5container.api;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class H5PluginManager {
    private final Map<H5Plugin, H5EventFilter> plugins = new ConcurrentHashMap<>();

    public boolean register(H5Plugin plugin) {
        H5EventFilter filter = new H5EventFilter();
        plugin.onPrepare(filter);
        plugins.put(plugin, filter);
        return true;
    }

    /** Returns whether a plugin took the event. */
    public boolean dispatch(H5Event event, H5BridgeContext context) {
        List<H5Plugin> takers = new ArrayList<>();
        for (Map.Entry<H5Plugin, H5EventFilter> entry : plugins.entrySet()) {
            if (entry.getValue().hasAction(event.getAction())) {
                takers.add(entry.getKey());
            }
        }
        for (H5Plugin plugin : takers) {
            if (plugin.interceptEvent(event, context)) {
                return true;
            }
        }
        for (H5Plugin plugin : takers) {
            if (plugin.handleEvent(event, context)) {
                return true;
            }
        }
        return false;
    }
}
