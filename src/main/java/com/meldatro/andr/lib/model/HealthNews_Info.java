package com.meldatro.andr.lib.model;

import java.io.Serializable;
import java.util.Date;

/**
 * 健康资讯
 */
public class HealthNews_Info implements Serializable {
	/**
	 * Serializable bean for one news item with an id, notify_id, type, title, key_word, image_url
	 * and timestamps. It has getters and setters only; nothing here validates, orders or formats
	 * the values.
	 */
	private Long id;
	private Long notify_id;
	private Integer type;
	private String title;
	/**
	 * A single String stored as received; no splitting into words happens here.
	 */
	private String key_word;
	private Date created_at;
	private Date updated_at;
	private String image_url;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getNotify_id() {
		return notify_id;
	}

	public void setNotify_id(Long notify_id) {
		this.notify_id = notify_id;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getKey_word() {
		return key_word;
	}

	public void setKey_word(String key_word) {
		this.key_word = key_word;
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

	public String getImage_url() {
		return image_url;
	}

	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}
}
