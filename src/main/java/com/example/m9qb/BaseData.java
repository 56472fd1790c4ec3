/*
 * Response that carries one string in data, besides the ret and msg from BaseData2.
 */
package com.example.m9qb;

/**
 * data 为单个文本值的接口返回（会员ID、未读数、上传凭证等）
 */
public class BaseData extends BaseData2 {

    private String data;

    public String getData() {
        return data;
    }
}
