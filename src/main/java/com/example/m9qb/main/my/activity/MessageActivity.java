/*
 * Review-progress screen. On creation it posts a signed request for the stored member's messages.
 * The weakly bound handler passes a successful MessageBean list to setMessages, which binds the
 * rows with a SimpleAdapter and sets an empty view; any other reply code shows the server message.
 */
package com.example.m9qb.main.my.activity;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.example.m9qb.BaseActivity;
import com.example.m9qb.R;
import com.example.m9qb.main.my.bean.MessageBean;
import com.example.m9qb.net.CallUrls;
import com.example.m9qb.net.Http;
import com.example.m9qb.util.config.SystemParams;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 审核进度：登录会员的消息，打开即为已读
 */
@ContentView(R.layout.activity_message)
public class MessageActivity extends BaseActivity {

    @ViewInject(R.id.list)
    private ListView listView;
    @ViewInject(R.id.empty)
    private TextView empty;

    private Handler handler = new MyHandler(this);

    @Override
    protected void initView() {
        initToolbar("审核进度");
        String memberId = SystemParams.getInstance().getString("userID");
        Map<String, String> map = new HashMap<>();
        map.put("member_id", memberId);
        // Signature covers member_id, then the Member.getMessages service name and key, matching
        // CallUrls.MESSAGES.
        map.put("sign", Http.md5_encrypt("member_id" + memberId + Http.getServce("Member.getMessages")));
        // Sent from initView, so the list is requested again each time the screen is created.
        Http.post(this, CallUrls.MESSAGES, map, handler, MessageBean.class, 1);
    }

    @Override
    protected void initListener() {
    }

    /**
     * Copies each message into a row map keyed title, content and time. The SimpleAdapter uses
     * these same keys to find values for its views.
     */
    private void setMessages(List<MessageBean.DataBean> messages) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (MessageBean.DataBean message : messages) {
            Map<String, String> row = new HashMap<>();
            row.put("title", message.getTitle());
            row.put("content", message.getContent());
            row.put("time", message.getTime());
            rows.add(row);
        }
        // The key array and id array pair up by position: title to R.id.title, content to
        // R.id.content, time to R.id.time. Both arrays must keep the same order and length.
        listView.setAdapter(new SimpleAdapter(this, rows, R.layout.item_message,
                new String[]{"title", "content", "time"}, new int[]{R.id.title, R.id.content, R.id.time}));
        // With zero rows, the ListView hides itself and shows the empty text view.
        listView.setEmptyView(empty);
    }

    private static class MyHandler extends Handler {
        private WeakReference<Activity> weakReference = null;

        public MyHandler(Activity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MessageActivity activity = (MessageActivity) weakReference.get();
            // A null obj (failed request or parse) is ignored, so the list stays unset.
            if (activity != null && msg.obj != null) {
                MessageBean bean = (MessageBean) msg.obj;
                if (bean.getRet() == 200) {
                    activity.setMessages(bean.getData());
                } else {
                    activity.Toast(bean.getMsg());
                }
            }
        }
    }
}
