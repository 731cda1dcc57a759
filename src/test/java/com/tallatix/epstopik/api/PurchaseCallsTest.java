/*
 * Runs the purchase calls through the app's repository against the test server and checks what the
 * server records for each: the endpoint, the user id and the access token sent. Each test signs in
 * first, then notes how many transactions the server already holds so that only the calls after
 * that point are examined. Other tests revoke the server's access or refresh tokens between calls
 * to check that the repository obtains a new token and still delivers the queued calls once each.
 */
package com.tallatix.epstopik.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.tallatix.epstopik.ServerTestBase;
import com.tallatix.epstopik.api.model.OrderInfo;
import com.tallatix.epstopik.api.model.ProfileRequest;
import com.tallatix.epstopik.api.model.PurchaseInfo;
import com.tallatix.epstopik.api.model.PurchaseRecord;
import com.tallatix.epstopik.api.model.PurchaseWrapper;
import com.tallatix.epstopik.api.model.SkuRequest;
import com.tallatix.epstopik.api.model.UserData;
import com.tallatix.epstopik.model.ConsumedState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PurchaseCallsTest extends ServerTestBase {

    /**
     * Signs in by sending a profile request whose identity and email are both the given address;
     * it blocks until the reply arrives, through send.
     */
    private static void signIn(String email, String password) {
        UserData user = new UserData();
        user.identity = email;
        user.email = email;
        user.password = password;
        send(new ProfileRequest(user));
    }

    /** Sends the calls together and returns their replies in the order they came; an error fails the test. */
    private static List<Object> send(ValueHolder... calls) {
        // Replies are collected in arrival order, so callers index them only when a single call
        // was sent.
        List<Object> replies = new ArrayList<>();
        for (ValueHolder call : calls) {
            app().getRepository().execute(call).subscribe(new ResultSource.ResultListener<Object>() {
                @Override
                public void onSuccess(Object data, DataSource source) {
                    replies.add(data);
                }

                @Override
                public void onError(ApiResponse<Object> response, Throwable t, DataSource source) {
                    throw new AssertionError(response != null ? response.getMessage() : t.getMessage(), t);
                }
            });
        }
        // Waits until every call has answered; one that never answers leaves this waiting.
        waitFor(() -> replies.size() == calls.length);
        return replies;
    }

    private static SkuRequest skuRequest(String sku) {
        SkuRequest request = new SkuRequest();
        // Every purchase call in these tests is made for user 1, the id the server is expected to
        // echo back as token_user_id.
        request.setUserId(1);
        request.setSku(sku);
        return request;
    }

    /**
     * The token set here is sent as the order id; the server records it under its sku field, as
     * the first test checks.
     */
    private static OrderInfo orderInfo(String token) {
        OrderInfo order = new OrderInfo();
        order.setToken(token);
        order.setQuantity(1);
        return order;
    }

    private static String sessionToken() {
        // The access token the app has stored now, read fresh each time since a refresh replaces
        // it.
        return app().getLocalStore().getSession().getAccessToken().getAccessToken();
    }

    /** The transaction calls the server recorded from the given one on. */
    private static List<Map<String, String>> recordedFrom(int first) {
        // subList returns a view of the server's list, read right away by the caller.
        List<Map<String, String>> all = server.transactions();
        return all.subList(first, all.size());
    }

    @Test
    public void purchaseCallsReachTheServerWithTheUsersToken() {
        // Signing in happens before the count is taken, so its traffic is left out of the recorded
        // calls below.
        signIn("learner@example.com", "secret123");
        int first = server.transactions().size();

        // The payload the server generates is passed back unchanged in both the purchase record
        // and the consume-state check.
        String payload = (String) send(skuRequest("eps_all_sets")).get(0);
        PurchaseRecord record = new PurchaseRecord();
        record.setUserId(1);
        record.setSku("eps_all_sets");
        record.setPayload(payload);
        record.setOrderId("order-7");
        assertEquals("Purchase of eps_all_sets registered.", send(new PurchaseWrapper(record)).get(0));
        PurchaseInfo info = new PurchaseInfo();
        info.setPackageName(payload);
        info.setPurchaseToken("order-7");
        info.setQuantity(1);
        assertTrue(send(info).get(0) instanceof ConsumedState);
        assertEquals(true, send(orderInfo("order-7")).get(0));

        List<Map<String, String>> sent = recordedFrom(first);
        assertEquals(4, sent.size());
        assertEquals("generatepayload", sent.get(0).get("endpoint"));
        assertEquals("register", sent.get(1).get("endpoint"));
        // The server marks that the registered payload was one it had generated.
        assertEquals("true", sent.get(1).get("known_payload"));
        assertEquals("check-consumed-state", sent.get(2).get("endpoint"));
        assertEquals("consume", sent.get(3).get("endpoint"));
        // The consume call carries the order id in its sku field.
        assertEquals("order-7", sent.get(3).get("sku"));
        // Every call, not only the first, carries the user's id and the current session token.
        for (Map<String, String> call : sent) {
            assertEquals("1", call.get("token_user_id"));
            assertEquals(sessionToken(), call.get("access_token"));
        }
        assertTrue(server.hasPurchased(1, "eps_all_sets"));
    }

    @Test
    public void withoutATokenOneLoginServesEveryQueuedCall() {
        signIn("learner@example.com", "secret123");
        int first = server.transactions().size();

        // Both calls are sent before either answers, so they wait together on the same token.
        send(skuRequest("eps_listening_practice"), orderInfo("order-8"));

        List<Map<String, String>> sent = recordedFrom(first);
        // Exactly one record per call follows, each with the same stored token.
        assertEquals(2, sent.size());
        assertEquals(sessionToken(), sent.get(0).get("access_token"));
        assertEquals(sessionToken(), sent.get(1).get("access_token"));
    }

    @Test
    public void rejectedTokenIsRefreshedAndTheQueuedCallsSentAgain() {
        signIn("learner@example.com", "secret123");
        // One call first, so the app holds a token that the server then revokes.
        send(skuRequest("eps_all_sets"));
        String rejected = sessionToken();
        server.revokeAccessTokens();
        int first = server.transactions().size();

        send(skuRequest("eps_mock_test_2026"), orderInfo("order-9"));

        // After the revoked token is replaced, each of the two calls appears once in the record,
        // and the stored token differs from the rejected one.
        assertEquals(2, recordedFrom(first).size());
        assertNotEquals(rejected, sessionToken());
    }

    @Test
    public void rejectedRefreshTokenSignsInAgain() {
        signIn("learner@example.com", "secret123");
        send(skuRequest("eps_all_sets"));
        String rejected = sessionToken();
        server.revokeAccessTokens();
        // With both tokens revoked, only signing in again can give a usable token.
        server.revokeRefreshTokens();
        int first = server.transactions().size();

        assertEquals(true, send(orderInfo("order-10")).get(0));

        // The call that went through carried the new token from that sign-in.
        assertEquals(sessionToken(), recordedFrom(first).get(0).get("access_token"));
        assertNotEquals(rejected, sessionToken());
    }
}
