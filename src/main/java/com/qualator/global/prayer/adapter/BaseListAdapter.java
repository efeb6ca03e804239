package com.qualator.global.prayer.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Base of the list adapters: holds the context and the list; subclasses cast getItem and build
 * the rows.
 */
public abstract class BaseListAdapter extends BaseAdapter {
	protected Context mContext;
	private List<?> mList;

	public BaseListAdapter(Context context) {
		mContext = context;
	}

	public void setList(List<?> list) {
		mList = list;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList == null || position < 0 || position >= mList.size() ? null : mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
