/*
 * Fills a grid of order-status cells, each pairing the icon and label found at the same position
 * in the two arrays. Cell views are built once and then recycled through a ViewHolder kept as the
 * view's tag. Once setOrderCount supplies counts, cells 0, 1 and 2 show a badge from getNoPayNum,
 * getNoDeliveryNum and getNoGoodsNum, while every other cell hides its badge.
 */
package com.lanviza.core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltatec.app.R;
import com.lanviza.bean.userinfo.OrderCountRes;

public class OrderStatusAdapter extends BaseAdapter {
	private Context context;
	private String[] labels;// 内容
	private int[] icons;// 图片
	private final LayoutInflater inflater;
	private OrderCountRes orderCount;

	public OrderStatusAdapter(Context context, int[] icons,
			String[] labels) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.icons = icons;
		this.labels = labels;
	}

	public void setOrderCount(OrderCountRes orderCount) {
		this.orderCount = orderCount;
	}

	@Override
	public int getCount() {
		// The cell count follows labels alone, and icons is read at the same position, so it must
		// hold at least as many entries.
		return labels != null ? labels.length : 0;
	}

	@Override
	public Object getItem(int position) {
		return labels;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		// A fresh cell is inflated and its child views are looked up once; a recycled cell reuses
		// the holder stored in its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.gridview_item, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.grid_imagview);
			holder.label = (TextView) convertView.findViewById(R.id.grid_textview);
			holder.badge = (TextView) convertView.findViewById(R.id.badge_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.icon.setBackgroundResource(icons[position]);
		holder.label.setText(labels[position]);

		// Every path sets the badge's visibility because a recycled view may still show the badge
		// of an earlier position. Counts above 99 are capped for display: 150 shows "99+", 7 shows
		// "7".
		if (orderCount != null) {
			switch (position) {
				case 0:
					if (orderCount.getNoPayNum() != 0) {
						holder.badge.setVisibility(View.VISIBLE);
						holder.badge.setText(orderCount.getNoPayNum() > 99 ? "99+" : "" + orderCount.getNoPayNum());
					} else {
						holder.badge.setVisibility(View.GONE);
					}
					break;
				case 1:
					if (orderCount.getNoDeliveryNum() != 0) {
						holder.badge.setVisibility(View.VISIBLE);
						holder.badge.setText(orderCount.getNoDeliveryNum() > 99 ? "99+" : "" + orderCount.getNoDeliveryNum());
					} else {
						holder.badge.setVisibility(View.GONE);
					}
					break;
				case 2:
					if (orderCount.getNoGoodsNum() != 0) {
						holder.badge.setVisibility(View.VISIBLE);
						holder.badge.setText(orderCount.getNoGoodsNum() > 99 ? "99+" : "" + orderCount.getNoGoodsNum());
					} else {
						holder.badge.setVisibility(View.GONE);
					}
					break;
				// Positions 3 and beyond have no matching count.
				default:
					holder.badge.setVisibility(View.GONE);
					break;
			}
		} else {
			holder.badge.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Caches the three child views of one cell so getView avoids repeated lookups.
	 */
	public class ViewHolder {
		private TextView label;
		private TextView badge;
		private ImageView icon;
	}
}
