package com.meldatro.andr.lib.model;

import java.io.Serializable;
import java.util.Date;

/**
 * 健康资讯的段落
 */
public class HealthNewsDetail_Info implements Serializable {
	/**
	 * Serializable bean for one paragraph of a news item: text, an optional image_url, and the
	 * sort and notify_id values as received. No ordering or grouping is done here; callers use
	 * these fields for that.
	 */
	private Long id;
	private Long notify_id;
	/**
	 * A boxed Integer, so it can be null; ordering paragraphs by it needs a null check.
	 */
	private Integer sort;
	private String content;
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

	public Integer getSort() {
		return sort;
	}

	public void setSort(Integer sort) {
		this.sort = sort;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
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
