package com.syrifen.jsbridge.api;

/**
 * The phone's information as JSON text, which InfoPlugin answers to getPhoneInfo.
 */
public interface PhoneInfo {
    String getInfo();
}
