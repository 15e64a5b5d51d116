/*
 * Turns a list of ChatMsgEntity items into chat rows for a list view. On every call, getView
 * inflates the layout that the entity names into a new LinearLayout. It then fills in the avatar
 * and shows either the message image or the message text. Tapping the doctor's avatar opens
 * DoctorDetailActivity with the entity's user id, and tapping an image opens ImageQueryActivity
 * with its URL. The rows themselves are disabled, so only those child views react to taps.
 */
package com.meldatro.andr.chat;

import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.image.CircleSmartImageView;
import com.loopj.android.image.SmartImageView;
import com.meldatro.andr.R;
import com.meldatro.andr.activity.DoctorDetailActivity;
import com.meldatro.andr.activity.ImageQueryActivity;

import java.util.ArrayList;

public class ChatMsgViewAdapter extends BaseAdapter {
	private static final String TAG = ChatMsgViewAdapter.class.getSimpleName();
	private Context ctx;
	/**
	 * This is the caller's list itself, not a copy; getCount and getView read it live.
	 */
	private ArrayList<ChatMsgEntity> coll;

	public ChatMsgViewAdapter(Context ctx, ArrayList<ChatMsgEntity> coll) {
		this.ctx = ctx;
		this.coll = coll;
	}

	public int getCount() {
		return coll.size();
	}

	public Object getItem(int position) {
		return coll.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Rows are never recycled, so no row is handed a recycled view from another position.
	 */
	public int getViewTypeCount() {
		return 1;
	}

	public int getItemViewType(int position) {
		return IGNORE_ITEM_VIEW_TYPE;
	}

	public boolean hasStableIds() {
		return false;
	}

	/**
	 * Reports non-empty even with zero items, so an empty view attached to the list is not shown.
	 */
	public boolean isEmpty() {
		return false;
	}

	public void registerDataSetObserver(DataSetObserver observer) {
		super.registerDataSetObserver(observer);
	}

	public void unregisterDataSetObserver(DataSetObserver observer) {
		super.unregisterDataSetObserver(observer);
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		// Every row is disabled, so list-level item clicks and selection do not fire.
		return false;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		Log.v(TAG, "getView>>>>>>>");
		final ChatMsgEntity entity = coll.get(position);
		int itemLayout = entity.getLayoutID();

		// convertView is ignored; each call inflates a fresh row.
		LinearLayout layout=new LinearLayout(ctx);
		LayoutInflater inflater = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(itemLayout, layout, true);
		// System rows get no avatar. The doctor's rows (item_say_me_any) always load it and open
		// the doctor's details on tap; the patient's own rows load it only when non-null.
		if(itemLayout != R.layout.item_say_sys_any){
			if(itemLayout == R.layout.item_say_me_any){
				CircleSmartImageView doctor_head = (CircleSmartImageView)layout.findViewById(R.id.messagegedetail_rov_icon);
				doctor_head.setImageUrl( entity.getUser_avatar(), R.drawable.bg_noimage);


				doctor_head.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {


						Intent in = new Intent(ctx, DoctorDetailActivity.class);
						// Passes the message sender's id under the key "doctor_user_id".
						in.putExtra("doctor_user_id", entity.getUser_Id());
						ctx.startActivity(in);

					}
				});
			}
			else{
				if(entity.getUser_avatar() != null){
					CircleSmartImageView user_head = (CircleSmartImageView)layout.findViewById(R.id.messagegedetail_rov_icon);
					user_head.setImageUrl(entity.getUser_avatar(), R.drawable.bg_noimage);
				}
			}
		}

		// Both views are looked up in every layout, the system one included, so each item layout
		// must contain both ids.
		final SmartImageView messagedetail_row_img = (SmartImageView)layout.findViewById(R.id.messagedetail_row_img);
		TextView tvText = (TextView)layout.findViewById(R.id.messagedetail_row_text);

		// A non-empty image URL wins, and the text is hidden even when the entity also has text.
		if( entity.getImageUrl()!= null && entity.getImageUrl().length()>0) {
			messagedetail_row_img.setImageUrl( entity.getImageUrl(), R.drawable.bg_noimage);
			messagedetail_row_img.setVisibility(View.VISIBLE);
			messagedetail_row_img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					//点击查看图片
					Intent in = new Intent(ctx, ImageQueryActivity.class);
					in.putExtra("imageUrl", entity.getImageUrl());
					ctx.startActivity(in);
				}
			});
			tvText.setVisibility(View.GONE);
		} else {
			// Only the part after the marker is shown: "a#99999#b#99999#c" displays "b"; text
			// without the marker shows whole, and the bare marker shows nothing.
			String[] ms = entity.getText().split("#99999#");
			// The text must be non-null here. Java's split drops trailing empty pieces, so
			// "a#99999#" gives ["a"] and shows "a", while "#99999#b" gives ["", "b"] and shows
			// "b".
			if (ms.length > 1) {
				tvText.setText(ms[1]);
			} else {
				tvText.setText(ms.length > 0 ? ms[0] : "");
			}
			messagedetail_row_img.setVisibility(View.GONE);
			tvText.setVisibility(View.VISIBLE);
		}
		return layout;
	}
}
