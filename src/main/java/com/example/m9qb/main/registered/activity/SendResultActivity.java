/*
 * Shows the outcome of a loan application together with a pageable list of hot products. initView
 * sets up the toolbar and list, then sends two signed POST requests whose replies reach MyHandler
 * as messages 1 and 2: message 1 compares the application's create_time with the clock to pick the
 * result text, and message 2 fills the list. Pull-to-refresh and load-more reuse requstData2
 * through the shared pageNum and pageCount fields. The handler writes those replies back into
 * list, pageCount and the text views.
 */
package com.example.m9qb.main.registered.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.m9qb.BaseActivity;
import com.example.m9qb.MyApplication;
import com.example.m9qb.R;
import com.example.m9qb.main.loan.activity.ItemDetailsActivity;
import com.example.m9qb.main.loan.adapter.HomeAdapter;
import com.example.m9qb.main.loan.bean.HotListBean;
import com.example.m9qb.main.registered.bean.CheckIfApplyBean;
import com.example.m9qb.net.CallUrls;
import com.example.m9qb.net.Http;
import com.example.m9qb.util.RecyclerViewUtil;
import com.example.m9qb.util.config.SystemParams;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 描述: 提交结果
 */
@ContentView(R.layout.activity_send_result)
public class SendResultActivity extends BaseActivity {

    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;

    @ViewInject(R.id.image)
    private ImageView image;

    @ViewInject(R.id.title)
    private TextView title;

    @ViewInject(R.id.texts)
    private TextView texts;

    @ViewInject(R.id.recyclerView)
    private LRecyclerView lRecyclerView;

    private HomeAdapter homeAdapter;
    /**
     * The same list object is handed to homeAdapter, read by item clicks and filled by the
     * handler, which only ever clears it and adds to it.
     */
    private List<HotListBean.DataBean.ListBean> list = new ArrayList<>();

    private LRecyclerViewAdapter lRecyclerViewAdapter;

    /**
     * Holds the activity only weakly, so a reply arriving after the activity is gone does not keep
     * it in memory.
     */
    private Handler handler = new MyHandler(this);

    /**
     * Seconds value from the check-apply reply. It stays 0 until a String create_time arrives and
     * is turned into milliseconds before it is compared with the clock.
     */
    private long createTime=0;

    private boolean isSend=false;


    /**
     * pageNum is the page last requested and pageCount the reply's total, used as the page limit.
     * Load-more goes on only while pageNum < pageCount, so a total of 3 loads pages 2 and 3 and
     * then marks no more.
     */
    private int pageNum = 1;
    private int pageCount = 1;


    @Override
    protected void initView() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        homeAdapter = new HomeAdapter(this, list);
        lRecyclerViewAdapter = new LRecyclerViewAdapter(homeAdapter);

        lRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        lRecyclerView.setAdapter(lRecyclerViewAdapter);
        RecyclerViewUtil.setStyle(lRecyclerView);

