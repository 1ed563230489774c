/*
 * Feeds a list of FollowsLeftList entries into an AdapterView, one text row per entry showing its
 * type_name. One index is marked selected and drawn with a white background and the title colour;
 * the other rows are grey. setNowSelectedIndex changes that index and redraws the rows.
 */
package com.minerel.android.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.minerel.android.R;
import com.minerel.android.bean.FollowsLeftList;

import java.util.ArrayList;
import java.util.List;

public class LeftBaseAdapter extends BaseAdapter {
	Context context;
	/**
	 * The empty default is replaced by the constructor's list; passing null there fails at the
	 * size log.
	 */
	List<FollowsLeftList> mainMapList = new ArrayList<FollowsLeftList>();
	/**
	 * The first row starts selected; an index outside the list highlights no row.
	 */
	private int nowSelectedIndex = 0;
	
	public LeftBaseAdapter(Context context, List<FollowsLeftList> mainMapList) {
		this.context = context;
		this.mainMapList = mainMapList;
		Log.e("LeftBaseAdapter","LeftBaseAdapter: "+mainMapList.size());
	}

	public int getNowSelectedIndex() {
		return nowSelectedIndex;
	}

	public void setNowSelectedIndex(int nowSelectedIndex) {
		this.nowSelectedIndex = nowSelectedIndex;
		// Without notifyDataSetChanged, visible rows would keep their old colours.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mainMapList.size();
	}

	@Override
	public Object getItem(int position) {
		return mainMapList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated without a parent; a recycled convertView is reused as is, so every view
			// property is reset below.
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_left_list_item, null);
		}

		FollowsLeftList item = mainMapList.get(position);

		TextView id_tv_list_name = (TextView) convertView.findViewById(R.id.id_tv_list_item);

			String type_name = item.getType_name();

		if (!TextUtils.isEmpty(type_name)){
			id_tv_list_name.setText(type_name);
		}else {
			// The text is set to empty so a recycled row does not keep a previous entry's name.
			id_tv_list_name.setText("");
		}

		// Both branches set both colours, because a recycled row may come from the opposite state.
		if (position == nowSelectedIndex) {
			id_tv_list_name.setBackgroundColor(context.getResources().getColor(R.color.c_ffffff));
			id_tv_list_name.setTextColor(context.getResources().getColor(R.color.main_title_bg_color));
		} else {
			id_tv_list_name.setTextColor(context.getResources().getColor(R.color.c_666666));
			id_tv_list_name.setBackgroundColor(context.getResources().getColor(R.color.c_f7f7f7));
		}
		
		
		return convertView;
	}

}
