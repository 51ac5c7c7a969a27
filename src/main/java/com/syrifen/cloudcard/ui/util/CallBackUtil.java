/*
 * Passes a code to one globally registered CallBackInterface and returns its answer. setCallBack
 * must run before doCallBackMethod, which otherwise calls through a null handler.
 */
package com.syrifen.cloudcard.ui.util;

public class CallBackUtil {
    public static CallBackUtil single=null;
    /**
     * The field is static, so a later setCallBack from anywhere replaces the handler for every
     * caller.
     */
    public static CallBackInterface callBackInterface;
    public static synchronized CallBackUtil getInstance(){
        if (single==null){
            single=new CallBackUtil();
        }
        return single;
    }
    public void setCallBack(CallBackInterface callBack){
        callBackInterface = callBack;
    }
    public String doCallBackMethod(String code){
        String result = callBackInterface.onCallBack(code);
        return result;
    }
}
