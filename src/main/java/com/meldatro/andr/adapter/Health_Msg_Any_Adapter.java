/*
 * Binds NotifyInfo notifications to rows of the same item_health_msg_any layout. Each row shows
 * the cleaned content, a label chosen by type, a minute-precision date, the title, and a head
 * image with a fallback drawable. The list stored by setDatas feeds both getCount and getView, and
 * row views are reused through a ViewHolder kept in the tag. Every row except the last shows a
 * separator line.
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
import com.meldatro.andr.lib.model.NotifyInfo;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class Health_Msg_Any_Adapter extends BaseAdapter {
	private List<NotifyInfo> datas;
	private Context context = null;
	private LayoutInflater inflater;

	public Health_Msg_Any_Adapter(Context context, List<NotifyInfo> datas) {
		this.setDatas(datas);
		this.inflater = LayoutInflater.from(context);
		this.context = context;
	}

	/**
	 * Keeps the given list reference; null becomes an empty list so getCount returns 0.
	 */
	public void setDatas(List<NotifyInfo> datas) {
		if (datas != null)
			this.datas = datas;
		else
			this.datas = new ArrayList<NotifyInfo>();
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
		// Child views are looked up only when a row is inflated; recycled rows take them from the
		// tag.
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

		NotifyInfo data = this.datas.get(position);
		// Removes every "#notify#" occurrence from the content, so "a#notify#b" displays as "ab".
		// The pattern holds no regex metacharacters, so replaceAll matches it literally.
		holder.msg_desc.setText(data.getContent().replaceAll("#notify#", ""));

		// Only type 1 gets the first label; all other types share the second.
		if (data.getType() == 1)
			holder.msg_flag.setText("系统消息");
		else
			holder.msg_flag.setText("健康资讯");

		// The date is set only for a non-null created_at, using minute precision, and cleared
		// otherwise.
		if (data.getCreated_at() != null) {
			DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			String dateStr = sdf.format(data.getCreated_at());
			holder.msg_date.setText(dateStr);
		} else {
			holder.msg_date.setText("");
		}

		holder.msg_title.setText(data.getTitle());
		holder.img_head.setImageUrl(data.getImage_url(),
				R.drawable.ico_sysnotity);
		// Only position size-1 hides the separator, so a 3-item list shows lines under rows 0 and
		// 1.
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
