/*
 * Adds article layout and display settings to the module fields inherited from Module. A reader
 * fills these fields through the setters; of the fields added here, only validity and forever can
 * be read back through getters.
 */
package com.ixdelin.mobile.module.common.models;

/**
 * An article module read from raw/custom ("article" section).
 */
public class CmsModule extends Module {
    private int layout;
    private int listLayout;
    private boolean showCategory;
    private boolean showIndex;
    private String showAlias;
    /**
     * Validity is kept as a plain string, and nothing here parses it or checks it against forever.
     */
    private String validity;
    /**
     * Stored beside validity, but this class does not tie the two flags or values together.
     */
    private boolean forever;
    private boolean topLevelCategoryDisplay;

    public void setLayout(int layout) {
        this.layout = layout;
    }

    public void setListLayout(int listLayout) {
        this.listLayout = listLayout;
    }

    public void setShowCategory(boolean showCategory) {
        this.showCategory = showCategory;
    }

    public void setShowIndex(boolean showIndex) {
        this.showIndex = showIndex;
    }

    public void setShowAlias(String showAlias) {
        this.showAlias = showAlias;
    }

    public String getValidity() {
        return validity;
    }

    public void setValidity(String validity) {
        this.validity = validity;
    }

    public boolean isForever() {
        return forever;
    }

    public void setForever(boolean forever) {
        this.forever = forever;
    }

    public void setTopLevelCategoryDisplay(boolean topLevelCategoryDisplay) {
        this.topLevelCategoryDisplay = topLevelCategoryDisplay;
    }
}
