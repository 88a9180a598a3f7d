package com.ixdelin.mobile.module.reverse.model;

/**
 * A waiter (staff member) a reservation can be made with.
 */
public class Waiter {
    /**
     * An int, unlike the String ids used elsewhere in this module; 0 when absent.
     */
    private int id;
    private String username;
    private String phone;
    private String accountImage;

    public int getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public String getPhone() {
        return phone;
    }

    public String getAccountImage() {
        return accountImage;
    }
}
