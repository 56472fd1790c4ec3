/*
 * Lets the user pick a loan amount and term with two sliders, then opens the product detail
 * screen. initView binds the views and requests the basic config. MyHandler keeps the reply's id
 * as productID and, when the list has exactly two entries, takes the first entry's money and term
 * numbers as the slider maxima and shows its labels. Each slider move scales its maximum by the
 * progress into money_ or term_. The send button requires both to be non-zero and a known
 * productID before it starts ItemDetailsActivity.
 */
package com.example.m9qb.main.registered.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.m9qb.BaseFragment;
import com.example.m9qb.MainActivity;
import com.example.m9qb.MyApplication;
import com.example.m9qb.R;
import com.example.m9qb.main.loan.activity.ItemDetailsActivity;
import com.example.m9qb.main.registered.activity.PersonalInformationActivity;
import com.example.m9qb.main.registered.bean.BasicConfigBean;
import com.example.m9qb.net.CallUrls;
import com.example.m9qb.net.Http;
import com.example.m9qb.util.data.DateUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述: “申请总额 和 归还期限的滑动”
 */
public class RegisteredFragment2 extends BaseFragment {

    private TextView send;
    private SeekBar seekBar1;
    private SeekBar seekBar2;
    private TextView je;
    private TextView ts;
    private TextView zdts;
    private TextView zg;

    // "0" until the config reply sets them, so a slider moved before it gives 0
    private String money = "0";
    private String term = "0";

    // 是否绑定手机号
    private String isMsgs = "0";
    // 是否进行身份认证
    private String isIds = "0";

    /*
     *  检查用户是否提交资料之后当前时间
     * */
    private long createTime = 0;

    private String productID = "";

    /**
     * Holds the fragment only weakly, so a late config reply does not keep a destroyed fragment in
     * memory.
     */
    private Handler handler = new MyHandler(this);

    /**
     * These hold the last scaled slider values and stay 0 until a slider moves; send refuses while
     * either one is 0.
     */
    Long money_ = 0L;   // 金额
    int term_ = 0;   // 天数

    /*
     * 跳弹窗的方法
     * */
    private void initDialog(boolean isRz) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("温馨提示");
        String btnName = "确定";
        if (isRz) {
            builder.setMessage("抱歉，您还没有完成身份认证，是否要完成认证？");
            btnName = "确定";
        } else {
            if (!TextUtils.isEmpty(DateUtil.getIntervalFromNowTime(createTime))) {
                Integer.valueOf(DateUtil.getIntervalFromNowTime(createTime));
                builder.setMessage("您好，您的申请已提交正在审核中，请您耐心等待！");
            } else {
                builder.setMessage("您好，您的申请已提交正在审核中，请您耐心等待！");
            }
            btnName = "试试其他途径";
        }

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (isRz) {
                    ((MainActivity) getActivity()).setfragment();
                }
            }
        });

        builder.setPositiveButton(btnName, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (isRz) {
                    startActivityForResult(new Intent(getActivity(), PersonalInformationActivity.class), 11);

                } else {
                    ((MainActivity) getActivity()).setfragment();
                }
            }
        });
        builder.show();
    }

    private static class MyHandler extends Handler {
        private WeakReference<Fragment> weakReference = null;

        public MyHandler(Fragment fragment) {
            weakReference = new WeakReference<Fragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            RegisteredFragment2 fragment = (RegisteredFragment2) weakReference.get();
            // the fragment may already have been collected
            if (fragment == null) {
                return;
            }
            switch (msg.what) {

                case 1:
                    // A null msg.obj carries no parsed reply, so nothing changes.
                    if (msg != null && msg.obj != null) {
                        BasicConfigBean bean = (BasicConfigBean) msg.obj;
                        // Only ret 200 updates anything; otherwise productID stays "" and send
                        // opens nothing.
                        if (bean.getRet() == 200) {
                            fragment.productID = bean.getData().getId();
                            // Any other list size leaves money and term at "0", so both sliders
                            // give 0 and send only shows a toast.
                            if (bean.getData().getList().size() == 2) {
                                fragment.setRadioText(bean.getData().getList());
                            }
                        }
                    }
                    break;
            }
        }
    }


    /**
     * Only the first entry is read. money_num and term_num are kept as strings and parsed on each
     * slider move, while getTerm and getMoney supply the text for zdts and zg.
     */
    private void setRadioText(List<BasicConfigBean.DataBean.ListBean> list) {
        money = list.get(0).getMoney_num();
        term = list.get(0).getTerm_num();
        zdts.setText(list.get(0).getTerm());
        zg.setText(list.get(0).getMoney());
    }


    @Override
    protected int getLayoutID() {
        return R.layout.fragment_registered2;
    }

    @Override
    protected void initView(View view) {
        send = view.findViewById(R.id.send);

        seekBar1 = view.findViewById(R.id.seekBar1);
        seekBar2 = view.findViewById(R.id.seekBar2);

        je = view.findViewById(R.id.je);
        ts = view.findViewById(R.id.ts);
        zdts = view.findViewById(R.id.zdts);
        zg = view.findViewById(R.id.zg);
        // The request is sent after every view is found, because the reply writes into zdts and
        // zg.
        requstData();
    }

    @Override
    protected void initListener() {
        seekBar1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Long division runs before the multiply, so the amount moves in steps of
                // money/100: for money "5000" at progress 37, 5000/100 = 50 and 50*37 = 1850.
                // Long.valueOf throws if money_num is not a whole number.
                money_ = Long.valueOf(money) / 100 * i;
                je.setText(String.valueOf(money_));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        seekBar2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Float division keeps the fraction until the int cast truncates it: term "30" at
            // progress 50 gives 15, and at progress 33 gives 9.9, stored and shown as 9.
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // 在滑动过之后，给Int的参数数据赋值
                term_ = (int) (Float.valueOf(term) / 100 * i);
                ts.setText(String.valueOf(term_));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // money_ is a boxed Long, so == 0 unboxes it and compares the number. The checks run in
        // order amount, term, product, and each failure shows its own toast.
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                /*
                 * 这里进行跳转页面的条件
                 *
                 * */
                if (money_ == 0) {
                    Toast("请选择借款金额");
                    return;
                }
                if (term_ == 0) {
                    Toast("请选择借款期限");
                    return;
                }

                // productID is empty until a ret 200 config reply arrives, so before then a valid
                // selection does nothing.
                if (!TextUtils.isEmpty(productID)) {
                    Intent intent = new Intent(getActivity(), ItemDetailsActivity.class);
                    intent.putExtra("id", productID);
                    startActivity(intent);

                }

            }
        });
    }


    /**
     * 拿到money,term
     */
    private void requstData() {
        Map<String, String> map = new HashMap<>();
        map.put("product_id", MyApplication.getAppPackageID());
        // The sign is Http.md5_encrypt over "product_id", its value and the service name, so it
        // must change whenever the parameters do.
        map.put("sign", Http.md5_encrypt("product_id" + MyApplication.getAppPackageID() + Http.getServce("Apply.getBasicConfig")));
        // Tag 1 routes the reply to the config branch of MyHandler.
        Http.post(getActivity(), CallUrls.BASIC_CONFIG2, map, handler, BasicConfigBean.class, 1);
    }
}
