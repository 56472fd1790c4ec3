/*
 * Home-page response. data groups the sections that the home tabs display, each as its own nested
 * class, and most sections pair an int is_start with a list of items. Nothing here sets a field,
 * so any field the response leaves out stays null or 0. WealthFragment passes the whole DataBean
 * to its adapter on tab 0 and only the strategies or information list on tabs 3 and 4.
 */
package com.example.m9qb.main.cfd.bean;

import com.example.m9qb.BaseData2;

import java.util.List;

/**
 * 首页数据
 */
public class NewHomeBean extends BaseData2 {

    /**
     * WealthFragment reads this only after ret is 200.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Section holder; each getter may return null when that section was not filled in.
     */
    public static class DataBean {
        private ProdClassBean prod_class;
        private HotProductBean hotProduct;
        private BannerBean banner;
        private ClassListBean classList;
        /**
         * Unlike the other sections, extend is a list, and each entry has its own is_start and
         * item list.
         */
        private List<ExtendBean> extend;
        private StrategiesBean strategies;
        private InformationBean information;

        public ProdClassBean getProd_class() {
            return prod_class;
        }

        public HotProductBean getHotProduct() {
            return hotProduct;
        }

        public BannerBean getBanner() {
            return banner;
        }

        public ClassListBean getClassList() {
            return classList;
        }

        public List<ExtendBean> getExtend() {
            return extend;
        }

        public StrategiesBean getStrategies() {
            return strategies;
        }

        public InformationBean getInformation() {
            return information;
        }

        //分类图标
        public static class ProdClassBean {
            private int is_start;
            private List<ListBean> list;

            public int getIs_start() {
                return is_start;
            }

            public List<ListBean> getList() {
                return list;
            }

            /**
             * The image field is named imagerUrl here but imageUrl in the banner and strategy
             * items, so the two cannot share a getter name.
             */
            public static class ListBean {
                private String id;
                private String name;
                private String imagerUrl;

                public String getId() {
                    return id;
                }

                public String getName() {
                    return name;
                }

                public String getImagerUrl() {
                    return imagerUrl;
                }
            }
        }

        //热门产品滑块
        public static class HotProductBean {
            /**
             * A single product, not a list: its id, its title and two money bounds, all as
             * strings.
             */
            private int is_start;
            private String id;
            private String title;
            /**
             * Named mixMoney and paired with maxMoney; both are kept as text, so any numeric use
             * needs parsing.
             */
            private String mixMoney;
            private String maxMoney;

            public int getIs_start() {
                return is_start;
            }

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getMixMoney() {
                return mixMoney;
            }

            public String getMaxMoney() {
                return maxMoney;
            }
        }

        //轮播图
        public static class BannerBean {
            /**
             * Banner slides; each ListBeanX carries an image address, a linkState string and a
             * link address.
             */
            private int is_start;
            private List<ListBeanX> list;

            public int getIs_start() {
                return is_start;
            }

            public List<ListBeanX> getList() {
                return list;
            }

            public static class ListBeanX {
                private String imageUrl;
                private String linkState;
                private String linkUrl;

                public String getImageUrl() {
                    return imageUrl;
                }

                public String getLinkState() {
                    return linkState;
                }

                public String getLinkUrl() {
                    return linkUrl;
                }
            }
        }

        //产品分组
        public static class ClassListBean {
            /**
             * The only section without is_start; its list holds groups, and each group holds its
             * own product list.
             */
            private List<ListBeanXXX> list;

            public List<ListBeanXXX> getList() {
                return list;
            }

            /**
             * One product group: id, title, its own is_start and the products in it.
             */
            public static class ListBeanXXX {
                private String id;
                private String title;
                private int is_start;
                /**
                 * ClassListBean holds ListBeanXXX groups, and these hold ListBeanXX products.
                 */
                private List<ListBeanXX> list;

                public String getId() {
                    return id;
                }

                public String getTitle() {
                    return title;
                }

                public int getIs_start() {
                    return is_start;
                }

                public List<ListBeanXX> getList() {
                    return list;
                }

                /**
                 * All six fields are strings, time, passing and money included.
                 */
                public static class ListBeanXX {
                    private String id;
                    private String productImage;
                    private String time;
                    private String passing;
                    private String money;
                    private String subTitle;

                    public String getId() {
                        return id;
                    }

                    public String getProductImage() {
                        return productImage;
                    }

                    public String getTime() {
                        return time;
                    }

                    public String getPassing() {
                        return passing;
                    }

                    public String getMoney() {
                        return money;
                    }

                    public String getSubTitle() {
                        return subTitle;
                    }
                }
            }
        }

        //扩展栏目，第二项为信用卡
        public static class ExtendBean {
            private int is_start;
            private List<ListBeanXXXXXX> list;

            public int getIs_start() {
                return is_start;
            }

            public List<ListBeanXXXXXX> getList() {
                return list;
            }

            /**
             * Item inside an extend entry; id is an int here, while the other ids in this response
             * are strings.
             */
            public static class ListBeanXXXXXX {
                private int id;
                private String image;
                private String title;
                private String subTitle;
                private String linkUrl;
                /**
                 * Holds extra per-item fields: an int apply and a list of strings named
                 * type_class.
                 */
                private ExtendFieldBean extend_field;

                public int getId() {
                    return id;
                }

                public String getImage() {
                    return image;
                }

                public String getTitle() {
                    return title;
                }

                public String getSubTitle() {
                    return subTitle;
                }

                public String getLinkUrl() {
                    return linkUrl;
                }

                public ExtendFieldBean getExtend_field() {
                    return extend_field;
                }

                public static class ExtendFieldBean {
                    private int apply;
                    private List<String> type_class;

                    public int getApply() {
                        return apply;
                    }

                    public List<String> getType_class() {
                        return type_class;
                    }
                }
            }
        }

        //贷款攻略
        public static class StrategiesBean {
            /**
             * WealthFragment hands this list to RaiderAdapter for tab 3.
             */
            private int is_start;
            private List<ListBeanXXXX> list;

            public int getIs_start() {
                return is_start;
            }

            public List<ListBeanXXXX> getList() {
                return list;
            }

            /**
             * Each strategy has only an image address and a link address, with no title.
             */
            public static class ListBeanXXXX {
                private String imageUrl;
                private String linkUrl;

                public String getImageUrl() {
                    return imageUrl;
                }

                public String getLinkUrl() {
                    return linkUrl;
                }
            }
        }

        //新闻资讯
        public static class InformationBean {
            /**
             * WealthFragment hands this list to InfoAdapter for tab 4, laid out in a two-column
             * grid.
             */
            private int is_start;
            private List<ListBeanXXXXX> list;

            public int getIs_start() {
                return is_start;
            }

            public List<ListBeanXXXXX> getList() {
                return list;
            }

            /**
             * Unlike a strategy, each news item has a title and a subtitle besides its image and
             * link.
             */
            public static class ListBeanXXXXX {
                private String image;
                private String title;
                private String subTitle;
                private String linkUrl;

                public String getImage() {
                    return image;
                }

                public String getTitle() {
                    return title;
                }

                public String getSubTitle() {
                    return subTitle;
                }

                public String getLinkUrl() {
                    return linkUrl;
                }
            }
        }
    }
}
