/*
 * Robolectric tests that drive the article screens against the ApiServer started before each test.
 * They cover the news list's paging, pull-down refresh, failure recovery and retry count. They
 * also cover the detail page's header, WebView, link handling, video button, ding and cai votes
 * and comments, plus favourites saved through CollectDao, search and the image preview counter.
 * Each test opens an activity with extras and waits through Phone.waitFor or the AppTest helpers
 * until asynchronous loads land. It then asserts on views or on the next Intent the activity's
 * shadow recorded.
 */
package cn.lorvaria.fighters98assist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.lorvaria.fighters98assist.dao.CollectDao;
import cn.lorvaria.fighters98assist.util.StringUtils;
import cn.lorvaria.fighters98assist.view.DropDownListView;

import java.io.File;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubserver.ApiServer;
import stubserver.Phone;

public class ArticlesTest extends AppTest {

	/**
	 * Returns the class name of the next activity started from the given one, taking that Intent
	 * off the shadow's queue.
	 */
	private static String startedClass(Activity from) {
		return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
	}

	/** turns the phone to landscape and back, as the page handles it itself */
	private static void rotate(Activity page) {
		// Copies the current configuration so only orientation differs. Calling
		// onConfigurationChanged directly keeps the same activity instance.
		Configuration config = new Configuration(page.getResources().getConfiguration());
		config.orientation = Configuration.ORIENTATION_LANDSCAPE;
		page.onConfigurationChanged(config);
		config.orientation = Configuration.ORIENTATION_PORTRAIT;
		page.onConfigurationChanged(config);
	}

