package com.alipay.birdnest.api;

/**
 * 视频组件资源提供者。
 *
 * 
 */
public interface BirdNestEngine$UiVideoProvider {
}
