// Stand-in for the Xiaomi push client SDK (not served by a registry): the base class of the app's push receiver.
// onReceive hands what the push service delivered to the callbacks (here on the thread that delivers the Intent).
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {

	static final String ACTION = "com.xiaomi.mipush.RECEIVE_MESSAGE";
	static final String EXTRA = "mipush_payload";

	/**
	 * Callbacks run on the thread that delivers the Intent here; the Xiaomi SDK runs them off the
	 * UI thread.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		Object payload = intent.getSerializableExtra(EXTRA);
		if (payload instanceof MiPushMessage) {
			onReceivePassThroughMessage(context, (MiPushMessage) payload);
		} else if (payload instanceof MiPushCommandMessage) {
			MiPushCommandMessage message = (MiPushCommandMessage) payload;
			onCommandResult(context, message);
			if (MiPushClient.COMMAND_REGISTER.equals(message.getCommand()))
				onReceiveRegisterResult(context, message);
		}
	}

	public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
	}

	public void onCommandResult(Context context, MiPushCommandMessage message) {
	}

	public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
	}
}
