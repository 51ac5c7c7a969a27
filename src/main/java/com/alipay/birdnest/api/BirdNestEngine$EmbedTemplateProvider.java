package com.alipay.birdnest.api;

/**
 * 内嵌模板提供者。
 * 
 */
public interface BirdNestEngine$EmbedTemplateProvider {

}
