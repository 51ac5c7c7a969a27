/*
 * Connects to NFC tags for one activity through two routes: foreground dispatch, whose intents
 * arrive via handleIntent, and reader mode, whose TagReader callback is moved to the UI thread.
 * Both routes end in handleTag. It runs the tag listener and, when connectOnDiscovery is set and
 * nothing is connected yet, records the tag id and connects through the shared NfcHelperImpl2,
 * running the connect callback on success. init must come first; release closes the connection and
 * detaches the activity.
 */
package com.syrifen.jsbridge.nfc;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentFilter.MalformedMimeTypeException;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.NfcA;
import android.nfc.tech.NfcF;
import android.nfc.tech.NfcV;
import android.os.Build;
import android.util.Log;

public class NfcActivityHelper2 {
    private final boolean readerModeSupported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    private Activity activity;
    private NfcAdapter adapter;
    private PendingIntent pendingIntent;
    private IntentFilter[] filters;
    private String[][] techLists;
    private byte[] tagId;
    private String tagIdHex;
    private boolean foregroundEnabled = false;

    private boolean connectOnDiscovery = false;
    private boolean readerModeEnabled = false;
    private Runnable tagListener;

    private Runnable connectCallback;

    public void init(Activity activity) {
        Log.i("NFC", "nfc init " + activity);
        this.activity = activity;
        // Each tech sits in its own array, so a tag offering any one of the four matches.
        techLists = new String[][] { new String[] { IsoDep.class.getName() }, new String[] { NfcA.class.getName() }, new String[] { NfcV.class.getName() }, new String[] { NfcF.class.getName() } };
        try {
            filters = new IntentFilter[] { new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED, "*/*") };
        } catch (MalformedMimeTypeException ex) {
            Log.w("Exception", ex.getLocalizedMessage(), ex);
        }
        // Null on a device without NFC; every adapter call below checks for that.
        adapter = NfcAdapter.getDefaultAdapter(activity);
        // Relaunches this same activity class with SINGLE_TOP, so a tag delivered while it is on
        // top reaches onNewIntent. From API level S the intent has to be mutable for the system to
        // add the tag extras.
        pendingIntent = PendingIntent.getActivity(activity, 0, new Intent(activity, activity.getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0);
    }

    public void setConnectCallback(boolean connectOnDiscovery, Runnable callback) {
        this.connectOnDiscovery = connectOnDiscovery;
        this.connectCallback = callback;
    }

    /**
     * closeNfc has to run before activity is cleared, because it reaches the activity's
     * application context.
     */
    public void release(){
        closeNfc();
        connectOnDiscovery = false;
        connectCallback = null;
        activity = null;
    }

    // 恢复NFC，状态改为启用
    public void enableForeground()  {
        if(adapter!=null && !foregroundEnabled) {
            adapter.enableForegroundDispatch(activity, pendingIntent, filters, techLists);
            foregroundEnabled = true;
        }
        // Reader mode starts only if setConnectCallback(true, ...) ran before this resume; once
        // started, the flag keeps later resumes from starting it again.
        if(connectOnDiscovery && !readerModeEnabled) {
            enableReaderMode();
        }
    }

    // 暂停NFC，状态改为不启用
    public void disableForeground() {
        if(foregroundEnabled && adapter!=null) {
            adapter.disableForegroundDispatch(activity);
            foregroundEnabled = false;
        }
    }

    public void closeNfc() {
        NfcHelperImpl2.getInstance(getAppContext()).close();
    }

    // 获取该apk的上下文
    public Context getAppContext() {
        // Valid only between init and release; activity is null outside that span.
        return activity.getApplicationContext();
    }

    public boolean isNfcConnected() {
        return NfcHelperImpl2.getInstance(getAppContext()).isConnected();
    }

    public String getTagIdHex() {
        return tagIdHex;
    }

    public void setTagListener(Runnable tagListener) {
        this.tagListener = tagListener;
    }

    @TargetApi(19)
    private void enableReaderMode()  {
        if(readerModeSupported) {
            Log.v("NFC","enableReaderMode");
            if (adapter != null) {
                // Covers types A, B, F and V, and skips the NDEF check so the tag is handed over
                // without probing it for NDEF.
                adapter.enableReaderMode(activity, new TagReader(), NfcAdapter.FLAG_READER_NFC_A | NfcAdapter.FLAG_READER_NFC_B | NfcAdapter.FLAG_READER_NFC_F | NfcAdapter.FLAG_READER_NFC_V | NfcAdapter.FLAG_READER_SKIP_NDEF_CHECK, null);
                readerModeEnabled = true;
            }
        }
    }

    @TargetApi(19)
    public class TagReader implements NfcAdapter.ReaderCallback{
        @Override
        public void onTagDiscovered(final Tag tag) {
            // The reader callback arrives off the UI thread; posting keeps both routes touching
            // the shared fields from one thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.v("NFC","NfcAdapter.ReaderCallback onTagDiscovered");
                    handleTag(tag);
                }
            });
        }
    }

    private void handleTag(Tag tag) {
        if(tagListener!=null) {
            tagListener.run();
        }
        // While a connection is open, no new one is tried and tagIdHex keeps the earlier tag's id.
        if(connectOnDiscovery && !isNfcConnected()) {
            tagId = tag.getId();
            // For id bytes {0x04, 0xA1} this gives "04A1".
            tagIdHex = NfcHelperImpl2.bytesToHex(tagId);
            Log.i("NFC", "nfcConnect  = " + tag + " " + tagIdHex);
            if(NfcHelperImpl2.getInstance(getAppContext()).connect(tag) && connectCallback!=null) {
                connectCallback.run();
            }
        }
    }

    public void handleIntent(Intent intent) {
        Log.i("NFC","onNewIntent");
        // Other actions are ignored, as are intents without a tag extra.
        if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(intent.getAction())) {
            Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            if(tag!=null) {
                handleTag(tag);
            }
        }
    }

    /**
     * A null context gives false; otherwise the result is true whenever an adapter exists, even if
     * NFC is switched off.
     */
    public static boolean isNfcSupported(Context ctx) {
        boolean isSupported = false;
        if(ctx!=null) {
            NfcManager nfcManager = (NfcManager) ctx.getSystemService(Context.NFC_SERVICE);
            NfcAdapter mAdapter = nfcManager.getDefaultAdapter();
            Log.i("NFC", "NfcAdapter:" + mAdapter);
            isSupported = mAdapter != null;
        }
        return isSupported;
    }

    public static boolean isNfcEnabled(Context ctx) {
        boolean isEnabled = false;
        if(ctx!=null) {
            NfcManager nfcManager = (NfcManager) ctx.getSystemService(Context.NFC_SERVICE);
            NfcAdapter mAdapter = nfcManager.getDefaultAdapter();
            Log.i("NFC", "NfcAdapter:" + mAdapter);
            isEnabled = mAdapter != null && mAdapter.isEnabled();
        }
        return isEnabled;
    }

}
