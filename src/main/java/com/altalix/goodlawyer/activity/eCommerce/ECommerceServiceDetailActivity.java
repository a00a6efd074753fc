/*
 * Shows one e-commerce service in detail: a header with the service image, address, description
 * and included service rows, then a paged list of lawyers the user can pick one from. onResume
 * loads the first page through ECommerceServiceQueryRequestTask, which calls back finishLoadData,
 * and XListView's refresh and load-more send the same request with another lawyer offset. Buying
 * is a chain: the add button needs login and a selected lawyer, payBefore's reply in loadFinished
 * opens ResidueActivity for a result, and a PAY_RETURN result carrying an order number triggers
 * buyService, whose success opens the user's service list. The adapter's selected lawyer and
 * currentIndex are the state these steps share.
 */
package com.altalix.goodlawyer.activity.eCommerce;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altalix.goodlawyer.R;
import com.altalix.goodlawyer.activity.BaseActivity;
import com.altalix.goodlawyer.activity.account.CompanyInfoActivity;
import com.altalix.goodlawyer.activity.account.LoginActivity;
import com.altalix.goodlawyer.activity.account.ResidueActivity;
import com.altalix.goodlawyer.activity.model.ECommerceActModel;
import com.altalix.goodlawyer.activity.model.ECommerceLawyerModel;
import com.altalix.goodlawyer.activity.model.ECommerceServiceModel;
import com.altalix.goodlawyer.common.util.ToastUtil;
import com.altalix.goodlawyer.msghander.MsgSenderUtil;
import com.altalix.goodlawyer.msghander.message.ecommerce.AdvisoryAddSv4UserRequest;
import com.altalix.goodlawyer.msghander.message.ecommerce.AdvisoryAddSv4UserResponse;
import com.altalix.goodlawyer.msghander.message.ecommerce.AdvisoryECSvRequest;
import com.altalix.goodlawyer.msghander.message.ecommerce.AdvisoryECSvResponse;
import com.altalix.goodlawyer.msghander.message.ecommerce.PayBeforeRequest;
import com.altalix.goodlawyer.msghander.message.ecommerce.PayBeforeResponse;
import com.altalix.goodlawyer.pub.JsonUtils;
import com.altalix.goodlawyer.pub.UniversalimageloaderCommon;
import com.altalix.goodlawyer.pub.XListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ECommerceServiceDetailActivity extends BaseActivity implements TaskExeFinishInterface, XListView.IXListViewListener {

    /**
     * Number of lawyers asked for per request, sent as the user count.
     */
    private final static int NUM_PER_PAGE = 20;
    /**
     * Request codes for startActivityForResult; only PAY_RETURN has a case in onActivityResult, so
     * the login result falls to default and the page is reloaded by onResume instead.
     */
    private static final int PAY_RETURN = 1;
    private static final int BTN_NOTLOGIN = 2;
    // XListView
    private XListView lawyerList;
    private ECommerceLawyerListAdapter listAdapter;
    private ECommerceServiceModel serviceModel;
    private ImageLoader imageLoader;
    /**
     * Number of lawyers loaded so far, used as the offset for the next page: reset to 0 on resume,
     * set to the first page's size, then increased by each later page, so two full pages give 40.
     */
    private int currentIndex = 0;
    private LinearLayout serviceItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ecommerce_service_detail);
        imageLoader = ImageLoader.getInstance();

        // The service must be passed in the intent under the model's class name; initView and
        // every request read it, so a missing extra fails there.
        serviceModel = (ECommerceServiceModel) getIntent().getSerializableExtra(ECommerceServiceModel.class.getName());
        listAdapter = new ECommerceLawyerListAdapter(this);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to this screen, such as after login or payment, reloads from the first
        // page.
        currentIndex = 0;
        findServiceDetail(currentIndex);

    }

    /**
     * Asks for exactly one service (start 0, count 1) together with a page of its lawyers
     * beginning at userStart; the reply comes to finishLoadData with this request, whose userStart
     * decides between replacing and appending.
     */
    private void findServiceDetail(int userStart) {
        ECommerceServiceQueryRequestTask requestTask = new ECommerceServiceQueryRequestTask(this);
        AdvisoryECSvRequest request = new AdvisoryECSvRequest();
        request.setSvUuid(serviceModel.getUuid());
        request.setUserType(0);
        request.setUserStart(userStart);
        request.setLawyerUuid(serviceModel.getLawyerUuid());
        request.setUserCount(NUM_PER_PAGE);
        request.setStart(0);
        request.setCount(1);
        requestTask.execute(request);
    }

    private void initView() {
        // back button
        ImageButton back = (ImageButton) findViewById(R.id.header_include_imbtn_back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ECommerceServiceDetailActivity.this.finish();
            }
        });
        LinearLayout bottom = (LinearLayout) findViewById(R.id.ecommerce_detail_bottom);
        bottom.setVisibility(View.VISIBLE);
        // 设置标题
        TextView title = (TextView) findViewById(R.id.header_include_tv_title);
        title.setVisibility(View.VISIBLE);
        title.setText(serviceModel.getName());
        // xlistview
        lawyerList = (XListView) findViewById(R.id.ecommerce_detail_lawyer_list);
        lawyerList.setPullLoadEnable(true);
        lawyerList.setXListViewListener(this);
        // The pull-to-refresh label gets the current time as hours and minutes.
        lawyerList.setRefreshTime(new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date()));
        View view = LayoutInflater.from(this).inflate(R.layout.ecommerce_service_detailtop, null);
        view.setClickable(false);
        // The header is added as not selectable, so taps on it are not treated as lawyer picks.
        lawyerList.addHeaderView(view, null, false);
        lawyerList.setAdapter(listAdapter);
        lawyerList.setSelectionAfterHeaderView();
        lawyerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
                // parent.getAdapter() is the header-wrapping adapter, so its getItem maps the
                // position, which counts the header, back to the lawyer.
                ECommerceLawyerModel lawyer = (ECommerceLawyerModel) parent.getAdapter().getItem(position);
                // Lawyers are compared by ID: tapping the selected lawyer again clears the
                // selection, tapping another one replaces it.
                if (listAdapter.getLawyerSelected() != null && lawyer.getLawyerID().equals(listAdapter.getLawyerSelected().getLawyerID())) {
                    listAdapter.setLawyerSelected(null);
                } else {
                    listAdapter.setLawyerSelected(lawyer);
                }
                listAdapter.notifyDataSetChanged();
            }
        });

        // Kept in a field so buildServiceItems can refill it on every reply.
        serviceItems = (LinearLayout) view.findViewById(R.id.commerce_service_items);
        ImageView imgDesc = (ImageView) view.findViewById(R.id.ecommerce_detail_img_desc);
        imageLoader.displayImage("http://www.service-host.example/GoServer" + serviceModel.getImgDesc(), imgDesc,
                UniversalimageloaderCommon.ECOMMERCE_OPTIONS, new UniversalimageloaderCommon.AnimateFirstDisplayListener());
        TextView address = (TextView) view.findViewById(R.id.ecommerce_detail_address);
        address.setText(serviceModel.getAddress());
        TextView desc = (TextView) view.findViewById(R.id.ecommerce_detail_text_desc);
        desc.setText(serviceModel.getDescrption());

        // Button

        Button button = (Button) findViewById(R.id.ecommerce_detail_service_add);
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The isLogin flag in userInfo decides whether to buy or to send the user to
                // LoginActivity first.
                if (userInfo.getBoolean("isLogin", false)) {
                    if (listAdapter.getLawyerSelected() == null) {
                        ToastUtil.showShort(ECommerceServiceDetailActivity.this, getString(R.string.ecommerce_service_add_err));
                    } else {
                        payBefore(listAdapter.getLawyerSelected());
                    }
                } else {
                    // 登录
                    Intent loginIntent = new Intent(ECommerceServiceDetailActivity.this, LoginActivity.class);
                    startActivityForResult(loginIntent, BTN_NOTLOGIN);
                }
            }
        });
    }

    private class ViewHolder {
        private View view;
        private TextView title;
        private TextView desc;
        private TextView descTimes;
        private ImageView serviceIcon;
    }

    private ViewHolder getServiceItem() {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.view = LayoutInflater.from(this).inflate(R.layout.ecommerce_service_detailtop_service_item, null, false);
        viewHolder.title = (TextView) viewHolder.view.findViewById(R.id.commerce_service_title);
        viewHolder.desc = (TextView) viewHolder.view.findViewById(R.id.commerce_service_desc);
        viewHolder.descTimes = (TextView) viewHolder.view.findViewById(R.id.commerce_service_desc_times);
        viewHolder.serviceIcon = (ImageView) viewHolder.view.findViewById(R.id.commerce_service_icon);
        return viewHolder;
    }

    /**
     * Clears the container and rebuilds it: a text row if textTimes is above 0, a phone row if
     * phoneTimes is above 0, then one row per activity; with 3, 0 and two activities this gives
     * three rows. Clearing first keeps load-more replies from adding duplicate rows.
     */
    private void buildServiceItems(int textTimes, int phoneTimes, List<ECommerceActModel> actList) {
        LinearLayout serviceItem = serviceItems;
        serviceItem.removeAllViews();
        if (textTimes > 0) {
            ViewHolder viewHolder = getServiceItem();
            viewHolder.title.setText(R.string.lawyer_detail_text);
            viewHolder.desc.setText(R.string.ecommerce_text_desc);
            // The count is turned into a string before being put into the format resource.
            viewHolder.descTimes.setText(String.format(getString(R.string.ecommerce_text_desc_times), textTimes + ""));
            viewHolder.descTimes.setVisibility(View.VISIBLE);
            viewHolder.serviceIcon.setImageResource(R.drawable.ecommerce_detail_text_pic);
            serviceItem.addView(viewHolder.view);
        }

        if (phoneTimes > 0) {
            ViewHolder viewHolder = getServiceItem();
            viewHolder.title.setText(R.string.lawyer_detail_phone);
            viewHolder.desc.setText(R.string.ecommerce_phone_desc);
            viewHolder.descTimes.setText(String.format(getString(R.string.ecommerce_phone_desc_times), phoneTimes + ""));
            viewHolder.descTimes.setVisibility(View.VISIBLE);
            viewHolder.serviceIcon.setImageResource(R.drawable.ecommerce_detail_phone_pic);
            serviceItem.addView(viewHolder.view);
        }

        for (ECommerceActModel actModel : actList) {
            ViewHolder viewHolder = getServiceItem();
            viewHolder.title.setText(actModel.getActName());
            viewHolder.desc.setText(actModel.getActDes());
            imageLoader.displayImage("http://www.service-host.example/GoServer" + actModel.getActImg(), viewHolder.serviceIcon,
                    UniversalimageloaderCommon.optionsForServiceItem, new UniversalimageloaderCommon.AnimateFirstDisplayListener());
            serviceItem.addView(viewHolder.view);
        }

    }

    @Override
    public void finishLoadData(AdvisoryECSvResponse res, AdvisoryECSvRequest req) {
        // Only a reply with exactly one service updates the screen; any other size leaves the list
        // as it is but still stops the loading indicators below.
        List<ECommerceServiceModel> modelList = ECommerceServiceQueryRequestTask.toServiceModel(res);
        if (modelList.size() == 1) {
            buildServiceItems(modelList.get(0).getTextTimes(), modelList.get(0).getPhoneTimes(), modelList.get(0).getActList());
            // An offset of 0 (resume or pull refresh) replaces the list; otherwise the page is
            // appended, so with currentIndex 20 a page of 15 gives 35.
            if (req.getUserStart() == 0) {
                currentIndex = modelList.get(0).getLawyerList().size();
                listAdapter.setLawyerList(modelList.get(0).getLawyerList());
            } else {
                currentIndex += modelList.get(0).getLawyerList().size();
                listAdapter.getLawyerList().addAll(modelList.get(0).getLawyerList());
            }
            listAdapter.notifyDataSetChanged();
        }
        // Both indicators are stopped whatever started the load.
        lawyerList.stopLoadMore();
        lawyerList.stopRefresh();
    }

    @Override
    public void onRefresh() {
        findServiceDetail(0);
    }

    @Override
    public void onLoadMore() {
        findServiceDetail(currentIndex);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
        case PAY_RETURN:
            // Only a successful payment result with data carrying "orderNo" leads to the purchase.
            if (RESULT_OK == resultCode && data != null) {
                String orderNo = data.getStringExtra("orderNo");
                buyService(orderNo);
            }
            break;
        default:
            break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Registers for the network event, then sends the order number, user ID, selected lawyer and
     * service; the reply arrives in loadFinished.
     */
    private void buyService(String orderNo) {

        registerEvent();
        AdvisoryAddSv4UserRequest requestMsg = new AdvisoryAddSv4UserRequest();
        requestMsg.setOrderNo(orderNo);
        requestMsg.setUserUuid(this.userInfo.getString("userId", "____USER____NOT____LOGIN____"));
        // Relies on the lawyer selected before payment still being selected in the adapter.
        requestMsg.setSupUuid(listAdapter.getLawyerSelected().getLawyerID());
        requestMsg.setSvUuid(serviceModel.getUuid());
        new MsgSenderUtil().sendDoGet("https://www.service-host.example/GoServer/advisory/addSv4User/", requestMsg);
    }

    @Override
    protected void loadFinished(String mType, String mResult) {
        if (!mType.endsWith("/advisory/addSv4User/") && !mType.endsWith("/account/payBefore/")) {
            return;// 其他页面请求的返回（如支付页的记录查询）不处理，也不停止监听
        }
        // Listening stops at the first matching reply, so each payBefore or buyService call
        // registers again before sending.
        unregisterEvent();
        if ("https://www.service-host.example/GoServer/advisory/addSv4User/".equals(mType)) {
            AdvisoryAddSv4UserResponse res = (AdvisoryAddSv4UserResponse) JsonUtils.fromJson(mResult,
                    AdvisoryAddSv4UserResponse.class);

            // Code "0" means success and opens the user's services; any other code toasts the
            // server message.
            if ("0".equals(res.getCode())) {
                startActivity(new Intent(this, ECommerceMyServiceActivity.class));
            } else {
                ToastUtil.showShort(this, res.getMsg());
            }
        } else if ("https://www.service-host.example/GoServer/account/payBefore/".equals(mType)) {
            PayBeforeResponse res = (PayBeforeResponse) JsonUtils.fromJson(mResult, PayBeforeResponse.class);

            if ("0".equals(res.getCode())) {
                Intent intent = new Intent(this, ResidueActivity.class);
                // Charge type 4 pairs with the type "4" sent in payBefore; the total fee goes
                // through a string to become a Float price.
                intent.putExtra("charge_type", 4);
                intent.putExtra("price", Float.valueOf(res.getTotalFee() + ""));
                startActivityForResult(intent, PAY_RETURN);
            } else {
                // On failure the server message is shown with a prompt to complete company info;
                // confirming opens CompanyInfoActivity, cancelling just closes the dialog.
                new AlertDialog.Builder(this).setMessage(res.getMsg() + "\n" + "完善企业信息?")
                        .setNeutralButton("确定", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                startActivity(new Intent(ECommerceServiceDetailActivity.this, CompanyInfoActivity.class));
                            }
                        }).setNegativeButton("取消", null).show();
            }
        }
    }

    /**
     * Sends the pre-payment request with type "4", the lawyer's service price, the lawyer ID and
     * the service UUID as source; loadFinished handles the reply.
     */
    private void payBefore(ECommerceLawyerModel lawyerModel) {

        registerEvent();
        PayBeforeRequest requestMsg = new PayBeforeRequest();
        requestMsg.setUserId(userInfo.getString("userId", "____USER____NOT____LOGIN____"));
        requestMsg.setType("4");
        requestMsg.setTotalFee(lawyerModel.getSvPrice());
        requestMsg.setLawyerId(lawyerModel.getLawyerID());
        requestMsg.setSourceId(serviceModel.getUuid());
        new MsgSenderUtil().sendDoGet("https://www.service-host.example/GoServer/account/payBefore/", requestMsg);
    }
}
