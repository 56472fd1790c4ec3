/*
 * Phone and verification-code login. Two buttons send signed form posts through Http to one
 * handler, and the message what value (SEND_CODE or LOGIN) tells the replies apart. A successful
 * login stores the returned user data with the phone number, then returns RESULT_OK to the caller
 * and finishes.
 */
package com.example.m9qb.main.my.activity;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.m9qb.BaseActivity;
import com.example.m9qb.BaseData;
import com.example.m9qb.R;
import com.example.m9qb.net.CallUrls;
import com.example.m9qb.net.Http;
import com.example.m9qb.util.config.SystemParams;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 手机号 + 验证码登录
 */
@ContentView(R.layout.activity_login)
public class LoginActivity extends BaseActivity {

    /**
     * These message what codes are passed to Http.post and come back in msg.what, so the one
     * handler can tell which request replied.
     */
    private static final int SEND_CODE = 1;
    private static final int LOGIN = 2;

    @ViewInject(R.id.phone)
    private EditText phone;
    @ViewInject(R.id.code)
    private EditText code;
    @ViewInject(R.id.send_code)
    private TextView send_code;
    @ViewInject(R.id.login)
    private TextView login;

    /**
     * Set only when a login request is sent, so the number saved on success is the one that was
     * submitted, even if the field is edited while the request is pending.
     */
    private String phoneNum = "";
    private Handler handler = new MyHandler(this);

    @Override
    protected void initView() {
        initToolbar("登录");
    }

    @Override
    protected void initListener() {
        send_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phones = phone.getText().toString().trim();
                if (TextUtils.isEmpty(phones)) {
                    Toast("请输入手机号");
                    return;
                }
                Map<String, String> map = new HashMap<>();
                map.put("phone", phones);
                // Signs the phone with the Member.sendCode service name and key. The same service
                // name is at the end of CallUrls.SENDCODE.
                map.put("sign", Http.md5_encrypt("phone" + phones + Http.getServce("Member.sendCode")));
                Http.post(LoginActivity.this, CallUrls.SENDCODE, map, handler, BaseData.class, SEND_CODE);
            }
        });
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phones = phone.getText().toString().trim();
                String codes = code.getText().toString().trim();
                if (TextUtils.isEmpty(phones)) {
                    Toast("请输入手机号");
                } else if (TextUtils.isEmpty(codes)) {
                    Toast("请输入验证码");
                } else {
                    // Captured before posting because the handler reads it later, after the reply
                    // arrives.
                    phoneNum = phones;
                    Map<String, String> map = new HashMap<>();
                    map.put("code", codes);
                    map.put("phone", phones);
                    // Sign order is code then phone, then service and key. The map's order does
                    // not matter, but this concatenation order does.
                    map.put("sign", Http.md5_encrypt("code" + codes + "phone" + phones + Http.getServce("Member.login")));
                    Http.post(LoginActivity.this, CallUrls.LOGIN, map, handler, BaseData.class, LOGIN);
                }
            }
        });
    }

    private static class MyHandler extends Handler {
        private WeakReference<Activity> weakReference = null;

        public MyHandler(Activity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The weak reference is null once the activity has been collected, so late replies are
            // dropped.
            LoginActivity activity = (LoginActivity) weakReference.get();
            if (activity == null) {
                return;
            }
            // A null obj comes from either request failing or its JSON failing to parse. Both
            // cases show the same network error toast.
            if (msg.obj == null) {
                activity.Toast("网络错误，请稍后再试");
                return;
            }
            BaseData bean = (BaseData) msg.obj;
            // Only a LOGIN reply with ret 200 logs the user in. A successful SEND_CODE reply falls
            // through to the else branch and just shows the server message.
            if (msg.what == LOGIN && bean.getRet() == 200) {
                // Stores the reply's data together with the phone captured when the request was
                // sent.
                SystemParams.getInstance().setUserInfo(bean.getData(), activity.phoneNum);
                // Lets a caller that started this screen for a result see that login succeeded.
                activity.setResult(RESULT_OK);
                activity.finish();
            } else {
                activity.Toast(bean.getMsg());
            }
        }
    }
}
