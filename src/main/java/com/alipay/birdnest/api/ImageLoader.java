package com.alipay.birdnest.api;

/**
 * 图片下载器。
 * 
 */
public interface ImageLoader {

}
