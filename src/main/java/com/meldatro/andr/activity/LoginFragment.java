/*
 * Lets a user sign in with a phone number and either a password or an SMS code, and also starts WX
 * SDK authorization or opens QQEntryActivity. onCreateView runs its setup in a fixed order:
 * initView finds every widget, initEvent selects account mode and creates the 60-second resend
 * timer, initListener wires the clicks, and reg_wx builds the api that send_WX uses. Both login
 * buttons check input with checkMobile and end in request_login, which reads the radio state to
 * choose the password or the code endpoint. Code and login requests share one NetUtil, and each
 * request sets its success and error callbacks on it just before the transfer starts.
 */
package com.meldatro.andr.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.meldatro.andr.R;
import com.meldatro.andr.lib.common.INetCallBack;
import com.meldatro.andr.lib.common.INetCallBack_Error;
import com.meldatro.andr.lib.common.LogTM;
import com.meldatro.andr.lib.common.NetUtil;
import com.meldatro.andr.lib.data.UserDataManager;
import com.meldatro.andr.lib.model.JsonModel;
import com.meldatro.andr.lib.model.UserInfo;
import com.meldatro.andr.qqapi.QQEntryActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class LoginFragment extends BaseFragment implements IWXAPIEventHandler {

	/**
	 * Taken from the inflated view in onCreateView and used for toasts, intents, NetUtil and the
	 * WX api; it is null before that call.
	 */
	Context ctx;
	LinearLayout quick_login, account_login;

	EditText ext_user_login_phone, ext_user_login_pwd;
	EditText quick_phone, quick_vcode;
	ImageButton img_weixin, img_qq;
	Button btn_login, btn_next, btn_vcode;
	TextView txt_goreg, txt_gofoget;
	RadioGroup rg;
	RadioButton rb_account_login;
	
	
	/**
	 * Replaced with a fresh random UUID each time the view is created, and sent as the login_flag
	 * parameter with every login request from that view.
	 */
	String login_flag = "";
	
	String WX_APP_ID = "WX_APP_ID_PLACEHOLDER";
	/**
	 * Set by reg_wx during onCreateView; send_WX dereferences it, so the WX button depends on that
	 * call having run.
	 */
	IWXAPI api;
	NetUtil netUtil = null;

	/**
	 * Creates the api even when offline, but calls registerApp only when a network connection
	 * exists; a false return shows a message and leaves api in place.
	 */
	void reg_wx() {
		api = WXAPIFactory.createWXAPI(ctx, WX_APP_ID, true);
		if (NetUtil.isNetworkConnected(ctx)) {
			Boolean flag = api.registerApp(WX_APP_ID);
			if (!flag) {
				MessageShow("WX注册失败");
			}
		}
	}

	void un_reg_wx() {
		if (NetUtil.isNetworkConnected(ctx)) {
			api = WXAPIFactory.createWXAPI(ctx, WX_APP_ID);
			api.unregisterApp();
		}
	}

	/**
	 * Checks run in order, first that the WX app is installed and then that it supports the API;
	 * only after both pass is a SendAuth request with scope snsapi_userinfo sent.
	 */
	void send_WX() {
		if (!api.isWXAppInstalled()) {
			MessageShow("你没有安装微信，请安装微信");
		} else if (!api.isWXAppSupportAPI()) {
			MessageShow("你的微信版本太低，请升级你的微信");
		} else if (api.isWXAppInstalled()) {
			final SendAuth.Req req = new SendAuth.Req();
			req.scope = "snsapi_userinfo";
			req.state = "wechat_sdk_demo_test";
			api.sendReq(req);
		} else {
			Toast.makeText(ctx, "您没有安装微信！", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_login, container, false);
		ctx = view.getContext();

		// A new UUID for each view creation, so recreating the fragment's view gives later logins
		// a different flag.
		login_flag = UUID.randomUUID().toString();
		
		
		// One NetUtil instance serves both the verification-code request and the login request.
		netUtil = new NetUtil();

		// Order matters: initEvent and initListener use the widgets found here, and initEvent
		// creates time, which the code button's success path and onDestroyView rely on.
		initView(view);
		initEvent();
		initListener();

		reg_wx();

		return view;
	}

	void initView(View view) {
		ext_user_login_phone = (EditText) view
				.findViewById(R.id.ext_user_login_phone);
		ext_user_login_phone.setInputType(InputType.TYPE_CLASS_PHONE);
		ext_user_login_pwd = (EditText) view
				.findViewById(R.id.ext_user_login_pwd);

		// The quick-login fields use the ids ext_user_reg_phone and ext_user_reg_vcode from the
		// layout.
		quick_phone = (EditText) view.findViewById(R.id.ext_user_reg_phone);
		quick_vcode = (EditText) view.findViewById(R.id.ext_user_reg_vcode);
		img_weixin = (ImageButton) view.findViewById(R.id.img_weixin);
		img_qq = (ImageButton) view.findViewById(R.id.img_qq);

		btn_login = (Button) view.findViewById(R.id.btn_login);
		btn_next = (Button) view.findViewById(R.id.btn_next);
		btn_vcode = (Button) view.findViewById(R.id.btn_vcode);
		txt_goreg = (TextView) view.findViewById(R.id.txt_goreg);
		txt_gofoget = (TextView) view.findViewById(R.id.txt_gofoget);

		quick_login = (LinearLayout) view.findViewById(R.id.quick_login);
		account_login = (LinearLayout) view.findViewById(R.id.account_login);
		rg = (RadioGroup) view.findViewById(R.id.radiogroup);
		rb_account_login = (RadioButton) view
				.findViewById(R.id.rb_account_login);
	}

	private void initEvent() {
		// Runs before initListener attaches the RadioGroup listener, so this check does not toggle
		// the panels; their starting visibility comes from the layout.
		rb_account_login.setChecked(true);
		btn_next.setText("登录");
		// 60000 ms in total with 1000 ms ticks, giving one button update per second.
		time = new TimeCount(60000, 1000);
	}

	private void initListener() {
		img_weixin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				send_WX();
			}
		});

		img_qq.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(ctx, QQEntryActivity.class);
				startActivity(intent);
			}
		});

		// btn_next submits the quick-login form; checkCode validates the phone and the code before
		// calling request_login.
		btn_next.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				checkCode();
			}
		});

		btn_login.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String str_phone = ext_user_login_phone.getText().toString()
						.trim();

				String str_pwd = ext_user_login_pwd.getText().toString()
						.trim();

				// Validation order is empty phone, invalid phone, then empty password; only when
				// all three pass is the progress dialog shown, the keyboard closed and the request
				// sent.
				if (str_phone.length() == 0) {
					Toast.makeText(ctx, "请输入手机号", Toast.LENGTH_SHORT).show();
				} else if (!checkMobile(str_phone)) {
					Toast.makeText(ctx, "非法手机号", Toast.LENGTH_SHORT).show();
				} else if (str_pwd.length() == 0) {
					Toast.makeText(ctx, "请输入密码", Toast.LENGTH_SHORT).show();
				} else {
					showRoundProcessDialog(ctx);
					closeInput();
					request_login(str_phone, str_pwd);
				}
			}
		});

		txt_goreg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent in = new Intent(ctx, Reg1Activity.class);
				startActivity(in);
			}
		});

		txt_gofoget.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent in = new Intent(ctx, Forget1Activity.class);
				startActivity(in);
			}
		});

		rg.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// There are only two modes, so any change that leaves the account radio unchecked
				// shows the quick-login panel.
				if (rb_account_login.isChecked()) {
					quick_login.setVisibility(View.GONE);
					account_login.setVisibility(View.VISIBLE);
				} else {
					quick_login.setVisibility(View.VISIBLE);
					account_login.setVisibility(View.GONE);
				}
			}
		});

		btn_vcode.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mobileGetCode = quick_phone.getText().toString().trim();
				// A non-empty number that fails checkMobile matches neither branch, so no code is
				// requested and no message is shown.
				if (mobileGetCode.length() == 0) {
					MessageShow("手机号不能为空");
				} else if (checkMobile(mobileGetCode)) {
					getCode();
				}
			}
		});
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cancels the countdown so its ticks stop updating btn_vcode after the view is destroyed.
		time.cancel();
	}

	private TimeCount time;

	/**
	 * Disables and greys btn_vcode while counting and shows the whole seconds left, then restores
	 * the green, clickable button. Example: a tick with 42500 ms left shows 42 because of integer
	 * division.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {// 计时完毕
			btn_vcode.setText("重新获取\n验证码");
			btn_vcode.setClickable(true);
			btn_vcode.setBackgroundResource(R.drawable.view_button_green_style);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程
			btn_vcode.setClickable(false);
			btn_vcode.setText(millisUntilFinished / 1000 + "秒后重试");
			btn_vcode.setBackgroundResource(R.drawable.shape_button_gray);
		}
	}

	/**
	 * Phone number read when the code button is clicked; getCode sends it, so it must be set
	 * before getCode runs.
	 */
	String mobileGetCode;

	/**
	 * Builds the send-code URL with the number as a query parameter and fires a GET. The countdown
	 * starts only on result code 1000, so a failed send leaves the button free for a retry; the
	 * dialog is dismissed on success, on failure and on error.
	 */
	private void getCode() {
		Map<String, Object> maps = new HashMap<String, Object>();
		maps.put("anycode", "1234");
		maps.put("mobile", mobileGetCode);

		String JSONDataUrl = netUtil.spellUrl(ctx, R.string.json_root,
				R.string.json_app_send_mobilecode, maps);

		LogTM.I("test", JSONDataUrl);

		showRoundProcessDialog(ctx);
		netUtil.setCallBack_Error(new INetCallBack_Error() {
			@Override
			public void postExec(String exString) {
				dismissRoundProcessDialog();
			}
		});
		netUtil.setCallBack(new INetCallBack() {
			@Override
			public void postExec(JsonModel _JsonModel) {
				if (_JsonModel.get_resultCode() == 1000) {
					time.start();
					MessageShow("验证码发送成功");
				} else {
					MessageShow("验证码发送异常："
							+ _JsonModel.get_error());
				}
				dismissRoundProcessDialog();
			}
		});

		netUtil.TransferData_Get(ctx, JSONDataUrl);
	}

	/**
	 * Filled from the response data of a successful login and passed on to LoginComn.
	 */
	UserInfo user;

	/**
	 * Clears the stored user before sending, so a previously stored user is gone whether or not
	 * this login succeeds. The URL is built from an empty map and every parameter goes in the POST
	 * form body. The radio state, not the caller, decides whether str_pwd is sent as password to
	 * the login endpoint or as mobile_code to the quick-login endpoint.
	 */
	private void request_login(String str_phone, String str_pwd) {
		UserDataManager.getInstanct().cleanUserToAppDB();

		Map<String, Object> maps = new HashMap<String, Object>();
		maps.put("anycode", "1234");
		maps.put("mobile", str_phone);
		maps.put("login_flag", login_flag);

		String JSONDataUrl = "";

		if (rb_account_login.isChecked()) {
			maps.put("password", str_pwd);
			JSONDataUrl = netUtil.spellUrl(ctx, R.string.json_root,
					R.string.json_user_login, new HashMap<String, Object>());
		} else {
			maps.put("mobile_code", str_pwd);
			JSONDataUrl = netUtil.spellUrl(ctx, R.string.json_root,
					R.string.json_user_login_q, new HashMap<String, Object>());
			LogTM.I(JSONDataUrl);
		}

		netUtil.setCallBack_Error(new INetCallBack_Error() {
			@Override
			public void postExec(String exString) {
				dismissRoundProcessDialog();
			}
		});
		netUtil.setCallBack(new INetCallBack() {
			@Override
			public void postExec(JsonModel _JsonModel) {
				// On result code 1000 the data object is parsed into a UserInfo and handed to
				// LoginComn as a serializable extra under the key user; any other code dismisses
				// the dialog and shows the server error.
				if (_JsonModel.get_resultCode() == 1000) {
					user = UserDataManager.getInstanct()
							.loadUser((JSONObject) _JsonModel.get_data());
					Intent intent = new Intent(ctx,LoginComn.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("user", user);
					intent.putExtras(bundle);
					startActivity(intent);
				} else {
					dismissRoundProcessDialog();
					MessageShow("登录失败：" + _JsonModel.get_error());
				}
			}
		});

		netUtil.TransferData_Post_Form(ctx, JSONDataUrl, maps);
	}

	/**
	 * Validates the phone and then the code, stopping with a message at the first failure, and
	 * passes the code to request_login, where the unchecked account radio makes it the mobile_code
	 * field.
	 */
	private void checkCode() {
		String commitPhone = quick_phone.getText().toString().trim();
		String commitCode = quick_vcode.getText().toString().trim();
		if (commitPhone == null || "".equals(commitPhone)) {
			MessageShow("请输入手机号");
		} else if (!checkMobile(commitPhone)) {
			MessageShow("非法的手机号");
		} else if (commitCode == null || "".equals(commitCode)) {
			MessageShow("请输入验证码！");
		} else {

			request_login(commitPhone, commitCode);

		}
	}

	/**
	 * Accepts exactly 11 digits: a 1, then a digit from 3 to 9, then nine more. Example:
	 * 13912345678 matches, 12912345678 fails on its second digit, and 1391234567 fails because it
	 * has only ten digits.
	 */
	private boolean checkMobile(String mobile) {
		Pattern p = Pattern.compile("^[1][3-9][0-9]{9}$");
		return p.matcher(mobile).matches();
	}

	@Override
	public void onReq(BaseReq arg0) {

	}

	/**
	 * Shows the same fixed message for every response without reading its type or result.
	 */
	@Override
	public void onResp(BaseResp arg0) {
		MessageShow("back2!back2!back!back!");
	}
}
