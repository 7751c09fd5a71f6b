/*
 * Lists search keywords, inflating one row per item from the list passed in; the adapter keeps
 * that very list, so clear() also empties the caller's list and the view redraws with nothing.
 */
package com.lanviza.view.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.teltatec.app.R;

import java.util.List;

/**
 * 
* @ClassName: SearchHistoryAdapter
* @Description: 搜索历史适配器
*
 */
public class SearchHistoryAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<String> keys;

	public SearchHistoryAdapter(Context context, List<String> keys) {
		inflater = LayoutInflater.from(context);
		this.keys = keys;
	}

	/**
	 * 清空历史并刷新
	 */
	public void clear() {
		// The list is emptied before notifying so the redraw reads a count of zero.
		keys.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return keys.size();
	}

	@Override
	public Object getItem(int position) {
		return keys.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so an item's id changes when items before it are removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The row holds id search_item, which SearchActivity.onItemClick reads the keyword from.
		convertView = inflater.inflate(R.layout.search_item_layout, null);
		TextView itemText = (TextView) convertView.findViewById(R.id.search_item);
		itemText.setText(keys.get(position));
		return convertView;
	}
}
