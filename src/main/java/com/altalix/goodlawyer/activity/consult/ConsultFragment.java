package com.altalix.goodlawyer.activity.consult;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altalix.goodlawyer.R;
import com.altalix.goodlawyer.activity.BaseFragment;
import com.altalix.goodlawyer.activity.account.LoginActivity;
import com.altalix.goodlawyer.activity.eCommerce.ECommerceMyServiceActivity;
import com.altalix.goodlawyer.common.event.EventBusUtil;
import com.altalix.goodlawyer.common.util.ToastUtil;
import com.altalix.goodlawyer.dao.QuestionDao;
import com.altalix.goodlawyer.msghander.MsgSenderUtil;
import com.altalix.goodlawyer.msghander.message.account.AccountPersonalInfoRequest;
import com.altalix.goodlawyer.msghander.message.account.AccountPersonalInfoResponse;
import com.altalix.goodlawyer.msghander.message.consult.AdvisoryCreateQuestionRequest;
import com.altalix.goodlawyer.msghander.message.consult.AdvisoryCreateQuestionResponse;
import com.altalix.goodlawyer.pub.BadgeView;
import com.altalix.goodlawyer.pub.JsonUtils;
import com.altalix.goodlawyer.pub.ShareTool;
import com.altalix.goodlawyer.service.message.QuestionPhoneMsg;
import com.altalix.goodlawyer.service.message.QuestionTextMsg;

/**
 * 消息 主界面
 *
 */
public class ConsultFragment extends BaseFragment {

    // 反馈提问
    private Button btn_question;
    // 服务管理
    private LinearLayout btn_service;

    //历史消息（有信封）
    private LinearLayout btn_history;
    //推荐律师
    private LinearLayout btn_recommend;

    private ImageView historyImg;

    //标题
    private TextView mTvTitle;

    //消息提示
    private BadgeView badgeText;

    private static final String SUCCESS_CODE = "0";

