/*
 * Binds AskInfo consultation records to history rows. Doctor details come from a user-info map
 * keyed by doctor id, which setDatas fetches from KApplication along with the list. A record with
 * a positive session id shows the matched doctor and a preview of the last message. Any other
 * record shows a waiting prompt and a preview of the question text. Read state controls an unread
 * marker and the preview colour, and each row also shows the last-activity date and a separator.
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
import com.loopj.android.image.SmartImageView;
import com.meldatro.andr.R;
import com.meldatro.andr.app.KApplication;
import com.meldatro.andr.lib.model.AskInfo;
import com.meldatro.andr.lib.model.UserBriefInfo;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Index_History_Any_Adapter extends BaseAdapter {
	private List<AskInfo> datas;
	/**
	 * Maps doctor user id to brief profile. Read only in getView and replaced on each setDatas
	 * call.
	 */
	private Map<Long, UserBriefInfo> userBriefInfos = null;

	private Context context = null;
	private LayoutInflater inflater;

	public Index_History_Any_Adapter(Context context, List<AskInfo> datas) {
		this.setDatas(datas);
		this.inflater = LayoutInflater.from(context);
		this.context = context;
	}

	public void setDatas(List<AskInfo> datas) {
		if (datas != null)
			this.datas = datas;
		else
			this.datas = new ArrayList<AskInfo>();

		// The map is re-read on every setDatas, so profiles loaded after the first call appear
		// once the list is set again.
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
			convertView = this.inflater.inflate(
					R.layout.item_index_history_any, null);

			holder = new ViewHolder();

			holder.doctor_head = (CircleSmartImageView) convertView
					.findViewById(R.id.doctor_head);

			holder.doctor_red = (SmartImageView) convertView
					.findViewById(R.id.doctor_red);

			holder.doctor_name = (TextView) convertView
					.findViewById(R.id.doctor_name);

			holder.doctor_job = (TextView) convertView
					.findViewById(R.id.doctor_job);

			holder.doctor_suggest = (TextView) convertView
					.findViewById(R.id.doctor_suggest);

			holder.doctor_time = (TextView) convertView
					.findViewById(R.id.doctor_time);

			holder.doctor_line = (TextView) convertView
					.findViewById(R.id.doctor_line);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		AskInfo data = this.datas.get(position);
		Long doctor_user_id = 0L;
		String suggestString;
		// A null or non-positive session id is treated as not yet matched to a doctor.
		if (data.getSession_id() != null && data.getSession_id() > 0L) {
			doctor_user_id = data.getDoctor_user_id();
			// Avatar, name and position are filled only when the map holds an entry for this
			// doctor id; otherwise they are cleared.
			if (userBriefInfos != null && userBriefInfos.size() > 0
					&& userBriefInfos.containsKey(doctor_user_id)) {
				holder.doctor_head.setImageUrl(userBriefInfos
						.get(doctor_user_id).getAvatar(),
						R.drawable.bg_noimage);
				holder.doctor_name.setText(userBriefInfos.get(doctor_user_id)
						.getNickname());
				holder.doctor_job.setText(userBriefInfos.get(doctor_user_id)
						.getPosition_name());
			} else {
				holder.doctor_head.setImageResource(R.drawable.ico_head_no);
				holder.doctor_name.setText("");
				holder.doctor_job.setText("");
			}

			// Truncation happens before the split, so a marker beyond character 30 is never seen.
			// A 40-character text shows its first 30 characters plus "...".
			suggestString = (data.getLast_message_txt().length() > 30) ? (data
					.getLast_message_txt().substring(0, 30) + "...") : data
					.getLast_message_txt();
			// Takes only the second piece: "abc#99999#hello" shows "hello", and
			// "a#99999#b#99999#c" shows "b".
			String[] ms = suggestString.split("#99999#");
			if (ms.length > 1)
				suggestString = ms[1];

			// Any non-empty image value replaces the preview with the image label, even when text
			// exists.
			if (data.getLast_message_img().length() > 0)
				suggestString = "[图片信息]";
		} else {
			// Before a doctor is matched, the default head and the waiting prompt are shown, and
			// the position text is cleared so recycled rows lose earlier values.
			holder.doctor_head.setImageResource(R.drawable.ico_head_no);
			holder.doctor_name.setText("正在匹配医生 请您耐心等待");
			holder.doctor_job.setText("");

			suggestString = (data.getAsk_content().length() > 30) ? (data
					.getAsk_content().substring(0, 30) + "...") : data
					.getAsk_content();
			String[] ms = suggestString.split("#99999#");
			if (ms.length > 1)
				suggestString = ms[1];
		}

		holder.doctor_suggest.setText(suggestString);

		Resources resource = context.getResources();
		resource.getColorStateList(R.color.foot_color_out);

		// Only a positive is_read hides the marker and greys the preview. Null or 0 shows the
		// marker with black text. Both branches set both properties because rows are recycled.
		if (data.getIs_read() != null && data.getIs_read() > 0) {
			holder.doctor_red.setVisibility(View.GONE);
			ColorStateList csl1 = resource
					.getColorStateList(R.color.text_gray);
			holder.doctor_suggest.setTextColor(csl1);
		} else {
			holder.doctor_red.setVisibility(View.VISIBLE);
			ColorStateList csl1 = resource
					.getColorStateList(R.color.text_black);
			holder.doctor_suggest.setTextColor(csl1);
		}

		// Formats to minute precision, e.g. "2020-01-05 09:07".
		DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String dateStr = sdf.format(data.getLast_date());
		holder.doctor_time.setText(dateStr);

		// The separator is updated only when the list holds more than one item. A single row keeps
		// whatever visibility its view already had.
		if (this.datas.size() > 1)
			holder.doctor_line
					.setVisibility((position == datas.size() - 1) ? View.GONE
							: View.VISIBLE);

		return convertView;
	}

	private class ViewHolder {
		private CircleSmartImageView doctor_head;
		private SmartImageView doctor_red;

		private TextView doctor_time;
		private TextView doctor_name;
		private TextView doctor_job;
		private TextView doctor_suggest;
		private TextView doctor_line;
	}

}
