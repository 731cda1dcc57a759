/*
 * Lets the user filter published exam results by year, exam type and country, and opens a details
 * screen for a tapped result. onCreate first fetches Settings from the application repository. On
 * success it fills three spinners, each with a label entry at index 0 ("Country" with id -1,
 * "Examination Type", "Year"), and then shows the filter bar. Any spinner selection reads all
 * three values and calls loadResults, which does nothing until a real country is chosen; otherwise
 * it sends a PagedRequest and refills the list adapter. An error from either request shows the
 * response message in the empty view.
 */
package com.tallatix.epstopik.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import com.tallatix.epstopik.EPSApplication;
import com.tallatix.epstopik.R;
import com.tallatix.epstopik.adapter.ResultListItemAdapter;
import com.tallatix.epstopik.adapter.TextArrayAdapter;
import com.tallatix.epstopik.api.ApiResponse;
import com.tallatix.epstopik.api.DataSource;
import com.tallatix.epstopik.api.ResultSource;
import com.tallatix.epstopik.api.model.EmptyRequest;
import com.tallatix.epstopik.api.model.PagedRequest;
import com.tallatix.epstopik.model.Country;
import com.tallatix.epstopik.model.ResultListItem;
import com.tallatix.epstopik.model.Settings;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class DownloadResultActivity extends AppCompatActivity {

    public ResultListItemAdapter resultAdapter;
    public RecyclerView resultList;
    public TextView emptyView;

    public View progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_download_result);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        final Spinner year = (Spinner) findViewById(R.id.year);
        final Spinner type= (Spinner) findViewById(R.id.type);
        final Spinner country= (Spinner) findViewById(R.id.country);
        resultList = (RecyclerView) findViewById(R.id.list);
        resultList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(DownloadResultActivity.this, DividerItemDecoration.VERTICAL);
        resultList.addItemDecoration(dividerItemDecoration);

        resultAdapter = new ResultListItemAdapter(new ArrayList<ResultListItem>());
        // A tapped result opens the details screen with the result under "ResultItem" and the
        // country name under "Country".
        resultAdapter.setListener(new ResultListItemAdapter.ResultClickListener() {
            @Override
            public void onResultClick(ResultListItem result, String name) {
                Intent intent = new Intent(DownloadResultActivity.this,DownloadResultDetailsActivity.class);
                intent.putExtra("ResultItem",result);
                intent.putExtra("Country",name);
                startActivity(intent);
            }
        });
        resultList.setAdapter(resultAdapter);

        // One listener shared by all three spinners: "Year" maps to -1, the country label carries
        // id -1, and the type label is passed on for loadResults to drop. The search query is set
        // to the selected country's name even when that is the label.
        AdapterView.OnItemSelectedListener listener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                int selectedYear = Integer.parseInt(year.getSelectedItem().equals("Year") ? "-1" : (String) year.getSelectedItem());
                int selectedCountryId = ((Country) country.getSelectedItem()).getId();
                String selectedType = type.getSelectedItem().toString();
                loadResults(selectedYear, selectedCountryId, selectedType);
                resultAdapter.setSearchQuery(((Country) country.getSelectedItem()).getName());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        };
        year.setOnItemSelectedListener(listener);
        type.setOnItemSelectedListener(listener);
        country.setOnItemSelectedListener(listener);

        progressBar = findViewById(R.id.progress_bar);
        emptyView = (TextView) findViewById(R.id.empty);

        ((EPSApplication) getApplication()).getRepository().<Settings>execute(new EmptyRequest()).subscribe(new ResultSource.ResultListener<Settings>() {
            @Override
            public void onError(ApiResponse<Settings> response, Throwable exception, DataSource source) {
                // When Settings fails the filter bar is never shown, so no results can be
                // requested.
                emptyView.setText(response.getMessage());
                emptyView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                exception.printStackTrace();
            }

            @Override
            public void onSuccess(Settings response, DataSource source) {
                // Countries are shown by name; the label inserted at index 0 has id -1, which
                // loadResults treats as no country chosen.
                TextArrayAdapter<Country> adapter = new TextArrayAdapter<Country>(DownloadResultActivity.this, R.layout.item_spinner, android.R.id.text1, response.countries) {
                    @Override
                    protected String toText(Country item) {
                        return item.getName();
                    }
                };
                Country label = new Country();
                label.setId(-1);
                label.setName("Country");
                adapter.insert(label,0);

                country.setAdapter(adapter);

                // adapter for exam type
                TextArrayAdapter<String> adapter2 = new TextArrayAdapter<>(DownloadResultActivity.this, R.layout.item_spinner, android.R.id.text1, response.examTypes);
                type.setAdapter(adapter2);
                adapter2.insert("Examination Type",0);

                //adapter for year
                int currentYear = Calendar.getInstance().get(Calendar.YEAR);
                // Years run from the current year down, after the "Year" label; in 2019 the list
                // is "Year", "2019", "2018", "2017".
                List<String> years = yearRange(2016, currentYear);
                years.add(0, "Year");
                TextArrayAdapter<String> adapter3 = new TextArrayAdapter<>(DownloadResultActivity.this, R.layout.item_spinner, android.R.id.text1, years);
                year.setAdapter(adapter3);

                progressBar.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                // The filters become visible only after all three spinner adapters are set.
                findViewById(R.id.filters).setVisibility(View.VISIBLE);
            }
        });

        // The banner is always loaded on this screen, with no free-package check.
        final AdView adView = (AdView) findViewById(R.id.adview);
        adView.loadAd(((EPSApplication) getApplication()).buildAdRequest());
        adView.setVisibility(View.VISIBLE);
    }

    /**
     * Builds to minus from entries counting down from to, so from itself is left out: (2016, 2019)
     * gives n = 3 and "2019", "2018", "2017". A from greater than to gives a negative array size
     * and throws.
     */
    public List<String> yearRange(int from, int to) {
        int n = to - from;
        String[] strings = new String[n];
        for (int i = 0; i < n; i++) {
            strings[i] = String.valueOf(to - i);
        }
        return new ArrayList<>(Arrays.asList(strings));
    }

    public void loadResults(int year, int countryId, String type) {
        // Returns without a request while the country label (id -1) is selected, leaving the
        // current list as it is.
        if (countryId == -1) {
            return;
        }
        final PagedRequest request = new PagedRequest();
        // The chosen year goes in the request's page field and the country id in its page-size
        // field; the year and type labels leave their fields unset.
        if (year != -1) {
            request.setPage(year);
        }
        request.setPageSize(countryId);
        if (!type.equals("Examination Type")){
            request.setQuery(type);
        }
        // The progress bar stays visible until either callback hides it.
        progressBar.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);

        ((EPSApplication) getApplication()).getRepository().<List<ResultListItem>>execute(request).subscribe(new ResultSource.ResultListener<List<ResultListItem>>() {
            @Override
            public void onError(ApiResponse<List<ResultListItem>> response, Throwable exception, DataSource source) {
                emptyView.setText(response.getMessage());
                emptyView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                exception.printStackTrace();
            }

            @Override
            public void onSuccess(List<ResultListItem> response, DataSource source) {
                progressBar.setVisibility(View.GONE);
                // Results replace the list contents rather than being appended, so each filter
                // change shows only its own results.
                resultAdapter.clearItems();
                resultAdapter.addItems(response);

                // An empty response shows "No result found." in the empty view.
                if (resultAdapter.isEmpty()) {
                    emptyView.setText("No result found.");
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        });
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating a menu, so only the Up button appears.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Up goes through the normal back handling.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
