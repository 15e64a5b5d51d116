/*
 * Shows the user's test results in a list, preferring a copy kept in the app database and fetching
 * from the server only when that copy is null or empty. The view is inflated in onCreateView, but
 * views are looked up, listeners set and data loaded in onStart, so the list reloads each time the
 * fragment starts. A fetched list is written to the database, so later loads, including those
 * triggered by the EventBus event, read from there. Tapping a row opens ZTestResultActivity with
 * that result passed as a Serializable.
 */
package com.meldatro.andr.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.meldatro.andr.R;
import com.meldatro.andr.adapter.My_Test_Any_Adapter;
import com.meldatro.andr.app.KApplication;
import com.meldatro.andr.event.Event_MyTest;
import com.meldatro.andr.lib.common.INetCallBack;
import com.meldatro.andr.lib.common.INetCallBack_Error;
import com.meldatro.andr.lib.common.LogTM;
import com.meldatro.andr.lib.common.NetUtil;
import com.meldatro.andr.lib.data.UserTestDataManager;
import com.meldatro.andr.lib.model.JsonModel;
import com.meldatro.andr.lib.model.UserTsetInfo;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class My_Test_Fragment extends BaseFragment {
    private View rootView;
    private My_Test_Any_Adapter my_test_Any_Adapter;
    private ListView lv_my_test_any;
    private Context ctx;
    /**
     * Page number sent with the server request; nothing here changes it, so requests always ask
     * for page 1.
     */
    private Integer page = 1;
    private TextView txtEmpty;

    /**
     * EventBus callback registered by name; it goes through initData, which reuses the database
     * copy whenever that copy has rows.
     */
    public void updateFlag(Event_MyTest event) {
        initData();
    }

    private void initData() {
        // The network check comes first, so with no connection the empty text is shown even when
        // the database holds results.
        if (!NetUtil.isNetworkConnected(ctx)) {
            txtEmpty.setText(R.string.empty_string_no_network);
            txtEmpty.setVisibility(View.VISIBLE);
            lv_my_test_any.setVisibility(View.GONE);
        } else if (KApplication.hasLoginInfo()) {
            addDataForListView();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_my_test, container, false);
        ctx = rootView.getContext();
        EventBus.getDefault().register(this, "updateFlag", Event_MyTest.class);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        lv_my_test_any = (ListView) rootView.findViewById(R.id.lv_my_test_any);
        txtEmpty = (TextView) rootView.findViewById(R.id.txtEmpty);
        lv_my_test_any.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ctx, ZTestResultActivity.class);
                Bundle bundle = new Bundle();
                // The clicked position is used directly as the index into userTsetInfos.
                bundle.putSerializable("test_result_detail", userTsetInfos.get(position));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        txtEmpty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        // Loading here rather than in onCreateView means the views looked up above exist before
        // initData uses them.
        initData();
    }

    private List<UserTsetInfo> userTsetInfos;

    private void addDataForListView() {
        List<UserTsetInfo> uts = UserTestDataManager.getInstanct().getInfoListFromAppDB();
        // A null cache and an empty cache both count as missing and trigger a server request.
        if (uts == null || uts.size() <= 0) {
            Long _user_id = KApplication.loginInfo.getUser_id();
            Map<String, Object> maps = new HashMap<String, Object>();
            maps.put("anycode", "1234");
            maps.put("user_id", _user_id);
            maps.put("page", page);
            String JSONDataUrl = netUtil.spellUrl(ctx, R.string.json_root, R.string.json_user_test_list, maps);
            netUtil.setCallBack_Error(new INetCallBack_Error() {
                @Override
                public void postExec(String exString) {

                }
            });
            LogTM.I(JSONDataUrl);
            netUtil.setCallBack(new INetCallBack() {// 异步回调获取数据
                @Override
                public void postExec(JsonModel _JsonModel) {
                    if (_JsonModel.get_resultCode() == 1000) {
                        // The fetched rows are stored so that later loads take the database branch
                        // below.
                        userTsetInfos = UserTestDataManager.getInstanct().loadList(_JsonModel.get_data());
                        //存入到数据库
                        UserTestDataManager.getInstanct().setListToAppDB(userTsetInfos);
                        my_test_Any_Adapter = new My_Test_Any_Adapter(ctx, userTsetInfos);
                        lv_my_test_any.setAdapter(my_test_Any_Adapter);
                    } else {
                        MessageShow("新增失败：" + _JsonModel.get_error());
                    }
                }
            });
            netUtil.TransferData_Get(ctx, JSONDataUrl);
        } else {
            userTsetInfos = uts;
            my_test_Any_Adapter = new My_Test_Any_Adapter(ctx, userTsetInfos);
            lv_my_test_any.setAdapter(my_test_Any_Adapter);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
}
