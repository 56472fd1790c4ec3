/*
 * Checks the main screen's tab bar, the Http request helper and the SystemParams login store in
 * the app that AppTest sets up. After each tab switch it checks two things: which fragment is
 * shown, and that only the matching one of the six tab_bar entries has the selected text colour.
 * The Http test sends two posts to one main-looper Handler and waits for both answers, which may
 * arrive in either order.
 */
package com.example.m9qb;

import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.m9qb.main.cfd.fragment.WealthFragment;
import com.example.m9qb.main.loan.fragment.LoanFragment;
import com.example.m9qb.main.my.fragment.MyFragment;
import com.example.m9qb.net.CallUrls;
import com.example.m9qb.net.Http;
import com.example.m9qb.util.config.SystemParams;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class MainActivityTest extends AppTest {

    /**
     * Walks every child of tab_bar. It requires the selected colour at index and the normal colour
     * at all others, so a highlight left on an earlier tab also fails.
     */
    private static void assertHighlighted(MainActivity activity, int index) {
        LinearLayout tabs = activity.findViewById(R.id.tab_bar);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            TextView text = tabs.getChildAt(i).findViewById(R.id.tab_text);
            int color = ContextCompat.getColor(activity, i == index ? R.color.tab_selected : R.color.tab_normal);
            assertEquals(color, text.getCurrentTextColor());
        }
    }

    @Test
    public void tabsSwitchTheShownFragmentAndTheHighlight() {
        MainActivity activity = launch();
        assertEquals(6, ((LinearLayout) activity.findViewById(R.id.tab_bar)).getChildCount());
        assertTrue(shownTab(activity) instanceof WealthFragment);
        assertHighlighted(activity, 0);

        click(activity.findViewById(R.id.tab_bar), "我的");
        assertTrue(shownTab(activity) instanceof MyFragment);
        assertHighlighted(activity, 5);

        // Both calls are needed. The test expects initFragments(3) to put on screen a fragment
        // whose "tab" argument is 3, and setImageAndTextColor(3) to move the highlight to the
        // fourth entry.
        activity.initFragments(3);
        activity.setImageAndTextColor(3);
        assertEquals(3, shownTab(activity).getArguments().getInt("tab"));
        assertHighlighted(activity, 3);

        activity.setfragment();
        assertTrue(shownTab(activity) instanceof LoanFragment);
        assertHighlighted(activity, 1);
    }

    @Test
    public void httpHandsTheParsedAnswerOrNullToTheHandler() {
        List<Message> answers = new ArrayList<>();
        Handler handler = new Handler(getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The Looper recycles a Message once handleMessage returns, so a copy is kept for
                // the checks made later.
                answers.add(Message.obtain(msg));
            }
        };
        Http.post(null, CallUrls.MSGNUM, Collections.singletonMap("member_id", 1), handler, BaseData.class, 7);
        // No answer is expected from port 1 of localhost, so this post must fail and reach the
        // handler with a null obj.
        Http.post(null, "http://127.0.0.1:1/", Collections.emptyMap(), handler, BaseData.class, 8);
        idleUntil(() -> answers.size() == 2);
        // Each post carries its own what, 7 or 8, which tells the two answers apart whatever order
        // they arrived in.
        Message ok = answers.get(0).what == 7 ? answers.get(0) : answers.get(1);
        assertEquals(200, ((BaseData) ok.obj).getRet());
        assertEquals("2", ((BaseData) ok.obj).getData());
        assertNull((answers.get(0) == ok ? answers.get(1) : answers.get(0)).obj);

        assertEquals("900150983cd24fb0d6963f7d28e17f72", Http.md5_encrypt("abc"));
        assertEquals("serviceApply.getBasicConfigYOUR_APP_SECRET", Http.getServce("Apply.getBasicConfig"));
    }

    @Test
    public void systemParamsKeepsTheLogin() {
        SystemParams params = SystemParams.getInstance();
        assertFalse(params.isLoginiIn());
        params.setUserInfo("7", "13900000000");
        assertTrue(params.isLoginiIn());
        assertEquals("13900000000", params.getString("phoneNum"));
        // Empty id and phone count as logged out. getString with a default gives that default for
        // a key never stored.
        params.setUserInfo("", "");
        assertFalse(params.isLoginiIn());
        assertEquals("0", params.getString("missing", "0"));
    }
}
