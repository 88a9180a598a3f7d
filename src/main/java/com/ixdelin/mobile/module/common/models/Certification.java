/*
 * Carries the human-verification result code, nested inside a data object.
 */
package com.ixdelin.mobile.module.common.models;

/**
 * 人机验证的结果
 */
public class Certification {
    public Data data;

    public static class Data {
        public int code;
    }
}
