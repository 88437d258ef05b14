// Stand-in for the in-app billing product details (a billing service is not rebuilt here).
package com.lannerix.easynotify.util;

public class SkuDetails {

    private String price;

    public String getPrice() {
        return price;
    }
}
