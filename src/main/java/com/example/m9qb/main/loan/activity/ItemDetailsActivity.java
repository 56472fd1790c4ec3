/*
 * Shows one product. It posts a signed request for the product id from the intent, fills the logo
 * and text fields from the reply, and keeps the product so the apply button can open its link in
 * WebViewActivity. Until the reply arrives, the toolbar shows the intent's title and the button
 * does nothing.
 */
package com.example.m9qb.main.loan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.m9qb.BaseActivity;
import com.example.m9qb.MyApplication;
import com.example.m9qb.R;
import com.example.m9qb.main.loan.bean.ProductBean;
import com.example.m9qb.net.CallUrls;
import com.example.m9qb.net.Http;
import com.example.m9qb.util.GlideRoundTransform;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 产品详情，产品为 "id"；申请按钮打开产品链接
 */
@ContentView(R.layout.activity_item_details)
public class ItemDetailsActivity extends BaseActivity {

    @ViewInject(R.id.logo)
    private ImageView logo;
    @ViewInject(R.id.name)
    private TextView name;
    @ViewInject(R.id.amount)
    private TextView amount;
    @ViewInject(R.id.term)
    private TextView term;
    @ViewInject(R.id.rate)
    private TextView rate;
    @ViewInject(R.id.app_amount)
    private TextView app_amount;
    @ViewInject(R.id.apply)
    private TextView apply;

    /**
     * Null until the first successful reply; the apply listener checks it.
     */
    private ProductBean.DataBean product;
    private Handler handler = new MyHandler(this);

    @Override
    protected void initView() {
        initToolbar(getIntent().getStringExtra("title"));
        requstData();
    }

    @Override
    protected void initListener() {
        apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap before the product loads is ignored.
                if (product != null) {
                    Intent intent = new Intent(ItemDetailsActivity.this, WebViewActivity.class);
                    // WebViewActivity reads these two extras, url and title.
                    intent.putExtra("url", product.getLink());
                    intent.putExtra("title", product.getName());
                    startActivity(intent);
                }
            }
        });
    }

    private void requstData() {
        String id = getIntent().getStringExtra("id");
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        map.put("product_id", MyApplication.getAppPackageID());
        // Same signing pattern as the category list: id, its value, product_id, its value, then
        // the service name from Http.getServce.
        map.put("sign", Http.md5_encrypt("id" + id + "product_id" + MyApplication.getAppPackageID() + Http.getServce("Prod.getProdInfo")));
        Http.post(this, CallUrls.PRODINFO, map, handler, ProductBean.class, 1);
    }

    private void setProduct(ProductBean.DataBean product) {
        this.product = product;
        // Replaces the title taken from the intent with the server's product name.
        getSupportActionBar().setTitle(product.getName());
        // Glide loads the logo asynchronously and applies GlideRoundTransform before placing it in
        // the ImageView.
        Glide.with(this).load(product.getLogo()).transform(new GlideRoundTransform(this)).into(logo);
        name.setText(product.getName());
        amount.setText("额度：" + product.getAmount());
        term.setText("期限：" + product.getTerm());
        rate.setText("利率：" + product.getRate());
        // The value is joined in as given; for 120 the text ends in 120人.
        app_amount.setText("申请人数：" + product.getApp_amount() + "人");
    }

    private static class MyHandler extends Handler {
        private WeakReference<Activity> weakReference = null;

        public MyHandler(Activity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ItemDetailsActivity activity = (ItemDetailsActivity) weakReference.get();
            // A null activity means the weak reference was already cleared, so the reply is
            // dropped.
            if (activity != null && msg.obj != null) {
                ProductBean bean = (ProductBean) msg.obj;
                // On 200 the product is applied; any other ret shows msg as a toast.
                if (bean.getRet() == 200) {
                    activity.setProduct(bean.getData());
                } else {
                    activity.Toast(bean.getMsg());
                }
            }
        }
    }
}
