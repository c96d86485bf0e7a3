/*
 * Robolectric tests of the app's promotion features: the start-page advert stored on a first
 * launch, the home overlay that starts DownloadServices, that service run by itself, the update
 * offer read from update.xml, and the BTGGservice banner with the launcher shortcut. Each test
 * drives the app through the Phone and AppTest helpers. Results are read from Robolectric shadows,
 * which hand back started intents in start order. Network calls go to the inherited api server,
 * which the update test replaces with one built on an edited update.xml.
 */
package cn.lorvaria.fighters98assist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.lorvaria.fighters98assist.dao.AddDataDao;
import cn.lorvaria.fighters98assist.data.AdverData;
import cn.lorvaria.fighters98assist.util.BTGGservice;
import cn.lorvaria.fighters98assist.util.DownloadServices;
import cn.lorvaria.fighters98assist.util.UpdateManager;
import cn.trinea.android.common.util.PreferencesUtils;

import com.baidu.ops.appunion.sdk.banner.BaiduBanner;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import stubserver.ApiServer;
import stubserver.Phone;

public class PromotionsTest extends AppTest {

	/**
	 * MIME type that waitForStarted compares with an intent's type to find the installer for a
	 * downloaded package.
	 */
	private static final String APK = "application/vnd.android.package-archive";

