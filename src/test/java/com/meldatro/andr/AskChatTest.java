/*
 * Exercises asking a question, the home history list and the chat screen end to end against the
 * server from AppTest. logIn prepares the user and the doctor briefs that the screens read names
 * from. asked stores asks straight from the server with a chosen read flag, and the row helpers
 * find list rows by position or by text. The tests then drive activities with clicks, camera
 * results and push messages, and check the stored data, toasts and views.
 */
package com.meldatro.andr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.meldatro.andr.activity.AskActivity;
import com.meldatro.andr.activity.AskRefActivity;
import com.meldatro.andr.activity.AskingActivity;
import com.meldatro.andr.activity.DoctorDetailActivity;
import com.meldatro.andr.activity.ImageQueryActivity;
import com.meldatro.andr.activity.IndexActivity;
import com.meldatro.andr.activity.LoginActivity;
import com.meldatro.andr.activity.MainTab_Index;
import com.meldatro.andr.adapter.Index_History_Any_Adapter;
import com.meldatro.andr.app.KApplication;
import com.meldatro.andr.chat.ChatMsgEntity;
import com.meldatro.andr.chat.ChatMsgViewAdapter;
import com.meldatro.andr.lib.data.AskDataManager;
import com.meldatro.andr.lib.data.AskSessionMessageDataManager;
import com.meldatro.andr.lib.data.UserDataManager;
import com.meldatro.andr.lib.model.AskInfo;
import com.meldatro.andr.lib.model.AskSessionMessageInfo;
import com.meldatro.andr.lib.model.UserInfo;
import com.meldatro.andr.push.MessageManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.ApiServer;

/** Jobs 10-12: ask a question, the home list of consultations, the chat with the doctor. */
public class AskChatTest extends AppTest {

	/**
	 * Set by logIn; tests that skip logIn run logged out.
	 */
	private UserInfo user;

	/** Logged in with the doctor briefs stored, as the splash leaves it, and push registered. */
	private void logIn() throws Exception {
		user = loggedInUser("13800000002", "secret");
		// The doctor briefs are stored so screens can look up doctor names and jobs by id.
		UserDataManager.getInstanct().setUserBriefListToAppDB(UserDataManager.getInstanct()
				.loadUserBriefList(get("doctor/list_brief?user_id=" + user.getUser_id()).get("data")));
	}

	private List<AskInfo> asks() {
		// The asks stored in the app for the logged-in user; tests poll its size to know when a
		// send has finished.
		return AskDataManager.getInstanct().getListFromApp(user.getUser_id());
	}

	/**
	 * Writes into the edit_content box used by both the ask screen and the chat screen.
	 */
	private static void type(Activity a, String text) {
		((EditText) a.findViewById(R.id.edit_content)).setText(text);
	}

	private static <T extends Activity> T next(Activity from, Class<T> c) {
		// Takes the next activity this one started, removing it from the shadow's queue, and
		// builds it fully with that intent.
		Intent in = shadowOf(from).getNextStartedActivity();
		assertEquals(c.getName(), in.getComponent().getClassName());
		return Robolectric.buildActivity(c, in).setup().get();
	}

	/** Answers the picker's pending camera request with a small picture. */
	private static void takePicture(Activity a) {
		// The camera request must already be pending; it is answered with a 40 by 30 bitmap under
		// "data", as a thumbnail capture returns it.
		Intent camera = shadowOf(a).getNextStartedActivity();
		Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", picture));
	}

	@Test
	public void askWithPhotoIsUploadedMatchedAndStored() throws Exception {
		logIn();
		AskActivity ask = Robolectric.buildActivity(AskActivity.class).setup().get();
		type(ask, "最近总是失眠多梦，怎么调理？");
		click(ask, R.id.imageView01);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_user_info_setting_photo).performClick();
		takePicture(ask);
		assertEquals(View.VISIBLE, ask.findViewById(R.id.image_del).getVisibility());

