package com.alipay.birdnest.api;

/**
 * 设备属性提供者。
 */
public interface BirdNestEngine$DevicePropProvider {

}
