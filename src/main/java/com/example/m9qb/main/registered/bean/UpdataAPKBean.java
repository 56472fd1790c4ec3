/*
 * Holds the update-check reply: an update level, a list of prompt lines and a download address.
 */
package com.example.m9qb.main.registered.bean;

import com.example.m9qb.BaseData2;

import java.util.List;

/**
 * 检查更新：is_update 0 不可升级，1 可升级，2 强制升级
 */
public class UpdataAPKBean extends BaseData2 {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Parsed as an int. The class comment gives the meaning of 0, 1 and 2.
         */
        private int is_update;
        /**
         * A JSON array of strings, one element per prompt line.
         */
        private List<String> prompt;
        private String update_url;

        public int getIs_update() {
            return is_update;
        }

        public List<String> getPrompt() {
            return prompt;
        }

        public String getUpdate_url() {
            return update_url;
        }
    }
}
