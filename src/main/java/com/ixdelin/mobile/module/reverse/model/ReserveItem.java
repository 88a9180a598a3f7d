/*
 * Read-only row data for reserve item lists; ReserveItemViewFactory shows its pic, name, formatted
 * price, store name and space-joined tags.
 */
package com.ixdelin.mobile.module.reverse.model;

import java.util.List;

/**
 * A reservable item (service, room, table); price in cents.
 */
public class ReserveItem {
    private String name;
    private String pic;
    /**
     * Whole cents as a long, formatted only for display.
     */
    private long price;
    private String storeName;
    private List<String> tags;

    public String getName() {
        return name;
    }

    public String getPic() {
        return pic;
    }

    public long getPrice() {
        return price;
    }

    public String getStoreName() {
        return storeName;
    }

    public List<String> getTags() {
        return tags;
    }
}
