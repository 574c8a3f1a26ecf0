package com.torrolio.shenghuoyijia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import shopserver.ShopServer;

/** The host's part for tests and the start runner: the backend, the main thread, started screens. */
public class AppHost {

	/** Starts the backend stand-in once per JVM. */
	public static void backend() {
		ShopServer.ensureStarted();
	}

	/** Runs the main thread until the condition holds (answers of the backend arrive on it). */
	public static void waitFor(BooleanSupplier condition) {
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
		waitFor(() -> System.currentTimeMillis() > end);
	}

	/** Lets time pass on the main thread (handlers posted with a delay run). */
	public static void pass(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Launches the app as Android does: PreActivity, its splash, and the screens it opens. */
	public static Activity launch() {
		services();
		Robolectric.buildActivity(PreActivity.class).setup();
		pass(2000);
		return follow();
	}

	/** Android creates the app's service and hands its binder to whoever binds it. */
	public static LocationService services() {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(app, LocationService.class);
		LocationService service = Robolectric.buildService(LocationService.class, intent).create().get();
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
				new ComponentName(app, LocationService.class), service.onBind(intent));
		return service;
	}

	/** Opens the screen the app last asked Android to start, as Android would. */
	@SuppressWarnings("unchecked")
	public static Activity follow() {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (intent == null) {
			throw new AssertionError("no screen was started");
		}
		return open(intent);
	}

	@SuppressWarnings("unchecked")
	public static Activity open(Intent intent) {
		try {
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(cls, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The texts a person sees on the view tree. */
	public static List<String> texts(View root) {
		List<String> out = new ArrayList<String>();
		collect(root, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			String s = ((TextView) v).getText().toString().trim();
			if (s.length() > 0) {
				out.add(s);
			}
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), out);
			}
		}
	}
}
