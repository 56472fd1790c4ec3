/*
 * Supplies a RecyclerView with a fixed ten rows, each inflated from the same item layout
 * HomeAdapter uses; binding sets nothing and the holder keeps no view references, so every row
 * shows the layout as inflated.
 */
package com.example.m9qb.main.loan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.m9qb.R;

public class DetailAdapter extends RecyclerView.Adapter<DetailAdapter.MyViewHoder> {

    private Context context;

    public DetailAdapter(Context context) {
        this.context = context;
    }

    @Override
    public MyViewHoder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHoder(LayoutInflater.from(context).inflate(R.layout.item_home_adapter, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHoder holder, int position) {

    }

    @Override
    public int getItemCount() {
        // The count is a constant rather than the size of any list, so the view shows ten rows
        // whatever data exists.
        return 10;
    }

    class MyViewHoder extends RecyclerView.ViewHolder {
        public MyViewHoder(View itemView) {
            super(itemView);
        }
    }
}
