/*
 * Builds the home list. onCreate sets up an empty PackageListAdapter, then loadPackages asks the
 * repository for the study packages, adding the user id when a session user exists. Every delivery
 * clears the adapter and adds the packages again, grouped into rows by toRows, so the latest
 * delivery fully replaces the earlier rows. Tapping a package opens PackageSetsActivity with the
 * package and its title as extras. The menu opens results or inquiry, or signs out, returning to
 * LoginActivity only after the logout request succeeds.
 */
package com.tallatix.epstopik.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.tallatix.epstopik.EPSApplication;
import com.tallatix.epstopik.R;
import com.tallatix.epstopik.adapter.PackageListAdapter;
import com.tallatix.epstopik.api.ApiResponse;
import com.tallatix.epstopik.api.DataSource;
import com.tallatix.epstopik.api.ResultSource;
import com.tallatix.epstopik.api.model.ItemList;
import com.tallatix.epstopik.api.model.LogoutRequest;
import com.tallatix.epstopik.model.StudyPackage;
import com.tallatix.epstopik.model.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Home screen: the study packages, the stored list first and then the fresh one, each replacing
 * the rows.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Shown until PackageListAdapter binds an "All Sets" row, which hides it.
     */
    public static View comingSoonLayout;
    private PackageListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The static field is reassigned on every onCreate, so it always points at the layout of
        // the most recently created home screen.
        comingSoonLayout = findViewById(R.id.coming_soon);

        RecyclerView list = (RecyclerView) findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Starts with no rows, so the list can be shown before any package arrives.
        adapter = new PackageListAdapter(this, new ArrayList<List<StudyPackage>>());
        adapter.setListener(new PackageListAdapter.PackageClickListener() {
            @Override
            public void onPackageClick(int position, StudyPackage studyPackage) {
                Intent intent = new Intent(MainActivity.this, PackageSetsActivity.class);
                // The whole package goes in as an extra, which needs StudyPackage to be Parcelable
                // or Serializable for putExtra to accept it.
                intent.putExtra("packages", studyPackage);
                intent.putExtra("setTitle", studyPackage.getTitle());
                startActivity(intent);
            }
        });
        list.setAdapter(adapter);

        loadPackages();
    }

    /**
     * The count carries the user id, so the server marks the packages this user has bought.
     */
    private void loadPackages() {
        ItemList request = new ItemList();
        User user = ((EPSApplication) getApplication()).getLocalStore().getSession().getUser();
        // Without a session user, the request goes out with no user id set.
        if (user != null) {
            request.setUserId(user.getId());
        }

        ((EPSApplication) getApplication()).getRepository()
                .<List<StudyPackage>>execute(request)
                .subscribe(new ResultSource.ResultListener<List<StudyPackage>>() {
                    @Override
                    public void onSuccess(List<StudyPackage> packages, DataSource source) {
                        // Clearing first keeps rows from being duplicated when a second delivery
                        // repeats packages already shown.
                        adapter.clearPackages();
                        adapter.addPackages(toRows(packages));
                    }

                    @Override
                    public void onError(ApiResponse<List<StudyPackage>> response, Throwable t, DataSource source) {
                        // Uses the response message when there is a response, otherwise the
                        // throwable's message.
                        Toast.makeText(MainActivity.this, response != null ? response.getMessage() : t.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * "All Sets" and "All Sets(Free)" get a row of their own; the other packages fill rows of two
     * in list order, and a last one without a partner stands alone.
     */
    private static List<List<StudyPackage>> toRows(List<StudyPackage> packages) {
        List<List<StudyPackage>> rows = new ArrayList<>();
        // pair is the open two-slot row. It is added to rows as soon as it starts, so a special
        // row met before its partner arrives lands after it. For example, A, All Sets, B, C, D
        // gives [A, B], [All Sets], [C, D].
        List<StudyPackage> pair = null;
        for (StudyPackage studyPackage : packages) {
            if ("All Sets".equals(studyPackage.getTitle()) || "All Sets(Free)".equals(studyPackage.getTitle())) {
                // singletonList gives an immutable one-item row, which is enough because nothing
                // adds to this row later.
                rows.add(Collections.singletonList(studyPackage));
            } else if (pair == null) {
                pair = new ArrayList<>();
                pair.add(studyPackage);
                rows.add(pair);
            } else {
                pair.add(studyPackage);
                pair = null;
            }
        }
        return rows;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_results:
                startActivity(new Intent(this, DownloadResultActivity.class));
                return true;
            case R.id.action_inquiry:
                startActivity(new Intent(this, InquiryUsActivity.class));
                return true;
            case R.id.action_logout:
                signOut();
                return true;
        }
        // Items this switch does not handle go to the default behaviour.
        return super.onOptionsItemSelected(item);
    }

    private void signOut() {
        ((EPSApplication) getApplication()).getRepository()
                .<Void>execute(new LogoutRequest())
                .subscribe(new ResultSource.ResultListener<Void>() {
                    @Override
                    public void onSuccess(Void data, DataSource source) {
                        // Opens sign-in only after the server accepts the logout, and finish keeps
                        // Back from returning to this list.
                        startActivity(new Intent(MainActivity.this, LoginActivity.class));
                        finish();
                    }

                    @Override
                    public void onError(ApiResponse<Void> response, Throwable t, DataSource source) {
                        Toast.makeText(MainActivity.this, t.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
    }
}
