/*
 * Serializable bean for one app release, with getters and setters only. UpdateManager compares
 * version_code with the installed version code, shows version_name and version_note, and opens
 * update_url. Boxed fields stay null when a value is absent.
 */
package com.meldatro.andr.lib.model;

import java.io.Serializable;
import java.util.Date;

/**
 * 应用版本
 */
public class AppReleaseInfo implements Serializable {
	private Long id;
	private String version_name;
	/**
	 * A boxed Integer that is unboxed when compared with an int, so a null value there fails at
	 * the comparison.
	 */
	private Integer version_code;
	private String version_note;
	private String update_url;
	private Integer app_type;
	private Date created_at;
	private Date updated_at;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getVersion_name() {
		return version_name;
	}

	public void setVersion_name(String version_name) {
		this.version_name = version_name;
	}

	public Integer getVersion_code() {
		return version_code;
	}

	public void setVersion_code(Integer version_code) {
		this.version_code = version_code;
	}

	public String getVersion_note() {
		return version_note;
	}

	public void setVersion_note(String version_note) {
		this.version_note = version_note;
	}

	public String getUpdate_url() {
		return update_url;
	}

	public void setUpdate_url(String update_url) {
		this.update_url = update_url;
	}

	public Integer getApp_type() {
		return app_type;
	}

	public void setApp_type(Integer app_type) {
		this.app_type = app_type;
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
