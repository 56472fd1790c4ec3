/*
 * Static screen that shows the cooperation string resource in the shared text layout.
 */
package com.example.m9qb.main.my.activity;

import android.widget.TextView;

import com.example.m9qb.BaseActivity;
import com.example.m9qb.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 商务合作
 */
@ContentView(R.layout.activity_text)
public class CooperationActivity extends BaseActivity {

    @ViewInject(R.id.content)
    private TextView content;

    @Override
    protected void initView() {
        initToolbar("商务合作");
        // This overload takes a resource id, so the text comes from the string resource.
        content.setText(R.string.cooperation);
    }

    @Override
    protected void initListener() {
    }
}
