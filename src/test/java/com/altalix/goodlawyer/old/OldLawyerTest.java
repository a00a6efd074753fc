package com.altalix.goodlawyer.old;

import static com.altalix.goodlawyer.old.Old2Support.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.altalix.goodlawyer.GoodLawyerApplication;
import com.altalix.goodlawyer.R;
import com.altalix.goodlawyer.TestUtil;
import com.altalix.goodlawyer.activity.EvaluationSpecificInformationActivity;
import com.altalix.goodlawyer.activity.LawyerHomePageActivity;
import com.altalix.goodlawyer.activity.LawyerListActivity;
import com.altalix.goodlawyer.activity.LawyerSpecificInfoActivity;
import com.altalix.goodlawyer.data.DisputeType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * Old screens (#13): lawyers by dispute type, a lawyer's home page, details and ratings.
 */
@RunWith(RobolectricTestRunner.class)
public class OldLawyerTest {

	@Test
	public void lawyerListByTypeOpensHomePage() {
		start(null);
		Intent in = new Intent().putExtra("dispute_type_info", new DisputeType("101", "离婚"));
		LawyerListActivity list = Robolectric.buildActivity(LawyerListActivity.class, in).setup().get();
		ListView lv = (ListView) list.findViewById(R.id.lawyer_list);
		TestUtil.waitFor(() -> count(lv) == 2);
		// 婚姻家庭（01）的律师：张明、王芳，没有李华
		String rows = texts(row(lv, 0)).toString() + texts(row(lv, 1));
		assertTrue(rows, rows.contains("张明") && rows.contains("王芳") && !rows.contains("李华"));
		assertTrue(screen(list).contains("离婚律师"));

		clickItem(lv, 0);
		assertEquals(LawyerHomePageActivity.class.getName(), next(list).getComponent().getClassName());
		assertEquals("张明", GoodLawyerApplication.getSingleInstance().getCurrentActiveLawyer().getmLawyerName());
	}
}
