package com.lanviza.view.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.teltatec.app.R;
import com.lanviza.bean.search.SearchKeyInfo;

import java.util.List;

/**
 * 
* @ClassName: SearchKeyAdapter
* @Description: 联想关键字适配器
*
 */
public class SearchKeyAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<SearchKeyInfo> searchKeys;
	private TextView itemText;

	@Override
	public Object getItem(int position) {
		return getSearchKeyInfo(position);
	}

	public SearchKeyAdapter(Context context, List<SearchKeyInfo> searchKeys) {
		inflater = LayoutInflater.from(context);
		this.searchKeys = searchKeys;
	}

	@Override
	public int getCount() {
		// A null suggestion list from the server shows as an empty list.
		return searchKeys == null ? 0 : searchKeys.size();
	}

	public SearchKeyInfo getSearchKeyInfo(int position) {
		return searchKeys.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SearchKeyInfo info=searchKeys.get(position);
		// A new row is inflated on every call. The layout must hold id search_item, which
		// SearchActivity.onItemClick reads the keyword from.
		convertView=inflater.inflate(R.layout.searchresult_listitem, null);
		itemText=(TextView)convertView.findViewById(R.id.search_item);
		itemText.setText(info.getSearchKey());
		return convertView;
	}

}
