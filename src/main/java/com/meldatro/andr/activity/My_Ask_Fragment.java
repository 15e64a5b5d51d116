/*
 * Shows the logged-in user's ask history as a paged pull-to-refresh list fetched from the server
 * one page at a time. Loading starts from onCreateView, from an EventBus event, from a tap on the
 * empty-state text, or from the refresh header and the footer. The last two go through a
 * background thread that sleeps one second and then posts a message to myHandler, which adjusts
 * pageIndex and calls initData. initData checks login and connectivity, then addDataForListView
 * sends the request, and its callback either replaces or extends askHistoryInfos before bindData
 * rebuilds the adapter. Tapping a row opens AskingActivity with that entry's fields.
 */
package com.meldatro.andr.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldatro.andr.R;
import com.meldatro.andr.adapter.My_Ask_Any_Adapter;
import com.meldatro.andr.app.KApplication;
import com.meldatro.andr.event.Event_MyAsk_History;
import com.meldatro.andr.lib.common.INetCallBack;
import com.meldatro.andr.lib.common.INetCallBack_Error;
import com.meldatro.andr.lib.common.NetUtil;
import com.meldatro.andr.lib.data.AskHistoryDataManager;
import com.meldatro.andr.lib.model.AskHistoryInfo;
import com.meldatro.andr.lib.model.JsonModel;
import com.meldatro.andr.view.RTPullListView;

