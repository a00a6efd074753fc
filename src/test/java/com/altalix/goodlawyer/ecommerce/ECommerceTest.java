/*
 * Runs the e-commerce flows through the real activities and fragments under Robolectric, against
 * the shared StubServer. The flows are the catalogue tab with paging, the purchase screen and its
 * login, lawyer, company and payment checks, joining a bought service by share code, and asking
 * text and phone questions that use up the service's counts. Before each test, setUp resets the
 * event bus, empties the server's subscriptions and stores a new account as the logged-in user.
 * Later tests rely on that emptied list when they read subscriptions.get(0) and size(). The
 * helpers buy a service directly through the request classes, take started intents of a given
 * class, count data rows and pass intents through a parcel.
 */
package com.altalix.goodlawyer.ecommerce;

import static com.altalix.goodlawyer.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.altalix.goodlawyer.R;
import com.altalix.goodlawyer.TestUtil;
import com.altalix.goodlawyer.activity.MainActivity;
import com.altalix.goodlawyer.activity.account.CompanyInfoActivity;
import com.altalix.goodlawyer.activity.account.LoginActivity;
import com.altalix.goodlawyer.activity.account.ResidueActivity;
import com.altalix.goodlawyer.activity.consult.DialogueActivity;
import com.altalix.goodlawyer.activity.eCommerce.ECommerceAskQuestionActivity;
import com.altalix.goodlawyer.activity.eCommerce.ECommerceFrament;
import com.altalix.goodlawyer.activity.eCommerce.ECommerceMyServiceActivity;
import com.altalix.goodlawyer.activity.eCommerce.ECommerceMyServiceDetailActivity;
import com.altalix.goodlawyer.activity.eCommerce.ECommerceServiceDetailActivity;
import com.altalix.goodlawyer.activity.model.ECommerceServiceModel;
import com.altalix.goodlawyer.msghander.MsgSenderUtil;
import com.altalix.goodlawyer.msghander.message.account.AccountResiduePayRequest;
import com.altalix.goodlawyer.msghander.message.ecommerce.AdvisoryAddSv4UserRequest;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;


import stubserver.AccountApi;
import stubserver.ConsultApi;
import stubserver.ECommerceApi;
import stubserver.StubServer;

/**
 * The e-commerce jobs through the real screens and the stand-in server (seed services sv1, sv2).
 */
@RunWith(RobolectricTestRunner.class)
public class ECommerceTest {

	/**
	 * The same server for every test. Tests change its accounts, companies, subscriptions and
	 * questions directly to set up each case.
	 */
	private StubServer server;
	/**
	 * Created in setUp; its uuid is the userId stored in the preferences.
	 */
	private StubServer.Account user;

	@Before
	public void setUp() throws Exception {
		TestUtil.resetEventBus();
		server = TestUtil.server();
		// With the list emptied, the only subscriptions present are the ones this test buys, so
		// index 0 is the first one bought here.
		ECommerceApi.of(server).subscriptions.clear();
		// Phone-like login, "136" plus up to eight digits from nanoTime, so repeated runs do not
		// reuse an account.
		user = server.newAccount("136" + (System.nanoTime() % 100000000), StubServer.md5("123456"));
		// isLogin is the flag that buyServiceChecksAndPayment later sets to false and back to
		// true.
		prefs().edit().putString("firstLogin", "no").putBoolean("isLogin", true).putString("userId", user.uuid).commit();
	}

