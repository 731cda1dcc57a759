/*
 * Feeds search results into a RecyclerView. Each row is a ResultViewHolder inflated from
 * item_result_list and filled from one ResultListItem plus the adapter's current search query. The
 * adapter works directly on the list handed to its constructor. addItems and clearItems change
 * that list in place and then report the exact range that changed, so only those rows are redrawn.
 * A click goes from the row view to the holder's listener, which receives whatever item and query
 * that holder last bound.
 */
package com.tallatix.epstopik.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tallatix.epstopik.R;
import com.tallatix.epstopik.model.ResultListItem;

import java.util.List;

public class ResultListItemAdapter extends RecyclerView.Adapter {

	/**
	 * The listener is read when a holder is created. setListener must run before the first
	 * onCreateViewHolder, because holders created earlier keep the old value.
	 */
	private ResultClickListener listener;
	private List<ResultListItem> items;
	private String searchQuery;

	/**
	 * Keeps the caller's list itself rather than a copy, so addItems and clearItems also change
	 * the list the caller holds.
	 */
	public ResultListItemAdapter(List<ResultListItem> resultListItems) {
		this.items = resultListItems;
	}

	// Returns the number of items in the list
	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Every row uses the same layout, so viewType is passed along but never used to choose
		// one.
		return createResultViewHolder(parent, viewType);
	}

	// Binds the viewholder(view) to the data(items) inside items
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Casts "holder" into "ResultViewHolder" and binds the item at "position"
		bindItem((ResultViewHolder) holder, position);
	}

	// Passes information from array list items which will be assigned to the viewholder(view)
	// Contains dataset from searchQuery and "position" variable
	public void bindItem(ResultViewHolder viewHolder, int position) {
		// searchQuery is read at bind time. Calling setSearchQuery does not change rows already
		// shown until they are bound again.
		viewHolder.bind(items.get(position), searchQuery);
	}

	public ResultViewHolder createResultViewHolder(ViewGroup parent, int viewType) {
		// attachToRoot is false because RecyclerView adds the row to itself; parent is still
		// passed so the layout's own layout parameters apply.
		View view = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.item_result_list, parent, false);
		return new ResultViewHolder(view, listener);
	}

	public void setListener(ResultClickListener listener) {
		this.listener = listener;
	}

	public void setSearchQuery(String searchQuery) {
		this.searchQuery = searchQuery;
	}

	public interface ResultClickListener {
		void onResultClick(ResultListItem item, String query);
	}

	// Appends the new items to this.items and notifies the inserted range
	public void addItems(List<ResultListItem> resultListItems) {
		// The old size is where the new range starts. For example, 10 items plus 5 new ones are
		// inserted at 10 with count 5.
		int startIndex = items.size();
		items.addAll(resultListItems);
		notifyItemRangeInserted(startIndex, resultListItems.size());
	}

	public void clearItems() {
		int itemCount = items.size();
		items.clear();
		// The count is taken before the clear, because the size is 0 afterwards.
		notifyItemRangeRemoved(0, itemCount);
	}

	public boolean isEmpty() {
		return items.isEmpty();
	}


	// Holds the views of the "item_result_list" layout
	static class ResultViewHolder extends RecyclerView.ViewHolder {

		final TextView subjectView;
		final TextView countryView;
		final TextView typeView;
		final TextView yearView;
		public final ResultClickListener clickListener;
		public String query;
		public ResultListItem item;

		/**
		 * Looks up the four text views once here, so bind only sets text each time the holder is
		 * reused.
		 */
		public ResultViewHolder(View itemView, ResultClickListener clickListener) {
			super(itemView);

			subjectView = (TextView) itemView.findViewById(R.id.subject);
			countryView = (TextView) itemView.findViewById(R.id.country);
			typeView = (TextView) itemView.findViewById(R.id.type);
			yearView = (TextView) itemView.findViewById(R.id.year);

			// Passes the listener from the constructor to the public variable: clickListener
			this.clickListener = clickListener;
			// item and query are read at click time, so a click reports whatever was last bound to
			// this holder.
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					clickListener.onResultClick(item, query);
				}
			});
		}

/**
 * Binding UI layout with viewholder
 * */
		public void bind(ResultListItem item, String searchQuery) {
			// Stores item and query before setting the text, so a later click reports the same
			// values this row shows.
			this.item = item;
			this.query = searchQuery;

			subjectView.setText(item.getSubject());
			// The country line shows the search query, not a field of the item.
			countryView.setText("\u2022 " + searchQuery);
			// Each detail line starts with a bullet character; getType and getYear are turned into
			// text by string concatenation, so a null value shows as "null".
			typeView.setText("\u2022 " + item.getType());
			yearView.setText("\u2022 " + item.getYear());
		}
	}
}
