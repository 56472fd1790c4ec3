/*
 * Exercises the hot loans tab, a category's product list and a product page. loadMore drives
 * LRecyclerView paging by scrolling to the last row and reporting the scroll as idle. pullDown
 * sends a downward drag to trigger a refresh. Both rely on the class's short screen.
 */
package com.example.m9qb;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.example.m9qb.main.loan.activity.DetailsActivity;
import com.example.m9qb.main.loan.activity.ItemDetailsActivity;
import com.example.m9qb.main.loan.activity.WebViewActivity;
import com.github.jdsjlzx.recyclerview.LRecyclerView;

import org.junit.Test;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

// short enough that the list's end is off screen while it is at its top
@Config(qualifiers = "w400dp-h600dp")
public class LoanTest extends AppTest {

    private static void loadMore(LRecyclerView list, int expectedItems) {
        // The last row is the footer. Reaching it and then reporting SCROLL_STATE_IDLE lets the
        // list ask for the next page, whose count is then awaited.
        row(list, list.getAdapter().getItemCount() - 1);
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        idleUntil(() -> list.getAdapter().getItemCount() == expectedItems);
    }

    private static void pullDown(View list) {
        long now = SystemClock.uptimeMillis();
        // All three events share one down time, so the list treats them as one gesture.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, 100, 300, 0));
        // held still before lifting, so that no fling follows
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 1100, MotionEvent.ACTION_UP, 100, 300, 0));
    }

    @Test
    public void hotTabShowsCategoryTilesAndAPagedList() {
        MainActivity activity = launch();
        activity.setfragment();
        LRecyclerView list = shownTab(activity).getView().findViewById(R.id.recyclerView);
        // header, page 1 (5 products), footer
        idleUntil(() -> list.getAdapter().getItemCount() == 7);
        View head = row(list, 0);
        // The header's tiles fill in after the list, so their text is awaited.
        idleUntil(() -> "最高可借20万".equals(((TextView) head.findViewById(R.id.loan2_text2)).getText().toString()));
        assertEquals("大额贷", ((TextView) head.findViewById(R.id.loan2_text)).getText().toString());
        assertEquals("分期慢慢还", ((TextView) head.findViewById(R.id.loan2_text3)).getText().toString());
        head.findViewById(R.id.loan2).performClick();
        assertEquals("2", started(activity, DetailsActivity.class).getStringExtra("id"));

        // Row 2 is the second product, since row 0 is the header.
        row(list, 2).performClick();
        Intent intent = started(activity, ItemDetailsActivity.class);
        assertEquals("2", intent.getStringExtra("id"));
        assertEquals("秒到钱包", intent.getStringExtra("title"));

        // Page 2 adds five products (7 + 5 = 12) and page 3 adds two (14). A further request adds
        // none, and the footer shows its all-shown hint.
        loadMore(list, 12);
        loadMore(list, 14);
        loadMore(list, 14);
        assertEquals("已经全部为你呈现了", list.getFooterText());

        // The list returns to its top so the drag starts a refresh. The refresh reloads page 1
        // alone and clears the footer text.
        row(list, 0);
        pullDown(list);
        idleUntil(() -> list.getAdapter().getItemCount() == 7);
        assertEquals("", list.getFooterText());
    }

    @Test
    public void detailsListsTheCategoryProducts() {
        Intent intent = new Intent().putExtra("id", "2").putExtra("title", "大额贷");
        DetailsActivity details = start(DetailsActivity.class, intent);
        assertEquals("大额贷", details.getSupportActionBar().getTitle());
        LRecyclerView list = details.findViewById(R.id.recyclerView);
        // Category 2 gives four adapter items, and row 0 opens product 4.
        idleUntil(() -> list.getAdapter().getItemCount() == 4);
        assertTrue(texts(list).contains("万元通"));
        row(list, 0).performClick();
        assertEquals("4", started(details, ItemDetailsActivity.class).getStringExtra("id"));
    }

    @Test
    public void itemDetailsShowsTheProductAndAppliesThroughItsLink() {
        ItemDetailsActivity item = start(ItemDetailsActivity.class, new Intent().putExtra("id", "4"));
        // The product arrives from the server, so the name is awaited before the detail lines are
        // read.
        idleUntil(() -> texts(item.findViewById(R.id.name)).contains("大额分期"));
        assertTrue(texts(item.getWindow().getDecorView()).containsAll(java.util.Arrays.asList(
                "额度：10000-200000元", "期限：3-36期", "利率：月利率0.8%", "申请人数：6312人")));
        item.findViewById(R.id.apply).performClick();
        assertTrue(started(item, WebViewActivity.class).getStringExtra("url").endsWith("page/product4.html"));

        // An unknown product id ends with a toast.
        start(ItemDetailsActivity.class, new Intent().putExtra("id", "99"));
        idleUntil(() -> toast() != null);
    }
}
