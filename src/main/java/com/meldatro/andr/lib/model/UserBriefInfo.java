package com.meldatro.andr.lib.model;

import java.io.Serializable;
import java.util.Date;

/**
 * 其他用户的简要信息
 */
public class UserBriefInfo implements Serializable {
	/**
	 * Serializable bean describing another user briefly: id, user_id, nickname, avatar, type and
	 * updated_at. It also has doctor_id, position_name and hospital_name, which callers may leave
	 * null. There are no checks or derived values, only getter and setter pairs.
	 */
	private Long id;
	private Long user_id;
	private String nickname;
	private String avatar;
	private Integer type;
	private Date updated_at;
	/**
	 * Separate from id and user_id; nothing in this bean relates the three.
	 */
	private Long doctor_id;
	private String position_name;
	private String hospital_name;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getUser_id() {
		return user_id;
	}

	public void setUser_id(Long user_id) {
		this.user_id = user_id;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public Date getUpdated_at() {
		return updated_at;
	}

	public void setUpdated_at(Date updated_at) {
		this.updated_at = updated_at;
	}

	public Long getDoctor_id() {
		return doctor_id;
	}

	public void setDoctor_id(Long doctor_id) {
		this.doctor_id = doctor_id;
	}

	public String getPosition_name() {
		return position_name;
	}

	public void setPosition_name(String position_name) {
		this.position_name = position_name;
	}

	public String getHospital_name() {
		return hospital_name;
	}

	public void setHospital_name(String hospital_name) {
		this.hospital_name = hospital_name;
	}
}
