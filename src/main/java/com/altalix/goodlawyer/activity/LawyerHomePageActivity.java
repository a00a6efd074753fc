/*
 * Shows one lawyer's profile header and a paged list of that lawyer's consultations, with buttons
 * for text and phone consultation and a collect toggle in the title bar. The lawyer comes from one
 * of two places: the application's current active lawyer, or, when the intent asks to view a
 * lawyer, a command 37 fetch by id once the local service connects. Server replies arrive in
 * dealRemoteServerResponse, which turns the JSON into data objects and posts them to mHandler.
 * processUIHandlerMessage then updates the views, shares the lawyer through the application and
 * starts the list load. The list asks for pages of 20 by start and end position with command 5,
 * and a page shorter than 20 stops further loading until the next refresh.
 */
package com.altalix.goodlawyer.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.altalix.goodlawyer.GoodLawyerApplication;
import com.altalix.goodlawyer.R;
import com.altalix.goodlawyer.data.ConversationData;
import com.altalix.goodlawyer.data.DisputeCategory;
import com.altalix.goodlawyer.data.DisputeType;
import com.altalix.goodlawyer.data.LawyerInfo;
import com.altalix.goodlawyer.pub.ClientRequestData;
import com.altalix.goodlawyer.pub.ConversationTransferData;
import com.altalix.goodlawyer.pub.LawyerInfoTransferData;
import com.altalix.goodlawyer.pub.ServerResponseData;
import com.altalix.goodlawyer.service.ServiceConnectionHandler;
import com.altalix.goodlawyer.util.DateUtils;
import com.altalix.goodlawyer.util.LOG;
import com.altalix.goodlawyer.util.MoneyUtils;
import com.altalix.goodlawyer.util.Tools;
import com.altalix.goodlawyer.view.SyncImageView;
import com.altalix.goodlawyer.view.YiListView;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Acts as its own list's refresh and load-more listener, and both paths go through
 * requestConversationListByLawyer with the shared offset.
 */
