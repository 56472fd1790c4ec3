/*
 * Binds article rows from NewHomeBean information entries. Each row shows an image loaded by Glide
 * and rounded with a GlideRoundTransform of 3, the title, and a read count taken from getSubTitle.
 * The click listener is set on the ll_w_info container and uses the position captured at bind time
 * to choose the link.
 */
package com.example.m9qb.main.cfd.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.m9qb.R;
import com.example.m9qb.main.loan.activity.WebViewActivity;
import com.example.m9qb.main.cfd.bean.NewHomeBean;
import com.example.m9qb.util.GlideRoundTransform;

import java.util.List;

/**
 * Article list; each row opens its link in WebViewActivity under a fixed page title.
 */
public class InfoAdapter extends RecyclerView.Adapter<InfoAdapter.InfoViewHolder> {

    private Context context;
    /**
     * Assigned from a raw List, so the element type is unchecked until onBindViewHolder reads an
     * item.
     */
    private List<NewHomeBean.DataBean.InformationBean.ListBeanXXXXX> list;

    public InfoAdapter(Context context,List list){
        this.context=context;
        this.list=list;
    }

    @Override
    public InfoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        InfoViewHolder viewHolder=new InfoViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.w_item_info, parent, false));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(InfoViewHolder holder, int position) {
        Glide.with(context).load(list.get(position).getImage())
                .transform(new GlideRoundTransform(context, 3)).into(holder.img_info);
        holder.tv_info.setText(list.get(position).getTitle());
        // The read-count prefix is joined to getSubTitle as text: 35 shows 阅读数:35, and a null
        // subtitle shows the word null.
        holder.tv_read_num.setText("阅读数:"+list.get(position).getSubTitle());
        holder.ll_w_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context, WebViewActivity.class);
                intent.putExtra("url",list.get(position).getLinkUrl());
                // The title extra is the fixed content-details string, not the article's own
                // title.
                intent.putExtra("title","内容详情");
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Row views, found once per inflated w_item_info layout.
     */
    class InfoViewHolder extends RecyclerView.ViewHolder{

        private LinearLayout ll_w_info;
        private ImageView img_info;
        private TextView tv_info,tv_read_num;

        public InfoViewHolder(View itemView) {
            super(itemView);
            img_info=itemView.findViewById(R.id.img_info);
            tv_info=itemView.findViewById(R.id.tv_info);
            tv_read_num=itemView.findViewById(R.id.tv_read_num);
            ll_w_info=itemView.findViewById(R.id.ll_w_info);
        }
    }
}