	private static void click(View view) {
		// performClick runs the listener at once, but the ding and cai handlers wait for their
		// animation.
		view.performClick();
		// the ding/cai buttons act when their click animation has run
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	public void newsListPagesRefreshesAndSearchesItsType() throws Exception {
		Activity page = open(NewsListPage.class, "typeid", 30288, "type", 0, "title", "新闻资讯");
		final DropDownListView list = (DropDownListView) page.findViewById(R.id.listview);
		// The page size is 20, so the first load fills exactly 20 rows. The footer button then
		// fetches page 2, which adds the remaining 4.
		waitForRows(list, 20);
		page.findViewById(R.id.drop_down_list_footer_button).performClick();
		waitForRows(list, 24);
		// A pull-down reloads page 1 and replaces the rows rather than appending them, so the
		// count drops back to 20.
		list.onDropDown();
		waitForRows(list, 20);
		TextView updated = (TextView) page.findViewById(R.id.drop_down_list_header_second_text);
		// After a successful refresh, the header's second line carries the update time.
		assertTrue(updated.getText().toString().startsWith("更新于"));
		// Positions include header views, so the first article sits after them. It has aid "1024".
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		Intent detail = shadowOf(page).getNextStartedActivity();
		assertEquals("1024", detail.getStringExtra("aid"));
		page.findViewById(R.id.btn_search).performClick();
		Intent search = shadowOf(page).getNextStartedActivity();
		// Search is started with type "typeid" and the list's own typeid, so it searches within
		// the same category.
		assertEquals("typeid", search.getStringExtra("type"));
		assertEquals(30288, search.getIntExtra("typeid", 0));
	}

	@Test
	public void newsListRefreshesASinglePageAndRecoversWhenTheServerIsDown() throws Exception {
		// This typeid has a single page of 5 rows, so a refresh must leave 5, not 10.
		Activity page = open(NewsListPage.class, "typeid", 30292, "type", 0, "title", "新闻资讯");
		DropDownListView list = (DropDownListView) page.findViewById(R.id.listview);
		View noResult = page.findViewById(R.id.news_none_result_layout);
		waitForRows(list, 5);
		list.onDropDown();
		waitForRefreshDone(page);
		assertEquals(5, rows(list));

		// With the server stopped, the refresh fails: the network toast appears, the empty-result
		// view shows, and the header still returns to its default text.
		api.stop();
		list.onDropDown();
		waitForToast("请检查网络是否连接正常");
		assertEquals(View.VISIBLE, noResult.getVisibility());
		waitForRefreshDone(page);
		// A new server on the same data lets the next refresh succeed and hide the empty-result
		// view again.
		api = ApiServer.startAsProxy(new File("stubs/data"));
		list.onDropDown();
		waitForRefreshDone(page);
		assertEquals(View.GONE, noResult.getVisibility());
		assertEquals(5, rows(list));
	}

	@Test
	public void newsListRequestGivesUpAfterItsRetries() throws Exception {
		ServerSocket silent = new ServerSocket(0); // takes the connection, never answers
		try {
			// Points the app's HTTP proxy port at the silent socket, so the list request connects
			// but gets no reply and times out.
			System.setProperty("http.proxyPort", String.valueOf(silent.getLocalPort()));
			open(NewsListPage.class, "typeid", 30292, "type", 0, "title", "新闻资讯");
			// The list request's retry policy must allow exactly 10 timeout retries before it
			// gives up.
			assertEquals(10, timeoutRetries("m=Article&a=lists"));
		} finally {
			silent.close();
		}
	}

	@Test
	public void detailShowsHeaderPageAndCountsWithoutVideo() throws Exception {
		// The title extra is expected to appear as the header name once the page fills it.
		final Activity page = open(NewsDetailActivity.class, "aid", "1024", "title", "大蛇一族阵容搭配", "litpic", "");
		final TextView name = (TextView) page.findViewById(R.id.strategy_detail_name_tv);
		Phone.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return name.getText().length() > 0;
			}
		});
		assertEquals("大蛇一族阵容搭配", name.getText().toString());
		// The expected text is computed with friendly_time2 from the same Unix-seconds pubdate, so
		// the assertion holds whatever day the test runs.
		assertEquals(StringUtils.friendly_time2("1770508800"),
				((TextView) page.findViewById(R.id.strategy_detail_time_tv)).getText().toString());
		// Given an aid, the WebView loads the article's show url built from that aid.
		assertEquals("http://zhushouapi.playsite.example/index.php?m=Article&a=show&aid=1024",
				shadowOf((WebView) page.findViewById(R.id.strategy_detail_content_wv)).getLastLoadedUrl());
		// This article has no video, so the fullscreen button stays hidden, also after a rotation.
		assertEquals(View.GONE, page.findViewById(R.id.fullscreen_btn).getVisibility());
		rotate(page);
		assertEquals(View.GONE, page.findViewById(R.id.fullscreen_btn).getVisibility());
		// a link opens outside, the article stays; a link nothing can open is let be
		WebView body = (WebView) page.findViewById(R.id.strategy_detail_content_wv);
		// true means the WebView does not navigate; the url is instead started as an Intent
		// carrying it as data.
		assertTrue(shadowOf(body).getWebViewClient().shouldOverrideUrlLoading(body, "http://www.site.example/kof"));
		assertEquals("http://www.site.example/kof", shadowOf(page).getNextStartedActivity().getDataString());
		// With checkActivities(true), starting an Intent that nothing resolves fails. The next
		// call checks that such a link is still consumed.
		shadowOf(page.getApplication()).checkActivities(true);
		assertTrue(shadowOf(body).getWebViewClient().shouldOverrideUrlLoading(body, "nothing://opens"));
		// The badge is the second child of the button's parent. It shows the served count of 12
		// once loaded.
		final View dingBadge = ((android.view.ViewGroup) page.findViewById(R.id.btn_ding).getParent()).getChildAt(1);
		Phone.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "12".equals(((TextView) dingBadge).getText().toString());
			}
		});

		// An accepted ding raises the shown count by one, from 12 to 13.
		click(page.findViewById(R.id.btn_ding));
		waitForToast("顶赞成功");
		assertEquals("13", ((TextView) dingBadge).getText().toString());
		// The first cai is accepted and a second is refused with the no-repeat toast. The cai
		// count reads 2 afterwards.
		click(page.findViewById(R.id.btn_cai));
		waitForToast("踩踏成功");
		click(page.findViewById(R.id.btn_cai));
		waitForToast("请脚下留情，不能重复踩踏!");
		TextView caiBadge = (TextView) ((android.view.ViewGroup) page.findViewById(R.id.btn_cai).getParent()).getChildAt(1);
		assertEquals("2", caiBadge.getText().toString());

		// The comment button passes the aid on, and opening that Intent lists the article's 2
		// comments.
		page.findViewById(R.id.btn_comment).performClick();
		Intent comments = shadowOf(page).getNextStartedActivity();
		assertEquals("1024", comments.getStringExtra("aid"));
		Activity commentPage = Phone.open(comments);
		waitForRows((ListView) commentPage.findViewById(R.id.app_comment_list), 2);
	}

	@Test
	public void videoButtonOpensPlayerOrList() throws Exception {
		// Article 1016 has one video. Its button appears and, even after a rotation, opens
		// FullScreenVideo with that video's url.
		final Activity one = open(NewsDetailActivity.class, "aid", "1016", "title", "卢卡尔", "litpic", "");
		final Button play = (Button) one.findViewById(R.id.fullscreen_btn);
		Phone.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return play.getVisibility() == View.VISIBLE;
			}
		});
		rotate(one);
		play.performClick();
		Intent video = shadowOf(one).getNextStartedActivity();
		assertEquals(FullScreenVideo.class.getName(), video.getComponent().getClassName());
		assertEquals("http://video.site.example/1016.mp4", video.getStringExtra("url"));

		// Article 1021 has two videos, so its button opens VidoListActivity instead.
		Activity two = open(NewsDetailActivity.class, "aid", "1021", "title", "山崎龙二", "litpic", "");
		final Button list = (Button) two.findViewById(R.id.fullscreen_btn);
		Phone.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// videoList is static, so its size is checked along with visibility to be sure
				// this article's data has arrived.
				return NewsDetailActivity.videoList.size() == 2 && list.getVisibility() == View.VISIBLE;
			}
		});
		list.performClick();
		assertEquals(VidoListActivity.class.getName(), startedClass(two));
	}

	@Test
	public void detailWithoutAidLoadsTheGivenUrl() throws Exception {
		String url = "http://zhushouapi.site.example/index.php?m=Article&a=show&aid=1013";
		// An aid of "-1" means no article id, so the page loads the url extra as given.
		Activity page = open(NewsDetailActivity.class, "aid", "-1", "title", "跨服赛", "url", url);
		assertEquals(url, shadowOf((WebView) page.findViewById(R.id.strategy_detail_content_wv)).getLastLoadedUrl());
	}

	@Test
	public void collectThenUncollectLeavesFavouritesEmpty() throws Exception {
		Activity detail = open(NewsDetailActivity.class, "aid", "1013", "title", "拳皇98 OL 跨服赛报名开启", "litpic",
				"http://img.site.example/litpic/1013.png");
		CollectDao dao = CollectDao.getInstance(RuntimeEnvironment.getApplication());
		View collect = detail.findViewById(R.id.strategy_detail_collect_img);
		// Each click toggles: this one saves article 1013 to favourites, and the later click
		// removes it.
		collect.performClick();
		assertEquals(1, dao.queryCollectData(1013).size());
		// saving the same article again fails, and must leave the database usable
		dao.saveCollectData(dao.queryCollectData(1013).get(0));
		// The read must finish within the 5-second limit, showing that the failed duplicate save
		// left the database usable.
		assertReadFinishes(new Runnable() {
			public void run() {
				dao.getCollectList();
			}
		});

		Activity favourites = Phone.open(new Intent(detail, CollectListPage.class));
		ListView list = (ListView) favourites.findViewById(R.id.listview);
		waitForRows(list, 1);
		// The favourites list has no header, so position 0 is the saved article. It opens the
		// detail with aid "1013".
		list.performItemClick(null, 0, 0);
		assertEquals("1013", shadowOf(favourites).getNextStartedActivity().getStringExtra("aid"));

		collect.performClick();
		assertEquals(0, dao.queryCollectData(1013).size());
		// A fresh favourites page after removal has no rows and shows the tv_result view.
		Activity empty = Phone.open(new Intent(detail, CollectListPage.class));
		waitForRows((ListView) empty.findViewById(R.id.listview), 0);
		assertEquals(View.VISIBLE, empty.findViewById(R.id.tv_result).getVisibility());
	}

	@Test
	public void searchSendsKeywordButNotAnEmptyOne() throws Exception {
		Activity page = open(SearchPage.class, "typeid", 30288, "type", "typeid");
		ListView list = (ListView) page.findViewById(R.id.listview);
		// An empty keyword is refused with a toast and no request, so the list never gets an
		// adapter.
		page.findViewById(R.id.btn_search).performClick();
		waitForToast("请输入搜索关键字");
		assertNull(list.getAdapter());
		((EditText) page.findViewById(R.id.et_search)).setText("连招");
		page.findViewById(R.id.btn_search).performClick();
		// The keyword "连招" returns 2 results, and tapping one opens NewsDetailActivity.
		waitForRows(list, 2);
		list.performItemClick(null, 0, 0);
		assertEquals(NewsDetailActivity.class.getName(), startedClass(page));
	}

	@Test
	public void imagePreviewPagesWithIndex() throws Exception {
		// Index 1 of three urls opens the second image, so the counter reads "2/3". Paging to item
		// 2 makes it "3/3".
		StringUtils.showImagePreview(RuntimeEnvironment.getApplication(), 1,
				new String[] { "http://img.site.example/a.png", "http://img.site.example/b.png", "http://img.site.example/c.png" });
		Intent preview = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		Activity page = Phone.open(preview);
		assertEquals("2/3", ((TextView) page.findViewById(R.id.tv_img_index)).getText().toString());
		((android.support.v4.view.ViewPager) page.findViewById(R.id.view_pager)).setCurrentItem(2);
		assertEquals("3/3", ((TextView) page.findViewById(R.id.tv_img_index)).getText().toString());
	}
}
