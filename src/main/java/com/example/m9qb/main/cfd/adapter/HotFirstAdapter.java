/*
 * Builds the grouped product section. Each list entry is one group with a title, a "more" button
 * and a nested three-column grid filled by a new HotAdapter. A group is shown only when
 * getIs_start() is 1. Any other value collapses its row to zero width and height instead of
 * removing it, so adapter positions still match list indices. Tapping "more" opens DetailsActivity
 * with the group id and title.
 */
package com.example.m9qb.main.cfd.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.m9qb.R;
import com.example.m9qb.main.cfd.bean.NewHomeBean;
import com.example.m9qb.main.loan.activity.DetailsActivity;

import java.util.List;

public class HotFirstAdapter extends RecyclerView.Adapter<HotFirstAdapter.HotFirstViewHolder> {

    private Context context;
    /**
     * Assigned from a raw List, so the element type is unchecked until an item is read.
     */
    private List<NewHomeBean.DataBean.ClassListBean.ListBeanXXX> list;


    public HotFirstAdapter(Context context,List list){
        this.context=context;
        this.list=list;
    }

    @Override
    public HotFirstViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view=LayoutInflater.from(context).inflate(R.layout.item_wealth_first_hot, parent, false);
        HotFirstViewHolder viewHolder=new HotFirstViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(HotFirstViewHolder holder, int position) {
        // Only the value 1 shows the group; 0, 2 or any other value falls to the collapse branch.
        if(list.get(position).getIs_start()==1){
            // A reused holder may have been collapsed for a group that is not started.
            holder.ll_hot_first.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // A new layout manager and HotAdapter are created on every bind, so a recycled holder
            // never keeps the previous group's grid.
            GridLayoutManager gridLayoutManager=new GridLayoutManager(context,3);
            HotAdapter hotAdapter=new HotAdapter(context,list.get(position).getList(),list.get(position).getTitle());
            holder.recyclerview_hot1.setLayoutManager(gridLayoutManager);
            holder.recyclerview_hot1.setAdapter(hotAdapter);
            holder.tv_label.setText(list.get(position).getTitle());
            // The divider is hidden only at position 0. If the group at 0 is collapsed, the first
            // shown group (for example, position 1) still shows its divider.
            if(position!=0){
                holder.view_divider.setVisibility(View.VISIBLE);
            }else {
                holder.view_divider.setVisibility(View.GONE);
            }
            holder.rl_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(context, DetailsActivity.class);
                    intent.putExtra("id",list.get(position).getId());
                    intent.putExtra("title",list.get(position).getTitle());
                    context.startActivity(intent);
                }
            });
        }else {
            // Zero-size params keep the row in the list while it takes no space. Nothing else is
            // rebound here.
            ViewGroup.LayoutParams layoutParams=new ViewGroup.LayoutParams(0,0);
            holder.ll_hot_first.setLayoutParams(layoutParams);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Group row views, found once per inflated item_wealth_first_hot layout.
     */
    class HotFirstViewHolder extends RecyclerView.ViewHolder{

        private LinearLayout ll_hot_first;
        private RecyclerView recyclerview_hot1;
        private TextView tv_label;
        private RelativeLayout rl_more;
        private View view_divider;

        public HotFirstViewHolder(View itemView) {
            super(itemView);
            recyclerview_hot1=itemView.findViewById(R.id.recyclerview_hot1);
            tv_label=itemView.findViewById(R.id.tv_label);
            rl_more=itemView.findViewById(R.id.rl_more);
            view_divider=itemView.findViewById(R.id.view_divider);
            ll_hot_first=itemView.findViewById(R.id.ll_hot_first);
        }
    }
}
