/*
 * Parses the purchase JSON once in the constructor and keeps only its productId as the SKU, next
 * to the item type passed in unchanged.
 */
package com.tallatix.epstopik.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents an in-app purchase: its item type and the SKU read from the purchase's JSON.
 */
public class Purchase {
    /**
     * Package-private and not final, so code in this package can reassign both fields after
     * construction.
     */
    String itemType;
    String sku;

    /**
     * A missing productId gives an empty SKU. Only malformed JSON throws JSONException.
     */
    public Purchase(String itemType, String jsonPurchaseInfo) throws JSONException {
        this.itemType = itemType;
        JSONObject o = new JSONObject(jsonPurchaseInfo);
        sku = o.optString("productId");
    }

    public String getItemType() {
        return itemType;
    }

    public String getSku() {
        return sku;
    }
}
