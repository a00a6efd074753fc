/*
 * Drives the company, favourites, recharge, payment, feedback and push-setting screens under
 * Robolectric against the StubServer, then checks both what the screens show and what the server
 * state holds. Each test starts from setUp, which resets the app's static singletons through
 * AccountTest.reset, creates a fresh account and marks it logged in by writing the shared
 * preferences directly. The server and user are also stored in AccountTest's static fields,
 * because AccountTest.logIn reads the user from there. Server replies are awaited with waitFor
 * polling a condition, while input checked on the device is asserted right after the click.
 */
package com.altalix.goodlawyer.account;

import static com.altalix.goodlawyer.TestUtil.waitFor;
import static com.altalix.goodlawyer.account.AccountTest.fill;
import static com.altalix.goodlawyer.account.AccountTest.logIn;
import static com.altalix.goodlawyer.account.AccountTest.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.altalix.goodlawyer.R;
import com.altalix.goodlawyer.activity.account.CollectActivity;
import com.altalix.goodlawyer.activity.account.CompanyInfoActivity;
import com.altalix.goodlawyer.activity.account.ResidueActivity;
import com.altalix.goodlawyer.activity.account.SettingActivity;
import com.altalix.goodlawyer.dao.AddressInfoDao;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.AccountApi;
import stubserver.StubServer;

