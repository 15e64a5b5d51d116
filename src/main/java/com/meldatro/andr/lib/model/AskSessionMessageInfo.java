package com.meldatro.andr.lib.model;

import java.io.Serializable;
import java.util.Date;

/**
 * 问诊对话消息
 */
public class AskSessionMessageInfo implements Serializable {
	/**
	 * Serializable bean for one message in a session, with getter and setter pairs and no logic.
	 * It ties the message to session_id and to the user_id and target_user ids, and carries msg
	 * text, an optional image_url and the status, type and is_read values as received. No field is
	 * checked or derived here, so consumers must handle nulls.
	 */
	private Long id;
	private Long msg_id;
	private Long session_id;
	private Long user_id;
	private Long target_user;
	private String msg;
	private Integer status;
	private Integer type;
	private String image_url;
	private Date created_at;
	private Date updated_at;
	/**
	 * An Integer rather than a boolean, so it keeps whatever number the data holds, including
	 * null.
	 */
	private Integer is_read;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getMsg_id() {
		return msg_id;
	}

	public void setMsg_id(Long msg_id) {
		this.msg_id = msg_id;
	}

	public Long getSession_id() {
		return session_id;
	}

	public void setSession_id(Long session_id) {
		this.session_id = session_id;
	}

	public Long getUser_id() {
		return user_id;
	}

	public void setUser_id(Long user_id) {
		this.user_id = user_id;
	}

	public Long getTarget_user() {
		return target_user;
	}

	public void setTarget_user(Long target_user) {
		this.target_user = target_user;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public String getImage_url() {
		return image_url;
	}

	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}

	public Date getCreated_at() {
		return created_at;
	}

	public void setCreated_at(Date created_at) {
		this.created_at = created_at;
	}

	public Date getUpdated_at() {
		return updated_at;
	}

	public void setUpdated_at(Date updated_at) {
		this.updated_at = updated_at;
	}

	public Integer getIs_read() {
		return is_read;
	}

	public void setIs_read(Integer is_read) {
		this.is_read = is_read;
	}
}
