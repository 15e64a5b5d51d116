/*
 * Binds a list of SortModel rows to doctor rows built from item_doctor_any, with one ViewHolder
 * per recycled view. The list should already be sorted so that rows with the same letter sit
 * together. Sections are the uppercase first char of sortLetters as an int, or '#' when it is null
 * or empty. getView asks getPositionForSection whether a row is the first of its section, and only
 * that row shows the letter header.
 */
package com.meldatro.andr.sortlistview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.loopj.android.image.SmartImageView;
import com.meldatro.andr.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 按首字母分组的医生列表，每组第一行显示字母标题。
 */
public class SortAdapter extends BaseAdapter implements SectionIndexer {
	private List<SortModel> list;
	private LayoutInflater inflater;

	public SortAdapter(Context context, List<SortModel> list) {
		// The caller's list is kept rather than copied, so later changes to it show after
		// notifyDataSetChanged; a null list becomes an empty one.
		this.list = list != null ? list : new ArrayList<SortModel>();
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_doctor_any, parent, false);
			holder = new ViewHolder();
			holder.catalog = (TextView) convertView.findViewById(R.id.catalog);
			holder.doctor_pic = (SmartImageView) convertView.findViewById(R.id.doctor_pic);
			holder.doctor_name = (TextView) convertView.findViewById(R.id.doctor_name);
			holder.doctor_job = (TextView) convertView.findViewById(R.id.doctor_job);
			holder.doctor_address = (TextView) convertView.findViewById(R.id.doctor_address);
			holder.doctor_skill_desc = (TextView) convertView.findViewById(R.id.doctor_skill_desc);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		SortModel model = list.get(position);

		// 该字母第一次出现的行才显示字母标题
		if (position == getPositionForSection(getSectionForPosition(position))) {
			// The header shows the raw sortLetters, while grouping uses only its uppercase first
			// char.
			holder.catalog.setText(model.getSortLetters());
			holder.catalog.setVisibility(View.VISIBLE);
		} else {
			holder.catalog.setVisibility(View.GONE);
		}

		holder.doctor_name.setText(model.getName());
		holder.doctor_pic.setImageUrl(model.getDoctor_pic(), R.drawable.bg_noimage);
		holder.doctor_job.setText(model.getDoctor_job());
		holder.doctor_address.setText(model.getDoctor_address());
		// A null skill still shows the label, as "擅长：" with nothing after it.
		holder.doctor_skill_desc.setText("擅长：" + nullToEmpty(model.getDoctor_skill()));

		return convertView;
	}

	/**
	 * 某一行的分组，即其首字母的字符值；没有首字母时为 '#'。
	 */
	@Override
	public int getSectionForPosition(int position) {
		// Example: sortLetters "b" gives 'B', which is 66; null or "" gives '#', which is 35.
		return firstLetter(list.get(position));
	}

	/**
	 * 首字母等于 section 的第一行，没有则为 -1。
	 */
	@Override
	public int getPositionForSection(int section) {
		for (int i = 0; i < list.size(); i++) {
			if (firstLetter(list.get(i)) == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public Object[] getSections() {
		// Sections exist only as the char codes above; no section objects are offered.
		return null;
	}

	private static char firstLetter(SortModel model) {
		String letters = model.getSortLetters();
		if (letters == null || letters.length() == 0) {
			return '#';
		}
		return letters.toUpperCase().charAt(0);
	}

	private static String nullToEmpty(String s) {
		return s == null ? "" : s;
	}

	static class ViewHolder {
		TextView catalog;
		SmartImageView doctor_pic;
		TextView doctor_name;
		TextView doctor_job;
		TextView doctor_address;
		TextView doctor_skill_desc;
	}
}
