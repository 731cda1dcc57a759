/*
 * Checks SkuInventory, SkuDetails and Purchase, each built from a product type and a JSON string.
 * Details are looked up by productId, purchases both by sku and by type, absent JSON fields read
 * as empty strings, and JSON that cannot be parsed makes the constructors throw JSONException.
 */
package com.tallatix.epstopik.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

/** Runs in Robolectric for the platform's org.json; the app itself is not needed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SkuInventoryTest {

    @Test
    public void inventoryHoldsProductDetailsAndPurchasesBySku() throws JSONException {
        SkuInventory inventory = new SkuInventory();
        inventory.addSkuDetails(new SkuDetails("inapp", "{\"productId\": \"eps_all_sets\", \"type\": \"inapp\","
                + " \"price\": \"$4.99\", \"title\": \"All Sets\", \"description\": \"Every practice set\"}"));
        Purchase bought = new Purchase("inapp", "{\"orderId\": \"order-1\", \"productId\": \"eps_all_sets\"}");
        inventory.addPurchase(bought);
        inventory.addPurchase(new Purchase("subs", "{\"productId\": \"eps_mock_test_2026\"}"));

        // mSkuDetailsMap is read directly, and it is keyed by productId.
        SkuDetails details = inventory.mSkuDetailsMap.get("eps_all_sets");
        assertEquals("$4.99", details.price);
        assertEquals("All Sets", details.title);
        assertEquals("Every practice set", details.description);
        assertTrue(inventory.hasPurchase("eps_all_sets"));
        assertSame(bought, inventory.getPurchase("eps_all_sets"));
        assertFalse(inventory.hasPurchase("eps_listening_practice"));
        // Purchases are grouped by the type given to the Purchase constructor, since neither
        // purchase's JSON has a type field.
        assertEquals(Collections.singletonList("eps_all_sets"), inventory.getPurchaseIdsByType("inapp"));
        assertEquals(Collections.singletonList("eps_mock_test_2026"), inventory.getPurchaseIdsByType("subs"));
    }

    @Test
    public void missingFieldsReadAsEmptyAndMalformedJsonIsRefused() throws JSONException {
        // A missing productId gives an empty sku, not null, and a missing price likewise reads as
        // an empty string.
        assertEquals("", new Purchase("inapp", "{}").getSku());
        assertEquals("", new SkuDetails("inapp", "{\"productId\": \"eps_all_sets\"}").price);
        // Both plain text and an object cut off midway are refused when the object is constructed.
        assertThrows(JSONException.class, () -> new SkuDetails("inapp", "not json"));
        assertThrows(JSONException.class, () -> new Purchase("inapp", "{\"productId\": "));
    }
}
