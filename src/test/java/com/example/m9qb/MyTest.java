/*
 * Tests the "我的" tab and the screens it opens: login by SMS code, logout, the unread badge and
 * message list, feedback, the information pages and the update check. Most tests begin with my(),
 * which launches MainActivity, keeps it in the activity field and returns the tab's view.
 * started(activity, ...) and checkUpdate rely on that field, so my() must run first. Answers
 * arrive asynchronously, so results are awaited with idleUntil instead of being checked right
 * after a click.
 */
package com.example.m9qb;

import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.m9qb.main.my.activity.AboutActivity;
import com.example.m9qb.main.my.activity.CommonProblemActivity;
import com.example.m9qb.main.my.activity.CooperationActivity;
import com.example.m9qb.main.my.activity.FeedbackActivity;
import com.example.m9qb.main.my.activity.LoginActivity;
import com.example.m9qb.main.my.activity.MessageActivity;
import com.example.m9qb.main.my.fragment.MyFragment;
import com.example.m9qb.util.config.SystemParams;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyTest extends AppTest {

    /**
     * Set only by my(), so it is null until then. It is replaced when a test calls my() a second
     * time.
     */
    private MainActivity activity;

    private View my() {
        activity = launch();
        click(activity.findViewById(R.id.tab_bar), "我的");
        return shownTab(activity).getView();
    }


    /**
     * Clicks a button of the most recent dialog, then runs the main looper until idle, so work the
     * click posted has happened before the next assertion.
     */
    private static void answerDialog(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void loginShowsThePhoneAndLogoutReturnsToPleaseLogin() {
        View my = my();
        assertEquals("请登录", text(my, R.id.login));
        my.findViewById(R.id.loginIn).performClick();
        LoginActivity login = start(LoginActivity.class, started(activity, LoginActivity.class));
        // With an empty phone field, login must be refused with the toast at once, with no wait,
        // so this check happens inside the app.
        login.findViewById(R.id.login).performClick();
        assertEquals("请输入手机号", toast());
        ((EditText) login.findViewById(R.id.phone)).setText("13912345678");
        login.findViewById(R.id.send_code).performClick();
        // The code is read back from the server rather than guessed, so the test waits until one
        // is stored for this phone.
        idleUntil(() -> server.lastCode("13912345678") != null);
        ((EditText) login.findViewById(R.id.code)).setText("x");
        login.findViewById(R.id.login).performClick();
        idleUntil(() -> "验证码错误".equals(toast()));
        ((EditText) login.findViewById(R.id.code)).setText(server.lastCode("13912345678"));
        login.findViewById(R.id.login).performClick();
        idleUntil(login::isFinishing);
        assertEquals(LoginActivity.RESULT_OK, shadowOf(login).getResultCode());

        // The tab is checked only after the main activity is paused and resumed, so the new login
        // must show by the time onResume has run.
        main.pause().resume();
        assertEquals("13912345678", text(my, R.id.login));
        my.findViewById(R.id.login_out).performClick();
        // Logout asks for confirmation. Only after the positive button does the tab return to
        // "请登录" and hide the logout entry.
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals("请登录", text(my, R.id.login));
        assertEquals(View.GONE, my.findViewById(R.id.login_out).getVisibility());
    }

    @Test
    public void reviewProgressShowsTheMessagesAndClearsTheBadge() {
        View loggedOut = my();
        loggedOut.findViewById(R.id.shjdcx).performClick();
        started(activity, LoginActivity.class);

        SystemParams.getInstance().setUserInfo("1", "13800000000");
        View my = my();
        TextView badge = my.findViewById(R.id.msg_sum);
        idleUntil(() -> badge.getVisibility() == View.VISIBLE && "2".equals(badge.getText().toString()));
        my.findViewById(R.id.shjdcx).performClick();
        MessageActivity messages = start(MessageActivity.class, started(activity, MessageActivity.class));
        ListView list = messages.findViewById(R.id.list);
        idleUntil(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        // In StandInServer, Member.getMessages marks each message it returns as read. That is why
        // the unread count is expected to drop to 0, and the badge to hide, after this resume.
        main.pause().resume();
        idleUntil(() -> badge.getVisibility() == View.GONE);

        SystemParams.getInstance().setUserInfo("9", "13700000000");
        // Member 9 is expected to have no messages, so the list must show its empty view.
        // MessageActivity is started directly, with no intent.
        MessageActivity none = start(MessageActivity.class, null);
        idleUntil(() -> none.findViewById(R.id.empty).getVisibility() == View.VISIBLE);
    }

    @Test
    public void badgeShowsTheCountUpTo99() {
        my();
        MyFragment fragment = (MyFragment) shownTab(activity);
        TextView badge = fragment.getView().findViewById(R.id.msg_sum);
        fragment.updateMsg("7");
        assertEquals("7", badge.getText().toString());
        // Counts above 99 are shown as "99+". A count of 0 hides the badge instead of showing 0.
        fragment.updateMsg("100");
        assertEquals("99+", badge.getText().toString());
        fragment.updateMsg("0");
        assertEquals(View.GONE, badge.getVisibility());
    }

    @Test
    public void feedbackIsSentAndEmptyTextRefused() {
        my().findViewById(R.id.feedback).performClick();
        FeedbackActivity feedback = start(FeedbackActivity.class, started(activity, FeedbackActivity.class));
        feedback.findViewById(R.id.send).performClick();
        assertEquals("请输入反馈内容", toast());
        ((EditText) feedback.findViewById(R.id.content)).setText("希望增加更多产品");
        feedback.findViewById(R.id.send).performClick();
        idleUntil(feedback::isFinishing);
        assertEquals("反馈成功", toast());
    }

    @Test
    public void informationScreensShowTheirContent() {
        View my = my();
        assertEquals("1.0", text(my, R.id.tv_version_name));
        my.findViewById(R.id.commonProblem).performClick();
        CommonProblemActivity problems = start(CommonProblemActivity.class, started(activity, CommonProblemActivity.class));
        assertTrue(text(problems, R.id.content).startsWith("问：申请贷款需要什么条件？\n答："));
        my.findViewById(R.id.gywm).performClick();
        AboutActivity about = start(AboutActivity.class, started(activity, AboutActivity.class));
        assertEquals("借条\n版本号：1.0", text(about, R.id.content));
        my.findViewById(R.id.swhz).performClick();
        CooperationActivity cooperation = start(CooperationActivity.class, started(activity, CooperationActivity.class));
        assertEquals(cooperation.getString(R.string.cooperation), text(cooperation, R.id.content));
    }

    /**
     * Sets the versionCode reported for the app's own package and clears the last dialog, so the
     * idleUntil calls after it can only see a dialog opened by this check. Then it taps the update
     * entry.
     */
    private void checkUpdate(int versionCode) {
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).versionCode = versionCode;
        ShadowDialog.reset();
        activity.findViewById(R.id.jcgx).performClick();
    }

    @Test
    public void updateCheckAnswersLatestOptionalOrForced() {
        my();
        // Product.upgrade on the server answers 2 below lowest, 1 below latest and 0 otherwise.
        // The results here are 3 up to date, 2 optional and 1 forced. If the app sends its
        // versionCode as version, these fit data with lowest 2 and latest 3.
        checkUpdate(3);
        idleUntil(() -> "已经是最新版本".equals(toast()));

        PackageInfo downloads = new PackageInfo();
        downloads.packageName = "com.android.providers.downloads";
        shadowOf(activity.getPackageManager()).installPackage(downloads);
        // With the system download provider disabled, accepting the update must open an
        // application details settings screen instead of downloading.
        activity.getPackageManager().setApplicationEnabledSetting(downloads.packageName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
        checkUpdate(2);
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity.getApplication()).getNextStartedActivity().getAction());
        activity.getPackageManager().setApplicationEnabledSetting(downloads.packageName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, 0);
        checkUpdate(2);
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(manager).getRequestCount());
        checkUpdate(2);
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        answerDialog(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());

        // Declining the optional offer above left the app running. Declining this forced one must
        // finish the activity.
        checkUpdate(1);
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        answerDialog(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());

        // The check is started and the activity destroyed inside whileServerWaits. Afterwards, no
        // dialog may have been shown for the late answer.
        whileServerWaits(() -> {
            checkUpdate(1);
            main.pause().stop().destroy();
        });
        assertNull(ShadowDialog.getLatestDialog());
    }
}
