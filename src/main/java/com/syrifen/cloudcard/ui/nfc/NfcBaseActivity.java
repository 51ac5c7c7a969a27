/*
 * Activity base class that forwards its lifecycle calls and new intents to one NfcActivityHelper.
 * The helper exists from construction, is set up in onCreate() and is torn down in onDestroy().
 */
package com.syrifen.cloudcard.ui.nfc;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.mobile.framework.app.ui.BaseActivity;

/**
 * Nfc相关的Activity基类
 */
public class NfcBaseActivity extends BaseActivity{

	public NfcActivityHelper mNfcActivityHelper;

	public NfcBaseActivity() {
		super();
		mNfcActivityHelper = new NfcActivityHelper();
		if (Boolean.FALSE) {
			Log.v("hackbyte ", ClassVerifier.class.toString());
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.mNfcActivityHelper.init(this);
		// onNfcConnected() is wired as the event runnable, so it fires on every discovered tag,
		// not only after a successful connection.
		this.mNfcActivityHelper.setNfcEvent(new Runnable() {
			{
				if (Boolean.FALSE) {
					Log.v("hackbyte ", ClassVerifier.class.toString());
				}
			}

			@Override
			public void run() {
				onNfcConnected();
			}
		});
	}

	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		mNfcActivityHelper.onNewIntent(intent);
	}

	public void setNfcConnect(boolean  en,Runnable runnable){
		mNfcActivityHelper.setNfcConnect(en, runnable);
	}

	/**
	 * Stops new connections first, then closes the shared card connection.
	 */
	protected void disconnectNfc() {
		mNfcActivityHelper.setNfcConnect(false, null);
		mNfcActivityHelper.closeNfc();
	}

	@Override
	public void onStart() {
		super.onStart();
	}


	public void onResume() {
		super.onResume();
		this.mNfcActivityHelper.onResume();
	}

	@Override
	public void onPause() {
		// The helper runs before super.onPause() so foreground dispatch is off before the Activity
		// pauses.
		this.mNfcActivityHelper.onPause();
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}



	@Override
	public void onDestroy() {
		this.mNfcActivityHelper.onDestroy();
		super.onDestroy();
	}
	
	
	public void onNfcConnected(){
		
	}
	
	
	
}
