/*
 * Walks the self-test through its pages and checks the scores it hands on, the result screen, the
 * saved record and sharing. Each page is a fragment in ZTestActivity; next() moves on only when
 * the page has an answer or its none row is chosen. The last page finishes the activity and starts
 * ZTestResultActivity with a Test_EnInfo extra holding one score per constitution. WeChat sharing
 * is observed through static fields on WXAPIFactory, which are reset after every test.
 */
package com.meldatro.andr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.RadioButton;

import com.meldatro.andr.activity.IndexActivity;
import com.meldatro.andr.activity.ZTestActivity;
import com.meldatro.andr.activity.ZTestResultActivity;
import com.meldatro.andr.lib.data.UserTestDataManager;
import com.meldatro.andr.lib.model.Test_EnInfo;
import com.meldatro.andr.lib.model.UserTsetInfo;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;


/** The self-test (中医体检): its pages, the three branches, the result, saving and sharing it. */
public class SelfTestTest extends AppTest {

	/**
	 * ROW holds a page's seven row ids, indexed by 1-based row number through row(); X1 and X2
	 * hold the two answer buttons of rows 1 to 6 by 0-based index.
	 */
	private static final int[] ROW = { R.id.test1x, R.id.test2x, R.id.test3x, R.id.test4x, R.id.test5x, R.id.test6x, R.id.test7x };
	private static final int[] X1 = { R.id.test1x1X1, R.id.test2x1X1, R.id.test3x1X1, R.id.test4x1X1, R.id.test5x1X1, R.id.test6x1X1 };
	private static final int[] X2 = { R.id.test1x1X2, R.id.test2x1X2, R.id.test3x1X2, R.id.test4x1X2, R.id.test5x1X2, R.id.test6x1X2 };

	private ZTestActivity test;

	@After
	public void noWeChat() {
		// These fields are static, so without the reset a test that installs WeChat would leave it
		// installed for the next test.
		WXAPIFactory.wxAppInstalled = false;
		WXAPIFactory.lastReq = null;
	}

	private void tap(int id) {
		test.findViewById(id).performClick();
		idle();
	}

	/** Taps the row (opens it on a one-row page, or chooses the "none" row). */
	private void row(int n) {
		tap(ROW[n - 1]);
	}

	private void next() {
		tap(R.id.btn_next_test);
	}

