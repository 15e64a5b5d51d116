/*
 * Holds one question-conversation record as a plain serializable bean with the same fields and
 * accessor names as AskHistoryInfo. The two classes share no supertype, so moving data between
 * them means copying each field through its getter and setter.
 */
package com.meldatro.andr.lib.model;

import java.io.Serializable;
import java.util.Date;

/**
 * No serialVersionUID is declared, so the runtime computes one from the class shape and any field
 * change alters it.
 */
public class AskInfo implements Serializable {
    /**
     * id and ask_id are independent; this class never derives one from the other.
     */
    private Long id;
    private Long ask_id;
    //问题内容
    private String ask_content;

    private String ask_attachment;

    private Long user_id;

    private Long doctor_user_id;

    /**
     * session_id and last_message_id are boxed Longs and stay null until a setter is called.
     */
    private Long session_id;

    private Long last_message_id;

    /**
     * The three last_message_ fields are independent setters; nothing ties the text and image to
     * last_message_id.
     */
    private String last_message_txt;

    private String last_message_img;

    //问题对话更新时间
    private Date last_date;

    private Long last_suggest_id;

    /**
     * is_read is an Integer, so null is possible and unboxing it into an int at the caller throws
     * NullPointerException.
     */
    private Integer is_read;


    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getAsk_id() {
        return ask_id;
    }

    public void setAsk_id(Long ask_id) {
        this.ask_id = ask_id;
    }

    public String getAsk_content() {
        return ask_content;
    }

    public void setAsk_content(String ask_content) {
        this.ask_content = ask_content;
    }

    public String getAsk_attachment() {
        return ask_attachment;
    }

    public void setAsk_attachment(String ask_attachment) {
        this.ask_attachment = ask_attachment;
    }

    public Long getUser_id() {
        return user_id;
    }

    public void setUser_id(Long user_id) {
        this.user_id = user_id;
    }

    public Long getDoctor_user_id() {
        return doctor_user_id;
    }

    public void setDoctor_user_id(Long doctor_user_id) {
        this.doctor_user_id = doctor_user_id;
    }

    public Long getSession_id() {
        return session_id;
    }

    public void setSession_id(Long session_id) {
        this.session_id = session_id;
    }

    public Long getLast_message_id() {
        return last_message_id;
    }

    public void setLast_message_id(Long last_message_id) {
        this.last_message_id = last_message_id;
    }

    public String getLast_message_txt() {
        return last_message_txt;
    }

    public void setLast_message_txt(String last_message_txt) {
        this.last_message_txt = last_message_txt;
    }

    public String getLast_message_img() {
        return last_message_img;
    }

    public void setLast_message_img(String last_message_img) {
        this.last_message_img = last_message_img;
    }


    public Date getLast_date() {
        return last_date;
    }

    /**
     * The given Date is stored by reference, not copied, so mutating it afterwards changes this
     * record's last_date.
     */
    public void setLast_date(Date last_date) {
        this.last_date = last_date;
    }

    public Long getLast_suggest_id() {
        return last_suggest_id;
    }

    public void setLast_suggest_id(Long last_suggest_id) {
        this.last_suggest_id = last_suggest_id;
    }

    public Integer getIs_read() {
        return is_read;
    }

    public void setIs_read(Integer is_read) {
        this.is_read = is_read;
    }

}
