/*
 * Read-only model of one live-room advert: an int type code, an image, a name and a nested Content
 * whose fields carry a product id, CMS id, module, URL and HTML for the advert's target.
 */
package com.ixdelin.mobile.module.live.models;

/**
 * 直播间广告
 */
public class Advert {

    private int type;
    private String image;
    private String name;
    private Content content;

    public int getType() {
        return type;
    }

    public String getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public Content getContent() {
        return content;
    }

    /**
     * Each target field stays null when it is never set, and nothing here checks which of them is
     * present.
     */
    public static class Content {
        private String productId;
        private String cmsId;
        private String module;
        private String url;
        private String html;

        public String getProductId() {
            return productId;
        }

        public String getCmsId() {
            return cmsId;
        }

        public String getModule() {
            return module;
        }

        public String getUrl() {
            return url;
        }

        public String getHtml() {
            return html;
        }
    }
}