	/** Next is refused with the alert, and the page stays. */
	private void nextRefused(String page) {
		// The current dialog is captured first so a newly raised alert can be told apart from one
		// already shown.
		AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
		next();
		assertNotSame(shown, ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(page, page());
	}

	private String page() {
		return test.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getClass().getSimpleName();
	}

	private void start() {
		test = Robolectric.buildActivity(ZTestActivity.class).setup().get();
	}

	/** The result the last page hands on, and the result screen it opens. */
	private Intent resultIntent() {
		// Both the finish and the target class are checked before the intent is returned.
		assertTrue(test.isFinishing());
		Intent it = shadowOf(test).getNextStartedActivity();
		assertEquals(ZTestResultActivity.class.getName(), it.getComponent().getClassName());
		return it;
	}

	@Test
	public void branchAFromHomeIsSavedAndShared() throws Exception {
		loggedInUser("13800000001", "secret");
		Activity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		index.findViewById(R.id.imgbtn_test).performClick();
		test = Robolectric.buildActivity(ZTestActivity.class, shadowOf(index).getNextStartedActivity()).setup().get();
		assertEquals("中医体检", text(test, R.id.txt_include_Title));

		row(1);
		tap(X2[0]); // 气虚 +2
		next();
		assertEquals("ZTest_A_2_Fragment", page());
		tap(X2[1]); // 气虚, 阳虚 +2
		next();
		row(6);
		next();
		tap(X2[1]); // 阳虚 +2
		next();
		tap(X2[1]); // 阳虚 +2
		next();
		row(6);
		next();
		// Trace: page one adds 2 to qixu, page two adds 2 to qixu and 2 to yangxu, pages four and
		// five add 2 each to yangxu, and pages three and six choose none, giving qixu 4 and yangxu
		// 6.
		Intent it = resultIntent();
		Test_EnInfo scores = (Test_EnInfo) it.getSerializableExtra("test_result_data");
		assertEquals(4, scores.getS_qixu().intValue());
		assertEquals(6, scores.getS_yangxu().intValue());

		Activity result = Robolectric.buildActivity(ZTestResultActivity.class, it).setup().get();
		assertEquals("阳虚体质", text(result, R.id.user_test_title));
		assertTrue(text(result, R.id.user_test_content).startsWith("亲，经过我们初步评估，您是阳虚体质"));
		// The record is saved after the result screen opens, so it is polled, and a null list is
		// tolerated until it exists.
		waitFor(() -> UserTestDataManager.getInstanct().getInfoListFromAppDB() != null
				&& UserTestDataManager.getInstanct().getInfoListFromAppDB().size() == 1);
		UserTsetInfo saved = UserTestDataManager.getInstanct().getInfoListFromAppDB().get(0);
		assertEquals("阳虚体质", saved.getTitle());
		assertEquals(text(result, R.id.user_test_content), saved.getContent());

		result.findViewById(R.id.layout_friend_single).performClick();
		// With wxAppInstalled false sharing stops at a toast; once it is true, the second button
		// sends a timeline request whose description names the result.
		assertEquals("你没有安装微信，请安装微信", ShadowToast.getTextOfLatestToast());
		WXAPIFactory.wxAppInstalled = true;
		result.findViewById(R.id.layout_friend_all).performClick();
		SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.lastReq;
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
		assertTrue(req.message.description.contains("阳虚体质"));
	}

	@Test
	public void branchBLandsOnBloodStasis() {
		start();
		// Row 5 with X1[4] on the first page leads into branch B instead of A, which page()
		// confirms.
		row(5);
		tap(X1[4]);
		next();
		assertEquals("ZTest_B_2_Fragment", page());
		tap(X2[0]);
		tap(X1[2]);
		next();
		row(2); // B_3: none
		next();
		tap(X2[0]);
		next();
		row(4); // B_5: none
		next();
		tap(X2[3]);
		next();
		Intent it = resultIntent();
		// Only the blood-stasis score is checked; 7 leads to the 血瘀体质 title.
		assertEquals(7, ((Test_EnInfo) it.getSerializableExtra("test_result_data")).getS_xueyi().intValue());
		Activity result = Robolectric.buildActivity(ZTestResultActivity.class, it).setup().get();
		assertEquals("血瘀体质", text(result, R.id.user_test_title));
	}

	@Test
	public void branchCWithFewSymptomsLandsOnSlightAllergy() {
		start();
		// Row 6 with X1[5] on the first page opens branch C.
		row(6);
		tap(X1[5]);
		next();
		assertEquals("ZTest_C_2_Fragment", page());
		row(6); // none
		next();
		assertEquals("ZTest_C_3_Fragment", page());
		row(4);
		next();
		row(7);
		next();
		tap(X2[2]);
		next();
		row(2);
		next();
		Intent it = resultIntent();
		// With guomin at 2 the result is the 轻微 variant of the allergy title.
		assertEquals(2, ((Test_EnInfo) it.getSerializableExtra("test_result_data")).getS_guomin().intValue());
		Activity result = Robolectric.buildActivity(ZTestResultActivity.class, it).setup().get();
		assertEquals("轻微特禀倾向体质", text(result, R.id.user_test_title));
		assertTrue(text(result, R.id.user_test_content).startsWith("亲，经过我们初步评估，您是轻微特禀倾向体质"));
	}

	@Test
	public void pageNeedsAnAnswerOrNone() {
		start();
		next();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("请进行选中，然后再进行下一题", shadowOf(alert).getMessage().toString());
		assertEquals("ZTest_A_1_Fragment", page());

		row(1);
		tap(X2[0]);
		row(2); // opening another row drops the first row's answer
		assertFalse(((RadioButton) test.findViewById(X2[0])).isChecked());
		next();
		assertNotSame(alert, ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("ZTest_A_1_Fragment", page());

		// Row 7 is the first page's none row; the loop below shows later pages use 6 or 5.
		row(7);
		next();
		tap(X2[0]);
		tap(R.id.image1x); // deleting the only answer leaves the page unanswered
		nextRefused("ZTest_A_2_Fragment");
		tap(X1[0]);
		row(6); // "none" clears the answers of the page
		assertFalse(((RadioButton) test.findViewById(X1[0])).isChecked());
		next();
		tap(X2[1]);
		tap(X1[0]);
		tap(R.id.image1x);
		tap(R.id.image2x);
		nextRefused("ZTest_A_3_Fragment");
		// The last four A pages take only their none rows; the prefix check fails early if the
		// walk leaves branch A.
		for (int none : new int[] { 6, 6, 5, 6 }) {
			assertTrue(page().startsWith("ZTest_A_"));
			row(none);
			next();
		}
		Test_EnInfo scores = (Test_EnInfo) resultIntent().getSerializableExtra("test_result_data");
		// Six pages ended with none give pinghe 6 and qixu 0; the deleted and cleared answers
		// count for nothing.
		assertEquals(6, scores.getS_pinghe().intValue());
		assertEquals(0, scores.getS_qixu().intValue());
	}
}
