/*
 * Holds the reply that lists the stored keys of three already-submitted ID photos.
 */
package com.example.m9qb.main.registered.bean;

import com.example.m9qb.BaseData2;

/**
 * 已提交的身份证照片（七牛的 key）
 */
public class UserIDImageBean extends BaseData2 {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Each value is a storage key, not an address. QiNiuUpImageUtil.getUrl turns a key into a
         * fetchable address.
         */
        private String pic_face;
        private String pic_opposite;
        private String pic_hold;

        public String getPic_face() {
            return pic_face;
        }

        public String getPic_opposite() {
            return pic_opposite;
        }

        public String getPic_hold() {
            return pic_hold;
        }
    }
}
