/*
 * Screen for composing a question to a lawyer, either as text (charge type 1) or as a phone
 * consultation with a booked time slot (charge type 2). Intent extras set the lawyer id, charge
 * type and service id. The server is then asked for the list of law types, and the reply arrives
 * through loadFinished. For phone questions, loadTimeTask also fetches the lawyer's schedule and
 * builds a seven-day table of slots that the arrows and grid browse. The user picks a type from a
 * dialog, optionally attaches a photo that comes back through onActivityResult, and for phone
 * questions picks a slot. Done validates the inputs and passes everything to AskQuestionTask.
 */
package com.altalix.goodlawyer.activity.eCommerce;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.altalix.goodlawyer.R;
import com.altalix.goodlawyer.activity.BaseActivity;
import com.altalix.goodlawyer.activity.consult.AskQuestionTask;
import com.altalix.goodlawyer.activity.consult.AskQuestionTypeListViewAdapter;
import com.altalix.goodlawyer.activity.lawyer.TimeGridAdapter;
import com.altalix.goodlawyer.activity.lawyer.TimePlanListToDateList;
import com.altalix.goodlawyer.activity.lawyer.TimeSpanItem;
import com.altalix.goodlawyer.activity.model.LawTypeModel;
import com.altalix.goodlawyer.common.util.ToastUtil;
import com.altalix.goodlawyer.msghander.MsgSenderUtil;
import com.altalix.goodlawyer.msghander.message.account.AccountLawyerTimeList;
import com.altalix.goodlawyer.msghander.message.account.AccountLawyerTimeSelectRequest;
import com.altalix.goodlawyer.msghander.message.account.AccountLawyerTimeSelectResponse;
import com.altalix.goodlawyer.msghander.message.consult.AdvisoryCreateQuestionRequest;
import com.altalix.goodlawyer.msghander.message.consult.AdvisoryLawTypeRequest;
import com.altalix.goodlawyer.msghander.message.consult.AdvisoryLawTypeResponse;
import com.altalix.goodlawyer.pub.FileOperator;
import com.altalix.goodlawyer.pub.ImgSelecter;
import com.altalix.goodlawyer.pub.JsonUtils;
import com.altalix.goodlawyer.pub.UniversalimageloaderCommon;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

public class ECommerceAskQuestionActivity extends BaseActivity {

    private ImageButton back;
    private TextView done;

    private TextView lawType;
    private ImageView imgDisplay;
    private TextView selectImg;
    private TextView content;
    private Bitmap selectedImg;
    /**
     * File name joined to the external cache directory path. The same joined path is given to
     * ImgSelecter and read back in onActivityResult for request code 2, so all three places must
     * build it identically.
     */
    private static final String IMG_NAME = "____GREEN_IMG_NAME____.jpg";
    private ImageLoader imageLoader;
    private String lawyerId;

    /**
     * Backs the shared adapter: loadFinished appends server law types here, and the type dialog
     * lists them.
     */
    private List<LawTypeModel> lawTypeList = new ArrayList<LawTypeModel>();
    private AskQuestionTypeListViewAdapter adapter;
    /**
     * 1 means text, 2 means phone. When the extra is missing it stays 0, so neither the title nor
     * the phone layout is changed.
     */
    private int chargeType;
    /**
     * Set together with selectedLayTypeName when a dialog row is tapped; the id goes into the
     * request and the name goes to AskQuestionTask.
     */
    private String selectedLayTypeId;
    private String selectedLayTypeName;
    private String svId;
    /**
     * Minimum character count for the question text; validate rejects anything shorter.
     */
    private static final int MIN_QUESTION_SIZE = 10;

    private LinearLayout createPhoneQuestion;
    private ImageView img_left_indicator;
    private ImageView img_right_indicator;
    private TextView select_time;
    private GridView timeGridView;
    private TextView select_certain_time;

