/*
 * Spinner adapter that shows the name of each option in a list, inflating item_spinner rows and
 * reusing recycled views.
 */
package com.example.m9qb.main.registered.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.m9qb.R;
import com.example.m9qb.main.registered.bean.UserInfoBean;

import java.util.List;

/**
 * 下拉框选项
 */
public class SinnerAdapter2 extends BaseAdapter {

    private Context context;
    private List<UserInfoBean.DataBean.Value1Bean> list;

    public SinnerAdapter2(Context context, List<UserInfoBean.DataBean.Value1Bean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the spinner can be built before the options arrive.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, since options carry only a name.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when no recycled row is given. A reused row is overwritten with the name
        // for the new position.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_spinner, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.text)).setText(list.get(position).getName());
        return convertView;
    }
}
