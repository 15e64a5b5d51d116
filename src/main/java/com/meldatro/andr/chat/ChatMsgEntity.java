/*
 * Holds one chat-list message. All fields are set once in the constructor and only getters are
 * exposed, so an entity never changes after creation. Being Serializable lets it travel in an
 * Intent or Bundle.
 */
package com.meldatro.andr.chat;

import java.io.Serializable;

/**
 * 聊天列表的一条消息。layoutID 是这条消息用的行布局（我说的、对方说的、系统提示），
 * imageUrl 不为空时显示图片而不显示文字。列表不显示发送者名字和日期，构造时给出的 name、date 不保留。
 */
public class ChatMsgEntity implements Serializable {
	private Long user_Id;
	private String user_avatar;
	private String text;
	/**
	 * A layout resource id, so each row can be inflated from the entity alone.
	 */
	private int layoutID;
	private String imageUrl;

	public ChatMsgEntity(Long userId, String avatar, String name, String date,
			String text, int layoutID, String imageUrl) {
		this.user_Id = userId;
		this.user_avatar = avatar;
		this.text = text;
		this.layoutID = layoutID;
		this.imageUrl = imageUrl;
	}

	public Long getUser_Id() {
		return user_Id;
	}

	public String getUser_avatar() {
		return user_avatar;
	}

	public String getText() {
		return text;
	}

	public int getLayoutID() {
		return layoutID;
	}

	public String getImageUrl() {
		return imageUrl;
	}
}
