/*
 * Lets the base ArrayAdapter inflate or reuse each row, then rewrites the text of the TextView
 * found by textViewId with toText, in both the closed view and the dropdown rows, so subclasses
 * can change the label without overriding either view method.
 */
package com.tallatix.epstopik.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class TextArrayAdapter<T> extends ArrayAdapter<T> {

	private final int textViewId;

	public TextArrayAdapter(Context context, int resource, int textViewId, List<T> objects) {
		super(context, resource, textViewId, objects);
		this.textViewId = textViewId;
	}

	/**
	 * Subclasses override this to choose the shown label; the default uses toString().
	 */
	protected String toText(T item) {
		return item.toString();
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		View view = super.getDropDownView(position, convertView, parent);

		TextView textView = (TextView) view.findViewById(textViewId);
		textView.setText(toText(getItem(position)));

		return view;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);

		TextView textView = (TextView) view.findViewById(textViewId);
		textView.setText(toText(getItem(position)));

		return view;
	}

}
