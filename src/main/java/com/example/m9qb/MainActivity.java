/*
 * Main screen with six bottom tabs. initView builds one tab view and one fragment per title, and a
 * tab click both swaps the visible fragment and recolors the tab bar. A fragment is added the
 * first time its tab is shown and is hidden, not removed, afterwards, so it keeps its state. The
 * unread count for the My page is fetched with a signed post and comes back through a handler that
 * holds the activity weakly.
 */
package com.example.m9qb;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.m9qb.main.cfd.fragment.WealthFragment;
import com.example.m9qb.main.loan.fragment.LoanFragment;
import com.example.m9qb.main.my.fragment.MyFragment;
import com.example.m9qb.main.registered.fragment.RegisteredFragment2;
import com.example.m9qb.net.CallUrls;
import com.example.m9qb.net.Http;
import com.example.m9qb.util.config.SystemParams;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 主页：底部六个标签，0 首页、1 热门、2 申请、3 攻略、4 资讯、5 我的
 */
@ContentView(R.layout.activity_main)
public class MainActivity extends BaseActivity {

    /**
     * TITLES, ICONS, ICONS_SELECTED and the fragments array are parallel by index and must stay
     * the same length, six.
     */
    private static final String[] TITLES = {"首页", "热门", "申请", "攻略", "资讯", "我的"};
    private static final int[] ICONS = {R.drawable.tab_0_normal, R.drawable.tab_1_normal, R.drawable.tab_2_normal,
            R.drawable.tab_3_normal, R.drawable.tab_4_normal, R.drawable.tab_5_normal};
    private static final int[] ICONS_SELECTED = {R.drawable.tab_0_selected, R.drawable.tab_1_selected, R.drawable.tab_2_selected,
            R.drawable.tab_3_selected, R.drawable.tab_4_selected, R.drawable.tab_5_selected};

    @ViewInject(R.id.tab_bar)
    private LinearLayout tab_bar;

    private final ImageView[] icons = new ImageView[TITLES.length];
    private final TextView[] texts = new TextView[TITLES.length];
    private Fragment[] fragments;
    /**
     * Kept in its own field so onResume and the handler can reach the My page without indexing
     * fragments.
     */
    private MyFragment myFragment;
    /**
     * Holds the activity only weakly, so a late response does not keep a finished activity alive.
     */
    private Handler handler = new MyHandler(this);

    @Override
    protected void initView() {
        myFragment = new MyFragment();
        fragments = new Fragment[]{WealthFragment.newInstance(0), new LoanFragment(), new RegisteredFragment2(),
                WealthFragment.newInstance(3), WealthFragment.newInstance(4), myFragment};
        for (int i = 0; i < TITLES.length; i++) {
            View tab = getLayoutInflater().inflate(R.layout.item_tab, tab_bar, false);
            icons[i] = tab.findViewById(R.id.tab_icon);
            texts[i] = tab.findViewById(R.id.tab_text);
            texts[i].setText(TITLES[i]);
            // Copied into a final local because the anonymous listener cannot capture the loop
            // variable.
            final int index = i;
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    initFragments(index);
                    setImageAndTextColor(index);
                }
            });
            tab_bar.addView(tab);
        }
        initFragments(0);
        setImageAndTextColor(0);
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 从登录、消息等页面返回时刷新“我的”页的未读数
        if (myFragment.getView() != null) {
            updateMsgState();
        }
    }

    /**
     * 显示第 index 个标签的页面，隐藏其余页面
     */
    public void initFragments(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Example with index 2 after tabs 0 and 1 were visited: 0 and 1 are hidden, 2 is added,
        // and 3 to 5 are skipped because they were never added.
        for (int i = 0; i < fragments.length; i++) {
            if (i == index) {
                // isAdded chooses between show and add, because adding a fragment twice throws.
                if (fragments[i].isAdded()) {
                    transaction.show(fragments[i]);
                } else {
                    transaction.add(R.id.content, fragments[i]);
                }
            } else if (fragments[i].isAdded()) {
                transaction.hide(fragments[i]);
            }
        }
        // Runs the transaction at once and does not throw if the activity's state has already been
        // saved.
        transaction.commitNowAllowingStateLoss();
    }

    /**
     * 高亮第 index 个标签的图标和文字
     */
    public void setImageAndTextColor(int index) {
        for (int i = 0; i < TITLES.length; i++) {
            icons[i].setImageResource(i == index ? ICONS_SELECTED[i] : ICONS[i]);
            texts[i].setTextColor(ContextCompat.getColor(this, i == index ? R.color.tab_selected : R.color.tab_normal));
        }
    }

    /**
     * 切换到热门
     */
    public void setfragment() {
        initFragments(1);
        setImageAndTextColor(1);
    }

    /**
     * 把未读消息数交给“我的”页，未登录为 "0"
     */
    public void updateMsgState() {
        // A logged-out user gets 0 locally, with no request.
        if (!SystemParams.getInstance().isLoginiIn()) {
            myFragment.updateMsg("0");
            return;
        }
        String memberId = SystemParams.getInstance().getString("userID");
        Map<String, String> map = new HashMap<>();
        map.put("member_id", memberId);
        // sign is Http.md5_encrypt over member_id, the ID, then Http.getServce for the service
        // name; for ID 42 the input starts with member_id42.
        map.put("sign", Http.md5_encrypt("member_id" + memberId + Http.getServce("Member.getUnreadNum")));
        // The last argument, 1, matches the only what value the handler accepts, and the handler
        // casts the result to BaseData.
        Http.post(this, CallUrls.MSGNUM, map, handler, BaseData.class, 1);
    }

    private static class MyHandler extends Handler {
        private WeakReference<Activity> weakReference = null;

        public MyHandler(Activity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MainActivity activity = (MainActivity) weakReference.get();
            // Drops the message once the activity is gone, or when it has no result object.
            if (activity != null && msg.what == 1 && msg.obj != null) {
                BaseData bean = (BaseData) msg.obj;
                // Only ret 200 updates the count; any other result is ignored without a message.
                if (bean.getRet() == 200) {
                    activity.myFragment.updateMsg(bean.getData());
                }
            }
        }
    }
}