	@Before
	public void sdCard() {
		// Runs before each test, so any storage check in the app sees external storage as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/**
	 * Polls through Phone.waitFor until an activity started by the application matches type, then
	 * returns that intent. Each poll takes one intent off the shadow's queue, so intents started
	 * before the match are dropped. The one-slot array keeps the match across polls because the
	 * anonymous Callable can only read final locals.
	 */
	private static Intent waitForStarted(final String type) throws Exception {
		final Intent[] found = new Intent[1];
		Phone.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				// An intent that has a MIME type is matched by it, as the install intent is by
				// APK; any other intent is matched by its component's class name.
				if (next != null && type.equals(next.getType() != null ? next.getType() : next.getComponent().getClassName())) {
					found[0] = next;
				}
				return found[0] != null;
			}
		});
		return found[0];
	}

	/**
	 * Counts INSTALL_SHORTCUT broadcasts sent so far; the total only grows, so a caller compares
	 * two counts to see whether a later step sent another.
	 */
	private static int shortcutBroadcasts() {
		int count = 0;
		for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(sent.getAction())) {
				count++;
			}
		}
		return count;
	}

	@Test
	public void secondStartShowsThePromotionAndATapOpensItsArticle() throws Exception {
		Phone.follow(Phone.launch());
		final Application app = RuntimeEnvironment.getApplication();
		// Waits until statusad holds 1 and the image file named by the startadver preference
		// exists, so the second start finds the stored promotion.
		Phone.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return PreferencesUtils.getInt(app, "statusad") == 1
						&& StartPage.isFileExist(PreferencesUtils.getString(app, "startadver"), app);
			}
		});
		Activity start = Phone.open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		// Runs the tasks already queued on the main looper, so work the start page posts is done
		// before its views are checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, start.findViewById(R.id.jump).getVisibility());
		assertTrue(((ImageView) start.findViewById(R.id.start_adr)).getDrawable() instanceof BitmapDrawable);
		// saving the same promotion again fails, and must leave the database usable
		final AddDataDao dao = AddDataDao.getInstance(app);
		final String litpic = PreferencesUtils.getString(app, "startadver");
		// The row stored on the first launch, looked up by the same startadver value.
		AdverData saved = dao.getAdverDataList(litpic).get(0);
		dao.saveAdverData(saved, saved.getStatus());
		assertReadFinishes(new Runnable() {
			public void run() {
				dao.getAdverDataList(litpic);
			}
		});
		start.findViewById(R.id.start_adr).performClick();
		// getNextStartedActivity removes and returns intents in start order, so the tap must start
		// MainPage first and the article second.
		assertEquals(MainPage.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
		Intent article = shadowOf(start).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), article.getComponent().getClassName());
		assertEquals("1013", article.getStringExtra("aid"));
	}

	@Test
	public void homeOverlayWithStatus2StartsTheDownloadAndHidesAfterSevenSeconds() throws Exception {
		final Activity home = Phone.follow(Phone.launch());
		Phone.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return home.findViewById(R.id.adver_layout).getVisibility() == View.VISIBLE
						&& home.findViewById(R.id.adver_close).getVisibility() == View.VISIBLE;
			}
		});
		home.findViewById(R.id.adver_img).performClick();
		Intent download = shadowOf(home).getNextStartedService();
		// Skips any other services the home screen started until the DownloadServices intent comes
		// up.
		while (!DownloadServices.class.getName().equals(download.getComponent().getClassName())) {
			download = shadowOf(home).getNextStartedService();
		}
		assertEquals("http://download.site.example/kof98ol.apk", ((AdverData) download.getSerializableExtra("addata")).getUrl());
		assertEquals(View.GONE, home.findViewById(R.id.adver_layout).getVisibility());

		// With no active network, the second tap is expected to give the toast below instead of
		// another download.
		shadowOf((ConnectivityManager) home.getSystemService(Activity.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		home.findViewById(R.id.adver_img).performClick();
		waitForToast("无法下载,请检查网络是否正常!");

		Activity again = Phone.follow(Phone.launch());
		// idleFor moves the looper clock 8 s ahead and runs the tasks due in that time, so the 7 s
		// hide runs without real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
		assertEquals(View.GONE, again.findViewById(R.id.adver_layout).getVisibility());
	}

	@Test
	public void downloadServiceInstallsWhatItGotAndSaysWhenItFails() throws Exception {
		AdverData game = new AdverData();
		game.setName("拳皇98终极之战OL");
		game.setUrl("http://download.site.example/kof98ol.apk");
		Application app = RuntimeEnvironment.getApplication();
		Robolectric.buildService(DownloadServices.class, new Intent(app, DownloadServices.class).putExtra("addata", game))
				.create().startCommand(0, 1);
		Intent install = waitForStarted(APK);
		assertTrue(install.getData().getPath().endsWith("/fighters98assist/advertise/kof98ol.apk"));

		// ApiServer serves the download host only for paths ending in .apk; missing.zip falls
		// through its routes to a 404, so this run fails and shows the game's name in the toast.
		game.setUrl("http://download.site.example/missing.zip");
		Robolectric.buildService(DownloadServices.class, new Intent(app, DownloadServices.class).putExtra("addata", game))
				.create().startCommand(0, 2);
		waitForToast("拳皇98终极之战OL 下载失败");
	}

	@Test
	public void updateIsOfferedOnlyForAHigherVersionCode() throws Exception {
		Phone.follow(Phone.launch());
		Phone.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("新增跨服赛攻略专区；修复礼包领取问题", shadowOf(offer).getMessage().toString());
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent install = waitForStarted(APK);
		assertTrue(install.getData().getPath().endsWith("fighters98assist-1.1.apk"));

		File same = Files.createTempDirectory("update").toFile();
		// Copies update.xml into a new temporary folder with versionCode 2 changed to 1; the copy
		// stays unchanged if that exact text is absent.
		Files.write(new File(same, "update.xml").toPath(), new String(Files.readAllBytes(new File("stubs/data/update.xml")
				.toPath()), "UTF-8").replace("<versionCode>2<", "<versionCode>1<").getBytes("UTF-8"));
		api.stop();
		// startAsProxy points http.proxyPort at the new server. Its folder holds only update.xml,
		// so every other endpoint answers from empty data.
		api = ApiServer.startAsProxy(same);
		// Forgets the dialog from the first launch, so the null check below sees only what this
		// check shows.
		ShadowAlertDialog.reset();
		Activity about = open(AboutActivity.class);
		UpdateManager.getUpdateManager().checkAppUpdate(about, true, about.getString(R.string.updateurl));
		waitForToast("您当前已经是最新版本");
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
	}

	/**
	 * True if any view added straight to the window manager is a BaiduBanner.
	 */
	private static boolean floatingBanner(WindowManager windows) {
		boolean floating = false;
		for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews()) {
			floating |= view instanceof BaiduBanner;
		}
		return floating;
	}

	@Test
	public void bannerStandInShowsAndTheShortcutIsAddedOnce() throws Exception {
		ServiceController<BTGGservice> service = Robolectric.buildService(BTGGservice.class).create();
		WindowManager windows = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Activity.WINDOW_SERVICE);
		assertTrue(floatingBanner(windows));
		service.destroy();
		assertFalse(floatingBanner(windows));

		ShadowBuild.setManufacturer("Xiaomi");
		Activity home = Phone.follow(Phone.launch());
		ViewGroup content = (ViewGroup) home.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(content.getChildCount() - 1) instanceof BaiduBanner);

		// the first start adds the shortcut 3 s after the home screen opens, a second start does not
		Thread.sleep(3500);
		shadowOf(Looper.getMainLooper()).idle();
		int added = shortcutBroadcasts();
		assertTrue(added >= 1);
		Phone.follow(Phone.launch());
		Thread.sleep(3500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(added, shortcutBroadcasts());
	}
}
