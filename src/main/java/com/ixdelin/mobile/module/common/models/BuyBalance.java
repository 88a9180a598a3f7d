/*
 * A stored-value tier as two doubles, balance and price, read through getters only. This class
 * does not fix their units.
 */
package com.ixdelin.mobile.module.common.models;

import java.io.Serializable;

/**
 * 储值购买档位
 */
public class BuyBalance implements Serializable {
    private double balance;
    private double price;

    public double getBalance() {
        return balance;
    }

    public double getPrice() {
        return price;
    }
}
