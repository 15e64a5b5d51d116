/*
 * Checks TestDataManager's scoring: calculateTest sums two Test_EnInfo score sets field by field,
 * and getTesetREsult maps one score set and its branch (s_page_index 1, 2 or 3) to a result label.
 * The helpers scores and result let each case read as a branch followed by the nine scores.
 */
package com.meldatro.andr;

import static org.junit.Assert.assertEquals;

import com.meldatro.andr.lib.data.TestDataManager;
import com.meldatro.andr.lib.model.Test_EnInfo;

import org.junit.Test;

/** TestDataManager: adding up the pages' scores, and the result rules of each branch at their bounds. */
public class TestScoringTest extends AppTest {

	private static final TestDataManager TDM = TestDataManager.getInstanct();

	/** Scores in the order pinghe, qixu, qiyi, shire, yinxu, tanshi, yangxu, xueyi, guomin. */
	private static Test_EnInfo scores(int branch, int... s) {
		Test_EnInfo t = new Test_EnInfo();
		t.setS_pinghe(s[0]);
		t.setS_qixu(s[1]);
		t.setS_qiyi(s[2]);
		t.setS_shire(s[3]);
		t.setS_yinxu(s[4]);
		t.setS_tanshi(s[5]);
		t.setS_yangxu(s[6]);
		t.setS_xueyi(s[7]);
		t.setS_guomin(s[8]);
		t.setS_page_index(branch);
		return t;
	}

	private static String result(int branch, int... s) {
		return TDM.getTesetREsult(scores(branch, s));
	}

	@Test
	public void calculateTestAddsEachScoreWithUnsetAsZero() {
		Test_EnInfo page = new Test_EnInfo();
		page.setS_qixu(2);
		page.setS_guomin(1);
		// Trace: qixu 2+2=4 and guomin 9+1=10, while the seven fields the page never set count as
		// 0 and keep their first values.
		Test_EnInfo sum = TDM.calculateTest(scores(1, 1, 2, 3, 4, 5, 6, 7, 8, 9), page);
		assertEquals("1-4-3-4-5-6-7-8-10", sum.getS_pinghe() + "-" + sum.getS_qixu() + "-" + sum.getS_qiyi() + "-"
				+ sum.getS_shire() + "-" + sum.getS_yinxu() + "-" + sum.getS_tanshi() + "-" + sum.getS_yangxu() + "-"
				+ sum.getS_xueyi() + "-" + sum.getS_guomin());

		// With both sides unset, yinxu comes back as 0 rather than null, because intValue() would
		// throw on null.
		Test_EnInfo empty = TDM.calculateTest(new Test_EnInfo(), new Test_EnInfo());
		assertEquals(0, empty.getS_yinxu().intValue());
	}

	@Test
	public void branchARules() {
		assertEquals("平和体质", result(1, 5, 2, 2, 2, 2, 2, 2, 2, 2));
		assertEquals("气虚倾向体质", result(1, 5, 3, 0, 0, 0, 0, 0, 0, 0));
		assertEquals("气虚体质", result(1, 0, 6, 0, 6, 0, 0, 0, 0, 0));
		assertEquals("湿热体质", result(1, 0, 5, 0, 6, 0, 0, 0, 0, 0));
		assertEquals("阳虚体质", result(1, 0, 0, 0, 0, 0, 0, 6, 0, 0));
		assertEquals("复合体质", result(1, 0, 3, 0, 0, 0, 3, 0, 0, 0));
		// Differs from the next case only in pinghe, 2 instead of 3; that one point moves the
		// label from 复合体质 to 平和体质.
		assertEquals("复合体质", result(1, 2, 2, 2, 2, 2, 2, 2, 0, 0));
		assertEquals("平和体质", result(1, 3, 2, 2, 2, 2, 2, 2, 0, 0));
		assertEquals("阴虚倾向体质", result(1, 0, 0, 0, 0, 5, 0, 0, 0, 0));
	}

	@Test
	public void branchBAndCRulesByBand() {
		// Each label is checked at the two ends the arrays give it: 9 and 6 both yield 血瘀体质, 5 and
		// 3 the 倾向 label, and 10 and 2 sit at the extremes.
		int[] bounds = { 10, 9, 6, 5, 3, 2 };
		String[] xueyi = { "严重血瘀体质", "血瘀体质", "血瘀体质", "血瘀倾向体质", "血瘀倾向体质", "轻微血瘀倾向体质" };
		String[] guomin = { "严重特禀体质", "特禀体质", "特禀体质", "特禀倾向体质", "特禀倾向体质", "轻微特禀倾向体质" };
		for (int i = 0; i < bounds.length; i++) {
			// Branch 2 varies only xueyi with guomin at 0, and branch 3 varies only guomin with
			// xueyi at 0; the other seven scores stay at 6 in both.
			assertEquals(xueyi[i], result(2, 6, 6, 6, 6, 6, 6, 6, bounds[i], 0));
			assertEquals(guomin[i], result(3, 6, 6, 6, 6, 6, 6, 6, 0, bounds[i]));
		}
	}
}
