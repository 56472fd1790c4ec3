/*
 * Base for the app's activities. onCreate lets xUtils set the content view and fill the annotated
 * fields, then calls the subclass's initView and initListener in that order, so a listener can use
 * objects built in initView. initToolbar and Toast are helpers that subclasses call from those
 * hooks.
 */
package com.example.m9qb;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.example.m9qb.util.UIUtils;

import org.xutils.x;

/**
 * 注入 xUtils 视图（@ContentView、@ViewInject）后依次调用 initView、initListener
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initView, which reads the injected fields.
        x.view().inject(this);
        initView();
        initListener();
    }

    protected abstract void initView();

    protected abstract void initListener();

    /**
     * 布局中 id 为 toolbar 的标题栏：设置标题，返回键关闭页面
     */
    protected void initToolbar(CharSequence title) {
        // Needs a view with id toolbar in the injected layout, so call this from initView or
        // later.
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void Toast(String text) {
        UIUtils.showToast(text);
    }
}
