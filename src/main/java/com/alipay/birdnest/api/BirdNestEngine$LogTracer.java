package com.alipay.birdnest.api;

/**
 * 日志代理接口。
 *
 */
public interface BirdNestEngine$LogTracer {

}
