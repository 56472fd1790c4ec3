/*
 * Holds the review-progress message list reply: the BaseData2 status plus a list of entries, each
 * with three strings.
 */
package com.example.m9qb.main.my.bean;

import com.example.m9qb.BaseData2;

import java.util.List;

/**
 * 审核进度消息
 */
public class MessageBean extends BaseData2 {

    /**
     * The JSON array is read as a list, and setMessages turns each entry into one row.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String title;
        private String content;
        private String time;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getTime() {
            return time;
        }
    }
}
