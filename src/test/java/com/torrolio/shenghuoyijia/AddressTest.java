package com.torrolio.shenghuoyijia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The addresses. */
@RunWith(RobolectricTestRunner.class)
public class AddressTest {
	/**
	 * Passed as userId to every backend call, so the tests only see this member's addresses.
	 */
	private String userId;

	@Before
	public void setUp() {
		AppHost.backend();
		userId = MemberSteps.member();
	}

	private MemberReceiverAdressActivity addresses() {
		MemberSteps.open().findViewById(R.id.member_receive_address).performClick();
		// follow() opens the screen the click asked for. The cast fails if that screen is not the
		// address list.
		return (MemberReceiverAdressActivity) AppHost.follow();
	}

	private JSONArray saved() {
		// Reads list.pageList from the backend's answer. The tests expect index 0 here to be the
		// same address as the screen's first row.
		return AppHost.post("maddress!list", "userId", userId).getJSONObject("list").getJSONArray("pageList");
	}

	private static PullToRefreshListView listView(Activity list) {
		return list.findViewById(R.id.pull_refresh_list);
	}

	@Test
	public void addWithItsRegionChosenThenEditThenDeleteByLongPress() {
		MemberReceiverAdressActivity list = addresses();
		// A new member's list is empty. Waiting for this toast also proves the first load has
		// finished.
		AppHost.waitFor(() -> "暂无商品".equals(ShadowToast.getTextOfLatestToast()));
		list.findViewById(R.id.add_receiver_address).performClick();
		MemberAddReceiverAddressActivity add = (MemberAddReceiverAddressActivity) AppHost.follow();
		Screens.type(add, R.id.receiver_name_edit, "张三");
		Screens.type(add, R.id.receiver_phone_edit, "13912345678");
		Screens.type(add, R.id.receiver_detail_address_edit, "中山路1号");
		add.findViewById(R.id.city_line).performClick();
		Activity province = AppHost.follow();
		// Choosing the region through city_line opens the province picker with the index extra
		// "2".
		assertEquals("2", province.getIntent().getStringExtra("index"));
		// Province row 0, city row 0, then area row 1 give 江苏省, 南京市 and 秦淮区. The area picker
		// reuses city_listview.
		Screens.tapRow((ListView) province.findViewById(R.id.province_listview), 0);
		Activity city = AppHost.follow();
		Screens.tapRow((ListView) city.findViewById(R.id.city_listview), 0);
		Activity area = AppHost.follow();
		Screens.tapRow((ListView) area.findViewById(R.id.city_listview), 1);
		AppHost.waitFor(() -> Screens.text(add, R.id.choose_area).equals("秦淮区"));
		assertEquals(Arrays.asList("江苏省", "南京市"), Arrays.asList(Screens.text(add, R.id.choose_province), Screens.text(add, R.id.choose_city)));
		// Each picker finishes once its choice is made, so the form is back on top.
		assertTrue(province.isFinishing() && city.isFinishing() && area.isFinishing());
		add.findViewById(R.id.add_address_sure).performClick();
		AppHost.waitFor(add::isFinishing);
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		View first = Screens.row(listView(list), 0);
		// texts() returns the row's visible texts in view order. The default marker shows here
		// because this is the member's first address.
		assertEquals(Arrays.asList("张三", "13912345678", "默认", "江苏省南京市秦淮区中山路1号", "编辑"), AppHost.texts(first));
		JSONObject a = saved().getJSONObject(0);
		// The first saved address is stored as default ("1") even though the default line was
		// never tapped.
		assertEquals(Arrays.asList("320102", "1"), Arrays.asList(a.getString("areaId"), a.getString("isDefault")));

		first.findViewById(R.id.edit).performClick();
		MemberAddReceiverAddressActivity edit = (MemberAddReceiverAddressActivity) AppHost.follow();
		// The edit form opens prefilled with the saved region.
		assertEquals("秦淮区", Screens.text(edit, R.id.choose_area));
		Screens.type(edit, R.id.receiver_detail_address_edit, "中山路2号");
		edit.findViewById(R.id.add_address_sure).performClick();
		AppHost.waitFor(() -> AppHost.texts(Screens.row(listView(list), 0)).contains("江苏省南京市秦淮区中山路2号"));
		// Saving an edit updates the one record rather than adding a second.
		assertEquals(1, saved().size());
		assertEquals("中山路2号", saved().getJSONObject(0).getString("address"));

		ListView lv = listView(list).getRefreshableView();
		// The long press is fired through the list's listener directly, passing the first row's
		// view with position and id 1.
		lv.getOnItemLongClickListener().onItemLongClick(lv, Screens.row(listView(list), 0), 1, 1);
		assertEquals("确定要删除吗？", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content)).getText().toString());
		// Confirming the dialog deletes the address on the backend, and the list empties.
		ShadowDialog.getLatestDialog().findViewById(R.id.common_sure).performClick();
		AppHost.waitFor(() -> Screens.count(listView(list)) == 0);
		assertTrue(ShadowToast.showedToast("删除成功"));
		assertEquals(0, saved().size());
	}

	@Test
	public void theDefaultFlagMovesToTheAddressEditedWithIt() {
		// Two addresses are created straight on the backend with no isDefault parameter, so the
		// screen's first load already shows rows.
		for (String street : new String[] {"一号路", "二号路"}) {
			AppHost.post("maddress!create", "userId", userId, "userName", "李四", "phone", "13812345678", "address", street,
					"provinceId", "33", "cityId", "3301", "areaId", "330102");
		}
		MemberReceiverAdressActivity list = addresses();
		View second = Screens.row(listView(list), 1);
		assertEquals(View.GONE, second.findViewById(R.id.defualt).getVisibility());
		second.findViewById(R.id.edit).performClick();
		MemberAddReceiverAddressActivity edit = (MemberAddReceiverAddressActivity) AppHost.follow();
		// Making the second address default and saving moves it to row 0 with the marker and hides
		// the marker on the other row.
		edit.findViewById(R.id.choose_default_address_line).performClick();
		edit.findViewById(R.id.add_address_sure).performClick();
		AppHost.waitFor(() -> AppHost.texts(Screens.row(listView(list), 0)).contains("浙江省杭州市西湖区二号路"));
		assertEquals(View.VISIBLE, Screens.row(listView(list), 0).findViewById(R.id.defualt).getVisibility());
		assertEquals(View.GONE, Screens.row(listView(list), 1).findViewById(R.id.defualt).getVisibility());
		assertEquals("1", saved().getJSONObject(0).getString("isDefault"));
		assertEquals("二号路", saved().getJSONObject(0).getString("address"));
	}

	@Test
	public void eachEmptyFieldAndABadPhoneGiveTheirToasts() {
		addresses().findViewById(R.id.add_receiver_address).performClick();
		MemberAddReceiverAddressActivity add = (MemberAddReceiverAddressActivity) AppHost.follow();
		View sure = add.findViewById(R.id.add_address_sure);
		sure.performClick();
		assertEquals("收货人姓名不能为空", ShadowToast.getTextOfLatestToast());
		Screens.type(add, R.id.receiver_name_edit, "张三");
		sure.performClick();
		assertEquals("收货人电话不能为空", ShadowToast.getTextOfLatestToast());
		// This 11-digit number passes the empty check here but fails the format check later, once
		// every field is filled.
		Screens.type(add, R.id.receiver_phone_edit, "12345678901");
		sure.performClick();
		assertEquals("请选择省市区", ShadowToast.getTextOfLatestToast());
		// Here the region is picked starting from province_line. Row 0 at every level gives 玄武区.
		add.findViewById(R.id.province_line).performClick();
		Screens.tapRow((ListView) AppHost.follow().findViewById(R.id.province_listview), 0);
		Screens.tapRow((ListView) AppHost.follow().findViewById(R.id.city_listview), 0);
		Screens.tapRow((ListView) AppHost.follow().findViewById(R.id.city_listview), 0);
		AppHost.waitFor(() -> Screens.text(add, R.id.choose_area).equals("玄武区"));
		sure.performClick();
		assertEquals("详细地址不能为空", ShadowToast.getTextOfLatestToast());
		Screens.type(add, R.id.receiver_detail_address_edit, "中山路1号");
		sure.performClick();
		assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
		// Twelve digits also fail the format check.
		Screens.type(add, R.id.receiver_phone_edit, "139123456780");
		sure.performClick();
		assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
		// Waits 300 ms of real time, so a request sent by mistake would have reached the backend
		// before the test checks that nothing was saved.
		AppHost.settle(300);
		assertEquals(0, saved().size());
		// This number passes the format check and is stored exactly as typed.
		Screens.type(add, R.id.receiver_phone_edit, "19912345678");
		sure.performClick();
		AppHost.waitFor(add::isFinishing);
		assertEquals("19912345678", saved().getJSONObject(0).getString("phone"));
	}
}