        // Both requests are sent only after the adapter is attached, because the list reply adds
        // to list and notifies homeAdapter.
        requstData();
        requstData2();
    }

    private void requstData2() {
        Map<String, String> map = new HashMap<>();
        map.put("product_id", MyApplication.getAppPackageID());
        // The sign is Http.md5_encrypt over the parameter names and values joined in the order
        // page, product_id, followed by the service name and key. Any change to the parameters
        // must be mirrored in this string.
        map.put("sign", Http.md5_encrypt("page" + String.valueOf(pageNum) + "product_id" + MyApplication.getAppPackageID() + "serviceProd.gethotList" + "YOUR_SIGN_KEY"));
        map.put("page", String.valueOf(pageNum));
        // Tag 2 routes the reply to the list branch of MyHandler.
        Http.post(this, CallUrls.HOTLIST, map, handler, HotListBean.class, 2);
    }

    /*
     * 检查用户是否提交过申请资料接口
     * */
    private void requstData() {
        Map<String, String> map = new HashMap<>();
        // "0" is sent when no userID is stored, and the same value must go into the sign.
        map.put("member_id", SystemParams.getInstance().getString("userID", "0"));
        map.put("sign", Http.md5_encrypt("member_id" + SystemParams.getInstance().getString("userID", "0") + Http.getServce("Apply.checkifapply")));
        // Tag 1 routes the reply to the result-text branch of MyHandler.
        Http.post(this, CallUrls.CHECK_IF_APPLY, map, handler, CheckIfApplyBean.class, 1);
    }


    @Override
    protected void initListener() {


        lRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(SendResultActivity.this, ItemDetailsActivity.class);
                // position indexes straight into list, the same rows the adapter shows.
                intent.putExtra("id", list.get(position).getId());
                intent.putExtra("title", list.get(position).getName());
                startActivity(intent);
            }
        });


        lRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Going back to page 1 makes the reply replace the rows instead of appending them.
                pageNum = 1;
                requstData2();
            }
        });

        lRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // pageCount starts at 1, so a load-more before the first list reply just marks the
                // end.
                if (pageNum < pageCount) {
                    pageNum++;
                    requstData2();
                } else {
                    lRecyclerView.setNoMore(true);
                }
            }
        });

    }


    private static class MyHandler extends Handler {
        private WeakReference<Activity> weakReference = null;

        public MyHandler(Activity activity) {
            weakReference = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SendResultActivity activity = (SendResultActivity) weakReference.get();
            // the activity may already have been collected
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    if (msg != null && msg.obj != null) {
                        CheckIfApplyBean bean = (CheckIfApplyBean) msg.obj;
                        if (bean.getData() != null){

                            // String.valueOf turns null into "null", so this test only skips an
                            // empty string, which keeps "" away from Long.valueOf. The instanceof
                            // test then lets only String values through, and any other type leaves
                            // createTime as it was.
                            if (!TextUtils.isEmpty(String.valueOf(bean.getData().getCreate_time()))){
                                if (bean.getData().getCreate_time() instanceof String){
                                    activity.createTime= Long.valueOf((String) bean.getData().getCreate_time());
                                }
                            }
                            // create_time is treated as seconds: 180 s are added, then the sum is
                            // turned into ms. With createTime 1000, time is 1,180,000 ms, and once
                            // the clock passes it the failed text shows, before then the submitted
                            // text. With createTime still 0, time is 180,000 ms, so the failed
                            // text shows.
                            long time = (activity.createTime + 180) * 1000;
                           if (System.currentTimeMillis()>time){

                               activity.isSend=true;
                               activity.title.setText("审核失败");
                               activity.texts.setText("抱歉，您的借款申请未通过审核!"
                                       +"建议您尝试以下借款渠道，可大幅提升借款成功率！");
                           }else {

                               activity.title.setText("提交成功！");
                               activity.texts.setText("您的借款申请已提交审核，建议您同时尝试多种借款渠道"
                                       +"，可大幅提升借款成功率！");
                           }




                        }
                    }
                    break;

                case 2:
                    if (msg != null && msg.obj != null) {
                        HotListBean bean = (HotListBean) msg.obj;
                        // The reply's total becomes the page limit checked by load-more.
                        activity.pageCount = bean.getData().getTotal();

                        // A first-page reply, from the initial load or a refresh, drops old rows
                        // and turns load-more back on after an earlier setNoMore(true).
                        if (activity.pageNum == 1) {
                            activity.list.clear();
                            activity.lRecyclerView.setNoMore(false);
                        }
                        activity.list.addAll(bean.getData().getList());

                        // Ends the refresh or load-more indicator before the adapter redraws the
                        // updated rows.
                        activity.lRecyclerView.refreshComplete(1);
                        activity.homeAdapter.notifyDataSetChanged();

                    }
                    break;

            }
        }
    }
}
