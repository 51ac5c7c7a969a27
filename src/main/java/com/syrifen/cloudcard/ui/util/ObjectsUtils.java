/*
 * Null-safe equality: two nulls are equal; otherwise a.equals(b) decides.
 */
package com.syrifen.cloudcard.ui.util;

public class ObjectsUtils {

    public static boolean objectEquals(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
