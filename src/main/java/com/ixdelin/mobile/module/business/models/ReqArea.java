package com.ixdelin.mobile.module.business.models;

import java.io.Serializable;

/**
 * 首页区域请求体
 */
public class ReqArea implements Serializable {
}
