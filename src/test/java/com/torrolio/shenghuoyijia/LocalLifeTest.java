/*
 * Follows the local-life flow. It covers the categorised, paged shop list, shop search, a shop's
 * detail with call and share, the map, and transit, driving and walking route plans. Expected rows
 * are fetched straight from the backend with AppHost.post and compared with what the lists show.
 * DeviceGeocoder.where resolves addresses to coordinates, and AppHost.deviceAt sets the device
 * fix; both feed the map and route screens. Failure cases set AppHost.unreachable to lose one
 * endpoint's answers. Lifecycle checks move time with AppHost.pass and then assert nothing more
 * changed.
 */
package com.torrolio.shenghuoyijia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torrolio.shenghuoyijia.adapter.RouleLineAdapter;
import com.torrolio.shenghuoyijia.until.AppsLocalConfig;
import com.torrolio.shenghuoyijia.view.ShareDialog;
import com.torrolio.shenghuoyijia.vo.RouleDetailVo;
import com.torrolio.shenghuoyijia.vo.RouleLineVo;
import com.torrolio.shenghuoyijia.vo.ShopMessageListVo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Local life, from the home tile to a shop's routes. */
@RunWith(RobolectricTestRunner.class)
public class LocalLifeTest {
	/**
	 * Kept as text because the config store and the backend query both take strings; they are
	 * parsed to doubles where the device fix is set.
	 */
	private static final String HANGZHOU_LAT = "30.2741", HANGZHOU_LNG = "120.1551";

	@Before
	public void setUp() {
		AppHost.backend();
	}

