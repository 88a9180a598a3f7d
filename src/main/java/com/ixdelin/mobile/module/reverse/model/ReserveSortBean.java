package com.ixdelin.mobile.module.reverse.model;

/**
 * A sort choice of the reservation filter.
 */
public class ReserveSortBean {
    /**
     * The label of the choice; null when absent from the data.
     */
    private String name;

    public String getName() {
        return name;
    }
}
