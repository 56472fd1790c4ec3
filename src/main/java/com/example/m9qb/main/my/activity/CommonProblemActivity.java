/*
 * Screen that turns a flat string array of alternating questions and answers into one formatted
 * text block.
 */
package com.example.m9qb.main.my.activity;

import android.widget.TextView;

import com.example.m9qb.BaseActivity;
import com.example.m9qb.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 常见问题：问题与回答依次取自 common_problems
 */
@ContentView(R.layout.activity_text)
public class CommonProblemActivity extends BaseActivity {

    @ViewInject(R.id.content)
    private TextView content;

    @Override
    protected void initView() {
        initToolbar("常见问题");
        String[] problems = getResources().getStringArray(R.array.common_problems);
        StringBuilder text = new StringBuilder();
        // Reads entries two at a time, as question then answer. The i + 1 < length test drops a
        // trailing unpaired entry: with 5 entries it uses pairs (0,1) and (2,3) and skips index 4.
        for (int i = 0; i + 1 < problems.length; i += 2) {
            text.append("问：").append(problems[i]).append("\n答：").append(problems[i + 1]).append("\n\n");
        }
        // trim removes the blank lines left after the last pair. An empty array gives empty text.
        content.setText(text.toString().trim());
    }

    @Override
    protected void initListener() {
    }
}
