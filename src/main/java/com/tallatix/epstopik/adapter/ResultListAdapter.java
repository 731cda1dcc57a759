/*
 * Lists exam results, one row per ExamResult, with nine text fields each. The adapter keeps the
 * caller's list rather than a copy, and addResults appends to it and notifies only the new range.
 * Rows are inflated in createResultViewHolder and filled by the holder's bind, which also keeps
 * the shown result on the holder.
 */
package com.tallatix.epstopik.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tallatix.epstopik.R;
import com.tallatix.epstopik.model.ExamResult;

import java.util.List;

public class ResultListAdapter extends RecyclerView.Adapter {

    /**
     * The same list object given to the constructor, so changes made through addResults are
     * visible to its owner too.
     */
    private List<ExamResult> results;
    private ResultClickListener listener;

    public interface ResultClickListener {
    }

    public ResultListAdapter(List<ExamResult> results) {
        this.results = results;
    }

    @Override
    public int getItemCount() {
        return results.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createResultViewHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindItem((ResultViewHolder) viewHolder, i);
    }

    public void bindItem(ResultViewHolder viewHolder, int position) {
        viewHolder.bind(results.get(position));
    }


    /**
     * The parameter shares the field's name, so this.results is the stored list and results holds
     * the new items; for example, 5 stored plus 3 new notifies positions 5 to 7.
     */
    public void addResults(List<ExamResult> results) {
        int oldStartIndex = this.results.size();
        this.results.addAll(results);


        notifyItemRangeInserted(oldStartIndex, results.size());
    }


    public ResultViewHolder createResultViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent with attachToRoot false, so the row's layout params come
        // from its XML while RecyclerView adds the row itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_result, parent, false);

        return new ResultViewHolder(view, listener);
    }


    public boolean isEmpty() {
        return results.isEmpty();
    }


    static class ResultViewHolder extends RecyclerView.ViewHolder {
        public final TextView applicationIdText;
        public final TextView nameText;
        public final TextView genderText;
        public final TextView testDateText;
        public final TextView industryText;
        public final TextView rcText;
        public final TextView lcText;
        public final TextView totalText;
        public final TextView remarksText;

        /**
         * Replaced on each bind, so it always matches the row's current contents.
         */
        public ExamResult result;
        public final ResultClickListener listener;


        public ResultViewHolder(View itemView, ResultClickListener listener) {
            super(itemView);


            applicationIdText = (TextView) itemView.findViewById(R.id.application_id);
            nameText = (TextView) itemView.findViewById(R.id.name);
            genderText = (TextView) itemView.findViewById(R.id.gender);
            testDateText = (TextView) itemView.findViewById(R.id.test_date);
            industryText = (TextView) itemView.findViewById(R.id.industry);
            rcText = (TextView) itemView.findViewById(R.id.rc);
            lcText = (TextView) itemView.findViewById(R.id.lc);
            totalText = (TextView) itemView.findViewById(R.id.total);
            remarksText = (TextView) itemView.findViewById(R.id.remarks);
            this.listener = listener;
        }


        public void bind(ExamResult result) {
            // Every field is set on each bind, so a recycled row never keeps text from an earlier
            // result.
            this.result = result;

            applicationIdText.setText(result.getApplicationNo());
            nameText.setText(result.getName());
            genderText.setText(result.getSex());
            testDateText.setText(result.getTestDate());
            industryText.setText(result.getBusiness());
            rcText.setText(result.getReadingScore());
            lcText.setText(result.getListeningScore());
            totalText.setText(result.getTotal());
            remarksText.setText(result.getRemarks());

        }

    }

}
