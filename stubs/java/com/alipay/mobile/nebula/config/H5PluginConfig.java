// Stand-in (stubs/) for the H5 container's plugin config (the type only; no config is loaded).
package com.alipay.mobile.nebula.config;

public class H5PluginConfig {
}