import de.greenrobot.event.EventBus;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class My_Ask_Fragment extends BaseFragment {
    private static final int LOAD_SUCCESS = 1;// 加载成功
    private static final int LOAD_MORE_SUCCESS = 3;// 加载更多
    private static final int NO_MORE_INFO = 4;// 服务器端没有更多数据
    private static final int LOAD_NEW_INFO = 5;// 加载新数据

    private static final int INTERNET_FAILURE = -1;// 网络连接失败

    private View rootView;
    private My_Ask_Any_Adapter my_Ask_Any_Adapter;

    private Context ctx;

    private RTPullListView pullListView;
    private TextView txt_empty;

    private List<AskHistoryInfo> askHistoryInfos;
    private RelativeLayout footerView;
    private ProgressBar moreProgressBar;
    /**
     * Page number sent to the server. A value of 1 makes the response replace the list, and larger
     * values append to it. Refresh and the event reset it to 1, and the footer increments it.
     */
    private Integer pageIndex = 1;

    /**
     * EventBus callback registered by name in onCreateView; it restarts from the first page, so
     * the list is replaced rather than appended.
     */
    public void updateFlag(Event_MyAsk_History event) {
        pageIndex = 1;
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_my_ask, container, false);
        ctx = rootView.getContext();
        // Registration uses the method name "updateFlag" and the event type; the matching
        // unregister is in onDestroyView, so events are handled only while the view exists.
        EventBus.getDefault().register(this, "updateFlag", Event_MyAsk_History.class);
        initView();
        initEvent();
        initData();
        return rootView;
    }

    private void initView() {
        txt_empty = (TextView) rootView.findViewById(R.id.txt_empty);
        pullListView = (RTPullListView) rootView.findViewById(R.id.lv_history_any);
        // The list stays hidden until bindData has at least one row to show.
        pullListView.setVisibility(View.GONE);
        View view_foot = LayoutInflater.from(getActivity()).inflate(R.layout.pulllist_footview, null);
        footerView = (RelativeLayout) view_foot.findViewById(R.id.list_footview);
        moreProgressBar = (ProgressBar) view_foot.findViewById(R.id.footer_progress);
        // The footer row is the "load more" control; its click handler is set in initEvent.
        pullListView.addFooterView(footerView);
    }

    private void initEvent() {
        txt_empty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initData();
            }
        });
        pullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent in = new Intent(ctx, AskingActivity.class);
                // Rows are offset by one from askHistoryInfos, so clicked position 1 reads element
                // 0.
                AskHistoryInfo info = askHistoryInfos.get(position - 1);
                in.putExtra("ask_id", info.getAsk_id());
                // With a positive session id, the session and doctor ids are passed; otherwise the
                // ask text goes as ask_content instead.
                if (info.getSession_id()!=null && info.getSession_id() > 0) {
                    in.putExtra("SessionId", info.getSession_id());
                    in.putExtra("doctor_id",info.getDoctor_user_id());
                } else {
                    in.putExtra("ask_content", info.getAsk_content());
                }
                in.putExtra("a_content", info.getAsk_content());
                in.putExtra("a_attachment", info.getAsk_attachment());
                // The last date is formatted to minute precision using the default locale and time
                // zone.
                DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                String dateStr = sdf.format(info.getLast_date());

                in.putExtra("a_date", dateStr);
                startActivity(in);
            }
        });
        pullListView.setonRefreshListener(new RTPullListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh waits one second on a worker thread and then hands off to myHandler,
                // which does the reload on the handler's thread; the worker never touches views.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(1000);
                            myHandler.sendEmptyMessage(LOAD_NEW_INFO);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        });
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The spinner is shown here and hidden by myHandler once the next page request has
                // been issued.
                moreProgressBar.setVisibility(ProgressBar.VISIBLE);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(1000);
                            myHandler.sendEmptyMessage(LOAD_MORE_SUCCESS);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        });
    }

    private void initData() {
        // Without login info nothing happens and the current list is left as it is.
        if (KApplication.hasLoginInfo()) {
            if (!NetUtil.isNetworkConnected(ctx)) {
                txt_empty.setText(R.string.empty_string_no_network);
                txt_empty.setVisibility(View.VISIBLE);
                pullListView.setVisibility(View.GONE);
            } else {
                addDataForListView();
            }
        }
    }

    /**
     * Rebuilds the adapter from the whole of askHistoryInfos each time, so after an append the
     * list shows every page loaded so far. An empty result swaps the list for a tappable
     * empty-state text that reloads.
     */
    void bindData() {
        if (askHistoryInfos.size() > 0) {
            my_Ask_Any_Adapter = new My_Ask_Any_Adapter(ctx, askHistoryInfos);
            pullListView.setAdapter(my_Ask_Any_Adapter);
            pullListView.setVisibility(View.VISIBLE);
            txt_empty.setVisibility(View.GONE);
        } else {
            txt_empty.setText("没有数据，点击刷新试试");
            txt_empty.setVisibility(View.VISIBLE);
            pullListView.setVisibility(View.GONE);
        }
    }

    /**
     * Runs the reload steps posted by the delayed threads in initEvent; messages are delivered on
     * the Looper this handler was created with.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case LOAD_NEW_INFO:
                    pageIndex = 1;
                    initData();
                    // onRefreshComplete runs right after the request is issued, not when the
                    // response arrives, because the request completes asynchronously.
                    pullListView.onRefreshComplete();
                    break;
                case LOAD_MORE_SUCCESS:
                    // The page advances before initData. For example, after page 1 a footer click
                    // requests page 2, and its rows are added to those of page 1.
                    pageIndex++;
                    initData();
                    moreProgressBar.setVisibility(ProgressBar.GONE);
                    pullListView.setSelectionfoot();//让listview移动到指定位置
                    break;
            }
        }
    };

    /**
     * Builds the list query from the user id and pageIndex and sends it with GET; the response
     * arrives later through the callback set here.
     */
    private void addDataForListView() {
        Map<String, Object> maps = new HashMap<String, Object>();
        maps.put("anycode", "1234");
        maps.put("userId", KApplication.loginInfo.getUser_id());
        maps.put("page", pageIndex);

        String JSONDataUrl = netUtil.spellUrl(ctx, R.string.json_root, R.string.json_ask_listAllByUserId, maps);
        netUtil.setCallBack_Error(new INetCallBack_Error() {
            @Override
            public void postExec(String exString) {

            }
        });
        netUtil.setCallBack(new INetCallBack() {// 异步回调获取数据
            @Override
            public void postExec(JsonModel _JsonModel) {
                // Result code 1000 is treated as success; any other code shows the server's error
                // text.
                if (_JsonModel.get_resultCode() == 1000) {
                    List<AskHistoryInfo> list = AskHistoryDataManager.getInstanct().loadList(_JsonModel.get_data());
                    // Example: page 1 with 10 rows replaces the list, then page 2 with 10 rows
                    // appends, giving 20, and bindData shows all 20. On page 1 the returned list
                    // itself becomes the backing list.
                    if (pageIndex > 1)
                        askHistoryInfos.addAll(list);
                    else
                        askHistoryInfos = list;
                    bindData();
                } else {
                    MessageShow("数据读取异常：" + _JsonModel.get_error());
                }
            }
        });
        netUtil.TransferData_Get(ctx, JSONDataUrl);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
}
