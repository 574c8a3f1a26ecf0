/*
 * Submits the one-key service form that a visitor reaches from the home tile. A complete request
 * is saved as inform type "5". Each empty field is checked in form order and blocks the submit
 * with its own toast.
 */
package com.torrolio.shenghuoyijia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The one-key service. */
@RunWith(RobolectricTestRunner.class)
public class OneKeyServiceTest {
	/**
	 * The field order matches the order of the toasts; filling one more field each round makes the
	 * next field the one reported.
	 */
	private static final int[] FIELDS = {R.id.name_edit, R.id.connect_way_edit, R.id.need_type_edit, R.id.discription_edit};

	@Before
	public void setUp() {
		AppHost.backend();
	}

	/** A visitor (not logged in) taps the home tile. */
	private static OneKeyCustomSeverActivity fromTheHomeTile() {
		MainActivity main = AppHost.home().get();
		// The home tile lives in the activity that MainActivity's LocalActivityManager currently
		// hosts.
		main.getLocalActivityManager().getCurrentActivity().findViewById(R.id.online).performClick();
		return (OneKeyCustomSeverActivity) AppHost.follow();
	}

	@Test
	public void aRequestIsSaved() {
		OneKeyCustomSeverActivity screen = fromTheHomeTile();
		// System.nanoTime makes the description unique, so lastInform can match this request.
		String[] values = {"王五", "13712345678", "家电维修", "冰箱不制冷，" + System.nanoTime()};
		for (int i = 0; i < FIELDS.length; i++) {
			((EditText) screen.findViewById(FIELDS[i])).setText(values[i]);
		}
		screen.findViewById(R.id.commit).performClick();
		AppHost.waitFor(screen::isFinishing);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		assertEquals(values[3], MemberSteps.lastInform("5").getString("content"));
	}

	@Test
	public void eachEmptyFieldGetsItsToast() {
		OneKeyCustomSeverActivity screen = fromTheHomeTile();
		View commit = screen.findViewById(R.id.commit);
		String[] toasts = {"姓名不能为空", "联系方式不能为空", "需求类型不能为空", "需求描述不能为空"};
		for (int i = 0; i < FIELDS.length; i++) {
			commit.performClick();
			assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
			((EditText) screen.findViewById(FIELDS[i])).setText("x");
		}
		// A form with all fields filled only once the loop ends must not have been submitted or
		// closed.
		assertFalse(screen.isFinishing());
	}
}
