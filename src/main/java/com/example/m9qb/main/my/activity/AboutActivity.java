/*
 * Static screen that shows the app name and its version in a shared text layout.
 */
package com.example.m9qb.main.my.activity;

import android.widget.TextView;

import com.example.m9qb.BaseActivity;
import com.example.m9qb.MyApplication;
import com.example.m9qb.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 关于我们：应用名与版本
 */
@ContentView(R.layout.activity_text)
public class AboutActivity extends BaseActivity {

    @ViewInject(R.id.content)
    private TextView content;

    @Override
    protected void initView() {
        initToolbar("关于我们");
        // Builds two lines: the app_name string, then the version label followed by whatever
        // MyApplication.getVersionName returns.
        content.setText(getString(R.string.app_name) + "\n版本号：" + MyApplication.getVersionName(this));
    }

    @Override
    protected void initListener() {
    }
}
