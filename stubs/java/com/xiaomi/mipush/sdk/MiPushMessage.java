// Stand-in for the Xiaomi push client SDK (not served by a registry): a pass-through message as delivered to the app.
package com.xiaomi.mipush.sdk;

import java.io.Serializable;

public class MiPushMessage implements Serializable {

	private final String content;

	/**
	 * Carries only content here; the Xiaomi SDK's MiPushMessage also has a message id, title,
	 * description and extras.
	 */
	MiPushMessage(String content) {
		this.content = content;
	}

	public String getContent() {
		return content;
	}
}
