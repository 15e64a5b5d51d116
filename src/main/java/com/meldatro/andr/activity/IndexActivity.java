/*
 * Hosts the main screen, where three tab fragments share one container and a footer of three
 * buttons picks which one is shown. onCreate builds the views, wires the footer, refreshes the
 * unread marker, and then adds the fragments once under fixed tags with the first one showing.
 * EventBus events either re-run the unread check or restart the screen after a forced logout, and
 * onDestroy undoes the registration. The order of the fragments list is the tab index used by
 * switchFragment and the click handlers. Pressing back twice within two seconds leaves the app.
 */
package com.meldatro.andr.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.image.CircleSmartImageView;
import com.meldatro.andr.IcallBack.ICallBack_Other;
import com.meldatro.andr.R;
import com.meldatro.andr.app.KApplication;
import com.meldatro.andr.event.Event_Health;
import com.meldatro.andr.event.Event_Index;
import com.meldatro.andr.event.Event_Index_Logout;
import com.meldatro.andr.event.Event_MyAsk_History;
import com.meldatro.andr.event.Event_MyTest;
import com.meldatro.andr.lib.common.NetUtil;
import com.meldatro.andr.lib.common.UpdateManager;
import com.meldatro.andr.lib.data.AskDataManager;
import com.meldatro.andr.lib.model.AskInfo;
import com.meldatro.andr.push.UserReg;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class IndexActivity extends BaseActivity {
    private RelativeLayout mTabBtn_Index;
    private RelativeLayout mTabBtn_Health;
    private RelativeLayout mTabBtn_My;
    private ImageButton image_foot_index;
    private CircleSmartImageView image_red_foot_index;
    private TextView text_foot_index;
    private TextView text_foot_index2;
    private ImageButton image_foot_health;
    private TextView text_foot_health;
    private TextView text_foot_health2;
    private ImageButton image_foot_my;
    private TextView text_foot_my;
    private TextView text_foot_my2;
    /**
     * Assigned in onCreate; switchFragment relies on it, so tab switching works only after
     * onCreate has run.
     */
    FragmentManager fragmentManager;
    FragmentTransaction fragmentTransaction;
    private MainTab_Index tab01;
    private MainTab_Health_Empty_Fragment tab02;
    private MainTab_My_Empty_Fragment tab03;
    /**
     * These fixed tags let onCreate find the fragments the system restored after recreation,
     * instead of stacking new copies.
     */
    String tagA = "A";
    String tagB = "B";
    String tagC = "C";
    /**
     * Holds tab01, tab02 and tab03 at indexes 0, 1 and 2, filled once in onCreate; these indexes
     * are the ones passed to switchFragment.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();
    private Context ctx;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    // This method will be called when an Event_Index is posted
    public void updateReadFlagMainThread(Event_Index _Event) {
        // The registered name "updateReadFlag" is a prefix, and the MainThread suffix makes
        // EventBus deliver this on the UI thread, which the view change in initData requires.
        initData();
    }


    /**
     * Restarts this screen with a "logout" extra, which onCreate turns into the
     * logged-in-elsewhere message, after clearing the stored login data. When no login info is
     * present, the event does nothing.
     */
    public void logoutFlag(Event_Index_Logout _Event) {
        if (KApplication.hasLoginInfo()) {
            Intent in = new Intent(ctx, IndexActivity.class);
            KApplication.resetData();
            in.putExtra("logout", "logout");
            startActivity(in);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_index);
        ctx = this;

        // The update check runs only when a network is connected.
        if (NetUtil.isNetworkConnected(ctx)) {
            UpdateManager ud = new UpdateManager(ctx);
            ud.checkUpdateInfo();
        }
        // 推送
        UserReg userReg = new UserReg(ctx.getApplicationContext());
        userReg.regServerUser(ctx.getApplicationContext());

        // if not use sticky EventBus, should be register like follows,
        // and need to unregister in onDestroy method
        EventBus.getDefault().register(this, "updateReadFlag",
                Event_Index.class);
        // Registering here, before the views exist, is harmless because these events are not
        // sticky and only arrive after onCreate returns. The matching unregister is in onDestroy.
        EventBus.getDefault().register(this, "logoutFlag",
                Event_Index_Logout.class);

        if (getIntent().hasExtra("logout")) {
            MessageShow("你的账号在别的机器登陆了");
        }

        // initView must come first, because initEvent and initData use the views it looks up.
        initView();
        initEvent();
        initData();
        // 恢复时沿用系统已恢复的Fragment
        tab01 = (MainTab_Index) getSupportFragmentManager().findFragmentByTag(tagA);
        tab02 = (MainTab_Health_Empty_Fragment) getSupportFragmentManager().findFragmentByTag(tagB);
        tab03 = (MainTab_My_Empty_Fragment) getSupportFragmentManager().findFragmentByTag(tagC);
        if (tab01 == null) {
            tab01 = new MainTab_Index();
        }
        if (tab02 == null) {
            tab02 = new MainTab_Health_Empty_Fragment();
        }
        if (tab03 == null) {
            tab03 = new MainTab_My_Empty_Fragment();
        }
        fragments.add(tab01);
        fragments.add(tab02);
        fragments.add(tab03);

        // 开启一个Fragment事务
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        // The isAdded checks skip restored fragments, so a fragment is never added to the
        // container twice.
        if (!tab01.isAdded()) fragmentTransaction.add(R.id.fragment_container, tab01, tagA);
        if (!tab02.isAdded()) fragmentTransaction.add(R.id.fragment_container, tab02, tagB);
        if (!tab03.isAdded()) fragmentTransaction.add(R.id.fragment_container, tab03, tagC);

        // The first tab is shown, matching the footer highlight that initView applied.
        fragmentTransaction.show(tab01).hide(tab02).hide(tab03);
        // commitAllowingStateLoss does not throw if the state was already saved; the transaction
        // may then be lost on restore.
        fragmentTransaction.commitAllowingStateLoss();

        // 缓存提问
        if (KApplication.ask_TempSaveInfo != null && KApplication.ask_TempSaveInfo.getContent().length() > 0) {
            // A saved draft question with non-empty content reopens AskActivity on top of this
            // screen.
            Intent intent = new Intent(ctx, AskActivity.class);
            startActivity(intent);
        }

    }

    /**
     * Shows fragments.get(index) and hides every other tab in one faded transaction. For example,
     * index 1 shows tab02 and hides tab01 and tab03, and any index outside 0–2 hides all three.
     */
    public void switchFragment(int index) {
        fragmentTransaction = fragmentManager.beginTransaction();
        // 设置Fragment切换时的动画
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        for (int i = 0; i < fragments.size(); i++) {
            if (index == i) {
                fragmentTransaction.show(fragments.get(index));
            } else {
                fragmentTransaction.hide(fragments.get(i));
            }
        }
        fragmentTransaction.commit();
    }


    /**
     * Shows the red dot when the logged-in user has any stored ask with is_read of 0 or less. For
     * example, values 1, 0, 1 stop the loop at the second item and make the dot visible. A null or
     * empty list hides the dot, and without login its visibility is left unchanged.
     */
    private void initData() {
        if (KApplication.hasLoginInfo()) {
            Boolean hasAskNoRead = false;
            List<AskInfo> _askInfos = AskDataManager.getInstanct().getListFromApp(KApplication.loginInfo.getUser_id());
            if (_askInfos != null && _askInfos.size() > 0) {
                for (int i = 0; i < _askInfos.size(); i++) {
                    if (_askInfos.get(i).getIs_read() <= 0) {
                        hasAskNoRead = true;
                        break;
                    }
                }
            }
            if (hasAskNoRead) {
                image_red_foot_index.setVisibility(View.VISIBLE);
            } else {
                image_red_foot_index.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Puts all three footer buttons into the unselected look. Each set_*_View calls this before
     * highlighting its own button, so only one tab ever looks selected.
     */
    protected void resetTabBtn() {
        ColorStateList csl1 = getBaseContext().getResources().getColorStateList(R.color.foot_color_out);
        image_foot_index.setImageResource(R.drawable.ico_index_out);
        text_foot_index.setTextColor(csl1);
        text_foot_index2.setVisibility(View.INVISIBLE);

        image_foot_health.setImageResource(R.drawable.ico_health_out);
        text_foot_health.setTextColor(csl1);
        text_foot_health2.setVisibility(View.INVISIBLE);

        image_foot_my.setImageResource(R.drawable.ico_my_out);
        text_foot_my.setTextColor(csl1);
        text_foot_my2.setVisibility(View.INVISIBLE);

    }

    private void initView() {
        // 底部菜单组件
        mTabBtn_Index = (RelativeLayout) findViewById(R.id.ll_ico_index);
        mTabBtn_Health = (RelativeLayout) findViewById(R.id.ll_ico_health);
        mTabBtn_My = (RelativeLayout) findViewById(R.id.ll_ico_my);

        image_foot_index = (ImageButton) mTabBtn_Index.findViewById(R.id.image_foot_index);
        image_red_foot_index = (CircleSmartImageView) mTabBtn_Index.findViewById(R.id.image_red_foot_index);
        text_foot_index = (TextView) mTabBtn_Index.findViewById(R.id.text_foot_index);
        text_foot_index2 = (TextView) mTabBtn_Index.findViewById(R.id.text_foot_index2);

        image_foot_health = (ImageButton) mTabBtn_Health.findViewById(R.id.image_foot_health);
        text_foot_health = (TextView) mTabBtn_Health.findViewById(R.id.text_foot_health);
        text_foot_health2 = (TextView) mTabBtn_Health.findViewById(R.id.text_foot_health2);

        image_foot_my = (ImageButton) mTabBtn_My.findViewById(R.id.image_foot_my);
        text_foot_my = (TextView) mTabBtn_My.findViewById(R.id.text_foot_my);
        text_foot_my2 = (TextView) mTabBtn_My.findViewById(R.id.text_foot_my2);

        // Either way the screen starts with the first tab highlighted, matching the fragment that
        // onCreate shows.
        if (getIntent().hasExtra("notify")) {
            set_First_View();
        } else {
            set_First_View();
        }
    }

    private void initEvent() {
        mTabBtn_Index.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Each handler switches the fragment, highlights the footer button and sets the
                // header, and passes the same index for both.
                switchFragment(0);
                set_First_View();
                showOther("");
                SetTitle("素问");
            }
        });
        mTabBtn_Health.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                switchFragment(1);
                set_Second_View();
                SetTitle("健康管家");
                showOther("");

                // A sticky post keeps the last event, so a subscriber that registers later still
                // receives it.
                EventBus.getDefault().postSticky(new Event_Health());
            }
        });
        mTabBtn_My.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                switchFragment(2);
                set_There_View();
                SetTitle("我的");
                // The My tab posts both of its events as sticky, so its fragments get them even if
                // they register afterwards.
                EventBus.getDefault().postSticky(new Event_MyAsk_History());
                EventBus.getDefault().postSticky(new Event_MyTest());

                // The "编辑" header button appears only when logged in. Its callback, which is
                // replaced on every click, opens MyProfileActivity.
                if (KApplication.hasLoginInfo()) {
                    showOther("编辑");
                    setCallBack_Other(new ICallBack_Other() {
                        @Override
                        public void postExec() {
                            Intent mIntent = new Intent(ctx, MyProfileActivity.class);
                            startActivity(mIntent);
                        }
                    });
                } else {
                    showOther("");
                }
            }
        });
    }


    /**
     * set_First_View, set_Second_View and set_There_View differ only in which button gets the "on"
     * icon, the black text and the visible second label.
     */
    void set_First_View() {
        resetTabBtn();
        ColorStateList csl1 = getBaseContext().getResources().getColorStateList(R.color.text_black);
        image_foot_index.setImageResource(R.drawable.ico_index_on);
        text_foot_index.setTextColor(csl1);
        text_foot_index2.setVisibility(View.VISIBLE);
    }

    void set_Second_View() {
        resetTabBtn();
        ColorStateList csl1 = getBaseContext().getResources().getColorStateList(R.color.text_black);
        image_foot_health.setImageResource(R.drawable.ico_health_on);
        text_foot_health.setTextColor(csl1);
        text_foot_health2.setVisibility(View.VISIBLE);
    }

    void set_There_View() {
        resetTabBtn();
        ColorStateList csl1 = getBaseContext().getResources().getColorStateList(R.color.text_black);
        image_foot_my.setImageResource(R.drawable.ico_my_on);
        text_foot_my.setTextColor(csl1);
        text_foot_my2.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = true;
        // The back key always goes to exit, and the default handling in super.onKeyDown is skipped
        // for it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();// 退出系统
            flag = false;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    /**
     * This flag is true during the two-second window after the first back press.
     */
    boolean isExit;

    /**
     * The Handler is created during construction on the UI thread, so it is bound to that thread's
     * looper. Its only job is to clear isExit when the delayed message arrives.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isExit = false;
        }

    };

    /**
     * Example: a back press at 0 s shows the toast, and a second press at 1.5 s goes home and ends
     * the process. If the second press instead comes at 2.5 s, the message has already cleared
     * isExit, so the toast shows again.
     */
    public void exit() {
        if (!isExit) {
            isExit = true;
            Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
            // 利用handler延迟发送更改状态信息
            mHandler.sendEmptyMessageDelayed(0, 2000);
        } else {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
            System.exit(0);
        }
    }


    @Override
    public void onDestroy() {
        // Unregistering here stops EventBus from holding on to this finished activity.
        super.onDestroy();
        // unregister EventBus
        EventBus.getDefault().unregister(this);
    }
}
