/*
 * A single-method hook that maps a code string to a result string.
 */
package com.syrifen.cloudcard.ui.util;

public interface CallBackInterface {
    public String onCallBack(String code);
}
