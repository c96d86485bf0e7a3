/*
 * Tests here cover login, password recovery, taking gift codes from the pager tabs, the user's own
 * code list and gift search, all against the stub server in api. The helpers read the preference
 * file the app stores uid and name in, fill in and submit the login form, and reach the list
 * inside a pager tab's fragment. waitForDialog polls until a dialog is showing. Tests that need a
 * logged-in user write uid 102 straight into the preferences, and some stop the server to check
 * the failure messages.
 */
package cn.lorvaria.fighters98assist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.lorvaria.fighters98assist.usemanager.LoginActivity;
import cn.lorvaria.fighters98assist.usemanager.UserReturnPwdPage;
import cn.lorvaria.fighters98assist.util.NetAddress;
import cn.lorvaria.fighters98assist.view.DropDownListView;
import cn.lorvaria.fighters98assist.view.JazzyViewPager;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Phone;

public class GiftsTest extends AppTest {

	/**
	 * The file name matches the one the app writes uid and name to; the tests read a missing uid
	 * as -1.
	 */
	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("fighters98assist", Context.MODE_PRIVATE);
	}

	/**
	 * Each call opens a new LoginActivity, so the returned page is the one whose finishing state a
	 * test checks.
	 */
	private static Activity login(String name, String passwd) throws Exception {
		Activity page = open(LoginActivity.class);
		((EditText) page.findViewById(R.id.usermanage_username)).setText(name);
		((EditText) page.findViewById(R.id.usermanage_passwd)).setText(passwd);
		page.findViewById(R.id.usermanage_btn_login).performClick();
		return page;
	}

	/**
	 * The list is looked up in the view of the fragment getItem returns for that tab index, so
	 * that fragment must already have its view.
	 */
	private static ListView giftTab(Activity page, int tab) {
		JazzyViewPager pager = (JazzyViewPager) page.findViewById(R.id.pager);
		return (ListView) ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView().findViewById(R.id.lv_gift);
	}

	/**
	 * A null convertView builds a fresh row for the position, independent of what is laid out.
	 */
	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/**
	 * Phone.waitFor polls until the latest dialog exists and is showing; that dialog is then
	 * returned for its views.
	 */
	private static Dialog waitForDialog() throws Exception {
		Phone.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
			}
		});
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void loginRefusesEmptyAndWrongAndStoresTheUser() throws Exception {
		// An empty password only shows a toast; a wrong one keeps uid at -1 and the page open; the
		// right one stores uid 101 and name kyo and finishes the page.
		Activity page = login("kyo", "");
		waitForToast("用户名和密码不能为空");
		page = login("kyo", "wrong");
		waitForToast("用户名或密码错误");
		assertEquals(-1, prefs().getInt("uid", -1));
		assertTrue(!page.isFinishing());
		page = login("kyo", "kusanagi98");
		waitForToast("恭喜，您已经登录成功！");
		assertEquals(101, prefs().getInt("uid", -1));
		assertEquals("kyo", prefs().getString("name", null));
		assertTrue(page.isFinishing());
	}

	@Test
	public void forgottenPasswordChecksTheEmailBeforeSending() throws Exception {
		Activity login = open(LoginActivity.class);
		// Phone.follow returns the activity the login page started from the forgotten-password
		// link.
		login.findViewById(R.id.tv_login_returnpwd).performClick();
		Activity page = Phone.follow(login);
		assertEquals(UserReturnPwdPage.class, page.getClass());
		EditText email = (EditText) page.findViewById(R.id.usermanage_username_returnpwd);
		email.setText("not-an-email");
		page.findViewById(R.id.btn_login_returnpwd_submit).performClick();
		waitForToast("注册邮箱输入不正确!");
		// A malformed address must stop at the toast, before any progress dialog appears.
		assertNull(ShadowDialog.getLatestDialog());
		email.setText("kyo@site.example");
		page.findViewById(R.id.btn_login_returnpwd_submit).performClick();
		// the user cancels the wait, then sends again: the answer still shows
		ShadowDialog.getLatestDialog().cancel();
		// After the cancel, a second submit must show a new progress dialog, and the success toast
		// and finishing page must still follow.
		page.findViewById(R.id.btn_login_returnpwd_submit).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		waitForToast("密码成功发送您邮箱，请立即登录邮箱重置密码，三天内如不处理示为重置无效");
		assertTrue(page.isFinishing());
	}

	@Test
	public void forgottenPasswordSaysWhenItFails() throws Exception {
		// Parsing an empty JSON reply gives status 0 and the generic failure message.
		Object[] unreadable = NetAddress.getUserPwdData(new JSONObject());
		assertEquals(0, unreadable[0]);
		assertEquals("密码找回失败,请稍后重试", unreadable[1]);

		// With the server stopped, the submit must end in the network toast with the progress
		// dialog dismissed.
		api.stop();
		Activity page = open(UserReturnPwdPage.class);
		((EditText) page.findViewById(R.id.usermanage_username_returnpwd)).setText("kyo@site.example");
		page.findViewById(R.id.btn_login_returnpwd_submit).performClick();
		waitForToast("请检查网络是否正常,密码找回失败");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void codeButtonWithoutLoginOpensLogin() throws Exception {
		Activity page = open(NewGiftPage.class);
		ListView hot = giftTab(page, 0);
		waitForRows(hot, 2);
		// The hot tab is item 0; without a stored uid, its code button opens the login page.
		row(hot, 0).findViewById(R.id.game_gift_item_btn).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void takenCodeIsCopiedShowsInMyGiftsAndGoesOnDelete() throws Exception {
		prefs().edit().putInt("uid", 102).commit();
		Activity page = open(NewGiftPage.class);
		// Tapping the new-gifts tab must move the pager to item 1.
		page.findViewById(R.id.tv_tab_new).performClick();
		assertEquals(1, ((JazzyViewPager) page.findViewById(R.id.pager)).getCurrentItem());
		ListView latest = giftTab(page, 1);
		waitForRows(latest, 4);
		assertEquals("八神庵专属礼包", ((TextView) row(latest, 0).findViewById(R.id.game_gift_item_name_tv)).getText());
		// Taking the code opens a dialog showing YAGAMI-0001, and its copy button must put that
		// text on the clipboard.
		row(latest, 0).findViewById(R.id.game_gift_item_btn).performClick();
		Dialog code = waitForDialog();
		assertEquals("YAGAMI-0001", ((TextView) code.findViewById(R.id.copy_number_value_tv)).getText().toString());
		code.findViewById(R.id.copy_number_btn).performClick();
		ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("YAGAMI-0001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		// A second tap on the same gift must end in a toast, not another code.
		row(latest, 0).findViewById(R.id.game_gift_item_btn).performClick();
		waitForToast("该礼包已经领完了");

		Activity mine = open(MyGiftActivity.class);
		ListView list = (ListView) mine.findViewById(R.id.mycard_gift_list_view);
		waitForRows(list, 1);
		((DropDownListView) list).onDropDown();
		waitForRefreshDone(mine);
		assertEquals(1, rows(list));
		View first = row(list, list.getHeaderViewsCount());
		assertEquals("卡号：YAGAMI-0001", ((TextView) first.findViewById(R.id.number)).getText().toString());
		// Tapping the row opens an item list; the test picks item 1 and confirms with the positive
		// button, which must end in the delete toast and an empty list.
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		waitForToast("礼包卡号删除成功");
		assertEquals(0, rows(list));
		// A newly opened list also has no rows, so the deletion outlives the activity.
		Activity again = open(MyGiftActivity.class);
		waitForRows((ListView) again.findViewById(R.id.mycard_gift_list_view), 0);
	}

	@Test
	public void myGiftsStopLoadingWhenTheServerIsDown() throws Exception {
		prefs().edit().putInt("uid", 102).commit();
		// With the server down, the page must show a toast, hide the loading hint and still finish
		// a pull-down refresh.
		api.stop();
		Activity mine = open(MyGiftActivity.class);
		waitForToast("没有攻略");
		assertEquals(View.GONE, mine.findViewById(R.id.loading_tishi).getVisibility());
		((DropDownListView) mine.findViewById(R.id.mycard_gift_list_view)).onDropDown();
		waitForRefreshDone(mine);
	}

	@Test
	public void giftSearchShowsHotGiftsAndSendsOnlyAKeyword() throws Exception {
		Activity gifts = open(NewGiftPage.class);
		gifts.findViewById(R.id.rl_search).performClick();
		Activity page = Phone.follow(gifts);
		ListView hot = (ListView) page.findViewById(R.id.listshow);
		waitForRows(hot, 2);
		// An empty keyword gives a toast and adds no result view to the searched container.
		page.findViewById(R.id.btn_search).performClick();
		waitForToast("请输入礼包名称");
		assertEquals(0, ((ViewGroup) page.findViewById(R.id.searched)).getChildCount());
		((EditText) page.findViewById(R.id.et_search)).setText("八神");
		page.findViewById(R.id.btn_search).performClick();
		((BaseActivity) page).getSupportFragmentManager().executePendingTransactions();
		waitForRows((ListView) page.findViewById(R.id.lv_gift), 1);
	}
}
