/*
 * Feeds the hot-search grid one row per HotKeyInfo, showing the keyword's name in the search_item
 * text view. A null list counts as zero rows. getItem and getView both read entries by position
 * through getHotKey, and each item id is simply its position.
 */
package com.lanviza.view.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.teltatec.app.R;
import com.lanviza.bean.search.HotKeyInfo;

import java.util.List;

/**
 * 
* @ClassName: HotSearchAdapter
* @Description: 热门搜索适配器
*
 */
public class HotSearchAdapter extends BaseAdapter{

	private LayoutInflater inflater;
	private List<HotKeyInfo> hotKeys;
	private TextView itemText;

	@Override
	public Object getItem(int position) {
		return getHotKey(position);
	}

	public HotSearchAdapter(Context context, List<HotKeyInfo> hotKeys) {
		inflater = LayoutInflater.from(context);
		this.hotKeys = hotKeys;
	}

	@Override
	public int getCount() {
		return hotKeys == null ? 0 : hotKeys.size();
	}

	public HotKeyInfo getHotKey(int position) {
		return hotKeys.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView=inflater.inflate(R.layout.search_item_layout, null);
		itemText=(TextView)convertView.findViewById(R.id.search_item);
		HotKeyInfo info=getHotKey(position);
		itemText.setText(info.getName());
		return convertView;
	}

}
