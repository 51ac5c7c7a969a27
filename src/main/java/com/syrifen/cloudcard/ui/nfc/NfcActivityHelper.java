/*
 * Binds Android NFC tag discovery to one Activity and hands found tags to the connection shared
 * through NfcHelperImpl. init() must run first to build the dispatch filters, the adapter and the
 * PendingIntent; onResume() and onPause() then switch foreground dispatch on and off, and also
 * reader mode when connecting is enabled. Tags arrive through onNewIntent() or the reader-mode
 * callback, and both paths end in nfcConnect(). That method fires the event runnable, connects the
 * tag and runs the connect callback when the connection succeeds.
 */
package com.syrifen.cloudcard.ui.nfc;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.NfcA;
import android.nfc.tech.NfcF;
import android.nfc.tech.NfcV;
import android.os.Build;
import android.util.Log;

import com.alipay.android.hackbyte.ClassVerifier;

/** Nfc模块Activity辅助类 */
public class NfcActivityHelper {
    private static final String TAG = "NFC";
    /**
     * Fraction that getPercent() returns when no device-specific case matches.
     */
    private final static float DEFALUT_NFC_POS = 0.5f;
    /**
     * True on API 19 and above, the first level with reader mode; below that both reader-mode
     * methods do nothing.
     */
    private final boolean EnableReaderMode = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;

    private NfcAdapter nfcAdapter;
    private Activity activity;
    private PendingIntent nfcintent;
    /**
     * Set by init() and cleared by closeNfc(); isInit() also needs a non-null activity.
     */
    private boolean init;
    // 是否处理ForegroundDispatch
    private boolean mForegroundDispatch = false;

    /**
     * Intent filters and tech lists passed to enableForegroundDispatch(); both are built in
     * init().
     */
    private IntentFilter[] FILTERS;
    private String TECHLISTS[][];

    /**
     * Uppercase hex form of the ID of the last tag that nfcConnect() tried to connect.
     */
    private String tagId;
    /**
     * Gates nfcConnect(): when false, a discovered tag only fires mNfcEventRunnable. onResume()
     * also reads this flag to decide whether to turn on reader mode.
     */
    private boolean mNfcConnectEnable = false;
    private boolean mReaderModeEnabled = false;

    /**
     * Runs after a tag connects successfully; set with setNfcConnect().
     */
    private Runnable mCallback;
    /**
     * Runs for every discovered tag, before the enable check and the connection check.
     */
    private Runnable mNfcEventRunnable;

    public NfcActivityHelper() {
        // The condition is constant false, so this log never runs.
        if (Boolean.FALSE) {
            Log.v("hackbyte ", ClassVerifier.class.toString());
        }
    }

