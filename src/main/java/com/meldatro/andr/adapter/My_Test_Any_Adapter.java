/*
 * Binds UserTsetInfo test records to rows showing the title, a creation time to the second, and
 * content truncated to 28 characters. setDatas stores the list read by getCount and getView, and
 * rows are recycled through a ViewHolder tag. The separator under the last row is made invisible
 * when the list has more than one item.
 */
package com.meldatro.andr.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meldatro.andr.R;
import com.meldatro.andr.lib.model.UserTsetInfo;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class My_Test_Any_Adapter extends BaseAdapter {
	private List<UserTsetInfo> datas;
	private Context context = null;
	private LayoutInflater inflater;

	public My_Test_Any_Adapter(Context context, List<UserTsetInfo> datas) {
		this.setDatas(datas);
		this.inflater = LayoutInflater.from(context);
		this.context = context;
	}

	/**
	 * Keeps the list reference; null gives an empty list and zero rows.
	 */
	public void setDatas(List<UserTsetInfo> datas) {
		if (datas != null)
			this.datas = datas;
		else
			this.datas = new ArrayList<UserTsetInfo>();
	}

	@Override
	public int getCount() {
		return this.datas.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// The four text views are looked up only when a row is first inflated.
		if (convertView == null) {
			convertView = this.inflater.inflate(R.layout.item_my_test_any, null);

			holder = new ViewHolder();

			holder.test_title = (TextView) convertView
					.findViewById(R.id.txt_test_title);

			holder.test_date = (TextView) convertView
					.findViewById(R.id.txt_test_date);

			holder.test_desc = (TextView) convertView
					.findViewById(R.id.txt_test_desc);

			holder.test_line = (TextView) convertView
					.findViewById(R.id.txt_test_line);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		UserTsetInfo data = this.datas.get(position);

		holder.test_title.setText(data.getTitle());

		// Includes seconds, e.g. "2020-01-05 09:07:30", unlike the minute precision used by the
		// other adapters.
		DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String dateStr = sdf.format(data.getCreated_at());
		holder.test_date.setText(dateStr);

		String content = data.getContent();
		// Content of exactly 28 characters shows unchanged; 29 characters shows the first 28 plus
		// "...".
		holder.test_desc.setText((content.length() > 28) ? (content.subSequence(
				0, 28) + "...") : content);

		// The separator is updated only for lists of two or more. The last row's line becomes
		// INVISIBLE, keeping its space.
		if (this.datas.size() > 1)
			holder.test_line
					.setVisibility((position == datas.size() - 1) ? View.INVISIBLE
							: View.VISIBLE);

		return convertView;
	}

	private class ViewHolder {
		private TextView test_desc;
		private TextView test_date;
		private TextView test_line;
		private TextView test_title;
	}
}
