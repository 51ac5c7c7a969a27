/*
 * Key/value string store; StorePlugin sends each result, including what put returns, back to the
 * web page.
 */
package com.syrifen.jsbridge.api;

public interface Store {
    String get(String s);

    String put(String s, String s1);
}
