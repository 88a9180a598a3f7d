/*
 * Receives the verification page's result as parsed by the JavaScript bridge, or null when parsing
 * failed.
 */
package com.ixdelin.mobile.module.common.callback;

import com.ixdelin.mobile.module.common.models.Certification;

/**
 * 验证页通过 JS 回传的结果
 */
public interface CertificationResultListener {
    void onResult(Certification certification);
}
