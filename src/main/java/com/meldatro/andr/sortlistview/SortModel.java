/*
 * Holds one doctor row: its ids, display name, address, job, skill text, picture URL and the
 * sortLetters group key. It is Serializable.
 */
package com.meldatro.andr.sortlistview;

import java.io.Serializable;

/**
 * 医生列表的一行
 */
public class SortModel implements Serializable {
	/**
	 * The ids are boxed Longs, so an unset id stays null.
	 */
	private Long doctor_id;
	private Long user_id;
	/**
	 * PinyinComparator turns this into pinyin to order rows within a group.
	 */
	private String name;
	/**
	 * The group key. SortAdapter groups by its uppercase first char and PinyinComparator compares
	 * it whole, and each treats null as "#".
	 */
	private String sortLetters;
	private String doctor_address;
	private String doctor_job;
	private String doctor_skill;
	/**
	 * An image URL passed to SmartImageView, with bg_noimage as the fallback drawable.
	 */
	private String doctor_pic;

	public Long getDoctor_id() {
		return doctor_id;
	}

	public void setDoctor_id(Long doctor_id) {
		this.doctor_id = doctor_id;
	}

	public Long getUser_id() {
		return user_id;
	}

	public void setUser_id(Long user_id) {
		this.user_id = user_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

	public String getDoctor_address() {
		return doctor_address;
	}

	public void setDoctor_address(String doctor_address) {
		this.doctor_address = doctor_address;
	}

	public String getDoctor_job() {
		return doctor_job;
	}

	public void setDoctor_job(String doctor_job) {
		this.doctor_job = doctor_job;
	}

	public String getDoctor_skill() {
		return doctor_skill;
	}

	public void setDoctor_skill(String doctor_skill) {
		this.doctor_skill = doctor_skill;
	}

	public String getDoctor_pic() {
		return doctor_pic;
	}

	public void setDoctor_pic(String doctor_pic) {
		this.doctor_pic = doctor_pic;
	}
}
