/*
 * Builds the user's personal screen. It binds views, switches them between logged-in and
 * logged-out states from SystemParams on every resume, sends row taps to other activities, and
 * runs an upgrade check. The check posts a signed request through Http with the fragment's
 * handler. The static MyHandler receives the parsed UpdataAPKBean on message code 1 and calls back
 * into the fragment to show an update dialog or a toast. Logout clears stored SystemParams values
 * and resets the same views that onResume sets. Several places cast the host activity to
 * MainActivity, so the fragment depends on being hosted there.
 */
package com.example.m9qb.main.my.fragment;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.m9qb.BaseFragment;
import com.example.m9qb.MainActivity;
import com.example.m9qb.MyApplication;
import com.example.m9qb.R;
import com.example.m9qb.main.my.activity.AboutActivity;
import com.example.m9qb.main.my.activity.CommonProblemActivity;
import com.example.m9qb.main.my.activity.CooperationActivity;
import com.example.m9qb.main.my.activity.FeedbackActivity;
import com.example.m9qb.main.my.activity.LoginActivity;
import com.example.m9qb.main.my.activity.MessageActivity;
import com.example.m9qb.main.registered.activity.PersonalInformationActivity;
import com.example.m9qb.main.registered.bean.UpdataAPKBean;
import com.example.m9qb.net.CallUrls;
import com.example.m9qb.net.Http;
import com.example.m9qb.util.config.SystemParams;
import com.example.m9qb.util.download.DownLoadUtils;
import com.example.m9qb.util.download.DownloadApk;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 我的界面
 */
public class MyFragment extends BaseFragment {

    /**
     * These views are assigned from the layout in initView. onResume, the logout dialog and
     * updateMsg all dereference them, so they must be bound before any of those run.
     */
    private TextView login, login_out, msg_sum;
    private RelativeLayout commonProblem, feedBack, gywm, swhz, jcgx, loginIn, shjdcx;
    private TextView tv_version_name;
    private ImageView mores;
    /**
     * Built around this fragment and handed to Http.post in requstData, so the upgrade reply is
     * delivered here.
     */
    private Handler handler = new MyHandler(this);