    /** 初始化某个Activity对应的NFC */
    public void init(Activity paramActivity) {
        Log.i(TAG, "nfc init ===" + paramActivity);
        this.init = true;
        this.activity = paramActivity;
        // Each inner array is one alternative, and a tag matches when it has every tech in any one
        // array, so any tag exposing IsoDep, NfcA, NfcV or NfcF qualifies.
        TECHLISTS = new String[][] {
                new String[] {
                    IsoDep.class.getName()
                },
                new String[] {
                    NfcA.class.getName()
                },
                new String[] {
                    NfcV.class.getName()
                },
                new String[] {
                    NfcF.class.getName()
                }};
        // If the MIME type is rejected, the exception is only logged and FILTERS keeps its earlier
        // value, which is null on the first call.
        try {
            FILTERS = new IntentFilter[] {
                new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED,
                    "*/*")};
        } catch (IntentFilter.MalformedMimeTypeException e) {
            Log.w("Exception", e.getLocalizedMessage(), e);
        }
        // Null when the device has no NFC hardware; later methods check for this.
        this.nfcAdapter = NfcAdapter.getDefaultAdapter(paramActivity);
        // Targets this same Activity class with FLAG_ACTIVITY_SINGLE_TOP, so a tag found while the
        // Activity is on top returns through onNewIntent() instead of starting a new instance.
        this.nfcintent = PendingIntent.getActivity(paramActivity, 0, new Intent(paramActivity,
            paramActivity.getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
    }

    public boolean isInit() {
        return this.init && this.activity != null;
    }

    /**
     * Changing en does not start or stop reader mode right away; onResume() reads it the next time
     * it runs.
     */
    public void setNfcConnect(boolean en, Runnable runnable) {
        Log.i(TAG, "===setNfcConnect");
        mNfcConnectEnable = en;
        mCallback = runnable;
    }

    /**
     * Closes the connection that all helpers share and drops the Activity. After this,
     * getApplicationContext() returns null and isInit() is false.
     */
    public void onDestroy() {
        Log.i(TAG, "onDestroy===");
        closeNfc();
        mNfcConnectEnable = false;
        mCallback = null;
        this.activity = null;

    }

    public void onResume() {
        Log.i(TAG, "onResume===mForegroundDispatch=" + mForegroundDispatch + "mReaderModeEnabled"
                + mReaderModeEnabled);
        // The flag stops dispatch from being enabled twice between pauses; Android requires this
        // call while the Activity is resumed.
        if (this.nfcAdapter != null && this.activity != null && !this.mForegroundDispatch) {
            this.nfcAdapter.enableForegroundDispatch(this.activity, this.nfcintent, FILTERS,
                TECHLISTS);
            this.mForegroundDispatch = true;
        }

        if (this.mNfcConnectEnable && !this.mReaderModeEnabled) {
            enableReaderMode();
        }
    }

    public void onPause() {
        Log.i(TAG, "onPause===mForegroundDispatch=" + mForegroundDispatch + "mReaderModeEnabled"
                + mReaderModeEnabled);

        // Foreground dispatch must be off before the Activity finishes pausing, which is why
        // NfcBaseActivity calls this before super.onPause().
        if (this.mForegroundDispatch && this.nfcAdapter != null) {
            this.nfcAdapter.disableForegroundDispatch(this.activity);
            this.mForegroundDispatch = false;
        }

        if (this.mReaderModeEnabled) {
            disableReaderMode();
        }

    }

    /** 关闭当前的NFC */
    public void closeNfc() {
        // NfcHelperImpl keeps one instance for the whole process, so this closes the connection
        // for every Activity, not just this one.
        NfcHelperImpl.getsInstance(this.getApplicationContext()).close();
        this.init = false;

    }

    /** 连接Nfc，由onNewIntent或ReaderMode发现标签时调用 */
    private void nfcConnect(Tag paramTag) {
        // The event runnable runs for every tag, even when connecting is off or a card is already
        // connected.
        if (mNfcEventRunnable != null) {
            mNfcEventRunnable.run();
        }
        if (!this.mNfcConnectEnable) {
            return;
        }

        // While the shared helper holds a connected card, a new tag is ignored and tagId keeps the
        // old card's ID.
        if (this.isConnected()) {
            return;
        }

        this.metaInfo = paramTag.getId();
        // For example, an ID of {0x04, (byte) 0xA1} becomes 04A1.
        this.tagId = NfcHelperImpl.bytesToHexString(metaInfo);
        Log.i(TAG, "nfcConnect  = " + paramTag + " " + this.tagId);

        // mCallback runs only when the shared helper reports the wrapper connected.
        boolean ret = NfcHelperImpl.getsInstance(this.getApplicationContext()).nfcConnect(paramTag);
        if (ret && mCallback != null) {
            mCallback.run();
        }

    }

    /**
     * Raw ID bytes of the tag behind tagId.
     */
    private byte[] metaInfo;

    public Context getApplicationContext() {
        return this.activity != null ? this.activity.getApplicationContext() : null;
    }

    public boolean isConnected() {
        return NfcHelperImpl.getsInstance(getApplicationContext()).isConnected();

    }

    public String getTagId() {
        return this.tagId;
    }

    public void setNfcEvent(Runnable r) {
        mNfcEventRunnable = r;
    }

    /**
     * Skipped below API 19 or when there is no adapter; in both cases mReaderModeEnabled keeps its
     * value.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void disableReaderMode() {
        if (this.EnableReaderMode) {
            Log.v(TAG, "disableReaderMode");

            if (this.nfcAdapter != null) {
                this.nfcAdapter.disableReaderMode(this.activity);
                this.mReaderModeEnabled = false;
            }

        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void enableReaderMode() {
        if (this.EnableReaderMode) {

            Log.v(TAG, "enableReaderMode");
            // Polls NFC-A, B, F and V and skips the NDEF check, so tags reach the callback without
            // the system first probing them for NDEF content.
            int READER_FLAGS =
                NfcAdapter.FLAG_READER_NFC_A
                        | NfcAdapter.FLAG_READER_NFC_B
                        | NfcAdapter.FLAG_READER_NFC_F
                        | NfcAdapter.FLAG_READER_NFC_V
                        | NfcAdapter.FLAG_READER_SKIP_NDEF_CHECK;
            if (this.nfcAdapter != null) {
                // Each call registers a new callback instance; while reader mode is on, discovered
                // tags go to it instead of arriving as intents.
                this.nfcAdapter.enableReaderMode(this.activity, new MyReaderCallback(), READER_FLAGS,
                    null);
                mReaderModeEnabled = true;
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public class MyReaderCallback implements NfcAdapter.ReaderCallback {

        public MyReaderCallback() {
            if (Boolean.FALSE) {
                Log.v("hackbyte ", ClassVerifier.class.toString());
            }
        }

        @Override
        public void onTagDiscovered(final Tag tag) {
            // Moves to the UI thread, so nfcConnect() and the runnables it triggers run there.
            NfcActivityHelper.this.activity.runOnUiThread(new Runnable() {
                {
                    if (Boolean.FALSE) {
                        Log.v("hackbyte ", ClassVerifier.class.toString());
                    }
                }

                @Override
                public void run() {
                    Log.v(TAG, "NfcAdapter.ReaderCallback onTagDiscovered");
                    NfcActivityHelper.this.nfcConnect(tag);
                }
            });
        }

    }

    public void onNewIntent(Intent paramIntent) {
        Log.i(TAG, "onNewIntent");

        // Only tech-discovered intents carry a tag for this helper; intents with other actions are
        // ignored.
        if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(paramIntent.getAction())) {
            Tag tagFromIntent = paramIntent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            if (tagFromIntent != null) {
                this.nfcConnect(tagFromIntent);
            }
        }

    }

    /**
     * True when the device has an NFC adapter, whether or not it is turned on; hasNfc() also
     * requires the adapter to be enabled.
     */
    public static boolean hasNfcFunction(Context paramContext) {
        boolean bRet = false;

        if (paramContext == null) {
            return false;
        } else {
            NfcManager manager = (NfcManager) paramContext.getSystemService(Context.NFC_SERVICE);
            NfcAdapter adapter = manager.getDefaultAdapter();
            Log.i(TAG, "NfcAdapter:" + adapter);

            if (adapter != null) {
                bRet = true;
            }
        }

        return bRet;

    }

    public static boolean hasNfc(Context paramContext) {
        boolean bRet = false;

        if (paramContext == null) {
            return false;
        } else {
            NfcManager manager = (NfcManager) paramContext.getSystemService(Context.NFC_SERVICE);
            NfcAdapter adapter = manager.getDefaultAdapter();
            Log.i(TAG, "NfcAdapter:" + adapter);

            if (adapter != null && adapter.isEnabled()) {
                bRet = true;
            }
        }

        return bRet;
    }

    /**
     * Returns DEFALUT_NFC_POS unless model and brand match a listed case. For the first brand,
     * compared ignoring case, a model containing NXT- gives 0.1 and one containing PE- gives 0.5,
     * the same as the default. For the second brand, compared with exact case, a model containing
     * MI 5 gives 0.1.
     */
    public static float getPercent() {

        String moudle = Build.MODEL, brand = Build.BRAND;
        Log.i(TAG, moudle + " " + brand);

        if (moudle == null || brand == null) {
            return DEFALUT_NFC_POS;
        }

        float percent = DEFALUT_NFC_POS;
        if ("Huawei".equalsIgnoreCase(brand)) {
            if (Build.MODEL.contains("PE-")) {
                percent = 0.5f;
            } else if (moudle.contains("NXT-")) {
                percent = 0.1f;
            }
        } else if ("Xiaomi".equals(brand)) {
            if (moudle.contains("MI 5")) {
                percent = 0.1f;
            }
        }

        return percent;
    }

}
