/*
 * Gives an LRecyclerView its footer hints for loading, all items shown, and network failure.
 */
package com.example.m9qb.util;

import com.github.jdsjlzx.recyclerview.LRecyclerView;

/**
 * 列表的统一样式
 */
public class RecyclerViewUtil {

    public static void setStyle(LRecyclerView recyclerView) {
        recyclerView.setFooterViewHint("拼命加载中", "已经全部为你呈现了", "网络不给力啊，请稍后再试");
    }
}
