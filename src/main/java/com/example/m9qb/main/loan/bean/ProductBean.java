/*
 * Holds one product's detail reply: the status fields inherited from BaseData2 plus a nested
 * DataBean. It has only getters, so its fields are set by reflection from parsed JSON, as
 * Http.post does with Gson.
 */
package com.example.m9qb.main.loan.bean;

import com.example.m9qb.BaseData2;

/**
 * 产品详情
 */
public class ProductBean extends BaseData2 {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String name;
        private String logo;
        private String amount;
        private String term;
        private String rate;
        /**
         * app_amount is the only int here, so a non-numeric JSON value for it makes Gson fail;
         * Http.post then delivers a null bean.
         */
        private int app_amount;
        private String link;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getLogo() {
            return logo;
        }

        public String getAmount() {
            return amount;
        }

        public String getTerm() {
            return term;
        }

        public String getRate() {
            return rate;
        }

        public int getApp_amount() {
            return app_amount;
        }

        public String getLink() {
            return link;
        }
    }
}
