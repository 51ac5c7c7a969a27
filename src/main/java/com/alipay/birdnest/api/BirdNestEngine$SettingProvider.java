package com.alipay.birdnest.api;

/**
 * 自定义setting provider
 */
public interface BirdNestEngine$SettingProvider {

    /**
     * 获得自定义setting
     *
     * @return setting string
     */
    public String getSetting();
}
