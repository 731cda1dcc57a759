/*
 * Lists the sets of a study package passed in the intent under "packages" and titles the toolbar
 * with the "setTitle" extra. One row per set is inflated, labelled with the set's title and added
 * to the setLayout container. Tapping a row logs an event and opens ReadingListeningTestActivity,
 * passing that set's id, the whole package and the set's title. A banner ad loads only for
 * packages whose free flag is nonzero and whose ad status is 1.
 */
package com.tallatix.epstopik.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tallatix.epstopik.EPSApplication;
import com.tallatix.epstopik.R;
import com.tallatix.epstopik.model.StudyPackage;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class PackageSetsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_package_sets);

        String title = getIntent().getStringExtra("setTitle");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setTitle(title);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        final StudyPackage studyPackage = getIntent().getParcelableExtra("packages");
        studyPackage.getIsFree().intValue();

        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = ((EPSApplication)getApplication()).buildAdRequest();
        // The banner stays hidden unless both checks pass; for example, free flag 1 with ad status
        // 0 leaves it hidden.
        if (studyPackage.getIsFree() != 0 && studyPackage.getAdStatus() == 1) {
            mAdView.loadAd(adRequest);
            mAdView.setVisibility(View.VISIBLE);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Translucent status bar
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        final LinearLayout layout = (LinearLayout) findViewById(R.id.setLayout);
        final LayoutInflater vi = LayoutInflater.from(getApplicationContext());

        // Rows are added in list order, so screen order matches the order of getSets().
        for (int i = 0; i < studyPackage.getSets().size(); i++) {
            // The click listener is an anonymous class, so it needs an effectively final copy of
            // the loop index to know which set it belongs to.
            final int finalI = i;
            // The row is inflated without a parent and attached by addView at the end of each
            // pass.
            View v = vi.inflate(R.layout.individual_set_layout, null);
            RelativeLayout button = (RelativeLayout) v.findViewById(R.id.button_set1);
            TextView text = (TextView) v.findViewById(R.id.set1);

            text.setText(studyPackage.getSets().get(finalI).getTitle());

            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((EPSApplication)getApplication()).logItemEvent("package_set", "Package Set Clicked", studyPackage.getSets().get(finalI).getPackageSetId().intValue());
                    Intent listeningIntent = new Intent(PackageSetsActivity.this, ReadingListeningTestActivity.class);
                    // The set id, the package and the set title are the extras the next screen is
                    // started with.
                    listeningIntent.putExtra("setId", studyPackage.getSets().get(finalI).getPackageSetId());
                    listeningIntent.putExtra("packages", studyPackage);
                    listeningIntent.putExtra("setTitle", studyPackage.getSets().get(finalI).getTitle());
                    startActivity(listeningIntent);
                }
            });

            layout.addView(v);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No items are inflated; returning true only lets the menu be shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar's up arrow behaves exactly like the back key.
        if (id == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

}
