/*
 * Binds product category tiles from NewHomeBean category entries, each showing an image from
 * getImagerUrl and its name. Tapping the category named 热门 ("hot") starts no activity; instead it
 * switches MainActivity to fragment index 1 and recolours the tab with the same index. Any other
 * category opens DetailsActivity with the category id, and its name as the title.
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
import com.example.m9qb.MainActivity;
import com.example.m9qb.R;
import com.example.m9qb.main.cfd.bean.NewHomeBean;
import com.example.m9qb.main.loan.activity.DetailsActivity;

import java.util.List;

public class TypeAdapter extends RecyclerView.Adapter<TypeAdapter.TypeViewHolder> {

    private Context context;
    private List<NewHomeBean.DataBean.ProdClassBean.ListBean> list;

    /**
     * Takes a typed list, unlike the raw lists of the sibling adapters, so element types are
     * checked at compile time.
     */
    public TypeAdapter(Context context,List<NewHomeBean.DataBean.ProdClassBean.ListBean> list){
       this.context=context;
       this.list=list;
    }

    @Override
    public TypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TypeViewHolder viewHolder=new TypeViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.w_item_type, parent, false));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(TypeViewHolder holder, int position) {
        Glide.with(context).load(list.get(position).getImagerUrl()).into(holder.img_product_type);
        holder.tv_product_type.setText(list.get(position).getName());

        holder.ll_w_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name comparison is exact, so any other spelling or spacing goes to
                // DetailsActivity.
                if("热门".equals(list.get(position).getName())){
                    // The cast requires the adapter's context to be a MainActivity. Any other
                    // context, such as the application context, throws ClassCastException on this
                    // tap.
                    MainActivity mainActivity= (MainActivity) context;
                    mainActivity.initFragments(1);
                    mainActivity.setImageAndTextColor(1);
                }else {
                    Intent intent=new Intent(context, DetailsActivity.class);
                    intent.putExtra("id",list.get(position).getId());
                    intent.putExtra("title",list.get(position).getName());
                    context.startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Tile views, found once per inflated w_item_type layout.
     */
    class TypeViewHolder extends RecyclerView.ViewHolder{

        private LinearLayout ll_w_type;
        private ImageView img_product_type;
        private TextView tv_product_type;

        public TypeViewHolder(View itemView) {
            super(itemView);

            img_product_type=itemView.findViewById(R.id.img_product_type);
            tv_product_type=itemView.findViewById(R.id.tv_product_type);
            ll_w_type=itemView.findViewById(R.id.ll_w_type);
        }
    }
}
