package stubserver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.lorvaria.fighters98assist.MainApplication;
import cn.lorvaria.fighters98assist.R;
import cn.lorvaria.fighters98assist.data.AdverData;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Plays the phone's part (Robolectric is the device here): starts the stand-in server, opens the
 * manifest's launcher activity, waits out the splash, follows it to the home screen and prints
 * what the home list shows, the home promotion and the update offer; then starts the app a
 * second time, when the splash shows the promotion it saved. Run: mvn -B -q test -Dtest=Phone -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class Phone {

	@Test
	public void run() throws Exception {
		ApiServer api = ApiServer.startAsProxy(new File("stubs/data"));
		try {
			final Activity home = follow(launch());
			final ListView list = (ListView) home.findViewById(R.id.listview);
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return list.getAdapter() != null && list.getAdapter().getCount() > 0;
				}
			});
			System.out.println("== " + home.getClass().getSimpleName() + ": " + home.getString(R.string.app_name));
			ListAdapter rows = list.getAdapter();
			for (int i = list.getHeaderViewsCount(); i < rows.getCount() - list.getFooterViewsCount(); i++) {
				View row = rows.getView(i, null, list);
				System.out.println(((TextView) row.findViewById(R.id.tv_newsraiders_title)).getText() + "  |  "
						+ ((TextView) row.findViewById(R.id.tv_newsraiders_date)).getText());
			}
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return home.findViewById(R.id.adver_layout).getVisibility() == View.VISIBLE
							&& ShadowAlertDialog.getLatestAlertDialog() != null;
				}
			});
			System.out.println("== home promotion shown: " + ((AdverData) ((Object[]) MainApplication.optionAd)[1]).getName());
			AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
			System.out.println("== update offered: " + shadowOf(update).getTitle() + " / " + shadowOf(update).getMessage());
			Activity again = launch();
			System.out.println("== second start, splash promotion shown: "
					+ (again.findViewById(R.id.jump).getVisibility() == View.VISIBLE));
		} finally {
			api.stop();
		}
	}

	/** Creates the manifest's launcher activity and lets its splash run out. */
	public static Activity launch() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Activity start = open(intent);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		return start;
	}

	/** Opens the activity that the given one started last, as the phone would. */
	public static Activity follow(Activity from) throws Exception {
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null) {
			throw new AssertionError(from.getClass().getSimpleName() + " started nothing");
		}
		return open(next);
	}

	@SuppressWarnings("unchecked")
	public static Activity open(Intent intent) throws Exception {
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/**
	 * Runs the main looper, its clock keeping pace with real time, until the condition holds (the
	 * app's network answers arrive there).
	 */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
	}
}
