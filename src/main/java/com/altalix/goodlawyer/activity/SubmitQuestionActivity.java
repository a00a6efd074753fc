/*
 * Collects a list of text and image questions for a legal consultation, then makes sure both a
 * consultation id and an order id exist before submitting the questions through the bound local
 * service and paying. Questions live in mQuestions, which QuestionListAdapter reads directly;
 * per-type counters keep each type under its LIMIT_ARRAY cap. Server replies arrive in
 * dealRemoteServerResponse and are forwarded as messages to mHandler, which calls
 * checkAndSubmitQuestions again until both ids are valid or ten bad replies have been counted.
 * Once the service reports the submission, preparePayItemsAndShowDialog builds the payment
 * options, which lead either to TextConsultOrderPayActivity or straight to the cmd 19 pay request.
 * In repay mode the consultation id and price come from the intent, and the existing questions are
 * reloaded with cmd 23.
 */
package com.altalix.goodlawyer.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.altalix.goodlawyer.AppConfigManager;
import com.altalix.goodlawyer.GoodLawyerApplication;
import com.altalix.goodlawyer.R;
import com.altalix.goodlawyer.data.ConversationData;
import com.altalix.goodlawyer.data.DisputeCategory;
import com.altalix.goodlawyer.data.DisputeType;
import com.altalix.goodlawyer.data.LawyerInfo;
import com.altalix.goodlawyer.data.QuestionItemData;
import com.altalix.goodlawyer.pub.ClientRequestData;
import com.altalix.goodlawyer.pub.ConversationItemTransferData;
import com.altalix.goodlawyer.pub.PaymentItem;
import com.altalix.goodlawyer.pub.ServerResponseData;
import com.altalix.goodlawyer.service.LocalService;
import com.altalix.goodlawyer.service.OnSubmitQuestionCompleteInterface;
import com.altalix.goodlawyer.service.ServiceConnectionHandler;
import com.altalix.goodlawyer.util.LOG;
import com.altalix.goodlawyer.util.MoneyUtils;
import com.altalix.goodlawyer.util.Tools;
import com.altalix.goodlawyer.view.MyPayListAdapter;
import com.altalix.goodlawyer.view.SyncImageView;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;

/**
 * The activity is registered with the local service when it connects, so the service can report
 * the outcome of submitQuestions through onSubmitQuestionCompleted.
 */
