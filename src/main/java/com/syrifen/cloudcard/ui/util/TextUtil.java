/*
 * String helpers for showing cents as a money amount and for removing spaces from, or inserting
 * spaces into, digit groups.
 */
package com.syrifen.cloudcard.ui.util;

public class TextUtil {

    /**
     * 人民币单位转换；分-》元
     */
    public static String moneyFormat(int val){
        // Divides the cents by 100 and keeps two decimals, so 12345 becomes 123.45, written with
        // the default locale's decimal separator.
        double value = val/100d;
        return String.format("%.2f",value);
    }

    /**
     * 删除空格
     */
    public static String deleteSpace(String buf){
        StringBuilder buffer = new StringBuilder(buf);
        // The index moves on only when no character was removed, so runs of spaces all go: "a  b"
        // becomes "ab".
        for(int i=0;i<buffer.length();){
            if(buffer.charAt(i)==' '){
                buffer.deleteCharAt(i);
            }else {
                i++;
            }
        }
        return buffer.toString();
    }

    /**
     * 间距四个字符插入空格
     */
    public static String addSpace(String buf){
        StringBuilder buffer = new StringBuilder(buf);
        for(int i=0;i<buffer.length();i++){
            // Each insert shifts the rest of the buffer, so index 4 and then every fifth index
            // gets a space: "12345678" becomes "1234 5678". There is no trailing space, because
            // the loop stops at the new length.
            if((i-4)%5==0){
                buffer.insert(i,' ');
            }
        }
        return buffer.toString();
    }

}
