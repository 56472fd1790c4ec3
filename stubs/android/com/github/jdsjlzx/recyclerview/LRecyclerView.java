// Stand-in for the com.github.jdsjlzx LRecyclerView library, written for this app; only the members the app calls.
package com.github.jdsjlzx.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;

/**
 * A RecyclerView with pull-to-refresh (drag down from the top by more than the threshold and let
 * go) and load-more (the list comes to rest with its last item, the footer, in view).
 */
@SuppressWarnings("rawtypes")
public class LRecyclerView extends RecyclerView {
    private final TextView footerView;
    private final int pullThreshold;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private String loadingHint = "正在加载...";
    private String noMoreHint = "已经全部为你加载完毕";
    private String noNetworkHint = "网络不给力啊，点击再试一次吧";
    private boolean loading;
    private boolean refreshing;
    private boolean noMore;
    private boolean pullTracking;
    private float downY;

    public LRecyclerView(Context context) {
        this(context, null);
    }

    public LRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        pullThreshold = Math.max(100, 3 * ViewConfiguration.get(context).getScaledTouchSlop());
        footerView = new TextView(context);
        footerView.setGravity(Gravity.CENTER);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        footerView.setPadding(pad, pad, pad, pad);
        footerView.setText("");
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (adapter instanceof LRecyclerViewAdapter) {
            ((LRecyclerViewAdapter) adapter).setFooterView(footerView);
        }
        super.setAdapter(adapter);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    public void setFooterViewHint(String loading, String noMore, String noNetwork) {
        this.loadingHint = loading;
        this.noMoreHint = noMore;
        this.noNetworkHint = noNetwork;
        updateFooter();
    }

    /** true: the footer shows the no-more hint and load-more stops until setNoMore(false). */
    public void setNoMore(boolean noMore) {
        this.noMore = noMore;
        this.loading = false;
        updateFooter();
    }

    /** Ends a refresh or a load-more. */
    public void refreshComplete(int pageSize) {
        loading = false;
        refreshing = false;
        updateFooter();
    }

    /** The footer's text now: "" when idle, else the loading or no-more hint. */
    public String getFooterText() {
        return footerView.getText().toString();
    }

    private void updateFooter() {
        footerView.setText(noMore ? noMoreHint : loading ? loadingHint : "");
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        trackPull(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Also tracked here for events sent straight to onTouchEvent; a gesture already ended
        // in dispatchTouchEvent is not counted twice.
        trackPull(e);
        return super.onTouchEvent(e);
    }

    private void trackPull(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pullTracking = !canScrollVertically(-1);
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                if (pullTracking && ev.getY() - downY > pullThreshold && !canScrollVertically(-1)) {
                    pullTracking = false;
                    if (refreshListener != null) {
                        refreshing = true;
                        refreshListener.onRefresh();
                    }
                }
                pullTracking = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                pullTracking = false;
                break;
            default:
                break;
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != SCROLL_STATE_IDLE || loadMoreListener == null || loading || refreshing || noMore) {
            return;
        }
        if (lastItemVisible()) {
            loading = true;
            updateFooter();
            loadMoreListener.onLoadMore();
        }
    }

    private boolean lastItemVisible() {
        Adapter adapter = getAdapter();
        if (adapter == null || adapter.getItemCount() == 0) {
            return false;
        }
        int last = adapter.getItemCount() - 1;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (getChildAdapterPosition(child) == last) {
                return child.getTop() < getHeight() && child.getBottom() > 0;
            }
        }
        return false;
    }
}
