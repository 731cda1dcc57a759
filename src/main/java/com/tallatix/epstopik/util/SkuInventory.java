/*
 * Holds product listings keyed by product id and purchases keyed by SKU; package-private add
 * methods fill the two maps and the public getters query them.
 */
package com.tallatix.epstopik.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Represents an inventory of SKU details and purchase details.
 */
public class SkuInventory {
    Map<String, SkuDetails> mSkuDetailsMap = new HashMap<String, SkuDetails>();
    Map<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();

    SkuInventory() {}

    public Purchase getPurchase(String sku) {
        return mPurchaseMap.get(sku);
    }

    /**
     * A second purchase for the same SKU replaces the first.
     */
    void addPurchase(Purchase purchase) {
        mPurchaseMap.put(purchase.getSku(), purchase);
    }

    void addSkuDetails(SkuDetails d) {
        mSkuDetailsMap.put(d.getProductId(), d);
    }

    public boolean hasPurchase(String sku) {
        return mPurchaseMap.containsKey(sku);
    }

    /**
     * Collects SKUs of purchases whose item type equals the argument; order follows HashMap
     * iteration and is unspecified.
     */
    List<String> getPurchaseIdsByType(String itemType) {
        List<String> skus = new ArrayList<>();
        for (Purchase p: mPurchaseMap.values()) {
            if (p.getItemType().equals(itemType)) {
                skus.add(p.getSku());
            }
        }
        return skus;
    }
}
