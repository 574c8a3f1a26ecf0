package com.torrolio.shenghuoyijia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Issue 11's test helpers: pulls, taps on list rows, started intents and what a screen shows. */
class Screens {

	/** The tab's screen MainActivity shows. */
	static Activity tab(MainActivity main, String tag) {
		main.getTabHost().setCurrentTabByTag(tag);
		return main.getLocalActivityManager().getCurrentActivity();
	}

	/** Taps the row at this position of a list or grid. */
	static void tapRow(AdapterView<?> list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** The next screen the app asked Android to start (not opened). */
	static Intent started() {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (intent == null) {
			throw new AssertionError("nothing was started");
		}
		return intent;
	}

	static List<String> shown(Activity screen) {
		return AppHost.texts(screen.getWindow().getDecorView());
	}

	static List<String> shown(View view) {
		return AppHost.texts(view);
	}

	/** Waits until the screen shows this text. */
	static void waitShown(Activity screen, String text) {
		AppHost.waitFor(() -> shown(screen).contains(text));
	}

	/** How many rows of data a list or grid holds (without a pull-to-refresh list's header and footer). */
	static int count(AdapterView<?> list) {
		int n = list.getAdapter().getCount();
		return list instanceof ListView ? n - ((ListView) list).getHeaderViewsCount() - ((ListView) list).getFooterViewsCount() : n;
	}

	/** What the row at this position of a list or grid shows. */
	static List<String> row(AdapterView<?> list, int position) {
		return shown(list.getAdapter().getView(position, null, list));
	}

	static void waitToast(String text) {
		AppHost.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}
}
