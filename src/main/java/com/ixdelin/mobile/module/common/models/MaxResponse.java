/*
 * Wraps one batch of results of any type together with a count field.
 */
package com.ixdelin.mobile.module.common.models;

import java.util.List;

public class MaxResponse<T> {
    private List<T> results;
    private int count;

    public List<T> getResults() {
        return results;
    }

    public int getCount() {
        return count;
    }
}
