/*
 * Drives XRecyclerView's load-more rule by hand. A 30-row list sits in a 480x800 activity, and a
 * listener counts onLoadMore calls in loads. Instead of real scrolling, the test measures and lays
 * out the list itself and calls onScrollStateChanged with SCROLL_STATE_IDLE directly. Between
 * those calls it switches the paging state with refreshComplete, noMoreLoading and hasMoreLoading
 * and checks the count after each step.
 */
package com.syrifen.cloudcard.ui.xrecyclerview;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class XRecyclerViewTest {
    /**
     * Counts onLoadMore calls; JUnit builds a new instance for each test, so it starts at zero.
     */
    private int loads;

    /**
     * The paging rule of the message, feedback and order lists: the end of the list loads the next
     * page once, again only after refreshComplete, never after noMoreLoading until hasMoreLoading.
     */
    @Test
    public void loadMoreOncePerPageUntilNoMore() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        XRecyclerView list = new XRecyclerView(activity);
        // The fixed 480x800 size matches the sizes used in layout.
        activity.setContentView(list, new FrameLayout.LayoutParams(480, 800));
        list.setLayoutManager(new LinearLayoutManager(activity));
        // 30 rows of 100 px make 3000 px, well past 800, so after the first layout the end is off
        // screen.
        list.setAdapter(new Rows(30));
        list.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                loads++;
            }
        });
        // Layout has to happen before the idle call, so the layout manager knows which positions
        // are visible.
        layout(list);
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        assertEquals("not at the end yet", 0, loads);

        // Scrolling to the last position only takes effect once the list is laid out again.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        layout(list);
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        // The second idle call comes while the first load is still pending and must not start
        // another one.
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        assertEquals("one load while the page comes", 1, loads);

        // refreshComplete ends the pending load; the list is still at the end, so the next idle
        // call loads again.
        list.refreshComplete();
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        assertEquals(2, loads);

        list.refreshComplete();
        // noMoreLoading after finishing the page stops loads even at the end of the list.
        list.noMoreLoading();
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        assertEquals("no more pages", 2, loads);

        // hasMoreLoading lifts that stop, so the same idle call loads once more.
        list.hasMoreLoading();
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        assertEquals(3, loads);
    }

    /**
     * Exact measure specs of 480x800 give the same size as the content layout parameters, without
     * waiting for a frame.
     */
    private static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }

    /**
     * Fixed-size adapter whose rows are full-width TextViews 100 px tall.
     */
    private static class Rows extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final int count;

        Rows(int count) {
            this.count = count;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView row = new TextView(parent.getContext());
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
            // An anonymous subclass is needed because RecyclerView.ViewHolder is abstract.
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText("row " + position);
        }

        @Override
        public int getItemCount() {
            return count;
        }
    }
}
