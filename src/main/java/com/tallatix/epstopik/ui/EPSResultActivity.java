/*
 * Lists exam results for an application number, name and subject id taken from the launching
 * intent, loading them page by page through the application's repository. loadResults sends a
 * ReceiptInfo carrying the page number and the three search values. It appends each new page to
 * the adapter and then advances pageNumber. The scroll listener calls it again whenever the list
 * can no longer scroll down, and the last page received is kept in results so that a repeated page
 * is dropped instead of appended.
 */
package com.tallatix.epstopik.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.tallatix.epstopik.EPSApplication;
import com.tallatix.epstopik.R;
import com.tallatix.epstopik.adapter.ResultListAdapter;
import com.tallatix.epstopik.api.ApiResponse;
import com.tallatix.epstopik.api.DataSource;
import com.tallatix.epstopik.api.ResultSource;
import com.tallatix.epstopik.api.model.ReceiptInfo;
import com.tallatix.epstopik.model.ExamResult;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

public class EPSResultActivity extends AppCompatActivity {

    /**
     * The most recently appended page, compared with equals against each new response; it is null
     * until the first success.
     */
    private List<ExamResult> results;
    /**
     * Page counter, starting at 1, sent with every request. It grows by one only after a page that
     * differs from the previous one has been appended.
     */
    private int pageNumber = 1;

    public View progressBar;
    public RecyclerView recyclerView;
    public TextView emptyView;

    /**
     * Each call shows the spinner and hides the empty text before sending. The purchase state
     * field holds pageNumber, receipt data the application number, order id the name and user id
     * the subject id.
     */
    private void loadResults(final ResultListAdapter adapter, String applicationNo, String name,
                             int subjectId) {
        progressBar.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);

        ReceiptInfo receiptInfo = new ReceiptInfo();
        receiptInfo.setPurchaseState(pageNumber);
        receiptInfo.setReceiptData(applicationNo);
        receiptInfo.setOrderId(name);
        receiptInfo.setUserId(subjectId);

        ((EPSApplication) getApplication()).getRepository()
                .<List<ExamResult>>execute(receiptInfo)
                .subscribe(new ResultSource.ResultListener<List<ExamResult>>() {
                    @Override
                    public void onError(ApiResponse<List<ExamResult>> response, Throwable throwable,
                                        DataSource dataSource) {
                        // On failure the response's message is shown and pageNumber is unchanged,
                        // so the next scroll to the bottom asks for the same page.
                        emptyView.setText(response.getMessage());
                        emptyView.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        throwable.printStackTrace();
                    }

                    @Override
                    public void onSuccess(List<ExamResult> examResults, DataSource dataSource) {
                        progressBar.setVisibility(View.GONE);
                        emptyView.setVisibility(View.GONE);

                        // A response equal to the last appended page adds nothing and leaves
                        // pageNumber as it is; this happens, for example, when two calls fire
                        // before either advances the counter.
                        if (examResults.equals(results)) {
                            return;
                        }

                        adapter.addResults(examResults);
                        // isEmpty checks the whole adapter, so the placeholder appears only while
                        // no page has added any rows.
                        if (adapter.isEmpty()) {
                            emptyView.setText("No result found.");
                            emptyView.setVisibility(View.VISIBLE);
                        }

                        // Page 1 succeeds and moves the counter to 2, so the next scroll to the
                        // bottom requests page 2.
                        pageNumber++;
                        EPSResultActivity.this.results = examResults;
                    }
                });

        // Lives inside loadResults, so every page request also loads a fresh banner ad.
        AdView mAdView = (AdView) findViewById(R.id.adview);

        AdRequest adRequest = ((EPSApplication) this.getApplication())
                .buildAdRequest();
        mAdView.loadAd(adRequest);
        mAdView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eps_result);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        progressBar = findViewById(R.id.progress_bar);
        emptyView = (TextView) findViewById(R.id.empty);

        recyclerView = (RecyclerView) findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        recyclerView.addItemDecoration(itemDecoration);
        final ResultListAdapter adapter = new ResultListAdapter(new ArrayList<ExamResult>());
        recyclerView.setAdapter(adapter);

        final String applicationNo = getIntent().getStringExtra("ApplicationNo");
        final String name = getIntent().getStringExtra("Name");
        // A missing SubjectId extra falls back to 0, which is then sent as the user id.
        final int subjectId = getIntent().getIntExtra("SubjectId", 0);
        loadResults(adapter, applicationNo, name, subjectId);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // canScrollVertically(1) is false at the bottom, and also when all rows fit on
                // screen. Any scroll-state change there starts a request, and the equality check
                // in onSuccess drops a page that arrives twice.
                if (!recyclerView.canScrollVertically(1)) {
                    loadResults(adapter, applicationNo, name, subjectId);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate acts as back; the event still passes on to super.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
