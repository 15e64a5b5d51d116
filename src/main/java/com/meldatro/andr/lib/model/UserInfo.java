package com.meldatro.andr.lib.model;

import java.io.Serializable;
import java.util.Date;

/**
 * 用户信息
 */
public class UserInfo implements Serializable {
	/**
	 * Serializable bean for the logged-in user's profile. LoginComn receives it through
	 * getSerializableExtra, which is why it implements Serializable, and then stores it in
	 * KApplication.loginInfo. All numeric fields are boxed, so a value the server left out stays
	 * null rather than 0.
	 */
	private Long id;
	/**
	 * Separate from id; nothing in this bean relates the two.
	 */
	private Long user_id;
	private String mobile;
	private String name;
	private String nickname;
	private String avatar;
	/**
	 * Stored independently of birth_date; nothing here keeps the two in step, though
	 * DateUtil.getAge can derive an age from a birth date.
	 */
	private Integer age;
	private Integer gender;
	private Integer status;
	private Integer type;
	private Integer height;
	private Integer weight;
	private String history;
	private Integer canSee;
	private Date created_at;
	private Date updated_at;
	/**
	 * Stored as received; nothing in this bean reads or checks it.
	 */
	private String bd_userid;
	private Date birth_date;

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

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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

	public Integer getAge() {
		return age;
	}

	public void setAge(Integer age) {
		this.age = age;
	}

	public Integer getGender() {
		return gender;
	}

	public void setGender(Integer gender) {
		this.gender = gender;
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

	public Integer getHeight() {
		return height;
	}

	public void setHeight(Integer height) {
		this.height = height;
	}

	public Integer getWeight() {
		return weight;
	}

	public void setWeight(Integer weight) {
		this.weight = weight;
	}

	public String getHistory() {
		return history;
	}

	public void setHistory(String history) {
		this.history = history;
	}

	public Integer getCanSee() {
		return canSee;
	}

	public void setCanSee(Integer canSee) {
		this.canSee = canSee;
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

	public String getBd_userid() {
		return bd_userid;
	}

	public void setBd_userid(String bd_userid) {
		this.bd_userid = bd_userid;
	}

	public Date getBirth_date() {
		return birth_date;
	}

	public void setBirth_date(Date birth_date) {
		this.birth_date = birth_date;
	}
}