	@Test
	public void shopsNearestFirstThenSearchDetailMapAndRoutes() {
		// the city chosen before (LocationTest chooses it): 杭州市
		AppsLocalConfig.saveConfig(RuntimeEnvironment.getApplication(), "lat", "lat", HANGZHOU_LAT, 5, true);
		// Saved before home opens, so the shop list queries from this point.
		AppsLocalConfig.saveConfig(RuntimeEnvironment.getApplication(), "lng", "lng", HANGZHOU_LNG, 5, true);
		IndexActivity home = (IndexActivity) Screens.tab(AppHost.home().get(), "one");

		// shops of the first category, nearest first, paged
		home.findViewById(R.id.wonderful_life).performClick();
		Activity life = AppHost.follow();
		ListView cats = (ListView) life.findViewById(R.id.shop_message_left);
		PullToRefreshListView pull = (PullToRefreshListView) life.findViewById(R.id.shop_message_right);
		ListView shops = pull.getRefreshableView();
		// The first page shows 10 shops.
		AppHost.waitFor(() -> Screens.count(shops) == 10);
		assertTrue(Screens.row(cats, 0).contains("美容美发") && Screens.row(cats, 2).contains("家政服务"));
		// The same nearest-first query for category 701 is sent directly to get the reference
		// order. The backend's longitude key is "log", not "lng".
		JSONArray nearest = AppHost.post("mbussinfo!list", "categoryId", "701", "lat", HANGZHOU_LAT, "log", HANGZHOU_LNG)
				.getJSONObject("list").getJSONArray("pageList");
		// Pulling up loads page two; a total of 13 means that page held 3 shops.
		AppHost.pull(pull, true);
		AppHost.waitFor(() -> Screens.count(shops) == 13);
		// The offset by one means the list's first row is not a shop. Each shop row must show the
		// company name and the distance followed by "km".
		for (int i = 0; i < 13; i++) {
			JSONObject shop = nearest.getJSONObject(i);
			assertTrue(Screens.row(shops, i + 1).containsAll(List.of(shop.getString("companyName"), shop.getString("distance") + "km")));
		}
		// A third pull finds no further page and only toasts that this was the last one.
		AppHost.pull(pull, true);
		Screens.waitToast("已经是最后一页");
		// Switching to the second category replaces the list with its 4 shops.
		Screens.tapRow(cats, 1);
		AppHost.waitFor(() -> Screens.count(shops) == 4);

		// shop search, then the shop's detail
		life.findViewById(R.id.head_right).performClick();
		SearchActivity search = (SearchActivity) AppHost.follow();
		// The head's right button opens search with index "2", the value that makes it a shop
		// search.
		assertEquals("2", search.getIntent().getStringExtra("index"));
		((EditText) search.findViewById(R.id.search_content)).setText("养发");
		search.findViewById(R.id.search_line).performClick();
		ListView found = ((PullToRefreshListView) search.findViewById(R.id.search_listview)).getRefreshableView();
		AppHost.waitFor(() -> Screens.count(found) == 1);
		assertTrue(Screens.row(found, 1).contains("丝域养发馆"));
		Screens.tapRow(found, 1);
		Activity detail = AppHost.follow();
		Screens.waitShown(detail, "地址:浙江省杭州市西湖区文三路100号");
		assertTrue(Screens.shown(detail).containsAll(List.of("丝域养发馆", "专业团队，用心服务", "0571-88161000", "13905712000")));
		// Both pictures load asynchronously, so each is awaited in turn.
		for (int picture : new int[] { R.id.shop_image, R.id.company_image }) {
			AppHost.waitFor(() -> ((ImageView) detail.findViewById(picture)).getDrawable() != null);
		}
		WebView body = (WebView) detail.findViewById(R.id.webview);
		// The description is loaded through loadDataWithBaseURL, so the last loaded data is
		// searched for the text.
		assertTrue(shadowOf(body).getLastLoadDataWithBaseURL().data.contains("营业时间 9:00-21:00"));

		detail.findViewById(R.id.early).performClick();
		Intent call = Screens.started();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The call button dials the shop's first number directly with ACTION_CALL.
		assertEquals("tel:0571-88161000", call.getDataString());

		detail.findViewById(R.id.line_share).performClick();
		Dialog share = ShadowDialog.getLatestDialog();
		share.findViewById(R.id.share_friendship_line).performClick();
		// The friend item starts a chooser. Its wrapped EXTRA_INTENT carries the shop name, a
		// space, then the shop's page address ending in its id, 501.
		Intent send = Screens.started().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("丝域养发馆 https://www.shop-life.example/shop/webapp/index/house/house_details.action?id=501",
				send.getStringExtra(Intent.EXTRA_TEXT));

		// the map: the shop's address located, then the routes from where the device is
		JSONObject shop = AppHost.post("mbussinfo!get", "id", "501").getJSONObject("obj");
		// Registering the backend's own coordinates for shop 501's address lets the map resolve
		// that address to exactly them.
		DeviceGeocoder.where.put(shop.getString("address"), new double[] { shop.getDoubleValue("lat"), shop.getDoubleValue("lng") });
		detail.findViewById(R.id.map_line).performClick();
		Activity map = AppHost.follow();
		// The map prints the backend's strings, so lat and lng are read with getString to match
		// the shown text.
		Screens.waitShown(map, "坐标：" + shop.getString("lat") + "，" + shop.getString("lng"));
		assertTrue(Screens.shown(map).containsAll(List.of("丝域养发馆", "浙江省杭州市西湖区文三路100号")));
		// The device fix is set before the routes button, since routes start from where the device
		// is.
		AppHost.deviceAt(Double.parseDouble(HANGZHOU_LAT), Double.parseDouble(HANGZHOU_LNG));
		map.findViewById(R.id.check_line).performClick();
		Activity routes = AppHost.follow();
		assertEquals(shop.getDoubleValue("lat"), routes.getIntent().getDoubleExtra("lat", 0), 1e-9);
		ListView plans = (ListView) routes.findViewById(R.id.listview);
		// Transit is the default mode and yields a single plan.
		AppHost.waitFor(() -> plans.getAdapter().getCount() == 1 && Screens.row(plans, 0).contains("公交"));
		List<String> transit = Screens.row(plans, 0);
		routes.findViewById(R.id.drive).performClick();
		AppHost.waitFor(() -> Screens.row(plans, 0).contains("方案1"));
		List<String> drive = Screens.row(plans, 0);
		routes.findViewById(R.id.walk).performClick();
		// Walking is detected only by the first row no longer matching the driving one.
		AppHost.waitFor(() -> !Screens.row(plans, 0).equals(drive));
		List<String> walk = Screens.row(plans, 0);
		// The second text of the first row differs between transit and walking, which shows the
		// list was rebuilt.
		assertFalse(transit.get(1).equals(walk.get(1)));
		Screens.tapRow(plans, 0);
		Activity steps = AppHost.follow();
		// The step screen receives the mode in the Way extra, and walking is "zoulu".
		assertEquals("zoulu", steps.getIntent().getStringExtra("Way"));
		ListView stepList = (ListView) steps.findViewById(R.id.listview);
		// The first step must describe one walk from start to end with a distance in km to one
		// decimal. The row itself is the failure message.
		assertTrue(Screens.row(stepList, 0).toString(), Screens.row(stepList, 0).get(0).matches("步行从起点到终点，约\\d+\\.\\d公里"));
		assertTrue(Screens.shown(steps).containsAll(walk));
	}