	@Test
	public void catalogueWithPagingOpensDetail() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		FragmentTabHost tabs = (FragmentTabHost) main.findViewById(android.R.id.tabhost);
		// Switching tabs only queues the fragment transaction. Idling the main looper runs it, so
		// the fragment exists for the lookup below.
		tabs.setCurrentTabByTag(MainActivity.ECOMMERCE);
		ShadowLooper.idleMainLooper();
		ECommerceFrament tab = (ECommerceFrament) main.getSupportFragmentManager().findFragmentByTag(MainActivity.ECOMMERCE);
		ListView list = (ListView) tab.getView().findViewById(R.id.ecommerce_list);
		// The catalogue holds the two seed services, sv1 and sv2.
		waitFor(() -> rows(list) == 2);
		// the pull-to-refresh header (row 0) takes no room until pulled
		assertEquals(0, list.getChildAt(0).getHeight());
		assertEquals("电商", ((TextView) tab.getView().findViewById(R.id.header_include_tv_title)).getText().toString());
		// Position getHeaderViewsCount() is the first service. A null convertView makes the
		// adapter build a fresh row for the checks.
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		assertEquals("企业法律顾问（年度）", text(row, R.id.ecommerce_service_list_item_title));
		assertEquals("￥999", text(row, R.id.ecommerce_service_list_item_sellinfo));
		assertEquals("/1年", text(row, R.id.ecommerce_service_list_item_sellinfoend));
		// a yearly service still shows its price and duration
		assertEquals(View.VISIBLE, row.findViewById(R.id.ecommerce_service_list_item_sell).getVisibility());

		// load more asks from the next offset: nothing is repeated
		View hint = list.findViewById(R.id.xlistview_footer_hint_textview);
		// Tapping the footer starts a load-more. The hint is hidden while loading and shown again
		// when the reply has been handled.
		list.findViewById(R.id.xlistview_footer_content).performClick();
		assertEquals(View.GONE, hint.getVisibility());
		waitFor(() -> hint.getVisibility() == View.VISIBLE);
		// Still two rows: had the request reused offset 0, the two seed services would have been
		// appended again, giving 4.
		assertEquals(2, rows(list));

