/*
 * Lets the user pick a province, city and county from three chained spinners in a dialog, then
 * writes the choice back into two text views the caller supplies. createAddress starts a
 * background load of provinces and then builds the dialog. Each loadDataTask reads one level from
 * AddressInfoDao off the main thread, and its onPostExecute binds the matching spinner through
 * bindProvince, bindCity or bindStreet. Choosing a province starts a city load keyed by that
 * province's id, and choosing a city starts a county load keyed by that city's id, so the levels
 * fill from the top down. The dialog, the three spinners and their adapters are shared fields that
 * the tasks and listeners all read and replace.
 */
package com.altalix.goodlawyer.activity.account;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.altalix.goodlawyer.R;
import com.altalix.goodlawyer.activity.BaseActivity;
import com.altalix.goodlawyer.dao.AddressInfoDao;
import com.altalix.goodlawyer.dao.pojo.AddressInfo;

import java.util.List;

public class CompanyInfoSelCityAlertDialog extends BaseActivity{
	/**
	 * Holds at most one dialog: createAddress dismisses and drops the previous one before building
	 * a new one, and the button listeners and bind methods always act on the current one.
	 */
	private AlertDialog add_addressdlg;
	private Button add_address_close;	
	private LinearLayout add_address_ok,add_address_cancle;	
	
	private Spinner add_province_box,add_street_box,add_city_box;	
	
	private Context context;	
	private static Typeface typefacenormal = Typeface.create("微软雅黑", Typeface.NORMAL);
	
    private BaseAdapter provinceAdapter,streetAdapter,cityAdapter;
    private TextView address;
	private TextView areaid;	
	
	/**
	 * address receives the joined names and areaid the county uuid when OK is pressed; context
	 * must be a BaseActivity, because each loadDataTask casts it to build its DAO.
	 */
	public CompanyInfoSelCityAlertDialog(Context context,TextView address,TextView areaid)
	{
		this.context=context;
		this.address=address;
		this.areaid=areaid;
		
	}
	
