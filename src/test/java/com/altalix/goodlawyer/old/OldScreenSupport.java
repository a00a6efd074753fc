package com.altalix.goodlawyer.old;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.altalix.goodlawyer.AppStateManager;
import com.altalix.goodlawyer.GoodLawyerApplication;
import com.altalix.goodlawyer.R;
import com.altalix.goodlawyer.TestUtil;
import com.altalix.goodlawyer.data.AccountInfoData;
import com.altalix.goodlawyer.service.LocalService;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stubserver.ConsultApi;
import stubserver.StubServer;

/**
 * Helpers of the old-screen tests: the stand-in server on the old path, a real LocalService behind
 * bindService, a logged-in user, and reading a screen's texts.
 */
class OldScreenSupport {

	/** the previous test's LocalService, whose work thread ends (its request in flight done) before the next log-in */
	private static LocalService sLast;

	/** the server, with the old path pointed at it and LocalService bound for real; logs in as phone when given */
	static StubServer start(String phone) {
		if (sLast != null) {
			try {
				java.lang.reflect.Field f = LocalService.class.getDeclaredField("mWorkThread");
				f.setAccessible(true);
				((android.os.HandlerThread) f.get(sLast)).quitSafely();
				((android.os.HandlerThread) f.get(sLast)).join();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
		StubServer s = TestUtil.server();
		GoodLawyerApplication app = GoodLawyerApplication.getSingleInstance();
		app.getConfigManager().setmServerPort(s.tlsPort());
		if (phone != null) {
			StubServer.Account a = s.findByPhone(phone);
			if (a == null) {
				a = s.newAccount(phone, StubServer.md5("123456"));
			}
			AccountInfoData data = new AccountInfoData();
			data.setUuid(a.uuid);
			data.setPhoneNumber(phone);
			app.setLocalAccount(data);
			app.setLoginMode(AppStateManager.LoginMode.PHONENUMBER);
			app.setLogin(true);
		}
		LocalService service = sLast = Robolectric.setupService(LocalService.class);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, LocalService.class),
				service.onBind(new Intent()));
		return s;
	}

	/** a consultation of the user with the lawyer (new-format law type code), answered when answer is given */
	static ConsultApi.Question question(StubServer s, String phone, String lawyerId, String lawType, String text, String answer) {
		ConsultApi.Question q = new ConsultApi.Question();
		synchronized (s) {
			q.uuid = java.util.UUID.randomUUID().toString().replace("-", "");
			q.userId = (s.findByPhone(phone) != null ? s.findByPhone(phone) : s.newAccount(phone, null)).uuid;
			q.lawyerId = lawyerId;
			q.lawTypeId = lawType;
			q.type = 1;
			q.restTimes = Integer.MAX_VALUE;
			q.createTime = StubServer.now("yyyy-MM-dd HH:mm:ss");
			ConsultApi.Entry e = new ConsultApi.Entry();
			e.createTime = q.createTime;
			e.content = text;
			q.entries.add(e);
			ConsultApi.of(s).questions.put(q.uuid, q);
		}
		if (answer != null) {
			ConsultApi.lawyerReply(s, q.uuid, lawyerId, answer);
		}
		return q;
	}

	static StubServer.Account user(StubServer s, String phone) {
		return s.findByPhone(phone);
	}

	/** every visible text under v, in order */
	static List<String> texts(View v) {
		List<String> out = new ArrayList<String>();
		if (v.getVisibility() != View.VISIBLE) {
			return out;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return out;
	}

	static String screen(Activity a) {
		return texts(a.getWindow().getDecorView()).toString();
	}

	/** the number of data rows of a list (without its header and footer rows) */
	static int count(ListView list) {
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** the row view of data item i of a list with one header row, laid out by the adapter */
	static View row(ListView list, int i) {
		return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
	}

	/** clicks data item i of a list with one header row */
	static void clickItem(ListView list, int i) {
		int pos = i + list.getHeaderViewsCount();
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
	}

	/** the next activity the given one started */
	static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	/** the message of the latest showing dialog, or null */
	static String dialogText() {
		Dialog d = ShadowDialog.getLatestDialog();
		TextView tv = d == null || !d.isShowing() ? null : (TextView) d.findViewById(R.id.dialog_msg);
		return tv == null ? null : tv.getText().toString();
	}

	/** clicks the main button of the latest message dialog */
	static void dialogOk() {
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn).performClick();
	}
}
