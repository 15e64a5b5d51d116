/*
 * Binds a list of HealthNewsDetail_Info records to list rows, each showing the record's content
 * text and, when a URL is present, an image loaded from it. The constructor passes the list
 * through setDatas, so getCount and getView both read the same stored list. Rows are recycled by
 * storing a ViewHolder in the view's tag.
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
import com.meldatro.andr.lib.model.HealthNewsDetail_Info;

import java.util.ArrayList;
import java.util.List;

public class HealthNewsDetail_Adapter extends BaseAdapter {
	private List<HealthNewsDetail_Info> datas;
	private Context context = null;
	private LayoutInflater inflater;

	public HealthNewsDetail_Adapter(Context context,
			List<HealthNewsDetail_Info> datas) {
		this.setDatas(datas);
		this.inflater = LayoutInflater.from(context);
		this.context = context;
	}

	/**
	 * Stores the caller's list reference, so later changes to that list appear on the next redraw.
	 * A null list becomes an empty one, so getCount returns 0 instead of failing.
	 */
	public void setDatas(List<HealthNewsDetail_Info> datas) {
		if (datas != null)
			this.datas = datas;
		else
			this.datas = new ArrayList<HealthNewsDetail_Info>();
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
		// A new row is inflated and its child views are looked up once. A recycled row already
		// carries its holder in the tag, so those lookups are skipped.
		if (convertView == null) {
			convertView = this.inflater.inflate(R.layout.item_health_detail,
					null);

			holder = new ViewHolder();

			holder.txt_message = (TextView) convertView
					.findViewById(R.id.txt_message);

			holder.img_pic = (SmartImageView) convertView
					.findViewById(R.id.img_pic);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		HealthNewsDetail_Info data = this.datas
				.get(position);
		holder.txt_message.setText(data.getContent());

		String image_url = data.getImage_url();
		// Null and empty URLs both hide the image. Visibility is set in both branches because a
		// recycled row may have been hidden for an earlier item.
		if (image_url == null || "".equals(image_url)) {
			holder.img_pic.setVisibility(View.GONE);
		} else {
			holder.img_pic.setVisibility(View.VISIBLE);
			holder.img_pic.setImageUrl(image_url);
		}

		return convertView;
	}

	private class ViewHolder {
		private TextView txt_message;
		private SmartImageView img_pic;
	}
}