/**
 * Company, favourites, recharge and payment, push-topic settings: through the real screens and the
 * stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountServicesTest {

	private StubServer server;
	private StubServer.Account user;

	@Before
	public void setUp() throws Exception {
		AccountTest.reset();
		server = AccountTest.server;
		// newAccount takes the password already hashed with StubServer.md5, not in plain text.
		user = server.newAccount(AccountTest.newPhone(), StubServer.md5("123456"));
		// Must come before logIn, which writes AccountTest.user's uuid into the preferences;
		// otherwise it would log in whatever account was left there, or fail on null.
		AccountTest.user = user;
		logIn();
	}

	@Test
	public void companyIsCreatedJoinedAndLeft() throws Exception {
		CompanyInfoActivity c = Robolectric.buildActivity(CompanyInfoActivity.class).setup().get();
		final TextView title = (TextView) c.findViewById(R.id.header_include_tv_title);
		// The header title is filled in asynchronously, so it is polled; for a user with no
		// company it reads company_info_join.
		waitFor(() -> c.getString(R.string.company_info_join).equals(title.getText().toString()));
		// Save validates on the device in a fixed order (name, certificate, phone, area), so each
		// click here shows the next missing field and its toast can be asserted at once.
		c.findViewById(R.id.account_company_info_save).performClick();
		assertEquals(c.getString(R.string.account_company_info_name_err), ShadowToast.getTextOfLatestToast());
		fill(c, R.id.account_company_info_name, "明理科技");
		c.findViewById(R.id.account_company_info_save).performClick();
		assertEquals(c.getString(R.string.account_company_info_cert_err), ShadowToast.getTextOfLatestToast());

		// certificate photo from the camera, uploaded at once
		c.findViewById(R.id.account_company_info_iv_cert).performClick();
		// The certificate image opens a chooser dialog; its take-photo button starts a camera
		// intent whose EXTRA_OUTPUT names the file the activity reads afterwards.
		ShadowDialog.getLatestDialog().findViewById(R.id.tip_btn_take_photo).performClick();
		Intent camera = shadowOf(c).getNextStartedActivity();
		File shot = new File(((android.net.Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// No camera runs under Robolectric, so the test writes a small 60x40 JPEG to that path
		// itself before delivering RESULT_OK.
		try (FileOutputStream out = new FileOutputStream(shot)) {
			Bitmap.createBitmap(60, 40, Bitmap.Config.RGB_565).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(c).receiveResult(camera, Activity.RESULT_OK, null);
		// the reply, not just the upload, must be in before saving (else "upload not finished")
		waitFor(() -> String.valueOf(AccountTest.field(c, "certPath")).startsWith("/images/" + user.uuid + "/"));

		fill(c, R.id.account_company_info_phone, "12");
		// Unlike the name and certificate checks, the phone toast is polled, so it is not assumed
		// to appear synchronously after the click.
		c.findViewById(R.id.account_company_info_save).performClick();
		waitFor(() -> c.getString(R.string.account_company_info_phone_err).equals(ShadowToast.getTextOfLatestToast()));
		fill(c, R.id.account_company_info_phone, "01088886666");
		c.findViewById(R.id.account_company_info_save).performClick();
		// With a valid phone the next missing field is the area.
		assertEquals(c.getString(R.string.account_company_info_area_err), ShadowToast.getTextOfLatestToast());

		// the province/city/county picker reads the bundled address table
		waitFor(() -> new AddressInfoDao(c).getProvinceList().size() == 3);
		// The picker's spinners fill asynchronously; once the street spinner has entries, OK takes
		// the current selection of each level and shows it joined with dashes.
		c.findViewById(R.id.account_company_info_area).performClick();
		final Dialog picker = ShadowDialog.getLatestDialog();
		waitFor(() -> ((Spinner) picker.findViewById(R.id.add_street_box)).getCount() > 0);
		picker.findViewById(R.id.ok_btn_layout).performClick();
		assertEquals("北京市-北京市-东城区", ((TextView) c.findViewById(R.id.account_company_info_area)).getText().toString());
		c.findViewById(R.id.account_company_info_save).performClick();
		// The server state is read right after the activity finishes, so the test relies on
		// finishing following the server's acceptance.
		waitFor(c::isFinishing);
		// Companies are found by their userUuid field, since the map key the server generated is
		// not known to the test.
		JsonObject company = AccountApi.state(server).companies.values().stream()
				.filter(x -> user.uuid.equals(x.get("userUuid").getAsString())).findFirst().get();
		// The area is saved as the county's code, not the displayed text.
		assertEquals("110101", company.get("area").getAsString());
		// certPath must name an image the server actually received.
		assertTrue(server.images.containsKey(company.get("certPath").getAsString()));

		// a second user joins with the company code, then leaves
		StubServer.Account other = server.newAccount(AccountTest.newPhone(), null);
		prefs().edit().putString("userId", other.uuid).commit();
		CompanyInfoActivity j = Robolectric.buildActivity(CompanyInfoActivity.class).setup().get();
		waitFor(() -> j.getString(R.string.company_info_join).equals(((TextView) j.findViewById(R.id.header_include_tv_title)).getText().toString()));
		fill(j, R.id.company_info_et_code, "NOSUCH");
		// An unknown code is refused by the server and shown as account_company_info_err.
		j.findViewById(R.id.company_info_btn_join).performClick();
		waitFor(() -> j.getString(R.string.account_company_info_err).equals(ShadowToast.getTextOfLatestToast()));
		fill(j, R.id.company_info_et_code, company.get("companyCode").getAsString());
		j.findViewById(R.id.company_info_btn_join).performClick();
		// A valid code first raises a confirmation alert; its neutral button confirms the join.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		waitFor(j::isFinishing);
		// company is the object read from the server state earlier, so its members array reflects
		// the join without a new lookup.
		assertTrue(company.getAsJsonArray("members").toString().contains(other.uuid));

		// Reopened by the joined member, the screen shows the company's details with the update
		// button hidden.
		CompanyInfoActivity q = Robolectric.buildActivity(CompanyInfoActivity.class).setup().get();
		waitFor(() -> "明理科技".equals(((TextView) q.findViewById(R.id.account_company_info_name)).getText().toString()));
		assertFalse(q.findViewById(R.id.company_info_btn_update).isShown());
		q.findViewById(R.id.company_info_btn_quit).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		waitFor(q::isFinishing);
		// Quitting through the same confirmation removes the member from the company's members
		// array.
		assertFalse(company.getAsJsonArray("members").toString().contains(other.uuid));
	}

	@Test
	public void favouriteLawyersAreListed() {
		// Favourites are put straight into the account's extra data: a "favorites" object whose
		// key "0" holds the lawyer ids, here only l2.
		JsonObject fav = new JsonObject();
		JsonArray lawyers = new JsonArray();
		lawyers.add("l2");
		fav.add("0", lawyers);
		user.extra.add("favorites", fav);
		CollectActivity c = Robolectric.buildActivity(CollectActivity.class).setup().get();
		final ListView list = (ListView) c.findViewById(R.id.account_collect_list);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
		// Row 1, not row 0, carries the name of the favourite lawyer l2.
		TextView name = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.account_collect_lawyer_name);
		assertEquals("李华", name.getText().toString());
	}

	@Test
	public void rechargeEndsUnpaid() {
		// With charge_type -1 the screen takes a typed amount.
		Intent in = new Intent(RuntimeEnvironment.getApplication(), ResidueActivity.class).putExtra("charge_type", -1);
		ResidueActivity r = Robolectric.buildActivity(ResidueActivity.class, in).setup().get();
		final TextView balance = (TextView) r.findViewById(R.id.ccount_residue_activity_tv_residue);
		// An empty amount is rejected on the device, so the toast is asserted at once.
		r.findViewById(R.id.account_residue_btn_pay).performClick();
		assertEquals("请输入正确的金额", ShadowToast.getTextOfLatestToast());
		fill(r, R.id.account_residue_et_amount, "50");
		r.findViewById(R.id.account_residue_btn_pay).performClick();
		// Paying 50 reaches the server, but the payment does not complete and a failure toast
		// follows.
		waitFor(() -> "支付出现问题！".equals(ShadowToast.getTextOfLatestToast()));
		// The balance stays at zero both on screen and on the server, and the first entry in the
		// account's "orders" stays unpaid.
		assertEquals("0.00", balance.getText().toString());
		assertEquals(0f, user.balance, 0f);
		assertFalse(user.extra.getAsJsonArray("orders").get(0).getAsJsonObject().get("paid").getAsBoolean());
	}

	@Test
	public void serviceIsPaidFromTheBalanceOnlyWhenItCovers() {
		// charge_type 4 with a price of 30 pays for a priced service; account_residue_rpay selects
		// paying from the balance.
		Intent in = new Intent(RuntimeEnvironment.getApplication(), ResidueActivity.class)
				.putExtra("charge_type", 4).putExtra("price", 30f);
		ResidueActivity r = Robolectric.buildActivity(ResidueActivity.class, in).setup().get();
		r.findViewById(R.id.account_residue_rpay).performClick();
		r.findViewById(R.id.account_residue_btn_pay).performClick();
		// Paying asks for confirmation first; the neutral button confirms.
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		// The new account's balance is 0, below the price of 30, so the server refuses.
		waitFor(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));

		// The balance is raised on the server account directly; the screen is not reopened, so the
		// retry depends only on the server's check.
		user.balance = 100;
		r.findViewById(R.id.account_residue_btn_pay).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		waitFor(r::isFinishing);
		// On success the screen returns RESULT_OK with a non-empty orderNo extra to its caller.
		assertEquals(Activity.RESULT_OK, shadowOf(r).getResultCode());
		assertTrue(shadowOf(r).getResultIntent().getStringExtra("orderNo").length() > 0);
		// 100 - 30 leaves 70; the tolerance allows for float arithmetic.
		assertEquals(70f, user.balance, 0.001f);
	}

	@Test
	public void feedbackAndAboutFromTheTab() {
		com.altalix.goodlawyer.activity.MainActivity main = Robolectric
				.buildActivity(com.altalix.goodlawyer.activity.MainActivity.class).setup().get();
		((android.support.v4.app.FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("account");
		// Idling the main looper applies the tab switch, so the account fragment's buttons exist
		// when they are looked up.
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.account_fragment_btn_advise).performClick();
		// The advice screen is built from the intent the tab started, so it gets the same extras
		// the app passes.
		com.altalix.goodlawyer.activity.account.AccountAdviseActivity a = Robolectric.buildActivity(
				com.altalix.goodlawyer.activity.account.AccountAdviseActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		fill(a, R.id.account_advise_edittext_input, "希望增加夜间咨询");
		a.findViewById(R.id.account_advise_btn_submit).performClick();
		// Submitting finishes the screen at once, before the server has recorded the advice, which
		// is why the server check after it is polled.
		assertTrue(a.isFinishing());
		waitFor(() -> AccountApi.state(server).advices.stream().anyMatch(x -> x.toString().contains("希望增加夜间咨询")));

		main.findViewById(R.id.account_fragment_btn_about).performClick();
		com.altalix.goodlawyer.activity.account.SettingAboutActivity about = Robolectric.buildActivity(
				com.altalix.goodlawyer.activity.account.SettingAboutActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		assertEquals("当前版本：1.0", ((TextView) about.findViewById(R.id.account_setting_about_version)).getText().toString());

	}

	@Test
	public void pushTopicsAreKept() {
		// The checkbox becomes clickable only after the current settings have loaded; for a new
		// account it starts unchecked.
		SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
		final CheckBox news = (CheckBox) s.findViewById(R.id.account_setting_activity_cb_knowledge);
		waitFor(news::isClickable);
		assertFalse(news.isChecked());
		news.performClick();
		// the request runs in the background; the loading dialog stays up until it answers
		s.getSupportFragmentManager().executePendingTransactions();
		assertNotNull(s.getSupportFragmentManager().findFragmentByTag("loading"));
		// The loading dialog's removal marks the server's answer.
		waitFor(() -> s.getSupportFragmentManager().findFragmentByTag("loading") == null);
		// A new SettingActivity reads the settings back from the server: the topic just ticked is
		// on and the plan topic is still off.
		SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
		final CheckBox news2 = (CheckBox) again.findViewById(R.id.account_setting_activity_cb_knowledge);
		waitFor(news2::isClickable);
		assertTrue(news2.isChecked());
		assertFalse(((CheckBox) again.findViewById(R.id.account_setting_activity_cb_plan)).isChecked());
	}
}