		click(ask, R.id.txt_other);
		waitFor(() -> asks().size() == 1);
		AskInfo stored = asks().get(0);
		assertEquals("最近总是失眠多梦，怎么调理？", stored.getAsk_content());
		assertTrue(stored.getAsk_attachment().startsWith("http://127.0.0.1:8089/files/"));
		assertTrue("matched at once to a doctor", stored.getSession_id() > 0 && stored.getDoctor_user_id() > 0);
		assertEquals(1, stored.getIs_read().intValue());
		assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
		assertTrue(ask.isFinishing());
	}

	@Test
	public void askTextRules() throws Exception {
		logIn();
		AskActivity ask = Robolectric.buildActivity(AskActivity.class).setup().get();
		click(ask, R.id.txt_other);
		assertEquals("请输入咨询内容", ShadowToast.getTextOfLatestToast());
		// 251 characters are refused and 250 are accepted, so the limit is 250 inclusive.
		type(ask, "咳".repeat(251));
		click(ask, R.id.txt_other);
		assertEquals("您的咨询内容过长，请简要编写", ShadowToast.getTextOfLatestToast());

		type(ask, "咳".repeat(250));
		click(ask, R.id.txt_other);
		waitFor(() -> asks().size() == 1);
		assertEquals(250, asks().get(0).getAsk_content().length());
		// Without a photo, the attachment is stored as an empty string rather than null.
		assertEquals("", asks().get(0).getAsk_attachment());
	}

	@Test
	public void failedAskCanBeSentAgain() throws Exception {
		logIn();
		AskActivity ask = Robolectric.buildActivity(AskActivity.class).setup().get();
		View submit = ask.findViewById(R.id.txt_other);
		type(ask, "胃胀");
		// With the server stopped, the next send fails as a network error.
		server.stop();
		click(ask, R.id.txt_other);
		waitFor(() -> "网络或者服务器异常".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue("a network error lets the user retry", submit.isEnabled());

		// A new server on the same port answers but knows no user, so it returns a failure code.
		server = ApiServer.start(8089);
		click(ask, R.id.txt_other);
		waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("操作失败："));
		assertTrue("so does a failure code (the fresh server knows no user)", submit.isEnabled());
		// Registering the user again lets the third try succeed.
		server.addUser("13800000002", "secret");
		click(ask, R.id.txt_other);
		waitFor(() -> asks().size() == 1);
	}

	@Test
	public void loggedOutQuestionIsKeptAndReopenedOnNextStart() {
		// There is no logIn here, so sending goes to the login screen and keeps the question as a
		// draft.
		AskActivity ask = Robolectric.buildActivity(AskActivity.class).setup().get();
		type(ask, "孩子积食怎么办");
		click(ask, R.id.txt_other);
		assertEquals(LoginActivity.class.getName(), shadowOf(ask).getNextStartedActivity().getComponent().getClassName());
		assertEquals("孩子积食怎么办", KApplication.ask_TempSaveInfo.getContent());

		// Starting the main screen while a draft exists opens the ask screen filled with it.
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		AskActivity reopened = next(index, AskActivity.class);
		assertEquals("孩子积食怎么办", ((EditText) reopened.findViewById(R.id.edit_content)).getText().toString());
		assertNull("the draft is used once", KApplication.ask_TempSaveInfo);
	}

	/** Asks through the server and stores the reply as AskActivity does, marked read or not. */
	private AskInfo asked(String text, int isRead) throws Exception {
		// The content is URL-encoded because Chinese text is sent in a query string.
		AskInfo a = AskDataManager.getInstanct().load(get("ask/add_get?userid=" + user.getUser_id() + "&content=" + URLEncoder.encode(text, "UTF-8")).getJSONObject("data"));
		// Tests use 1 for read and -1 for unread.
		a.setIs_read(isRead);
		AskDataManager.getInstanct().setInfoToApp(a);
		return a;
	}

	private static Intent chatOf(AskInfo a) {
		return new Intent(RuntimeEnvironment.getApplication(), AskingActivity.class)
				.putExtra("SessionId", a.getSession_id()).putExtra("doctor_id", a.getDoctor_user_id());
	}

	private static View row(ListView list, int position) {
		// getChildAt counts only the rows on screen, so the adapter position is shifted by the
		// first visible position; a row that is off screen gives null.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** The home list's row whose last message is this text. */
	private static View row(IndexActivity index, String text) {
		ListView list = (ListView) index.findViewById(R.id.lv_history_any);
		for (int i = 0; i < list.getChildCount(); i++) {
			// Rows without doctor_suggest, such as the header or the footer, give null and are
			// skipped.
			TextView t = (TextView) list.getChildAt(i).findViewById(R.id.doctor_suggest);
			if (t != null && t.getText().toString().equals(text))
				return list.getChildAt(i);
		}
		throw new AssertionError("no row " + text);
	}

	private static AskingActivity openChat(IndexActivity index, String text) {
		ListView list = (ListView) index.findViewById(R.id.lv_history_any);
		View row = row(index, text);
		// getPositionForView gives the row's position counting the header, which is what
		// performItemClick expects.
		list.performItemClick(row, list.getPositionForView(row), 0);
		return next(index, AskingActivity.class);
	}

	@Test
	public void homeListShowsUnreadDotsAndOpensTheChat() throws Exception {
		logIn();
		// One read ask and one unread ask; only the unread one should carry the dots.
		asked("read", 1);
		AskInfo unread = asked("unread", -1);
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		idle();

		assertEquals("one unread ask shows the tab's dot", View.VISIBLE, index.findViewById(R.id.image_red_foot_index).getVisibility());
		View row = row(index, "unread");
		assertEquals(UserDataManager.getInstanct().getUserBriefFromAppDB(unread.getDoctor_user_id()).getNickname(),
				((TextView) row.findViewById(R.id.doctor_name)).getText().toString());
		assertEquals(View.VISIBLE, row.findViewById(R.id.doctor_red).getVisibility());
		assertEquals(View.GONE, row(index, "read").findViewById(R.id.doctor_red).getVisibility());

		AskingActivity chat = openChat(index, "unread");
		assertEquals(unread.getSession_id().longValue(), chat.getIntent().getLongExtra("SessionId", -1));
		// Idling lets the home screen react to the ask being marked read.
		idle();
		assertEquals("opening it marks it read", View.GONE, index.findViewById(R.id.image_red_foot_index).getVisibility());
	}

	@Test
	public void homeRowOfADoctorNotStoredKeepsNoOtherDoctor() throws Exception {
		logIn();
		AskInfo known = asked("known", 1);
		AskInfo unknown = asked("unknown", 1);
		// An id with no stored brief.
		unknown.setDoctor_user_id(999999L);
		Index_History_Any_Adapter adapter = new Index_History_Any_Adapter(RuntimeEnvironment.getApplication(), Arrays.asList(known, unknown));
		// Row 1 is drawn into row 0's view, so any field the adapter leaves alone would still show
		// row 0's doctor.
		View recycled = adapter.getView(1, adapter.getView(0, null, null), null);
		assertEquals("", text(recycled, R.id.doctor_name));
		assertEquals("", text(recycled, R.id.doctor_job));
	}

	@Test
	public void homeListViewIsMadeAgainWhenItsTabReturns() {
		// Passes when the home tab survives detach and attach and ends up with a new view.
		remakeViews(new MainTab_Index());
	}

	@Test
	public void homeListPullsToRefreshAndLoadsMoreFromItsFooter() throws Exception {
		logIn();
		asked("q", 1);
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		idle();
		ListView list = index.findViewById(R.id.lv_history_any);
		TextView tips = list.findViewById(R.id.head_tipsTextView);

		// A drag from y 10 to 400 in 20-pixel steps, 390 pixels in all, is enough to reach the
		// release state.
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		for (int y = 20; y <= 400; y += 20)
			list.dispatchTouchEvent(MotionEvent.obtain(0, y, MotionEvent.ACTION_MOVE, 10, y, 0));
		assertEquals("松开刷新", tips.getText().toString());
		// Releasing starts the refresh; the tips return to the pull text once the reload
		// completes.
		list.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 400, 0));
		assertEquals("正在刷新...", tips.getText().toString());
		waitFor(() -> tips.getText().toString().equals("下拉刷新"));

		// Clicking the footer shows its progress until the next page arrives.
		View progress = list.findViewById(R.id.footer_progress);
		list.findViewById(R.id.list_footview).performClick();
		assertEquals(View.VISIBLE, progress.getVisibility());
		waitFor(() -> progress.getVisibility() == View.GONE);
	}

	@Test
	public void chatSendsTextAndPhotoAndOpensQuestionDoctorAndPicture() throws Exception {
		logIn();
		AskInfo a = asked("头痛三天了", 1);
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		idle();
		AskingActivity chat = openChat(index, "头痛三天了");
		ListView talk = (ListView) chat.findViewById(R.id.list);

		// Empty and 251-character messages are refused with toasts before anything is sent.
		click(chat, R.id.txt_send);
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		type(chat, "痛".repeat(251));
		click(chat, R.id.txt_send);
		assertEquals("字数过多", ShadowToast.getTextOfLatestToast());
		type(chat, "吃了药好些了");
		click(chat, R.id.txt_send);
		waitFor(() -> talk.getCount() == 1);
		type(chat, "谢谢医生");
		click(chat, R.id.txt_send);
		waitFor(() -> talk.getCount() == 2);
		// Idling lays out the new row so it can be read by position.
		idle();
		assertEquals("谢谢医生", ((TextView) row(talk, 1).findViewById(R.id.messagedetail_row_text)).getText().toString());

		click(chat, R.id.imgbtn_inputimage);
		click(chat, R.id.layout_camera);
		takePicture(chat);
		waitFor(() -> talk.getCount() == 3);
		idle();
		row(talk, 2).findViewById(R.id.messagedetail_row_img).performClick();
		ImageQueryActivity picture = next(chat, ImageQueryActivity.class);
		assertTrue(picture.getIntent().getStringExtra("imageUrl").startsWith("http://127.0.0.1:8089/files/"));

		// A doctor's reply is delivered as a push; idleFor 3 s runs delayed main-looper work so
		// the reply reaches the open chat.
		MessageManager.getInstance().analyseMessage(chat, server.doctorReply(a.getSession_id(), "注意休息"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(4, talk.getCount());
		// The reply row's icon opens the doctor page, which fills in the name once its data loads.
		row(talk, 3).findViewById(R.id.messagegedetail_rov_icon).performClick();
		DoctorDetailActivity doctor = next(chat, DoctorDetailActivity.class);
		String name = UserDataManager.getInstanct().getUserBriefFromAppDB(a.getDoctor_user_id()).getNickname();
		waitFor(() -> name.equals(((TextView) doctor.findViewById(R.id.doctor_name)).getText().toString()));

		// In the chat, txt_other opens the original question.
		click(chat, R.id.txt_other);
		AskRefActivity question = next(chat, AskRefActivity.class);
		assertEquals("头痛三天了", ((TextView) question.findViewById(R.id.txt_message)).getText().toString());
	}

	/** Stores a doctor's message of the session, read, as a push leaves it. */
	private void storeMessage(AskInfo a, long id, String text, String imageUrl, String date) throws Exception {
		// user_id is set to the doctor, so the stored row is a message from the doctor.
		AskSessionMessageInfo m = AskSessionMessageDataManager.getInstance().load(new JSONObject().put("id", id)
				.put("session_id", a.getSession_id()).put("user_id", a.getDoctor_user_id()).put("msg", text).put("updated_at", date));
		m.setImage_url(imageUrl);
		m.setIs_read(1);
		AskSessionMessageDataManager.getInstance().setAskMsgToApp(m);
	}

	@Test
	public void storedChatRowsShowTheirOwnPictureAndText() throws Exception {
		logIn();
		AskInfo a = asked("皮疹", 1);
		// Three rows: a picture only, text with a null URL, and a marker text with an empty URL,
		// each checked below.
		storeMessage(a, 101, "", "http://127.0.0.1:8089/files/x.jpg", "2015-06-08 10:00:00");
		storeMessage(a, 102, "看看这个", null, "2015-06-08 10:01:00");
		storeMessage(a, 103, "#99999#", "", "2015-06-08 10:02:00");
		AskingActivity chat = Robolectric.buildActivity(AskingActivity.class, chatOf(a)).setup().get();
		ListView talk = (ListView) chat.findViewById(R.id.list);
		idle();
		assertEquals(View.VISIBLE, row(talk, 0).findViewById(R.id.messagedetail_row_img).getVisibility());
		assertEquals(View.GONE, row(talk, 1).findViewById(R.id.messagedetail_row_img).getVisibility());
		assertEquals("看看这个", text(row(talk, 1), R.id.messagedetail_row_text));
		assertEquals("a bare advice marker", "", text(row(talk, 2), R.id.messagedetail_row_text));
	}

	@Test
	public void chatListTakesMessagesAddedAfterAnEmptyStart() {
		ArrayList<ChatMsgEntity> msgs = new ArrayList<ChatMsgEntity>();
		// The list is not attached to a window, so it is measured and laid out by hand to get
		// child views.
		ListView talk = new ListView(RuntimeEnvironment.getApplication());
		ChatMsgViewAdapter adapter = new ChatMsgViewAdapter(RuntimeEnvironment.getApplication(), msgs);
		talk.setAdapter(adapter);
		for (int i = 0; i < 3; i++)
			msgs.add(new ChatMsgEntity(1L, null, "my", "2015-6-8", "第" + i + "条", R.layout.item_say_he_any, ""));
		adapter.notifyDataSetChanged();
		talk.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		talk.layout(0, 0, 480, 800);
		assertEquals(3, talk.getChildCount());
		assertEquals("第2条", text(talk.getChildAt(2), R.id.messagedetail_row_text));
	}

	@Test
	public void failedPictureIsNotSentAgainWithTheNextText() throws Exception {
		logIn();
		AskInfo a = asked("腰疼", 1);
		AskingActivity chat = Robolectric.buildActivity(AskingActivity.class, chatOf(a)).setup().get();
		ListView talk = (ListView) chat.findViewById(R.id.list);
		server.stop();
		// The restarted server knows neither the user nor the session, so the picture upload
		// fails.
		server = ApiServer.start(8089);
		click(chat, R.id.imgbtn_inputimage);
		click(chat, R.id.layout_camera);
		takePicture(chat);
		waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("操作失败："));

		// The same user and session again on the fresh server (it numbers them alike).
		logIn();
		asked("腰疼", 1);
		// The next text must be sent alone, with no leftover picture from the failed send.
		type(chat, "还是疼");
		click(chat, R.id.txt_send);
		waitFor(() -> talk.getCount() == 1);
		idle();
		assertEquals(View.GONE, row(talk, 0).findViewById(R.id.messagedetail_row_img).getVisibility());
		assertEquals("还是疼", text(row(talk, 0), R.id.messagedetail_row_text));
	}

	@Test
	public void closedChatNoLongerMarksRepliesRead() throws Exception {
		logIn();
		AskInfo a = asked("咳嗽", 1);
		ActivityController<AskingActivity> chat = Robolectric.buildActivity(AskingActivity.class, chatOf(a)).setup();
		// The chat is fully destroyed before the reply arrives.
		chat.pause().stop().destroy();
		MessageManager.getInstance().analyseMessage(RuntimeEnvironment.getApplication(), server.doctorReply(a.getSession_id(), "多喝水"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// -1 means unread, as set in asked.
		assertEquals("the reply waits unread on the home list", -1,
				AskDataManager.getInstanct().getInfoFromAppBysession(a.getSession_id()).getIs_read().intValue());
	}
}
