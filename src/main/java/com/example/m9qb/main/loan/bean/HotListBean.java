/*
 * Product list response; DetailsActivity copies data's list into its adapter list and passes each
 * item's id and name to ItemDetailsActivity.
 */
package com.example.m9qb.main.loan.bean;

import com.example.m9qb.BaseData2;

import java.util.List;

/**
 * 产品列表，total 为总页数
 */
public class HotListBean extends BaseData2 {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int total;
        private List<ListBean> list;

        public int getTotal() {
            return total;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            /**
             * Sent on as the id extra, which ItemDetailsActivity signs into its request.
             */
            private String id;
            private String name;
            private String logo;
            private String rate;
            /**
             * app_amount is an int, while rate is kept as a string.
             */
            private int app_amount;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getLogo() {
                return logo;
            }

            public String getRate() {
                return rate;
            }

            public int getApp_amount() {
                return app_amount;
            }
        }
    }
}
