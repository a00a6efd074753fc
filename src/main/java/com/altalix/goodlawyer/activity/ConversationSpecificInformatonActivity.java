/*
 * Shows one lawyer conversation as a chat-style list and, for the user's own conversations, lets
 * them send text or picked images and move the conversation toward closing and evaluation. Data
 * arrives through server commands sent with requestServerData. dealRemoteServerResponse turns each
 * response into fields and handler messages, and processUIHandlerMessage applies them to the list,
 * the footer and the title bar. Questions go out through the bound LocalService, whose completion
 * callback triggers a reload of the item list. conversationID, mCurrentConversationData and
 * isCollected are shared by the request methods, the adapter and the footer logic, and the adapter
 * renders nothing until mCurrentConversationData is loaded.
 */
package com.altalix.goodlawyer.activity;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.altalix.goodlawyer.GoodLawyerApplication;
import com.altalix.goodlawyer.R;
import com.altalix.goodlawyer.data.ConversationData;
import com.altalix.goodlawyer.data.ConversationItemData;
import com.altalix.goodlawyer.data.QuestionItemData;
import com.altalix.goodlawyer.pub.ClientRequestData;
import com.altalix.goodlawyer.pub.ConversationItemTransferData;
import com.altalix.goodlawyer.pub.ConversationTransferData;
import com.altalix.goodlawyer.pub.ServerResponseData;
import com.altalix.goodlawyer.service.LocalService;
import com.altalix.goodlawyer.service.LocalService.LocalBinder;
import com.altalix.goodlawyer.service.OnSubmitQuestionCompleteInterface;
import com.altalix.goodlawyer.service.ServiceConnectionHandler;
import com.altalix.goodlawyer.util.DateUtils;
import com.altalix.goodlawyer.util.LOG;
import com.altalix.goodlawyer.util.Tools;
import com.altalix.goodlawyer.view.SyncImageView;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Implements OnSubmitQuestionCompleteInterface so the bound service can report that a submitted
 * question reached the server.
 */
public class ConversationSpecificInformatonActivity extends CommonActivity implements OnSubmitQuestionCompleteInterface {
	/**
	 * Stays null until onServiceConnected runs; submitQuestionToServer and onStop go through it.
	 */
	private LocalService.LocalBinder mService;
	/**
	 * Drives the collect icon in the title bar. It is flipped locally before the collect request
	 * is sent, not after the server answers.
	 */
	private boolean isCollected = false;
	/**
	 * Set only when the collect icon opened the login screen, so dealLoginSuccess knows to finish
	 * the pending collect toggle.
	 */
	private boolean isCollectLogin = false;
	private ConversationAdapter mAdapter;
	/**
	 * Replaced as a whole by each command 23 response rather than edited in place. The adapter and
	 * the resource-arrival handler read it.
	 */
	private ArrayList<ConversationItemData> mConversationItemDatas = new ArrayList<ConversationItemData>();
	private View mFooterView;
	private View mHeaderView;
	private TextView mFooterTextView;
	private TextView mFooterButton;
	/**
	 * Private handler codes consumed by processUIHandlerMessage. Message 6 is handled there as
	 * well but is not defined here.
	 */
	private final static int MSG_UPDATE_CONVERSATION_ITEM_DATA = 257;
	private final static int MSG_UPDATE_CONVERSATION_STATE = 258;
	private final static int MSG_UPDATE_CONVERSATION_ENTIRE_STATE = 259;
	private final static int REQUEST_CODE_GET_EVALUATION = 0x0202;
	private ImageView btn_image;
	private Button btn_send;
	private LinearLayout mBottomEditLayout;
	private EditText et_contentEditText;
	protected final static int REQUEST_CODE_GET_PIC = 0x0201;
	private String conversationID;
	private ConversationData mCurrentConversationData;
	private InputMethodManager mInputMethodManager;
	private ListView mListView;
	/**
	 * Byte limit for a picked image: 200*1024 = 204800. A 250 KB file (256000 bytes) exceeds it
	 * and is rejected with a dialog.
	 */
	private float mConversationPicLimit = (float) 200*1024;
	/**
	 * Read from the "personal" intent extra. When false, the edit bar stays hidden and the footer
	 * is never shown.
	 */
	private boolean isPersonal =false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = mLayoutInflater.inflate(R.layout.activity_conversation_specific_formation, null);
		addContentView(view);

		mInputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		mBottomEditLayout = (LinearLayout)mMainView.findViewById(R.id.layout_edit);
		btn_image = (ImageView)mBottomEditLayout.findViewById(R.id.img_view);
		et_contentEditText = (EditText) mBottomEditLayout.findViewById(R.id.et_question);
		// btn_send is looked up further down. The watcher reads the field only when the text
		// changes, and by then it is set.
		et_contentEditText.addTextChangedListener(new TextWatcher() {  
	        	
	            @Override  
	            public void onTextChanged(CharSequence s, int start, int before, int count) {  
	            }  
	  
	            @Override  
	            public void beforeTextChanged(CharSequence s, int start, int count,  
	                    int after) {  
	            }  
	  
	            @Override  
	            public void afterTextChanged(Editable s) { 
	            	// Send is enabled only while the box holds at least one character. Clearing
	            	// the box after sending therefore disables it again.
	            	if(s.toString().length() > 0){  
	            		btn_send.setEnabled(true);
	            	}else{
	            		btn_send.setEnabled(false);
	            	}
	            }  
		});  
		btn_image.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
		
				// Opens any app that can return an image. The chosen URI comes back to
				// dealActivityResult under REQUEST_CODE_GET_PIC.
				Intent intent=new Intent();
				intent.setType("image/*");
				intent.setAction(Intent.ACTION_GET_CONTENT);   
				ConversationSpecificInformatonActivity.this.startActivityForResult(intent, REQUEST_CODE_GET_PIC);  
			}
		});
		btn_send = (Button)mBottomEditLayout.findViewById(R.id.btn_complete);		
		btn_send.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A text question keeps QuestionItemData's default type. Only the picked-image
				// path sets type 1.
				QuestionItemData data = new QuestionItemData();
				String content = et_contentEditText.getEditableText().toString();
				data.setContent(content);
				// Clearing the field before submitting fires the watcher, which disables send
				// until new text is typed.
				et_contentEditText.setText("");
				submitQuestionToServer(data);
				mInputMethodManager.hideSoftInputFromWindow(et_contentEditText.getWindowToken(),0);
			}
		});
		Intent intent = getIntent();
		// The caller can pass a conversation ID. Without one, the app-wide current active
		// conversation is used, and the activity finishes if there is none.
		isPersonal = intent.getBooleanExtra("personal", false);
		conversationID = intent.getStringExtra("conversationId");	
		// Only the user's own conversations require a login. Cancelling that login closes the
		// screen through dealLoginCheckCancel.
		if(isPersonal){
			addLoginCheck();
		}
		if(conversationID == null){
			mCurrentConversationData = GoodLawyerApplication.getSingleInstance().getCurrentActiveConversation();
			if(mCurrentConversationData == null){
				this.finish();
			}else{
				conversationID = mCurrentConversationData.getUuid();
				// In this path mCurrentConversationData is already known, so onServiceConnected
				// skips command 36 and loads items and state directly.
				isCollected = mCurrentConversationData.isCollectedByUser();
			}
		}

		mListView = (ListView) mMainView.findViewById(R.id.conversation_specific_list_view);
		mFooterView = mLayoutInflater.inflate(R.layout.list_item_conversation_tailer, null);
		mHeaderView = mLayoutInflater.inflate(R.layout.list_item_conversation_header, null);
		mFooterTextView = (TextView) mFooterView.findViewById(R.id.footer_tv);
		mFooterButton = (TextView) mFooterView.findViewById(R.id.footer_btn);
		// Header and footer start hidden; updateConversationViewState reveals the footer per
		// state. Both are added before setAdapter, which older ListView versions require.
		mFooterView.setVisibility(View.GONE);
		mHeaderView.setVisibility(View.GONE);
		mListView.addFooterView(mFooterView);
		mListView.addHeaderView(mHeaderView);
		
		mAdapter = new ConversationAdapter();
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				// getView stores each row's ConversationItemData as its tag. Header and footer
				// rows carry no tag, so data is null for them and the click is ignored.
				ConversationItemData data = (ConversationItemData) itemView.getTag();
				if(data != null){
					// Only image rows whose bitmap has already downloaded open the full-size
					// viewer, which receives the resource path.
					if(data.getBitmap() != null)
					{
						Intent intent = new Intent();
						intent.putExtra("res_indicator", data.getmResourceFilePath());
						intent.setClass(getBaseContext(), ViewImageActivity.class);
						startActivity(intent);
					}
				}
			}
		});

		installLocalServiceSupport(new ServiceConnectionHandler(){
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				// Without conversation data, command 36 is sent first. Its response later triggers
				// the item and state requests through MSG_UPDATE_CONVERSATION_ENTIRE_STATE.
				// Otherwise items (23) and state (31) are requested directly.
				if(mCurrentConversationData == null)
					requestUpdateCurrentConversationData();
				else {
					requestUpdateQuestionItems();
					updateConversationState();
				}
				// Registering here pairs with the unregister in onStop, so submission callbacks
				// reach the activity only while it is bound and visible.
				mService = (LocalBinder)service;
				mService.registerOnSubmitQuestionCompleteListener(ConversationSpecificInformatonActivity.this);
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {

			}
		});
		setupTitle();
		// Subscribes this activity to responses for these command IDs. dealRemoteServerResponse
		// acts on 23, 30, 31 and 36.
		addOnResponseListener(23, this);
		addOnResponseListener(31, this);
		addOnResponseListener(30, this);
		addOnResponseListener(502, this);
		addOnResponseListener(36, this);
	}


	@Override
	protected void dealLoginSuccess() {
		if(isCollectLogin){// 只有收藏图标引起的登录才收藏
			// Flips the collect state the user asked for before logging in and sends it to the
			// server.
			isCollected = !isCollected;
			collectConversation(isCollected);
		}
		super.dealLoginSuccess();
	}

	@Override
	protected void dealLoginCheckCancel() {
		this.finish();
		super.dealLoginCheckCancel();
	}
	/**
	 * Command 36 asks for the whole conversation record. Its response rebuilds
	 * mCurrentConversationData and isCollected.
	 */
	protected void requestUpdateCurrentConversationData() {
		if(conversationID != null){
			ClientRequestData data = new ClientRequestData();
			data.setCmdid(36);
			data.addParam("conversation_id", conversationID);
			data.setUserId(getmUserUUID());
			requestServerData(data,true,true);
		}
	}
	@Override
	protected void dealActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == REQUEST_CODE_GET_PIC && resultCode == RESULT_OK){
			
    			// For REQUEST_CODE_GET_PIC, the picked URI is turned into a file path so its size
    			// can be checked before uploading.
    			Uri  uri = data.getData();
    			Log.e("uri", uri.toString());
    			String strPath = "";
    			ContentResolver cr = ConversationSpecificInformatonActivity.this.getContentResolver(); 
				// A content URI is resolved through MediaStore's DATA column. If the cursor is
				// null, empty or holds a null in that column, strPath stays empty and nothing is
				// sent.
				if ("content".equalsIgnoreCase(uri.getScheme())){
					Cursor  cursor1 = cr.query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
					if(cursor1 != null)
					{
						if(cursor1.moveToFirst())
						{
							int dataIndex = cursor1.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
							if(dataIndex >= 0 && !cursor1.isNull(dataIndex))
								strPath = cursor1.getString(dataIndex);
							LOG.iApp("path :" + strPath);
						}
						cursor1.close();
					}
					
				}else{
	                strPath = uri.toString();   
	                strPath = strPath.replaceFirst("file:", "");  
				} 
				if(strPath.length() != 0){
					File file = new File(strPath);
					long fileS = file.length();
					// Compares the byte length against mConversationPicLimit. Only files at or
					// under 204800 bytes are submitted, carrying both the URI and the resolved
					// path.
					if(fileS > mConversationPicLimit){
						showMessageDialog("文件大小超过限制！");
					}else{
						QuestionItemData question_data = new QuestionItemData();
						question_data.setmResourceUri(uri);
						question_data.setmResourceFilePath(strPath);
						question_data.setmType(1);
						submitQuestionToServer(question_data);
					}
				}
		}
		if(requestCode == REQUEST_CODE_GET_EVALUATION && resultCode == RESULT_OK){
			// A successful evaluation marks the conversation as state 42 locally, stores it as the
			// active conversation and redraws the footer without asking the server.
			mCurrentConversationData.setmCurrentState(42);
			GoodLawyerApplication.getSingleInstance().setCurrentActiveConversation(mCurrentConversationData);
			updateConversationViewState();
		}
		super.dealActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Wraps the single question in a list for the service's batch submit call. Completion comes
	 * back through onSubmitQuestionCompleted.
	 */
	private void submitQuestionToServer(QuestionItemData question_data) {
		ArrayList<QuestionItemData> questionItemDatas = new ArrayList<QuestionItemData>();
		questionItemDatas.add(question_data);
		mService.submitQuestions(questionItemDatas, conversationID, getmUserUUID(),false);
	}

	/**
	 * Command 23 fetches the conversation's items. It is the only request here sent without a user
	 * ID.
	 */
	protected void requestUpdateQuestionItems() {
		ClientRequestData clientRequestData = new ClientRequestData();
		clientRequestData.setCmdid(23);
		clientRequestData.addParam("conversation_id", conversationID);
		requestServerData(clientRequestData,true,true);
	}
	class ConversationAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// Counts only conversation items; the ListView adds the header and footer rows itself.
			return mConversationItemDatas == null?0:mConversationItemDatas.size();
		}

		@Override
		public Object getItem(int position) {
			return mConversationItemDatas == null || mConversationItemDatas.size() == 0?null:mConversationItemDatas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Returns no view until both the items and the conversation record are loaded, because
			// answer rows need the lawyer's name and icon.
			if(mConversationItemDatas == null || mConversationItemDatas.size() == 0 || mCurrentConversationData == null){
				convertView =  null;
			}else{
				ConversationItemData data = mConversationItemDatas.get(position);
				// Type 0 rows use the question layout. Type 1 rows use the answer layout with the
				// lawyer's avatar and name. Type 2 rows inflate the answer layout and leave it
				// unfilled.
				if(data.getmType() == 0){
					convertView = mLayoutInflater.inflate(R.layout.list_item_simple_question_item, null);
					TextView tv_question = (TextView) convertView.findViewById(R.id.question);
					TextView tv_date = (TextView)convertView.findViewById(R.id.tv_date_time); 
					SyncImageView img = (SyncImageView)convertView.findViewById(R.id.image);
					// Media type 0 shows text. Media type 1 hides the text and shows the image,
					// falling back to a placeholder and readyToSyncLoad until the bitmap arrives
					// through message 6.
					switch (data.getmMediaType()){
					case 0:
						tv_question.setText(data.getContent());
						break;
					case 1:
						tv_question.setVisibility(View.GONE);
						img.setVisibility(View.VISIBLE);
						Bitmap bitmap = data.getBitmap();
						if(bitmap == null){
							img.setDefaultImageDrawable(getResources().getDrawable(R.drawable.image_icon));
							img.readyToSyncLoad();
						}else{
							img.setImageBitmap(bitmap);
						}
						break;
					default:
						break;
					}
					// The send time is shown as a formatted string from
					// DateUtils.getIntellegentDateString.
					Calendar calendar= Calendar.getInstance();
					calendar.setTime(data.getmSendTime());
					String dateString = DateUtils.getInstance(getBaseContext()).getIntellegentDateString(calendar);
					tv_date.setText(dateString);
				}else if(data.getmType() == 1){
					convertView = mLayoutInflater.inflate(R.layout.list_item_simple_answer_item, null);
					SyncImageView img_avatar = (SyncImageView) convertView.findViewById(R.id.avatar);
					img_avatar.setmBadDrawable(getResources().getDrawable(R.drawable.default_avatar));
					// The conversation icon bitmap is filled in once the icon download arrives;
					// until then the default avatar is shown and a load is started.
					if(mCurrentConversationData.getmIconBitmap() != null){
						img_avatar.setImageBitmap(mCurrentConversationData.getmIconBitmap());
					}else{
						img_avatar.setDefaultImageDrawable(getResources().getDrawable(R.drawable.default_avatar));
						img_avatar.readyToSyncLoad();
					}
					TextView tv_lawyer_name = (TextView) convertView.findViewById(R.id.lawyer_name);
					tv_lawyer_name.setText(mCurrentConversationData.getmLawyerName());
					TextView tv_answer = (TextView) convertView.findViewById(R.id.answer);
					TextView tv_date = (TextView) convertView.findViewById(R.id.tv_date_time);
					SyncImageView image = (SyncImageView) convertView.findViewById(R.id.image);
					switch (data.getmMediaType()){
					case 0:
						tv_answer.setText(data.getContent());
						break;
					case 1:
						tv_answer.setVisibility(View.GONE);
						image.setVisibility(View.VISIBLE);
						if(data.getBitmap() != null)
							image.setImageBitmap(data.getBitmap());
						else{
							image.setDefaultImageDrawable(getResources().getDrawable(R.drawable.image_icon));
							image.readyToSyncLoad();
						}
						break;
					default: break;
					}
					
					Calendar calendar= Calendar.getInstance();
					calendar.setTime(data.getmSendTime());
					String dateString = DateUtils.getInstance(getBaseContext()).getIntellegentDateString(calendar);
					tv_date.setText(dateString);
				}else if(data.getmType() == 2){
					convertView = mLayoutInflater.inflate(R.layout.list_item_simple_answer_item, null);
				}
				// The tag is what the item click listener reads to find the row's data.
				convertView.setTag(data);
			}
			return convertView;			
		}	
	}

	/**
	 * Command 31 asks only for the current state number. Its response updates
	 * mCurrentConversationData and redraws the footer.
	 */
	public void updateConversationState() {
		if (conversationID != null) {
			ClientRequestData data = new ClientRequestData();
			data.setCmdid(31);
			data.setUserId(getmUserUUID());
			data.addParam("conversation_id", conversationID);
			requestServerData(data, true, true);
		}
			
		
	}

	/**
	 * Maps the state number to the footer and edit bar. 10 or 11 shows the edit bar only. 20 adds
	 * a footer notice. 30 adds a close-and-evaluate button. 31 offers evaluation and hides the
	 * bar. 40 and 42 show a disabled button and hide the bar. Any other value changes nothing.
	 */
	public void updateConversationViewState() {
		if(!isPersonal){
			mBottomEditLayout.setVisibility(View.GONE);
		}else{
			int state = mCurrentConversationData.getmCurrentState();
			if(state == 10 || state == 11){
				showBottomLayout();
			}else if(state == 20){
				mFooterView.setVisibility(View.VISIBLE);
				mFooterButton.setVisibility(View.GONE);
				mFooterTextView.setVisibility(View.VISIBLE);
				mFooterTextView.setText(getString(R.string.lawyer_service_declare));
				showBottomLayout();
			}else if (state == 30) {
				mFooterView.setVisibility(View.VISIBLE);
				mFooterButton.setVisibility(View.VISIBLE);
				mFooterTextView.setVisibility(View.GONE);			
				mFooterButton.setText(getString(R.string.problem_solved_please_evaluate));
				// The listener is replaced on every redraw, so the footer button always matches
				// the latest state.
				mFooterButton.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						closeConversationAndEvaluate();
					}
				});
				showBottomLayout();
			}else if (state == 31) {
				mFooterView.setVisibility(View.VISIBLE);
				mFooterButton.setVisibility(View.VISIBLE);
				mFooterTextView.setVisibility(View.GONE);			
				mFooterButton.setText(getString(R.string.problem_close_please_evaluate));
				mFooterButton.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						startEvaluateActivity();
					}
				});
				hideBottomLayout();
			}else if (state == 42) {
				mFooterView.setVisibility(View.VISIBLE);
				mFooterButton.setVisibility(View.VISIBLE);
				mFooterTextView.setVisibility(View.GONE);			
				mFooterButton.setText(getString(R.string.problem_close));
				// In the closed states the button only shows a label and cannot be pressed.
				mFooterButton.setEnabled(false);
				mFooterButton.setClickable(false);
				hideBottomLayout();
			}else if (state == 40) {
				mFooterView.setVisibility(View.VISIBLE);
				mFooterButton.setVisibility(View.VISIBLE);
				mFooterTextView.setVisibility(View.GONE);			
				mFooterButton.setText(getString(R.string.status_not_complete_close));
				mFooterButton.setEnabled(false);
				mFooterButton.setClickable(false);
				hideBottomLayout();
			}
		}

	}

	private void hideBottomLayout() {
		mBottomEditLayout.setVisibility(View.GONE);
	}

	private void showBottomLayout() {
		mBottomEditLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * The result returns to dealActivityResult under REQUEST_CODE_GET_EVALUATION and, on
	 * RESULT_OK, sets state 42.
	 */
	protected void startEvaluateActivity() {
		Intent intent = new Intent();
		intent.putExtra("conversation_id", conversationID);
        intent.setClass(getBaseContext(), EvaluateActivity.class);
        startActivityForResult(intent,REQUEST_CODE_GET_EVALUATION);
	}

	protected void closeConversationAndEvaluate() {
		// After confirmation, the close request (command 30) is sent and the evaluation screen
		// opens at once, without waiting for the close response.
		showMessageDialogWithConfirm(getString(R.string.sure_to_close_conversation),new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				ClientRequestData data = new ClientRequestData();
				data.setCmdid(30);
				data.setUserId(getmUserUUID());
				data.addParam("conversation_id", conversationID);
				requestServerData(data,false,false);
				startEvaluateActivity();
			}
		}
			,null);
		
	}
	private void setupTitle() {
		setTopTitle(getString(R.string.conversation_specific_information));
		setTopLeftImageView(getResources().getDrawable(R.drawable.back));
		setTopRightImageView(getResources().getDrawable(R.drawable.collect_btn));
		// Syncs the collect icon with isCollected, which may still be false until command 36
		// answers.
		updateSelectedStatus();
	}

	@Override
	protected void processUIHandlerMessage(Message msg) {
		switch (msg.what) {
			case MSG_UPDATE_CONVERSATION_ITEM_DATA:
				// The list sent from the command 23 branch replaces the adapter's data in one
				// step.
				mConversationItemDatas = (ArrayList<ConversationItemData>) msg.obj;
				mAdapter.notifyDataSetChanged();
				break;
			case 6:
				// a downloaded resource arrived; attach it to the items that reference its url
				String url = msg.getData().getString("url");
				if(url != null){
					boolean itemChanged = false;
					// Several items can reference the same URL, so every match receives the bitmap
					// before a single redraw.
					for(ConversationItemData item: mConversationItemDatas){
						if(url.equals(item.getmResourceFilePath())){
							item.setBitmap((Bitmap)msg.obj);
							itemChanged = true;
						}
					}
					if(itemChanged)
						mAdapter.notifyDataSetChanged();
					
					if(mCurrentConversationData != null){
						// The same download may be the lawyer's icon, which answer rows read from
						// mCurrentConversationData.
						if(mCurrentConversationData.getmIconIndictor() != null && mCurrentConversationData.getmIconIndictor().equals(url)){
							mCurrentConversationData.setmIconBitmap((Bitmap) msg.obj);
						}
					}
				}						
				break;

			case MSG_UPDATE_CONVERSATION_STATE:
				updateConversationViewState();
				break;
			case MSG_UPDATE_CONVERSATION_ENTIRE_STATE:
				updateConversationViewState();
				updateSelectedStatus();
				// When the icon is missing, the icon download, the item list and the state are
				// requested together. With an icon already present, none of the three is requested
				// here.
				if(mCurrentConversationData.getmIconBitmap() == null){
					sendLoadResourceRequest(mCurrentConversationData.getmIconIndictor());
					requestUpdateQuestionItems();
					updateConversationState();
				}				
				break;
			default: break;
		}
		super.processUIHandlerMessage(msg);
	}
	private void updateSelectedStatus() {
		if (isCollected) {
			// Only the last argument differs between the two branches; it follows isCollected.
			setTopViewStatus(2,true,0,false,true);
		}
		else
			setTopViewStatus(2,true,0,false,false);
	}
	@Override
	public void onLeftImageClick(View view) {
		this.finish();
	}
	@Override
	public void onRightImageClick(View view) {
		if(GoodLawyerApplication.getSingleInstance().isLogin()){
			// Equivalent to negating isCollected.
			isCollected = !isCollected ? true:false;
			collectConversation(isCollected);
		}else{
			// A logged-out user is sent to login first. dealLoginSuccess then applies the toggle
			// because isCollectLogin is set.
			Intent intent = new Intent(getBaseContext(), LoginActivity.class);
			isCollectLogin = true;
			this.startActivityForResult(intent,0);
		}
	}
	private void collectConversation(boolean collected) {

		// The icon changes immediately. Command 9 carries isCollected as the text "true" or
		// "false", and no branch below reads its response.
		updateSelectedStatus();
		ClientRequestData data = new ClientRequestData();
		data.setCmdid(9);
		data.setUserId(getmUserUUID());
		data.addParam("conversation_id", conversationID);
		data.addParam("boolean", isCollected+"");
		requestServerData(data, false, false);
	}
	@Override
	protected void dealRemoteServerResponse(ServerResponseData response) {
		// The base class handles the response first. Branches that touch views post handler
		// messages instead of changing views here.
		super.dealRemoteServerResponse(response);
		if(response.getCmdId() == 23){
						
			// Gson needs the TypeToken to keep the list's element type when parsing the JSON
			// array.
			ArrayList<ConversationItemTransferData> ConversationItemTransferDatas = Tools.getDefaultGson().fromJson(response.getReturnJsonContent(), new TypeToken<ArrayList<ConversationItemTransferData>>(){}.getType());
			ArrayList<ConversationItemData> conversationItemDatas = new ArrayList<ConversationItemData>();
			for(ConversationItemTransferData data:ConversationItemTransferDatas){
				ConversationItemData item = new ConversationItemData();
				item.setmSendTime(data.getmSendTime());
				item.setmType(data.getmType());
				item.setmResourceFilePath(data.getmResourceFilePath());
				item.setmMediaType(data.getmMediaType());
				switch (data.getmMediaType()) {
				case 0 :
					item.setContent(data.getContent());
					break;
				case 1 :
					// Image items start a download here. The bitmap is attached later when message
					// 6 arrives with the matching URL.
					if(data.getmResourceFilePath() != null && data.getmResourceFilePath().length()>0){
						sendLoadResourceRequest(data.getmResourceFilePath());
					}
					break;
				default:
					break;
				}
				conversationItemDatas.add(item);
			}
			Message msg = mHandler.obtainMessage(MSG_UPDATE_CONVERSATION_ITEM_DATA);
			msg.obj = conversationItemDatas;
			msg.sendToTarget();
		}else if(response.getCmdId()== 30){
			// A close acknowledgement sets state 31 locally, stores it as the active conversation,
			// then asks the server for the real state.
			mCurrentConversationData.setmCurrentState(31);
			GoodLawyerApplication.getSingleInstance().setCurrentActiveConversation(mCurrentConversationData);
			updateConversationState();
		}else if (response.getCmdId() == 31) {
			String state = response.getParam("conversation_state");
			// The state arrives as a string parameter and is parsed to the int that
			// updateConversationViewState switches on.
			int conversation_state = Integer.valueOf(state);	
			mCurrentConversationData.setmCurrentState(conversation_state);
			GoodLawyerApplication.getSingleInstance().setCurrentActiveConversation(mCurrentConversationData);
			mHandler.sendEmptyMessage(MSG_UPDATE_CONVERSATION_STATE);
		}else if(response.getCmdId() == 36){
			String conversationJson = response.getReturnJsonContent();
			ConversationTransferData transferData = Tools.getDefaultGson().fromJson(conversationJson, ConversationTransferData.class);
			if(transferData != null){
				// Rebuilds the conversation from the transfer object. Nothing changes if Gson
				// returns null.
				mCurrentConversationData = new ConversationData(transferData.getUuid(), transferData.getmQuestion(),
						transferData.getmAnswer(), transferData.getmLawyerOffice(),
						transferData.getmActiveTime(), transferData.getmLawyerName(),
						transferData.getmIconContent(), transferData.getmCollectedCount(),
						transferData.getmEvaluteLevel(), transferData.getmPrice(),
						transferData.getmTypeName(), transferData.getmEndTime(),
						transferData.getmCurrentState(),transferData.ismIsGreenWay(),transferData.isCollectedByUser(),transferData.getmLawyerId());
				isCollected = transferData.isCollectedByUser();
				mHandler.sendEmptyMessage(MSG_UPDATE_CONVERSATION_ENTIRE_STATE);
			}
		}
		
		
	}
	@Override
	protected void onStop() {
		// Guarded because the service may never have connected before the activity stops.
		if(mService != null)
			mService.unregisterOnSubmitQuestionCompleteListener(this);
		super.onStop();
	}
	@Override
	public void onSubmitQuestionCompleted(String conversationID) {
		// Any completed submission reloads this conversation's full item list through command 23.
		requestUpdateQuestionItems();
	}
}
