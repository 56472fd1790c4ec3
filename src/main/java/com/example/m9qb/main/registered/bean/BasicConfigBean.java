/*
 * Holds the application page's base configuration reply: a product id plus a list of entries, each
 * with four string fields as the server sends them.
 */
package com.example.m9qb.main.registered.bean;

import com.example.m9qb.BaseData2;

import java.util.List;

/**
 * 申请页基础配置：申请的产品ID与金额、期限的取值
 */
public class BasicConfigBean extends BaseData2 {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        /**
         * Each entry's money, money_num, term and term_num values stay strings; none is parsed
         * into a number here.
         */
        private List<ListBean> list;

        public String getId() {
            return id;
        }

        public List<ListBean> getList() {
            return list;
        }

        /**
         * Entries have only getters, so Gson fills them by field name. Renaming a field breaks the
         * mapping.
         */
        public static class ListBean {
            private String money_num;
            private String term_num;
            private String term;
            private String money;

            public String getMoney_num() {
                return money_num;
            }

            public String getTerm_num() {
                return term_num;
            }

            public String getTerm() {
                return term;
            }

            public String getMoney() {
                return money;
            }
        }
    }
}
