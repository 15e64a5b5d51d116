/*
 * Shows the logged-in user's profile (nickname, birth date, gender, height, weight, phone, medical
 * history, avatar) and lets the user edit each field, log out or open the password screen. Display
 * values come from KApplication.loginInfo through initUserDetail, which runs on create and again
 * on every resume. Text and number edits go through alertDialog, which stores the typed text in
 * the shared textValue field and the field key in flagCode, then calls update_user to validate it
 * and send a GET request. Gender, birth date and avatar have their own pickers and requests. Every
 * successful response is parsed into a UserInfo, saved to the app database and reloaded into the
 * login state.
 */
package com.meldatro.andr.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.image.CircleSmartImageView;
import com.meldatro.andr.IcallBack.CallBack_DateTimePicker;
import com.meldatro.andr.IcallBack.ICallBack_PicturePicker;
import com.meldatro.andr.IcallBack.ICallBack_Return;
import com.meldatro.andr.R;
import com.meldatro.andr.app.KApplication;
import com.meldatro.andr.event.Event_MainTab_My;
import com.meldatro.andr.lib.common.DateTimePickDialogUtil;
import com.meldatro.andr.lib.common.DateUtil;
import com.meldatro.andr.lib.common.FileUtil;
import com.meldatro.andr.lib.common.INetCallBack;
import com.meldatro.andr.lib.common.INetCallBack_Error;
import com.meldatro.andr.lib.common.LogTM;
import com.meldatro.andr.lib.common.NetUtil;
import com.meldatro.andr.lib.common.StringUtil;
import com.meldatro.andr.lib.data.UserDataManager;
import com.meldatro.andr.lib.model.JsonModel;
import com.meldatro.andr.lib.model.UserInfo;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 编辑个人信息页
 *
 * @ClassName: MyProfileActivity
 */
public class MyProfileActivity extends BaseActivity {
    /**
     * Set to this activity in onCreate and used as the Context for dialogs, intents and netUtil
     * calls; listeners that fire before onCreate finishes would see null.
     */
    Context ctx;

    /**
     * Key of the field being edited, such as "name" or "height"; alertDialog sets it before the
     * dialog opens and the confirm button passes it to update_user.
     */
    String flagCode;
    /**
     * Pending value shared by the dialogs, the birth-date picker and the network callbacks;
     * update_user validates it and, after a successful save, writes it back to the row with the
     * unit appended.
     */
    String textValue;
    /**
     * Index into the gender picker's options {"男","女","保密"}, so 0 is male, 1 female and 2
     * undisclosed; initUserDetail keeps it matched to the stored gender so the picker opens with
     * the current choice checked.
     */
    int sexSelectIndex;//0,1,2
    int updateUser = 0;

    LinearLayout llayout_updatepassword;
    TextView txt_my_phone_desc;
    RelativeLayout rlayout_myname;

    TextView txt_my_name_desc;

    RelativeLayout rlayout_my_age;
    TextView txt_my_age_desc;

    RelativeLayout rlayout_my_sex;
    TextView txt_my_sex_desc;

    RelativeLayout rlayout_my_height;
    TextView txt_my_height_desc;

    RelativeLayout rlayout_my_weight;
    TextView txt_my_weight_desc;

    LinearLayout llayout_my_history;
    TextView txt_my_history_desc2;

    RelativeLayout rlayout_my_head;
    CircleSmartImageView img_my_head;

