package com.alipay.birdnest.api;

/**
 * 模板数据传输者。
 * 
 */
public interface BirdNestEngine$TemplateTransport {

}
