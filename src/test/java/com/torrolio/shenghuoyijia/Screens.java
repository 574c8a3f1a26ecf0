/*
 * Gives the screen tests their shared ways to act on the app under Robolectric and read it back:
 * taps by id in activities, dialogs or views, typing into EditTexts, list rows, the texts a view
 * tree shows, the next started Intent, toasts and dialogs. The waiting helpers rely on
 * AppHost.waitFor. The LoadingProgress dialog is the signal both for idle and for counting loads,
 * and both are read from ShadowDialog's list of every dialog shown. ShopSteps extends this class
 * so shop tests can call these helpers unqualified.
 */
package com.torrolio.shenghuoyijia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torrolio.shenghuoyijia.view.LoadingProgress;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** What a person does on the screens and sees there: taps, typing, list rows, dialogs, started screens, toasts. */
class Screens {
	/** How many of this screen's own broadcast receivers are still registered. */
	static long receivers(Activity screen) {
		// Counts receivers whose class is an inner class of this screen's class and whose
		// enclosing instance (the this$0 field) is this very screen. Receivers of another instance
		// of the same screen are therefore not counted.
		return shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream().filter(r -> r.broadcastReceiver
				.getClass().getEnclosingClass() == screen.getClass() && ReflectionHelpers.getField(r.broadcastReceiver, "this$0") == screen).count();
	}

	/** The tab's screen MainActivity shows. */
	static Activity tab(MainActivity main, String tag) {
		// Switching the tab makes that tab's activity the current one of the local activity
		// manager, which is what is returned.
		main.getTabHost().setCurrentTabByTag(tag);
		return main.getLocalActivityManager().getCurrentActivity();
	}

	static void tap(Activity screen, int id) {
		screen.findViewById(id).performClick();
	}

	static void tap(Dialog dialog, int id) {
		dialog.findViewById(id).performClick();
	}

	static void tap(View view, int id) {
		view.findViewById(id).performClick();
	}

	/** Waits for a dialog of this class to show and taps one of its views. */
	static void tap(Class<? extends Dialog> cls, int id) {
		shown(cls).findViewById(id).performClick();
	}

	static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Taps the row at this position of a list or grid once it is there. */
	static void tapRow(AdapterView<?> list, int position) {
		// Waits until the adapter holds the row, then builds its view and clicks it, passing
		// position as both the position and the id.
		AppHost.waitFor(() -> list.getAdapter().getCount() > position);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** Taps row i of a pull-to-refresh list (its positions count the header). */
	static void tapRow(PullToRefreshListView list, int i) {
		ListView lv = list.getRefreshableView();
		// The refreshable ListView counts header views before the data rows, so data row i sits at
		// i plus the header count; with one header, row 0 is clicked at position 1.
		int p = i + lv.getHeaderViewsCount();
		lv.performItemClick(row(list, i), p, p);
	}

	/** How many rows of data a list or grid holds (without a pull-to-refresh list's header and footer). */
	static int count(AdapterView<?> list) {
		int n = list.getAdapter().getCount();
		// Only a ListView has header and footer views to subtract. For example, 12 adapter items
		// with one header and one footer give 10 data rows; a GridView's count is returned as is.
		return list instanceof ListView ? n - ((ListView) list).getHeaderViewsCount() - ((ListView) list).getFooterViewsCount() : n;
	}

	static int count(PullToRefreshListView list) {
		return count(list.getRefreshableView());
	}

	/** What the row at this position of a list or grid shows. */
	static List<String> row(AdapterView<?> list, int position) {
		return shown(list.getAdapter().getView(position, null, list));
	}

	/** The view of row i of a pull-to-refresh list once it has loaded, as the list shows it (the adapters keep one view per row). */
	static View row(PullToRefreshListView list, int i) {
		AppHost.waitFor(() -> count(list) > i);
		// Reads from the unwrapped adapter so that i counts data rows only, matching count.
		return adapter(list.getRefreshableView()).getView(i, null, list.getRefreshableView());
	}

	/** The adapter behind a list (without the pull-to-refresh header). */
	static ListAdapter adapter(ListView list) {
		ListAdapter a = list.getAdapter();
		// A ListView with headers or footers wraps its adapter in a HeaderViewListAdapter;
		// unwrapping it gives the data rows alone.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/** The next screen the app asked Android to start (not opened). */
	static Intent started() {
		// getNextStartedActivity takes the intent off the queue, so each call returns the next
		// one. An empty queue fails the test rather than returning null.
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

	static boolean seen(Activity screen, String text) {
		return shown(screen).contains(text);
	}

	static boolean seen(Dialog dialog, String text) {
		return shown(dialog.getWindow().getDecorView()).contains(text);
	}

	/** Waits until the screen shows this text. */
	static void waitShown(Activity screen, String text) {
		AppHost.waitFor(() -> seen(screen, text));
	}

	static void waitToast(String text) {
		AppHost.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** No request of the screens is still loading. */
	static boolean idle() {
		// Idle means no LoadingProgress is still showing; one that was shown and then dismissed
		// does not count.
		return showing(LoadingProgress.class) == null;
	}

	/** How often the screens have shown their loading dialog. */
	static int loads() {
		int n = 0;
		// Counts every LoadingProgress ever shown, dismissed or not. Callers compare a count taken
		// before an action with one taken after it.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			n += d instanceof LoadingProgress ? 1 : 0;
		}
		return n;
	}

	/** The last shown dialog of this class that is still showing, or null. */
	static <T extends Dialog> T showing(Class<T> cls) {
		List<Dialog> all = ShadowDialog.getShownDialogs();
		// Walks back from the newest shown dialog, so the latest match that is still showing wins.
		for (int i = all.size() - 1; i >= 0; i--) {
			if (cls.isInstance(all.get(i)) && all.get(i).isShowing()) {
				return cls.cast(all.get(i));
			}
		}
		return null;
	}

	/** Waits for a dialog of this class to show and returns it. */
	static <T extends Dialog> T shown(Class<T> cls) {
		// Calls showing twice: once inside the wait and once for the result, which is null only if
		// the dialog was dismissed in between.
		AppHost.waitFor(() -> showing(cls) != null);
		return showing(cls);
	}
}
