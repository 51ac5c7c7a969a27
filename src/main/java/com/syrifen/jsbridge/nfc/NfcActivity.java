/*
 * Base activity that ties NFC tag handling to the lifecycle through one NfcActivityHelper2. When
 * NFC_ENABLE is true, it initialises the helper, turns foreground dispatch on at resume and off at
 * pause, forwards new intents and releases the helper on destroy.
 */
package com.syrifen.jsbridge.nfc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class NfcActivity extends Activity {

    /**
     * Read at each lifecycle step; set it before onCreate, because the later hooks assume init
     * already ran whenever it is true.
     */
    public static boolean NFC_ENABLE = false;

    protected NfcActivityHelper2 mNfcActivityHelper = new NfcActivityHelper2();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(NFC_ENABLE){
            mNfcActivityHelper.init(this);
            mNfcActivityHelper.setTagListener(new Runnable() {
                @Override
                public void run() {
                    onNfcConnected();
                }
            });
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if(NFC_ENABLE){
            mNfcActivityHelper.handleIntent(intent);
        }
    }

    protected void setNfcConnect(boolean connectOnDiscovery, Runnable callback){
        mNfcActivityHelper.setConnectCallback(connectOnDiscovery,callback);
    }

    protected void disconnectNfc(){
        mNfcActivityHelper.setConnectCallback(false, null);
        mNfcActivityHelper.closeNfc();
    }

    @Override
    public void onStart() {
        super.onStart();
    }
    @Override
    public void onResume() {
        super.onResume();
        if(NFC_ENABLE){
            mNfcActivityHelper.enableForeground();
        }
    }
    @Override
    public void onPause() {
        // Dispatch is turned off before super.onPause, while the activity is still in the
        // foreground.
        if(NFC_ENABLE) {
            mNfcActivityHelper.disableForeground();
        }
        super.onPause();
    }
    @Override
    public void onStop() {
        super.onStop();
    }
    @Override
    public void onDestroy() {
        if(NFC_ENABLE) {
            mNfcActivityHelper.release();
        }
        super.onDestroy();
    }

    /**
     * Runs on the UI thread for every discovered tag, before any connection attempt, so it fires
     * even when connecting is off or fails.
     */
    public void onNfcConnected(){
    }

}
