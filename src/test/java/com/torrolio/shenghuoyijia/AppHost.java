package com.torrolio.shenghuoyijia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.torrolio.shenghuoyijia.until.AppsHttpRequest;
import com.torrolio.shenghuoyijia.until.AppsLocalConfig;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import javax.imageio.ImageIO;

import shopserver.ShopServer;

/** The host's part for tests and the start runner: the backend, the main thread, started screens. */
public class AppHost {
	/** Where the payment services send their notices of a paid order, top-up or upgrade. */
	public static final String NOTIFY = "https://www.shop-server.example/shop/morder!pay.action";

	/**
	 * Counts the accounts made in this JVM. account() adds it to the phone number, so two calls
	 * with equal nanoTime remainders still get different numbers.
	 */
	private static int accounts;

	/** The app's requests to actions whose path holds this text fail to connect, as on a lost network (null: none). */
	static volatile String unreachable;

	static {
		// Keeps the JVM's previous selector, which still answers every URI that is not cut off.
		ProxySelector net = ProxySelector.getDefault();
		// Requests for a cut path are sent to this proxy on the loopback address instead of to
		// their host.
		Proxy lost = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(InetAddress.getLoopbackAddress(), 9));
		ProxySelector.setDefault(new ProxySelector() {
			@Override
			public List<Proxy> select(URI uri) {
				// unreachable is read once, so a concurrent offline() call cannot change it
				// between the null check and contains().
				String cut = unreachable;
				return cut != null && uri.getPath().contains(cut) ? List.of(lost) : net.select(uri);
			}

			// Left empty, so a failed connection is not reported on to any selector.
			@Override
			public void connectFailed(URI uri, SocketAddress address, IOException e) {
			}
		});
	}

	/**
	 * Starts the backend stand-in once per JVM; every action is reachable. Answers still on their way to
	 * the screens of the test before are let arrive and dropped: those screens are gone.
	 */
	public static void backend() {
		// Cleared first, so a test that went offline cannot leave the next test cut off.
		unreachable = null;
		ShopServer.ensureStarted();
		// Polls every 20 ms for up to 20 s. After that the wait ends even if requests are still
		// running.
		long end = System.currentTimeMillis() + 20000;
		while (requesting() && System.currentTimeMillis() < end) {
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		// Drops the callbacks those requests posted to the main looper, so they never reach the
		// new test's screens.
		shadowOf(Looper.getMainLooper().getQueue()).reset();
	}

	/**
	 * Finds in-flight requests by scanning the stacks of all live threads.
	 */
	private static boolean requesting() {
		for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
			StackTraceElement[] stack = thread.getValue();
			// a request's thread that is started but not yet running shows no frames
			if (stack.length == 0 && thread.getKey().getName().startsWith("Thread-")) {
				return true;
			}
			for (StackTraceElement frame : stack) {
				// startsWith also matches nested classes such as AppsHttpRequest$1, so a thread
				// inside a request's callback also counts.
				if (frame.getClassName().startsWith(AppsHttpRequest.class.getName())) {
					return true;
				}
			}
		}
		return false;
	}

	/** Runs the main thread until the condition holds (answers of the backend arrive on it). */
	public static void waitFor(BooleanSupplier condition) {
		// Times out after 10 s. Each pass runs idle() first and then checks the condition, so a
		// callback posted by a request thread during the sleep runs on the next pass.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Runs the main thread for a while of real time, so that the backend's answers arrive. */
	public static void settle(long millis) {
		long end = System.currentTimeMillis() + millis;
		// Reuses waitFor so the looper keeps running throughout; settle(300), for example, idles
		// it about every 20 ms for 300 ms. A duration over 10 s fails with waitFor's timeout.
		waitFor(() -> System.currentTimeMillis() > end);
	}

	/** Lets time pass on the main thread (handlers posted with a delay run). */
	public static void pass(long millis) {
		// Advances the looper's clock without real waiting, unlike settle, which waits in real
		// time for other threads.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** The device's network goes down (true) or up again (false): the app's requests fail to connect. */
	public static void offline(boolean down) {
		// offline(false) restores null, so no path is cut.
		unreachable = down ? "" : null;
	}

	/** Posts a form to the backend as the app does and returns its JSON answer. */
	public static JSONObject post(String action, String... keyValues) {
		// keyValues alternates keys and values. A repeated key keeps its last value, and an odd
		// count throws ArrayIndexOutOfBoundsException at the last key.
		Map<String, String> params = new HashMap<String, String>();
		for (int i = 0; i < keyValues.length; i += 2) {
			params.put(keyValues[i], keyValues[i + 1]);
		}
		// A one-element array, so the anonymous listener can hand the body back to this method.
		final String[] answer = new String[1];
		// The URL is the shop path plus the action plus ".action", so "morder!pay" gives the same
		// address as NOTIFY.
		new AppsHttpRequest(RuntimeEnvironment.getApplication()).post(new AppsHttpRequest.AppsHttpRequestListener() {
			@Override
			public void httpRequestDidFinish(String body) {
				answer[0] = body;
			}

			@Override
			public void httpRequestDidFail(String msg) {
				// A failed request throws AssertionError from the callback instead of returning a
				// body.
				throw new AssertionError(msg);
			}
		}, "https://www.shop-server.example/shop/" + action + ".action", params);
		// Waits here, pumping the main looper, until the body arrives or 10 s pass.
		waitFor(() -> answer[0] != null);
		return JSON.parseObject(answer[0]);
	}

	/** The payment service's notice that this trade (its out_trade_no) is paid reaches the backend. */
	public static void paid(String tradeNo) {
		post("morder!pay", "out_trade_no", tradeNo, "trade_status", "TRADE_SUCCESS");
	}

	/** Makes an account on the backend (code, then register), as RegisterActivity does; returns its phone. */
	public static String account(String password) {
		// Eight digits made from the counter plus the nanoTime remainder times 10000. For example,
		// the first call with remainder 357 gives 3570001, formatted as 03570001, for the phone
		// number 13903570001.
		String phone = "139" + String.format("%08d", ++accounts + (System.nanoTime() % 1000) * 10000);
		JSONObject code = post("muser!sendVailCodeByClient", "phone", phone, "type", "1");
		// The verification code is read from the first answer's obj.code and sent back with the
		// registration.
		post("muser!create", "phone", phone, "vaildCode", code.getJSONObject("obj").getString("code"),
				"password", password, "token", "");
		return phone;
	}

	/** Starts the app past its first-run intro: MainActivity with the home tab, its lifecycle at hand. */
	public static ActivityController<MainActivity> home() {
		// Saved under the key start with the same trailing 5 that config() reads with, and written
		// before launch(), so it is in place when PreActivity is created.
		AppsLocalConfig.saveConfig(RuntimeEnvironment.getApplication(), "start", "start", "1", 5, true);
		return launch();
	}

	/** Logs in through LoginActivity (the app must be started); returns the user's id. */
	public static String signIn(String phone, String password) {
		// A fresh LoginActivity is built and resumed directly rather than reached by navigating
		// the app.
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_phone_num_edit)).setText(phone);
		((EditText) login.findViewById(R.id.login_password_edit)).setText(password);
		login.findViewById(R.id.login_btn).performClick();
		// Success is judged by the screen finishing. If it never finishes, waitFor fails after 10
		// s.
		waitFor(login::isFinishing);
		// The user's id is read back from the app's local config under the key id.
		return config("id");
	}

	/** A new account, logged in on a started app; returns its phone. */
	public static String member() {
		String phone = account("123456");
		// Every member made here shares the password 123456.
		signIn(phone, "123456");
		return phone;
	}

	public static String config(String key) {
		return (String) AppsLocalConfig.readConfig(RuntimeEnvironment.getApplication(), key, key, "", 5);
	}

	/** Launches the app as Android does: PreActivity, its splash, and the screen it opens. */
	public static <T extends Activity> ActivityController<T> launch() {
		// Set up first, so anything PreActivity binds to or queries is already in place.
		services();
		Robolectric.buildActivity(PreActivity.class).setup();
		// 2000 ms of looper time let the splash's delayed posts run. next() then fails if no
		// screen has been started by that point.
		pass(2000);
		return next();
	}

	/** Android creates the app's service and hands its binder to whoever binds it; its media provider is there. */
	public static LocationService services() {
		Application app = RuntimeEnvironment.getApplication();
		// Registers Media under MediaStore's authority, so queries and calls for media URIs reach
		// it.
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		Intent intent = new Intent(app, LocationService.class);
		LocationService service = Robolectric.buildService(LocationService.class, intent).create().get();
		// A bindService with an equal intent then receives this service's onBind binder.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
				new ComponentName(app, LocationService.class), service.onBind(intent));
		return service;
	}

	/** The camera or the gallery answers the screen's last request with a real small picture, as on a device. */
	public static void answerPhoto(Activity screen) throws IOException {
		answerPhoto(screen, ".jpg");
	}

	/** As above; the gallery's picture file has this extension. */
	public static void answerPhoto(Activity screen, String extension) throws IOException {
		// Skips entries with negative request codes. If none with a code remains, asked becomes
		// null and the loop throws NullPointerException.
		ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
		while (asked.requestCode < 0) {
			asked = shadowOf(screen).getNextStartedActivityForResult();
		}
		Intent answer = null;
		// Camera: the picture is written to where EXTRA_OUTPUT points, which is the
		// Media-registered file if Media knows the URI and the URI's path otherwise. The result
		// carries no data intent.
		if (MediaStore.ACTION_IMAGE_CAPTURE.equals(asked.intent.getAction())) {
			Uri out = asked.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
			jpeg(Media.files.containsKey(out) ? Media.files.get(out) : new File(out.getPath()));
		} else {
			// Gallery: a new temp file gets a Media URI and a registered input stream, so the
			// screen can both open it and query its path.
			File chosen = jpeg(File.createTempFile("gallery", extension));
			Uri uri = Media.add(chosen);
			shadowOf(screen.getContentResolver()).registerInputStream(uri, new FileInputStream(chosen));
			answer = new Intent().setData(uri);
		}
		shadowOf(screen).receiveResult(asked.intent, Activity.RESULT_OK, answer);
	}

	static File jpeg(File file) throws IOException {
		// Creates missing folders, so a camera output path inside a folder that does not exist yet
		// still works.
		file.getParentFile().mkdirs();
		// A 64x48 RGB image, all black because a new BufferedImage starts zeroed.
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", file);
		return file;
	}

	/** Android's media provider, as far as the app needs it: the pictures it holds, and a scanned file's content URI. */
	public static class Media extends ContentProvider {
		/**
		 * Static, so entries persist across tests in the JVM and are never removed.
		 */
		static final Map<Uri, File> files = new HashMap<Uri, File>();

		static Uri add(File file) {
			// The id comes from the map size, so the first file gets media/1. Because entries are
			// never removed, every id is new.
			Uri uri = Uri.parse("content://media/external/images/media/" + (files.size() + 1));
			files.put(uri, file);
			return uri;
		}

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			// Accepts any method name. arg is taken as a file path and registered, and its new URI
			// comes back under EXTRA_STREAM.
			out.putParcelable(Intent.EXTRA_STREAM, add(new File(arg)));
			return out;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor rows = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
			// Returns one row with the file's path in DATA. A URI that is not in files makes
			// files.get return null, and the call throws NullPointerException.
			rows.addRow(new Object[] {files.get(uri).getPath()});
			return rows;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			// Every URI reports image/jpeg, whatever the extension of its file.
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Writes through this provider are not kept: insert returns null, and delete and
			// update report 0 rows.
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Opens the screen the app last asked Android to start, as Android would. */
	public static Activity follow() {
		return next().get();
	}

	/** Opens the screen the app last asked Android to start, keeping its lifecycle at hand. */
	public static <T extends Activity> ActivityController<T> next() {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Each started intent is handed out only once, so a second call with no new start fails
		// here.
		if (intent == null) {
			throw new AssertionError("no screen was started");
		}
		return start(intent);
	}

	/**
	 * For intents a test builds itself rather than ones the app started.
	 */
	public static Activity open(Intent intent) {
		return start(intent).get();
	}

	@SuppressWarnings("unchecked")
	private static <T extends Activity> ActivityController<T> start(Intent intent) {
		try {
			// The class comes from the intent's component, so an implicit intent without one
			// throws NullPointerException. setup() takes the screen through create, start and
			// resume before returning it.
			return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The device's location service has this fix. */
	public static void deviceAt(double lat, double lng) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lng);
		fix.setTime(System.currentTimeMillis());
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// Only the GPS provider's last known fix is set; other providers keep theirs.
		shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
	}

	/** A person pulls the list up (true: the next page) or down (false: the first page again). */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static void pull(PullToRefreshBase view, boolean up) {
		// Reads the private listener field by reflection, so this only works after the screen has
		// set an OnRefreshListener2. Otherwise listener is null and the call throws.
		PullToRefreshBase.OnRefreshListener2 listener = ReflectionHelpers.getField(view, "mOnRefreshListener2");
		if (up) {
			listener.onPullUpToRefresh(view);
		} else {
			listener.onPullDownToRefresh(view);
		}
	}

	/** The texts a person sees on the view tree. */
	public static List<String> texts(View root) {
		List<String> out = new ArrayList<String>();
		collect(root, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		// An INVISIBLE or GONE view hides its whole subtree, so a GONE marker such as the default
		// tag is left out.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			// Buttons are TextViews too, so their labels are collected. Texts that are blank after
			// trimming are dropped.
			String s = ((TextView) v).getText().toString().trim();
			if (s.length() > 0) {
				out.add(s);
			}
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			// Each parent's text comes before its children's, and children are visited in order,
			// which gives the depth-first order the tests compare against.
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), out);
			}
		}
	}
}
