/*
 * Receives events from the push SDK. A registration result is logged and saved through
 * Utils.setBind. The content of a pass-through message is posted to the main thread, where
 * MessageManager parses it. Both paths pass on the application context rather than the short-lived
 * receiver context.
 */
package com.meldatro.andr.push;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.meldatro.andr.lib.common.LogTM;
import com.xiaomi.mipush.sdk.ErrorCode;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

/**
 * 小米推送的接收者：注册结果记入 Utils，透传消息交给 MessageManager 处理（在主线程）
 */
public class MessageReceiver extends PushMessageReceiver {

	@Override
	public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
		LogTM.I("收到透传消息：" + message.getContent());
		// A new handler per message is enough because it only posts to the main looper; what is 0
		// and unused, and obj carries the raw content string.
		new PushHandler(context.getApplicationContext()).obtainMessage(0, message.getContent()).sendToTarget();
	}

	@Override
	public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
		// Results of any other command that arrive here are ignored.
		if (MiPushClient.COMMAND_REGISTER.equals(message.getCommand())) {
			boolean success = message.getResultCode() == ErrorCode.SUCCESS;
			LogTM.I("推送注册" + (success ? "成功" : "失败"));
			Utils.setBind(context.getApplicationContext(), success);
		}
	}

	/**
	 * 推送的回调不在主线程，消息经它转到主线程处理
	 */
	public static class PushHandler extends Handler {
		private Context context;

		public PushHandler(Context context) {
			// Bound to the main looper rather than the constructing thread's looper, so
			// handleMessage runs on the UI thread whichever thread creates it.
			super(Looper.getMainLooper());
			this.context = context;
		}

		@Override
		public void handleMessage(Message msg) {
			MessageManager.getInstance().analyseMessage(context, (String) msg.obj);
		}
	}
}
