/*
 * Binds credit card rows from NewHomeBean card entries. Each row shows the image, title, subtitle
 * and applicant count, plus one tag view for each string in getType_class(). In onBindViewHolder
 * the click handler calls requestData first and then starts WebViewActivity. The context and list
 * are kept as given, and getItemCount reads list.size() on every call.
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
import com.example.m9qb.BaseData;
import com.example.m9qb.R;
import com.example.m9qb.main.loan.activity.WebViewActivity;
import com.example.m9qb.main.cfd.bean.NewHomeBean;
import com.example.m9qb.net.CallUrls;
import com.example.m9qb.net.Http;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Binds the credit card entries of the home data; tapping a row reports the card id to the server,
 * then opens its link in WebViewActivity.
 */
public class CreditCardAdapter extends RecyclerView.Adapter<CreditCardAdapter.CreditCardViewHolder> {

    private Context context;
    /**
     * Assigned from a raw List, so the element type is unchecked. A list of another bean type
     * fails with ClassCastException only when onBindViewHolder reads an item.
     */
    private List<NewHomeBean.DataBean.ExtendBean.ListBeanXXXXXX> list;

    public CreditCardAdapter(Context context,List list){
        this.context=context;
        this.list=list;
    }

    @Override
    public CreditCardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CreditCardViewHolder viewHolder=new CreditCardViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.w_item_card,parent,false));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(CreditCardViewHolder holder, int position) {
        Glide.with(context).load(list.get(position).getImage()).into(holder.img_card);
        holder.tv_card_name.setText(list.get(position).getTitle());
        holder.tv_card_merit.setText(list.get(position).getSubTitle());
        // The applicant count is followed by the fixed suffix meaning "people have applied": for
        // example, 120 gives 120人已申请.
        holder.tv_card_apply.setText(list.get(position).getExtend_field().getApply()+"人已申请");
        // recycled holders still carry the previous item's tags
        holder.ll_tag.removeAllViews();
        // Adds one tag view per string. An empty list leaves ll_tag empty after the clearing
        // above.
        for(int i=0;i<list.get(position).getExtend_field().getType_class().size();i++){
            View view=getTagView();
            LinearLayout ll_tag_view=view.findViewById(R.id.ll_tag_view);
            TextView tv_card_label=view.findViewById(R.id.tv_card_label);
            tv_card_label.setText(list.get(position).getExtend_field().getType_class().get(i));
            // Adds the ll_tag_view found in the freshly inflated tag layout, with its
            // tv_card_label text already set.
            holder.ll_tag.addView(ll_tag_view);
        }
        // Hides the divider only on the last row. The else branch must set VISIBLE again, because
        // a holder that was last may be reused for an earlier row.
        if(position==list.size()-1){
            holder.view_divider.setVisibility(View.GONE);
        }else {
            holder.view_divider.setVisibility(View.VISIBLE);
        }
        holder.ll_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position captured at bind time picks the card id, link and title.
                requestData(list.get(position).getId());
                Intent intent=new Intent(context,WebViewActivity.class);
                intent.putExtra("url",list.get(position).getLinkUrl());
                intent.putExtra("title",list.get(position).getTitle());
                context.startActivity(intent);
            }
        });
    }

    /**
     * Posts the card id, as a decimal string under key id, together with a sign parameter to
     * CallUrls.APPLYCREDITCARD, with BaseData as the response type.
     */
    private void requestData(int id){
        Map<String, String> params=new HashMap<>();
        params.put("id",id+"");
        params.put("sign","asd");
        Http.post(context, CallUrls.APPLYCREDITCARD, params, null,BaseData.class,1);
    }

    /**
     * Inflates a new tag layout with no parent on every call.
     */
    private View getTagView(){
        return LayoutInflater.from(context).inflate(R.layout.view_creditcard_tag,null);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Row views, found once per inflated w_item_card layout.
     */
    class CreditCardViewHolder extends RecyclerView.ViewHolder{

        private LinearLayout ll_card;
        private ImageView img_card;
        private TextView tv_card_name,tv_card_merit,tv_card_apply,tv_card_label1,tv_card_label2;
        private View view_divider;
        private LinearLayout ll_tag;

        public CreditCardViewHolder(View itemView) {
            super(itemView);
            ll_card=itemView.findViewById(R.id.ll_card);
            img_card=itemView.findViewById(R.id.img_card);
            tv_card_name=itemView.findViewById(R.id.tv_card_name);
            tv_card_merit=itemView.findViewById(R.id.tv_card_merit);
            tv_card_apply=itemView.findViewById(R.id.tv_card_apply);
            view_divider=itemView.findViewById(R.id.view_divider);
            ll_tag=itemView.findViewById(R.id.ll_tag);
        }
    }
}