	public void createAddress()
	{
		// 加载省份数据（类型：1省份，2城市，3区县）
		loadDataTask task = new loadDataTask(0, 1);
		// The task starts before the spinners are looked up. This works when createAddress runs on
		// the main thread, because onPostExecute is then queued behind this method, so
		// add_province_box is assigned before bindProvince uses it; the id 0 is not read for type
		// 1.
		task.execute();
		
		if (add_addressdlg != null) {
			if (add_addressdlg.isShowing()) {
				add_addressdlg.dismiss();
			}
			add_addressdlg = null;
		}
		
		LayoutInflater factory = LayoutInflater.from(context);
		
		// Not cancelable, so back or an outside touch does not close it; only the close, cancel
		// and OK controls dismiss it.
		add_addressdlg = new AlertDialog.Builder(context).setCancelable(false).create();
		View add_addressdlgView = factory.inflate(R.layout.account_reg_per_alertdialog_sel_city, null);
		add_addressdlg.setView(add_addressdlgView);
		add_addressdlg.show();
		Window window = add_addressdlg.getWindow();
		
		// The layout is set again as content after show, and every view below is looked up through
		// the window, so the listeners attach to the views on screen.
		add_addressdlg.setContentView(R.layout.account_reg_per_alertdialog_sel_city);
		
		TextView title = (TextView) window.findViewById(R.id.AlertDialogTitle);
		title.setTypeface(typefacenormal);
		title.setText("选择城市");
		
		// 省份Spinner
		TextView add_province_txt = (TextView) window.findViewById(R.id.add_province_txt);
		add_province_box = (Spinner) window.findViewById(R.id.add_province_box);
		add_province_txt.setTypeface(typefacenormal);
		
		add_province_box.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
        	@Override
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) 
			{
				// A Spinner reports its first item as selected once an adapter with items is
				// bound, so binding provinces also loads cities for the first province, and that
				// in turn loads counties for the first city.
				AddressInfo area = (AddressInfo)add_province_box.getSelectedItem();
				
				loadDataTask task = new loadDataTask(area.getProId(), 2); 
				task.execute();
			}
        	@Override
			public void onNothingSelected(AdapterView<?> parent) 
			{
			}
        });
		
		// 城市Spinner
		TextView add_city_txt = (TextView) window.findViewById(R.id.add_city_txt);
		add_city_box = (Spinner) window.findViewById(R.id.add_city_box);
		add_city_txt.setTypeface(typefacenormal);
		
		add_city_box.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) 
			{
				// The city's id, not the province's, is the key for getCountyList; each new county
				// list replaces the county adapter.
				AddressInfo area = (AddressInfo)add_city_box.getSelectedItem();
				
				loadDataTask task = new loadDataTask(area.getCityId(), 3); 
				task.execute();
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) 
			{
			}
		});
		
		// 区县Spinner
		TextView add_street_txt = (TextView) window.findViewById(R.id.add_street_txt);
		add_street_box = (Spinner) window.findViewById(R.id.add_street_box);
		add_street_txt.setTypeface(typefacenormal);
		
		// Selecting a county loads nothing; its item is read only when OK is pressed.
		add_street_box.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){  
        	@Override
    		public void onItemSelected(AdapterView<?> parent, View view,int position, long id) 
        	{
        	}
        	@Override
    		public void onNothingSelected(AdapterView<?> parent) 
        	{
            }
		});	
		
		add_address_close = (Button) window.findViewById(R.id.btn_close);
		add_address_ok = (LinearLayout) window.findViewById(R.id.ok_btn_layout);
		add_address_cancle = (LinearLayout) window.findViewById(R.id.cancle_btn_layout);
		
		add_address_close.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				add_addressdlg.dismiss();
			}
		});
		add_address_cancle.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				add_addressdlg.dismiss();
			}
		});
		
		add_address_ok.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				
				AddressInfo province=(AddressInfo) add_province_box.getSelectedItem();
				AddressInfo city=(AddressInfo) add_city_box.getSelectedItem();
				AddressInfo street=(AddressInfo) add_street_box.getSelectedItem();
				// A level that is still empty gives a null selection, and then the targets stay
				// unchanged, though the dialog still closes. Example: province P, city C and
				// county D give the text "P-C-D", and areaid gets D's uuid as a string.
				if(province!=null&&city!=null&&street!=null)
				{
					address.setText(province.getProName()+"-"+city.getCityName()+"-"+street.getDisName());
					areaid.setText(street.getUuid()+"");
				}
				add_addressdlg.dismiss();
			}
		});
		
	}
	
    
    private void bindProvince(List<AddressInfo> areaList, int areaType)
    {
    	// Each bind builds a fresh adapter over the task's list instead of updating the old one,
    	// and inflates rows with the dialog's context.
    	provinceAdapter = new AddressAdapter(add_addressdlg.getContext(), areaList, areaType);
    	add_province_box.setAdapter(provinceAdapter);
    }

    private void bindCity(List<AddressInfo> areaList, int areaType)
    {
    	cityAdapter = new AddressAdapter(add_addressdlg.getContext(), areaList, areaType);
    	add_city_box.setAdapter(cityAdapter);
    }
   
    private void bindStreet(List<AddressInfo> areaList, int areaType)
    {
    	streetAdapter = new AddressAdapter(add_addressdlg.getContext(), areaList, areaType);
    	add_street_box.setAdapter(streetAdapter);
    }
    
    /**
     * Renders AddressInfo rows as a name plus a code, with areaType choosing the getters: 1 uses
     * province name and id, 2 city name and id, 3 county name and uuid; any other value leaves
     * both texts as the layout has them.
     */
    class AddressAdapter extends BaseAdapter
	{
		private List<AddressInfo> mList;
		private Context mContext;
		private int areaType;

		public AddressAdapter(Context context, List<AddressInfo> pList, int areaType)
		{
			this.mContext = context;
			this.mList = pList;
			this.areaType = areaType;
		}
		
		@Override
		public int getCount() 
		{
			return mList.size();
		}
		@Override
		public Object getItem(int position) 
		{
			return mList.get(position);
		}
		@Override
		public long getItemId(int position) 
		{
			// The row position serves as the id, so ids follow list order rather than the area
			// codes.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			// A new row is inflated on every call; convertView is not reused.
			View view = LayoutInflater.from(mContext)
					.inflate(R.layout.account_reg_per_alertdialog_sel_city_item, null);
			
			if (null != view) 
			{
				TextView name = (TextView) view.findViewById(R.id.account_reg_per_alertdialog_sel_city_item_name);
				TextView code = (TextView) view.findViewById(R.id.account_reg_per_alertdialog_sel_city_item_code);
				
				if (areaType == 1)
				{
					name.setText(mList.get(position).getProName());
					code.setText(mList.get(position).getProId()+"");
				}
				else if (areaType == 2)
				{
					name.setText(mList.get(position).getCityName());
					code.setText(mList.get(position).getCityId()+"");
				}
				else if (areaType == 3)
				{
					name.setText(mList.get(position).getDisName());
					code.setText(mList.get(position).getUuid()+"");
				}
			}
			return view;
		}
	}
    
	class loadDataTask extends AsyncTask<Object, Object, String> 
	{
		/**
		 * Stored as text because the city and county queries take the parent id as a string, e.g.
		 * 11 becomes "11".
		 */
		private String areaId;
		private int areaType;
		
		private List<AddressInfo> proList;
		private List<AddressInfo> cityList;
		private List<AddressInfo> countyList;

		private AddressInfoDao addressInfoDao = null;
		
		public loadDataTask(int areaId, int areaType)
		{
			this.areaId = areaId+"";
			this.areaType = areaType;
			// The cast requires the outer context to be a BaseActivity; otherwise constructing the
			// task throws ClassCastException.
			addressInfoDao = new AddressInfoDao((BaseActivity) context);
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(Object... paramss) {
			// Only the list for this task's areaType is filled, and the other two stay null.
			if (areaType == 1)
			{
				proList = addressInfoDao.getProvinceList();
			}
			else if (areaType == 2)
			{
				cityList = addressInfoDao.getCityList(areaId);
			}
			else if (areaType == 3)
			{
				countyList = addressInfoDao.getCountyList(areaId);
			}
			// The result is null; onPostExecute reads the filled list field instead.
			return null;
		}

		@Override
		protected void onCancelled() {
		}

		@Override
		protected void onPostExecute(String retValue)
		{    
			// Runs on the main thread, which is why the spinners can be rebound here.
			if (areaType == 1)
			{
				//加载省份
				bindProvince(proList, areaType);
			}	
			else if (areaType == 2) 
			{
				//加载城市
				bindCity(cityList, areaType);
			}
			else if (areaType == 3)
			{
				//加载县
				bindStreet(countyList, areaType);
			}
		}
	}
	
}
