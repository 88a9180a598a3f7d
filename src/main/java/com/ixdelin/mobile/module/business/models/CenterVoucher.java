package com.ixdelin.mobile.module.business.models;

import com.ixdelin.mobile.module.common.models.Voucher;

/**
 * 领券中心的店铺券
 */
public class CenterVoucher extends Voucher {
}
