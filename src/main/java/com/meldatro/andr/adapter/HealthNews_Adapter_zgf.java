/*
 * Binds HealthNews_Info records to rows of the item_health_msg_any layout. Each row shows the
 * keyword as its description, a label chosen by type, a minute-precision creation date, the title,
 * and a head image with a fallback drawable. setDatas supplies the list that getCount and getView
 * both read, and getView reuses rows through a ViewHolder tag. The separator is hidden only under
 * the final row.
 */
package com.meldatro.andr.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.loopj.android.image.SmartImageView;
import com.meldatro.andr.R;
import com.meldatro.andr.lib.model.HealthNews_Info;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class HealthNews_Adapter_zgf extends BaseAdapter {
	private List<HealthNews_Info> datas;
	private Context context = null;
	private LayoutInflater inflater;

	public HealthNews_Adapter_zgf(Context context, List<HealthNews_Info> datas) {
		this.setDatas(datas);
		this.inflater = LayoutInflater.from(context);
		this.context = context;
	}

	/**
	 * Stores the given list reference. Null is replaced by an empty list, so the adapter reports
	 * zero rows.
	 */
	public void setDatas(List<HealthNews_Info> datas) {
		if (datas != null)
			this.datas = datas;
		else
			this.datas = new ArrayList<HealthNews_Info>();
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
		// Only a newly inflated row needs its six child views looked up; recycled rows reuse the
		// holder from the tag.
		if (convertView == null) {
			convertView = this.inflater.inflate(R.layout.item_health_msg_any,
					null);

			holder = new ViewHolder();

			holder.msg_flag = (TextView) convertView
					.findViewById(R.id.msg_flag);

			holder.msg_desc = (TextView) convertView
					.findViewById(R.id.msg_desc);

			holder.msg_line = (TextView) convertView
					.findViewById(R.id.msg_line);

			holder.msg_date = (TextView) convertView
					.findViewById(R.id.msg_date);

			holder.msg_title = (TextView) convertView
					.findViewById(R.id.msg_title);

			holder.img_head = (SmartImageView) convertView
					.findViewById(R.id.img_head);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		HealthNews_Info data = this.datas.get(position);
		holder.msg_desc.setText(data.getKey_word());

		// Type 1 selects the first label; every other value, including 0, gets the second.
		if (data.getType() == 1)
			holder.msg_flag.setText("系统消息");
		else
			holder.msg_flag.setText("健康资讯");

		// The date is written only when created_at is non-null, and cleared otherwise. The pattern
		// yields a 16-character minute-precision string.
		if (data.getCreated_at() != null) {
			DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			String dateStr = sdf.format(data.getCreated_at());
			holder.msg_date.setText(dateStr);
		} else {
			holder.msg_date.setText("");
		}

		holder.msg_title.setText(data.getTitle());
		// The drawable is SmartImageView's fallback when the URL yields no image, so a row without
		// an image still shows an icon.
		holder.img_head.setImageUrl(data.getImage_url(),
				R.drawable.ico_sysnotity);
		// With 5 items, only position 4 hides its line, and GONE frees that space. With a single
		// item, that row has no line.
		holder.msg_line.setVisibility((position == datas.size() - 1) ? View.GONE
				: View.VISIBLE);

		return convertView;
	}

	private class ViewHolder {
		private SmartImageView img_head;

		private TextView msg_flag;
		private TextView msg_title;
		private TextView msg_desc;
		private TextView msg_line;
		private TextView msg_date;

	}
}
