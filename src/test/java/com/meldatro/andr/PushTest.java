/*
 * Checks how the app reacts to push: registration and binding of the logged-in user, a doctor's
 * reply, a system notice and a forced logout. Payloads are delivered through
 * MiPushClient.deliverPassThrough or handed straight to MessageManager.analyseMessage. The effects
 * are read from stored data, the notification manager and the screens a notification opens.
 * loggedInWithQuestion prepares the usual state and sets the user field that later steps of the
 * same test read.
 */
package com.meldatro.andr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.meldatro.andr.activity.AskingActivity;
import com.meldatro.andr.activity.IndexActivity;
import com.meldatro.andr.app.KApplication;
import com.meldatro.andr.lib.data.AskDataManager;
import com.meldatro.andr.lib.data.AskSessionMessageDataManager;
import com.meldatro.andr.lib.data.NotifyDataManager;
import com.meldatro.andr.lib.data.UserDataManager;
import com.meldatro.andr.lib.model.AskInfo;
import com.meldatro.andr.lib.model.UserInfo;
import com.meldatro.andr.push.MessageManager;
import com.meldatro.andr.push.Utils;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.time.Duration;
import java.util.Arrays;

/** Job 17: push registration and bind, the doctor's reply, the system notice, the forced logout. */
public class PushTest extends AppTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private UserInfo user;

	private ShadowNotificationManager notifications() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	/** Logged in, push registered, with a question matched to a doctor stored as AskActivity leaves it. */
	private AskInfo loggedInWithQuestion() throws Exception {
		user = loggedInUser("13800000003", "secret");
		// Binding finishes some time after login, so push is used only once Utils reports it.
		waitFor(() -> Utils.hasBind(app));
		// The test server creates the question matched to a doctor; its data is loaded into an
		// AskInfo and stored locally.
		AskInfo a = AskDataManager.getInstanct().load(get("ask/add_get?userid=" + user.getUser_id() + "&content=headache").getJSONObject("data"));
		a.setIs_read(1);
		AskDataManager.getInstanct().setInfoToApp(a);
		return a;
	}

	@Test
	public void registrationIsMarkedAndTheMainScreenBindsTheUser() throws Exception {
		user = loggedInUser("13800000003", "secret");
		waitFor(() -> Utils.hasBind(app));
		String regId = MiPushClient.getRegId(app);
		Robolectric.buildActivity(IndexActivity.class).setup();
		// Starting the main screen sets exactly one alias, "meldatro_" plus the user id; user id
		// 12 gives meldatro_12.
		assertEquals(Arrays.asList("meldatro_" + user.getUser_id()), MiPushClient.getAllAlias(app));
		// The registration id then reaches both the held user's bd_userid and the server's
		// push_user_id returned at the next login.
		waitFor(() -> regId.equals(KApplication.loginInfo.getBd_userid()));
		assertEquals(regId, post("user/login", "mobile=13800000003&password=secret").getJSONObject("data").getString("push_user_id"));

		// With no held user, starting the main screen again must drop the alias.
		KApplication.loginInfo = null;
		Robolectric.buildActivity(IndexActivity.class).setup();
		idle();
		assertTrue("logged out, no alias is left", MiPushClient.getAllAlias(app).isEmpty());
	}

	@Test
	public void doctorReplyIsStoredNotifiedAndOpensTheChat() throws Exception {
		AskInfo a = loggedInWithQuestion();
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		View dot = index.findViewById(R.id.image_red_foot_index);
		assertEquals(View.GONE, dot.getVisibility());

		MiPushClient.deliverPassThrough(app, server.doctorReply(a.getSession_id(), "注意休息"));
		idle();
		// One reply shows the dot, adds one unread message to the session and posts a
		// notification.
		assertEquals(View.VISIBLE, dot.getVisibility());
		assertEquals(1, AskSessionMessageDataManager.getInstance().getMsgListNoReadFromApp(a.getSession_id()).size());
		String doctor = UserDataManager.getInstanct().getUserBriefFromAppDB(a.getDoctor_user_id()).getNickname();
		// The notification id is the doctor's user id plus 10000, so doctor 37 gets 10037 and each
		// doctor has their own notification.
		Notification n = notifications().getNotification(a.getDoctor_user_id().intValue() + 10000);
		assertEquals("医生发来新消息", n.tickerText.toString());
		assertEquals(doctor, shadowOf(n).getContentTitle().toString());
		assertEquals("注意休息", shadowOf(n).getContentText().toString());
		// Opening n.sound through the content resolver and reading one byte shows the sound
		// resolves to a readable resource.
		try (InputStream ring = app.getContentResolver().openInputStream(n.sound)) {
			assertTrue("the sound is res/raw/ring", ring.read() >= 0);
		}

		// The saved intent is what tapping would start; building the chat from it shows the
		// message, clears all notifications and hides the dot.
		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		AskingActivity chat = Robolectric.buildActivity(AskingActivity.class, tap).setup().get();
		ListView talk = (ListView) chat.findViewById(R.id.list);
		assertEquals(1, talk.getCount());
		assertEquals(0, notifications().size());
		assertEquals("read in the chat", View.GONE, dot.getVisibility());

		MiPushClient.deliverPassThrough(app, server.doctorReply(a.getSession_id(), "明天再来复诊"));
		// Advancing the main looper by three seconds lets the open chat's timed refresh run; idle
		// alone would not reach it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals("shown on the chat's next poll", 2, talk.getCount());
	}

	@Test
	public void eachDoctorsNotificationOpensItsOwnChat() throws Exception {
		AskInfo first = loggedInWithQuestion();
		AskInfo second = AskDataManager.getInstanct().load(get("ask/add_get?userid=" + user.getUser_id() + "&content=cough").getJSONObject("data"));
		AskDataManager.getInstanct().setInfoToApp(second);
		// The doctors must differ: with one doctor both replies would share one notification id,
		// and the second would replace the first tap intent.
		assertFalse(first.getDoctor_user_id().equals(second.getDoctor_user_id()));
		MiPushClient.deliverPassThrough(app, server.doctorReply(first.getSession_id(), "多喝水"));
		MiPushClient.deliverPassThrough(app, server.doctorReply(second.getSession_id(), "少熬夜"));
		idle();
		for (AskInfo a : Arrays.asList(first, second)) {
			Notification n = notifications().getNotification(a.getDoctor_user_id().intValue() + 10000);
			Intent tap = shadowOf(n.contentIntent).getSavedIntent();
			// The -1 defaults make a missing extra fail the comparison rather than pass.
			assertEquals(a.getSession_id().longValue(), tap.getLongExtra("SessionId", -1));
			assertEquals(a.getDoctor_user_id().longValue(), tap.getLongExtra("doctor_id", -1));
		}
	}

	@Test
	public void systemNoticeIsStoredAndOpensTheMainScreen() {
		// The notice is plain JSON whose content starts with the #notify# marker; no login is set
		// up, yet it is stored.
		MiPushClient.deliverPassThrough(app, "{\"id\":7,\"type\":1,\"title\":\"系统维护\",\"content\":\"#notify#今晚十点系统维护\","
				+ "\"created_at\":\"2015-06-09 10:00:00\",\"updated_at\":\"2015-06-09 10:00:00\",\"image_url\":\"\"}");
		idle();
		assertEquals("系统维护", NotifyDataManager.getInstanct().getInfoListFromAppDB(7L).get(0).getTitle());
		Notification n = notifications().getNotification(10001);
		// The ticker prefixes the title, and the shown content drops the marker.
		assertEquals("新通知息:系统维护", n.tickerText.toString());
		assertEquals("今晚十点系统维护", shadowOf(n).getContentText().toString());
		assertEquals(IndexActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void forcedLogoutClearsTheUserAndReopensTheMainScreen() throws Exception {
		loggedInWithQuestion();
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		// The bare payload "logout" clears the held user, stored users and questions, and
		// unregisters push.
		MiPushClient.deliverPassThrough(app, "logout");
		idle();
		assertNull(KApplication.loginInfo);
		assertTrue(UserDataManager.getInstanct().getUserListFromAppDB().isEmpty());
		assertTrue(AskDataManager.getInstanct().getListFromApp().isEmpty());
		assertFalse("logout unregisters push", Utils.hasBind(app));
		assertNull(MiPushClient.getRegId(app));

		// The old main screen starts a new one; building that screen shows the toast saying the
		// account was used on another device.
		Intent again = shadowOf(index).getNextStartedActivity();
		Robolectric.buildActivity(IndexActivity.class, again).setup();
		assertTrue(ShadowToast.showedToast("你的账号在别的机器登陆了"));
	}

	@Test
	public void analyseMessageDropsBadPayloadsAndMarksAdvice() throws Exception {
		AskInfo a = loggedInWithQuestion();
		String reply = server.doctorReply(a.getSession_id(), "#99999#每晚睡前用温水泡脚二十分钟，坚持一周后再来复诊看看效果");
		MessageManager manager = MessageManager.getInstance();
		// Each pair names an object and key set to 0 in a fresh copy of a good reply; a zero
		// message id, user id or ask id must each make the payload be dropped.
		String[][] zeroed = { { "data", "id" }, { "dataReserve1", "user_id" }, { "dataReserve2", "ask_id" } };
		for (String[] z : zeroed) {
			JSONObject j = new JSONObject(reply);
			j.getJSONObject(z[0]).put(z[1], 0);
			manager.analyseMessage(app, j.toString());
		}
		// Text holding the key names but no JSON, a notice with id 0 and a plain word must be
		// dropped too.
		manager.analyseMessage(app, "data dataReserve1 dataReserve2 but no JSON");
		manager.analyseMessage(app, "{\"id\":0,\"title\":\"t\",\"content\":\"#notify#x\"}");
		manager.analyseMessage(app, "hello");
		// None of the six bad payloads may leave a notification, a chat message or a stored
		// notice.
		assertEquals(0, notifications().size());
		assertTrue(AskSessionMessageDataManager.getInstance().getMsgListFromApp(a.getSession_id()).isEmpty());
		assertTrue(NotifyDataManager.getInstanct().getInfoListFromAppDB().isEmpty());

		manager.analyseMessage(app, reply);
		Notification n = notifications().getNotification(a.getDoctor_user_id().intValue() + 10000);
		// The marked reply shows the 5-character 调理建议： prefix plus the first 25 of the 27 advice
		// characters, 30 in all, so the closing 效果 is cut.
		assertEquals("advice, cut to 30 characters", "调理建议：每晚睡前用温水泡脚二十分钟，坚持一周后再来复诊看看", shadowOf(n).getContentText().toString());
	}
}
