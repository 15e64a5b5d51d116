/*
 * Binds AskHistoryInfo records to rows showing a status label, the doctor avatar, a message
 * preview, the last date and a separator. The status is chosen in priority order: a positive last
 * suggestion id first (red), then a positive session id (green), otherwise waiting (grey, default
 * head). The doctor map is fetched from KApplication in setDatas together with the list. getView
 * reuses rows through a ViewHolder tag.
 */
package com.meldatro.andr.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.loopj.android.image.CircleSmartImageView;
import com.meldatro.andr.R;
import com.meldatro.andr.app.KApplication;
import com.meldatro.andr.lib.model.AskHistoryInfo;
import com.meldatro.andr.lib.model.UserBriefInfo;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class My_Ask_Any_Adapter extends BaseAdapter {
	private List<AskHistoryInfo> datas;
	/**
	 * Doctor user id to brief profile, refreshed on each setDatas and used only for avatars.
	 */
	private Map<Long, UserBriefInfo> userBriefInfos = null;

	private Context context = null;
	private LayoutInflater inflater;

	public My_Ask_Any_Adapter(Context context, List<AskHistoryInfo> datas) {
		this.setDatas(datas);
		this.inflater = LayoutInflater.from(context);
		this.context = context;
	}

	public void setDatas(List<AskHistoryInfo> datas) {
		if (datas != null)
			this.datas = datas;
		else
			this.datas = new ArrayList<AskHistoryInfo>();

		// Re-reading here ties the profile snapshot to the latest list update.
		userBriefInfos = KApplication.getUserBriefInfos();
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
		if (convertView == null) {
			convertView = this.inflater.inflate(R.layout.item_my_ask_any, null);

			holder = new ViewHolder();

			holder.ask_status = (TextView) convertView
					.findViewById(R.id.txt_ask_status);
			holder.ask_desc = (TextView) convertView
					.findViewById(R.id.txt_ask_desc);
			holder.txt_ask_date = (TextView) convertView
					.findViewById(R.id.txt_ask_date);
			holder.ask_line = (TextView) convertView
					.findViewById(R.id.txt_ask_line);
			holder.ask_doctor_head = (CircleSmartImageView) convertView
					.findViewById(R.id.ask_doctor_head);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		AskHistoryInfo data = this.datas.get(position);

		Resources resource = context.getResources();

		Long doctor_user_id = data.getDoctor_user_id();

		// This check comes before the session check, so a record with both ids positive shows the
		// answered state.
		if (data.getLast_suggest_id() != null && data.getLast_suggest_id() > 0L) {
			ColorStateList csl = resource
					.getColorStateList(R.color.text_red);
			holder.ask_status.setTextColor(csl);
			holder.ask_status.setText("已解答");

			// The avatar is set only when the doctor id has a map entry; without an entry the view
			// keeps its current image.
			if (userBriefInfos != null && userBriefInfos.size() > 0
					&& userBriefInfos.containsKey(doctor_user_id)) {
				holder.ask_doctor_head.setImageUrl(userBriefInfos
						.get(doctor_user_id).getAvatar(),
						R.drawable.bg_noimage);
			}

			// Here the split runs on the full text before truncation. "abc#99999#" splits to
			// ["abc"], since trailing empties are dropped, so the whole text stays.
			String msgString = data.getLast_message_txt();
			String[] ms = msgString.split("#99999#");
			if (ms.length > 1)
				msgString = ms[1];

			// An empty result after splitting, such as "#99999#" which splits to no elements and
			// stays empty, shows the image label.
			if (msgString.length() == 0)
				msgString = "[图片信息]";

			// A 35-character text shows its first 30 characters plus "...", 33 in all; 30 or fewer
			// show unchanged.
			holder.ask_desc.setText((msgString.length() > 30) ? (msgString
					.substring(0, 30) + "...") : msgString);
		} else if (data.getSession_id() != null && data.getSession_id() > 0L) {
			ColorStateList csl = resource
					.getColorStateList(R.color.text_green);
			holder.ask_status.setTextColor(csl);
			holder.ask_status.setText("已接诊");

			// Same lookup as the answered branch; only the status colour and label differ.
			if (userBriefInfos != null && userBriefInfos.size() > 0
					&& userBriefInfos.containsKey(doctor_user_id)) {
				holder.ask_doctor_head.setImageUrl(userBriefInfos
						.get(doctor_user_id).getAvatar(),
						R.drawable.bg_noimage);
			}

			String msgString = data.getLast_message_txt();
			String[] ms = msgString.split("#99999#");
			if (ms.length > 1)
				msgString = ms[1];

			if (msgString.length() == 0)
				msgString = "[图片信息]";

			holder.ask_desc.setText((msgString.length() > 30) ? (msgString
					.substring(0, 30) + "...") : msgString);
		} else {
			ColorStateList csl = resource
					.getColorStateList(R.color.text_gray);
			holder.ask_status.setTextColor(csl);
			holder.ask_status.setText("待接诊");
			// Waiting records never consult the map and always show the default head.
			holder.ask_doctor_head.setImageResource(R.drawable.ico_head_no);

			// The preview source is the question text rather than the last message, split and
			// truncated the same way.
			String msgString = data.getAsk_content();
			String[] ms = msgString.split("#99999#");
			if (ms.length > 1)
				msgString = ms[1];

			if (msgString.length() == 0)
				msgString = "[图片信息]";

			holder.ask_desc.setText((msgString.length() > 30) ? (msgString
					.substring(0, 30) + "...") : msgString);
		}

		DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String dateStr = sdf.format(data.getLast_date());
		holder.txt_ask_date.setText(dateStr);
		// INVISIBLE keeps the last row's separator space, unlike GONE, so row heights stay equal.
		holder.ask_line.setVisibility((position == datas.size() - 1) ? View.INVISIBLE
				: View.VISIBLE);

		return convertView;
	}

	private class ViewHolder {
		private CircleSmartImageView ask_doctor_head;

		private TextView ask_status;
		private TextView ask_desc;
		private TextView txt_ask_date;
		private TextView ask_line;
	}
}
