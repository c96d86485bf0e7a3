/*
 * Tests here check the guide pages: the tab strip and its highlight, the page-turning effect while
 * dragging, paging and refreshing in the practical tab and FrushFragment, and the special-guide
 * grid with its keyword filter. They also cover the video grid, the video list that opens a
 * player, and the extra app list shown on the home page for the lenovo channel. The helpers reach
 * a tab's list through the pager adapter and poll a grid's adapter count. scrollToEnd drives the
 * grid's own scroll listener to request the next page.
 */
package cn.lorvaria.fighters98assist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.lorvaria.fighters98assist.fragment.FrushFragment;
import cn.lorvaria.fighters98assist.view.DropDownListView;
import cn.lorvaria.fighters98assist.view.JazzyViewPager;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import stubserver.Phone;

public class GuidesTest extends AppTest {

	/**
	 * The list is found in the view of the fragment getItem returns for the tab, so that
	 * fragment's view must already exist.
	 */
	private static ListView tabList(Activity page, int tab) {
		JazzyViewPager pager = (JazzyViewPager) page.findViewById(R.id.pager);
		return (ListView) ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView().findViewById(R.id.listview);
	}

	/**
	 * The grid's adapter may be set only after loading, so a null adapter counts as not ready; the
	 * count must match exactly.
	 */
	private static void waitForGrid(final GridView grid, final int count) throws Exception {
		Phone.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return grid.getAdapter() != null && grid.getAdapter().getCount() == count;
			}
		});
	}

	/**
	 * Selecting the last item and laying the grid out 100000 pixels tall makes the last item part
	 * of the layout.
	 */
	private static void scrollToEnd(GridView grid) {
		grid.setSelection(grid.getAdapter().getCount() - 1);
		grid.layout(0, 0, 480, 100000);
		// The private mOnScrollListener is read by reflection and sent the idle state a real
		// scroll ends with, which is when the page checks for the end.
		AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(grid, "mOnScrollListener");
		scroll.onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	@Test
	public void gameGuideTabsListTheirTypeAndTapSelectsAPage() throws Exception {
		Activity page = open(GameGuidePage.class);
		// The tab strip's first child holds the tab views: four of them, with the third labelled
		// 防.
		ViewGroup tabs = (ViewGroup) ((ViewGroup) page.findViewById(R.id.tabs)).getChildAt(0);
		assertEquals(4, tabs.getChildCount());
		assertEquals("防", ((TextView) tabs.getChildAt(2)).getText().toString());
		ListView all = tabList(page, 0);
		waitForRows(all, 2);
		all.performItemClick(null, all.getHeaderViewsCount(), 0);
		// The first data row sits after the header views and must open the guide with aid 1014.
		assertEquals("1014", shadowOf(page).getNextStartedActivity().getStringExtra("aid"));

		// Tapping the third tab selects pager item 2, colours that tab #ff04dbfe and turns the
		// first tab white.
		tabs.getChildAt(2).performClick();
		assertEquals(2, ((JazzyViewPager) page.findViewById(R.id.pager)).getCurrentItem());
		assertEquals(Color.parseColor("#ff04dbfe"), ((TextView) tabs.getChildAt(2)).getCurrentTextColor());
		assertEquals(Color.WHITE, ((TextView) tabs.getChildAt(0)).getCurrentTextColor());
		waitForRows(tabList(page, 2), 2);
	}

	@Test
	public void tabletEffectTurnsPagesWhileScrolling() throws Exception {
		Activity page = open(SyzlPage.class);
		JazzyViewPager pager = (JazzyViewPager) page.findViewById(R.id.pager);
		// The pager is laid out 480 wide and dragged left by 240, half a page. The summed absolute
		// rotationY of its children must be non-zero, so at least one page turned.
		pager.layout(0, 0, 480, 800);
		pager.beginFakeDrag();
		pager.fakeDragBy(-240);
		float turned = 0;
		for (int i = 0; i < pager.getChildCount(); i++) {
			turned += Math.abs(pager.getChildAt(i).getRotationY());
		}
		pager.endFakeDrag();
		assertNotEquals(0f, turned, 0.01f);
	}

	@Test
	public void practicalTabRefreshesAndPagesDown() throws Exception {
		Activity page = open(SyzlPage.class);
		waitForRows(tabList(page, 0), 2);
		page.findViewById(R.id.btn_search).performClick();
		// The search button on this page must pass type "typeid" to the next activity.
		assertEquals("typeid", shadowOf(page).getNextStartedActivity().getStringExtra("type"));

		// FrushFragment for id 30288 is hosted in a bare BaseActivity. Running pending
		// transactions makes its listview exist before the lookup.
		BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FrushFragment(30288)).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		DropDownListView list = (DropDownListView) host.findViewById(R.id.listview);
		// The listing has 24 items: 20 on the first page, then 4 after the footer button, after
		// which the footer shows the no-more text.
		waitForRows(list, 20);
		host.findViewById(R.id.drop_down_list_footer_button).performClick();
		waitForRows(list, 24);
		assertEquals(host.getString(R.string.drop_down_list_footer_no_more_text),
				((TextView) host.findViewById(R.id.drop_down_list_footer_button)).getText().toString());
		list.onDropDown();
		waitForRows(list, 20);

		// With the server stopped, a refresh must show the network toast and still finish
		// refreshing.
		api.stop();
		list.onDropDown();
		waitForToast("请检查网络是否连接正常");
		waitForRefreshDone(host);
	}

	@Test
	public void specicalGridPagesAtItsEndAndFiltersByKeyword() throws Exception {
		Activity page = open(SpecicalRaiderPage.class, "sid", 30288, "title", "全部", "type", "typeid");
		GridView grid = (GridView) page.findViewById(R.id.grid_tongyong);
		waitForGrid(grid, 20);
		// After the first 20 items the loading layout stays visible; once the page of 4 makes 24
		// it is hidden.
		assertEquals(View.VISIBLE, page.findViewById(R.id.layout_loading).getVisibility());
		scrollToEnd(grid);
		waitForGrid(grid, 24);
		assertEquals(View.GONE, page.findViewById(R.id.layout_loading).getVisibility());

		((EditText) page.findViewById(R.id.et_search)).setText("没有这篇");
		Phone.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return page.findViewById(R.id.tongyong_none_result_layout).getVisibility() == View.VISIBLE;
			}
		});
		// typed quickly: only the last keyword's answer shows
		((EditText) page.findViewById(R.id.et_search)).setText("连");
		((EditText) page.findViewById(R.id.et_search)).setText("连招");
		// The grid must show the 2 matches for the last keyword and still show 2 a second later,
		// so a late answer for the first keyword must not replace them.
		waitForGrid(grid, 2);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(2, grid.getAdapter().getCount());
		// Item 1 of the filtered grid must open the guide with aid 1001.
		grid.performItemClick(null, 1, 1);
		assertEquals("1001", shadowOf(page).getNextStartedActivity().getStringExtra("aid"));

		// a new listing pages from its own first page
		((EditText) page.findViewById(R.id.et_search)).setText("");
		waitForGrid(grid, 20);
		scrollToEnd(grid);
		waitForGrid(grid, 24);
	}

	@Test
	public void videoGridOpensDetailAndVideoListPlaysAUrl() throws Exception {
		Activity page = open(VideoListPage.class, "sid", 30296, "title", "经典视频");
		GridView grid = (GridView) page.findViewById(R.id.grid_tongyong);
		// The video grid for sid 30296 holds 4 items, and the first opens detail aid 1021.
		waitForGrid(grid, 4);
		grid.performItemClick(null, 0, 0);
		assertEquals("1021", shadowOf(page).getNextStartedActivity().getStringExtra("aid"));

		// The static videoList is filled before VidoListActivity opens, and its adapter must show
		// those 2 URLs.
		NewsDetailActivity.videoList = Arrays.asList("http://video.site.example/a.mp4", "http://video.site.example/b.mp4");
		Activity videos = open(VidoListActivity.class);
		ListView list = (ListView) videos.findViewById(R.id.list);
		assertEquals(2, list.getAdapter().getCount());
		// The second row's intent must carry b.mp4, and the player opened from that intent must
		// load it in its WebView.
		list.performItemClick(null, 1, 1);
		Intent play = shadowOf(videos).getNextStartedActivity();
		assertEquals("http://video.site.example/b.mp4", play.getStringExtra("url"));
		Activity player = Phone.open(play);
		assertEquals("http://video.site.example/b.mp4",
				shadowOf((WebView) player.findViewById(R.id.webView)).getLastLoadedUrl());
	}

	@Test
	public void lenovoHomeShowsAppCollectionWithDownloads() throws Exception {
		// UMENG_CHANNEL in the package meta-data is set to lenovo before launch, which must make
		// the app-recommendation entry visible on home.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).applicationInfo.metaData
				.putString("UMENG_CHANNEL", "lenovo");
		Activity home = Phone.follow(Phone.launch());
		View entry = home.findViewById(R.id.youx_tuij);
		assertEquals(View.VISIBLE, entry.getVisibility());
		entry.performClick();
		Activity apps = Phone.follow(home);
		ListView list = (ListView) apps.findViewById(R.id.listview);
		waitForRows(list, 4);
		list.performItemClick(null, 0, 0);
		String download = "http://marketapi.appstore.example/index.php?m=android&a=download&aid=2001&token=tk2001";
		assertEquals(download, shadowOf(apps).getNextStartedActivity().getDataString());
		View row = list.getAdapter().getView(1, null, list);
		row.findViewById(R.id.download_btn_xiazai).performClick();
		// replace swaps both aid=2001 and tk2001, giving the second row's URL with aid=2002 and
		// token=tk2002; the row's download button must start that URL.
		assertEquals(download.replace("2001", "2002"), shadowOf(apps).getNextStartedActivity().getDataString());
	}
}
