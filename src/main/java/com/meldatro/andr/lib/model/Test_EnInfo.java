/*
 * Holds ten Integer values, nine s_ scores and s_page_index, as a serializable bean with getters
 * and setters. The constructor sets s_page_index to 1; all other fields stay null until set, and
 * no code here checks ranges or relates the fields.
 */
package com.meldatro.andr.lib.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the runtime derives one from the field list.
 */
public class Test_EnInfo implements Serializable {
    /**
     * Boxed Integers, so an unset score reads null and unboxing it into an int at the caller
     * throws NullPointerException.
     */
    private Integer s_guomin;
    private Integer s_pinghe;
    private Integer s_shire;
    private Integer s_tanshi;
    private Integer s_qixu;
    private Integer s_yinxu;
    private Integer s_xueyi;
    private Integer s_yangxu;
    private Integer s_qiyi;
    private Integer s_page_index;

    /**
     * Gives s_page_index a starting value of 1, so a fresh instance never returns null for it.
     */
    public Test_EnInfo() {
        setS_page_index(1);
    }

    public Integer getS_qixu() {
        return s_qixu;
    }

    public void setS_qixu(Integer s_qixu) {
        this.s_qixu = s_qixu;
    }

    public Integer getS_yinxu() {
        return s_yinxu;
    }

    public void setS_yinxu(Integer s_yinxu) {
        this.s_yinxu = s_yinxu;
    }

    public Integer getS_tanshi() {
        return s_tanshi;
    }

    public void setS_tanshi(Integer s_tanshi) {
        this.s_tanshi = s_tanshi;
    }

    public Integer getS_shire() {
        return s_shire;
    }

    public void setS_shire(Integer s_shire) {
        this.s_shire = s_shire;
    }

    public Integer getS_pinghe() {
        return s_pinghe;
    }

    public void setS_pinghe(Integer s_pinghe) {
        this.s_pinghe = s_pinghe;
    }

    public Integer getS_yangxu() {
        return s_yangxu;
    }

    public void setS_yangxu(Integer s_yangxu) {
        this.s_yangxu = s_yangxu;
    }

    public Integer getS_xueyi() {
        return s_xueyi;
    }

    public void setS_xueyi(Integer s_xueyi) {
        this.s_xueyi = s_xueyi;
    }

    public Integer getS_guomin() {
        return s_guomin;
    }

    public void setS_guomin(Integer s_guomin) {
        this.s_guomin = s_guomin;
    }

    public Integer getS_page_index() {
        return s_page_index;
    }

    /**
     * Accepts null, which replaces the constructor's starting value of 1.
     */
    public void setS_page_index(Integer s_page_index) {
        this.s_page_index = s_page_index;
    }


    public Integer getS_qiyi() {
        return s_qiyi;
    }

    public void setS_qiyi(Integer s_qiyi) {
        this.s_qiyi = s_qiyi;
    }
}
