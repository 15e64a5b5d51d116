/*
 * Holds one doctor record as a serializable bean, with fields declared next to their getters and
 * setters and no other logic.
 */
package com.meldatro.andr.lib.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the runtime derives one from the fields and changing them
 * alters it.
 */
public class DoctorInfo implements Serializable {

    /**
     * doctod_id and user_id are boxed Longs and read null until set.
     */
    private Long doctod_id;

    public Long getDoctod_id() {
        return doctod_id;
    }

    private String image;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setDoctod_id(Long doctod_id) {
        this.doctod_id = doctod_id;
    }

    private Long user_id;

    public Long getUser_id() {
        return user_id;
    }

    public void setUser_id(Long user_id) {
        this.user_id = user_id;
    }

    private String doctod_name;

    public String getDoctod_name() {
        return doctod_name;
    }

    public void setDoctod_name(String doctod_name) {
        this.doctod_name = doctod_name;
    }

    private String description;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    private String skill;

    public String getSkill() {
        return skill;
    }

    public void setSkill(String skill) {
        this.skill = skill;
    }

    private String hospital_name;

    public String getHospital_name() {
        return hospital_name;
    }

    public void setHospital_name(String hospital_name) {
        this.hospital_name = hospital_name;
    }


    private String position_name;

    public String getPosition_name() {
        return position_name;
    }

    public void setPosition_name(String position_name) {
        this.position_name = position_name;
    }


    /**
     * gender is a primitive int, so unlike the other fields it can never be null and reads 0 until
     * set.
     */
    private int gender;

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    /**
     * bd_userid is a String, while user_id is a Long; the two are stored independently.
     */
    private String bd_userid;

    public String getBd_userid() {
        return bd_userid;
    }

    public void setBd_userid(String bd_userid) {
        this.bd_userid = bd_userid;
    }
}
