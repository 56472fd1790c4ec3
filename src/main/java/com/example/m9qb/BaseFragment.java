/*
 * Base for the app's fragments. onCreateView inflates the subclass's layout without attaching it,
 * passes the new view to initView, then calls initListener and returns the view.
 */
package com.example.m9qb;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.m9qb.util.UIUtils;

/**
 * 加载 getLayoutID() 的布局后依次调用 initView、initListener
 */
public abstract class BaseFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutID(), container, false);
        // The view is passed in because getView() stays null until onCreateView returns.
        initView(view);
        initListener();
        return view;
    }

    protected abstract int getLayoutID();

    protected abstract void initView(View view);

    protected abstract void initListener();

    public void Toast(String text) {
        UIUtils.showToast(text);
    }
}
