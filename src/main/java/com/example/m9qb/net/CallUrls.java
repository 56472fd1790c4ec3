/*
 * Builds every endpoint address as constants by joining the configured server base, a service
 * query parameter and an interface name. These names also appear in the request signatures made
 * through Http.getServce, so each constant's trailing name must match the name its callers sign.
 */
package com.example.m9qb.net;

/**
 * 接口地址。服务器地址取自设置 m9qb.server（默认本机 8090 端口），接口名放在 service 参数里
 */
public class CallUrls {

    /**
     * Read once, when the class is loaded, from the m9qb.server system property, with a built-in
     * default. Other code appends "?service=" and "file/" to it directly, so a configured value
     * needs its trailing slash.
     */
    public static final String BASE_URL = System.getProperty("m9qb.server", "http://127.0.0.1:8090/");

    /**
     * For example, FEEDBACK becomes BASE_URL + "?service=Member.feedback", and FeedbackActivity
     * signs with getServce("Member.feedback").
     */
    private static final String API = BASE_URL + "?service=";

    //首页数据
    public static final String HOMEDATA = API + "Index.getHomeData";
    //贷款分类
    public static final String INDEXDATA = API + "Index.getIndexData";
    //热门列表
    public static final String HOTLIST = API + "Prod.gethotList";
    //分类下的产品
    public static final String CLASSPROD = API + "Prod.getClassProd";
    //产品详情
    public static final String PRODINFO = API + "Prod.getProdInfo";
    //申请信用卡统计
    public static final String APPLYCREDITCARD = API + "Index.applyCreditCard";
    //检查更新
    public static final String UPGRADE = API + "Product.upgrade";
    //发送验证码
    public static final String SENDCODE = API + "Member.sendCode";
    //登录
    public static final String LOGIN = API + "Member.login";
    //审核进度消息
    public static final String MESSAGES = API + "Member.getMessages";
    //未读消息数
    public static final String MSGNUM = API + "Member.getUnreadNum";
    //意见反馈
    public static final String FEEDBACK = API + "Member.feedback";
    //申请页基础配置
    public static final String BASIC_CONFIG2 = API + "Apply.getBasicConfig";
    //个人信息搜集框架
    public static final String SUB_INFO_FORM = API + "Apply.subinfo_form";
    //个人信息照片
    public static final String PIC_FORM = API + "Apply.pic_form";
    //提交个人信息 / 身份证照片
    public static final String SUB_INFO = API + "Apply.sub_info";
    //是否提交过申请资料
    public static final String CHECK_IF_APPLY = API + "Apply.checkifapply";
    //七牛上传凭证
    public static final String UPTOKEN = API + "Upload.getToken";
}
