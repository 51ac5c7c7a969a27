/*
 * Hosts two fragments in one container, finds them again by tag after the activity is recreated,
 * and switches between them with show and hide so neither is destroyed. Both tab titles share one
 * click handler that picks the fragment. Only one fragment is visible at a time, and the matching
 * title is marked selected. The error receiver is registered in onCreate and unregistered in
 * onDestroy, so it only fires while the screen exists. A matching login result calls updateView on
 * both fragments, whether or not they are shown.
 */
package com.syrifen.cloudcard.ui;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import com.syrifen.cloudcard.api.API;
import com.syrifen.cloudcard.ui.base.BaseActivity;
import com.syrifen.cloudcard.ui.base.BaseFragment;
import com.syrifen.cloudcard.ui.fragment.HomeFragment;
import com.syrifen.cloudcard.ui.fragment.MeFragment;

/**
 * The main screen: the home and me tabs. A login that ActivityRouter.startLogin started (request
 * 10000, result 10001) refreshes both tabs; a forbidden answer of the server (the ERROR broadcast of
 * RestUtil) opens OutOfServiceActivity with its message.
 */
public class HomeActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG_HOME = "home", TAG_ME = "me";
    private BaseFragment homeFragment, meFragment;
    private TextView tabHome, tabMe;

    /**
     * Kept in a field so the same receiver instance can be registered and later unregistered.
     */
    private final BroadcastReceiver errorReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {
            // RestUtil sends it on the thread of the REST call.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent outOfService = new Intent(HomeActivity.this, OutOfServiceActivity.class);
                    // The broadcast's "msg" extra is passed on as the "title" extra, and each
                    // broadcast starts the screen again.
                    outOfService.putExtra("title", intent.getStringExtra("msg"));
                    startActivity(outOfService);
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        tabHome = (TextView) findViewById(R.id.tab_home);
        tabMe = (TextView) findViewById(R.id.tab_me);
        tabHome.setOnClickListener(this);
        tabMe.setOnClickListener(this);

        FragmentManager fragmentManager = getFragmentManager();
        // After a recreation the fragment manager still holds both fragments, so they are reused
        // instead of added a second time.
        homeFragment = (BaseFragment) fragmentManager.findFragmentByTag(TAG_HOME);
        meFragment = (BaseFragment) fragmentManager.findFragmentByTag(TAG_ME);
        // Both fragments are added in the same transaction, so checking one of them tells whether
        // both exist.
        if (homeFragment == null) {
            homeFragment = new HomeFragment();
            meFragment = new MeFragment();
            fragmentManager.beginTransaction()
                    .add(R.id.fragment_container, homeFragment, TAG_HOME)
                    .add(R.id.fragment_container, meFragment, TAG_ME)
                    .commit();
        }
        // Fresh fragments are not hidden, so the home tab shows first; after a recreation, the tab
        // that was not hidden is shown again.
        showTab(homeFragment.isHidden() ? meFragment : homeFragment);

        LocalBroadcastManager.getInstance(this).registerReceiver(errorReceiver, new IntentFilter(API.ERROR_ACTION));
    }

    @Override
    public void onClick(View v) {
        // Any click other than on the me title, including one on the home title, selects home.
        showTab(v == tabMe ? meFragment : homeFragment);
    }

    private void showTab(Fragment tab) {
        // The two tabs are each other's other, so showing one always hides the one left.
        Fragment other = tab == homeFragment ? meFragment : homeFragment;
        // Applied at once, so the tab shows together with its selected title.
        getFragmentManager().beginTransaction().show(tab).hide(other).commit();
        getFragmentManager().executePendingTransactions();
        tabHome.setSelected(tab == homeFragment);
        tabMe.setSelected(tab == meFragment);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request or result codes, such as a cancelled login, leave the tabs unchanged.
        if (requestCode == 10000 && resultCode == 10001) {
            homeFragment.updateView();
            meFragment.updateView();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super so no error broadcast reaches a destroyed screen.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(errorReceiver);
        super.onDestroy();
    }
}
