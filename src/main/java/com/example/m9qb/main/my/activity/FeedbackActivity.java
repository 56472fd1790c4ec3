/*
 * Feedback form. On a send tap it checks the input, builds a signed form with the text and the
 * stored member id, and posts it through Http. A static, weakly bound handler receives the parsed
 * BaseData2 on the main thread, shows the server message, and closes the screen only on success.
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
import com.example.m9qb.BaseData2;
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
 * 意见反馈
 */
@ContentView(R.layout.activity_feedback)
public class FeedbackActivity extends BaseActivity {

    @ViewInject(R.id.content)
    private EditText content;
    @ViewInject(R.id.send)
    private TextView send;

    /**
     * Created with the activity and passed to every post, so each reply comes back through
     * MyHandler.
     */
    private Handler handler = new MyHandler(this);

    @Override
    protected void initView() {
        initToolbar("意见反馈");
    }

    @Override
    protected void initListener() {
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = content.getText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    Toast("请输入反馈内容");
                    return;
                }
                // Falls back to "0" when no userID is saved, so feedback can still be sent before
                // login.
                String memberId = SystemParams.getInstance().getString("userID", "0");
                Map<String, String> map = new HashMap<>();
                map.put("content", text);
                map.put("member_id", memberId);
                // The signature is the MD5 of the field names and values in a fixed order
                // (content, then member_id), followed by the service name and key from
                // Http.getServce. Reordering or adding fields changes the hash.
                map.put("sign", Http.md5_encrypt("content" + text + "member_id" + memberId + Http.getServce("Member.feedback")));
                Http.post(FeedbackActivity.this, CallUrls.FEEDBACK, map, handler, BaseData2.class, 1);
            }
        });
    }

    /**
     * Static, holding only a weak reference, so a reply that arrives late does not keep a finished
     * activity alive.
     */
    private static class MyHandler extends Handler {
        private WeakReference<Activity> weakReference = null;

        public MyHandler(Activity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            FeedbackActivity activity = (FeedbackActivity) weakReference.get();
            // A null obj means the request or parsing failed. In that case nothing is shown and
            // the screen stays open.
            if (activity != null && msg.obj != null) {
                BaseData2 bean = (BaseData2) msg.obj;
                activity.Toast(bean.getMsg());
                // Only ret 200 closes the screen. On any other code the user sees the message and
                // can resend.
                if (bean.getRet() == 200) {
                    activity.finish();
                }
            }
        }
    }
}
