/*
 * WrapAdapter sets one header view before the caller's items and one footer view after them.
 * onTouchEvent resizes the header while the finger drags and, on release, starts or cancels a
 * refresh. onScrollStateChanged starts loading more once scrolling settles at the end. The flags
 * refreshing, loadingMore and noMore are shared by both paths, so neither load starts again while
 * it runs, and loading more waits for a refresh to end.
 */
package com.syrifen.cloudcard.ui.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A RecyclerView with pull to refresh and load more. The list gets a header row (pulled down at
 * the top past its threshold and let go, it refreshes: LoadingListener.onRefresh) and a footer row
 * (the list scrolled to its end and settled, it loads more: LoadingListener.onLoadMore). The
 * caller ends either with refreshComplete(); noMoreLoading() shows that nothing more comes and
 * stops loading more until hasMoreLoading().
 */
public class XRecyclerView extends RecyclerView {

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * The caller's adapter must not use these two view types, or its rows would be taken for the
     * header or footer and get those views.
     */
    private static final int TYPE_HEADER = -10001;
    private static final int TYPE_FOOTER = -10002;
    /**
     * The header grows by half the finger's travel: a 60px drag adds 30px.
     */
    private static final float DRAG_RATE = 2f;

    private final TextView headerView;
    private final TextView footerView;
    /**
     * 56dp in pixels (112 at density 2): the footer's height, the header's height while
     * refreshing, and the height the header must pass on release to start a refresh.
     */
    private final int refreshHeight;
    private boolean pullRefreshEnabled = true;
    private boolean loadingMoreEnabled = true;
    private boolean headerCleared;
    private boolean footViewGone;
    private boolean refreshing;
    private boolean loadingMore;
    private boolean noMore;
    private float lastY = -1;
    private LoadingListener loadingListener;
    private WrapAdapter wrapAdapter;

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshHeight = (int) (56 * getResources().getDisplayMetrics().density);
        headerView = row(context, "下拉刷新");
        headerView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        footerView = row(context, "正在加载...");
        footerView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, refreshHeight));
        footerView.setVisibility(GONE);
    }

    private static TextView row(Context context, String text) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setText(text);
        return view;
    }

    public void setLoadingListener(LoadingListener listener) {
        loadingListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
        // Whether the header row exists depends on this flag, so positions must be recounted.
        notifyRows();
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
        // Disabling also drops the footer's slot from the item count, not only its view.
        if (!enabled) {
            footerView.setVisibility(GONE);
        }
        notifyRows();
    }

    /** Takes the refresh header out of the list for good. */
    public void clearHeader() {
        headerCleared = true;
        notifyRows();
    }

    /** Hides the footer row (true) until loading more shows it again. */
    public void setFootViewGone(boolean gone) {
        footViewGone = gone;
        footerView.setVisibility(gone ? GONE : VISIBLE);
    }

    /** Ends a refresh or a load more. */
    public void refreshComplete() {
        if (refreshing) {
            refreshing = false;
            setHeaderHeight(0);
            headerView.setText("下拉刷新");
        }
        if (loadingMore) {
            loadingMore = false;
            if (!noMore) {
                footerView.setVisibility(GONE);
            }
        }
    }

    /** Nothing more to load: the footer says so, and scrolling to the end loads no more. */
    public void noMoreLoading() {
        loadingMore = false;
        noMore = true;
        footerView.setText("没有更多了");
        footerView.setVisibility(VISIBLE);
    }

    /** More may come again (after noMoreLoading). */
    public void hasMoreLoading() {
        noMore = false;
        footerView.setText("正在加载...");
        footerView.setVisibility(footViewGone ? GONE : VISIBLE);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        wrapAdapter = adapter == null ? null : new WrapAdapter(adapter);
        super.setAdapter(wrapAdapter);
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        if (layout instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) layout;
            // In a grid, the header and footer span the full row and each item takes one cell:
            // with span count 3, the header takes all 3.
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // wrapAdapter is read on each lookup, so the adapter may be set before or
                    // after the layout manager.
                    return wrapAdapter != null && wrapAdapter.isRow(position) ? grid.getSpanCount() : 1;
                }
            });
        }
    }

    private boolean hasHeader() {
        return pullRefreshEnabled && !headerCleared;
    }

    private void notifyRows() {
        if (wrapAdapter != null) {
            wrapAdapter.notifyDataSetChanged();
        }
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = headerView.getLayoutParams();
        lp.height = Math.max(0, height);
        headerView.setLayoutParams(lp);
    }

    private boolean headerOnTop() {
        // True only when the header row is attached and its top is not above this view's top, that
        // is, the list is at its start.
        return hasHeader() && headerView.getParent() != null && headerView.getTop() >= 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Covers a gesture whose ACTION_DOWN did not reach this method: its first event becomes
        // the reference.
        if (lastY == -1) {
            lastY = e.getRawY();
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = e.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = e.getRawY() - lastY;
                lastY = e.getRawY();
                // A downward move grows the header, and once it has height, upward moves shrink it
                // too; nothing resizes while a refresh runs.
                if (!refreshing && headerOnTop() && (dy > 0 || headerView.getHeight() > 0)) {
                    setHeaderHeight((int) (headerView.getHeight() + dy / DRAG_RATE));
                    headerView.setText(headerView.getLayoutParams().height > refreshHeight ? "释放立即刷新" : "下拉刷新");
                    if (headerView.getLayoutParams().height > 0) {
                        // Returning without calling super keeps the list from also scrolling by
                        // the same move while the header shows.
                        return false;
                    }
                }
                break;
            default:
                // Any other action, such as up or cancel, ends the gesture: the reference is
                // dropped and a pulled header either starts a refresh or collapses.
                lastY = -1;
                if (!refreshing && headerOnTop() && headerView.getLayoutParams().height > 0) {
                    // With a threshold of 112px, a header let go at 120px refreshes and one let go
                    // at 100px collapses to 0.
                    if (headerView.getLayoutParams().height > refreshHeight) {
                        refreshing = true;
                        // A refresh starts the list over, so noMore is cleared and the footer
                        // reset and hidden, letting loading more start again.
                        noMore = false;
                        footerView.setText("正在加载...");
                        footerView.setVisibility(GONE);
                        setHeaderHeight(refreshHeight);
                        headerView.setText("正在刷新...");
                        if (loadingListener != null) {
                            loadingListener.onRefresh();
                        }
                    } else {
                        setHeaderHeight(0);
                    }
                }
                break;
        }
        return super.onTouchEvent(e);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Loading more starts only after scrolling settles, with a listener set, loading more
        // enabled, no load running and noMore unset, and only for a LinearLayoutManager or a
        // subclass such as GridLayoutManager.
        if (state != SCROLL_STATE_IDLE || loadingListener == null || !loadingMoreEnabled
                || refreshing || loadingMore || noMore || !(getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager layout = (LinearLayoutManager) getLayoutManager();
        int count = layout.getItemCount();
        // More rows must exist than are attached, so a list that fits on screen never loads more;
        // the last position, the footer slot, must be visible: with a header, 20 items and a
        // footer, that is position 21.
        if (count > layout.getChildCount() && layout.findLastVisibleItemPosition() >= count - 1) {
            loadingMore = true;
            footerView.setText("正在加载...");
            footerView.setVisibility(VISIBLE);
            loadingListener.onLoadMore();
        }
    }

    /** The caller's adapter with the header row before it and the footer row after it. */
    private class WrapAdapter extends Adapter<ViewHolder> {
        private final Adapter<ViewHolder> adapter;

        WrapAdapter(Adapter<ViewHolder> adapter) {
            this.adapter = adapter;
            // Every change of the inner adapter becomes a full notifyDataSetChanged, since its
            // positions are offset by the header.
            adapter.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    notifyDataSetChanged();
                }
            });
        }

        private int headerCount() {
            return hasHeader() ? 1 : 0;
        }

        boolean isRow(int position) {
            return getItemViewType(position) == TYPE_HEADER || getItemViewType(position) == TYPE_FOOTER;
        }

        @Override
        public int getItemCount() {
            // The footer's slot counts whenever loading more is enabled, even while its view is
            // hidden; 20 items with both rows give 22.
            return headerCount() + adapter.getItemCount() + (loadingMoreEnabled ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            if (position < headerCount()) {
                return TYPE_HEADER;
            }
            int inner = position - headerCount();
            // With a header, position 0 is the header, positions 1 to 20 map to inner 0 to 19, and
            // 21 is the footer.
            return inner < adapter.getItemCount() ? adapter.getItemViewType(inner) : TYPE_FOOTER;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_HEADER || viewType == TYPE_FOOTER) {
                View row = viewType == TYPE_HEADER ? headerView : footerView;
                // Header and footer are single views, so each is detached from any old parent
                // before a new holder wraps it.
                if (row.getParent() != null) {
                    ((ViewGroup) row.getParent()).removeView(row);
                }
                ViewHolder holder = new ViewHolder(row) {
                };
                holder.setIsRecyclable(false);
                return holder;
            }
            return adapter.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (!isRow(position)) {
                // Header and footer need no binding; inner items are bound at their position less
                // the header count.
                adapter.onBindViewHolder(holder, position - headerCount());
            }
        }
    }
}
