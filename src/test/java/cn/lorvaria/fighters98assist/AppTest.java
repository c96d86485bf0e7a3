package cn.lorvaria.fighters98assist;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertFalse;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowToast;

import stubserver.ApiServer;
import stubserver.Phone;

/** Runs each test against the stand-in server on stubs/data, which is up before the app starts. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public abstract class AppTest {

	protected ApiServer api;

	@Before
	public void startServer() throws Exception {
		// Each test gets a fresh server, and stopServer stops whatever api holds. A test that
		// restarts the server must assign the new one to api.
		api = ApiServer.startAsProxy(new File("stubs/data"));
	}

	@After
	public void stopServer() {
		api.stop();
	}

	/** opens the activity with the given extras (name, value pairs) */
	static Activity open(Class<? extends Activity> type, Object... extras) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
		// Extras come in name, value pairs; an odd count runs past the end. Integer values become
		// int extras, and every other value is cast to String.
		for (int i = 0; i < extras.length; i += 2) {
			Object value = extras[i + 1];
			if (value instanceof Integer) {
				intent.putExtra((String) extras[i], (Integer) value);
			} else {
				intent.putExtra((String) extras[i], (String) value);
			}
		}
		return Phone.open(intent);
	}

	/** the list's rows, headers and footer left out */
	static int rows(ListView list) {
		// -1 means no adapter yet, which keeps "no list" apart from an empty list.
		return list.getAdapter() == null ? -1
				: list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	static void waitForRows(final ListView list, final int count) throws Exception {
		Phone.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows(list) == count;
			}
		});
	}

	/** waits until the page's pull-down header is back from refreshing */
	static void waitForRefreshDone(final Activity page) throws Exception {
		Phone.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return page.getString(R.string.drop_down_list_header_default_text).equals(
						((TextView) page.findViewById(R.id.drop_down_list_header_default_text)).getText().toString());
			}
		});
	}

	/** runs the database read on another thread: it must not be left waiting on a lock */
	static void assertReadFinishes(Runnable read) throws Exception {
		Thread thread = new Thread(read);
		thread.start();
		// Waits at most 5 s. A read that is still blocked is reported, not stopped.
		thread.join(5000);
		assertFalse("the read still waits for the database", thread.isAlive());
	}

	/**
	 * Asks the retry policy of the app's request in flight (its url holding urlPart) to retry a
	 * timeout, as Volley's network does each time, until the policy gives up: the retries it allows.
	 */
	static int timeoutRetries(final String urlPart) throws Exception {
		final List<Request<?>> inFlight = new ArrayList<Request<?>>();
		Phone.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The filter always answers false, so nothing is cancelled; it only walks the
				// queue. The wait repeats until a matching request is found.
				MainApplication.queue.cancelAll(new RequestQueue.RequestFilter() {
					public boolean apply(Request<?> request) {
						if (request.getUrl().contains(urlPart)) {
							inFlight.add(request);
						}
						return false;
					}
				});
				return !inFlight.isEmpty();
			}
		});
		// Each retry call uses up one attempt, and the count reached when it throws is the answer:
		// a policy allowing 10 retries returns 10. -1 means it was still retrying after 100.
		for (int retries = 0; retries < 100; retries++) {
			try {
				inFlight.get(0).getRetryPolicy().retry(new TimeoutError());
			} catch (VolleyError gaveUp) {
				return retries;
			}
		}
		return -1;
	}

	static void waitForToast(final String text) throws Exception {
		Phone.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Only the most recent toast is compared.
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}
}
