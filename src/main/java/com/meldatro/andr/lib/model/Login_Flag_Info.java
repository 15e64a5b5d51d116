package com.meldatro.andr.lib.model;

import java.io.Serializable;

/**
 * 登录标记
 */
public class Login_Flag_Info implements Serializable {
	/**
	 * Serializable pair of an id and a flag message, with getters and setters only.
	 */
	private Long id;
	private String flag_msg;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getFlag_msg() {
		return flag_msg;
	}

	public void setFlag_msg(String flag_msg) {
		this.flag_msg = flag_msg;
	}
}
