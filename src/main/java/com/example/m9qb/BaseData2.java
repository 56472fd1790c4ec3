/*
 * Result code ret and message msg; the handlers treat ret 200 as success.
 */
package com.example.m9qb;

/**
 * 只关心结果码与提示的接口返回
 */
public class BaseData2 {

    private int ret;
    private String msg;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }
}
