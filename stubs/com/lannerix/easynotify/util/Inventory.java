// Stand-in for the in-app billing inventory (a billing service is not rebuilt here): the details
// of the queried products by SKU.
package com.lannerix.easynotify.util;

import java.util.HashMap;
import java.util.Map;

public class Inventory {

    private Map<String, SkuDetails> skuDetails = new HashMap<>();

    public SkuDetails getSkuDetails(String sku) {
        return skuDetails.get(sku);
    }
}
