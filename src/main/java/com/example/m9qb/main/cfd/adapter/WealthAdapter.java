/*
 * Builds a home screen as a RecyclerView adapter whose rows are up to seven fixed sections, each
 * filled from one part of a single NewHomeBean.DataBean. getItemViewType maps each position
 * straight to a section type, so row order is fixed and itemCount only decides how many sections
 * appear. onCreateViewHolder inflates a layout per type, and onBindViewHolder picks the section by
 * holder class and fills it from the bean, mostly only when that part's is_start flag is 1.
 * Several sections hand their list to a nested adapter. The nested grid of the first section is
 * kept so getTypeView can return it once that section has been bound.
 */
package com.example.m9qb.main.cfd.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.m9qb.MainActivity;
import com.example.m9qb.R;
import com.example.m9qb.main.cfd.bean.NewHomeBean;
import com.example.m9qb.main.loan.activity.ItemDetailsActivity;
import com.example.m9qb.main.loan.activity.WebViewActivity;
import com.example.m9qb.util.GlideImageLoader;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

public class WealthAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used to inflate layouts, build nested adapters and start activities; the raider and info
     * "more" buttons also cast it to MainActivity.
     */
    private Context context;
    /**
     * Kept as given and read again on every bind, so each section shows the bean's state at bind
     * time.
     */
    private NewHomeBean.DataBean dataBean;
    /**
     * Null until a TypeViewHolder is bound with is_start 1; after that it holds the nested grid
     * from the latest such bind.
     */
    private RecyclerView recyclerView;
    /**
     * Row count chosen by the caller, independent of the bean; with 3, only positions 0 to 2
     * (TYPE, SPINNER, BANNER) are shown.
     */
    private int itemCount;

    /**
     * These values must stay 1..7 in this order, because getItemViewType returns position + 1.
     * Position 0 gives TYPE and position 6 gives INFO.
     */
    private final int TYPE = 1;
    private final int SPINNER = 2;
    private final int BANNER = 3;
    private final int HOT = 4;
    private final int CREDITCARD = 5;
    private final int RAIDER = 6;
    private final int INFO = 7;

    /**
     * Only stores its arguments; no view work happens until RecyclerView asks for holders.
     */
    public WealthAdapter(Context context, NewHomeBean.DataBean list, int itemCount) {
        this.context = context;
        dataBean = list;
        this.itemCount = itemCount;
    }

    public void getList() {
        List<NewHomeBean.DataBean.ProdClassBean.ListBean> list = new ArrayList<>();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each branch pairs a type with its own layout and holder; branch order does not matter
        // because the type values are all distinct.
        if (viewType == TYPE) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_wealth_type, parent, false);
            return new TypeViewHolder(view);
        } else if (viewType == SPINNER) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_wealth_spinner, parent, false);
            return new SpinnerViewHolder(view);
        } else if (viewType == BANNER) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_wealth_banner, parent, false);
            return new BannerViewHolder(view);
        } else if (viewType == HOT) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_wealth_hot, parent, false);
            return new HotViewHolder(view);
        } else if (viewType == RAIDER) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_wealth_raiders, parent, false);
            return new RaiderViewHolder(view);
        } else if (viewType == CREDITCARD) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_wealth_creditcard, parent, false);
            return new CreditCardViewHolder(view);
        } else if (viewType == INFO) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_wealth_info, parent, false);
            return new InfoViewHolder(view);
        } else {
            // Reached for types above 7, which happens when itemCount is larger than 7, so extra
            // rows get a blank layout instead of failing.
            return new EmptyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_empty, parent, false));
        }
    }

    //获取首页第一个view
    public View getTypeView() {
        // Returns null if the first section has not been bound yet or its is_start flag is not 1.
        return recyclerView;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatch is by holder class, so each branch only runs for the type that
        // onCreateViewHolder produced.
        if (holder instanceof TypeViewHolder) {
            // When the flag is not 1, nothing is bound and the inflated layout stays as the XML
            // defines it.
            if (dataBean.getProd_class().getIs_start() == 1) {
                TypeViewHolder typeViewHolder = (TypeViewHolder) holder;

                List<NewHomeBean.DataBean.ProdClassBean.ListBean> typeList = dataBean.getProd_class().getList();
                // A new nested adapter and layout manager are made on every bind, so rebinding
                // shows the bean's current list.
                TypeAdapter typeAdapter = new TypeAdapter(context, typeList);
                // The span count equals the entry count, so every entry fits in one row. An empty
                // list still takes one span, as GridLayoutManager does not accept 0.
                GridLayoutManager layoutManager = new GridLayoutManager(context, Math.max(1, dataBean.getProd_class().getList().size()));
                typeViewHolder.lrecyclerview_type.setLayoutManager(layoutManager);
                typeViewHolder.lrecyclerview_type.setAdapter(typeAdapter);
                // Stored so getTypeView can hand this nested grid to callers.
                recyclerView = typeViewHolder.lrecyclerview_type;
            }
        } else if (holder instanceof SpinnerViewHolder) {
            SpinnerViewHolder spinnerViewHolder = (SpinnerViewHolder) holder;
            // A flag other than 1 skips all binding and collapses the row in the else branch.
            if (dataBean.getHotProduct().getIs_start() == 1) {
                spinnerViewHolder.tv_product.setText(dataBean.getHotProduct().getTitle());
                spinnerViewHolder.minText.setText(dataBean.getHotProduct().getMixMoney());
                spinnerViewHolder.maxText.setText(dataBean.getHotProduct().getMaxMoney());
                // Set before the listener below is attached, so the starting amount is worked out
                // directly on the next line instead of through onProgressChanged.
                spinnerViewHolder.seekBar.setProgress(10);
                // The amount is max * progress / 100, cut to whole units: a max of "5000" at
                // progress 10 gives 500, and a max of "150" gives 15.
                int money = (int) (Double.parseDouble(dataBean.getHotProduct().getMaxMoney()) * spinnerViewHolder.seekBar.getProgress() / 100);
                spinnerViewHolder.tv_money.setText(money + "");
                spinnerViewHolder.seekBar.getThumb();

                spinnerViewHolder.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // At 0 the minimum text is shown as given rather than a computed 0; at any
                        // other value the amount follows max * progress / 100, so a max of "5000"
                        // at 37 shows 1850.
                        if (progress == 0) {
                            spinnerViewHolder.tv_money.setText(dataBean.getHotProduct().getMixMoney());
                        } else {
                            // A max money text that is not a number makes parseDouble throw
                            // NumberFormatException here and in the initial amount above.
                            int money = (int) (Double.parseDouble(dataBean.getHotProduct().getMaxMoney()) * progress / 100);
                            spinnerViewHolder.tv_money.setText(money + "");
                        }

                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                });

                // Opens product details, passing the hot product's id under the "id" extra.
                spinnerViewHolder.rl_loan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, ItemDetailsActivity.class);
                        Log.e("adproduct", "===============ADProduct：" + dataBean.getHotProduct().getId());
                        intent.putExtra("id", dataBean.getHotProduct().getId());
                        context.startActivity(intent);
                    }
                });
            } else {
                // Collapses the section to zero width and height rather than changing its
                // visibility.
                ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(0, 0);
                spinnerViewHolder.ll_spinner.setLayoutParams(param);
            }

        } else if (holder instanceof BannerViewHolder) {
            // Without the flag the banner keeps whatever visibility its layout gives it; no images
            // are set.
            if (dataBean.getBanner().getIs_start() == 1) {
                BannerViewHolder bannerViewHolder = (BannerViewHolder) holder;
                bannerViewHolder.banner.setVisibility(View.VISIBLE);
                List<String> images = new ArrayList<>();
                // Images keep list order, so the position given to OnBannerClick indexes the same
                // bean list.
                for (NewHomeBean.DataBean.BannerBean.ListBeanX listBean : dataBean.getBanner().getList()) {
                    images.add(listBean.getImageUrl());
                }
                bannerViewHolder.banner.setImages(images);

                bannerViewHolder.banner.setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(int position) {
                        Intent intent = new Intent();
                        intent.putExtra("title", "详情");
                        // Link state "0" treats linkUrl as a web address for WebViewActivity; any
                        // other state passes linkUrl as a product id to ItemDetailsActivity. Both
                        // get the same title extra.
                        if (dataBean.getBanner().getList().get(position).getLinkState().equals("0")) {
                            intent.putExtra("url", dataBean.getBanner().getList().get(position).getLinkUrl());
                            intent.setClass(context, WebViewActivity.class);
                        } else {
                            intent.setClass(context, ItemDetailsActivity.class);
                            intent.putExtra("id", dataBean.getBanner().getList().get(position).getLinkUrl());
                        }
                        context.startActivity(intent);                                           }
                });

                // Called after images and the click listener are set, so playback starts with the
                // full list.
                bannerViewHolder.banner.start();
            }

        } else if (holder instanceof HotViewHolder) {
            // Unlike the other sections, this one has no is_start check and is bound on every
            // call.
            HotViewHolder hotViewHolder = (HotViewHolder) holder;
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            HotFirstAdapter hotFirstAdapter = new HotFirstAdapter(context, dataBean.getClassList().getList());
            hotViewHolder.lrecyclerview_hot.setLayoutManager(layoutManager);
            hotViewHolder.lrecyclerview_hot.setAdapter(hotFirstAdapter);
        } else if (holder instanceof RaiderViewHolder) {
            // The title row is only made visible when the flag is 1.
            if (dataBean.getStrategies().getIs_start() == 1) {
                RaiderViewHolder raiderViewHolder = (RaiderViewHolder) holder;
                raiderViewHolder.rl_title.setVisibility(View.VISIBLE);
                RaiderAdapter raiderAdapter = new RaiderAdapter(context, dataBean.getStrategies().getList());
                raiderViewHolder.lrecyclerview_raider.setAdapter(raiderAdapter);

                raiderViewHolder.rl_more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The cast needs the adapter to be built with a MainActivity context; any
                        // other Context throws ClassCastException on click. Tab index 3 is used
                        // here and 4 for the info section.
                        MainActivity mainActivity = (MainActivity) context;
                        mainActivity.initFragments(3);
                        mainActivity.setImageAndTextColor(3);
                    }
                });
            }

        } else if (holder instanceof InfoViewHolder) {
            // Same flow as the raider section, but "more" switches to tab index 4.
            if (dataBean.getInformation().getIs_start() == 1) {
                InfoViewHolder infoViewHolder = (InfoViewHolder) holder;
                infoViewHolder.rl_title.setVisibility(View.VISIBLE);
                InfoAdapter infoAdapter = new InfoAdapter(context, dataBean.getInformation().getList());
                infoViewHolder.lrecyclerview_info.setAdapter(infoAdapter);

                infoViewHolder.rl_more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same cast rule as the raider button: the context must be a MainActivity.
                        MainActivity mainActivity = (MainActivity) context;
                        mainActivity.initFragments(4);
                        mainActivity.setImageAndTextColor(4);
                    }
                });
            }

        } else if (holder instanceof CreditCardViewHolder) {
            // Reads the second entry of the extend list, so that list needs at least two entries
            // or get throws IndexOutOfBoundsException.
            if (dataBean.getExtend().get(1).getIs_start() == 1) {
                CreditCardViewHolder creditCardViewHolder = (CreditCardViewHolder) holder;
                creditCardViewHolder.rl_title.setVisibility(View.VISIBLE);
                CreditCardAdapter creditCardAdapter = new CreditCardAdapter(context, dataBean.getExtend().get(1).getList());
                creditCardViewHolder.recyclerview_card.setAdapter(creditCardAdapter);

            }

        }

    }

    @Override
    public int getItemCount() {
        // Returns the count from the constructor, not a size taken from the bean.
        return itemCount;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 maps to 1, so the type constants must keep their values; for example position
        // 3 gives 4, which is HOT.
        return position + 1;
    }


    /**
     * Only the nested RecyclerView is used during binding; its layout manager is set in
     * onBindViewHolder because the span count depends on the data.
     */
    class TypeViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView lrecyclerview_type;
        private LinearLayout ll_type;

        public TypeViewHolder(View item) {
            super(item);
            lrecyclerview_type = item.findViewById(R.id.lrecyclerview_type);
            ll_type = item.findViewById(R.id.ll_type);
        }
    }

    /**
     * Holds the product title, min and max labels, the amount text, the seek bar and the loan
     * button that opens the details screen.
     */
    class SpinnerViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout ll_spinner;
        private TextView tv_product;
        private TextView tv_money;
        private SeekBar seekBar;
        private TextView rl_loan;
        private TextView minText;
        private TextView maxText;

        public SpinnerViewHolder(View item) {
            super(item);
            ll_spinner = item.findViewById(R.id.ll_spinner);
            tv_product = item.findViewById(R.id.tv_product);
            tv_money = item.findViewById(R.id.tv_money);
            seekBar = item.findViewById(R.id.seekBar);
            rl_loan = item.findViewById(R.id.rl_loan);
            minText = item.findViewById(R.id.minText);
            maxText = item.findViewById(R.id.maxText);
        }


    }

    /**
     * The banner is configured once per holder here; onBindViewHolder only supplies images, the
     * click listener and start.
     */
    class BannerViewHolder extends RecyclerView.ViewHolder {
        private Banner banner;


        public BannerViewHolder(View item) {
            super(item);
            banner = item.findViewById(R.id.banner);
            //设置banner样式
            banner.setBannerStyle(BannerConfig.NOT_INDICATOR);
            //设置banner动画效果
            banner.setBannerAnimation(Transformer.Default);
            //设置图片加载器
            banner.setImageLoader(new GlideImageLoader());
            //设置是否允许自动轮播
            banner.isAutoPlay(true);
            //设置轮播图更换时间
            banner.setDelayTime(2000);
            //设置指示器位置（当banner模式中有指示器时）
            banner.setIndicatorGravity(BannerConfig.CENTER);
        }
    }

    /**
     * Only the nested list is looked up; a new vertical layout manager is attached on each bind
     * rather than here.
     */
    class HotViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView lrecyclerview_hot;
        private TextView tv_label;
        private RelativeLayout rl_more;


        public HotViewHolder(View item) {
            super(item);
            lrecyclerview_hot = item.findViewById(R.id.lrecyclerview_hot);

        }
    }

    /**
     * The horizontal layout manager is set once at creation, so binding only swaps the adapter.
     */
    class RaiderViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rl_title;
        private RecyclerView lrecyclerview_raider;
        private RelativeLayout rl_more;


        public RaiderViewHolder(View item) {
            super(item);
            rl_title = item.findViewById(R.id.rl_title);
            rl_more = item.findViewById(R.id.rl_more);
            lrecyclerview_raider = item.findViewById(R.id.lrecyclerview_raider);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            lrecyclerview_raider.setLayoutManager(linearLayoutManager);
        }
    }

    /**
     * Info entries are laid out in a two-column grid set once at creation.
     */
    class InfoViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rl_title;
        private RelativeLayout rl_more;
        private RecyclerView lrecyclerview_info;


        public InfoViewHolder(View item) {
            super(item);
            rl_title = item.findViewById(R.id.rl_title);
            rl_more = item.findViewById(R.id.rl_more);
            lrecyclerview_info = item.findViewById(R.id.lrecyclerview_info);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 2);
            lrecyclerview_info.setLayoutManager(gridLayoutManager);
        }
    }

    /**
     * Card entries use a vertical list whose layout manager is set once here.
     */
    class CreditCardViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rl_title;
        private RecyclerView recyclerview_card;


        public CreditCardViewHolder(View item) {
            super(item);
            rl_title = item.findViewById(R.id.rl_title);
            recyclerview_card = item.findViewById(R.id.recyclerview_card);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            recyclerview_card.setLayoutManager(layoutManager);
        }
    }

    /**
     * Placeholder holder for any view type outside 1 to 7; it has no fields and is skipped by
     * onBindViewHolder.
     */
    class EmptyViewHolder extends RecyclerView.ViewHolder {


        public EmptyViewHolder(View item) {
            super(item);

        }
    }
}
