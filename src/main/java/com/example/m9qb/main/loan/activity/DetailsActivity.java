/*
 * Lists the products of one category. It reads the category id and title from the intent, posts a
 * signed request, and on success refills a list that it shares with HomeAdapter. A tap opens
 * ItemDetailsActivity with the tapped product's id and name. initView must build
 * lRecyclerViewAdapter before initListener registers the click handler, and BaseActivity's call
 * order guarantees this.
 */
package com.example.m9qb.main.loan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.example.m9qb.BaseActivity;
import com.example.m9qb.MyApplication;
import com.example.m9qb.R;
import com.example.m9qb.main.loan.adapter.HomeAdapter;
import com.example.m9qb.main.loan.bean.HotListBean;
import com.example.m9qb.net.CallUrls;
import com.example.m9qb.net.Http;
import com.example.m9qb.util.RecyclerViewUtil;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 一个分类下的产品，标题为 "title"，分类为 "id"
 */
@ContentView(R.layout.activity_details)
public class DetailsActivity extends BaseActivity {

    @ViewInject(R.id.recyclerView)
    private LRecyclerView lRecyclerView;

    private LRecyclerViewAdapter lRecyclerViewAdapter;
    private HomeAdapter homeAdapter;
    /**
     * The same list object is given to HomeAdapter, so it is cleared and refilled in place rather
     * than replaced.
     */
    private List<HotListBean.DataBean.ListBean> list = new ArrayList<>();
    private Handler handler = new MyHandler(this);

    @Override
    protected void initView() {
        initToolbar(getIntent().getStringExtra("title"));
        homeAdapter = new HomeAdapter(this, list);
        // LRecyclerViewAdapter wraps HomeAdapter, and clicks are registered on the wrapper.
        lRecyclerViewAdapter = new LRecyclerViewAdapter(homeAdapter);
        lRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        lRecyclerView.setAdapter(lRecyclerViewAdapter);
        RecyclerViewUtil.setStyle(lRecyclerView);
        requstData();
    }

    @Override
    protected void initListener() {
        lRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(DetailsActivity.this, ItemDetailsActivity.class);
                // position indexes list directly; the product name becomes the next page's title.
                intent.putExtra("id", list.get(position).getId());
                intent.putExtra("title", list.get(position).getName());
                startActivity(intent);
            }
        });
    }

    private void requstData() {
        String id = getIntent().getStringExtra("id");
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        map.put("product_id", MyApplication.getAppPackageID());
        // Signed over id, its value, product_id, its value, then the service; for category 5 and
        // product 1 the input starts with id5product_id1.
        map.put("sign", Http.md5_encrypt("id" + id + "product_id" + MyApplication.getAppPackageID() + Http.getServce("Prod.getClassProd")));
        Http.post(this, CallUrls.CLASSPROD, map, handler, HotListBean.class, 1);
    }

    private static class MyHandler extends Handler {
        private WeakReference<Activity> weakReference = null;

        public MyHandler(Activity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            DetailsActivity activity = (DetailsActivity) weakReference.get();
            if (activity != null && msg.obj != null) {
                HotListBean bean = (HotListBean) msg.obj;
                if (bean.getRet() == 200) {
                    // Calling clear and then addAll keeps HomeAdapter's reference valid; the
                    // previous contents are discarded.
                    activity.list.clear();
                    activity.list.addAll(bean.getData().getList());
                    // No page parameter is sent, so setNoMore(true) follows every successful load.
                    activity.lRecyclerView.setNoMore(true);
                    activity.homeAdapter.notifyDataSetChanged();
                } else {
                    // Any ret other than 200 shows the server's msg as a toast.
                    activity.Toast(bean.getMsg());
                }
            }
        }
    }
}
