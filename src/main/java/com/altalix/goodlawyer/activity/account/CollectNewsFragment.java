/*
 * Shows a paged list of the user's favourited items of one kind; the request and the response both
 * carry that kind as the string in type. onResume calls sendInitMessage, which calls loadData to
 * send a favourites query from the current offset. loadFinished then parses the JSON reply, turns
 * each entry into an OpinionPointModel, and either replaces the list (refresh) or appends to it
 * (load more), depending on isLoadMore. The offset start is shared by these steps: successful
 * replies advance it, and onPause and onRefresh reset it to zero. Subclasses choose another kind
 * by setting type and opinionType in their constructor.
 */
package com.altalix.goodlawyer.activity.account;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.altalix.goodlawyer.R;
import com.altalix.goodlawyer.activity.BaseFragment;
import com.altalix.goodlawyer.activity.account.adapter.CollectOpinionListAdapter;
import com.altalix.goodlawyer.activity.model.OpinionPointModel;
import com.altalix.goodlawyer.common.util.ToastUtil;
import com.altalix.goodlawyer.msghander.MsgSenderUtil;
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

public class CollectNewsFragment extends BaseFragment implements XListView.IXListViewListener {

    private View layoutView;
    private XListView mListView;
    private CollectOpinionListAdapter mAdapter;
    private Handler mHandler;

    /**
     * Changed only by clearData and showOrders, each of which calls notifyDataSetChanged right
     * after the change.
     */
    private List<OpinionPointModel> mData = new ArrayList<OpinionPointModel>();
    /**
     * Handed to the adapter in initView; CollectOpinionFragment sets it to 0 before initView runs.
     */
    protected Integer opinionType = 1;
    /**
     * Offset of the next page: for example 0 at first, 10 after a full first page, then 14 if the
     * second page brings 4 entries.
     */
    private int start = 0;
    private int count = 10;
    /**
     * Read by loadFinished: true appends the reply to the list, while false clears the list first.
     */
    private boolean isLoadMore = false;

    /**
     * Sent as the request's type and compared with the reply's type, so replies for other kinds
     * are ignored.
     */
    protected String type = "3";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        layoutView = inflater.inflate(R.layout.account_collect_fragment, container, false);
        initView(layoutView);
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
        // Resetting here makes the next onResume reload from the first page; sendInitMessage also
        // clears isLoadMore, so that reply replaces the list instead of appending to it.
        start = 0;
    }

    /**
     * 消息初期化
     */
    protected void sendInitMessage() {
        isLoadMore = false;
        // Shows the current time as HH:mm, e.g. 14:05, as the list's last refresh time.
        mListView.setRefreshTime(new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date()));
        loadData(start, count);
    }

    /**
     * 网络请求
     */
    public void loadData(int start, int count) {
        // Paired with the unregisterEvent call in loadFinished, which runs once a reply carrying
        // this fragment's type arrives.
        registerEvent();
        AccountFavoritesSelectRequest requestMsg = new AccountFavoritesSelectRequest();
        requestMsg.setUserId(userInfo.getString("userId", ""));
        requestMsg.setUserType("0");
        requestMsg.setType(type);
        requestMsg.setStart(start);
        requestMsg.setCount(count);
        MsgSenderUtil msgSenderUtil = new MsgSenderUtil();
        msgSenderUtil.sendDoGet("https://server.example/GoServer/account/favoritesSelect/", requestMsg);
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
        // opinionType is read here, so a subclass must set it in its constructor, before
        // onCreateView runs.
        mAdapter = new CollectOpinionListAdapter(getActivity(), mData, opinionType, imageLoader);
        mListView.setAdapter(mAdapter);
        // Runs the delayed refresh and load-more tasks posted by onRefresh and onLoadMore.
        mHandler = new Handler();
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
    private void showOrders(List<OpinionPointModel> data) {
        mData.addAll(data);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void loadFinished(String mApi, String mResult) {
        AccountFavoritesSelectResponse responseMsg = (AccountFavoritesSelectResponse) JsonUtils.fromJson(mResult,
                AccountFavoritesSelectResponse.class);
        // When the reply's type differs, the offset, the list and the event registration are all
        // left untouched.
        if (type.equals(responseMsg.getType())) {
            dismissLoading();
            unregisterEvent();
            msg = responseMsg.getMsg();
            String code = responseMsg.getReturnCode();
            // Return code "0" means success; any other code shows the server message in a toast
            // and only stops the refresh or load-more indicator.
            if ("0".equals(code)) {
                List<OpinionPointModel> modelList = new ArrayList<OpinionPointModel>();
                AccountFavoritesSelectResponse.Favorites fav;
                OpinionPointModel model;
                List<AccountFavoritesSelectResponse.Favorites> list = responseMsg.getList();
                for (int i = 0; i < list.size(); i++) {
                    fav = list.get(i);
                    model = new OpinionPointModel();
                    model.setViewpointUuid(fav.getUuid());
                    model.setTitle(fav.getTitle());
                    model.setPicTiny(fav.getPicTiny());
                    model.setDescription(fav.getDescription());
                    model.setPubTime(fav.getPubTime());
                    modelList.add(model);
                }
                // Advanced by the number of entries actually returned, not by count, so a short
                // page moves the offset by less than 10 and an empty one not at all.
                start = start + list.size();
                if (isLoadMore) {
                    showOrders(modelList);
                    mListView.stopLoadMore();
                } else {
                    mListView.stopRefresh();
                    clearData();
                    showOrders(modelList);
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
        // Waits 2000 ms before reloading; start is reset to 0 so that the first page is requested
        // again.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                start = 0;
                loadData(start, count);
                isLoadMore = false;
                onLoad();
            }
        }, 2000);
    }

    @Override
    public void onLoadMore() {
        // Waits 2000 ms, then asks for the page that begins at the current offset.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadData(start, count);
                isLoadMore = true;
                onLoad();
            }
        }, 2000);
    }

    private void onLoad() {
        mListView.setRefreshTime(new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date()));
    }

    public void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            // Drops pending delayed refresh or load-more tasks so that they do not run after the
            // fragment is destroyed.
            mHandler.removeCallbacksAndMessages(null);
        }
        // 清空已显示图片记录
        UniversalimageloaderCommon.AnimateFirstDisplayListener.displayedImages.clear();
    }
}
