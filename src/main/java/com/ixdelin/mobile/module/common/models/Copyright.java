package com.ixdelin.mobile.module.common.models;

/**
 * Copyright line shown by the app, cached by CopyrightStore.
 */
public class Copyright {
    /**
     * Has no getter or setter in this class.
     */
    private String content;
}
