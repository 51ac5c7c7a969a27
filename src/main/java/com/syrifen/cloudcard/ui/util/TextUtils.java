/*
 * Thin wrappers over Android's TextUtils plus an 11-digit phone-number check.
 */
package com.syrifen.cloudcard.ui.util;

import java.util.regex.Pattern;

public class TextUtils {

    public static int toInt(String str){
        // Null or empty input gives 0; any other non-numeric text makes parseInt throw
        // NumberFormatException.
        return android.text.TextUtils.isEmpty(str)?0:Integer.parseInt(str);
    }

    /**
     * 手机号验证
     *
     * @return 验证通过返回true
     */
    public static boolean isPhoneValid(String str) {
        boolean isValid = false;
        String expression = "^[1]([3|4|5|7|8][0-9]{1})[0-9]{8}$";
        Pattern pattern = Pattern.compile(expression);
        // The ^ and $ anchors make find() match the whole string. Only 11 characters pass: a 1,
        // one digit from the class, then nine more digits.
        if (str != null && str.length() >= 11 && pattern.matcher(str).find()) {
            isValid = true;
        }
        return isValid;
    }

    public static boolean isEmpty(String str){
        return android.text.TextUtils.isEmpty(str);
    }

}