    /**
     * Index into mDates of the day shown in the grid; the arrow handlers keep it within 0 to
     * mDates.size() - 1.
     */
    private int date_index = 0; // 日期默认选择第一个
    private TimeGridAdapter mAdapter;
    /**
     * Seven consecutive days from sortData, in order; empty until the schedule reply succeeds.
     */
    private ArrayList<Date> mDates = new ArrayList<Date>();
    /**
     * Keyed by day, holding that day's slots sorted by time; reloadTimeTable looks up entries
     * using the Dates in mDates.
     */
    private LinkedHashMap<Date, ArrayList<TimeSpanItem>> mTimeTable = new LinkedHashMap<Date, ArrayList<TimeSpanItem>>();
    /**
     * Replaced by the server's start-time list and handed to each TimeGridAdapter.
     */
    private List<AccountLawyerTimeSelectResponse.StartTimeItem> selectDates = new ArrayList<AccountLawyerTimeSelectResponse.StartTimeItem>();
    /**
     * Server time in milliseconds, parsed in loadTimeTask and handed to each TimeGridAdapter.
     */
    private long systemDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ecommerce_service_ask_question);
        back = (ImageButton) findViewById(R.id.header_include_imbtn_back);
        back.setVisibility(View.VISIBLE);
        done = (TextView) findViewById(R.id.header_include_tv_title_right);
        done.setText(R.string.consult_ask_question_done);
        done.setVisibility(View.VISIBLE);
        selectImg = (TextView) findViewById(R.id.consult_ask_question_uploadimg);
        lawType = (TextView) findViewById(R.id.consult_ask_question_selecttype);
        imgDisplay = (ImageView) findViewById(R.id.consult_ask_question_uploadimg_display);
        content = (TextView) findViewById(R.id.consult_ask_question_content);
        createPhoneQuestion = (LinearLayout) findViewById(R.id.create_phonequestion_layout);
        img_left_indicator = (ImageView) findViewById(R.id.create_phonequestion_select_time_back);
        img_right_indicator = (ImageView) findViewById(R.id.create_phonequestion_select_time_go);
        select_time = (TextView) findViewById(R.id.create_phonequestion_tv_time);
        timeGridView = (GridView) findViewById(R.id.create_phonequestion_select_time);
        select_certain_time = (TextView) findViewById(R.id.create_phonequestion_select_certain_time);

        // Order matters: initData creates the adapter that init binds into the dialog, and sets
        // chargeType, which loadData checks before starting the time task.
        initData();
        init();
        loadData();
    }

    /**
     * Reads the launch extras. Without an intent or extras the ids stay null and chargeType stays
     * 0.
     */
    private void initData() {

        imageLoader = ImageLoader.getInstance();
        adapter = new AskQuestionTypeListViewAdapter(this, lawTypeList, imageLoader);
        Intent intent = this.getIntent();
        if (intent != null && intent.getExtras() != null) {
            lawyerId = intent.getStringExtra("lawyerid");
            chargeType = intent.getIntExtra("consult_question_type", 0);
            svId = intent.getStringExtra("svId");
            TextView title = (TextView) findViewById(R.id.header_include_tv_title);
            if (1 == chargeType) {
                title.setText(getString(R.string.lawyer_detail_text));
            } else {
                if (2 == chargeType) {
                    title.setText(getString(R.string.lawyer_detail_phone));
                    // At this point mDates is still empty, so showCreatePhoneView shows an empty
                    // grid and grey arrows until loadTimeTask fills the table.
                    createPhoneQuestion.setVisibility(View.VISIBLE);
                    showCreatePhoneView();
                }
            }
        }
    }

    @Override
    protected void loadFinished(String mType, String mResult) {
        super.loadFinished(mType, mResult);
        // mType is matched against the same URL sent in loadData. The event is unregistered once
        // that result arrives; replies to other screens' requests leave it registered.
        if ("https://www.lawservice.example/server/admin/getlawtypelist/".equals(mType)) {
            this.unregisterEvent();
            // Each server law type is copied into a LawTypeModel and appended to lawTypeList, then
            // the adapter is notified so an open type dialog refreshes.
            AdvisoryLawTypeResponse res = (AdvisoryLawTypeResponse) JsonUtils.fromJson(mResult, AdvisoryLawTypeResponse.class);
            List<AdvisoryLawTypeResponse.LawTypeToAppMode> list = res.getLawTypeList();
            List<String> icoUrls = new ArrayList<String>();
            for (AdvisoryLawTypeResponse.LawTypeToAppMode mode : list) {
                LawTypeModel m = new LawTypeModel();
                m.setCode(mode.getCode());
                m.setName(mode.getName());
                m.setImgPath(mode.getImgPath());
                icoUrls.add(mode.getImgPath());
                lawTypeList.add(m);
            }
            adapter.notifyDataSetChanged();
        }
    }


    private void loadData() {
        // Registered before sending so that the reply to the request below is delivered to
        // loadFinished.
        this.registerEvent();
        AdvisoryLawTypeRequest request = new AdvisoryLawTypeRequest();
        request.setParentCode(null);
        MsgSenderUtil sender = new MsgSenderUtil();
        sender.sendDoGet("https://www.lawservice.example/server/admin/getlawtypelist/", request);
        // Only phone questions need the lawyer's schedule.
        if (chargeType == 2) {
            loadTimeTask task = new loadTimeTask();
            task.execute();
        }
    }

    private void init() {
        // 点击咨询类型
        lawType.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 咨询类型选择对话框
                AlertDialog showUpdateDlg = new AlertDialog.Builder(ECommerceAskQuestionActivity.this).setCancelable(true).create();
                View showUpdateDlgView = LayoutInflater.from(ECommerceAskQuestionActivity.this).inflate(R.layout.consult_ask_question_type, null);
                showUpdateDlg.setView(showUpdateDlgView);
                showUpdateDlg.show();
                showUpdateDlg.setContentView(R.layout.consult_ask_question_type);
                ListView listView = (ListView) showUpdateDlg.getWindow().findViewById(R.id.consult_ask_question_type_content);
                // Pauses image loading while the list scrolls or flings, and resumes it when
                // scrolling stops.
                PauseOnScrollListener listener = new PauseOnScrollListener(imageLoader, true, true);
                listView.setOnScrollListener(listener);
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                        LawTypeModel type = adapter.getItem(arg2);
                        lawType.setText(type.getName());
                        // The image path from the server is relative and gets the server base
                        // prepended. The icons are set once the bitmap has loaded in the background.
                        imageLoader.loadImage("http://www.lawservice.example/server" + type.getImgPath(), new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap leftBitmap) {
                                Drawable left = new BitmapDrawable(getResources(), leftBitmap);
                                // Left icon drawn square, with a side of the text view's height
                                // minus 17 pixels. setCompoundDrawables draws nothing without
                                // bounds.
                                left.setBounds(0, 0, lawType.getHeight() - 17, lawType.getHeight() - 17);

                                Drawable right = getResources().getDrawable(R.drawable.consult_ask_question_selecttype_icon);
                                // The arrow icon keeps its intrinsic minimum size.
                                right.setBounds(0, 0, right.getMinimumWidth(), right.getMinimumHeight());
                                lawType.setCompoundDrawables(left, null, right, null);
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                onLoadingComplete(imageUri, view, null);
                            }
                        });
                        selectedLayTypeId = type.getCode();
                        selectedLayTypeName = type.getName();
                        // Closes the dialog once the type is chosen. The icon may arrive later
                        // through the listener above.
                        showUpdateDlg.cancel();
                    }
                });

            }
        });
        // 选择图片
        selectImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the image picker. The chosen photo comes back through onActivityResult;
                // request code 2 reads the file at this path.
                ImgSelecter imgSelecter = new ImgSelecter(ECommerceAskQuestionActivity.this, getExternalCacheDir().getAbsolutePath() + ECommerceAskQuestionActivity.IMG_NAME);
                imgSelecter.open();
            }
        });
        // Tapping the preview reopens the same picker, so the attached photo can be replaced.
        imgDisplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImgSelecter imgSelecter = new ImgSelecter(ECommerceAskQuestionActivity.this, getExternalCacheDir().getAbsolutePath() + ECommerceAskQuestionActivity.IMG_NAME);
                imgSelecter.open();
            }
        });
        // 后退
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        // 提交问题
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // validate shows its own toast on failure, so nothing is sent and no message is
                // needed here.
                if (validate()) {
                    loading();
                    AdvisoryCreateQuestionRequest request = new AdvisoryCreateQuestionRequest();
                    request.setType(chargeType);
                    // User id from userInfo, with a fixed default string when the key is absent.
                    request.setUserId(userInfo.getString("userId", "____USER____NOT____LOGIN____"));
                    request.setSpeaker(0);
                    request.setLawyerId(lawyerId);
                    request.setSvId(svId);
                    request.setMessage(content.getText().toString());
                    request.setLawyerTypeId(selectedLayTypeId);
                    if (2 == chargeType) {
                        // Strips the year, month and day characters and the colon from the
                        // displayed slot, then appends seconds "00". A display of the form
                        // yyyy年MM月dd日HH:mm becomes yyyyMMddHHmm00.
                        String startTime = select_certain_time.getText().toString().replaceAll("年", "").replaceAll("月", "").replaceAll("日", "").replaceAll(":", "") + "00";
                        request.setStartTime(startTime);
                    }
                    AskQuestionTask askTask = new AskQuestionTask(ECommerceAskQuestionActivity.this, chargeType);
                    // selectedImg is null when no photo was chosen; the type name travels
                    // separately from the request.
                    askTask.execute(selectedImg, request, selectedLayTypeName);
                }
            }
        });
    }

    /**
     * Checks run in order and only the first failure shows a toast: text length, then whether a
     * type was chosen, then for phone questions whether a slot was picked. A type counts as
     * unchosen while the label still equals the prompt string.
     */
    private boolean validate() {
        boolean retValue = true;
        String inputString = content.getText().toString();
        String startTime = select_certain_time.getText().toString();
        if (inputString == null || inputString.length() < MIN_QUESTION_SIZE) {
            ToastUtil.showShort(this, getString(R.string.consult_ask_question_message_too_short));
            retValue = false;
        } else if (getString(R.string.consult_ask_question_select_text).equals(lawType.getText().toString())) {
            ToastUtil.showShort(this, getString(R.string.consult_ask_question_lawtype_no_search));
            retValue = false;
        } else if (2 == chargeType && (startTime == null || "".equals(startTime))) {
            ToastUtil.showShort(this, getString(R.string.ecommerce_ask_question_time_not_null));
            retValue = false;
        }
        return retValue;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 照片
        switch (requestCode) {
            case 1:
                if (data != null) {
                    Uri uri = data.getData();
                    if (uri != null) {
                        try {
                            String path = FileOperator.getRealFilePath(this, uri);
                            Bitmap zipPhoto = FileOperator.imageZoom(path, 3);
                            imgDisplay.setImageBitmap(zipPhoto);
                            // The new bitmap is shown first, then the old one is recycled, so the
                            // ImageView never holds a recycled bitmap.
                            if (selectedImg != null && !selectedImg.isRecycled()) {
                                selectedImg.recycle();
                            }
                            selectedImg = zipPhoto;
                            imgDisplay.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            case 2:

                if (-1 == resultCode) {
                    Bitmap zipPhoto = FileOperator.imageZoom(getExternalCacheDir().getAbsolutePath() + IMG_NAME, 3);
                    imgDisplay.setImageBitmap(zipPhoto);
                    if (selectedImg != null && !selectedImg.isRecycled()) {
                        selectedImg.recycle();
                    }
                    selectedImg = zipPhoto;
                    imgDisplay.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // displayedImages is static, so it outlives this activity unless cleared here.
        UniversalimageloaderCommon.AnimateFirstDisplayListener.displayedImages.clear();
    }

    /**
     * Builds seven days starting at the server date. The "yyyy-MM-dd" pattern parses only the
     * leading date of a "yyyy-MM-dd HH:mm:ss" string, because DateFormat.parse ignores trailing
     * text, so the start is midnight of that day. If parsing fails, the device's current time is
     * used instead.
     */
    private void sortData(List<AccountLawyerTimeList> timeList, String systemDateStr) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        Date date = new Date(); // 当前日期
        try {
            date = simpleDateFormat.parse(systemDateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar c = Calendar.getInstance(Locale.CHINA);
        c.setTime(date);
        long l_time = date.getTime();
        // 86,400,000 ms, which still fits in an int multiplication.
        long oneday = 1000 * 60 * 60 * 24;
        int day_of_week;
        for (int i = 0; i < 7; i++) {
            // 加入日期列表
            mDates.add(c.getTime());
            // 构造当天所有有效时间段的TimeSpanItem列表
            day_of_week = c.get(Calendar.DAY_OF_WEEK);
            // Converts Calendar's Sunday=1…Saturday=7 numbering to 0…6. For example, Monday gives
            // 2 - 1 = 1.
            day_of_week -= 1; // 今天星期
            TimePlanListToDateList timePlanListToDateList = new TimePlanListToDateList(this, timeList, day_of_week, (l_time + i * oneday));
            final ArrayList<TimeSpanItem> itemList = timePlanListToDateList.getTimeSpanItemList();
            // Sorts slots ascending by start time. The comparator uses the sign of the long
            // difference instead of casting it to int, so large gaps cannot overflow.
            Collections.sort(itemList, new Comparator<TimeSpanItem>() {
                @Override
                public int compare(TimeSpanItem lhs, TimeSpanItem rhs) {
                    int retValue = 0;
                    long ret = lhs.getmTime().getTime() - rhs.getmTime().getTime();
                    if (ret > 0) {
                        retValue = 1;
                    } else if (ret < 0) {
                        retValue = -1;
                    }
                    return retValue;
                }
            });

            // getTime() returns a new Date equal in milliseconds to the one added to mDates.
            // Date.equals compares milliseconds, so mTimeTable.get(mDates.get(i)) finds this
            // entry.
            mTimeTable.put(c.getTime(), itemList);
            // 日期往后一天
            c.add(Calendar.DATE, 1);
        }
        // Redraws the grid for date_index, which is 0 on first load, now that data exists.
        reloadTimeTable();
    }

    private void showCreatePhoneView() {
        // 日期左向箭头
        img_left_indicator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Clamps at the first day; at index 0 a tap changes nothing.
                date_index = date_index == 0 ? 0 : date_index - 1;
                updateArrowViewState();
                reloadTimeTable();
            }
        });
        // 日期右向箭头
        img_right_indicator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Clamps at the last day; with seven dates, index 6 stays 6.
                date_index = date_index == (mDates.size() - 1) ? (mDates.size() - 1) : date_index + 1;
                updateArrowViewState();
                reloadTimeTable();
            }
        });
        // 可选时间段
        reloadTimeTable();
        updateArrowViewState();
        // 选择时间
        timeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TimeSpanItem item = (TimeSpanItem) mAdapter.getItem(position);
                // 占用的时间段不让点击
                if (!item.isOccupied()) {
                    Date date = item.getmTime();
                    java.util.Calendar calendar = java.util.Calendar.getInstance();
                    calendar.setTime(date);
                    //设置时间格式
                    SimpleDateFormat sdfDateFormat = new SimpleDateFormat("yyyy"+getString(R.string.create_phonequestion_str_year)+"MM"+getString(R.string.create_phonequestion_str_month)+"dd"+getString(R.string.create_phonequestion_str_day)+"HH:mm");
                    select_certain_time.setText(sdfDateFormat.format(date));
                }
            }
        });
    }

    private void reloadTimeTable() {
        // With no dates, the grid gets an adapter with null lists and time 0, so it renders empty.
        if (mDates.size() == 0) {
            mAdapter = new TimeGridAdapter(ECommerceAskQuestionActivity.this, null, null, 0);
            timeGridView.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
        } else {
            Date date = mDates.get(date_index);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            int day_of_week = calendar.get(Calendar.DAY_OF_WEEK);
            String[] weekNames = getResources().getStringArray(R.array.week_name);
            //设置时间格式
            SimpleDateFormat sdfDateFormat = new SimpleDateFormat("MM"+getString(R.string.create_phonequestion_str_month) + "dd" + getString(R.string.create_phonequestion_str_day) +"(" + weekNames[day_of_week -1] + ")");
            select_time.setText(sdfDateFormat.format(date));
            mAdapter = null;
            timeGridView.setAdapter(null);
            // The grid gets that day's sorted slots, the server's start-time list and the server
            // time in milliseconds.
            mAdapter = new TimeGridAdapter(ECommerceAskQuestionActivity.this, mTimeTable.get(date), selectDates, systemDate);
            timeGridView.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
            updateArrowViewState();
        }
    }

    /**
     * An arrow at either end of the range, or both arrows when there are no dates, is disabled,
     * marked selected and shown grey. With a single date, both arrows are grey.
     */
    private void updateArrowViewState() {
        if (mDates.size() == 0) {
            img_left_indicator.setEnabled(false);
            img_left_indicator.setSelected(true);
            img_left_indicator.setImageResource(R.drawable.create_phonequestion_select_time_back_gray);
            img_right_indicator.setEnabled(false);
            img_right_indicator.setSelected(true);
            img_right_indicator.setImageResource(R.drawable.create_phonequestion_select_time_go_gray);
        } else {
            if (date_index == 0) {
                img_left_indicator.setEnabled(false);
                img_left_indicator.setSelected(true);
                img_left_indicator.setImageResource(R.drawable.create_phonequestion_select_time_back_gray);
            } else {
                img_left_indicator.setEnabled(true);
                img_left_indicator.setSelected(false);
                img_left_indicator.setImageResource(R.drawable.create_phonequestion_select_time_back_green);
            }
            if (date_index == mDates.size() - 1) {
                img_right_indicator.setEnabled(false);
                img_right_indicator.setSelected(true);
                img_right_indicator.setImageResource(R.drawable.create_phonequestion_select_time_go_gray);
            } else {
                img_right_indicator.setEnabled(true);
                img_right_indicator.setSelected(false);
                img_right_indicator.setImageResource(R.drawable.create_phonequestion_select_time_go_green);
            }
        }
    }

    /**
     * Fetches the lawyer's schedule off the main thread, then parses it and fills the time table
     * on the main thread.
     */
    class loadTimeTask extends AsyncTask<Object, Object, AccountLawyerTimeSelectResponse> {

        private MsgSenderUtil msgSender;

        public loadTimeTask() {
            msgSender = new MsgSenderUtil();
        }

        @Override
        protected AccountLawyerTimeSelectResponse doInBackground(Object... params) {
            AccountLawyerTimeSelectRequest request = new AccountLawyerTimeSelectRequest();
            request.setLawyerUuid(lawyerId);
            AccountLawyerTimeSelectResponse response;
            // A blocking request, which is acceptable here because doInBackground runs on a worker
            // thread.
            String result = msgSender.sendDoGetSync("https://www.lawservice.example/server/account/lawyerTimeSelect/", request);
            response = (AccountLawyerTimeSelectResponse) JsonUtils.fromJson(result, AccountLawyerTimeSelectResponse.class);
            return response;
        }

        @Override
        protected void onPostExecute(AccountLawyerTimeSelectResponse response) {
            // Only a return code of "0" fills the table; any other code leaves the grid empty.
            if ("0".equals(response.getReturnCode())) {
                //把当前系统时间的毫秒保存到成员变量
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = new Date();
                try {
                    // The full date-time string is parsed here, unlike in sortData, so systemDate
                    // keeps the hours, minutes and seconds.
                    date = simpleDateFormat.parse(response.getSystemDate());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                systemDate = date.getTime();
                selectDates = response.getStartTimeList();
                sortData(response.getTimeList(), response.getSystemDate());
            }
        }
    }

}
