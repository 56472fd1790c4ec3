/*
 * Holds the personal-information form reply: a list of fields in a fixed order, each with a value
 * and an optional option list.
 */
package com.example.m9qb.main.registered.bean;

import com.example.m9qb.BaseData2;

import java.util.List;

/**
 * 个人信息搜集框架：依次为姓名、身份证号、贷款用途选项、职业类别选项
 */
public class UserInfoBean extends BaseData2 {

    /**
     * Read by position in the order the class comment gives, so the server's order decides which
     * field is which.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String value;
        /**
         * Option lists such as these are the item type that SinnerAdapter2 shows in a spinner.
         */
        private List<Value1Bean> value1;

        public String getValue() {
            return value;
        }

        public List<Value1Bean> getValue1() {
            return value1;
        }

        public static class Value1Bean {
            private String name;

            public String getName() {
                return name;
            }
        }
    }
}
