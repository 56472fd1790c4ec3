/*
 * Fragment reused for three tabs, chosen by the int stored in its arguments. Once its view exists
 * it requests the home data and, on success, sets an adapter that matches the tab. Tab 4 uses a
 * two-column grid, and tabs 0 and 3 use a vertical list. The response comes back through a handler
 * that holds the fragment weakly and checks that the view still exists.
 */
package com.example.m9qb.main.cfd.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.example.m9qb.BaseFragment;
import com.example.m9qb.MyApplication;
import com.example.m9qb.R;
import com.example.m9qb.main.cfd.adapter.InfoAdapter;
import com.example.m9qb.main.cfd.adapter.RaiderAdapter;
import com.example.m9qb.main.cfd.adapter.WealthAdapter;
import com.example.m9qb.main.cfd.bean.NewHomeBean;
import com.example.m9qb.net.CallUrls;
import com.example.m9qb.net.Http;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 首页数据的三个标签：0 首页、3 全部攻略、4 全部资讯
 */
public class WealthFragment extends BaseFragment {

    private static final String TAB = "tab";

    private RecyclerView recyclerView;
    private Handler handler = new MyHandler(this);

    /**
     * Passes the tab through arguments rather than a constructor, so the value survives when the
     * system recreates the fragment.
     */
    public static WealthFragment newInstance(int tab) {
        WealthFragment fragment = new WealthFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(TAB, tab);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Returns 0 if the bundle lacks the key; newInstance always sets it.
     */
    private int getTab() {
        return getArguments().getInt(TAB);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.fragment_wealth;
    }

    @Override
    protected void initView(View view) {
        recyclerView = view.findViewById(R.id.recyclerView);
        if (getTab() == 4) {
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        }
        // Each instance sends its own request, so the three tabs fetch the same data separately.
        requstData();
    }

    @Override
    protected void initListener() {
    }

    private void requstData() {
        Map<String, String> map = new HashMap<>();
        map.put("product_id", MyApplication.getAppPackageID());
        // sign covers product_id, its value and Http.getServce for the service; with ID 1 the
        // input begins with product_id1.
        map.put("sign", Http.md5_encrypt("product_id" + MyApplication.getAppPackageID() + Http.getServce("Index.getHomeData")));
        Http.post(getActivity(), CallUrls.HOMEDATA, map, handler, NewHomeBean.class, 1);
    }

    private void setData(NewHomeBean.DataBean data) {
        if (getTab() == 3) {
            recyclerView.setAdapter(new RaiderAdapter(getActivity(), data.getStrategies().getList()));
        } else if (getTab() == 4) {
            recyclerView.setAdapter(new InfoAdapter(getActivity(), data.getInformation().getList()));
        } else {
            // Tab 0, and any value other than 3 or 4, gets WealthAdapter with the whole data.
            recyclerView.setAdapter(new WealthAdapter(getActivity(), data, 7));
        }
    }

    private static class MyHandler extends Handler {
        private WeakReference<Fragment> weakReference = null;

        public MyHandler(Fragment fragment) {
            weakReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            WealthFragment fragment = (WealthFragment) weakReference.get();
            // getView is checked because the response can arrive after the view is destroyed;
            // msg.what is not checked, and a result other than 200 is dropped without a message.
            if (fragment != null && fragment.getView() != null && msg.obj != null) {
                NewHomeBean bean = (NewHomeBean) msg.obj;
                if (bean.getRet() == 200) {
                    fragment.setData(bean.getData());
                }
            }
        }
    }
}
