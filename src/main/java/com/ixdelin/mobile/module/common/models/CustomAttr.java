package com.ixdelin.mobile.module.common.models;

import java.io.Serializable;

/**
 * 商品自定义属性
 */
public class CustomAttr implements Serializable {
}