    //未登录按钮标识
    private static final int BTN_QUESTION_NOTLOGIN = 1;
    private static final int BTN_SERVICE_NOTLOGIN = 2;
    private static final int BTN_HISTORY_NOTLOGIN = 3;
    private static final int BTN_RECOMMEND_NOTLOGIN = 4;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.consult_fragment, container, false);
        initView(view);

        // This must run after initView, because historyImg is only assigned there.
        badgeText = new BadgeView(getActivity(),historyImg);
        badgeText.setHeight(15);
        badgeText.setWidth(15);

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After a successful login, the original click is replayed. Cancelled or failed logins do
        // nothing.
        switch (requestCode) {
            case BTN_QUESTION_NOTLOGIN:
                if (Activity.RESULT_OK == resultCode) {
                    btn_question.performClick();
                }
                break;
            case BTN_SERVICE_NOTLOGIN:
                if (Activity.RESULT_OK == resultCode) {
                    btn_service.performClick();
                }
                break;
            case BTN_HISTORY_NOTLOGIN:
                if (Activity.RESULT_OK == resultCode) {
                    btn_history.performClick();
                }
                break;
            case BTN_RECOMMEND_NOTLOGIN:
                if (Activity.RESULT_OK == resultCode) {
                    btn_recommend.performClick();
                }
                break;

            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 初始化
     */
    private void initView(View pView) {

        mTvTitle = (TextView)pView.findViewById(R.id.header_include_tv_title);
        mTvTitle.setText(getString(R.string.app_name));
        btn_question = (Button) pView.findViewById(R.id.consult_fragment_ask_question);
        btn_question.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (userInfo.getBoolean("isLogin",false)) {
                    // The button is disabled so repeated taps do not start parallel checks.
                    // ServiceInfoRequestTask re-enables it on every outcome.
                    btn_question.setClickable(false);
                    //获取服务计划信息
                    ServiceInfoRequestTask requestTask = new ServiceInfoRequestTask();
                    requestTask.execute();
                } else {
                    startActivityForResult(new Intent(getActivity(), LoginActivity.class),BTN_QUESTION_NOTLOGIN);
                }
            }
        });
        btn_service = (LinearLayout) pView.findViewById(R.id.consult_fragment_service);
        btn_service.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if(userInfo.getBoolean("isLogin",false)){
                    startActivity(new Intent(getActivity(), ECommerceMyServiceActivity.class));
                } else {
                    startActivityForResult(new Intent(getActivity(), LoginActivity.class),BTN_SERVICE_NOTLOGIN);
                }
            }
        });

        historyImg = (ImageView)pView.findViewById(R.id.consult_fragment_history_img);
        btn_history = (LinearLayout)pView.findViewById(R.id.consult_fragment_history);
        btn_history.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(userInfo.getBoolean("isLogin",false)) {
                    startActivity(new Intent(getActivity(), DialogueHistoryActivity.class));
                    //消息提示隐藏
                    badgeText.hide();
                } else startActivityForResult(new Intent(getActivity(), LoginActivity.class),BTN_HISTORY_NOTLOGIN);
            }
        });

        btn_recommend = (LinearLayout)pView.findViewById(R.id.consult_fragment_recommend);
        btn_recommend.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!userInfo.getBoolean("isLogin",false)) {
                    startActivityForResult(new Intent(getActivity(), LoginActivity.class),BTN_RECOMMEND_NOTLOGIN);
                }
            }
        });

    }


    @Override
    public void onResume() {
        super.onResume();

        // Events are received only between onResume and onPause. The unread check below covers
        // messages that arrived while paused.
        registerEvent();

        //判断是否有新消息
        HasMessageTask hasMessageTask = new HasMessageTask();
        hasMessageTask.execute();
    }

    @Override
    public void onPause() {
        super.onPause();

        unregisterEvent();
    }

    @Override
    public void onEventMainThread(EventBusUtil.Event pEvent) {
        super.onEventMainThread(pEvent);

        // Both text and phone question messages light the same badge.
        if (pEvent instanceof QuestionTextMsg) {
            badgeText.show();
        } else if (pEvent instanceof QuestionPhoneMsg) {
            badgeText.show();
        }

    }

    public class HasMessageTask extends AsyncTask<Object,Object,Boolean> {

        @Override
        protected Boolean doInBackground(Object... params) {
            QuestionDao questionDao = new QuestionDao(getActivity());
            boolean hasMessage = false;
            try {
                // On a DAO exception the badge stays hidden because the result defaults to false.
                hasMessage = questionDao.hasMessageNotRead();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return hasMessage;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (result) {
                //有新消息
                badgeText.show();
            } else {
                badgeText.hide();
            }
        }
    }

    public class ServiceInfoRequestTask extends AsyncTask<Object,Object,String>{

        /**
         * There are three outcomes. ERROR means the request failed or returned a non-"0" code.
         * null means questions remain. Any other value is an invite code, shown when the quota is
         * used up.
         */
        private static final String ERROR = "error";

        @Override
        protected String doInBackground(Object... params) {

            // 从律所获取服务信息
            AdvisoryCreateQuestionRequest request = new AdvisoryCreateQuestionRequest();
            request.setUserId(getUserInfo("userId",
                    "____USER____NOT____LOGIN____"));

            MsgSenderUtil sender = new MsgSenderUtil();
            // Stays ERROR on any exception or non-success code, and onPostExecute turns that into
            // a network error toast.
            String inventCode = ERROR;
            try {
                String result = sender.sendDoGetSync("https://server.example/GoServer/advisory/createquestioncheck/",request);
                AdvisoryCreateQuestionResponse response = (AdvisoryCreateQuestionResponse) JsonUtils.fromJson(result,AdvisoryCreateQuestionResponse.class);
                if (SUCCESS_CODE.equals(response.getCode())) {
                    // The award count plus the system count gives the remaining quota. For
                    // example, 0 + 0 shows the invite dialog, while 1 + 0 opens the ask screen.
                    int restTimes = response.getAwardTimes() + response.getSysTimes();
                    if (restTimes <= 0) {
                        //查询邀请码
                        AccountPersonalInfoRequest accountDetailRequest = new AccountPersonalInfoRequest();
                        accountDetailRequest.setUserId(userInfo.getString("userId", ""));

                        String mResult = sender.sendDoGetSync("https://server.example/GoServer/account/customerinfoget/", accountDetailRequest);
                        AccountPersonalInfoResponse res = (AccountPersonalInfoResponse) JsonUtils.fromJson(
                                mResult, AccountPersonalInfoResponse.class);

                        // If the response has no invite code, the null returned here makes
                        // onPostExecute open the ask screen.
                        inventCode = res.getInviteCode();
                    } else {
                        inventCode = null;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return inventCode;
        }

        @Override
        protected void onPostExecute(final String inventCode) {

            if (!ERROR.equals(inventCode)) {
                // A null value means questions remain, so the user goes straight to asking.
                if (inventCode == null) {
                    startActivity(new Intent(getActivity(), AskQuestionActivity.class));
                } else {
                    final AlertDialog showUpdateDlg = new AlertDialog.Builder(getActivity()).setCancelable(true).create();
                    View showUpdateDlgView = LayoutInflater.from(getActivity()).inflate(R.layout.consult_ask_question_times_out, null);
                    showUpdateDlg.setView(showUpdateDlgView);
                    showUpdateDlg.show();
                    // setContentView runs after show(), so this layout replaces the content
                    // AlertDialog installs when shown. The views below are looked up through the
                    // window for that reason.
                    showUpdateDlg.setContentView(R.layout.consult_ask_question_times_out);
                    Window window = showUpdateDlg.getWindow();
                    TextView tv = (TextView) window.findViewById(R.id.consult_ask_question_times_out_desc);
                    // The invite code is substituted into the string resource's format
                    // placeholder.
                    String text = String.format(getResources().getString(R.string.consult_fragment_times_out_desc1), inventCode);
                    tv.setText(text);
                    Button confirm = (Button) window.findViewById(R.id.consult_fragment_times_out_confirm);
                    confirm.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showUpdateDlg.cancel();
                        }
                    });
                    Button specifyLawyer = (Button) window.findViewById(R.id.consult_fragment_specify_lawyer);
                    specifyLawyer.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showUpdateDlg.cancel();
                            FragmentTabHost tabHost = (FragmentTabHost)getActivity().findViewById(android.R.id.tabhost);
                            //切换当前条目
                            tabHost.setCurrentTabByTag("findTheLawyer");
                        }
                    });
                    final Button shareCode = (Button) window.findViewById(R.id.consult_fragment_times_out_share);
                    shareCode.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showUpdateDlg.cancel();
                            ShareTool tool = new ShareTool(getActivity());
                            // The code is both appended to the share title and sent as the shared
                            // text.
                            tool.showShare("分享码" + inventCode, "" + inventCode, null);
                        }
                    });
                }
            } else {
                ToastUtil.showShort(getActivity(), "网络异常");
            }
            // Re-enables the button disabled in the click handler, on every path including errors.
            btn_question.setClickable(true);
        }
    }

}
