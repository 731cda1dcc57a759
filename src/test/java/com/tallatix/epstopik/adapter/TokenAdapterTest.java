/*
 * Checks that the token adapter turns a list of package-token replies into rows showing each
 * package's title and token. The list is built the way the app parses API replies, with Gson
 * mapping underscored keys onto fields. A RecyclerView with a layout manager serves as the parent
 * for one created and bound row.
 */
package com.tallatix.epstopik.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.tallatix.epstopik.R;
import com.tallatix.epstopik.response.PackageTokenResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TokenAdapterTest {

    @Test
    public void rowsShowEachPackagesTitleAndToken() {
        // Read as the app reads its API replies, with underscore field names.
        ArrayList<PackageTokenResponse> tokens = new GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create()
                .fromJson("[{\"package_title\": \"All Sets\", \"token\": \"TK-1001\"},"
                        + " {\"package_title\": \"Mock Test 2026\", \"token\": \"TK-2002\"}]",
                        new TypeToken<ArrayList<PackageTokenResponse>>() { }.getType());
        // The underscore naming policy maps package_title and token onto the reply's camel-case
        // fields, and the anonymous TypeToken subclass keeps the ArrayList's element type so Gson
        // builds PackageTokenResponse objects rather than maps.
        TokenAdapter adapter = new TokenAdapter(tokens);
        // createViewHolder inflates the row against a parent, so a real RecyclerView with a layout
        // manager stands in as that parent.
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new LinearLayoutManager(RuntimeEnvironment.getApplication()));

        assertEquals(2, adapter.getItemCount());
        // Position 1 rather than 0 shows that binding reads the item at the given position, not
        // just the first.
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(1));
        adapter.bindViewHolder(row, 1);
        assertEquals("Mock Test 2026", ((TextView) row.itemView.findViewById(R.id.packageTitle)).getText().toString());
        assertEquals("TK-2002", ((TextView) row.itemView.findViewById(R.id.token)).getText().toString());
        // A null list is accepted and counts as empty rather than throwing.
        assertEquals(0, new TokenAdapter(null).getItemCount());
    }
}
