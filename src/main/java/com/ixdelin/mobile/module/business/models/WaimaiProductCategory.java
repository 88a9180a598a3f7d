/*
 * Carries only a name, which is read-only because there is no setter.
 */
package com.ixdelin.mobile.module.business.models;

public class WaimaiProductCategory {
    private String name;

    public String getName() {
        return name;
    }
}
