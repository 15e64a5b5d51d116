/*
 * Covers the 我的 tab of the main screen for logged-in users. The 'visible to doctors' checkbox
 * writes can_see to the server and the in-memory login. The doctor row opens DoctorListActivity.
 * The questions list shows status and answer text, pages by 20 through a footer, and reports a
 * lost network. The tests list refreshes when the tab is tapped and reopens a saved result. openMy
 * builds the main screen through ProfileTest.startMain and selects the tab, and assertStarted
 * compares the next started activity's class. One test logs out and in as a second user to show
 * test results do not carry over.
 */
package com.meldatro.andr;

import static com.meldatro.andr.ProfileTest.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.meldatro.andr.activity.AskingActivity;
import com.meldatro.andr.activity.DoctorListActivity;
import com.meldatro.andr.activity.IndexActivity;
import com.meldatro.andr.activity.MainTab_My_Empty_Fragment;
import com.meldatro.andr.activity.MyProfileActivity;
import com.meldatro.andr.activity.My_Ask_Fragment;
import com.meldatro.andr.activity.My_Test_Fragment;
import com.meldatro.andr.activity.ZTestResultActivity;
import com.meldatro.andr.app.KApplication;
import com.meldatro.andr.lib.data.UserDataManager;
import com.meldatro.andr.lib.model.UserBriefInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;

/** Job 9 and 16: the 我的 tab's 'visible to doctors' switch, doctor row, my questions and my tests. */
public class MyTabTest extends AppTest {

	private static IndexActivity openMy() {
		IndexActivity index = startMain();
		index.findViewById(R.id.ll_ico_my).performClick();
		// Idling lets the tab's fragment load before callers look up its views.
		idle();
		return index;
	}