	@Test
	public void noShopFoundUnknownAddressAndNoDeviceLocation() {
		AppHost.home();
		Intent shopSearch = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("index", "2");
		// Opened directly with index "2", so it is a shop search without passing through the shop
		// list.
		SearchActivity search = (SearchActivity) AppHost.open(shopSearch);
		((EditText) search.findViewById(R.id.search_content)).setText("火锅");
		search.findViewById(R.id.search_line).performClick();
		Screens.waitShown(search, "抱歉，没有找到相关商家");
		assertTrue(Screens.shown(search).contains("告诉我们您想要的商家"));

		Intent place = new Intent(RuntimeEnvironment.getApplication(), MapActivity.class).putExtra("address", "浙江省杭州市无名路1号")
				.putExtra("name", "无名小店");
		// The map gets an address that does not resolve. It shows a not-found text, and tapping
		// routes only repeats it as a toast and starts nothing.
		Activity map = AppHost.open(place);
		Screens.waitShown(map, "未找到该地址");
		map.findViewById(R.id.check_line).performClick();
		Screens.waitToast("未找到该地址");
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		Intent road = new Intent(RuntimeEnvironment.getApplication(), CheckRoadLineActivity.class).putExtra("address", "浙江省杭州市西湖区文三路100号")
				.putExtra("lat", 30.2541).putExtra("lng", 120.1401);
		// This test never calls deviceAt, so walking routes find nothing and the plan list stays
		// empty.
		Activity routes = AppHost.open(road);
		routes.findViewById(R.id.walk).performClick();
		Screens.waitToast("抱歉，未找到结果");
		assertEquals(0, ((ListView) routes.findViewById(R.id.listview)).getAdapter().getCount());
	}

