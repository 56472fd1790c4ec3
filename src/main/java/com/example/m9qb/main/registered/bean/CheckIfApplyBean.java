/*
 * Holds the reply that reports when application data was submitted.
 */
package com.example.m9qb.main.registered.bean;

import com.example.m9qb.BaseData2;

/**
 * 提交申请资料的时间（秒）
 */
public class CheckIfApplyBean extends BaseData2 {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Declared as Object, so Gson keeps the JSON type as is: a number such as 123 becomes
         * Double 123.0, a string stays a String, and null stays null.
         */
        private Object create_time;

        public Object getCreate_time() {
            return create_time;
        }
    }
}
