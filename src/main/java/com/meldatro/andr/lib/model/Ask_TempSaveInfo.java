package com.meldatro.andr.lib.model;

import java.io.Serializable;

/**
 * 未提交的提问
 */
public class Ask_TempSaveInfo implements Serializable {
	/**
	 * Serializable holder for one text: the content of a question not yet submitted.
	 */
	private String content;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
