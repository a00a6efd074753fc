/*
 * Drives the purchase screen of service sv1 under Robolectric, against the shared StubServer, with
 * a new account written into the "loginInfo" preferences as logged in. The single test waits for
 * the two lawyer rows of sv1. It taps the first row's photo and checks that the lawyer detail is
 * started with the firm extra. It then chooses that row, pauses and resumes the screen so the list
 * is rebuilt, and taps the row once more. The add button must then show the no-lawyer toast.
 */
package com.altalix.goodlawyer.ecommerce;

import static com.altalix.goodlawyer.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.altalix.goodlawyer.R;
import com.altalix.goodlawyer.TestUtil;
import com.altalix.goodlawyer.activity.eCommerce.ECommerceServiceDetailActivity;
import com.altalix.goodlawyer.activity.lawyer.LawyerDetailActivity;
import com.altalix.goodlawyer.activity.model.ECommerceServiceModel;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;


import stubserver.StubServer;

/**
 * The service's lawyer list beyond ECommerceTest: the photo opens the lawyer, a choice survives the reload on return.
 */
@RunWith(RobolectricTestRunner.class)
public class ECommerceMoreTest {

	@Before
	public void setUp() throws Exception {
		TestUtil.resetEventBus();
		StubServer server = TestUtil.server();
		// The login is "134" followed by System.nanoTime() modulo 100000000, at most eight more
		// digits, so each run gets an account that earlier runs on the same server did not create.
		StubServer.Account user = server.newAccount("134" + (System.nanoTime() % 100000000), StubServer.md5("123456"));
		RuntimeEnvironment.getApplication().getSharedPreferences("loginInfo", Context.MODE_PRIVATE).edit()
				.putString("firstLogin", "no").putBoolean("isLogin", true).putString("userId", user.uuid).commit();
	}

	@Test
	public void serviceLawyerPhotoAndChoiceAfterReload() {
		ECommerceServiceModel model = new ECommerceServiceModel();
		model.setUuid("sv1");
		model.setLawyerUuid("l1");
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ECommerceServiceDetailActivity.class)
				.putExtra(ECommerceServiceModel.class.getName(), model);
		ActivityController<ECommerceServiceDetailActivity> controller = Robolectric.buildActivity(ECommerceServiceDetailActivity.class, i).setup();
		ECommerceServiceDetailActivity screen = controller.get();
		ListView lawyers = (ListView) screen.findViewById(R.id.ecommerce_detail_lawyer_list);
		// The first data row sits just after the header views, so this position is the first
		// lawyer whatever the headers are.
		int row = lawyers.getHeaderViewsCount();
		// Data rows are the total count minus headers and footers; sv1 has two lawyers.
		waitFor(() -> lawyers.getCount() - row - lawyers.getFooterViewsCount() == 2);

		// the photo opens the lawyer with the firm
		lawyers.getAdapter().getView(row, null, lawyers).findViewById(R.id.ecommerce_lawyer_list_icon).performClick();
		Intent open = shadowOf(screen).getNextStartedActivity();
		assertEquals(LawyerDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("明理律师事务所", open.getStringExtra("lawFirm"));

		// chosen, then back from another screen (the list reloads): tapping it again clears the choice
		View first = lawyers.getAdapter().getView(row, null, lawyers);
		lawyers.performItemClick(first, row, 0);
		// The row's item object is kept so that its identity can be compared after the resume.
		Object before = lawyers.getItemAtPosition(row);
		controller.pause().resume();
		// Resuming refills the list with new item objects, so a changed reference at the same
		// position shows that the reload has happened.
		waitFor(() -> lawyers.getItemAtPosition(row) != before);
		lawyers.performItemClick(lawyers.getAdapter().getView(row, null, lawyers), row, 0);
		// The toast is the same one the add button shows with no lawyer chosen. If the reload had
		// dropped the earlier choice, the second tap would have chosen the lawyer again and this
		// toast would not appear.
		screen.findViewById(R.id.ecommerce_detail_service_add).performClick();
		assertEquals("请先选择律师", ShadowToast.getTextOfLatestToast());
	}
}