    @Override
    public void onResume() {
        super.onResume();
        // The three views always change together. When logged in, mores is hidden, the stored
        // phoneNum is shown and the logout button appears. When logged out, the reverse happens
        // with the login prompt text. The logout dialog repeats the logged-out branch directly.
        if (SystemParams.getInstance().isLoginiIn()) {
            mores.setVisibility(View.GONE);
            String data = SystemParams.getInstance().getString("phoneNum");
            login.setText(data);
            login_out.setVisibility(View.VISIBLE);
        } else {
            mores.setVisibility(View.VISIBLE);
            login.setText("请登录");
            login_out.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayoutID() {
        return R.layout.fragment_my;
    }

    @Override
    protected void initView(View view) {
        login = view.findViewById(R.id.login);
        commonProblem = view.findViewById(R.id.commonProblem);
        feedBack = view.findViewById(R.id.feedback);
        loginIn = view.findViewById(R.id.loginIn);
        gywm = view.findViewById(R.id.gywm);
        swhz = view.findViewById(R.id.swhz);
        jcgx = view.findViewById(R.id.jcgx);
        login_out = view.findViewById(R.id.login_out);
        mores = view.findViewById(R.id.mores);
        msg_sum = view.findViewById(R.id.msg_sum);
        shjdcx = view.findViewById(R.id.shjdcx);
        ((MainActivity) getActivity()).updateMsgState();
        tv_version_name = view.findViewById(R.id.tv_version_name);
        tv_version_name.setText(MyApplication.getVersionName(getActivity()));
    }

    @Override
    protected void initListener() {
        loginIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The login screen opens only when the user is logged out. After it closes,
                // onResume runs again and refreshes the views from SystemParams.
                if (!SystemParams.getInstance().isLoginiIn()) {
                    startActivityForResult(new Intent(getActivity(), LoginActivity.class), 16);
                }
            }
        });
        shjdcx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged-in users go to MessageActivity with an "activity" extra whose value is
                // the same string. Everyone else goes to login through a plain startActivity,
                // unlike the loginIn row, which asks for a result.
                if (SystemParams.getInstance().isLoginiIn()) {
                    Intent intent = new Intent(getActivity(), MessageActivity.class);
                    intent.putExtra("activity", "activity");
                    startActivity(intent);
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
            }
        });

        commonProblem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), CommonProblemActivity.class));
            }
        });

        feedBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), FeedbackActivity.class));
            }
        });

        gywm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), AboutActivity.class));
            }
        });

        swhz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), CooperationActivity.class));
            }
        });

        jcgx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap issues a fresh upgrade request, with no guard against repeated taps.
                requstData();
            }
        });
        login_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logout happens only after the user confirms it in the dialog.
                initLoginOutDialog();
            }
        });
    }

    /**
     * 升级请求接口
     */
    private void requstData() {
        // The parameters are the channel, package id and version code, plus a sign value computed
        // from the same values.
        Map<String, Object> map = new HashMap<>();
        map.put("channel_id", MyApplication.getChannelID());
        // The signed string joins each parameter name with its value in key order channel_id,
        // product_id, version. It inserts Http.getServce2("Product.upgrade") before version and
        // appends Http.getKey(), then hashes the result with Http.md5_encrypt. Reordering the
        // pieces changes the digest.
        String encryption = "channel_id" + MyApplication.getChannelID() + "product_id" + MyApplication.getAppPackageID() + Http.getServce2("Product.upgrade") + "version" + MyApplication.getVersionCode() + Http.getKey();
        map.put("product_id", MyApplication.getAppPackageID());
        map.put("version", MyApplication.getVersionCode());
        map.put("sign", Http.md5_encrypt(encryption));
        // The trailing 1 matches the only case handled in MyHandler.handleMessage, which casts
        // msg.obj to UpdataAPKBean, the class passed here.
        Http.post(getActivity(), CallUrls.UPGRADE, map, handler, UpdataAPKBean.class, 1);
    }

    /**
     * Being static, the class holds no implicit reference to the fragment. The fragment is reached
     * only through the weak reference, so a pending reply does not keep a closed fragment alive.
     */
    private static class MyHandler extends Handler {
        private WeakReference<Fragment> weakReference = null;

        public MyHandler(Fragment fragment) {
            weakReference = new WeakReference<Fragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The cast assumes the referent is a MyFragment, as the field initializer in
            // MyFragment guarantees.
            MyFragment fragment = (MyFragment) weakReference.get();
            // the reply may come after the user has left: the fragment is collected or detached
            if (fragment == null || fragment.getActivity() == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    // The parsed bean arrives in msg.obj. If it is missing, handling ends with no
                    // dialog and no toast.
                    if (msg == null || msg.obj == null) {
                        return;
                    }
                    UpdataAPKBean bean = (UpdataAPKBean) msg.obj;
                    if (bean != null) {
                        // is_update selects the outcome. Values 1 and 2 both show the update
                        // dialog and differ only in the forced flag. Value 0 shows the up-to-date
                        // toast, and any other value does nothing.
                        if (bean.getData().getIs_update() == 1) {//可升级不强制升级
                            TextView textView = new TextView(fragment.getActivity());
                            // Each prompt line gets a trailing newline and the joined text is
                            // trimmed. For example, prompts a and b become "a\nb\n" and then
                            // "a\nb".
                            for (int i = 0; i < bean.getData().getPrompt().size(); i++) {
                                textView.append(bean.getData().getPrompt().get(i) + "\n");
                            }
                            fragment.initDialog(textView.getText().toString().trim(), bean.getData().getUpdate_url(), false);
                        } else if (bean.getData().getIs_update() == 2) {//可升级强制升级
                            TextView textView = new TextView(fragment.getActivity());
                            for (int i = 0; i < bean.getData().getPrompt().size(); i++) {
                                textView.append(bean.getData().getPrompt().get(i) + "\n");
                            }
                            fragment.initDialog(textView.getText().toString().trim(), bean.getData().getUpdate_url(), true);
                        } else if (bean.getData().getIs_update() == 0) {//不可升级
                            fragment.Toast("已经是最新版本");
                        }
                    }
                    break;
            }
        }
    }


    /**
     * trim is the dialog text, update_url is the download address, and is_true marks a forced
     * update.
     */
    private void initDialog(String trim, final String update_url, final boolean is_true) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Because the dialog is not cancelable, back presses and outside taps cannot dismiss it,
        // and the user must pick a button.
        builder.setCancelable(false);
        builder.setTitle("版本更新");
        builder.setMessage(trim);
        // For a forced update, cancelling finishes the host activity instead of only closing the
        // dialog.
        if (is_true) {
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    getActivity().finish();
                }
            });
        } else {
            builder.setNegativeButton("取消", null);
        }

        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // If DownLoadUtils reports it can download, DownloadApk fetches the file from
                // update_url. Otherwise skipToDownloadManager is called. Both use the application
                // context.
                if (DownLoadUtils.getInstance(getActivity().getApplicationContext()).canDownload()) {
                    DownloadApk.downloadApk(getActivity().getApplicationContext(), update_url, "借条更新", "借条");
                } else {
                    DownLoadUtils.getInstance(getActivity().getApplicationContext()).skipToDownloadManager();
                }
            }
        });
        builder.show();
    }

    /**
     * 客服热线
     */
    private void initDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("客服热线");
        builder.setMessage("是否确定拨打  000-00000000  客服热线");
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // ACTION_CALL dials directly and needs CALL_PHONE, which is checked at tap time.
                // Without the permission only a toast appears, and no permission request is made.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:000 0000 000"));
                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE)
                        != PackageManager.PERMISSION_GRANTED) {
                    Toast("需要授予拨打电话的权限");
                } else {
                    startActivity(intent);
                }
            }
        });
        builder.show();
    }

    /**
     * 注销
     */
    private void initLoginOutDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("温馨提示");
        builder.setMessage("您确定退出登录吗？");
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Stored user info and the isID, isMsg and startData keys are cleared by writing
                // empty strings. The views are then reset to the logged-out state onResume would
                // set, and MainActivity is asked to refresh its message state.
                login_out.setVisibility(View.GONE);
                SystemParams.getInstance().setUserInfo("", "");
                SystemParams.getInstance().setString("isID", "");
                SystemParams.getInstance().setString("isMsg", "");
                SystemParams.getInstance().setString("startData", "");
                login.setText("请登录");
                mores.setVisibility(View.VISIBLE);
                ((MainActivity) getActivity()).updateMsgState();
            }
        });
        builder.show();
    }

    /**
     * isRz:true为去认证 ，false为试试其他途径
     */
    private void initDialog(final boolean isRz) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("温馨提示");
        // With isRz false, no message is set and the positive button shows the alternative text.
        // With isRz true, the prompt is shown with a confirm button.
        String text = "";
        if (!isRz) {
            text = "试试其他途径";
        } else {
            builder.setMessage("抱歉，您还没有完成身份认证，是否要完成认证？");
            text = "确定";
        }
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel switches fragments in MainActivity only when isRz is true, while the
                // positive button does so only when isRz is false. So each button leads to exactly
                // one action per mode.
                if (isRz) {
                    ((MainActivity) getActivity()).setfragment();
                }
            }
        });

        builder.setPositiveButton(text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (isRz) {
                    startActivity(new Intent(getActivity(), PersonalInformationActivity.class));
                } else {
                    ((MainActivity) getActivity()).setfragment();
                }

            }
        });
        builder.show();
    }

    /**
     * num must be a non-null decimal integer string. "0" hides the badge, and any value above 99
     * shows "99+": for example, "150" shows "99+" and "7" shows "7". A non-numeric string makes
     * Integer.valueOf throw NumberFormatException.
     */
    public void updateMsg(String num) {
        if (!num.equals("0")) {
            int i = Integer.valueOf(num);
            if (i > 99) {
                num = "99+";
            }
            msg_sum.setText(num);
            msg_sum.setVisibility(View.VISIBLE);
        } else {
            msg_sum.setVisibility(View.GONE);
        }
    }
}
