/*
 * Category response: data wraps a list of ClassifyBean entries, each with an id, a name, a logo
 * address and a list of outline strings.
 */
package com.example.m9qb.main.loan.bean;

import com.example.m9qb.BaseData2;

import java.util.List;

/**
 * 贷款分类
 */
public class ClassifyBeans extends BaseData2 {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ClassifyBean> classify;

        public List<ClassifyBean> getClassify() {
            return classify;
        }

        public static class ClassifyBean {
            private String id;
            private String name;
            private String logo;
            /**
             * outline holds several strings per category, unlike the single-valued fields beside
             * it.
             */
            private List<String> outline;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getLogo() {
                return logo;
            }

            public List<String> getOutline() {
                return outline;
            }
        }
    }
}