public class SubmitQuestionActivity extends CommonActivity implements
		OnSubmitQuestionCompleteInterface {
	/**
	 * Codes for messages that dealRemoteServerResponse posts to mHandler, so the follow-up steps
	 * run on the handler's looper; the first and the fourth both lead back into
	 * checkAndSubmitQuestions.
	 */
	private static final int MSG_GER_NEW_CONSULT_ORDER_SUCCESS = 0x101;
	private static final int MSG_SUBMIT_QUESTION_AND_PAY_SUCCESS = 0x102;
	private static final int MSG_GET_QUESTION_LIST_SUCCESS = 0x103;
	private static final int MSG_CHECK_AND_SUBMIT_QUESTIONS_REQUEST = 0x104;

	/**
	 * Taken from the intent in repay mode, otherwise set by a cmd 40 reply;
	 * checkAndSubmitQuestions submits nothing until it is valid.
	 */
	private String mConversationId;
	private Button btn_complete;

	private LawyerInfo mLawyerInfo;
	private ImageView img_icon;
	private QuestionListAdapter mAdapter;
	/**
	 * The adapter reads this field on every call, so each change must go through
	 * requestUpdateQustionList; a cmd 23 reply replaces the whole list object.
	 */
	private ArrayList<QuestionItemData> mQuestions = new ArrayList<QuestionItemData>();
	private View.OnClickListener mEditOnClickListener;
	private View.OnClickListener mDeleteOnClickListener;
	private EditText mEditText;
	/**
	 * The text question currently loaded into mEditText, or null when the complete button should
	 * append a new question instead.
	 */
	private QuestionItemData mCurrentEditData;

	private ListView mQuestionList;

	private InputMethodManager mInputMethodManager;
	/**
	 * Stays null until the service connects; submitQuestionToServer dereferences it without a
	 * check.
	 */
	private LocalService.LocalBinder mService;

	private final int REQUEST_CODE_GET_PIC = 0x201;
	private final int REQUEST_CODE_PAY_ORDER = 0x202;
	/**
	 * Maximum image size in bytes; the 200 KB default is replaced in onCreate by the configured
	 * limit multiplied by 1024.
	 */
	private float mConversationPicLimit = 200 * 1024;
	private final int[] LIMIT_ARRAY = { 10, 5, 5 }; // 分别是文字，图片，语音题目的数量限制

	/**
	 * These counters track mQuestions through addQuestionToList and removeQuestionFromList, and a
	 * cmd 23 reply recounts them from scratch.
	 */
	private int mTextQuestionCount = 0;// 文字问题数
	private int mImageDespCount = 0;// 图片描述数
	private int mAudioDespCount = 0;// 语音描述数

	private DisputeCategory mDisputeCategory;
	private DisputeType mDisputeType;
	private String userId;
	private String lawyerId;

	/**
	 * Negative values mark "not known yet": a negative balance triggers cmd 15 when the service
	 * connects, and a price still negative after onCreate's setup closes the activity.
	 */
	private float user_gold_blance = -0.001f;
	private float price = -0.001f;
	private Dialog mPayChoiceDlg;
	private ListView mPayChoiceList;
	private ArrayList<PaymentItem> mPaymentItems = new ArrayList<PaymentItem>();
	private TextView mQustionPromptView;
	private Adapter mChoiceAdapter;
	/**
	 * A value of -1 means not fetched yet, and a negative count triggers cmd 998 on connect; only
	 * a count above zero adds the free channel payment option.
	 */
	private int freeGraphicConsultCount = -1;
	/**
	 * Each inner list is one payment option in the choice dialog, and its items together cover the
	 * price; mPaymentItems later holds the option that was chosen.
	 */
	private ArrayList<ArrayList<PaymentItem>> mPaymentWays = new ArrayList<ArrayList<PaymentItem>>();
	private TextView mPricePromptView;
	/**
	 * Set from the intent when an existing consultation is reopened to pay again; the id and price
	 * then come from the intent, and the empty-list prompt stays hidden.
	 */
	private boolean isRepay = false;
	/**
	 * Filled from a cmd 18 or cmd 41 reply and sent as order_id with cmd 19.
	 */
	private String orderId;

	/**
	 * Reads the intent, wires up the editor and the list, resolves the price and typeId, then
	 * binds the local service; a missing repay id or a negative price finishes the activity before
	 * anything is bound.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addLoginCheck();

		View view = mLayoutInflater.inflate(
				R.layout.activity_submit_question, null);
		this.addContentView(view);

		btn_complete = (Button) findViewById(R.id.btn_complete);
		img_icon = (ImageView) findViewById(R.id.img_view);

		setupTitle();

		mQustionPromptView = (TextView) findViewById(R.id.question_prompt_view);
		mPricePromptView = (TextView) findViewById(R.id.price_tv);

		Intent intent = getIntent();
		DisputeCategory dispute = null;
		DisputeType disputeType = null;
		if (intent != null) {
			// Either extra may be absent; typeId later prefers the dispute type over the category.
			dispute = intent
					.getParcelableExtra("dispute_category_info");

			disputeType = intent
					.getParcelableExtra("dispute_type_info");
			mDisputeType = disputeType;
			
			isRepay = intent.getBooleanExtra("isRepay", false);
			if(isRepay){
				mConversationId = intent.getStringExtra("consult_id");
				price = intent.getFloatExtra("price", -0.001f);
				mQustionPromptView.setVisibility(View.GONE);
				
				// Repay mode cannot go on without the consultation id, so the activity closes at
				// once.
				if(isInValidate(mConversationId)){
					Toast.makeText(getBaseContext(), "Conversation Id not found", Toast.LENGTH_LONG).show();
					finish();
					return;
				}
			}
		}

		mDisputeCategory = dispute;
		mDisputeType = disputeType;
		mLawyerInfo = GoodLawyerApplication.getSingleInstance()
				.getCurrentActiveLawyer();
		mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		mQuestionList = (ListView) findViewById(R.id.questions_list);
		// Loads the tapped text question into the editor and clears the edited flag on every other
		// item, so only one row at a time shows the edited status.
		mEditOnClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				QuestionItemData data = (QuestionItemData) v.getTag();
				mEditText.setText(data.getContent());
				mCurrentEditData = data;
				mCurrentEditData.setEdited(true);
				for (QuestionItemData question : mQuestions) {
					if (mCurrentEditData != question) {
						question.setEdited(false);
					}
				}
				requestUpdateQustionList();
			}
		};

		// Clearing mCurrentEditData first keeps the complete button from looking up an item that
		// is about to be removed.
		mDeleteOnClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				QuestionItemData data = (QuestionItemData) v.getTag();
				if (mCurrentEditData == data) {
					mEditText.setText("");
					mCurrentEditData = null;
				}

				removeQuestionFromList(data);

			}
		};

		btn_complete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// A new item goes through addQuestionToList and may be refused at its type limit;
				// either way the editor is cleared afterwards.
				if (mCurrentEditData == null) {
					QuestionItemData data = new QuestionItemData();
					String content = mEditText.getEditableText().toString();
					data.setContent(content);
					addQuestionToList(data);

				} else {
					// If the item being edited is no longer in mQuestions, for example because a
					// cmd 23 reply replaced the list, the click does nothing and the editor keeps
					// its text.
					int index = mQuestions.indexOf(mCurrentEditData);
					if (index < 0 || index > mQuestions.size() - 1)
						return;
					mCurrentEditData
							.setContent(mEditText.getEditableText().toString());
					mCurrentEditData.setEdited(false);
					mQuestions.set(index, mCurrentEditData);
					requestUpdateQustionList();
					mCurrentEditData = null;
				}
				mEditText.setText("");
				mInputMethodManager.hideSoftInputFromWindow(
						mEditText.getWindowToken(), 0);
			}
		});

		mEditText = (EditText) findViewById(R.id.et_question);
		// Keeps the complete button enabled only while the editor holds at least one character.
		mEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.toString().length() > 0) {
					btn_complete.setEnabled(true);
				} else {
					btn_complete.setEnabled(false);
				}

			}
		});

		mAdapter = new QuestionListAdapter();
		mQuestionList.setAdapter(mAdapter);

		// Opens a content picker for any image type; the pick comes back to dealActivityResult
		// under REQUEST_CODE_GET_PIC.
		img_icon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent();
				intent.setType("image/*");
				intent.setAction(Intent.ACTION_GET_CONTENT);
				startActivityForResult(intent, REQUEST_CODE_GET_PIC);

			}
		});

		AppConfigManager appConfigManager = GoodLawyerApplication
				.getSingleInstance().getConfigManager();

		// The configured value is treated as kilobytes, because it is compared with File.length():
		// for example, 150 becomes 153600 bytes.
		mConversationPicLimit = appConfigManager.getmConversationPicSizeLimit() * 1024f;
		
		// Sets the empty-list state of the top bar and the prompt before any question exists.
		updateViewStatus();

		userId = getmUserUUID();
		// Outside repay mode the price is the active lawyer's text consult price; with no active
		// lawyer it is the global question price, and lawyer_id is sent as null.
		if (!isRepay) {
			if (mLawyerInfo != null) {
				lawyerId = mLawyerInfo.getUuid();
				price = mLawyerInfo.getmTextConsultPrice();

			} else {
				lawyerId = null;
				AppConfigManager configManager = GoodLawyerApplication
						.getSingleInstance().getConfigManager();
				price = configManager.getmGlobalQuestionPrice();
			}
		}
		
		// Any negative price ends the activity, including the -0.001 default left behind when the
		// repay intent carries no price.
		if (price < 0) {
			Toast.makeText(getBaseContext(),
					getString(R.string.get_price_fail), Toast.LENGTH_LONG)
					.show();
			finish();
			return;
		}else{
			
			// Shows the price formatted by MoneyUtils between the prefix and unit strings, each
			// part wrapped in its own color.
			mPricePromptView.setText(Html.fromHtml("<font color='"+getResources().getColor(R.color.blue)+"'>"+getString(R.string.consult_price_prompt_prefix)+"</font><font color='"+getResources().getColor(R.color.green)+"'>"+MoneyUtils.getMoneyString(price)+"</font><font color='"+getResources().getColor(R.color.blue)+"'>"+getString(R.string.yuan)+"</font>"));
			// With neither extra present, typeId stays null, and cmd 18 then sends a null type_id.
			if(mDisputeType != null){
				typeId = mDisputeType.getUuid();
			}else if(mDisputeCategory != null){
				typeId = mDisputeCategory.getUuid();
			}
		}
		// On connect, whatever is still unknown is requested: the balance, the free count and, in
		// repay mode while the list is empty, the existing questions; then the submit listener is
		// registered.
		installLocalServiceSupport(new ServiceConnectionHandler() {

			@Override
			public void onServiceDisconnected(ComponentName name) {
				mService.unregisterOnSubmitQuestionCompleteListener(SubmitQuestionActivity.this);
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				if(user_gold_blance < 0){
					requestPersonalGoldBalance();
				}
				
				if(freeGraphicConsultCount < 0){
					requestPersonalFreeChannelCount();
				}
				
				if(isRepay && mQuestions.size() <= 0){
					requestConsultSpecificItemData();
				}
				mService = (LocalService.LocalBinder) service;
				mService.registerOnSubmitQuestionCompleteListener(SubmitQuestionActivity.this);
			}
		});
		
		// Subscribes to replies for each command id listed here; 42 and 502 have no branch in
		// dealRemoteServerResponse and reach only the superclass.
		addOnResponseListener(15, this);
		addOnResponseListener(18, this);
		addOnResponseListener(19, this);
		addOnResponseListener(998, this);
		addOnResponseListener(23, this);
		addOnResponseListener(40, this);
		addOnResponseListener(41, this);
		addOnResponseListener(42, this);
		addOnResponseListener(502, this);
		
	}

	/**
	 * Uses the application's current active conversation rather than mConversationId; when there
	 * is none, nothing is sent and the list stays empty.
	 */
	protected void requestConsultSpecificItemData() {
		ConversationData mCurrentConversationData = GoodLawyerApplication.getSingleInstance().getCurrentActiveConversation();
		if(mCurrentConversationData != null){
			ClientRequestData data = new ClientRequestData();
			data.setCmdid(23);
			data.addParam("conversation_id", mCurrentConversationData.getUuid());
			requestServerData(data, false, false);
		}
	}

	/**
	 * The reply's free_graphic_consult parameter is parsed into freeGraphicConsultCount.
	 */
	protected void requestPersonalFreeChannelCount() {

		ClientRequestData data = new ClientRequestData();
		data.setCmdid(998);
		data.setUserId(getmUserUUID());
		requestServerData(data, false, false);

	}

	/**
	 * The reply's gold_balance parameter is parsed into user_gold_blance, which
	 * preparePayItemsAndShowDialog compares with the price.
	 */
	protected void requestPersonalGoldBalance() {
		ClientRequestData data = new ClientRequestData();
		data.setCmdid(15);
		data.setUserId(getmUserUUID());
		requestServerData(data, false, false);
		
	}

	/**
	 * Cancelling the login check closes this screen, so questions are never collected without a
	 * login.
	 */
	@Override
	protected void dealLoginCheckCancel() {
		finish();
		super.dealLoginCheckCancel();
	}

	/**
	 * Creates an order for the lawyer, type and price; the price is sent in Float's string form,
	 * so 30f becomes "30.0". The reply sets orderId and leads back into checkAndSubmitQuestions.
	 */
	private void getNewOrder() {

		ClientRequestData data = new ClientRequestData();
		data.setCmdid(18);
		data.setUserId(getmUserUUID());

		data.addParam("lawyer_id", lawyerId);
		data.addParam("type_id", typeId);
		data.addParam("consult_price", price + "");
		requestServerData(data, true, true);
	}

	/**
	 * Every list change ends here, so the rows and the top bar state stay in step with mQuestions.
	 */
	protected void requestUpdateQustionList() {

		mAdapter.notifyDataSetChanged();
		updateViewStatus();
	}

	/**
	 * After a successful login, the balance and free count are fetched again for the logged-in
	 * user, but only when the service is available.
	 */
	@Override
	protected void dealLoginSuccess() {

		if (getService() != null && GoodLawyerApplication.getSingleInstance().isLogin()) {
			requestPersonalGoldBalance();
			requestPersonalFreeChannelCount();

		}
		super.dealLoginSuccess();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	/**
	 * Decrements the counter for the item's type, and any type other than 0 or 1 counts as audio;
	 * callers pass items taken from row tags, which are entries of mQuestions.
	 */
	protected void removeQuestionFromList(QuestionItemData data) {
		mQuestions.remove(data);

		if (data.getmType() == 0) {
			mTextQuestionCount--;

		} else if (data.getmType() == 1) {
			mImageDespCount--;
		} else {
			mAudioDespCount--;
		}

		requestUpdateQustionList();
	}

	/**
	 * Refuses the item with a message once its type has reached its cap: with 10 text questions
	 * listed, an 11th shows the text limit and is not added.
	 */
	protected void addQuestionToList(QuestionItemData data) {

		if (data.getmType() == 0) {
			if (mTextQuestionCount >= LIMIT_ARRAY[0]) {
				showTextLimit(LIMIT_ARRAY[0]);
				return;
			} else {
				mTextQuestionCount++;
			}

		} else if (data.getmType() == 1) {
			if (mImageDespCount >= LIMIT_ARRAY[1]) {
				showImageLimit(LIMIT_ARRAY[1]);
				return;
			} else {
				mImageDespCount++;
			}

		} else {
			if (mAudioDespCount >= LIMIT_ARRAY[2]) {
				showAudioLimit(LIMIT_ARRAY[2]);
				return;
			} else {
				mAudioDespCount++;
			}

		}

		mQuestions.add(data);
		requestUpdateQustionList();
	}

	@Override
	protected void dealActivityResult(int requestCode, int resultCode,
			Intent data) {
		if (requestCode == REQUEST_CODE_GET_PIC) {
			if (resultCode == Activity.RESULT_OK) {
				Uri uri = data.getData();

				if (uri != null) {
					Log.e("uri", uri.toString());
				}

				// The path stays empty when there is no DATA column, no row or a null value, and
				// in that case the pick is dropped without a message.
				String strPath = "";
				ContentResolver cr = getContentResolver();
				if ("content".equalsIgnoreCase(uri.getScheme())) {
					Cursor c = cr.query(uri, new String[] {
							MediaStore.Images.ImageColumns.DATA }, null, null,
							null);
					if (c != null) {
						try {
							int dataIndex = c.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
							if (dataIndex >= 0 && c.moveToFirst()) {
								strPath = c.getString(dataIndex);
								if (strPath == null) {
									strPath = "";
								}
								LOG.iApp("path :" + strPath);
							}
						} finally {
							c.close();
						}
					}

				} else {
					strPath = uri.toString();
					strPath = strPath.replaceFirst("file:", "");
				}

				if (strPath.length() != 0) {
					File file = new File(strPath);
					// Files larger than mConversationPicLimit bytes are refused; accepted ones
					// become type 1 items that keep both the URI and the path.
					if (file.length() > mConversationPicLimit) {
						showMessageDialog("文件大小超过限制！");
					} else {
						QuestionItemData question_data = new QuestionItemData();
						question_data.setmResourceUri(uri);
						question_data.setmResourceFilePath(strPath);
						question_data.setmType(1);
						addQuestionToList(question_data);
					}
				}
			}

		} else if (requestCode == REQUEST_CODE_PAY_ORDER) {
			// The pay screen returns the amount paid as "gold" together with the chosen way; only
			// a positive amount goes on to cmd 19.
			if (resultCode == Activity.RESULT_OK) {
				Bundle bundle = data.getExtras();
				float money = bundle.getFloat("gold");
				int way = bundle.getInt("way");
				if(money > 0){
					// 将第三方支付项替换为实际选择的支付方式
					for(PaymentItem item:mPaymentItems){
						if(item.getmPayWay() == 4){
							item.setmPayWay(way);
						}
					}
					payOrder(mPaymentItems);
				}
			}
		}
		super.dealActivityResult(requestCode, resultCode, data);
	}

	private void showAudioLimit(int v) {
		showMessageDialog(getString(R.string.err_limit_audio, v));
	}

	private void showImageLimit(int v) {
		showMessageDialog(getString(R.string.err_limit_image, v));
	}

	private void showTextLimit(int v) {
		showMessageDialog(getString(R.string.err_limit_text, v));

	}
	
	/**
	 * In repay mode the prompt is never shown again, because onCreate hid it and this method only
	 * shows it outside repay mode.
	 */
	public void updateViewStatus() {
		
		if(mQuestions.size() > 0){
			setTopViewStatus(2, true, 0, false, false);
			mQustionPromptView.setVisibility(View.GONE);
		}else{
			if(!isRepay){
				mQustionPromptView.setVisibility(View.VISIBLE);
			}
			setTopViewStatus(2, false, 0, false, false);
		}
	}

	/**
	 * Builds up to three options: the free channel if freeGraphicConsultCount is above 0; then the
	 * personal account, alone if the balance covers the price or split with third-party payment if
	 * the balance is positive but short; and third-party payment for the full price, which is
	 * added every time. For example, price 50, balance 20 and no free count give [20 account + 30
	 * third-party] and [50 third-party], so the dialog opens.
	 */
	public void preparePayItemsAndShowDialog() {
		mPaymentWays.clear();
		// This local list hides the field and serves only as scratch space that is cloned into
		// each option; the field is set only once an option is chosen.
		ArrayList<PaymentItem> mPaymentItems = new ArrayList<PaymentItem>();
		if (freeGraphicConsultCount > 0) {
			PaymentItem freePaymentItem = new PaymentItem(
					"绿色通道",
					System.currentTimeMillis(),
					0, price);
			mPaymentItems.add(freePaymentItem);
			mPaymentWays.add((ArrayList<PaymentItem>) mPaymentItems.clone());
			mPaymentItems.clear();
		}

		// A balance equal to the price falls into the else branch and pays everything from the
		// account. A balance of 0, or the unfetched -0.001, adds nothing here.
		if (price > user_gold_blance) {
			if (user_gold_blance > 0) {
				PaymentItem paymentItem = new PaymentItem(
						"个人账户",
						System.currentTimeMillis(),
						2, user_gold_blance);
				PaymentItem paymentItem2 = new PaymentItem(
						"第三方支付",
						System.currentTimeMillis(),
						4, price
								- user_gold_blance);
				mPaymentItems.add(paymentItem);
				mPaymentItems.add(paymentItem2);
				mPaymentWays.add((ArrayList<PaymentItem>) mPaymentItems
						.clone());
				mPaymentItems.clear();
			}
		} else {
			PaymentItem item = new PaymentItem(
					"个人账户支付",
					System.currentTimeMillis(), 2,
					price);
			mPaymentItems.add(item);
			mPaymentWays.add((ArrayList<PaymentItem>) mPaymentItems.clone());
			mPaymentItems.clear();
		}
		
		mPaymentItems.add(new PaymentItem(
				"第三方支付",
				System.currentTimeMillis(), 4,
				price));
		mPaymentWays.add((ArrayList<PaymentItem>) mPaymentItems.clone());
		mPaymentItems.clear();

		// A single option, such as third-party payment only, skips the dialog and opens the pay
		// screen.
		if (mPaymentWays.size() == 1) {
			this.mPaymentItems = mPaymentWays.get(0);
			launchPayActivity();

		} else {
			showPayWayChoiceDialog();
		}
	}

	/**
	 * Message 6 carries a loaded bitmap for the resource named by "url"; it is attached to every
	 * item whose resource file path matches, and the rows are redrawn only if one matched.
	 */
	@Override
	protected void processUIHandlerMessage(android.os.Message msg) {
		super.processUIHandlerMessage(msg);

		switch (msg.what) {
		case 6:
			String url = msg.getData().getString("url");
			if (url != null) {
				boolean itemChanged = false;
				for (QuestionItemData item : mQuestions) {
					if (url.equals(item.getmResourceFilePath())) {
						item.setmImage((Bitmap) msg.obj);
						itemChanged = true;
					}
				}

				if (itemChanged) {
					mAdapter.notifyDataSetChanged();
				}
			}

			break;
		}
	};

	/**
	 * The listener is removed each time the activity stops and is registered again only on a new
	 * service connection.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		if(mService != null){
			mService.unregisterOnSubmitQuestionCompleteListener(this);
		}
		LOG.iActivity("submit Question Activity:finish()");
	}
	 /**
	  * Set once in onCreate and sent as type_id with cmd 18.
	  */
	 private String typeId;
	 
	/**
	 * Called on the service's thread. A null id means command 42 failed, so nothing is paid; the
	 * payment choice is shown on the main thread.
	 */
	@Override
	public void onSubmitQuestionCompleted(String conversationID) {
		if (conversationID == null) {
			showMessageDialog(getString(R.string.err_submit_failed));
			return;
		}
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				preparePayItemsAndShowDialog();
			}
		});
	}

	/**
	 * Each call inflates a new row instead of reusing the recycled view. The edit and delete
	 * buttons carry their item as a tag, which the listeners read back.
	 */
	class QuestionListAdapter extends BaseAdapter {

		@Override
		public int getCount() {

			return mQuestions.size();
		}

		@Override
		public Object getItem(int position) {
			return mQuestions.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int pos, View v, ViewGroup parent) {

			View view = v;
			QuestionItemData data = mQuestions.get(pos);
			switch (data.getmType()) {
			case 0:
				view = mLayoutInflater.inflate(R.layout.list_item_questions,
						null);
				TextView content = (TextView) view.findViewById(R.id.tv_content);
				ImageView edit = (ImageView) view.findViewById(R.id.image_edit);

				content.setText(data.getContent());
				edit.setOnClickListener(mEditOnClickListener);
				edit.setTag(data);
				break;

			case 1:
				view = mLayoutInflater.inflate(R.layout.list_item_image, null);
				SyncImageView imgBox = (SyncImageView) view
						.findViewById(R.id.image_box);
				// Local images are decoded from their file on every bind; remote images appear
				// only after message 6 has stored their bitmap.
				imgBox.readyToSyncLoad();

				if (data.isLocalResource()) {
					Bitmap bitmap = BitmapFactory.decodeFile(data
							.getmResourceFilePath());

					imgBox.setImageBitmap(bitmap);
				} else {
					if (data.getmImage() != null) {
						imgBox.setImageBitmap(data.getmImage());
					}
				}

				break;

			// Rows of other types, such as audio, reuse the text layout without an edit button and
			// without setting any content text.
			default:
				view = mLayoutInflater.inflate(R.layout.list_item_questions,
						null);
				view.findViewById(R.id.image_edit).setVisibility(View.GONE);
				break;
			}

			// The submitted status takes precedence over edited; an edited row that is not yet
			// submitted shows in light red.
			TextView status = (TextView) view.findViewById(R.id.tv_status);
			if (!data.isSubmited()) {
				if (data.isEdited()) {
					status.setText(getResources().getString(
							R.string.status_edited));
					status.setTextColor(getResources().getColor(
							R.color.light_red));
				} else {
					status.setText(getResources().getString(
							R.string.status_not_submited));
					status.setTextColor(getResources().getColor(
							R.color.light_blue));
				}
			} else {
				status.setText(getResources().getString(
						R.string.status_submited));
				status.setTextColor(getResources().getColor(R.color.light_blue));
			}

			ImageView delete = (ImageView) view.findViewById(R.id.image_delete);
			delete.setOnClickListener(mDeleteOnClickListener);
			delete.setTag(data);

			return view;
		}

	}

	/**
	 * Looks up the consultation id that belongs to orderId; the reply leads back into
	 * checkAndSubmitQuestions.
	 */
	protected void requestConsultIdByTradingRecordId() {
		ClientRequestData data = new ClientRequestData();
		data.setCmdid(40);
		data.addParam("trading_record_id", orderId);
		requestServerData(data, true, true);
		
	}
	
	/**
	 * The OK button takes the selected option: one with several items, or a single way 4 item,
	 * needs the pay screen, while a single free or account item is paid directly with cmd 19.
	 */
	protected void showPayWayChoiceDialog() {
		mPayChoiceDlg = new Dialog(this, R.style.Custom_Dialog);
		View view = LayoutInflater.from(this).inflate(
				R.layout.layout_pay_choice_dlg, null);
		TextView tv_ok_btn = (TextView) view.findViewById(R.id.pay_ok);
		tv_ok_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int selected = ((MyPayListAdapter) mChoiceAdapter)
						.getSelection();

				mPaymentItems = mPaymentWays.get(selected);
				mPayChoiceDlg.dismiss();
				if (mPaymentItems.size() > 1) {
					launchPayActivity();

				} else if(mPaymentItems.get(0).getmPayWay() == 4){
					launchPayActivity();
				}else{
					payOrder(mPaymentItems);
				}

			};

		});

		mPayChoiceList = (ListView) view.findViewById(R.id.pay_list);
		// Selection starts at the first option, so OK always has a valid index to read.
		mChoiceAdapter = new MyPayListAdapter(mPaymentWays, this
				.getBaseContext());
		((MyPayListAdapter) mChoiceAdapter).setSelection(0);
		mPayChoiceList.setAdapter((ListAdapter) mChoiceAdapter);
		mPayChoiceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				((MyPayListAdapter) mChoiceAdapter).setSelection(position);
			}
		});

		mPayChoiceDlg.setContentView(view);
		mPayChoiceDlg.setOwnerActivity(this);
		mPayChoiceDlg.setCancelable(true);
		// Cancelling only closes the dialog, and nothing is paid.
		mPayChoiceDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				
			}
		});

		mPayChoiceDlg.show();
	}

	/**
	 * Passes the full price, plus the amount owed through way 4 as gold_pay, which is 0 when no
	 * way 4 item exists. For example, the option [20 account, 30 third-party] sends price 50 and
	 * gold_pay 30.
	 */
	private void launchPayActivity() {
		
		float alipay_money = 0;
		for (int i = 0; i < mPaymentItems.size(); i++) {
			PaymentItem item = mPaymentItems.get(i);
			if (item.getmPayWay() == 4) {
				alipay_money = item.getPayMoney();
			}
		}
		Intent intent = new Intent();
		intent.putExtra("price", price);
		intent.putExtra("gold_pay", alipay_money);
		intent.putExtra("consultId", mConversationId);
		intent.setClass(getBaseContext(), TextConsultOrderPayActivity.class);
		startActivityForResult(intent, REQUEST_CODE_PAY_ORDER);
	}

	/**
	 * Posts the chosen items as JSON together with order_id; the cmd 19 reply brings up the
	 * success dialog through mHandler.
	 */
	protected void payOrder(ArrayList<PaymentItem> mPaymentItems) {
		
		ClientRequestData data = new ClientRequestData();
		data.setCmdid(19);
		data.addParam("order_id", orderId);
		data.setPostJasonContent(Tools.getDefaultGson().toJson(mPaymentItems));
		requestServerData(data, false, false);
		
	}
	private void setupTitle() {
		setTopTitle(getString(R.string.submit_question));
		setTopRightBtnText(getString(R.string.submit));
		setTopLeftImageView(getResources().getDrawable(R.drawable.back));

	}

	@Override
	public void onRightBtnClick(View view) {
		checkAndSubmitQuestions();
	}

	// 先补齐咨询ID与订单号，两者都有效后再提交问题
	public void checkAndSubmitQuestions() {
		
		// Each cmd 18, 40 or 41 reply that carries an empty or invalid id bumps mRequestErrorCount and
		// still posts MSG_CHECK_AND_SUBMIT_QUESTIONS_REQUEST, which calls back into this method.
		// This cap of 10 is what stops that loop when the server keeps returning no usable id.
		if(mRequestErrorCount >= 10){
			// Once the cap is reached, every further press of submit shows only this message,
			// because the count is not reset anywhere in this class.
			showMessageDialog(getString(R.string.err_request_to_server_fail));
		}else{
			// No consultation id and no order leads to cmd 18; an order alone to cmd 40; a
			// consultation alone to cmd 41; both ids present to submission through the service.
			if(isInValidate(mConversationId)){
				if(isInValidate(orderId)){
					getNewOrder();
				}else{
					requestConsultIdByTradingRecordId();
				}
			}else{
				if(isInValidate(orderId)){
					requestTradingRecordIdByConsultId();
				}else{
					submitQuestionToServer();
				}
			}	
		}
		
	}
	/**
	 * Counts replies that arrived without a usable id, over the whole lifetime of the activity.
	 */
	private int mRequestErrorCount = 0;

	/**
	 * Looks up the order id for mConversationId; the reply fills orderId when it is valid.
	 */
	private void requestTradingRecordIdByConsultId() {
		ClientRequestData data = new ClientRequestData();
		data.setCmdid(41);
		data.addParam("conversation_id", mConversationId);
		requestServerData(data, true, true);
	}
	/**
	 * The service must already be connected; the result arrives in onSubmitQuestionCompleted.
	 */
	public void submitQuestionToServer() {
		mService.submitQuestions(mQuestions,
				mConversationId, getmUserUUID(), true);
	}

	/**
	 * UI follow-ups are posted to mHandler instead of being done here. Float.valueOf and
	 * Integer.valueOf throw if the parameter is missing or not numeric.
	 */
	@Override
	protected void dealRemoteServerResponse(ServerResponseData response) {
		if (response.getCmdId() == 15) {
			user_gold_blance = Float.valueOf(response
					.getParam("gold_balance"));

			LOG.iNet("current GOLD BLANCE:" + user_gold_blance);
		} else if (response.getCmdId() == 18) {

			orderId = response
					.getParam("order_id");
			// A bad id still triggers the message, so checkAndSubmitQuestions calls getNewOrder
			// again until the error cap stops it.
			if (isInValidate(orderId))
				mRequestErrorCount++;
			mHandler.sendEmptyMessage(MSG_GER_NEW_CONSULT_ORDER_SUCCESS);

			
		} else if (response.getCmdId() == 19) {

			mHandler.sendEmptyMessage(MSG_SUBMIT_QUESTION_AND_PAY_SUCCESS);

		} else if (response.getCmdId() == 998) {

			freeGraphicConsultCount = Integer.valueOf(response
					.getParam("free_graphic_consult"));

		} else if (response.getCmdId() == 23) {

			ArrayList<ConversationItemTransferData> ConversationItemTransferDatas = Tools
					.getDefaultGson().fromJson(
							response.getReturnJsonContent(),
							new TypeToken<ArrayList<ConversationItemTransferData>>() {
							}.getType());

			// The counters are reset and recounted from the media types in the reply, so the type
			// limits also apply to loaded items; media types other than 0, 1 and 2 are counted
			// nowhere.
			ArrayList<QuestionItemData> questionItemDatas = new ArrayList<QuestionItemData>();
			mTextQuestionCount = 0;
			mImageDespCount = 0;
			mAudioDespCount = 0;
			for(ConversationItemTransferData data:ConversationItemTransferDatas){
				
				QuestionItemData item = new QuestionItemData();
				item.setmSendTime(data.getmSendTime());
				item.setmType(data.getmType());
				item.setmResourceFilePath(data.getmResourceFilePath());
				// The media type overwrites the type set two lines above, so rows and counters
				// both follow getmMediaType.
				item.setmType(data.getmMediaType());
				item.setLocalResource(false);
				switch(data.getmMediaType()){
				case 0:
					mTextQuestionCount++;
					item.setContent(data.getContent());
					break;
				case 1:
					mImageDespCount ++;
					if(data.getmResourceFilePath() != null && data.getmResourceFilePath().length() > 0){
						// Only the path is requested here; processUIHandlerMessage attaches
						// bitmaps whose url matches this path.
						sendLoadResourceRequest(data.getmResourceFilePath());
					}
					break;
				case 2:
					mAudioDespCount++;
					break;
				}
				
				questionItemDatas.add(item);
			}
			// Replaces the list object itself, and MSG_GET_QUESTION_LIST_SUCCESS then rebinds the
			// ListView.
			mQuestions = questionItemDatas;
			
			mHandler.sendEmptyMessage(MSG_GET_QUESTION_LIST_SUCCESS);
		}else if(response.getCmdId() == 40){
			
			String consultId = response.getParam("conversation_id");
			if(!isInValidate(consultId)){
				mConversationId = consultId;
			}else{
				mRequestErrorCount++;
			}
			mHandler.sendEmptyMessage(MSG_CHECK_AND_SUBMIT_QUESTIONS_REQUEST);
			
		}else if(response.getCmdId() == 41){
			String tradingId = response.getParam("trading_record_id");
			if(!isInValidate(tradingId)){
				orderId = tradingId;
			}else{
				mRequestErrorCount++;
			}
			mHandler.sendEmptyMessage(MSG_CHECK_AND_SUBMIT_QUESTIONS_REQUEST);
		}
		super.dealRemoteServerResponse(response);
	}

	
	/**
	 * Created with the no-argument constructor, so it runs on the looper of the thread that
	 * constructs the activity.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			// Confirming the success dialog opens the consultation history and closes this screen;
			// cancelling it just closes this screen.
			case MSG_SUBMIT_QUESTION_AND_PAY_SUCCESS:
				
				dismissProgressDialog();
				showMessageDialog("提交成功，请在个人中心查看回复", null
						, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(getBaseContext(), ConsultHistoryActivity.class);
							startActivity(intent);
							finish();
						}
				},new DialogInterface.OnCancelListener(){

					@Override
					public void onCancel(
							DialogInterface dialog) {
						finish();
					}
					
				});
			
				break;

			case MSG_GET_QUESTION_LIST_SUCCESS:
				// A fresh adapter is set after the list was replaced; updateViewStatus then hides
				// the empty prompt if any items were loaded.
				mAdapter = new QuestionListAdapter();
				mQuestionList.setAdapter(mAdapter);
				mQuestionList.invalidate();
				updateViewStatus();
				break;
				
			case MSG_GER_NEW_CONSULT_ORDER_SUCCESS:
				checkAndSubmitQuestions();
				break;
				
				
			case MSG_CHECK_AND_SUBMIT_QUESTIONS_REQUEST:
				checkAndSubmitQuestions();
				break;
			}

		}

	};


}
