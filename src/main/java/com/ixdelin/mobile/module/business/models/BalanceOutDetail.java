package com.ixdelin.mobile.module.business.models;

import java.io.Serializable;

/**
 * 储值提现审核记录
 */
public class BalanceOutDetail implements Serializable {
}
