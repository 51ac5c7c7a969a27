package com.syrifen.jsbridge.api;

/**
 * The user's information as JSON text, which InfoPlugin answers to getUserInfo.
 */
public interface UserInfo {
    String getInfo();
}
