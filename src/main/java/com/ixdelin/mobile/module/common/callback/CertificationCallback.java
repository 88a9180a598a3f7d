/*
 * Called with the Certification once the human check has passed.
 */
package com.ixdelin.mobile.module.common.callback;

import com.ixdelin.mobile.module.common.models.Certification;

/**
 * 人机验证通过
 */
public interface CertificationCallback {
    void onCertified(Certification certification);
}
