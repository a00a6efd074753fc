/*
 * Shows a paged list of the user's favourited lawyers and opens a lawyer's detail screen when a
 * row is tapped. onResume calls sendInitMessage, which calls loadData to query favourites of type
 * "0" from the current offset. loadFinished parses the JSON reply, keeps it only if its type is
 * "0", maps each entry to a LawyerDetailResponse, and appends or replaces rows according to
 * isLoadMore. The offset start grows with each successful reply and is reset to zero by onPause
 * and onRefresh. Pull-to-refresh and load-more post their work to a Handler without delay.
 */
package com.altalix.goodlawyer.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.altalix.goodlawyer.R;
import com.altalix.goodlawyer.activity.BaseFragment;
import com.altalix.goodlawyer.activity.account.adapter.CollectlawyerListAdapter;
import com.altalix.goodlawyer.activity.lawyer.LawyerDetailActivity;
import com.altalix.goodlawyer.common.util.ToastUtil;
import com.altalix.goodlawyer.msghander.MsgSenderUtil;
import com.altalix.goodlawyer.msghander.message.LawyerDetailResponse;
import com.altalix.goodlawyer.msghander.message.account.AccountFavoritesSelectRequest;
import com.altalix.goodlawyer.msghander.message.account.AccountFavoritesSelectResponse;
import com.altalix.goodlawyer.pub.JsonUtils;
import com.altalix.goodlawyer.pub.UniversalimageloaderCommon;
import com.altalix.goodlawyer.pub.XListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CollectlawyerFragment extends BaseFragment implements XListView.IXListViewListener {

    /**
     * Favourites kind for lawyers: sent in every request, checked against every reply, and passed
     * to the adapter.
     */
    private static final String TYPE = "0";

    private View layoutView;
    private XListView mListView;
    private CollectlawyerListAdapter mAdapter;

    /**
     * Changed only by clearData and showOrders, each of which then calls notifyDataSetChanged.
     */
    private List<LawyerDetailResponse> mData = new ArrayList<LawyerDetailResponse>();
    /**
     * Offset of the next page: after a full first page of 10 it is 10, and a second page of 3
     * makes it 13.
     */
    private int start = 0;
    private int count = 10;
    /**
     * true makes loadFinished append the reply to the rows; false makes it clear them first.
     */
    private boolean isLoadMore = false;
    private Handler mHandler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        layoutView = inflater.inflate(R.layout.account_collect_fragment, container, false);
        initView(layoutView);
        mHandler = new Handler();
        return layoutView;
    }

    @Override
    public void onResume() {
        super.onResume();
        sendInitMessage();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Resetting here means the next onResume asks for the first page; because sendInitMessage
        // sets isLoadMore to false, that reply replaces the rows.
        start = 0;
    }

    /**
     * 消息初期化
     */
    protected void sendInitMessage() {
        isLoadMore = false;
        // Records the current time, formatted as HH:mm (e.g. 09:30), as the last refresh time.
        mListView.setRefreshTime(new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date()));
        loadData(start, count);
    }

    /**
     * 网络请求
     */
    public void loadData(int start, int count) {
        // Paired with the unregisterEvent call in loadFinished, which runs once a reply of type
        // "0" comes back.
        registerEvent();
        AccountFavoritesSelectRequest requestMsg = new AccountFavoritesSelectRequest();
        requestMsg.setUserId(userInfo.getString("userId", ""));
        requestMsg.setUserType("0");
        requestMsg.setType(TYPE);
        requestMsg.setStart(start);
        requestMsg.setCount(count);
        MsgSenderUtil msgSenderUtil = new MsgSenderUtil();
        msgSenderUtil.sendDoGet("https://server.example/GoServer/account/favoritesSelect/", requestMsg);
    }

    /**
     * 清空数据
     */
    private void clearData() {
        mData.clear();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 画面设定
     */
    private void showOrders(List<LawyerDetailResponse> data) {
        mData.addAll(data);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 画面设定
     */
    private void initView(View view) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        mListView = (XListView) view.findViewById(R.id.account_collect_list);
        // 设置PauseOnScrollListener
        mListView.setOnScrollListener(new PauseOnScrollListener(imageLoader, true, true));
        mListView.setPullLoadEnable(true);
        mListView.setXListViewListener(this);
        // Takes the extras from the clicked row's views (lawFirm from the row's data). The adapter must
        // therefore fill all five views, including the id and photo ones. Nothing starts when the
        // id view is absent.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextView lawyerUuid = (TextView) view.findViewById(R.id.account_collect_lawyer_userid);
                TextView lawyerName = (TextView) view.findViewById(R.id.account_collect_lawyer_name);
                TextView welCome = (TextView) view.findViewById(R.id.account_collect_lawyer_welcome);
                TextView goodAt = (TextView) view.findViewById(R.id.account_collect_lawyer_goodat);
                TextView headPhotoPic = (TextView) view.findViewById(R.id.account_collect_lawyer_headphoto_pic);
                if (lawyerUuid != null && lawyerUuid.getText() != null) {
                    Intent intent = new Intent(getActivity(), LawyerDetailActivity.class);
                    intent.putExtra("lawyerUuid", lawyerUuid.getText().toString());
                    intent.putExtra("lawyerName", lawyerName.getText().toString());
                    intent.putExtra("welCome", welCome.getText().toString());
                    intent.putExtra("goodAt", goodAt.getText().toString());
                    intent.putExtra("headphoto", headPhotoPic.getText().toString());
                    // The row's item is cast to LawyerDetailResponse, so every item the adapter
                    // returns must be of that type.
                    intent.putExtra("lawFirm", ((LawyerDetailResponse) parent.getItemAtPosition(position)).getLawFirm());
                    startActivity(intent);
                }
            }
        });

        // The adapter receives the same row list and the constant TYPE.
        mAdapter = new CollectlawyerListAdapter(getActivity(), mData, TYPE, imageLoader);
        mListView.setAdapter(mAdapter);
        mHandler = new Handler();
    }

    @Override
    protected void loadFinished(String type, String mResult) {
        AccountFavoritesSelectResponse responseMsg = (AccountFavoritesSelectResponse) JsonUtils.fromJson(mResult,
                AccountFavoritesSelectResponse.class);
        // Replies of any other type leave the offset, the rows and the event registration
        // untouched.
        if (TYPE.equals(responseMsg.getType())) {
            dismissLoading();
            unregisterEvent();
            msg = responseMsg.getMsg();
            String code = responseMsg.getReturnCode();
            // "0" means success; any other return code shows the server message in a toast and
            // only stops whichever indicator is running.
            if ("0".equals(code)) {
                List<AccountFavoritesSelectResponse.Favorites> list = responseMsg.getList();
                List<LawyerDetailResponse> modelItemList = new ArrayList<LawyerDetailResponse>();
                LawyerDetailResponse model;
                // Each favourite becomes a row model that copies selfPath, uuid, name, welCome,
                // goodAt and lawFirm; other reply fields are not copied.
                for (AccountFavoritesSelectResponse.Favorites fav : list) {
                    model = new LawyerDetailResponse();
                    model.setSelfPath(fav.getSelfPath());
                    model.setLawyerUuid(fav.getUuid());
                    model.setLawyerName(fav.getName());
                    model.setWelCome(fav.getWelCome());
                    model.setGoodAt(fav.getGoodAt());
                    model.setLawFirm(fav.getLawFirm());
                    modelItemList.add(model);
                }
                // Grows by the entries actually returned, so an empty page leaves the offset
                // unchanged and a later load-more asks for the same offset again.
                start = start + list.size();
                if (isLoadMore) {
                    showOrders(modelItemList);
                    mListView.stopLoadMore();
                } else {
                    mListView.stopRefresh();
                    clearData();
                    showOrders(modelItemList);
                }
            } else {
                ToastUtil.showShort(getActivity(), msg);
                if (isLoadMore) {
                    mListView.stopLoadMore();
                } else {
                    mListView.stopRefresh();
                }
            }
        }
    }

    @Override
    public void onRefresh() {
        // Posted without delay; start is set to 0 so that the first page is requested again.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                start = 0;
                loadData(start, count);
                isLoadMore = false;
                onLoad();
            }
        });
    }

    @Override
    public void onLoadMore() {
        // Posted without delay; requests the page that begins at the current offset.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                loadData(start, count);
                isLoadMore = true;
                onLoad();
            }
        });
    }

    private void onLoad() {
        // Sets the same HH:mm time stamp as sendInitMessage each time a refresh or load-more
        // request is sent.
        mListView.setRefreshTime(new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date()));
    }

    public void onDestroy() {
        super.onDestroy();
        // 清空已显示图片记录
        UniversalimageloaderCommon.AnimateFirstDisplayListener.displayedImages.clear();
    }
}
