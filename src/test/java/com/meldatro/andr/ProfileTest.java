/*
 * Edits each profile row through its dialog and checks the value in the screen's labels, in the
 * user held by KApplication, in the app database and on the server. Rows are driven through
 * openDialog, which clicks a row and returns the latest alert dialog. Saving completes later, so
 * each edit waits on the changed field before the next one starts. The avatar tests return a
 * made-up camera or gallery result and measure the picture the server then serves.
 */
package com.meldatro.andr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.InputType;
import android.widget.DatePicker;
import android.widget.EditText;

import com.meldatro.andr.activity.IndexActivity;
import com.meldatro.andr.activity.MyProfileActivity;
import com.meldatro.andr.app.KApplication;
import com.meldatro.andr.lib.common.DateUtil;
import com.meldatro.andr.lib.common.StringUtil;
import com.meldatro.andr.lib.data.UserDataManager;
import com.meldatro.andr.lib.model.UserInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.time.LocalDate;
import java.time.Period;
import java.util.Calendar;

/** Job 8: editing the profile (each field, the avatar) and logging out, from MyProfileActivity. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest extends AppTest {

	/** The main screen of the logged-in user. */
	static IndexActivity startMain() {
		return Robolectric.buildActivity(IndexActivity.class).setup().get();
	}

	private static AlertDialog openDialog(Activity a, int id) {
		a.findViewById(id).performClick();
		// The idle step lets the click's pending work run, so the dialog exists before the latest
		// one is fetched.
		idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Types into the row's input dialog and confirms it. */
	private static void type(Activity a, int row, String value) {
		// The dialog's view is cast to a single EditText, so this helper fits only rows whose
		// dialog is a plain text field.
		AlertDialog dialog = openDialog(a, row);
		((EditText) shadowOf(dialog).getView()).setText(value);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	private static void pickDate(Activity a, int year, int month, int day) {
		// DatePicker months are zero-based, so month 4, day 20 means 20 May; that is why the label
		// later reads 1990-05-20.
		AlertDialog dialog = openDialog(a, R.id.rlayout_my_age);
		((DatePicker) dialog.findViewById(R.id.datepicker)).updateDate(year, month, day);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	private MyProfileActivity openProfile() throws Exception {
		loggedInUser("13800000002", "secret");
		return Robolectric.buildActivity(MyProfileActivity.class).setup().get();
	}

	@Test
	public void editedFieldsAreSavedAndShownInMySummary() throws Exception {
		loggedInUser("13800000002", "secret");
		IndexActivity index = startMain();
		index.findViewById(R.id.ll_ico_my).performClick();
		idle();
		// The my tab must be shown first because the link to the profile screen sits on it; the
		// started intent is checked and then used to build the screen.
		index.findViewById(R.id.txt_other).performClick();
		Intent next = shadowOf(index).getNextStartedActivity();
		assertEquals(MyProfileActivity.class.getName(), next.getComponent().getClassName());
		MyProfileActivity p = Robolectric.buildActivity(MyProfileActivity.class, next).setup().get();

		type(p, R.id.rlayout_myname, "小明");
		waitFor(() -> "小明".equals(KApplication.loginInfo.getNickname()));
		pickDate(p, 1990, 4, 20);
		waitFor(() -> KApplication.loginInfo.getBirth_date() != null);
		click(p, R.id.rlayout_my_sex);
		// Item 1 of the sex list stores gender 2, which the label shows as 女.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		waitFor(() -> KApplication.loginInfo.getGender() == 2);
		type(p, R.id.rlayout_my_height, "175");
		waitFor(() -> KApplication.loginInfo.getHeight() == 175);
		type(p, R.id.rlayout_my_weight, "60");
		waitFor(() -> KApplication.loginInfo.getWeight() == 60);
		type(p, R.id.llayout_my_history, "高血压");
		waitFor(() -> "高血压".equals(KApplication.loginInfo.getHistory()));

		assertEquals("小明", text(p, R.id.txt_my_name_desc));
		assertEquals("1990-05-20", text(p, R.id.txt_my_age_desc));
		assertEquals("女", text(p, R.id.txt_my_sex_desc));
		assertEquals("175 cm", text(p, R.id.txt_my_height_desc));
		assertEquals("60 kg", text(p, R.id.txt_my_weight_desc));
		assertEquals("高血压", text(p, R.id.txt_my_history_desc2));
		AlertDialog history = openDialog(p, R.id.llayout_my_history);
		EditText field = (EditText) shadowOf(history).getView();
		// Masking with TYPE_MASK_CLASS compares only the input class and ignores variation and
		// flag bits, so the history field must take text, not numbers.
		assertEquals(InputType.TYPE_CLASS_TEXT, field.getInputType() & InputType.TYPE_MASK_CLASS);
		assertEquals("高血压", field.getText().toString());
		history.dismiss();
		UserInfo stored = UserDataManager.getInstanct().getUserListFromAppDB().get(0);
		assertEquals("小明", stored.getNickname());
		assertEquals(60, (int) stored.getWeight());
		// A fresh login shows the nickname reached the server, not only the local copy.
		assertEquals("小明", post("user/login", "mobile=13800000002&password=secret").getJSONObject("data").getString("nickname"));

		p.findViewById(R.id.layout_return).performClick();
		idle();
		assertTrue(p.isFinishing());
		assertEquals("小明", text(index, R.id.user_name));
		// The expected age is the years part of the period from 20 May 1990 to today, computed at
		// run time so the check holds on any date.
		assertEquals(String.valueOf(Period.between(LocalDate.of(1990, 5, 20), LocalDate.now()).getYears()), text(index, R.id.user_age));
		assertEquals("女", text(index, R.id.user_sex));
		// The main screen's history row shows only whether a history exists (有), not its text.
		assertEquals("有", text(index, R.id.user_history));
	}

	@Test
	public void birthDateRules() throws Exception {
		MyProfileActivity p = openProfile();
		Calendar c = Calendar.getInstance();
		// A year ahead is always in the future, and 1 January of 101 years back is always over a
		// hundred years ago, so both dates are refused whatever today is.
		pickDate(p, c.get(Calendar.YEAR) + 1, 0, 1);
		assertEquals("日期选择错误,选择的日期在当前日期之后", ShadowToast.getTextOfLatestToast());
		pickDate(p, c.get(Calendar.YEAR) - 101, 0, 1);
		assertEquals("日期选择错误,大于100岁了", ShadowToast.getTextOfLatestToast());
		assertNull(KApplication.loginInfo.getBirth_date());

		// the picker's format; whole years, one less until this year's birthday
		assertNull(DateUtil.ToDate("1990年05月20日 08:30"));
		Calendar birth = Calendar.getInstance();
		birth.setTime(DateUtil.ToDate("1990-05-20 08:30"));
		// Calendar months are zero-based, so 4 confirms the parsed month is May.
		assertEquals(4, birth.get(Calendar.MONTH));
		Calendar b = Calendar.getInstance();
		b.add(Calendar.YEAR, -30);
		assertEquals(30, (int) DateUtil.getAge(b.getTime()));
		// Moving the birth date one day later puts the thirtieth birthday still ahead, so the age
		// falls to 29.
		b.add(Calendar.DAY_OF_MONTH, 1);
		assertEquals(29, (int) DateUtil.getAge(b.getTime()));
		// AssertionError is not an Exception, so if getAge returns instead of throwing, the catch
		// below does not swallow the failure.
		try {
			DateUtil.getAge(new java.util.Date(System.currentTimeMillis() + 86400000L));
			throw new AssertionError("a birthday after today has no age");
		} catch (Exception expected) {
		}
	}

	@Test
	public void heightAndWeightMustBeWholeNumbersUpTo200() throws Exception {
		MyProfileActivity p = openProfile();
		// "6o" has a letter o, so it fails the digit check before any range check.
		type(p, R.id.rlayout_my_weight, "6o");
		assertEquals("请输入数字", ShadowToast.getTextOfLatestToast());
		type(p, R.id.rlayout_my_height, "201");
		assertEquals("请输入正确身高", ShadowToast.getTextOfLatestToast());
		type(p, R.id.rlayout_my_weight, "201");
		assertEquals("请输入正确体重", ShadowToast.getTextOfLatestToast());
		// 200 is the accepted upper bound; the refused weights leave weight at its starting 0.
		type(p, R.id.rlayout_my_height, "200");
		waitFor(() -> KApplication.loginInfo.getHeight() == 200);
		assertEquals(0, (int) KApplication.loginInfo.getWeight());

		// isInteger accepts leading zeros but refuses a sign, a decimal point, surrounding spaces,
		// the empty string and null.
		assertTrue(StringUtil.isInteger("0175"));
		assertFalse(StringUtil.isInteger("-5"));
		assertFalse(StringUtil.isInteger("1.5"));
		assertFalse(StringUtil.isInteger(" 5"));
		assertFalse(StringUtil.isInteger(""));
		assertFalse(StringUtil.isInteger(null));
	}

	/** Uploads what the picker returns; gives the size of the picture the server then serves. */
	private int[] uploadedAvatar(MyProfileActivity p, int button, String action, Intent result) throws Exception {
		openDialog(p, R.id.rlayout_my_head).findViewById(button).performClick();
		Intent request = shadowOf(p).getNextStartedActivityForResult().intent;
		assertEquals(action, request.getAction());
		// Returning RESULT_OK with the given intent runs the screen's result handling; the avatar
		// address stays empty until the upload ends, hence the wait.
		shadowOf(p).receiveResult(request, Activity.RESULT_OK, result);
		waitFor(() -> KApplication.loginInfo.getAvatar().length() > 0);
		assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
		assertEquals(KApplication.loginInfo.getAvatar(), UserDataManager.getInstanct().getUserListFromAppDB().get(0).getAvatar());
		// The picture is fetched from the stored address, so the size measured is what the server
		// kept, not what was handed in.
		try (InputStream in = new URL(KApplication.loginInfo.getAvatar()).openStream()) {
			Bitmap kept = BitmapFactory.decodeStream(in);
			return new int[] { kept.getWidth(), kept.getHeight() };
		}
	}

	@Test
	public void cameraThumbnailIsCroppedAndUploadedAsAvatar() throws Exception {
		MyProfileActivity p = openProfile();
		int[] size = uploadedAvatar(p, R.id.btn_user_info_setting_photo, MediaStore.ACTION_IMAGE_CAPTURE,
				new Intent().putExtra("data", Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888)));
		// An 80 by 60 thumbnail comes back 60 by 60: a square on its shorter side.
		assertEquals(60, size[0]);
		assertEquals(60, size[1]);
	}

	@Test
	public void galleryPictureIsScaledDownBeforeUpload() throws Exception {
		MyProfileActivity p = openProfile();
		File f = File.createTempFile("big", ".png");
		try (FileOutputStream out = new FileOutputStream(f)) {
			Bitmap.createBitmap(1200, 900, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		int[] size = uploadedAvatar(p, R.id.btn_user_info_setting_pic, Intent.ACTION_GET_CONTENT, new Intent().setData(Uri.fromFile(f)));
		// A 1200 by 900 picture comes back 225 by 225, a square a quarter of the shorter 900-pixel
		// side.
		assertEquals(225, size[0]);
		assertEquals(225, size[1]);
	}

	@Test
	public void logoutReturnsToMainScreenLoggedOut() throws Exception {
		MyProfileActivity p = openProfile();
		p.findViewById(R.id.txt_lognout).performClick();
		waitFor(p::isFinishing);
		assertNull(KApplication.loginInfo);
		assertTrue(UserDataManager.getInstanct().getUserListFromAppDB().isEmpty());
		// The started intent opens the main screen; with no user held, its my tab must show the
		// login form.
		Intent next = shadowOf(p).getNextStartedActivity();
		assertEquals(IndexActivity.class.getName(), next.getComponent().getClassName());
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class, next).setup().get();
		index.findViewById(R.id.ll_ico_my).performClick();
		idle();
		assertTrue(index.findViewById(R.id.ext_user_login_phone).isShown());
	}
}
