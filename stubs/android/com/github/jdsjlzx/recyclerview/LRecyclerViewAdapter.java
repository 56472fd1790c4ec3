// Stand-in for the com.github.jdsjlzx LRecyclerView library, written for this app; only the members the app calls.
package com.github.jdsjlzx.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.github.jdsjlzx.interfaces.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/** Wraps an adapter: the header views, the inner adapter's items, then the footer view (when set). */
@SuppressWarnings({"unchecked", "rawtypes"})
public class LRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /** Header i has view type TYPE_FOOTER + 1 + i. */
    private static final int TYPE_FOOTER = Integer.MIN_VALUE;

    private final RecyclerView.Adapter inner;
    private final List<View> headers = new ArrayList<>();
    private View footer;
    private OnItemClickListener onItemClickListener;

    public LRecyclerViewAdapter(RecyclerView.Adapter innerAdapter) {
        inner = innerAdapter;
        inner.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override public void onChanged() { notifyDataSetChanged(); }
            @Override public void onItemRangeChanged(int start, int count) { notifyDataSetChanged(); }
            @Override public void onItemRangeInserted(int start, int count) { notifyDataSetChanged(); }
            @Override public void onItemRangeRemoved(int start, int count) { notifyDataSetChanged(); }
            @Override public void onItemRangeMoved(int from, int to, int count) { notifyDataSetChanged(); }
        });
    }

    public void addHeaderView(View view) {
        headers.add(view);
        notifyDataSetChanged();
    }

    /** Set by LRecyclerView.setAdapter. */
    void setFooterView(View view) {
        footer = view;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return headers.size() + inner.getItemCount() + (footer != null ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headers.size()) {
            return TYPE_FOOTER + 1 + position;
        }
        if (footer != null && position == getItemCount() - 1) {
            return TYPE_FOOTER;
        }
        return inner.getItemViewType(position - headers.size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType > TYPE_FOOTER + headers.size()) {
            return inner.onCreateViewHolder(parent, viewType);
        }
        View view = viewType == TYPE_FOOTER ? footer : headers.get(viewType - TYPE_FOOTER - 1);
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (!(lp instanceof RecyclerView.LayoutParams)) {
            view.setLayoutParams(new RecyclerView.LayoutParams(-1, lp != null ? lp.height : -2));
        }
        return new RecyclerView.ViewHolder(view) { };
    }

    /** A tap on an inner item reports its inner position. */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() <= TYPE_FOOTER + headers.size()) {
            return;
        }
        inner.onBindViewHolder(holder, position - headers.size());
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(v -> {
                int at = holder.getAdapterPosition();
                if (at != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick(v, at - headers.size());
                }
            });
        }
    }
}
