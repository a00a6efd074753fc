/*
 * Shows the user's consultation history as two swipeable lists: text questions (type code 10) on
 * page 0 and phone questions (type code 2) on page 1, both read from a local question table. When
 * the screen resumes and whenever the page changes, a history request is sent for the current
 * type, bounded by the newest create time stored for that type. loadFinished saves the returned
 * questions, re-reads both select times and redraws the current list from the database. A
 * background update task refreshes the statuses of unclosed questions and then calls callBack,
 * which redraws both lists. currentPageNo, which the page-change listener sets, is the shared
 * state: it decides which type a request asks for and which list a response redraws.
 */
package com.altalix.goodlawyer.activity.consult;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.altalix.goodlawyer.R;
import com.altalix.goodlawyer.activity.BaseActivity;
import com.altalix.goodlawyer.activity.model.ConsultModel;
import com.altalix.goodlawyer.common.event.EventBusUtil;
import com.altalix.goodlawyer.dao.QuestionDao;
import com.altalix.goodlawyer.dao.pojo.Question;
import com.altalix.goodlawyer.dao.pojo.QuestionStatus;
import com.altalix.goodlawyer.msghander.MsgSenderUtil;
import com.altalix.goodlawyer.msghander.message.consult.AdvisoryHistoryCustomerSelectRequest;
import com.altalix.goodlawyer.msghander.message.consult.AdvisoryHistorySelectResponse;
import com.altalix.goodlawyer.pub.JsonUtils;
import com.altalix.goodlawyer.pub.XListView;
import com.altalix.goodlawyer.service.message.CloseQuestionMsg;
import com.altalix.goodlawyer.service.message.GrabQuestionMsg;
import com.altalix.goodlawyer.service.message.QuestionPhoneMsg;
import com.altalix.goodlawyer.service.message.QuestionTextMsg;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DialogueHistoryActivity extends BaseActivity
{
	
	private ViewPager mViewPager;
	private ImageView imageView;
	private List<View> views;
	private View phoneView;
	private View textView;
	private TextView phone;
	private TextView text;
	private XListView textList;
	private XListView phoneList;
	/**
	 * Passed to phoneAdapter when the adapter is created; showPhoneData only clears and appends to
	 * this list and never replaces it.
	 */
	private List<ConsultModel> phoneData=new ArrayList<ConsultModel>();
	private List<ConsultModel> textData=new ArrayList<ConsultModel>();
	private ConsultChargeListAdapter textAdapter;
	private ConsultChargeListAdapter phoneAdapter;
	private ImageButton back;
	private TextView title;
	/**
	 * Page size for local reads: each first-page redraw and each load-more reads at most 10 rows.
	 */
	private static final int numPerPage = 10;
	private Handler mHandler;
	private String userId;
	/**
	 * Create-time bound sent with text requests; initData and every history response overwrite it
	 * with the newest text create time found in the local table.
	 */
	private String selectTextTime = "0000-00-00 00:00:00";
	private String selectPhoneTime = "0000-00-00 00:00:00";
	private QuestionDao questionDao = null;
	/**
	 * Number of text rows currently shown; the next load-more uses it as the read offset, so it
	 * continues where the list ended.
	 */
	private int textIndex = 0;
	private int phoneIndex = 0;
	/**短信/电话标识，默认为短信*/
	private int currentPageNo = numPerPage;
	/**
	 * Taken from the launching intent's "consult_question_type" extra; it stays -1 when that extra
	 * is absent.
	 */
	private int consult_question_type = -1;//为2时默认显示电话列表
	
	/*
	 * (non-Javadoc)
	 * @see com.altalix.goodlawyer.activity.BaseActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Runs before the views are built, so userId and the select times exist when the page
		// listener is created and consult_question_type is known before the starting page is
		// picked.
		initData();
		setContentView(R.layout.consult_dialogue_history);
		mViewPager = (ViewPager) findViewById(R.id.consult_dialogue_history_viewpager);
		imageView = (ImageView) findViewById(R.id.consult_dialogue_history_viewpage_img);
		// Both pages are inflated without a parent and use the same list id, so each list is
		// looked up through its own page view, not through the activity.
		phoneView=getLayoutInflater().inflate(R.layout.consult_dialogue_history_phone, null);
		textView=getLayoutInflater().inflate(R.layout.consult_dialogue_history_text, null);
		text=(TextView) findViewById(R.id.consult_dialogue_history_text);
		phone=(TextView) findViewById(R.id.consult_dialogue_history_phone);
		back=(ImageButton) findViewById(R.id.header_include_imbtn_back);
		title=(TextView) findViewById(R.id.header_include_tv_title);
		views = new ArrayList<View>();
		// Index 0 must be the text page and index 1 the phone page, to match the tab indexes below
		// and the cases in the page listener.
		views.add(textView);
		views.add(phoneView);
		phoneList=(XListView) phoneView.findViewById(R.id.consult_dialogue_history_listview);
		textList=(XListView) textView.findViewById(R.id.consult_dialogue_history_listview);
		phoneAdapter=new ConsultChargeListAdapter(this, phoneData);
		phoneList.setPullLoadEnable(true);
		phoneList.setAdapter(phoneAdapter);
		// The listener's type picks which list load-more reads and whose refresh time is updated:
		// 2 here for phone, 10 below for text.
		phoneList.setXListViewListener(new HistoryListViewListener(2));
		phoneList.setRefreshTime((new SimpleDateFormat("HH:mm", Locale.CHINA)).format(new Date()));
		phoneList.setOnItemClickListener(new HistoryItemClickListener());
		textAdapter=new ConsultChargeListAdapter(this, textData);
		textList.setPullLoadEnable(true);
		textList.setAdapter(textAdapter);
		textList.setXListViewListener(new HistoryListViewListener(10));
		textList.setRefreshTime((new SimpleDateFormat("HH:mm")).format(new Date()));
		textList.setOnItemClickListener(new HistoryItemClickListener());
		// Created on the main thread; the list callbacks post their work through it as a separate
		// message.
		mHandler = new Handler();
		mViewPager.setAdapter(new DialogueHistoryViewPagerAdapter(views));
		// The page listener is attached only after this call, so selecting page 0 here triggers no
		// type change and no load.
		mViewPager.setCurrentItem(0);
		mViewPager.setOnPageChangeListener(new DialogueHistoryOnPageChangeListener(this,imageView,userId,selectPhoneTime,selectTextTime));
		text.setSelected(true);
		text.setOnClickListener(new DialogueHistoryTabChangeListener(text, 0));
		phone.setOnClickListener(new DialogueHistoryTabChangeListener(phone, 1));
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				finish();
				
			}
		});
		title.setText(getString(R.string.consult_fragment_history));
		title.setVisibility(View.VISIBLE);
		
		// The listener is attached by now, so moving to page 1 fires onPageSelected, which sets
		// the phone type and loads phone history.
		if(consult_question_type==2){
			mViewPager.setCurrentItem(1);
		}
	}
	
	/**
	 * @discription 初始化数据
	 */
	private void initData()
	{
		// May be null when no id is stored; it is sent as the user uuid in every history request.
		userId = userInfo.getString("userId", null);
		questionDao = new QuestionDao(this);
		try
		{
			// If the DAO throws, each time keeps its earlier value: the field's initial string, or
			// whatever was read before the failure.
			selectPhoneTime = questionDao.findMaxCreateTime(2);
			selectTextTime = questionDao.findMaxCreateTime(10);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		Intent intent = getIntent();
		if(intent!=null){
			consult_question_type = intent.getIntExtra("consult_question_type", consult_question_type);
		}
		
	}
	
    /**
     * @discription 加载历史数据
     * 
     * @param start
     *        起始位置
     * @param count
     *        数目
     */
	public void loadData(int start, int count){
		// Only type 10 uses selectTextTime; any other currentPageNo uses the phone time. The
		// request goes out without a loading indicator, and its answer comes back through
		// loadFinished, matched on the same endpoint string.
		AdvisoryHistoryCustomerSelectRequest request = 
				new AdvisoryHistoryCustomerSelectRequest();
		request.setUserUuid(userId);
		request.setAdvisoryType(currentPageNo);
		if (currentPageNo == 10)
		{
			request.setSelectTime(selectTextTime);
		}
		else
		{
			request.setSelectTime(selectPhoneTime);
		}
		request.setStart(start);
		request.setCount(count);
		MsgSenderUtil requestTextTask = new MsgSenderUtil();
		requestTextTask.setDisplayLoading(false);
		requestTextTask.sendDoGet("https://consult-server.example/GoServer/advisory/advisoryHistoryCustomerSelect/", request);
	}
	
	/**
	 * (non-Javadoc)
	 * @see com.altalix.goodlawyer.activity.BaseActivity#loadFinished(java.lang.String, java.lang.String)
	 */
	@Override
	protected void loadFinished(String type, String mResult)
	{
		super.loadFinished(type, mResult);
		// Only history responses are handled here; other results get only BaseActivity's handling.
		if ("https://consult-server.example/GoServer/advisory/advisoryHistoryCustomerSelect/".equals(type))
		{
			AdvisoryHistorySelectResponse res = JsonUtils.fromJson(mResult,
					AdvisoryHistorySelectResponse.class);
			msg = res.getMsg();
			String code = res.getReturnCode();
			List<AdvisoryHistorySelectResponse.AdvisoryList> advisoryList = res.getAdvisoryList();
			
			// Rows are saved only when the return code is "0" and the list is not empty. In every
			// other case the select times are still re-read and the current list is redrawn from
			// what is already stored.
			if ("0".equals(code) && advisoryList != null && advisoryList.size() != 0)
			{
				for (AdvisoryHistorySelectResponse.AdvisoryList advisory : advisoryList)
				{
					Question question = new Question();
					question.setUuid(advisory.getAdvisoryUuid());
					question.setLawyerUuid(advisory.getLawyerUuid());
					// Uses the stored userId, or a fixed marker string when none is stored.
					question.setCustomerUuid(getUserInfo("userId", "____USER____NOT____LOGIN____"));
					question.setLawyerName(advisory.getLawyerName());
					question.setLaywerPicPath(advisory.getImgPath());
					question.setQuestionClass(advisory.getAdvisoryTypeName());
					// The int type is stored as text by string concatenation; showTextData later
					// compares it with "0".
					question.setQuestionType(advisory.getQuestionTpye() + "");
					question.setNewestContent(advisory.getContent());
					question.setStatus(advisory.getStatus());
					question.setCreateTime(advisory.getCreateTime());
					question.setUpdateTime("0000-00-00 00:00:00");
					try
					{
						// A failed save is printed and the loop moves on to the next row.
						questionDao.save(question);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}
			
			// The response carries no type, so both select times are read back from the local
			// table. The tab that is current when it arrives decides which list is redrawn.
			try
			{
				selectPhoneTime = questionDao.findMaxCreateTime(2);
				selectTextTime = questionDao.findMaxCreateTime(10);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			if (currentPageNo == 10)
			{
				showTextData(0, numPerPage);
			}
			else
			{
				showPhoneData(0, numPerPage);
			}
		}
	}
	
	/**
	 * @discription 电话列表显示数据
	 * 
	 * @param offset
	 *        开始位置
	 * @param count
	 *        条数
	 */
	private void showPhoneData(int offset, int count)
	{
		// Maps up to count phone questions, starting at offset, into list rows. If the read fails,
		// no rows are added; rows mapped before a failure partway through are kept.
		List<ConsultModel> modelList = new ArrayList<ConsultModel>();
		try
		{
			List<Question> list = questionDao.getQuestionByType(offset, count,
					2);
			for (Question question : list)
			{
				ConsultModel model = new ConsultModel();
				model.setUuid(question.getUuid());
				model.setLawType(question.getQuestionClass());
				model.setLaywerName(question.getLawyerName());
				model.setContent(question.getNewestContent());
				model.setCreateTime(question.getCreateTime());
				model.setState(question.getStatus() + "");
				model.setHasMessage(question.getHasMessage());
				modelList.add(model);
			}
			
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// Offset 0 means a fresh first page, so earlier rows are dropped; any other offset
		// appends, as load-more does.
		if (offset == 0)
		{
			phoneData.clear();
		}
		phoneData.addAll(modelList);
		// For example, after two reads of 10 rows this is 20, and the next load-more reads from
		// offset 20.
		phoneIndex = phoneData.size();
		phoneAdapter.notifyDataSetChanged();
		// Both the footer and header spinners are stopped, whichever action triggered the read.
		phoneList.stopLoadMore();
		phoneList.stopRefresh();
	}
	
	/**
	 * @discription 短信列表显示数据
	 * 
	 * @param offset
	 *        开始位置
	 * @param count
	 *        条数
	 */
	private void showTextData(int offset, int count)
	{
		// Same flow as showPhoneData, but for type 10 and with a different name rule for free
		// questions.
		List<ConsultModel> modelList = new ArrayList<ConsultModel>();
		try
		{
			List<Question> list = questionDao.getQuestionByType(offset, count,
					10);
			for (Question question : list)
			{
				ConsultModel model = new ConsultModel();
				model.setUuid(question.getUuid());
				model.setLawType(question.getQuestionClass());
				
				// Questions of type "0" show the free-question label in place of a lawyer name.
				if ("0".equals(question.getQuestionType()))
				{
					model.setLaywerName(getString(R.string.free_questions));
				}
				else
				{
					model.setLaywerName(question.getLawyerName());
				}
				model.setContent(question.getNewestContent());
				model.setCreateTime(question.getCreateTime());
				model.setState(question.getStatus() + "");
				model.setHasMessage(question.getHasMessage());
				modelList.add(model);
			}
			
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		if (offset == 0)
		{
			textData.clear();
		}
		
		textData.addAll(modelList);
		
		// Becomes the offset for the next text load-more.
		textIndex = textData.size();
		textAdapter.notifyDataSetChanged();
		textList.stopLoadMore();
		textList.stopRefresh();
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.altalix.goodlawyer.activity.BaseActivity#callBack(java.lang.Object[])
	 */
	@Override
	public void callBack(Object... params)
	{
		// Called from DialogueHistoryUpdateTask after a status sync. Both lists are redrawn.
		showTextData(0, numPerPage);
		showPhoneData(0, numPerPage);
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.altalix.goodlawyer.activity.BaseActivity#onResume()
	 */
	@Override
	protected void onResume()
	{
		// Order: events are registered first, then a status sync starts in the background. The
		// text list is redrawn at once from local data, and then history is requested for the
		// current tab.
		super.onResume();
		registerEvent();
		DialogueHistoryUpdateTask updateTask = new DialogueHistoryUpdateTask(this);
		updateTask.execute();
		showTextData(0, numPerPage);
    	// Start 0 and the largest int as count place no practical limit on the rows requested.
    	loadData(0, Integer.MAX_VALUE);
	}

	
	/*
	 * (non-Javadoc)
	 * @see com.altalix.goodlawyer.activity.BaseActivity#onPause()
	 */
	@Override
	protected void onPause()
	{
		super.onPause();
		// Pairs with registerEvent in onResume, so events reach this screen only between resume
		// and pause.
		unregisterEvent();
	}

	/*
	 * (non-Javadoc)
	 * @see com.altalix.goodlawyer.activity.BaseActivity#onEventMainThread(com.altalix.goodlawyer.common.event.EventBusUtil.Event)
	 */
	@Override
	public void onEventMainThread(EventBusUtil.Event pEvent)
	{
		// Phone and text message events redraw their list only when that tab is current. Grab and
		// close events start a status sync, whose completion redraws both lists.
		super.onEventMainThread(pEvent);
		if(pEvent instanceof QuestionPhoneMsg){
			if(currentPageNo == 2){
				showPhoneData(0, numPerPage);
			}
		}else if(pEvent instanceof QuestionTextMsg){
			if(currentPageNo == 10){
				showTextData(0, numPerPage);
			}
		}else if(pEvent instanceof GrabQuestionMsg || pEvent instanceof CloseQuestionMsg){
			DialogueHistoryUpdateTask updateTask = new DialogueHistoryUpdateTask(this);
			updateTask.execute();
		}
	}
	
	
	/**
	 * @param currentPageNo the currentPageNo to set
	 */
	public void setCurrentPageNo(int currentPageNo)
	{
		// The page listener calls this with 10 or 2 before calling loadData, so both the request
		// and its response use the new type.
		this.currentPageNo = currentPageNo;
	}


	/**
	 * @discription 短信/电话TAB切换
	 */
	private class DialogueHistoryTabChangeListener implements View.OnClickListener
	{
		/**
		 * The tab label to mark selected; tabIndex is the pager page to show, and showing it also
		 * fires the page listener.
		 */
		private View view;
		private int tabIndex;
		
		public DialogueHistoryTabChangeListener(View view, int tabIndex)
		{
			this.view = view;
			this.tabIndex = tabIndex;
		}
		
		@Override
		public void onClick(View v)
		{
			// Both labels are cleared first so that only the clicked one ends up selected.
			deSelecetedAll();
			mViewPager.setCurrentItem(tabIndex);
			view.setSelected(true);
		}
		
		/**
		 * @discription 恢复TAB选中状态
		 */
		private void deSelecetedAll()
		{
			text.setSelected(false);
			phone.setSelected(false);
		}
	}
	
	/**
	 * @discription 单条List项目监听事件
	 */
	public class HistoryItemClickListener implements AdapterView.OnItemClickListener
	{
		
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
		{
			// The row's uuid and status views identify the question, which is then looked up in
			// the local table.
			TextView uuid = (TextView) arg1.findViewById(R.id.consult_charge_uuid);
			TextView status = (TextView) arg1.findViewById(R.id.consult_charge_status);
			QuestionDao dao=new QuestionDao(DialogueHistoryActivity.this);
			try
			{
				Question question=dao.find(uuid.getText().toString());
				// A question that has not started and has no class opens the ask screen to
				// continue it; any other question opens the dialogue screen with the status shown
				// in the row.
				if(question != null && QuestionStatus.NOT_START.getValue() == question.getStatus().intValue() && question.getQuestionClass() == null){
					Intent intent=new Intent(DialogueHistoryActivity.this, AskQuestionActivity.class);
					intent.putExtra("lawyerid", question.getLawyerUuid());
					intent.putExtra("QUESTION_UUID", question.getUuid());
					intent.putExtra("type", Integer.valueOf(question.getQuestionType()).intValue());
					startActivity(intent);
				}else{
					Intent intent=new Intent(DialogueHistoryActivity.this, DialogueActivity.class);
					// The status text must be numeric; otherwise Integer.valueOf throws, the error
					// is printed below and nothing opens.
					intent.putExtra("QUESTION_STATUS", Integer.valueOf(status.getText().toString()));
					intent.putExtra("UUID", uuid.getText().toString());
					intent.putExtra("type", Integer.valueOf(question.getQuestionType()).intValue());
					startActivity(intent);
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		
	}
	
	
	/**
	 * @discription List监听其视听
	 * 
	 * @see  XListView.IXListViewListener
	 */
	public class HistoryListViewListener implements XListView.IXListViewListener
	{
		/**
		 * 10 marks the text list; any other value is treated as the phone list.
		 */
		private int type;
		
		
		public HistoryListViewListener(int type)
		{
			this.type = type;
		}

		@Override
		public void onRefresh()
		{
			// Reloads the tab in currentPageNo from the server; the list redraw happens when the
			// response arrives, while onLoad updates the time right away.
			mHandler.post(new Runnable()
			{
				
				@Override
				public void run()
				{
					loadData(0, Integer.MAX_VALUE);
					onLoad();
				}
			});
		}

		@Override
		public void onLoadMore()
		{
			// Load-more reads only the local table, starting at the count of rows already shown;
			// no request is sent.
			mHandler.post(new Runnable()
			{
				
				@Override
				public void run()
				{
					if (type == 10)
					{
						showTextData(textIndex, numPerPage);
						
					}
					else
					{
						showPhoneData(phoneIndex, numPerPage);
					}
					onLoad();
				}
			});
		}
		
		/**
		 * @discription 结束刷新更新刷新时间
		 */
		private void onLoad()
		{
			// Updates only this listener's list, with the current time as HH:mm.
			if (type == 10)
			{
				textList.setRefreshTime((new SimpleDateFormat("HH:mm", Locale.CHINA))
						.format(new Date()));
			}
			else
			{
				phoneList.setRefreshTime((new SimpleDateFormat("HH:mm", Locale.CHINA))
						.format(new Date()));
			}
		}
		
	}
	
	
	
}
