/*
 * Each bind loads getImageUrl into the row's only view and puts the click listener on that image
 * itself. The intent carries a position extra, but no title extra.
 */
package com.example.m9qb.main.cfd.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.example.m9qb.R;
import com.example.m9qb.main.cfd.bean.NewHomeBean;
import com.example.m9qb.main.loan.activity.WebViewActivity;

import java.util.List;

/**
 * Strategy banner list; each image opens WebViewActivity with its link.
 */
public class RaiderAdapter extends RecyclerView.Adapter<RaiderAdapter.RaiderViewHolder> {

    private Context context;
    /**
     * Assigned from a raw List, so element types are checked only when items are read.
     */
    private List<NewHomeBean.DataBean.StrategiesBean.ListBeanXXXX> list;

    public RaiderAdapter(Context context,List list){
        this.context=context;
        this.list=list;
    }

    @Override
    public RaiderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RaiderViewHolder viewHolder=new RaiderViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.w_item_raider, parent, false));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RaiderViewHolder holder, int position) {
        Glide.with(context).load(list.get(position).getImageUrl()).into(holder.img_raider);
        holder.img_raider.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context,WebViewActivity.class);
                // Sends the row position shifted by 8, so row 0 sends 8 and row 2 sends 10.
                intent.putExtra("position",position+8);
                intent.putExtra("url",list.get(position).getLinkUrl());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Holds the single image view of w_item_raider.
     */
    class RaiderViewHolder extends RecyclerView.ViewHolder{

        private ImageView img_raider;

        public RaiderViewHolder(View itemView) {
            super(itemView);

            img_raider=itemView.findViewById(R.id.img_raider);
        }
    }
}
