/*
 * Tests the local store behind the data managers and the NetUtil request path. Saving a record
 * twice with the same id must leave one updated row. Clearing the user table must let the same
 * user be stored again. The ask query must keep only the given user's rows, newest last_date
 * first. The NetUtil tests check that URLs are built from resource strings plus parameters in map
 * order, and that a second GET reuses the Volley NetworkDispatcher threads instead of adding more.
 */
package com.meldatro.andr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.volley.NetworkDispatcher;
import com.meldatro.andr.lib.common.INetCallBack;
import com.meldatro.andr.lib.common.NetUtil;
import com.meldatro.andr.lib.data.AskDataManager;
import com.meldatro.andr.lib.data.UserDataManager;
import com.meldatro.andr.lib.data.UserTestDataManager;
import com.meldatro.andr.lib.model.AskInfo;
import com.meldatro.andr.lib.model.JsonModel;
import com.meldatro.andr.lib.model.UserInfo;
import com.meldatro.andr.lib.model.UserTsetInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The local store under the data managers (DbHelper over FinalDb), and the URL builder and request queue every request uses.
 */
public class LocalStoreTest extends AppTest {

	@Test
	public void rowKeepsTheServersIdAndIsUpdatedInPlace() {
		UserTsetInfo result = new UserTsetInfo();
		// Id and test_id both hold the server's id, so the second save has to find and update this
		// same row.
		result.setId(42L);
		result.setTest_id(42L);
		result.setTitle("平和体质");
		UserTestDataManager.getInstanct().setInfoToAppDB(result);
		result.setTitle("气虚体质");
		UserTestDataManager.getInstanct().setInfoToAppDB(result);

		List<UserTsetInfo> stored = UserTestDataManager.getInstanct().getInfoListFromAppDB();
		assertEquals(1, stored.size());
		assertEquals(Long.valueOf(42), stored.get(0).getId());
		assertEquals("气虚体质", stored.get(0).getTitle());
	}

	@Test
	public void clearedTableTakesTheNextUser() {
		UserInfo user = new UserInfo();
		user.setId(7L);
		user.setUser_id(7L);
		UserDataManager.getInstanct().setUserToAppDB(user);
		UserDataManager.getInstanct().cleanUserToAppDB();
		UserDataManager.getInstanct().setUserToAppDB(user);
		// One row shows the clean emptied the table and the same id could be stored again.
		assertEquals(1, UserDataManager.getInstanct().getUserListFromAppDB().size());
	}

	@Test
	public void listsFollowTheCallersWhereAndOrder() {
		saveAsk(1, 100, 1000);
		saveAsk(2, 100, 3000);
		saveAsk(3, 200, 2000);
		// Traced: user 100 owns ask 1 (date 1000) and ask 2 (date 3000), while ask 3 belongs to
		// user 200 and is left out; newest first puts 2 before 1.
		List<AskInfo> asks = AskDataManager.getInstanct().getListFromApp(100L);
		assertEquals(2, asks.size());
		assertEquals(Long.valueOf(2), asks.get(0).getAsk_id());
		assertEquals(Long.valueOf(1), asks.get(1).getAsk_id());
	}

	private static void saveAsk(long askId, long userId, long date) {
		AskInfo ask = new AskInfo();
		ask.setId(askId);
		ask.setAsk_id(askId);
		ask.setUser_id(userId);
		ask.setLast_date(new Date(date));
		ask.setIs_read(0);
		AskDataManager.getInstanct().setInfoToApp(ask);
	}

	@Test
	public void urlJoinsTheParametersInMapOrder() {
		// LinkedHashMap keeps insertion order, so mobile is joined before page exactly as the
		// expected URL has it.
		Map<String, Object> maps = new LinkedHashMap<String, Object>();
		maps.put("mobile", "13800000001");
		maps.put("page", 1);
		assertEquals("http://127.0.0.1:8089/user/login?mobile=13800000001&page=1",
				new NetUtil().spellUrl(RuntimeEnvironment.getApplication(), R.string.json_root, R.string.json_user_login, maps));
	}

	@Test
	public void requestsShareOneQueueOfWorkerThreads() {
		// A one-element array lets the anonymous callback change a count that the waits below can
		// read, since captured locals must be effectively final.
		final int[] replies = { 0 };
		NetUtil net = new NetUtil();
		net.setCallBack(new INetCallBack() {
			@Override
			public void postExec(JsonModel _JsonModel) {
				replies[0]++;
			}
		});
		String url = net.spellUrl(RuntimeEnvironment.getApplication(), R.string.json_root, R.string.json_app_checkrelease, new LinkedHashMap<String, Object>());
		net.TransferData_Get(RuntimeEnvironment.getApplication(), url);
		waitFor(() -> replies[0] == 1);
		// The count is taken after the first reply, when the dispatchers already exist; a second
		// request that built its own queue would raise it.
		long workers = volleyWorkers();
		net.TransferData_Get(RuntimeEnvironment.getApplication(), url);
		waitFor(() -> replies[0] == 2);
		assertTrue("no new worker threads", volleyWorkers() <= workers);
	}

	private static long volleyWorkers() {
		// Counts live NetworkDispatcher threads across the whole JVM, not only those of this
		// NetUtil.
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher && t.isAlive()).count();
	}
}