    TextView txt_lognout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_profile);
        this.SetTitle("编辑个人信息");
        this.showReturn();
        ctx = this;
        initView();
        initUserDetail();
        // The return button only calls finish, so leaving through it also posts the sticky
        // main-tab event from the finish override.
        setCallBack_Return(new ICallBack_Return() {
            @Override
            public void postExec() {
                finish();
            }
        });
        // Avatar flow: the picked image is shown at once, then saved as a file and sent as a
        // multipart POST under the "avatar" key, with the user id and mobile as query parameters.
        setCallBack_PicturePicker(new ICallBack_PicturePicker() {
            @Override
            public void postExec(File pictureFile, Bitmap smallBitmap) {
                // The new image is shown before the upload and stays even if the server rejects
                // it; only the message reports a failure.
                img_my_head.setImageBitmap(smallBitmap);
                FileUtil fl = new FileUtil(); // 创建文件操作对象
                File file = fl.save(ctx, smallBitmap);
                Map<String, File> files = new HashMap<String, File>();
                files.put("avatar", file);

                Map<String, Object> maps = new HashMap<String, Object>();
                maps.put("anycode", "1234");
                maps.put("user_id", KApplication.loginInfo.getUser_id());
                maps.put("mobile", KApplication.loginInfo.getMobile());

                String JSONDataUrl = netUtil.spellUrl(ctx, R.string.json_root,
                        R.string.json_user_updateavatar, maps);
                LogTM.I("test", JSONDataUrl);
                showRoundProcessDialog(ctx);

                // Only the avatar upload registers an error callback, and it does no more than
                // dismiss the progress dialog started above.
                netUtil.setCallBack_Error(new INetCallBack_Error() {
                    @Override
                    public void postExec(String exString) {
                        dismissRoundProcessDialog();
                    }
                });
                netUtil.setCallBack(new INetCallBack() {
                    @Override
                    public void postExec(JsonModel jsonModel) {
                        // Result code 1000 is the only value treated as success here and in every
                        // other request in this class.
                        if (jsonModel.get_resultCode() == 1000) {
                            UserInfo user = UserDataManager.getInstanct()
                                    .loadUser(
                                            (JSONObject) jsonModel.get_data());
                            // The id from the response is replaced with the local login record's
                            // id before saving, so the stored row keeps the same id as the current
                            // login record.
                            user.setId(KApplication.loginInfo.getId());
                            UserDataManager.getInstanct().setUserToAppDB(user);
                            KApplication.initLoginUser();
                            LogTM.I("test", jsonModel.get_data().toString());

                            MessageShow("操作成功");
                        } else {
                            MessageShow("操作失败:" + jsonModel.get_error());
                        }
                        dismissRoundProcessDialog();
                    }
                });
                netUtil.TransferData_Post(ctx, files, JSONDataUrl);
            }
        });
    }


    /**
     * Reloads the displayed values on every return to the screen, for example after the password
     * screen closes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initUserDetail();
    }

    /**
     * Every exit path calls finish, including logout and the redirect when no one is logged in, so
     * the main "my" tab always gets an Event_MainTab_My. It is posted as sticky, so a subscriber
     * that registers later still receives it.
     */
    @Override
    public void finish() {
        EventBus.getDefault().postSticky(new Event_MainTab_My());
        super.finish();
    }

    /**
     * Copies the current login user into the rows, or sends the user to IndexActivity and closes
     * this screen when there is no login info.
     */
    void initUserDetail() {
        if (!KApplication.hasLoginInfo()) {
            Intent intent = new Intent(ctx, IndexActivity.class);
            startActivity(intent);
            finish();
        } else {
            UserInfo user = KApplication.loginInfo;
            if (user != null) {
                txt_my_name_desc.setText(user.getNickname());
                if (user.getBirth_date() != null) {
                    // Birth date is shown as "yyyy-MM-dd"; if it is null the row keeps whatever
                    // text it already had.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    String dateTime = sdf.format(user.getBirth_date());
                    txt_my_age_desc.setText(dateTime);
                }
                // Gender codes map to picker indexes: -1 gives index 2 (undisclosed), 1 gives
                // index 0 (male), and any other value, including 2, gives index 1 (female).
                if (user.getGender()==-1) {//保密
                    txt_my_sex_desc.setText("保密");
                    sexSelectIndex = 2;
                } else if (user.getGender()==1) {
                    txt_my_sex_desc.setText("男");
                    sexSelectIndex = 0;
                } else {
                    txt_my_sex_desc.setText("女");
                    sexSelectIndex = 1;
                }
                // Height and weight are shown only when they are positive, with a space before the
                // unit, such as "175 cm". alertDialog relies on that space to strip the unit
                // again.
                if (user.getHeight() != null && user.getHeight() > 0)
                    txt_my_height_desc.setText(user.getHeight().toString() + " cm");
                if (user.getWeight() != null && user.getWeight() > 0)
                    txt_my_weight_desc.setText(user.getWeight().toString() + " kg");
                // A mobile equal to this fixed value is shown as "无" instead of the number; any
                // other value is shown as stored.
                if(user.getMobile().equals("13000000000"))
                {
                    txt_my_phone_desc.setText("无");
                }
                else {
                    txt_my_phone_desc.setText(user.getMobile());

                }

                txt_my_history_desc2.setText(user.getHistory());
                img_my_head.setImageUrl(user.getAvatar(),
                        R.drawable.bg_noimage);
            }
        }
    }

    /**
     * Binds each row view and attaches its click listener. It must run before initUserDetail,
     * which writes into these views.
     */
    void initView() {

        llayout_updatepassword = (LinearLayout) findViewById(R.id.llayout_updatepassword);
        llayout_updatepassword.setOnClickListener(updatepassword_OnClickListener);
        txt_my_phone_desc = (TextView) findViewById(R.id.txt_my_phone_desc);
        rlayout_myname = (RelativeLayout) findViewById(R.id.rlayout_myname);
        txt_my_name_desc = (TextView) findViewById(R.id.txt_my_name_desc);
        rlayout_myname.setOnClickListener(rlayout_myname_OnClickListener);
        rlayout_my_age = (RelativeLayout) findViewById(R.id.rlayout_my_age);
        txt_my_age_desc = (TextView) findViewById(R.id.txt_my_age_desc);
        rlayout_my_age.setOnClickListener(rlayout_my_age_OnClickListener);
        rlayout_my_sex = (RelativeLayout) findViewById(R.id.rlayout_my_sex);
        txt_my_sex_desc = (TextView) findViewById(R.id.txt_my_sex_desc);
        rlayout_my_sex.setOnClickListener(rlayout_my_sex_OnClickListener);
        rlayout_my_height = (RelativeLayout) findViewById(R.id.rlayout_my_height);
        txt_my_height_desc = (TextView) findViewById(R.id.txt_my_height_desc);
        rlayout_my_height.setOnClickListener(rlayout_my_height_OnClickListener);
        rlayout_my_weight = (RelativeLayout) findViewById(R.id.rlayout_my_weight);
        txt_my_weight_desc = (TextView) findViewById(R.id.txt_my_weight_desc);
        rlayout_my_weight.setOnClickListener(rlayout_my_weight_OnClickListener);
        llayout_my_history = (LinearLayout) findViewById(R.id.llayout_my_history);
        txt_my_history_desc2 = (TextView) findViewById(R.id.txt_my_history_desc2);
        llayout_my_history.setOnClickListener(rlayout_my_history_OnClickListener);
        rlayout_my_head = (RelativeLayout) findViewById(R.id.rlayout_my_head);
        img_my_head = (CircleSmartImageView) findViewById(R.id.img_my_head);
        rlayout_my_head.setOnClickListener(rlayout_my_head_OnClickListener);
        txt_lognout = (TextView) findViewById(R.id.txt_lognout);
        txt_lognout.setOnClickListener(logout_OnClickListener);
    }

    /**
     * Nickname edit: plain text input; update_user rejects more than 10 characters.
     */
    OnClickListener rlayout_myname_OnClickListener = new OnClickListener() {

        @Override
        public void onClick(View arg0) {
            alertDialog("请输入昵称", txt_my_name_desc,InputType.TYPE_CLASS_TEXT, "name");

        }
    };

    /**
     * Birth-date edit uses a date-time picker seeded with the current birth date, or with an empty
     * string when none is set.
     */
    OnClickListener rlayout_my_age_OnClickListener = new OnClickListener() {

        @Override
        public void onClick(View arg0) {
            String initStartDateTime = "";
            if (KApplication.loginInfo.getBirth_date() != null) {
                SimpleDateFormat sdf = new SimpleDateFormat(
                        "yyyy年MM月dd日 HH:mm");
                initStartDateTime = sdf.format(KApplication.loginInfo
                        .getBirth_date());
            }
            DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
                    MyProfileActivity.this, initStartDateTime);
            dateTimePicKDialog.dateTimePicKDialog();
            dateTimePicKDialog.setCallBack(new CallBack_DateTimePicker() {
                @Override
                public void postExec(String dateTime) {
                    // The picked value is rejected if it is after now or gives an age over 100. If
                    // getAge throws, age stays 0 and the date is accepted.
                    Date birthDay = DateUtil.ToDate(dateTime);
                    if (DateUtil.isBefore(new Date(), birthDay)) {
                        MessageShow("日期选择错误,选择的日期在当前日期之后");
                    } else {
                        Integer age = 0;
                        try {
                            age = DateUtil.getAge(birthDay);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (age > 100) {
                            MessageShow("日期选择错误,大于100岁了");
                        } else {
                            // Keeps only the text before the first space (the date part);
                            // update_user later appends " 00:00:01" before sending it as
                            // birth_date.
                            textValue = dateTime.split(" ")[0];
                            update_user(txt_my_age_desc, "birth_date");
                        }
                    }
                }
            });
        }
    };

    /**
     * Height and weight use numeric input; update_user accepts integers from 0 to 200 inclusive
     * for both.
     */
    OnClickListener rlayout_my_height_OnClickListener = new OnClickListener() {

        @Override
        public void onClick(View arg0) {
            alertDialog("请输入身高 (单位:cm)", txt_my_height_desc,InputType.TYPE_CLASS_NUMBER, "height");

        }
    };
    OnClickListener rlayout_my_weight_OnClickListener = new OnClickListener() {

        @Override
        public void onClick(View arg0) {
            alertDialog("请输入体重 (单位:kg)", txt_my_weight_desc,InputType.TYPE_CLASS_NUMBER, "weight");

        }
    };
    /**
     * Medical history uses multi-line text input, which makes alertDialog show a six-line,
     * wrapping, left-aligned box; more than 300 characters is rejected.
     */
    OnClickListener rlayout_my_history_OnClickListener = new OnClickListener() {

        @Override
        public void onClick(View arg0) {
            alertDialog("请输入病史", txt_my_history_desc2,InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE, "history");

        }
    };

    /**
     * Local logout: clears the app's login data, then opens IndexActivity and closes this screen.
     */
    void afterLogout(){
        KApplication.resetData();
        MessageShow("注销成功");
        Intent mIntent = new Intent(ctx, IndexActivity.class);
        startActivity(mIntent);
        finish();
    }

    /**
     * Builds an input dialog prefilled with the row's current text. Confirming copies the input
     * into textValue and calls update_user with the row and the key saved in flagCode; cancelling
     * changes nothing.
     */
    void alertDialog(String title, TextView sourceTextview,int inputType, String flag) {
        flagCode = flag;
        final EditText inputServer = new EditText(ctx);
        inputServer.setInputType(inputType);
        // Multi-line input is detected by testing the flag bit, so other class bits in inputType
        // do not affect it.
        if((inputType & InputType.TYPE_TEXT_FLAG_MULTI_LINE) != 0)
        {
            inputServer.setGravity(Gravity.LEFT);
            inputServer.setLines(6);
            inputServer.setHorizontallyScrolling(false);
        }
        // For number fields the unit is removed by splitting on the space, so "175 cm" is
        // prefilled as "175" and a numeric-only input receives just the digits.
        String sourceText = sourceTextview.getText().toString();
        // 去掉单位后缀，只保留数值
        if(inputType==InputType.TYPE_CLASS_NUMBER&&(sourceText.contains("cm")||sourceText.contains("kg")))
        {
            sourceText = sourceText.split(" ")[0];
        }
        inputServer.setText(sourceText);
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setTitle(title).setIcon(android.R.drawable.ic_dialog_info)
                .setView(inputServer).setNegativeButton("取消", null);
        // textValue is read only when the user confirms, so the last confirmed dialog decides what
        // is sent.
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                textValue = inputServer.getText().toString();
                update_user(sourceTextview, flagCode);
            }
        });
        builder.show();//alertDialog end
    }

    /**
     * Gender edit: selecting an option sends the request at once and closes the dialog; there is
     * no separate confirm step.
     */
    OnClickListener rlayout_my_sex_OnClickListener = new OnClickListener() {

        @Override
        public void onClick(View arg0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(ctx);        //先得到构造器  
            builder.setTitle("请选择性别") //设置标题  
                    .setIcon(android.R.drawable.ic_dialog_info);


            final String[] sexs ={"男","女","保密"};
            builder.setSingleChoiceItems(sexs,  sexSelectIndex, new DialogInterface.OnClickListener() {        //添加单选框  
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The option is turned into the server's code: index 0 gives 1, index 1 gives
                    // 2, and index 2 ("保密") keeps the default -1. This is the same mapping
                    // initUserDetail reads back.
                    int sex = -1;
                    if(sexs[which] == "男"){
                        sex =1;
                    }else if(sexs[which] == "女"){
                        sex =2;
                    }
                    // The label, not the code, is stored in textValue so that on success the row
                    // shows the chosen text.
                    textValue=sexs[which];
                    Map<String, Object> maps = new HashMap<String, Object>();
                    maps.put("anycode", "1234");
                    maps.put("user_id", KApplication.loginInfo.getUser_id());
                    maps.put("mobile", KApplication.loginInfo.getMobile());
                    maps.put("sex", sex);
                        String JSONDataUrl = netUtil.spellUrl(ctx, R.string.json_root,
                                R.string.json_user_updatesex, maps);
                        showRoundProcessDialog(ctx);
                        netUtil.setCallBack(new INetCallBack() {
                            @Override
                            public void postExec(JsonModel jsonModel) {
                                if (jsonModel.get_resultCode() == 1000) {
                                    // Unlike update_user, the parsed user keeps the id from the
                                    // response when it is saved.
                                    txt_my_sex_desc.setText(textValue);
                                    UserInfo user = UserDataManager.getInstanct()
                                            .loadUser((JSONObject) jsonModel.get_data());
                                    if (user != null && user.getId() > 0) {
                                        UserDataManager.getInstanct().setUserToAppDB(user);
                                        KApplication.initLoginUser();
                                    }
                                    MessageShow("修改成功");
                                } else {
                                    MessageShow("修改失败" + jsonModel.get_error());
                                }
                                dismissRoundProcessDialog();
                            }
                        });
                        // The request is sent and the dialog is dismissed straight away; the
                        // result arrives later through the callback set just above.
                        netUtil.TransferData_Get(ctx, JSONDataUrl);

                    dialog.dismiss();

                }
            });
            builder.setNegativeButton("取消",null); //设置取消按钮
            builder.show();
        }
    };

    /**
     * Validates textValue for the given field key, adds it URL-encoded as UTF-8 to the common
     * anycode, user_id and mobile parameters, and sends a GET to that field's endpoint. On success
     * it updates sourceTextview and the stored user.
     */
    void update_user(final TextView sourceTextview, final String flagCode) {
        Map<String, Object> maps = new HashMap<String, Object>();
        maps.put("anycode", "1234");
        maps.put("user_id", KApplication.loginInfo.getUser_id());
        maps.put("mobile", KApplication.loginInfo.getMobile());
        String JSONDataUrl = "";
        // Blank or whitespace-only input is rejected before any field checks; the untrimmed value
        // is what gets sent otherwise.
        if (textValue.trim().length() == 0) {
            MessageShow("请填充内容");
        } else {
            if (flagCode == "name") {
                try {
                    // Name length is counted in Java chars, so ten Chinese characters pass and
                    // eleven are rejected.
                    if(textValue.length() > 10)
                    {
                        MessageShow("字符过长"); return;
                    }
                    maps.put("name",
                            URLEncoder.encode(textValue, "utf-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                JSONDataUrl = netUtil.spellUrl(ctx, R.string.json_root,
                        R.string.json_user_updatename, maps);
            } else if (flagCode == "age") {
                try {
                    if(!StringUtil.isInteger(textValue))
                    {
                        MessageShow("请输入数字"); return;
                    }
                    // Ages from 0 to 100 inclusive pass; the value must first pass
                    // StringUtil.isInteger so parseInt is not called on non-numeric text.
                    if(Integer.parseInt(textValue) > 100 || Integer.parseInt(textValue) < 0)
                    {
                        MessageShow("请输入正确年龄"); return;
                    }
                    maps.put("age",
                            URLEncoder.encode(textValue, "utf-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                JSONDataUrl = netUtil.spellUrl(ctx, R.string.json_root,
                        R.string.json_user_updateage, maps);
            } else if (flagCode == "birth_date") {
                try {
                    // The time suffix turns a date such as "1990-05-01" into "1990-05-01 00:00:01"
                    // before encoding, because the endpoint is sent a full date-time.
                    maps.put("birth_date",
                            URLEncoder.encode(textValue + " 00:00:01",
                                    "utf-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                JSONDataUrl = netUtil.spellUrl(ctx, R.string.json_root,
                        R.string.json_user_update_birth_date, maps);
            } else if (flagCode == "height") {
                try {
                    if(!StringUtil.isInteger(textValue))
                    {
                        MessageShow("请输入数字"); return;
                    }
                    // A height of 0 passes this check but is hidden by initUserDetail, which shows
                    // only positive heights.
                    if(Integer.parseInt(textValue) > 200 || Integer.parseInt(textValue) < 0)
                    {
                        MessageShow("请输入正确身高"); return;
                    }
                    maps.put("height",
                            URLEncoder.encode(textValue, "utf-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                JSONDataUrl = netUtil.spellUrl(ctx, R.string.json_root,
                        R.string.json_user_updateheight, maps);
            } else if (flagCode == "weight") {
                try {
                    if(!StringUtil.isInteger(textValue))
                    {
                        MessageShow("请输入数字"); return;
                    }
                    if(Integer.parseInt(textValue) > 200 || Integer.parseInt(textValue) < 0)
                    {
                        MessageShow("请输入正确体重"); return;
                    }
                    maps.put("weight",
                            URLEncoder.encode(textValue, "utf-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                JSONDataUrl = netUtil.spellUrl(ctx, R.string.json_root,
                        R.string.json_user_updateweight, maps);
            } else if (flagCode == "history") {
                try {
                    // History length is checked before encoding, so the encoded query value can be
                    // much longer than 300 characters.
                    if(textValue.length() > 300)
                    {
                        MessageShow("字符过长"); return;
                    }
                    maps.put("history",
                            URLEncoder.encode(textValue, "utf-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                JSONDataUrl = netUtil.spellUrl(ctx, R.string.json_root,
                        R.string.json_user_updatehistory, maps);
            }
            // The progress dialog is dismissed only by the success or failure callback below; none
            // of these GET requests registers its own error callback.
            showRoundProcessDialog(ctx);
            LogTM.I(JSONDataUrl);
            netUtil.setCallBack(new INetCallBack() {
                @Override
                public void postExec(JsonModel jsonModel) {
                    // Units are added only after success, so a failed save leaves the row and its
                    // unit unchanged; for example a height of "180" becomes "180 cm" in the row.
                    if (jsonModel.get_resultCode() == 1000) {
                        if(flagCode=="height")
                        {
                            textValue= textValue + " cm";
                        }
                        if(flagCode=="weight")
                        {
                            textValue= textValue +" kg";
                        }
                        sourceTextview.setText(textValue);
                        UserInfo user = UserDataManager.getInstanct()
                                .loadUser((JSONObject) jsonModel.get_data());
                        // A missing or non-positive id in the response skips the local save; the
                        // row text and success message still show.
                        if (user != null && user.getId() > 0) {
                            user.setId(KApplication.loginInfo.getId());
                            UserDataManager.getInstanct().setUserToAppDB(user);
                            KApplication.initLoginUser();
                        }
                        MessageShow("修改成功");
                    } else {
                        MessageShow("修改失败：" + jsonModel.get_error());
                    }
                    dismissRoundProcessDialog();
                }
            });
            netUtil.TransferData_Get(ctx, JSONDataUrl);
        }
    }

    /**
     * Opens the shared picture picker; the chosen image comes back through the picker callback
     * registered in onCreate.
     */
    OnClickListener rlayout_my_head_OnClickListener = new OnClickListener() {

        @Override
        public void onClick(View arg0) {
            showPicturePicker(ctx, true);
        }
    };
    /**
     * Password changes happen in their own activity; this screen refreshes through onResume when
     * the user comes back.
     */
    OnClickListener updatepassword_OnClickListener = new OnClickListener() {

        @Override
        public void onClick(View arg0) {
            Intent intent = new Intent(ctx, Update_PasswordActivity.class);
            startActivity(intent);

        }
    };

    OnClickListener logout_OnClickListener = new OnClickListener() {

        @Override
        public void onClick(View arg0) {
            // 无网络时直接本地注销
            if(!NetUtil.isNetworkConnected(ctx)) {
                afterLogout();
                return;
            }

            // Online logout asks the server first and clears local data only when it returns 1000;
            // on failure the user stays logged in.
            Map<String, Object> maps = new HashMap<String, Object>();
            maps.put("anycode", "1234");
            maps.put("user_id", KApplication.loginInfo.getUser_id());
            String JSONDataUrl = netUtil.spellUrl(ctx, R.string.json_root,
                    R.string.json_user_logout, maps);
            showRoundProcessDialog(ctx);
            netUtil.setCallBack(new INetCallBack() {
                @Override
                public void postExec(JsonModel jsonModel) {
                    if (jsonModel.get_resultCode() == 1000) {
                        afterLogout();
                    } else {
                        dismissRoundProcessDialog();
                        MessageShow("操作失败：" + jsonModel.get_error());
                    }
                    dismissRoundProcessDialog();
                }
            });
            netUtil.TransferData_Get(ctx, JSONDataUrl);

        }
    };
}
