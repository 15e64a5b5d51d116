/*
 * Exercises the health news tab of the main screen against the test server. With a logged-in user,
 * the tab fills its message list, and a row opens an article screen whose own ListView holds
 * title, paragraph and date rows. Without a login, the tab only shows a toast and sets no adapter.
 * openHealthTab is the shared entry: it builds IndexActivity, clicks the health icon and idles the
 * main looper.
 */
package com.meldatro.andr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.meldatro.andr.activity.Health_DetailActivity_zgf;
import com.meldatro.andr.activity.IndexActivity;
import com.meldatro.andr.activity.MainTab_Health;
import com.meldatro.andr.activity.MainTab_Health_zgf;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Health news (健康管家 tab): the list of seeded articles and an article with its paragraphs. */
public class HealthNewsTest extends AppTest {

	private Activity openHealthTab() {
		Activity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		index.findViewById(R.id.ll_ico_health).performClick();
		// The tab switch posts its work to the main looper, and idling runs it before callers look
		// for the list.
		idle();
		return index;
	}

	@Test
	public void listOpensAnArticleWithItsParagraphs() throws Exception {
		loggedInUser("13800000001", "secret");
		Activity index = openHealthTab();
		ListView list = (ListView) index.findViewById(R.id.lv_msg_any);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(4, list.getAdapter().getCount());
		// Rows are built straight from the adapter, not taken from laid-out children, so any
		// position can be checked whatever the screen height.
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("久坐族的颈椎保健操", text(first, R.id.msg_title));
		assertEquals("颈椎 久坐", text(first, R.id.msg_desc));
		assertEquals("健康资讯", text(first, R.id.msg_flag));
		assertEquals("2015-06-08 15:20", text(first, R.id.msg_date));
		// The fourth row's flag differs from the first's, which shows the flag comes from each
		// item rather than a fixed text.
		assertEquals("系统消息", text(list.getAdapter().getView(3, null, list), R.id.msg_flag));

		list.performItemClick(first, 0, 0);
		Intent next = shadowOf(index).getNextStartedActivity();
		Activity detail = Robolectric.buildActivity(Health_DetailActivity_zgf.class, next).setup().get();
		ListView paragraphs = (ListView) detail.findViewById(R.id.listview);
		waitFor(() -> paragraphs.getAdapter() != null);
		assertEquals("title, two paragraphs, date", 4, paragraphs.getAdapter().getCount());
		assertEquals("久坐族的颈椎保健操", text(detail, R.id.txt_new_title));
		// Row 1 holds the first paragraph's text, and row 2 is a row with a visible picture.
		assertEquals("每工作一小时，起身活动五分钟。", text(paragraphs.getAdapter().getView(1, null, paragraphs), R.id.txt_message));
		assertEquals(View.VISIBLE, paragraphs.getAdapter().getView(2, null, paragraphs).findViewById(R.id.img_pic).getVisibility());
		assertEquals("2015-06-08 15:20", text(detail, R.id.txt_new_date));
		assertEquals("健康管家", text(detail, R.id.txt_include_Title));
	}

	@Test
	public void loggedOutAsksToLogIn() {
		Activity index = openHealthTab();
		assertEquals("请登录再试", ShadowToast.getTextOfLatestToast());
		// No adapter means the list is never filled while logged out.
		assertNull(((ListView) index.findViewById(R.id.lv_msg_any)).getAdapter());
	}

	@Test
	public void newsListViewIsMadeAgainWhenItsTabReturns() {
		remakeViews(new MainTab_Health_zgf(), new MainTab_Health());
	}
}
