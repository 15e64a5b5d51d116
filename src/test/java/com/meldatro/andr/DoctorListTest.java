/*
 * Drives the doctor directory under Robolectric against the local test API server. The first test
 * checks that loaded doctors appear sorted under pinyin letter headers, that touching the side
 * letter bar shows the letter popup and jumps the list, and that tapping a row starts the detail
 * screen with that doctor's fields. The second stops the server to show the bar still answers with
 * no list loaded. The third feeds JSON straight to DoctorDataManager, sorts with PinyinComparator
 * and checks SortAdapter's section lookups.
 */
package com.meldatro.andr;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.meldatro.andr.activity.DoctorDetailActivity;
import com.meldatro.andr.activity.DoctorListActivity;
import com.meldatro.andr.lib.data.DoctorDataManager;
import com.meldatro.andr.sortlistview.PinyinComparator;
import com.meldatro.andr.sortlistview.SortAdapter;
import com.meldatro.andr.sortlistview.SortModel;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import server.ApiServer;

/** Job 13: the doctor directory grouped by pinyin letter, and a doctor's details. */
public class DoctorListTest extends AppTest {

	@Test
	public void directoryIsGroupedByLetterAndOpensDetails() {
		DoctorListActivity doctors = Robolectric.buildActivity(DoctorListActivity.class).setup().get();
		ListView list = (ListView) doctors.findViewById(R.id.country_lvcountry);
		// The adapter is set only once the doctor list has arrived, so the row loop below must
		// wait for it.
		waitFor(() -> list.getAdapter() != null);
		idle();

		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++)
			names.add(((SortModel) list.getItemAtPosition(i)).getName());
		assertEquals("[陈晓梅, 李静怡, 欧阳慧, 王建国, 张明远]", names.toString());
		// Position 0 is the first doctor of the C group, so its row is the one that carries the
		// visible catalog header.
		assertEquals("C", text(list.getChildAt(0), R.id.catalog));

		View bar = doctors.findViewById(R.id.sidrbar);
		// The bar is split into 27 equal bands; (22 + 0.5) / 27 of its height is the middle of the
		// 23rd band, which the test expects to map to W.
		float y = bar.getHeight() * (22 + 0.5f) / 27;
		bar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, y, 0));
		TextView letter = (TextView) doctors.findViewById(R.id.dialog);
		assertEquals("W", letter.getText().toString());
		assertEquals(View.VISIBLE, letter.getVisibility());
		idle();
		// getChildAt counts from the first visible row, so subtracting getFirstVisiblePosition
		// turns adapter position 3, the W doctor, into a child index after the jump.
		View w = list.getChildAt(3 - list.getFirstVisiblePosition());
		assertEquals("the list jumped to W", "W", text(w, R.id.catalog));
		assertEquals(View.VISIBLE, w.findViewById(R.id.catalog).getVisibility());

		// Position and id 3 are the W row, so the started intent must carry that doctor.
		list.performItemClick(w, 3, 3);
		Intent in = shadowOf(doctors).getNextStartedActivity();
		DoctorDetailActivity detail = Robolectric.buildActivity(DoctorDetailActivity.class, in).setup().get();
		waitFor(() -> text(detail.getWindow().getDecorView(), R.id.doctor_name).length() > 0);
		View screen = detail.getWindow().getDecorView();
		assertEquals("王建国", text(screen, R.id.doctor_name));
		assertEquals("主治医师", text(screen, R.id.doctor_position_name));
		assertEquals("华康中西医结合医院", text(screen, R.id.doctor_hospital_name));
		assertEquals("颈肩腰腿痛、针灸推拿", text(screen, R.id.doctor_skill));
	}

	@Test
	public void letterBarWorksBeforeTheListHasLoaded() {
		// With the server down no adapter is ever set, yet the bar must still show its letter.
		server.stop();
		DoctorListActivity doctors = Robolectric.buildActivity(DoctorListActivity.class).setup().get();
		idle();
		View bar = doctors.findViewById(R.id.sidrbar);
		bar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, bar.getHeight() * (22 + 0.5f) / 27, 0));
		assertEquals("W", text(doctors.getWindow().getDecorView(), R.id.dialog));
		// The server is started again on the same port so the shared field is usable by the tests
		// that follow.
		server = ApiServer.start(8089);
	}

	@Test
	public void pinyinLettersOrderWithHashLast() throws Exception {
		List<SortModel> list = DoctorDataManager.getInstanct().loadList(new JSONArray("["
				+ "{id:1,user_id:21,name:'张三'},{id:2,user_id:22,name:'1号医生'},{id:3,user_id:23,name:'Zoe'},"
				+ "{id:4,user_id:24,name:'阿明'},{id:5,user_id:25,name:'吕方'},{id:6,user_id:26,name:''}]"));
		// Names are ordered by sort letter, and both the name starting with a digit and the empty
		// name get '#', which sorts after Z.
		Collections.sort(list, new PinyinComparator());
		StringBuilder order = new StringBuilder();
		for (SortModel m : list)
			order.append(m.getSortLetters()).append(m.getName()).append(' ');
		assertEquals("A阿明 L吕方 Z张三 ZZoe # #1号医生 ", order.toString());

		SortAdapter adapter = new SortAdapter(RuntimeEnvironment.getApplication(), list);
		// getPositionForSection gives the first index with that sort letter: Z starts at 2, # at
		// 4, and B, which has no rows, gives -1.
		assertEquals(2, adapter.getPositionForSection('Z'));
		assertEquals(4, adapter.getPositionForSection('#'));
		assertEquals(-1, adapter.getPositionForSection('B'));
	}
}
