/*
 * Covers the More screen reached from the my tab: help center topics, articles and the call
 * button, about us, feedback, and the update check through UmengUpdateAgent. The agent's published
 * version and auto-popup flag are static, so a test sets them with publish and tearDown restores
 * them. The more() helper returns only after the screen's first load has filled its companyContent
 * field.
 */
package com.torrolio.shenghuoyijia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.umeng.update.UmengUpdateAgent;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** More - help center, about us, feedback, update check. */
@RunWith(RobolectricTestRunner.class)
public class MoreTest {

	@Before
	public void setUp() {
		AppHost.backend();
	}

	@After
	public void tearDown() {
		UmengUpdateAgent.publish(1, "1.0", null); // the app's own version (its manifest's) is the latest again
		UmengUpdateAgent.setUpdateAutoPopup(true); // as a new process has it (MoreActivity turned it off)
	}

	private static MoreActivity more() {
		MemberSteps.member();
		MemberSteps.open().findViewById(R.id.member_more_rela).performClick();
		MoreActivity more = (MoreActivity) AppHost.follow();
		// companyContent is private and is read by reflection; a non-null value means the screen's
		// own load has answered.
		AppHost.waitFor(() -> ReflectionHelpers.getField(more, "companyContent") != null);
		return more;
	}

	private static String html(WebView view) {
		// Web content arrives asynchronously, so this waits for the recorded loadDataWithBaseURL
		// call and returns its HTML.
		AppHost.waitFor(() -> shadowOf(view).getLastLoadDataWithBaseURL() != null);
		return shadowOf(view).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void helpCenterTopicsArticleHoursAndCallThenAboutUsAndTheLatestVersion() {
		MoreActivity more = more();
		// The version label reads "最新" when the published version is the app's own, and "发现新版本"
		// when a newer one is published, as the next test shows.
		AppHost.waitFor(() -> Screens.text(more, R.id.version).equals("最新"));
		more.findViewById(R.id.help_center).performClick();
		HelpCenterActivity help = (HelpCenterActivity) AppHost.follow();
		assertEquals("帮助中心", Screens.text(help, R.id.head_title));
		AppHost.waitFor(() -> Screens.text(help, R.id.time).equals("周一至周日 9:00-21:00"));
		assertEquals("400-800-1234", Screens.text(help, R.id.phone_number));
		ListView topics = help.findViewById(R.id.help_listview);
		assertEquals(4, topics.getAdapter().getCount());
		View second = topics.getAdapter().getView(1, null, topics);
		assertEquals(Arrays.asList("如何充值钱包？"), AppHost.texts(second));
		// Clicking position 1 opens the article for the second topic, whose title the article
		// screen repeats.
		topics.performItemClick(second, 1, 1);
		NormalProblemActivity article = (NormalProblemActivity) AppHost.follow();
		assertTrue(html(article.findViewById(R.id.webview)).contains("进入“我的钱包”"));
		assertEquals("如何充值钱包？", Screens.text(article, R.id.title));

		help.findViewById(R.id.call_phone).performClick();
		// The call button starts an ACTION_CALL intent with a tel: URI for the listed number. The
		// test reads it from the application's started activities instead of following it.
		Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:400-800-1234", call.getDataString());

		more.findViewById(R.id.about_us).performClick();
		AboutUsActivity about = (AboutUsActivity) AppHost.follow();
		assertTrue(html(about.findViewById(R.id.webview)).contains("立足社区的本地生活服务平台"));
	}

	@Test
	public void aNewerPublishedVersionIsFoundAndItsTapShowsIt() {
		UmengUpdateAgent.publish(2, "1.1", "新增夜间配送");
		MoreActivity more = more();
		AppHost.waitFor(() -> Screens.text(more, R.id.version).equals("发现新版本"));
		int shown = ShadowDialog.getShownDialogs().size(); // home's own pop-ups are up too
		more.findViewById(R.id.update).performClick();
		// Earlier dialogs stay in the shown list, so the count taken before the tap is the index
		// of the dialog the tap opens.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getShownDialogs().get(shown);
		assertEquals(Arrays.asList("发现新版本 1.1", "新增夜间配送", "关闭"), Screens.shown(dialog.getWindow().getDecorView()));
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.waitFor(() -> !dialog.isShowing());
	}

	@Test
	public void feedbackIsSavedAndAnEmptyOneGetsItsToast() {
		more().findViewById(R.id.advice).performClick();
		AdviceActivity advice = (AdviceActivity) AppHost.follow();
		EditText edit = advice.findViewById(R.id.edit);
		// Text made only of spaces counts as empty.
		edit.setText("   ");
		advice.findViewById(R.id.sure).performClick();
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());

		// The surrounding spaces are trimmed before saving. After success the field is cleared,
		// and the text is stored as inform type "6".
		edit.setText(" 希望增加夜间配送 " + MemberSteps.phone);
		advice.findViewById(R.id.sure).performClick();
		AppHost.waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", edit.getText().toString());
		assertEquals("希望增加夜间配送 " + MemberSteps.phone, MemberSteps.lastInform("6").getString("content"));
	}
}
