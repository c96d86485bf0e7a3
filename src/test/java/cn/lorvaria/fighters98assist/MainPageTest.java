/*
 * Tests here cover the home page: leaving the splash for MainPage, the first page of items from
 * the stub server, paging with the footer button, an empty result, a server that stops before home
 * loads, the entry buttons, the menu's login-dependent entries and leaving with two back presses.
 * home() launches the app and follows the splash's next activity. Tests that need a different
 * server stop api and start a proxy over another data directory before home opens.
 */
package cn.lorvaria.fighters98assist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import cn.lorvaria.fighters98assist.data.NewsRaiders;
import cn.lorvaria.fighters98assist.usemanager.LoginActivity;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import stubserver.ApiServer;
import stubserver.Phone;

public class MainPageTest extends AppTest {

	/**
	 * The cast fails if the splash leads anywhere other than MainPage.
	 */
	private MainPage home() throws Exception {
		return (MainPage) Phone.follow(Phone.launch());
	}

	@Test
	public void splashLeadsToHomeListFromServer() throws Exception {
		MainPage home = home();
		ListView list = (ListView) home.findViewById(R.id.listview);
		waitForRows(list, 20);
		// The first data item sits after the header views and is a NewsRaiders model.
		NewsRaiders first = (NewsRaiders) list.getItemAtPosition(list.getHeaderViewsCount());
		assertEquals("大蛇一族阵容搭配", first.getTitle());
	}

	@Test
	public void bottomButtonLoadsSecondPageThenNoMore() throws Exception {
		MainPage home = home();
		ListView list = (ListView) home.findViewById(R.id.listview);
		waitForRows(list, 20);
		// One footer click must take the list from 20 to 24 rows, then show the no-more text and
		// disable the button.
		Button more = (Button) home.findViewById(R.id.drop_down_list_footer_button);
		more.performClick();
		waitForRows(list, 24);
		assertEquals(home.getString(R.string.drop_down_list_footer_no_more_text), more.getText().toString());
		assertFalse(more.isEnabled());
	}

	@Test
	public void emptyResultShowsNoRowsAndNoMore() throws Exception {
		api.stop();
		// A proxy over the target/no-data directory gives home zero rows and the no-more footer
		// straight away.
		api = ApiServer.startAsProxy(new File("target/no-data"));
		MainPage home = home();
		ListView list = (ListView) home.findViewById(R.id.listview);
		waitForRows(list, 0);
		Button more = (Button) home.findViewById(R.id.drop_down_list_footer_button);
		assertEquals(home.getString(R.string.drop_down_list_footer_no_more_text), more.getText().toString());
	}

	@Test
	public void serverDownShowsNetworkToast() throws Exception {
		Activity start = Phone.launch();
		// The server is stopped after launch but before following the splash, so the home page's
		// first load must fail with the network toast.
		api.stop();
		Phone.follow(start);
		waitForToast("请检查网络是否连接正常");
	}

	@Test
	public void entriesOpenTheirPages() throws Exception {
		MainPage home = home();
		// Each pair holds an entry view id and the activity it must start; getNextStartedActivity
		// takes one intent per click, so each check sees only its own click.
		Object[][] entries = { { R.id.lin_daquan, GameGuidePage.class }, { R.id.lin_dapei, SpecicalRaiderPage.class },
				{ R.id.lin_video, VideoListPage.class }, { R.id.lin_jingji, SpecicalRaiderPage.class },
				{ R.id.lin_news, NewsListPage.class }, { R.id.lin_practical, SyzlPage.class },
				{ R.id.lin_raiders, NewsListPage.class }, { R.id.lin_gift, NewGiftPage.class },
				{ R.id.btn_search, SearchPage.class } };
		for (Object[] entry : entries) {
			home.findViewById((Integer) entry[0]).performClick();
			Intent started = shadowOf(home).getNextStartedActivity();
			assertEquals(((Class<?>) entry[1]).getName(), started.getComponent().getClassName());
		}
		// The news entry must pass typeid 30292, and the arena entry sid 5275 with type arcenumid.
		home.findViewById(R.id.lin_news).performClick();
		Intent news = shadowOf(home).getNextStartedActivity();
		assertEquals(30292, news.getIntExtra("typeid", 0));
		home.findViewById(R.id.lin_jingji).performClick();
		Intent arena = shadowOf(home).getNextStartedActivity();
		assertEquals(5275, arena.getIntExtra("sid", 0));
		assertEquals("arcenumid", arena.getStringExtra("type"));
	}

	@Test
	public void menuMyGiftNeedsLoginAndLogoutClearsIt() throws Exception {
		// uid 7 is stored before launch so the menu opens in the logged-in state.
		RuntimeEnvironment.getApplication().getSharedPreferences("fighters98assist", 0).edit().putInt("uid", 7).commit();
		MainPage home = home();
		home.findViewById(R.id.btn_mode).performClick();
		View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		menu.findViewById(R.id.pop_mygift).performClick();
		assertEquals(MyGiftActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		// Logout must write -1; the read uses 0 as default, so it passes only if -1 was actually
		// stored, and the logout entry must then be hidden.
		menu.findViewById(R.id.pop_logon).performClick();
		assertEquals(-1, home.getSharedPreferences("fighters98assist", 0).getInt("uid", 0));
		assertEquals(View.GONE, menu.findViewById(R.id.pop_logon).getVisibility());
		menu.findViewById(R.id.pop_mygift).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		// logged in there, home comes back with the logout entry
		home.getSharedPreferences("fighters98assist", 0).edit().putInt("uid", 7).commit();
		// Pausing then resuming home must make it read the stored uid again and show the logout
		// entry.
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(home);
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(home);
		assertEquals(View.VISIBLE, menu.findViewById(R.id.pop_logon).getVisibility());
	}

	@Test
	public void secondBackWithinIntervalLeaves() throws Exception {
		MainPage home = home();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back press only shows the exit tip. After waiting EXIT_INTERVAL plus 100 ms
		// the next press counts as a first press again; only the third, pressed right after it,
		// finishes the page.
		home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertFalse(home.isFinishing());
		assertEquals(home.getString(R.string.back_exit_tips), ShadowToast.getTextOfLatestToast());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(DoubleClickExitHelper.EXIT_INTERVAL + 100));
		home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertFalse(home.isFinishing());
		home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(home.isFinishing());
	}
}
