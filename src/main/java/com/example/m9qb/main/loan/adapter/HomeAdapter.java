/*
 * Binds a list of hot-list entries to RecyclerView rows. Each row is inflated from
 * item_home_adapter, its holder looks up four views once, and binding copies one entry's logo,
 * rate, getApp_amount value and name into them. The list is stored by reference, not copied, so a
 * caller that mutates it and then calls notifyDataSetChanged changes what is shown.
 */
package com.example.m9qb.main.loan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.m9qb.R;
import com.example.m9qb.main.loan.bean.HotListBean;
import com.example.m9qb.util.GlideRoundTransform;

import java.util.List;

public class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.MyViewHodler> {
    private List<HotListBean.DataBean.ListBean> list;
    private Context context;

    public HomeAdapter(Context context, List<HotListBean.DataBean.ListBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public MyViewHodler onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to parent itself; passing parent
        // still lets the layout's root parameters apply.
        return new MyViewHodler(LayoutInflater.from(context).inflate(R.layout.item_home_adapter, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHodler holder, int position) {
        // The logo loads asynchronously through Glide and is reshaped by GlideRoundTransform
        // before display; the count set two lines below gets the character "人" appended.
        Glide.with(context).load(list.get(position).getLogo()).transform(new GlideRoundTransform(context)).into(holder.image);
        holder.text_zd.setText(list.get(position).getRate());
        holder.sqr.setText(list.get(position).getApp_amount() + "人");
        holder.text_title.setText(list.get(position).getName());
    }

    @Override
    public int getItemCount() {
        // Read live from the shared list, so rows appended by the owner appear after its
        // notifyDataSetChanged call.
        return list.size();
    }

    class MyViewHodler extends RecyclerView.ViewHolder {

        private ImageView image;
        private TextView text_title;
        private TextView sqr;
        private TextView text_zd;

        /**
         * Lookups run once per holder rather than on every bind, since holders are recycled across
         * positions.
         */
        public MyViewHodler(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            text_title = itemView.findViewById(R.id.text_title);
            sqr = itemView.findViewById(R.id.sqr);
            text_zd = itemView.findViewById(R.id.text_zd);
        }
    }
}
