/*
 * Binds the product tiles for one group of NewHomeBean products; HotFirstAdapter creates one of
 * these per group inside a three-column grid. The group title passed in decides which pair of
 * fields fills the two text lines. Each image is loaded through Glide with a GlideRoundTransform
 * of 10. Tapping a tile starts ItemDetailsActivity with that product's id.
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
import com.example.m9qb.main.cfd.bean.NewHomeBean;
import com.example.m9qb.main.loan.activity.ItemDetailsActivity;
import com.example.m9qb.util.GlideRoundTransform;

import java.util.List;

public class HotAdapter extends RecyclerView.Adapter<HotAdapter.HotViewHolder> {

    private Context context;
    /**
     * Assigned from a raw List, so element types are checked only when items are read.
     */
    private List<NewHomeBean.DataBean.ClassListBean.ListBeanXXX.ListBeanXX> list;
    /**
     * Group title. It is compared exactly with the fast-loan label, so any other title, including
     * null, takes the else branch.
     */
    private String title;

    public HotAdapter(Context context,List list,String title){
        this.context=context;
        this.list=list;
        this.title=title;
    }

    @Override
    public HotViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        HotViewHolder viewHolder=new HotViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.w_item_hot, parent, false));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(HotViewHolder holder, int position) {
        for (int i=0;i<list.size();i++){
            // Fast-loan groups show the fastest-disbursement label with getTime and getPassing.
            // All other groups show the highest-amount label with getMoney and getSubTitle.
            if("极速贷".equals(title)){
                holder.tv_product.setText("最快放款");
                holder.tv_apply_num.setText(list.get(position).getTime());
                holder.tv_pass.setText(list.get(position).getPassing());
            }else {
                holder.tv_product.setText("最高可贷");
                holder.tv_apply_num.setText(list.get(position).getMoney());
                holder.tv_pass.setText(list.get(position).getSubTitle());
            }
            Glide.with(context).load(list.get(position).getProductImage())
                    .transform(new GlideRoundTransform(context, 10)).into(holder.img_hot);
        }
        holder.ll_hot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the tile's id under the extra key id.
                Intent intent=new Intent(context, ItemDetailsActivity.class);
                intent.putExtra("id",list.get(position).getId());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Tile views, found once per inflated w_item_hot layout.
     */
    class HotViewHolder extends RecyclerView.ViewHolder{

        private LinearLayout ll_hot;
        private ImageView img_hot;
        private TextView tv_product,tv_apply_num,tv_pass;

        public HotViewHolder(View itemView) {
            super(itemView);
            ll_hot=itemView.findViewById(R.id.ll_hot);
            img_hot=itemView.findViewById(R.id.img_hot);
            tv_product=itemView.findViewById(R.id.tv_product);
            tv_apply_num=itemView.findViewById(R.id.tv_apply_num);
            tv_pass=itemView.findViewById(R.id.tv_pass);
        }
    }
}
