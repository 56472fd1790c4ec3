// Stand-in for the com.github.jdsjlzx LRecyclerView library, written for this app; only the members the app calls.
package com.github.jdsjlzx.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;

/** Pulled down at the top and let go: refresh. At rest with the last item (the footer) in view: load more. */
public class LRecyclerView extends RecyclerView {
    private final TextView footer;
    private final int pullThreshold;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private String loadingHint = "正在加载...", noMoreHint = "已经全部为你加载完毕";
    private boolean loading, refreshing, noMore, pulling;
    private float downY;

    public LRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pullThreshold = Math.max(100, 3 * ViewConfiguration.get(context).getScaledTouchSlop());
        footer = new TextView(context);
        footer.setGravity(Gravity.CENTER);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        footer.setPadding(pad, pad, pad, pad);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (adapter instanceof LRecyclerViewAdapter) {
            ((LRecyclerViewAdapter) adapter).setFooterView(footer);
        }
        super.setAdapter(adapter);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    /** No network hint in the stand-in. */
    public void setFooterViewHint(String loading, String noMore, String noNetwork) {
        loadingHint = loading;
        noMoreHint = noMore;
        updateFooter();
    }

    /** true: shows the no-more hint and stops load-more until setNoMore(false). */
    public void setNoMore(boolean noMore) {
        this.noMore = noMore;
        loading = false;
        updateFooter();
    }

    /** Ends a refresh or a load-more. */
    public void refreshComplete(int pageSize) {
        loading = refreshing = false;
        updateFooter();
    }

    public String getFooterText() {
        return footer.getText().toString();
    }

    private void updateFooter() {
        footer.setText(noMore ? noMoreHint : loading ? loadingHint : "");
    }

    /**
     * No refresh header is drawn. The library's LRecyclerView shows a header that follows the
     * finger while pulling. Here only the distance between down and up is measured, and onRefresh
     * is called on lift.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            pulling = !canScrollVertically(-1);
            downY = ev.getY();
        } else if (action == MotionEvent.ACTION_UP && pulling && ev.getY() - downY > pullThreshold
                && !canScrollVertically(-1) && refreshListener != null) {
            refreshing = true;
            refreshListener.onRefresh();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE && loadMoreListener != null && !loading && !refreshing && !noMore
                && getAdapter() != null && getAdapter().getItemCount() > 0) {
            ViewHolder last = findViewHolderForAdapterPosition(getAdapter().getItemCount() - 1);
            if (last != null && last.itemView.getTop() < getHeight() && last.itemView.getBottom() > 0) {
                loading = true;
                updateFooter();
                loadMoreListener.onLoadMore();
            }
        }
    }
}
