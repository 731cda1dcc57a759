/*
 * Checks that an HTTP error status from the server reaches a request's listener as an error
 * carrying that status rather than as a success. The executor is pointed at a base path the server
 * has no API under, so any call there yields 404.
 */
package com.tallatix.epstopik.api;

import static org.junit.Assert.assertEquals;

import com.tallatix.epstopik.ServerTestBase;
import com.tallatix.epstopik.api.model.ItemList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NetworkRequestExecutorTest extends ServerTestBase {

    @Test
    public void anHttpErrorStatusReachesTheListenerAsAnError() {
        // The listener appends here, and the test polls its size because the reply arrives
        // asynchronously.
        List<ApiResponse<Object>> errors = new ArrayList<>();
        // Under files/ the server knows no API path and answers 404.
        new NetworkRequestExecutor(server.getUrl() + "files/").execute(new ItemList())
                .subscribe(new ResultSource.ResultListener<Object>() {
                    @Override
                    public void onSuccess(Object data, DataSource source) {
                        throw new AssertionError("success on an error status");
                    }

                    @Override
                    public void onError(ApiResponse<Object> response, Throwable t, DataSource source) {
                        errors.add(response);
                    }
                });
        waitFor(() -> errors.size() == 1);
        // getStatus returns a boxed value, so it is cast to int for the comparison.
        assertEquals(404, (int) errors.get(0).getStatus());
    }
}
