/*
 * Shows a pageable list of announcements in a fragment hosted by a screen with a back button. The
 * fragment fetches announcements from the REST API in server batches of getSize and then reads a
 * window of size entries at page from the resource API to fill MessageListAdapter. onResume starts
 * a fresh fetch with a new timestamp from server page 1. Pull gestures change page or size and may
 * fetch the next server batch before redrawing. The fields page, size, getPage, mPages and ts are
 * shared between the listeners, onResume and updateView.
 */
package com.syrifen.cloudcard.ui;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ListView;

import com.syrifen.cloudcard.api.API;
import com.syrifen.cloudcard.api.json.Message;
import com.syrifen.cloudcard.api.mpaas.Log;
import com.syrifen.cloudcard.ui.adapter.MessageListAdapter;
import com.syrifen.cloudcard.ui.base.BaseActivity;
import com.syrifen.cloudcard.ui.base.BaseFragment;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;
import java.util.concurrent.Callable;

import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;

public class NoticeCenterActivity extends BaseActivity {

    private GridLayout mAppView;
    private LayoutInflater mInflater;
    private static final int MAX = 10;
    /**
     * Created together with the activity and put into R.id.framelayout by replace on each
     * onCreate, so any fragment already in that container is swapped out.
     */
    private Fragment noticeFragment = new NoticeFragment();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_center);

        // The back control is optional in the layout; when it is present it just closes this
        // screen.
        View view = findViewById(R.id.go_back);
        if ( view != null ) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        mInflater = getLayoutInflater();

        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.framelayout,noticeFragment);
        ft.commit();
    }

    /**
     * Static with an empty public constructor so the framework can recreate it on its own.
     */
    public static class NoticeFragment extends BaseFragment {

        private View mList;
        private PullToRefreshListView mListView;
        /**
         * 1-based index of the local window being shown, with size entries per window.
         */
        private int page = 1;
        /**
         * Number of local windows of size entries, computed as ((count - 1) / size) + 1; for
         * example 25 stored messages with size 10 gives 24 / 10 + 1 = 3.
         */
        private int mPages;
        /**
         * Timestamp taken in onResume and passed with every fetch made after it.
         */
        private long ts;
        /**
         * Last server page requested, with getSize items per page.
         */
        private int getPage =1;
        private int getSize =100;
        private int size = 10;
        MessageListAdapter messageListAdapter;

        public NoticeFragment() {

        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            // Inflate the layout for this fragment
            View v = inflater.inflate(
                    R.layout.fragment_notice, container, false);

            mList = v.findViewById(R.id.list);

            // Reset each time the view is created, so a new view starts from the first window and
            // the first server batch.
            getPage =1;
            page = 1;

            messageListAdapter = new MessageListAdapter(getContext());
            // Swaps the plain ListView from the layout for a pull-to-refresh list at the same
            // place.
            mListView = createPullToRefreshListView(v,R.id.list_view);
            // BOTH enables both pull down and pull up, which drive the two callbacks below.
            mListView.setMode(PullToRefreshBase.Mode.BOTH);
            mListView.setAdapter(messageListAdapter);

            mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    // Pull down steps back one window but never goes below 1.
                    if ( page > 1 ) {
                        page = page - 1;
                    }
                    onRefresh(refreshView);
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

                    // Pull up widens the window by 10 instead of moving page, as long as fewer
                    // than all stored messages are shown; for example 35 stored with size 10 gives
                    // size 20 and mPages = 34 / 20 + 1 = 2.
                    if(size< API.getResourceApi().getGongGaoMsgCount()){
                        size=size+10;
                        mPages = (int) ((API.getResourceApi().getGongGaoMsgCount() - 1) / size) + 1;
                    }

                    onRefresh(refreshView);
                }

                public void onRefresh(final PullToRefreshBase<ListView> refreshView) {

                    dm.when(new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {

                            // Fetches the next server batch only when page is at or next to the
                            // last local window and the batches fetched so far do not exceed the
                            // server total; for example getPage 1, getSize 100 and total 250 gives
                            // 100 <= 250, so page 2 is requested and mPages is recomputed from the
                            // new count.
                            if(  mPages-1<=page && getPage*getSize <= API.getRestApi().getAnnouncementTotal()){
                                getPage =getPage+1;
                                API.getRestApi().getAnnouncements(getPage, getSize, ts, false);
                                mPages = (int) ((API.getResourceApi().getGongGaoMsgCount() - 1) / size) + 1;
                            }
                            return null;
                        }
                    }).done(new DoneCallback<Void>() {
                        @Override
                        public void onDone(Void result) {
                            Log.i(TAG, "onRefresh onDone");

                            // The fragment may be detached by the time the work ends; without an
                            // activity the list is not redrawn, but the refresh indicator is still
                            // stopped so it does not keep spinning.
                            final Activity activity = getActivity();
                            if (activity != null) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        updateView();
                                        mListView.onRefreshComplete();
                                    }
                                });
                            } else {
                                refreshView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mListView.onRefreshComplete();
                                    }
                                });
                            }
                        }
                    }).fail(new FailCallback<Throwable>() {
                        @Override
                        public void onFail(Throwable result) {
                            Log.w(TAG, "onRefresh onFail", result);

                            // On failure only the indicator is stopped, and page and size keep the
                            // changes the gesture made.
                            refreshView.post(new Runnable() {
                                @Override
                                public void run() {
                                    mListView.onRefreshComplete();
                                }
                            });
                        }
                    });
                }
            });
            // First draw uses whatever is already stored, before the fetch started in onResume
            // completes.
            updateView();
            return v;
        }

        @Override
        public void updateView() {
            super.updateView();

            // Nothing is redrawn unless API.isOK() is true; any exception while reading the store
            // is logged and the adapter keeps its previous data.
            boolean isOk = API.isOK();

            try {
                if ( isOk ) {
                    List<Message> messages =  API.getResourceApi().getGongGaoMsg(page, size);
                    // On the first window the list container is hidden when it is empty; on later
                    // windows an empty result means page ran past the end, so it steps back one
                    // and reloads that window.
                    if ( page == 1 ) {
                        mList.setVisibility(messages.size() > 0 ? View.VISIBLE : View.GONE);
                    } else {
                        mList.setVisibility(View.VISIBLE);
                        if (messages.size() == 0) {
                            page--;
                            messages = API.getResourceApi().getGongGaoMsg(page, size);
                        }
                    }

                    messageListAdapter.setData(messages);
                    messageListAdapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                Log.e(TAG, e);
            }
        }

        @Override
        public void onResume() {
            super.onResume();

            // A new timestamp and a reset server page on every resume make each visit fetch from
            // the start.
            ts = System.currentTimeMillis();
            getPage = 1;

            dm.when(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    // Always requests server page 1 here, which matches the getPage reset above,
                    // and then recomputes mPages from the stored count.
                    API.getRestApi().getAnnouncements(1, getSize, ts, false);
                    mPages = (int) ((API.getResourceApi().getGongGaoMsgCount() - 1) / size) + 1;
                    return null;
                }
            }).done(new DoneCallback<Void>() {
                @Override
                public void onDone(Void result) {
                    Log.i(TAG, "getAnnouncements onDone");

                    Activity activity = getActivity();
                    if (activity != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The redraw is skipped while a pull refresh is running, because
                                // that refresh redraws in its own done callback.
                                if ( !mListView.isRefreshing() ) {
                                    updateView();
                                }
                            }
                        });
                    } else {
                        View view = getView();
                        if (view != null) {
                            view.post(new Runnable() {
                                @Override
                                public void run() {
                                    if ( !mListView.isRefreshing() ) {
                                        updateView();
                                    }
                                }
                            });
                        }
                    }
                }
            }).fail(new FailCallback<Throwable>() {
                @Override
                public void onFail(Throwable result) {
                    Log.w(TAG, "getAnnouncements onFail", result);
                }
            });
        }

        /**
         * Removes the ListView with id viewId and inserts a new PullToRefreshListView at the same
         * child index with the same layout params, so the layout keeps its position. The old
         * ListView's settings are not carried over. The id must exist in rootView, and its view
         * must have a ViewGroup parent.
         */
        private PullToRefreshListView createPullToRefreshListView(View rootView, int viewId) {

            ListView lv = (ListView) rootView.findViewById(viewId);
            ViewGroup parent = (ViewGroup) lv.getParent();
            int lvIndex = parent.indexOfChild(lv);
            parent.removeViewAt(lvIndex);
            PullToRefreshListView pullToRefreshListView = new PullToRefreshListView(getContext());
            // Now lets insert the PullToRefreshListView where the ListView used to be...
            parent.addView(pullToRefreshListView, lvIndex, lv.getLayoutParams());
            return pullToRefreshListView;
        }

    }

}
