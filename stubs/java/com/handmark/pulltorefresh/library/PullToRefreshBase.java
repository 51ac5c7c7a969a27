// Stand-in (stubs/) for the PullToRefresh library's base view: a vertical layout around a list
// view; pulling down at its top or up at its end, past a threshold, starts a refresh that the
// listener hears, with a "refreshing" line shown until onRefreshComplete.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        PULL_FROM_START, PULL_FROM_END, BOTH
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;
    private final TextView header;
    private final TextView footer;
    private final int threshold;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> listener;
    private boolean refreshing;
    private float downY;

    public PullToRefreshBase(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // A refresh starts only on release after a drag of four touch slops; the library instead
        // moves the header with the finger and refreshes once the header is fully pulled out.
        threshold = ViewConfiguration.get(context).getScaledTouchSlop() * 4;
        header = line(context);
        footer = line(context);
        refreshableView = createRefreshableView(context);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Each line is fixed centred text shown only once a refresh starts, unlike the library's
     * loading layouts, which carry an indicator and pull/release labels that follow the drag.
     */
    private static TextView line(Context context) {
        TextView view = new TextView(context);
        view.setText("正在刷新...");
        view.setGravity(Gravity.CENTER);
        view.setPadding(0, 24, 0, 24);
        view.setVisibility(GONE);
        return view;
    }

    protected abstract T createRefreshableView(Context context);

    /** Whether the view shows its first row at its top edge. */
    protected abstract boolean isReadyForPullStart();

    /** Whether the view shows its last row at its bottom edge. */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.listener = listener;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /**
     * The line is hidden at once here, where the library animates the header or footer back out of
     * view.
     */
    public void onRefreshComplete() {
        refreshing = false;
        header.setVisibility(GONE);
        footer.setVisibility(GONE);
    }

    private boolean pullsStart() {
        return mode != Mode.PULL_FROM_END;
    }

    private boolean pullsEnd() {
        return mode != Mode.PULL_FROM_START;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            return false;
        }
        if (event.getActionMasked() != MotionEvent.ACTION_MOVE || refreshing) {
            return false;
        }
        float dy = event.getY() - downY;
        return dy > 0 && pullsStart() && isReadyForPullStart() || dy < 0 && pullsEnd() && isReadyForPullEnd();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action != MotionEvent.ACTION_UP || refreshing) {
            return action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE;
        }
        float dy = event.getY() - downY;
        if (dy > threshold && pullsStart()) {
            startRefresh(header, true);
        } else if (-dy > threshold && pullsEnd()) {
            startRefresh(footer, false);
        }
        return true;
    }

    private void startRefresh(View line, boolean fromStart) {
        refreshing = true;
        line.setVisibility(VISIBLE);
        if (listener != null) {
            if (fromStart) {
                listener.onPullDownToRefresh(this);
            } else {
                listener.onPullUpToRefresh(this);
            }
        }
    }
}