	private static void assertStarted(IndexActivity index, Class<?> c) {
		// getNextStartedActivity takes the next started intent off Robolectric's record, so each
		// call checks a newer start.
		assertEquals(c.getName(), shadowOf(index).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void visibleToDoctorsIsSavedAndSurvivesReload() throws Exception {
		loggedInUser("13800000003", "secret");
		IndexActivity index = openMy();
		CheckBox cansee = index.findViewById(R.id.chk_cansee);
		// A new user starts with can_see on.
		assertTrue(cansee.isChecked());
		cansee.performClick();
		// The click sends the change, and the in-memory user turns 0 only once the reply arrives.
		waitFor(() -> KApplication.loginInfo.getCanSee() == 0);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		// Logging in again reads can_see back from the server, so the change was stored there and
		// not only locally.
		assertEquals(0, post("user/login", "mobile=13800000003&password=secret").getJSONObject("data").getInt("can_see"));

		KApplication.loginInfo = null;
		// Rebuilding loginInfo from the local store shows the unchecked box reads the persisted
		// value.
		KApplication.initLoginUser();
		assertFalse(((CheckBox) openMy().findViewById(R.id.chk_cansee)).isChecked());

		index.findViewById(R.id.rlayout_doctorlist_go).performClick();
		assertStarted(index, DoctorListActivity.class);
	}

	@Test
	public void theTabOpenedLoggedOutShowsTheUserOnceLoggedIn() throws Exception {
		IndexActivity index = openMy();
		loggedInUser("13800000008", "secret");
		for (Fragment f : index.getSupportFragmentManager().getFragments())
			if (f instanceof MainTab_My_Empty_Fragment)
				((MainTab_My_Empty_Fragment) f).initUserDetail();
		idle();
		// Traced: phone 13800000008 gives a name ending in 0008.
		assertEquals("用户0008", text(index, R.id.user_name));
	}

	@Test
	public void myQuestionsShowTheirStatusAndOpenTheChat() throws Exception {
		long id = loggedInUser("13800000004", "secret").getUser_id();
		get("ask/add_get?userid=" + id + "&content=" + URLEncoder.encode("头疼三天", "UTF-8"));
		JSONObject answered = get("ask/add_get?userid=" + id + "&content=" + URLEncoder.encode("失眠怎么办", "UTF-8")).getJSONObject("data");
		// The reply is sent with a leading #…# marker, and the row must show only the text after
		// it.
		server.doctorReply(answered.getLong("session_id"), "#99999#睡前少看手机");
		// the doctor briefs stored hold another doctor only
		UserBriefInfo other = new UserBriefInfo();
		other.setUser_id(1L);
		// Only user 1 has a stored brief, so the replying doctor has none and the rows must still
		// render.
		UserDataManager.getInstanct().setUserBriefToAppDB(other);

		IndexActivity index = openMy();
		// the home tab has a list with the same id: look inside 我的
		ListView list = ((View) index.findViewById(R.id.chk_cansee).getParent()).findViewById(R.id.lv_history_any);
		waitFor(() -> list.getVisibility() == View.VISIBLE);
		// The list has a header and a load-more footer, so HeaderViewListAdapter wraps the row
		// adapter, and counts are taken from the wrapped one.
		ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		assertEquals(2, rows.getCount());
		View newest = rows.getView(0, null, list);
		// The newest question, answered, comes first with its answer as text; the older one keeps
		// its own question text and a different status.
		assertEquals("已解答", ((TextView) newest.findViewById(R.id.txt_ask_status)).getText().toString());
		assertEquals("睡前少看手机", ((TextView) newest.findViewById(R.id.txt_ask_desc)).getText().toString());
		View older = rows.getView(1, null, list);
		assertEquals("已接诊", ((TextView) older.findViewById(R.id.txt_ask_status)).getText().toString());
		assertEquals("头疼三天", ((TextView) older.findViewById(R.id.txt_ask_desc)).getText().toString());

		// With one header row, list position 1 is the first question.
		list.performItemClick(newest, 1, 0);
		Intent chat = shadowOf(index).getNextStartedActivity();
		assertEquals(AskingActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(answered.getLong("ask_id"), chat.getLongExtra("ask_id", -1));
		assertEquals(answered.getLong("session_id"), chat.getLongExtra("SessionId", -1));
	}

	@Test
	public void loadMoreAddsTheNextPageAndOfflineSaysSo() throws Exception {
		long id = loggedInUser("13800000009", "secret").getUser_id();
		// Twenty-one questions fill one page of 20 and leave one for the footer to load.
		for (int i = 1; i <= 21; i++)
			get("ask/add_get?userid=" + id + "&content=q" + i);
		IndexActivity index = openMy();
		View my = (View) index.findViewById(R.id.chk_cansee).getParent();
		ListView list = my.findViewById(R.id.lv_history_any);
		waitFor(() -> list.getVisibility() == View.VISIBLE);
		HeaderViewListAdapter rows = (HeaderViewListAdapter) list.getAdapter();
		assertEquals(20, rows.getWrappedAdapter().getCount());

		// The last position of the wrapping adapter is the load-more footer.
		View footer = rows.getView(rows.getCount() - 1, null, list);
		footer.performClick();
		waitFor(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 21);
		// With one header, list position 21 is wrapped row 20, the 21st and oldest question, q1.
		assertEquals("q1", text(list.getAdapter().getView(21, null, list), R.id.txt_ask_desc));

		Context app = RuntimeEnvironment.getApplication();
		// With no active network, the next load-more hides the list and puts the no-network text
		// in the empty view.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		footer.performClick();
		waitFor(() -> list.getVisibility() == View.GONE);
		TextView empty = my.findViewById(R.id.txt_empty);
		assertEquals(View.VISIBLE, empty.getVisibility());
		assertEquals(app.getString(R.string.empty_string_no_network), empty.getText().toString());
	}

	@Test
	public void myTestsRefreshWhenMyIsTappedAndReopenAResult() throws Exception {
		long id = loggedInUser("13800000005", "secret").getUser_id();
		IndexActivity index = startMain();
		ListView list = index.findViewById(R.id.lv_my_test_any);
		waitFor(() -> list.getAdapter() != null);
		// A new user has an adapter but no tests.
		assertEquals(0, list.getAdapter().getCount());

		get("user/test_add?user_id=" + id + "&title=" + URLEncoder.encode("平和体质", "UTF-8") + "&content=" + URLEncoder.encode("体质平和", "UTF-8"));
		// Tapping 我的 again reloads the tests from the server and picks up the one added after
		// startup.
		index.findViewById(R.id.ll_ico_my).performClick();
		waitFor(() -> list.getAdapter().getCount() == 1);
		// Switches the tab to its tests list so the list is shown.
		index.findViewById(R.id.txt_my_test_list).performClick();
		idle();
		assertTrue(list.isShown());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("平和体质", ((TextView) row.findViewById(R.id.txt_test_title)).getText().toString());

		list.performItemClick(row, 0, 0);
		Intent result = shadowOf(index).getNextStartedActivity();
		assertEquals(ZTestResultActivity.class.getName(), result.getComponent().getClassName());
		ZTestResultActivity reopened = Robolectric.buildActivity(ZTestResultActivity.class, result).setup().get();
		// The reopened result shows the saved content, not the title.
		assertEquals("体质平和", ((TextView) reopened.findViewById(R.id.user_test_content)).getText().toString());
	}

	@Test
	public void afterLogoutTheNextUserSeesOnlyTheirOwnTests() throws Exception {
		long a = loggedInUser("13800000006", "secret").getUser_id();
		get("user/test_add?user_id=" + a + "&title=A1&content=a");
		get("user/test_add?user_id=" + a + "&title=A2&content=a");
		ListView first = startMain().findViewById(R.id.lv_my_test_any);
		waitFor(() -> first.getAdapter() != null && first.getAdapter().getCount() == 2);
		MyProfileActivity profile = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
		profile.findViewById(R.id.txt_lognout).performClick();
		// Logging out finishes the profile screen, which marks the logout as done.
		waitFor(profile::isFinishing);

		KApplication.registerPush();
		long b = loggedInUser("13800000007", "secret").getUser_id();
		get("user/test_add?user_id=" + b + "&title=B1&content=b");
		ListView list = startMain().findViewById(R.id.lv_my_test_any);
		// The wait ends at the first rows, and the idle lets any later load settle. One row, B1,
		// means the first user's two tests are gone.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		idle();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("B1", text(list.getAdapter().getView(0, null, list), R.id.txt_test_title));
	}

	@Test
	public void myQuestionsAndTestsViewsAreMadeAgainWhileTheirFragmentsLive() throws Exception {
		loggedInUser("13800000009", "secret");
		remakeViews(new My_Ask_Fragment(), new My_Test_Fragment());
	}
}
