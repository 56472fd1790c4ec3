/*
 * Checks the home tab's feed, whose seven rows appear in a fixed order. Each row opens the right
 * activity or tab with the right extras. feed() launches a new MainActivity on every call, so a
 * test that changes the server data and calls it again sees a feed built from the new data.
 */
package com.example.m9qb;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.m9qb.main.loan.activity.DetailsActivity;
import com.example.m9qb.main.loan.activity.ItemDetailsActivity;
import com.example.m9qb.main.loan.activity.WebViewActivity;
import com.example.m9qb.main.loan.fragment.LoanFragment;
import com.example.m9qb.net.CallUrls;
import com.google.gson.JsonArray;
import com.youth.banner.Banner;

import org.junit.Test;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeFeedTest extends AppTest {

    private MainActivity activity;

    private RecyclerView feed() {
        // activity keeps the latest launch, which started() reads for the intents it fired.
        activity = launch();
        return shownTab(activity).getView().findViewById(R.id.recyclerView);
    }


    @Test
    public void feedShowsTheSectionsInOrder() {
        List<String> texts = texts(feed());
        int previous = -1;
        for (String text : Arrays.asList("极速贷", "立即申请", "热门推荐", "信用卡", "贷款攻略", "新闻资讯")) {
            // Each section title must appear after the one before it among the shown texts.
            assertTrue(text, texts.indexOf(text) > previous);
            previous = texts.indexOf(text);
        }
        // Rows are the icons, slider, banner, product groups, cards, strategies and articles, at
        // the positions the later tests use.
        assertEquals(7, feed().getAdapter().getItemCount());

        // With no categories and an empty class list, a fresh feed still shows the slider's apply
        // text.
        server.data().add("categories", new JsonArray());
        server.data().getAsJsonObject("home").getAsJsonObject("classList").add("list", new JsonArray());
        assertTrue(texts(feed()).contains("立即申请"));
    }

    @Test
    public void categoryIconsOpenTheCategoryOrTheHotTab() {
        View icons = row(feed(), 0);
        click(icons, "大额贷");
        Intent intent = started(activity, DetailsActivity.class);
        assertEquals("2", intent.getStringExtra("id"));
        assertEquals("大额贷", intent.getStringExtra("title"));
        // The hot icon switches MainActivity to its LoanFragment tab instead of starting an
        // activity.
        click(icons, "热门");
        assertTrue(shownTab(activity) instanceof LoanFragment);
    }

    @Test
    public void hotSliderShowsTheAmountAndOpensTheProduct() {
        View slider = row(feed(), 1);
        assertEquals("500", text(slider, R.id.tv_money));
        SeekBar seekBar = slider.findViewById(R.id.seekBar);
        seekBar.setProgress(37);
        // 1850 is 37 × 50.
        assertEquals("1850", text(slider, R.id.tv_money));
        seekBar.setProgress(0);
        // Progress 0 shows the minimum from minText rather than zero.
        assertEquals(text(slider, R.id.minText), text(slider, R.id.tv_money));
        slider.findViewById(R.id.rl_loan).performClick();
        assertEquals("3", started(activity, ItemDetailsActivity.class).getStringExtra("id"));
    }

    @Test
    public void bannerTurnsAndOpensAPageOrAProduct() {
        Banner banner = row(feed(), 2).findViewById(R.id.banner);
        assertEquals(0, banner.getCurrentItem());
        banner.performClick();
        // The first banner entry opens a web page; the second opens a product.
        assertTrue(started(activity, WebViewActivity.class).getStringExtra("url").endsWith("page/activity.html"));
        // The banner turns to its next entry after 2000 ms of looper time.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(1, banner.getCurrentItem());
        banner.performClick();
        assertEquals("2", started(activity, ItemDetailsActivity.class).getStringExtra("id"));
    }

    @Test
    public void productGroupsShowStartedGroupsInThreeColumns() {
        RecyclerView groups = row(feed(), 3).findViewById(R.id.lrecyclerview_hot);
        View fast = row(groups, 0);
        RecyclerView cells = fast.findViewById(R.id.recyclerview_hot1);
        assertEquals(3, ((GridLayoutManager) cells.getLayoutManager()).getSpanCount());
        assertTrue(texts(row(cells, 0)).containsAll(Arrays.asList("最快放款", "10分钟", "通过率95%")));
        RecyclerView bigCells = row(groups, 1).findViewById(R.id.recyclerview_hot1);
        assertTrue(texts(row(bigCells, 0)).containsAll(Arrays.asList("最高可贷", "200000", "额度高，期限长")));
        // A holder bound to group 2 collapses to height 0. Rebinding the same holder to group 0
        // restores WRAP_CONTENT, so reused holders must reset their height.
        RecyclerView.ViewHolder notStarted = groups.getAdapter().createViewHolder(groups, 0);
        groups.getAdapter().bindViewHolder(notStarted, 2);
        assertEquals(0, notStarted.itemView.getLayoutParams().height);
        groups.getAdapter().bindViewHolder(notStarted, 0);
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, notStarted.itemView.getLayoutParams().height);

        row(cells, 1).findViewById(R.id.ll_hot).performClick();
        assertEquals("2", started(activity, ItemDetailsActivity.class).getStringExtra("id"));
        // The group's more link opens its category with the group's id and title.
        fast.findViewById(R.id.rl_more).performClick();
        Intent more = started(activity, DetailsActivity.class);
        assertEquals("1", more.getStringExtra("id"));
        assertEquals("极速贷", more.getStringExtra("title"));
    }

    @Test
    public void creditCardTapIsCountedAndOpensItsLink() {
        View card = row(row(feed(), 4).findViewById(R.id.recyclerview_card), 0);
        assertTrue(texts(card).containsAll(Arrays.asList("金卡信用卡", "免年费", "高额度", "1523人已申请")));
        card.findViewById(R.id.ll_card).performClick();
        Intent intent = started(activity, WebViewActivity.class);
        assertEquals("金卡信用卡", intent.getStringExtra("title"));
        assertTrue(intent.getStringExtra("url").endsWith("page/card1.html"));
        // The tap is reported to the server, so a fresh feed shows the count raised from 1523 to
        // 1524.
        idleUntil(() -> texts(feed()).contains("1524人已申请"));
    }

    @Test
    public void strategiesOpenTheirLinkAndMoreListsThemAll() {
        View raiders = row(feed(), 5);
        row(raiders.findViewById(R.id.lrecyclerview_raider), 1).findViewById(R.id.img_raider).performClick();
        Intent intent = started(activity, WebViewActivity.class);
        assertEquals(9, intent.getIntExtra("position", 0));
        assertTrue(intent.getStringExtra("url").endsWith("page/strategy2.html"));
        raiders.findViewById(R.id.rl_more).performClick();
        // More switches to the tab whose "tab" argument is 3. It lists all three strategies once
        // its adapter is set.
        assertEquals(3, shownTab(activity).getArguments().getInt("tab"));
        RecyclerView all = shownTab(activity).getView().findViewById(R.id.recyclerView);
        idleUntil(() -> all.getAdapter() != null);
        assertEquals(3, all.getAdapter().getItemCount());
    }

    @Test
    public void articlesOpenTheirLinkAndMoreListsThemAll() {
        View info = row(feed(), 6);
        row(info.findViewById(R.id.lrecyclerview_info), 2).findViewById(R.id.ll_w_info).performClick();
        Intent intent = started(activity, WebViewActivity.class);
        assertEquals("内容详情", intent.getStringExtra("title"));
        assertTrue(intent.getStringExtra("url").endsWith("page/article3.html"));
        // More lists all four articles, with their read counts.
        info.findViewById(R.id.rl_more).performClick();
        RecyclerView all = shownTab(activity).getView().findViewById(R.id.recyclerView);
        idleUntil(() -> all.getAdapter() != null);
        assertEquals(4, all.getAdapter().getItemCount());
        assertTrue(texts(all).contains("阅读数:987"));
    }

    @Test
    public void webPageLoadsTheUrlUnderTheTitle() {
        // WebViewActivity reads the url and title extras. The toolbar shows the title, and the
        // WebView loads the URL unchanged.
        Intent intent = new Intent().putExtra("url", CallUrls.BASE_URL + "page/a.html").putExtra("title", "详情");
        WebViewActivity page = start(WebViewActivity.class, intent);
        assertEquals("详情", ((Toolbar) page.findViewById(R.id.toolbar)).getTitle());
        assertEquals(CallUrls.BASE_URL + "page/a.html", shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