		// the service (with its lawyers and items) travels as a Serializable extra
		click(list, list.getHeaderViewsCount());
		// started() skips any other intents the main activity queued. parcel() writes the extras
		// out and reads them back, so the Serializable model and its nested lists must survive the
		// round trip.
		Intent detail = parcel(started(main, ECommerceServiceDetailActivity.class));
		ECommerceServiceModel model = (ECommerceServiceModel) detail.getSerializableExtra(ECommerceServiceModel.class.getName());
		assertEquals("sv1", model.getUuid());
		assertEquals("合同审查", model.getActList().get(0).getActName());
		// The detail screen is built from the parcelled copy, not the original intent.
		ECommerceServiceDetailActivity screen = Robolectric.buildActivity(ECommerceServiceDetailActivity.class, detail).setup().get();
		ListView lawyers = (ListView) screen.findViewById(R.id.ecommerce_detail_lawyer_list);
		waitFor(() -> rows(lawyers) == 2);
		View lawyer = lawyers.getAdapter().getView(lawyers.getHeaderViewsCount(), null, lawyers);
		assertEquals("张明", text(lawyer, R.id.ecommerce_lawyer_list_name));
		// The price row joins the lawyer's price and duration.
		assertEquals("￥999/365天", text(lawyer, R.id.ecommerce_lawyer_list_price));
		// The times text is read from inside the service items view, not from the screen root.
		assertEquals("共20次", text(screen.findViewById(R.id.commerce_service_items), R.id.commerce_service_desc_times));
	}

	@Test
	public void buyServiceChecksAndPayment() throws Exception {
		// Opens sv1 with lawyer l1, as the catalogue does.
		ECommerceServiceDetailActivity screen = detail();
		ListView lawyers = (ListView) screen.findViewById(R.id.ecommerce_detail_lawyer_list);
		waitFor(() -> rows(lawyers) == 2);
		View add = screen.findViewById(R.id.ecommerce_detail_service_add);

		// not logged in: the login screen
		prefs().edit().putBoolean("isLogin", false).commit();
		add.performClick();
		assertNotNull(started(screen, LoginActivity.class));
		// The login flag is restored so that the next checks are reached.
		prefs().edit().putBoolean("isLogin", true).commit();

		// no lawyer chosen
		add.performClick();
		assertEquals("请先选择律师", ShadowToast.getTextOfLatestToast());

		// chosen, but the user is in no company: the check fails and offers the company screen
		click(lawyers, lawyers.getHeaderViewsCount());
		add.performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Only the suffix is checked; the part of the message before it is not compared.
		assertTrue(shadowOf(dialog).getMessage().toString().endsWith("\n完善企业信息?"));
		// The neutral button opens the company screen. Idling runs any work posted by the click
		// before the intent is read.
		dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		ShadowLooper.idleMainLooper();
		assertNotNull(started(screen, CompanyInfoActivity.class));

		// in a company: the payment screen for the lawyer's price
		JsonObject company = new JsonObject();
		company.addProperty("userUuid", user.uuid);
		company.add("members", new JsonArray());
		company.getAsJsonArray("members").add(user.uuid);
		AccountApi.state(server).companies.put("c-" + user.uuid, company);
		add.performClick();
		// peekNextStartedActivity leaves the intent queued, so started() can still take it below.
		waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
		Intent pay = started(screen, ResidueActivity.class);
		assertEquals(4, pay.getIntExtra("charge_type", 0));
		// The price comes from lawyer l1's price for sv1, the 999 shown in the lawyer row.
		assertEquals(999f, pay.getFloatExtra("price", 0), 0.001);

		// Alipay never pays here: no result, no service
		ResidueActivity residue = Robolectric.buildActivity(ResidueActivity.class, pay).setup().get();
		residue.findViewById(R.id.account_residue_btn_pay).performClick();
		// An order recorded on the account's extra shows that the pay request reached the server,
		// even though no payment result follows.
		waitFor(() -> user.extra.has("orders"));
		ShadowLooper.idleMainLooper();
		assertTrue(shadowOf(residue).getResultCode() != Activity.RESULT_OK);
		// No result and no subscription: the order alone does not buy the service.
		assertTrue(ECommerceApi.of(server).subscriptions.isEmpty());

		// paid from the balance: the order buys the service, then "my services" opens
		user.balance = 1000;
		residue = Robolectric.buildActivity(ResidueActivity.class, pay).setup().get();
		((RadioButton) residue.findViewById(R.id.account_residue_rpay)).setChecked(true);
		residue.findViewById(R.id.account_residue_btn_pay).performClick();
		// The balance payment asks for confirmation; the neutral button confirms it.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		// An effectively final copy, so the lambda can read it after the variable above is
		// reassigned.
		ResidueActivity paying = residue;
		waitFor(() -> paying.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(residue).getResultCode());
		// Each activity here is built separately, so the result is handed to the purchase screen
		// by hand. That is what makes it add the service and open "my services".
		shadowOf(screen).receiveResult(pay, Activity.RESULT_OK, shadowOf(residue).getResultIntent());
		waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
		assertNotNull(started(screen, ECommerceMyServiceActivity.class));
		assertEquals(1, ECommerceApi.of(server).subscriptions.size());
		assertEquals("l1", ECommerceApi.of(server).subscriptions.get(0).supUuid);
		// 1000 minus 999 leaves 1.
		assertEquals(1f, user.balance, 0.001);
	}

	@Test
	public void myServicesJoinByShareCodeAndDetail() {
		// A second account buys the service, so the logged-in user is not yet a member and has to
		// join.
		StubServer.Account owner = server.newAccount("135" + (System.nanoTime() % 100000000), StubServer.md5("123456"));
		buy(owner, "sv1", "l1");
		// The share code of the owner's subscription, the only one on the server after the clear
		// in setUp.
		String code = ECommerceApi.of(server).subscriptions.get(0).shareCode;

		// from the consult tab's "my services": none yet
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The consult tab's "my services" button starts the list screen, which is then built from
		// that intent.
		main.findViewById(R.id.consult_fragment_service).performClick();
		Intent my = started(main, ECommerceMyServiceActivity.class);
		ECommerceMyServiceActivity screen = Robolectric.buildActivity(ECommerceMyServiceActivity.class, my).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.ecommerce_list);
		// With no services the list has two header views; after a successful join it has one, as
		// checked below.
		waitFor(() -> list.getHeaderViewsCount() == 2);

		// a wrong share code, then the owner's
		join(screen, "XXXXXX");
		waitFor(() -> "服务共享码不存在".equals(ShadowToast.getTextOfLatestToast()));
		// The owner's code in lower case must still be accepted, so the server matches it without
		// regard to case.
		join(screen, code.toLowerCase());
		waitFor(() -> rows(list) == 1);
		assertEquals(1, list.getHeaderViewsCount());

		// my service: its lawyer, share code (Umeng share panel), uses left
		click(list, list.getHeaderViewsCount());
		// The service detail intent is also passed through a parcel before use.
		Intent detail = parcel(shadowOf(screen).getNextStartedActivity());
		ECommerceMyServiceDetailActivity mine = Robolectric.buildActivity(ECommerceMyServiceDetailActivity.class, detail).setup().get();
		TextView share = (TextView) mine.findViewById(R.id.ecommerce_detail_top_share);
		// The share code is filled in after the detail has loaded.
		waitFor(() -> code.equals(share.getText().toString()));
		assertEquals("张明", ((TextView) mine.findViewById(R.id.ecommerce_detail_top_name)).getText().toString());
		share.performClick();
		assertEquals("分享到", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

		// asking needs a chosen lawyer
		mine.findViewById(R.id.ecommerce_detail_service_text).performClick();
		assertEquals("请先选择律师", ShadowToast.getTextOfLatestToast());
		ListView lawyers = (ListView) mine.findViewById(R.id.ecommerce_detail_lawyer_list);
		// The second lawyer row, which is l3 according to the extra checked below.
		click(lawyers, lawyers.getHeaderViewsCount() + 1);
		mine.findViewById(R.id.ecommerce_detail_service_phone).performClick();
		Intent ask = shadowOf(mine).getNextStartedActivity();
		assertEquals(ECommerceAskQuestionActivity.class.getName(), ask.getComponent().getClassName());
		assertEquals("l3", ask.getStringExtra("lawyerid"));
		// The phone button opens the ask screen with question type 2 and the service id.
		assertEquals(2, ask.getIntExtra("consult_question_type", 0));
		assertEquals("sv1", ask.getStringExtra("svId"));
	}

	@Test
	public void askTextQuestionUnderService() {
		// ask(1) first buys sv1 with l1 for this user, so the user holds subscription 0.
		ECommerceAskQuestionActivity ask = ask(1);
		TextView done = (TextView) ask.findViewById(R.id.header_include_tv_title_right);
		EditText content = (EditText) ask.findViewById(R.id.consult_ask_question_content);
		content.setText("合同纠纷");
		done.performClick();
		// The first text has 4 characters, under the 10 the screen requires, so the length check
		// fires before the type check.
		assertEquals("问题描述不能少于10个字", ShadowToast.getTextOfLatestToast());
		content.setText("公司与员工签订的劳动合同到期后不续签，要给补偿吗？");
		done.performClick();
		assertEquals("请选择问题类型", ShadowToast.getTextOfLatestToast());

		// With a long enough text and a law type, only the server's membership check is left.
		chooseLawType(ask);
		// refused to a user without the service
		ECommerceApi.Subscription sub = ECommerceApi.of(server).subscriptions.get(0);
		// With the user removed from the subscription's members, the server refuses the question
		// and the screen shows the failure toast.
		sub.members.clear();
		done.performClick();
		waitFor(() -> "提问失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
		sub.members.add(user.uuid);
		done.performClick();
		waitFor(() -> shadowOf(ask).peekNextStartedActivity() != null);
		// textTimes is 19 after the one accepted question.
		assertEquals(19, sub.textTimes);
		Intent dialogue = shadowOf(ask).getNextStartedActivity();
		assertEquals(DialogueActivity.class.getName(), dialogue.getComponent().getClassName());
		// The question is looked up by the UUID extra passed to the dialogue screen.
		ConsultApi.Question q = ConsultApi.of(server).questions.get(dialogue.getStringExtra("UUID"));
		assertEquals("l1", q.lawyerId);
		assertEquals(1, q.type);
		// The question's first entry holds the text that was asked.
		assertEquals("公司与员工签订的劳动合同到期后不续签，要给补偿吗？", q.entries.get(0).content);
		assertTrue(ask.isFinishing());
	}

	@Test
	public void askPhoneQuestionNeedsFreeSlot() {
		// Question type 2 shows the time picker layout.
		ECommerceAskQuestionActivity ask = ask(2);
		assertEquals(View.VISIBLE, ask.findViewById(R.id.create_phonequestion_layout).getVisibility());
		((EditText) ask.findViewById(R.id.consult_ask_question_content)).setText("交通事故对方全责，误工费怎么计算？");
		chooseLawType(ask);
		TextView done = (TextView) ask.findViewById(R.id.header_include_tv_title_right);
		done.performClick();
		// Even with text and a law type set, a phone question needs a time.
		assertEquals("请选择预约时间", ShadowToast.getTextOfLatestToast());

		// a later day with slots (the lawyer works Monday to Friday)
		GridView grid = (GridView) ask.findViewById(R.id.create_phonequestion_select_time);
		View next = ask.findViewById(R.id.create_phonequestion_select_time_go);
		// The next-day button is enabled only after the screen has loaded what it needs.
		waitFor(() -> next.isEnabled());
		// Moves forward a day at a time until the grid has slots. Days without slots give an empty
		// adapter, so the loop ends on the first working day it reaches.
		do {
			next.performClick();
		} while (grid.getAdapter().getCount() == 0);
		grid.getAdapter().getView(0, null, grid);
		grid.performItemClick(null, 0, 0);
		String slot = ((TextView) ask.findViewById(R.id.create_phonequestion_select_certain_time)).getText().toString();
		// The first slot of that day is 09:00: a four-digit year, then two-digit month and day.
		assertTrue(slot, slot.matches("\\d{4}年\\d\\d月\\d\\d日09:00"));
		done.performClick();
		waitFor(() -> shadowOf(ask).peekNextStartedActivity() != null);
		ConsultApi.Question q = ConsultApi.of(server).questions.get(shadowOf(ask).getNextStartedActivity().getStringExtra("UUID"));
		assertEquals(2, q.type);
		// phoneTimes is 4 after the one phone question.
		assertEquals(4, ECommerceApi.of(server).subscriptions.get(0).phoneTimes);
	}

	// ---------------------------------------------------------------- helpers

	/** the purchase screen of sv1, as the catalogue opens it */
	private ECommerceServiceDetailActivity detail() {
		// Only uuid, name and lawyer uuid are set; the screen loads its lawyers itself.
		ECommerceServiceModel model = new ECommerceServiceModel();
		model.setUuid("sv1");
		model.setName("企业法律顾问（年度）");
		model.setLawyerUuid("l1");
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ECommerceServiceDetailActivity.class);
		i.putExtra(ECommerceServiceModel.class.getName(), model);
		return Robolectric.buildActivity(ECommerceServiceDetailActivity.class, i).setup().get();
	}

	/** the ask screen under sv1 with lawyer l1, as my service detail opens it */
	private ECommerceAskQuestionActivity ask(int type) {
		// Buying first gives the user subscription 0, which the ask tests change and count.
		buy(user, "sv1", "l1");
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ECommerceAskQuestionActivity.class);
		i.putExtra("lawyerid", "l1").putExtra("consult_question_type", type).putExtra("svId", "sv1");
		return Robolectric.buildActivity(ECommerceAskQuestionActivity.class, i).setup().get();
	}

	private static void chooseLawType(ECommerceAskQuestionActivity ask) {
		// Opens the law-type dialog; its list is found through the dialog window, not the
		// activity.
		ask.findViewById(R.id.consult_ask_question_selecttype).performClick();
		ListView types = (ListView) ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.consult_ask_question_type_content);
		waitFor(() -> types.getCount() > 0);
		// Position 1 in the type list, whose label the selector must then show.
		click(types, 1);
		assertEquals("劳动纠纷", ((TextView) ask.findViewById(R.id.consult_ask_question_selecttype)).getText().toString());
	}

	/** buys a service for the account as the payment screen does: paid from its balance, then added */
	private void buy(StubServer.Account a, String svUuid, String lawyerId) {
		// The balance is raised by the price first, so the balance payment of 999 below leaves the
		// account as it was.
		a.balance += 999;
		AccountResiduePayRequest pay = new AccountResiduePayRequest();
		pay.setUserId(a.uuid);
		pay.setTotalFee("999");
		pay.setPayType(2);
		pay.setType(1);
		pay.setReasonType(4);
		// A synchronous GET to the trade endpoint; its JSON reply carries the orderNo used below.
		String paid = new MsgSenderUtil().sendDoGetSync("https://www.server.example/GoServer/ppay/trade/", pay);
		AdvisoryAddSv4UserRequest add = new AdvisoryAddSv4UserRequest();
		add.setUserUuid(a.uuid);
		// getAsString on a missing orderNo throws, so a failed payment stops the helper here.
		add.setOrderNo(JsonParser.parseString(paid).getAsJsonObject().get("orderNo").getAsString());
		add.setSupUuid(lawyerId);
		add.setSvUuid(svUuid);
		// Adds the service to the account with that order, creating the subscription and its share
		// code.
		new MsgSenderUtil().sendDoGetSync("https://www.service-host.example/GoServer/advisory/addSv4User/", add);
	}

	private static void join(ECommerceMyServiceActivity screen, String code) {
		// The title's right button opens the join dialog. Its content view is the EditText for the
		// code, and its neutral button submits it.
		screen.findViewById(R.id.header_include_tv_title_right).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(code);
		dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
	}

	/** the next started activity of that class (others started before it are skipped), or null */
	private static Intent started(Activity a, Class<?> c) {
		Intent i;
		do {
			// Each pass takes one intent off the queue. For example, with a guide screen queued
			// before the wanted class, the guide's intent is dropped. Null means the queue ran
			// out.
			i = shadowOf(a).getNextStartedActivity();
		} while (i != null && !i.getComponent().getClassName().equals(c.getName()));
		return i;
	}

	/** the data rows of a list (without the list's headers and footers) */
	private static int rows(ListView list) {
		// For example, 2 data rows with 1 header and 1 footer give getCount() 4, and 4 - 1 - 1 =
		// 2.
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** taps a list row as the user would (the row view comes from the list's adapter) */
	private static void click(ListView list, int position) {
		// The id passed is the adapter's own id for that position, as the list passes it on a real
		// tap.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
	}

	/** the intent as the system hands it on: written to a parcel and read back */
	private static Intent parcel(Intent i) {
		Parcel p = Parcel.obtain();
		i.writeToParcel(p, 0);
		// The read has to start from the beginning, where writeToParcel started writing.
		p.setDataPosition(0);
		Intent copy = Intent.CREATOR.createFromParcel(p);
		// The copy no longer needs the parcel, so it goes back to the pool.
		p.recycle();
		return copy;
	}

	private static SharedPreferences prefs() {
		// The same preferences file setUp wrote the login state to.
		return RuntimeEnvironment.getApplication().getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
	}
}
