package com.meldatro.andr.lib.model;

import java.io.Serializable;
import java.util.Date;

/**
 * 用户的体检结果
 */
public class UserTsetInfo implements Serializable {
	/**
	 * Serializable bean for one test result: title and content text, its test_id and its
	 * timestamps, with getters and setters only.
	 */
	private Long id;
	private Long test_id;
	private String title;
	private String content;
	private Date created_at;
	private Date updated_at;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getTest_id() {
		return test_id;
	}

	public void setTest_id(Long test_id) {
		this.test_id = test_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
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
}