	@Test
	public void shopsWhenAnswersAreLostAndTheBannerStopsOnLeaving() {
		// the banner's answer is lost: the categories and their shops still come
		AppHost.unreachable = "mproduct!list";
		// With only the banner's endpoint lost, the categories and the first page of shops must
		// still load.
		Activity life = Robolectric.buildActivity(WonderfulLiftActivity.class).setup().get();
		PullToRefreshListView pull = (PullToRefreshListView) life.findViewById(R.id.shop_message_right);
		AppHost.waitFor(() -> Screens.count(pull) == 10);
		// the next page's answer is lost: the pull ends, and the next pull up asks for that page again
		AppHost.unreachable = "mbussinfo!list";
		// Makes sure the pull starts from a non-refreshing state.
		pull.setRefreshing(false);
		AppHost.pull(pull, true);
		// The lost page must still end the pull.
		AppHost.waitFor(() -> !pull.isRefreshing());
		AppHost.unreachable = null;
		AppHost.pull(pull, true);
		// With the endpoint back, the same page is requested again and the list reaches 13.
		AppHost.waitFor(() -> Screens.count(pull) == 13);

		// the banner stops cycling once the screen is left
		ActivityController<WonderfulLiftActivity> shown = Robolectric.buildActivity(WonderfulLiftActivity.class).setup();
		ViewPager banner = (ViewPager) shown.get().findViewById(R.id.viewPager);
		// The wait for the adapter means the banner was filled before the screen is left; the 4000
		// ms that follow must leave its page unchanged.
		AppHost.waitFor(() -> banner.getAdapter() != null);
		shown.pause().stop().destroy();
		int item = banner.getCurrentItem();
		AppHost.pass(4000);
		assertEquals(item, banner.getCurrentItem());
	}

	@Test
	public void shopNotLoadedSearchResultRouteTitleAndLeavingTheRoutes() {
		// a shop whose detail does not load: its map and share wait for it
		ShopMessageListVo gone = new ShopMessageListVo();
		// Id "0" is a shop whose detail never loads. It reaches the screen as a Serializable
		// inside a bundle under "shopdetail".
		gone.setId("0");
		Bundle bundle = new Bundle();
		bundle.putSerializable("shopdetail", gone);
		Activity detail = AppHost.open(new Intent(RuntimeEnvironment.getApplication(), WonderfulLiftDetailActivity.class).putExtra("bundle", bundle));
		AppHost.waitFor(Screens::idle);
		Screens.tap(detail, R.id.map_line);
		Screens.tap(detail, R.id.line_share);
		// Map and share were tapped with no detail loaded, so no share dialog shows and no screen
		// starts.
		assertNull(Screens.showing(ShareDialog.class));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		// the shop search's result screen gets the list's answer
		ShopSearchList found = Robolectric.buildActivity(ShopSearchList.class, new Intent().putExtra("searchKey", "面包")).setup().get();
		AppHost.waitFor(() -> found.answer != null);
		// The raw response of a search for the key must contain a matching product.
		assertTrue(found.answer.contains("椰蓉面包"));

		// a transit route's named steps, joined in their order
		List<RouleDetailVo> steps = new ArrayList<RouleDetailVo>();
		for (String line : new String[] { "K155路", "地铁1号线", "B1路" }) {
			steps.add(new RouleDetailVo());
			steps.get(steps.size() - 1).setTitile(line);
		}
		RouleLineVo route = new RouleLineVo();
		route.setList(steps);
		// In mode "1", the adapter joins the step titles with hyphens in list order into bug_num.
		TextView title = new RouleLineAdapter(detail, List.of(route), "1").getView(0, null, null).findViewById(R.id.bug_num);
		assertEquals("K155路-地铁1号线-B1路", title.getText().toString());

		// leaving the route screen stops locating the device
		AppHost.deviceAt(Double.parseDouble(HANGZHOU_LAT), Double.parseDouble(HANGZHOU_LNG));
		Intent road = new Intent().putExtra("address", "浙江省杭州市西湖区文三路100号").putExtra("lat", 30.2541).putExtra("lng", 120.1401);
		Robolectric.buildActivity(CheckRoadLineActivity.class, road).setup().pause().stop().destroy();
		// Counted after destroy. A minute later DeviceGeocoder.lookups must be the same, which
		// shows locating stopped with the screen.
		int lookups = DeviceGeocoder.lookups;
		AppHost.pass(60000);
		assertEquals(lookups, DeviceGeocoder.lookups);
	}

	/** The shop search's result screen, keeping the answer it gets. */
	public static class ShopSearchList extends WonderFulLiftListActivity {
		String answer;

		@Override
		public void httpRequestDidFinish(String response) {
			answer = response;
		}
	}
}
