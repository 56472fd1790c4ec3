/*
 * Shows a loan home screen: a header of four category tiles above a paged, pull-to-refresh list of
 * hot products. initView builds the views and wraps HomeAdapter, which shares the list field, in
 * an LRecyclerViewAdapter with the header. onViewCreated fires two signed POST requests whose
 * replies arrive through MyHandler as message codes 1 (categories, drawn by setIamgeAndText) and 2
 * (a page of products added to the list). Refresh resets pageNum to 1 and repeats both requests,
 * while load-more requests further pages until pageNum reaches pageCount. Tapping a tile or a row
 * opens a details screen with that item's id and title.
 */
package com.example.m9qb.main.loan.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.m9qb.BaseFragment;
import com.example.m9qb.MyApplication;
import com.example.m9qb.R;
import com.example.m9qb.main.loan.activity.DetailsActivity;
import com.example.m9qb.main.loan.activity.ItemDetailsActivity;
import com.example.m9qb.main.loan.adapter.HomeAdapter;
import com.example.m9qb.main.loan.bean.ClassifyBeans;
import com.example.m9qb.main.loan.bean.HotListBean;
import com.example.m9qb.net.CallUrls;
import com.example.m9qb.net.Http;
import com.example.m9qb.util.RecyclerViewUtil;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.tuyenmonkey.mkloader.MKLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoanFragment extends BaseFragment implements View.OnClickListener {
    private LRecyclerView lRecyclerView;
    private LRecyclerViewAdapter lRecyclerViewAdapter;
    private HomeAdapter homeAdapter;
    private TextView loan1_text2;
    private TextView loan2_text2;
    private TextView loan3_text2;
    private TextView loan4_text2;

    private TextView loan1_text3;
    private TextView loan2_text3;
    private TextView loan3_text3;
    private TextView loan4_text3;
    private TextView text1;
    private TextView text2;
    private TextView text3;
    private TextView text4;

    private ImageView image1;
    private ImageView image2;
    private ImageView image3;
    private ImageView image4;
    /**
     * Filled only by handler case 1 and read by onClick; until that reply arrives, the size checks
     * in onClick leave the intent without extras.
     */
    private List<ClassifyBeans.DataBean.ClassifyBean> classify = new ArrayList<>();

    private MKLoader mk_image;
    /**
     * Built during field initialisation with this fragment, so replies posted by Http.post reach
     * the fragment through MyHandler's weak reference.
     */
    private Handler handler = new MyHandler(this);
    /**
     * The same instance HomeAdapter reads, so it is only cleared and appended in place; assigning
     * a new list here would leave the adapter showing the old one.
     */
    private List<HotListBean.DataBean.ListBean> list = new ArrayList<>();
    /**
     * pageCount holds the total from the latest product reply and bounds load-more; pageNum is the
     * page last requested and is both signed and sent by requstData2.
     */
    private int pageCount = 1;
    private int pageNum = 1;


    /**
     * Fills the header tiles from the first four categories in order: entry i sets the logo, the
     * name, and outline strings 0 and 1 of tile i+1. Needs at least four categories, each with two
     * outline strings, otherwise get throws IndexOutOfBoundsException.
     */
    private void setIamgeAndText(List<ClassifyBeans.DataBean.ClassifyBean> list) {
        Glide.with(getActivity()).load(list.get(0).getLogo()).into(image1);
        Glide.with(getActivity()).load(list.get(1).getLogo()).into(image2);
        Glide.with(getActivity()).load(list.get(2).getLogo()).into(image3);
        Glide.with(getActivity()).load(list.get(3).getLogo()).into(image4);

        text1.setText(list.get(0).getName());
        text2.setText(list.get(1).getName());
        text3.setText(list.get(2).getName());
        text4.setText(list.get(3).getName());

        loan1_text2.setText(list.get(0).getOutline().get(0));
        loan1_text3.setText(list.get(0).getOutline().get(1));
        loan2_text2.setText(list.get(1).getOutline().get(0));
        loan2_text3.setText(list.get(1).getOutline().get(1));
        loan3_text2.setText(list.get(2).getOutline().get(0));
        loan3_text3.setText(list.get(2).getOutline().get(1));
        loan4_text2.setText(list.get(3).getOutline().get(0));
        loan4_text3.setText(list.get(3).getOutline().get(1));
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // mk_image is assigned in initView, so that must have run before this point; the loader is
        // hidden again when either reply is handled.
        mk_image.setVisibility(View.VISIBLE);
        requstData();
        requstData2();
    }

    @Override
    protected void initView(View view) {
        lRecyclerView = view.findViewById(R.id.recyclerView);
        mk_image = view.findViewById(R.id.mk_image);
        // Inflated with no parent because LRecyclerViewAdapter attaches it as a header; the tile
        // views found in it are kept in fields so setIamgeAndText can fill them later.
        View viewHead = LayoutInflater.from(getActivity()).inflate(R.layout.include_main_head, null);

        viewHead.findViewById(R.id.loan1).setOnClickListener(this);
        viewHead.findViewById(R.id.loan2).setOnClickListener(this);
        viewHead.findViewById(R.id.loan3).setOnClickListener(this);
        viewHead.findViewById(R.id.loan4).setOnClickListener(this);

        image1 = viewHead.findViewById(R.id.loan1_image);
        image2 = viewHead.findViewById(R.id.loan2_image);
        image3 = viewHead.findViewById(R.id.loan3_image);
        image4 = viewHead.findViewById(R.id.loan4_image);

        text1 = viewHead.findViewById(R.id.loan1_text);
        text2 = viewHead.findViewById(R.id.loan2_text);
        text3 = viewHead.findViewById(R.id.loan3_text);
        text4 = viewHead.findViewById(R.id.loan4_text);

        loan1_text2 = viewHead.findViewById(R.id.loan1_text2);
        loan1_text3 = viewHead.findViewById(R.id.loan1_text3);
        loan2_text2 = viewHead.findViewById(R.id.loan2_text2);
        loan2_text3 = viewHead.findViewById(R.id.loan2_text3);
        loan3_text2 = viewHead.findViewById(R.id.loan3_text2);
        loan3_text3 = viewHead.findViewById(R.id.loan3_text3);
        loan4_text2 = viewHead.findViewById(R.id.loan4_text2);
        loan4_text3 = viewHead.findViewById(R.id.loan4_text3);

        //adapter
        homeAdapter = new HomeAdapter(getActivity(), list);
        //third-party libraries
        lRecyclerViewAdapter = new LRecyclerViewAdapter(homeAdapter);
        lRecyclerViewAdapter.addHeaderView(viewHead);
        lRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        lRecyclerView.setAdapter(lRecyclerViewAdapter);
        RecyclerViewUtil.setStyle(lRecyclerView);

    }


    @Override
    protected void initListener() {
        lRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(getActivity(), ItemDetailsActivity.class);
                // position indexes the shared list directly, and the id and title extras are what
                // ItemDetailsActivity is started with.
                intent.putExtra("id", list.get(position).getId());
                intent.putExtra("title", list.get(position).getName());
                startActivity(intent);

            }
        });

        lRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Setting pageNum to 1 before requstData2 makes handler case 2 clear the list and
                // reset the no-more state when this reply arrives.
                pageNum = 1;
                requstData2();
                requstData();
            }
        });

        lRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Example: with pageCount 3, successive load-more calls request pages 2 and 3; on
                // the next call pageNum equals pageCount, so no request is sent and the list is
                // marked as having no more.
                if (pageNum < pageCount) {
                    pageNum++;
                    requstData2();
                } else {
                    lRecyclerView.setNoMore(true);
                }
            }
        });
    }

    /**
     * Fetches the category data for the header. The sign is the MD5 of "product_id", the package
     * id, the method name and the secret, concatenated in that order; the final argument 1 is the
     * code MyHandler switches on for this reply.
     */
    private void requstData() {
        Map<String, String> map = new HashMap<>();
        map.put("product_id", MyApplication.getAppPackageID());
        map.put("sign", Http.md5_encrypt("product_id" + MyApplication.getAppPackageID()
                + "serviceIndex.getIndexData" + "YOUR_APP_SECRET"));
        Http.post(getActivity(), CallUrls.INDEXDATA, map, handler, ClassifyBeans.class, 1);
    }

    private void requstData2() {
        Map<String, String> map = new HashMap<>();
        map.put("product_id", MyApplication.getAppPackageID());
        // The signed string begins with "page" and pageNum, then "product_id" and its value,
        // matching the parameters sent; pageNum is read at call time, so callers set it first.
        map.put("sign", Http.md5_encrypt("page" + pageNum + "product_id" + MyApplication.getAppPackageID()
                + "serviceProd.gethotList" + "YOUR_APP_SECRET"));
        map.put("page", String.valueOf(pageNum));
        // Code 2 routes this reply to the product branch of MyHandler.
        Http.post(getActivity(), CallUrls.HOTLIST, map, handler, HotListBean.class, 2);
    }

    @Override
    public void onClick(View v) {
        // One intent serves all four tiles; each case adds the id and title only when the matching
        // category has been loaded.
        Intent intent = new Intent(getActivity(), DetailsActivity.class);
        switch (v.getId()) {
            case R.id.loan1:
                if (classify.size() > 0 && classify.get(0) != null) {
                    intent.putExtra("id", classify.get(0).getId());
                    intent.putExtra("title", classify.get(0).getName());
                }
                break;
            case R.id.loan2:
                if (classify.size() > 1 && classify.get(1) != null) {
                    intent.putExtra("id", classify.get(1).getId());
                    intent.putExtra("title", classify.get(1).getName());
                }
                break;
            case R.id.loan3:
                if (classify.size() > 2 && classify.get(2) != null) {
                    intent.putExtra("id", classify.get(2).getId());
                    intent.putExtra("title", classify.get(2).getName());
                }
                break;
            case R.id.loan4:
                if (classify.size() > 3 && classify.get(3) != null) {
                    intent.putExtra("id", classify.get(3).getId());
                    intent.putExtra("title", classify.get(3).getName());
                }
                break;
        }
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pauses Glide requests through the application context, which requires getActivity() to
        // still return the host here.
        Glide.with(getActivity().getApplicationContext()).pauseRequests();
    }

    /**
     * Static, so it keeps no implicit reference to the fragment; the WeakReference lets the
     * fragment be collected while replies are still pending.
     */
    private static class MyHandler extends Handler {
        private WeakReference<Fragment> weakReference = null;

        public MyHandler(Fragment fragment) {
            weakReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LoanFragment loanFragment = (LoanFragment) weakReference.get();
            // the fragment may already have been collected
            if (loanFragment == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    if (msg != null && msg.obj != null) {
                        ClassifyBeans classifyBeans = (ClassifyBeans) msg.obj;
                        // Clearing before addAll makes a refresh replace the categories instead of
                        // appending to them, so the header is redrawn from the newest four.
                        loanFragment.classify.clear();
                        loanFragment.classify.addAll(classifyBeans.getData().getClassify());

                        loanFragment.setIamgeAndText(loanFragment.classify);

                        loanFragment.mk_image.setVisibility(View.GONE);
                    }
                    break;
                case 2:
                    if (msg != null && msg.obj != null) {
                        loanFragment.mk_image.setVisibility(View.GONE);
                        HotListBean hotListBean = (HotListBean) msg.obj;
                        // The reply's total is stored as the page count that load-more compares
                        // pageNum against.
                        loanFragment.pageCount = hotListBean.getData().getTotal();
                        // Page 1 means a first load or a refresh, so old rows are dropped and the
                        // no-more state is reset; later pages only append.
                        if (loanFragment.pageNum == 1) {
                            loanFragment.list.clear();
                            loanFragment.lRecyclerView.setNoMore(false);
                        }
                        loanFragment.list.addAll(hotListBean.getData().getList());
                        // Ends the refresh or load-more indicator, and notifyDataSetChanged then
                        // redraws the rows from the updated shared list.
                        loanFragment.lRecyclerView.refreshComplete(1);
                        loanFragment.homeAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    }

    @Override
    protected int getLayoutID() {
        return R.layout.fragment_loan;
    }
}
