/*
 * Shows one booked phone appointment, read-only. It inflates the detail layout into the
 * CommonActivity frame and sets the title and back icon. It then fills four text views from the
 * launching intent's lawyer_name, time, price and number extras, each passed through a format
 * string resource.
 */
package com.altalix.goodlawyer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.altalix.goodlawyer.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 一条电话预约的详情：律师、时间、费用、联系电话（均由 TelephoneAppointmentActivity 传入）
 */
public class AppointmentInfoDetailActivity extends CommonActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = mLayoutInflater.inflate(R.layout.activity_appointment_info_detail, null);
		addContentView(view);
		setTopTitle(getString(R.string.telephone_appointment));
		setTopLeftImageView(getResources().getDrawable(R.drawable.back));

		Intent intent = getIntent();
		// The time extra is epoch milliseconds. When it is absent, the default 0 is formatted as
		// the epoch instead of being left blank, and a missing price likewise shows as 0.
		SimpleDateFormat sdf = new SimpleDateFormat(getString(R.string.date_format_time_first_date_second));
		((TextView) view.findViewById(R.id.tv_lawyer_name)).setText(getString(R.string.appoint_lawyer, intent.getStringExtra("lawyer_name")));
		((TextView) view.findViewById(R.id.tv_time)).setText(getString(R.string.appoint_time_format,
				sdf.format(new Date(intent.getLongExtra("time", 0)))));
		((TextView) view.findViewById(R.id.tv_price)).setText(getString(R.string.appoint_price, intent.getFloatExtra("price", 0)));
		((TextView) view.findViewById(R.id.tv_number)).setText(getString(R.string.appoint_number, intent.getStringExtra("number")));
	}
}