public class LawyerHomePageActivity extends CommonActivity implements YiListView.OnLoadListener,
        YiListView.OnRefreshListener {

    /**
     * Handler message ids used within this activity: the first carries a parsed page of
     * conversations, the second a freshly built LawyerInfo.
     */
    private final static int                    MSG_UPDATE_CONVERSATION_LIST = 0x101;
    private final static int                    MSG_UPDATE_LAWYER_INFO      = 0x102;
    /**
     * Lawyer shown here. In view mode it is null until the command 37 reply is processed, and list
     * requests and header updates read it.
     */
    private LawyerInfo                          mLawyerInfo;
    /**
     * Id taken from the intent, used only by the command 37 request in view mode.
     */
    private String                              lawyerId;

    private YiListView                          mLawyerConsultList;
    private SyncImageView                       mIconImage;
    private TextView                            mLawyerNameTvTextView;
    private TextView                            mStrenth;
    private TextView                            mLawyerOffice;
    private TextView                            mEvaluteCount;
    private TextView                            mSolvedCount;
    private TextView                            phone_consultTextView;
    private TextView                            text_graph_consultTextView;
    private RatingBar                           mRatingBar;
    /**
     * Items shown by the adapter. A refresh replaces this reference with the new page, which is
     * why the adapter reads the field on every call instead of keeping its own list.
     */
    private ArrayList<ConversationData>         mConversationDatas           = new ArrayList<ConversationData>();
    private LaywerConversationAdapter           mAdapter                  = new LaywerConversationAdapter();
    /**
     * Start offset for the next page request. After each page it equals the number of items held,
     * e.g. 33 after pages of 20 and 13.
     */
    private int                                 currentItemPostition      = 0;
    private final int                           PAGE_SIZE                    = 20;
    /**
     * Cleared when a page shorter than PAGE_SIZE arrives and set again by onRefresh. It is passed
     * to the list when its header and footer are updated.
     */
    private boolean                             isHavingMoreData          = true;
    private LinearLayout                        mLawyerInfoLayout;
    /**
     * Decides what the service connection starts: the conversation list if true, the lawyer fetch
     * if false. It also lets onStart re-read the shared lawyer.
     */
    private boolean                             isLawyerInfoLoaded        = false;
    // 是否访问律师信息，否的话，默认访问当前选中的律师，是的话，访问intent 中指定的律师信息
    private boolean                             isViewLawyerInfo          = false;
    /**
     * Dispute type and category from the intent, passed on unchanged to SubmitQuestionActivity by
     * the text consult button.
     */
    private DisputeType                         mDisputeType;
    private DisputeCategory                     mDisputeCategory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View mContentView = mLayoutInflater.inflate(R.layout.activity_lawyer_home_page, null);
        addContentView(mContentView);
        Intent intent = getIntent();
        // View mode takes a lawyer id from the intent; otherwise the application's current active
        // lawyer is used directly.
        isViewLawyerInfo = intent.getBooleanExtra("view_lawyer", false);

        if (isViewLawyerInfo) {
            lawyerId = intent.getStringExtra("lawyerId");
            // When isInValidate rejects the id there is nothing to fetch, so the screen closes
            // before any view is set up.
            if (isInValidate(lawyerId)) {
                finish();
                return;
            }
        } else {
            mLawyerInfo = GoodLawyerApplication.getSingleInstance().getCurrentActiveLawyer();
            if (mLawyerInfo == null) {
                LOG.wActivity("mLawyerInfo is NULL!");
                finish();
                return;
            }
            // The lawyer is already known, so the service connection goes straight to the list.
            isLawyerInfoLoaded = true;
        }

        mDisputeCategory = intent.getParcelableExtra("dispute_category_info");
        mDisputeType = intent.getParcelableExtra("dispute_type_info");

        setUpTitle();
        // The default avatar is set here as well because in view mode setupViews runs only after
        // the lawyer arrives.
        mIconImage = (SyncImageView) mMainView.findViewById(R.id.img_avatar);
        mIconImage.setDefaultImageDrawable(getResources().getDrawable(R.drawable.default_avatar));
        LinearLayout mStarLayout = (LinearLayout) mMainView.findViewById(R.id.stars_layout);
        mStarLayout.setClickable(true);
        mStarLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getBaseContext(), EvaluationSpecificInformationActivity.class);
                startActivity(intent);
            }
        });
        mLawyerConsultList = (YiListView) mMainView.findViewById(R.id.lawyer_consult_list);
        mLawyerConsultList.setOnLoadListener(this);
        mLawyerConsultList.setOnRefreshListener(this);
        mLawyerConsultList.setAdapter(mAdapter);
        mLawyerConsultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // The click position is shifted down by one before lookup, and getItem returns
                // null for any index outside the list, so such clicks open nothing. A missing item
                // icon is filled from the lawyer's icon, and the item is handed over through the
                // application rather than the intent.
                ConversationData mData = (ConversationData) mAdapter.getItem(arg2 - 1);
                if (mData != null) {
                    if (mData.getmIconBitmap() == null) {
                        mData.setmIconBitmap(mLawyerInfo.getmIcon());
                    }
                    GoodLawyerApplication.getSingleInstance().setCurrentActiveConversation(mData);

                    Intent intent = new Intent();
                    intent.setClass(getBaseContext(), ConversationSpecificInformatonActivity.class);
                    intent.putExtra("personal", false);
                    startActivity(intent);
                }
            }

        });

        // In view mode the header waits for MSG_UPDATE_LAWYER_INFO, which calls setupViews.
        if (mLawyerInfo != null) {
            setupViews();
        }

        // Loading starts only once the local service connects; which request goes first depends on
        // isLawyerInfoLoaded.
        installLocalServiceSupport(new ServiceConnectionHandler() {

            @Override
            public void onServiceConnected(ComponentName className, IBinder service) {
                if (isLawyerInfoLoaded) {
                    // 开始加载律师咨询列表,获得该律师解决的列表
                    startLoadConversationList();
                } else {
                    startLoadLawyerInfo();
                }

            }

            @Override
            public void onServiceDisconnected(ComponentName arg0) {
            }
        });

        // Registers this activity for server responses by command id; 5, 8 and 37 are the ids that
        // dealRemoteServerResponse handles below.
        addOnResponseListener(5, this);
        addOnResponseListener(8, this);
        addOnResponseListener(502, this);
        addOnResponseListener(37, this);
    }

    /**
     * Binds the header, avatar, rating, counts and both consult buttons to mLawyerInfo, which must
     * be non-null here. It runs from onCreate when the lawyer is already known, and again after a
     * command 37 reply.
     */
    private void setupViews() {
        // 律师信息布局
        mLawyerInfoLayout = (LinearLayout) mMainView.findViewById(R.id.lawyer_layout);
        mLawyerInfoLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startLawyerSpecificInfoActivity();
            }
        });

        mIconImage = (SyncImageView) mMainView.findViewById(R.id.img_avatar);
        mIconImage.setmBadDrawable(getResources().getDrawable(R.drawable.default_avatar));
        // A bitmap already held is shown at once; otherwise the default stays until a loaded icon
        // arrives through handler message 6.
        if (mLawyerInfo.getmIcon() != null) {
            mIconImage.setImageBitmap(mLawyerInfo.getmIcon());
        } else {
            mIconImage
                    .setDefaultImageDrawable(getResources().getDrawable(R.drawable.default_avatar));
        }

        mLawyerNameTvTextView = (TextView) mMainView.findViewById(R.id.lawyer_name);
        mRatingBar = (RatingBar) mMainView.findViewById(R.id.star_rating_bar);
        mRatingBar.setRating(mLawyerInfo.getmRating());

        mLawyerOffice = (TextView) mMainView.findViewById(R.id.lawyer_office);

        mStrenth = (TextView) mMainView.findViewById(R.id.strenth);

        mSolvedCount = (TextView) mMainView.findViewById(R.id.solved_count);
        mEvaluteCount = (TextView) mMainView.findViewById(R.id.evaluted_count);

        // 更新控件显示
        mLawyerNameTvTextView.setText(mLawyerInfo.getmLawyerName());
        mRatingBar.setRating(mLawyerInfo.getmRating());
        mLawyerOffice.setText(mLawyerInfo.getmLawyerOffice());
        mStrenth.setText(mLawyerInfo.getmStrenth());
        mSolvedCount.setText(mLawyerInfo.getmSolvedCount() + "");
        mEvaluteCount.setText(mLawyerInfo.getmEvalutedCount() + "");
        // Tapping the evaluation count opens the same evaluation screen as the star area set up in
        // onCreate.
        mEvaluteCount.setClickable(true);
        mEvaluteCount.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getBaseContext(), EvaluationSpecificInformationActivity.class);
                startActivity(intent);
            }
        });

        // 图文咨询
        text_graph_consultTextView = (TextView) mMainView.findViewById(R.id.bottom_btn_left);
        // Both prices are formatted with MoneyUtils and followed by the currency string. The phone
        // label passes the bracketed price into the consult_to_someone format string instead of
        // appending it.
        float textPrice = mLawyerInfo.getmTextConsultPrice();
        float phonePrice = mLawyerInfo.getmPhoneConsultPrice();
        text_graph_consultTextView.setText(getString(R.string.text_graph_consult) + "("
                + MoneyUtils.getMoneyString(textPrice) + getString(R.string.yuan) + ")");

        // 电话咨询
        phone_consultTextView = (TextView) mMainView.findViewById(R.id.bottom_btn_right);
        phone_consultTextView.setText(getString(
                R.string.consult_to_someone,
                "(" + MoneyUtils.getMoneyString(phonePrice) + getString(R.string.yuan) + ")"));

        text_graph_consultTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent();
                mIntent.putExtra("dispute_type_info", mDisputeType);
                mIntent.putExtra("dispute_category_info", mDisputeCategory);
                mIntent.setClass(getBaseContext(), SubmitQuestionActivity.class);
                startActivity(mIntent);
            }
        });

        phone_consultTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getBaseContext(), PhoneConsultAppointActivity.class);
                startActivity(intent);
            }
        });

    }

    /**
     * Fetches the lawyer by id with command 37 in view mode. The reply is parsed under command 37
     * in dealRemoteServerResponse and applied through MSG_UPDATE_LAWYER_INFO.
     */
    private void startLoadLawyerInfo() {
        // 访问服务器
        ClientRequestData clientRequestData = new ClientRequestData();
        clientRequestData.setCmdid(37);
        clientRequestData.addParam("lawyer_id", lawyerId);
        clientRequestData.setUserId(this.getmUserUUID());
        requestServerData(clientRequestData, false, false);
    }

    /**
     * Requests a page at the current offset, then has the list begin a refresh. It is called once
     * the lawyer is known, either on service connection or after the lawyer reply.
     */
    private void startLoadConversationList() {
        requestConversationListByLawyer(mLawyerInfo.getUuid());
        mLawyerConsultList.prepareForRefresh();
        mLawyerConsultList.onRefresh();
    }

    @Override
    protected void onStart() {
        // Reads the shared lawyer again on every start once this screen's lawyer is loaded, so the
        // collect icon shows changes made on other screens. In view mode it is not the shared one
        // until command 37 answers.
        if (isLawyerInfoLoaded) {
            mLawyerInfo = GoodLawyerApplication.getSingleInstance().getCurrentActiveLawyer();
        }
        setUpTitle();
        super.onStart();
    }

    @Override
    protected void onResume() {
        // Refreshes the list on each resume when a service is present; before that, the service
        // connection callback does the first load instead.
        if (getService() != null) {
            mLawyerConsultList.prepareForRefresh();
            mLawyerConsultList.onRefresh();
        }
        super.onResume();
    }

    /** 依据律师的UUID 加载 咨询列表 */
    protected void requestConversationListByLawyer(String id) {
        ClientRequestData clientRequestData = new ClientRequestData();
        clientRequestData.setCmdid(5);
        clientRequestData.addParam("lawyer_id", id);
        clientRequestData.addParam("start_pos", currentItemPostition + "");
        clientRequestData.addParam("end_pos", currentItemPostition + PAGE_SIZE + "");
        requestServerData(clientRequestData, false, false);
    }

    /** 进入律师个人信息界面 */
    protected void startLawyerSpecificInfoActivity() {
        Intent mIntent = new Intent();
        mIntent.setClass(getBaseContext(), LawyerSpecificInfoActivity.class);
        startActivity(mIntent);
    }

    /**
     * Sets the title, the back image and the collect image, then the title state. The last
     * argument of setTopViewStatus carries the collect state, which shows as not collected while
     * no lawyer is held. This runs from onCreate and on each onStart, so the icon follows shared
     * changes.
     */
    private void setUpTitle() {
        setTopTitle(getString(R.string.lawyer_home_page));
        setTopLeftImageView(getResources().getDrawable(R.drawable.back));
        setTopRightImageView(getResources().getDrawable(R.drawable.collect_btn));
        setTopViewStatus(
                2,
                true,
                0,
                false,
                mLawyerInfo == null ? false
                        : mLawyerInfo.isCollectedByUser());
    }

    /**
     * After a login started from the collect button succeeds, the collect action goes ahead.
     */
    @Override
    protected void dealLoginSuccess() {
        collectThisLawyer();
    }

    @Override
    public void onRightImageClick(View v) {
        // Collecting needs a logged-in user; otherwise login is started for a result, and
        // dealLoginSuccess completes the action.
        if (GoodLawyerApplication.getSingleInstance().isLogin()) {
            // 登录情况下,收藏该律师信息，否则，先登录
            collectThisLawyer();
        } else {
            Intent intent = new Intent();
            intent.setClass(getBaseContext(), LoginActivity.class);
            startActivityForResult(intent, 0);
        }
    }

    private void collectThisLawyer() {
        // Nothing to collect until the lawyer is loaded.
        if (mLawyerInfo == null) {
            return;
        }
        // The flag is flipped locally first, then the lawyer is shared through the application and
        // the icon updated. Only then is command 8 sent with the new state as "true" or "false".
        // Its reply is only logged, so the screen keeps the new state whatever the server answers.
        boolean currentStatus = mLawyerInfo.isCollectedByUser();
        mLawyerInfo.setCollectedByUser(!currentStatus);
        GoodLawyerApplication.getSingleInstance().setCurrentActiveLawyer(mLawyerInfo);
        // 更新图标
        setTopViewStatus(
                2,
                true,
                0,
                false,
                mLawyerInfo.isCollectedByUser());
        // TODO 有问题是？ 一旦操作失败无法恢复
        ClientRequestData clientRequestData = new ClientRequestData();
        clientRequestData.setCmdid(8);
        clientRequestData.setUserId(this.getmUserUUID());
        clientRequestData.addParam("boolean", mLawyerInfo.isCollectedByUser() + "");
        clientRequestData.addParam("lawyer_id", mLawyerInfo.getUuid());
        requestServerData(clientRequestData, false, false);
    }

    @Override
    protected void processUIHandlerMessage(Message msg) {
        // Runs the UI side of the work: loaded icons, conversation pages and the fetched lawyer.
        // The base class still receives every message at the end.
        switch (msg.what) {
            case 6:
                // Message 6 carries the resource key under "url" and the Bitmap in obj. The key is
                // matched against every conversation's icon key and against the lawyer's, so one
                // image can fill several rows and the header.
                String content = msg.getData().getString("url");
                if (content != null) {
                    for (ConversationData mData : mConversationDatas) {
                        if (content.equals(mData.getmIconIndictor())) {
                            mData.setmIconBitmap((Bitmap) msg.obj);
                        }
                    }
                    if (content.equals(mLawyerInfo.getmIconIndicator())) {
                        mLawyerInfo.setmIcon((Bitmap) msg.obj);
                        mIconImage.setImageBitmap(mLawyerInfo.getmIcon());
                    }

                }
                break;
            case MSG_UPDATE_CONVERSATION_LIST:
                ArrayList<ConversationData> mList = (ArrayList<ConversationData>) msg.obj;
                // A page shorter than PAGE_SIZE means the end: with pages of 20 then 13, the
                // second page sets isHavingMoreData to false.
                if (mList.size() < PAGE_SIZE) {
                    isHavingMoreData = false;
                }
                // Mode 2 appends the page and closes the load footer; mode 1 replaces the whole
                // list and closes the refresh header. In both cases the offset becomes the item
                // count.
                if (mLawyerConsultList.getmLoadDataMode() == 2) {
                    mConversationDatas.addAll(mList);
                    currentItemPostition = mConversationDatas.size();
                    mAdapter.notifyDataSetChanged();
                    mLawyerConsultList.onLoadComplete();
                } else if (mLawyerConsultList.getmLoadDataMode() == 1) {
                    mConversationDatas = mList;
                    currentItemPostition = mConversationDatas.size();
                    mAdapter.notifyDataSetChanged();
                    mLawyerConsultList.onRefreshComplete();
                }
                // These steps also run for any other mode, so the offset and adapter always follow
                // the held list before the header and footer are updated.
                currentItemPostition = mConversationDatas.size();
                mAdapter.notifyDataSetChanged();
                mLawyerConsultList.updateHeaderAndFooter(isHavingMoreData);
                break;
            case MSG_UPDATE_LAWYER_INFO:
                // The fetched lawyer becomes both this screen's and the application's current
                // lawyer, so later onStart calls read the same object.
                mLawyerInfo = (LawyerInfo) msg.obj;
                GoodLawyerApplication.getSingleInstance().setCurrentActiveLawyer(mLawyerInfo);
                setupViews();
                // Set after setupViews so that onStart and any later service connection treat the
                // lawyer as loaded.
                isLawyerInfoLoaded = true;
                setTopViewStatus(
                        2,
                        true,
                        0,
                        false,
                        mLawyerInfo == null ? false
                                : mLawyerInfo.isCollectedByUser());
                // With no icon bitmap yet, the avatar is put into its loading state and the icon
                // is requested; the image arrives as message 6.
                if (mLawyerInfo.getmIcon() == null) {
                    mIconImage.readyToSyncLoad();
                    sendLoadResourceRequest(mLawyerInfo.getmIconIndicator());
                }
                // 开始加载该律师的咨询列表
                startLoadConversationList();
                break;
        }
        super.processUIHandlerMessage(msg);
    }

    @Override
    protected void dealRemoteServerError(int errorCode) {
        super.dealRemoteServerError(errorCode);
    }

    @Override
    protected void dealRemoteServerResponse(ServerResponseData serverResponseData) {
        // Super runs first. Each command id below then parses its own JSON and hands the results
        // on through mHandler.
        super.dealRemoteServerResponse(serverResponseData);
        if (serverResponseData.getCmdId() == 5) {

            String results = serverResponseData.getReturnJsonContent();

            // The reply is a JSON array of conversation records, read through a TypeToken so that
            // Gson builds the generic list.
            ArrayList<ConversationTransferData> mTransferDatas = Tools.getDefaultGson().fromJson(
                    results, new TypeToken<ArrayList<ConversationTransferData>>() {
                    }.getType());
            ArrayList<ConversationData> mConversations = new ArrayList<ConversationData>();
            ConversationData mData;
            for (ConversationTransferData mTransferData : mTransferDatas) {
                mData = new ConversationData(mTransferData.getUuid(),
                        mTransferData.getmQuestion(),
                        mTransferData.getmAnswer(),
                        mTransferData.getmLawyerOffice(),
                        mTransferData.getmActiveTime(),
                        mTransferData.getmLawyerName(),
                        "",
                        mTransferData.getmCollectedCount(),
                        mTransferData.getmEvaluteLevel(),
                        mTransferData.getmPrice(),
                        mTransferData.getmTypeName(),
                        mTransferData.getmEndTime(),
                        mTransferData.getmCurrentState(),
                        mTransferData.ismIsGreenWay(),
                        mTransferData.isCollectedByUser(),
                        mTransferData.getmLawyerId());

                // Rows with an icon key ask for the image now; message 6 attaches it later,
                // matched on this key.
                String icon_id = mTransferData.getmIconContent();
                if (icon_id != null) {
                    mData.setmIconIndictor(icon_id);
                    sendLoadResourceRequest(icon_id);
                }
                mConversations.add(mData);
            }

            // The whole page is posted in one message, so the list changes in a single step.
            Message msg = mHandler.obtainMessage(MSG_UPDATE_CONVERSATION_LIST);
            msg.obj = mConversations;
            mHandler.sendMessage(msg);

        } else if (serverResponseData.getCmdId() == 8) {
            // The collect reply is only logged; the local state set in collectThisLawyer stays as
            // it is.
            if (serverResponseData.isSuccess()) {
                LOG.iActivity("collect lawyer success! + userID" + getmUserUUID() + ",lawyerId:"
                        + mLawyerInfo.getUuid());
            } else {
                LOG.eActivity("ERROR . COLLECT USER FAILED!");
            }
        } else if (serverResponseData.getCmdId() == 37) {
            String results = serverResponseData.getReturnJsonContent();
            LawyerInfoTransferData mData = Tools.getDefaultGson().fromJson(results,
                    LawyerInfoTransferData.class);
            // A null parse posts nothing, so in view mode the header stays empty and the
            // conversation list is not requested from here.
            if (mData != null) {
                // 将律师信息放到主线程显示
                LawyerInfo mLawyerInfo = new LawyerInfo(
                        mData.getUuid(),
                        mData.getmLawyerName(),
                        mData.getmStrenth(),
                        mData.getmLawyerOffice(),
                        mData.getmSolvedCount(),
                        mData.getmEvalutedCount(),
                        mData.getmRating(),
                        mData.getmTextConsultPrice(),
                        mData.getmPhoneConsultPrice(),
                        mData.isCollectedByUser(),
                        mData.getIcon_content());
                Message msg = mHandler.obtainMessage(MSG_UPDATE_LAWYER_INFO, mLawyerInfo);
                msg.sendToTarget();
            }
        }
    }

    /**
     * Reads mConversationDatas directly on every call, so a replaced list shows after
     * notifyDataSetChanged.
     */
    class LaywerConversationAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null or empty list counts as zero rows.
            int count = 0;
            if (mConversationDatas == null || mConversationDatas.size() == 0) {

            } else {
                count = mConversationDatas.size();
            }
            return count;
        }

        @Override
        public Object getItem(int arg0) {
            Object mObject = null;
            // Returns null for an empty list or for an index outside 0..size-1, e.g. -1 or size.
            // The item click handler relies on that null.
            if (mConversationDatas == null || mConversationDatas.size() == 0) {

            } else if (arg0 <= mConversationDatas.size() - 1 && arg0 >= 0) {
                LOG.iActivity("ERROR!!!!! arg0" + arg0);
                mObject = mConversationDatas.get(arg0);
            }
            return mObject;
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(int pos, View convertView, ViewGroup parent) {
            ConversationData mData;
            View mConvertView = null;
            // The list reaches this only when the count is above zero. A recycled row is reused,
            // and a new one is inflated only when none is given.
            if (mConversationDatas == null || mConversationDatas.size() == 0) {

            } else {
                mData = mConversationDatas.get(pos);
                mConvertView = convertView;
                if (mConvertView == null) {
                    mConvertView = mLayoutInflater.inflate(
                            R.layout.list_item_consults_of_lawyer, null);
                }
                TextView tv_question = (TextView) mConvertView.findViewById(R.id.question_tv);
                TextView tv_answer = (TextView) mConvertView.findViewById(R.id.answer_tv);
                TextView tv_date_time = (TextView) mConvertView.findViewById(R.id.date_time_tv);
                RatingBar ratingBar = (RatingBar) mConvertView.findViewById(R.id.star_rating_bar);

                String questionString = String.format(
                        getString(R.string.question_format),
                        mData.getmQuestion());
                tv_question.setText(questionString);
                // The answer line is hidden when there is no answer, so a recycled row never keeps
                // an earlier answer.
                if (mData.getmAnswer() != null) {
                    String answerString = String.format(
                            getString(R.string.answer_format),
                            mData.getmAnswer());
                    tv_answer.setText(answerString);
                    tv_answer.setVisibility(View.VISIBLE);
                } else {
                    tv_answer.setVisibility(View.GONE);
                }// 是否有回复内容

                // The conversation's active time is put into a Calendar, which DateUtils turns
                // into the displayed text.
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(mData.getmActiveTime());
                String timeString = DateUtils.getInstance(getBaseContext())
                        .getIntellegentDateString(calendar);
                tv_date_time.setText(timeString);

                ratingBar.setRating(mData.getmEvaluteLevel());
            }
            return mConvertView;
        }
    }

    @Override
    public void onRefresh() {
        // A refresh starts again from the top and allows further pages until a short page arrives.
        // Before the lawyer is loaded there is no list to ask for; loading it starts one.
        if (mLawyerInfo == null) {
            return;
        }
        currentItemPostition = 0;
        isHavingMoreData = true;
        this.requestConversationListByLawyer(mLawyerInfo.getUuid());
    }

    @Override
    public void onLoad() {
        // Load-more keeps the current offset, so it asks for the page after the items already
        // held; nothing is requested before the lawyer is known.
        if (mLawyerInfo == null) {
            return;
        }
        this.requestConversationListByLawyer(mLawyerInfo.getUuid());
    }

}
