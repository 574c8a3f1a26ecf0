/*
 * Shows the signed-in member's profile page: the user id kept in local config is posted to the
 * server on every resume, and a successful reply fills in the name, avatar and level badge and
 * keeps the balance and level. Rows on the page open the related member screens. The logout row
 * asks for confirmation through a dialog before clearing the stored id and level and broadcasting
 * the logout. Five broadcast receivers are registered in initView and removed in onDestroy; each
 * either re-posts the profile request or updates the red unread-message dot.
 */
package com.torrolio.shenghuoyijia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torrolio.shenghuoyijia.until.AppsHttpRequest;
import com.torrolio.shenghuoyijia.until.AppsLocalConfig;
import com.torrolio.shenghuoyijia.until.HeadUntil;
import com.torrolio.shenghuoyijia.until.PhotoUntil;
import com.torrolio.shenghuoyijia.view.AppsCustomImageView;
import com.torrolio.shenghuoyijia.view.CommonDialog;
import com.torrolio.shenghuoyijia.view.LoadingProgress;
import com.torrolio.shenghuoyijia.vo.MemberVo;

import java.util.HashMap;
import java.util.Map;

/**
 * This activity is its own click, dialog, HTTP and loading-dialog listener, so every callback runs
 * on this instance and shares its fields.
 */
public class MemberMoreActivity extends BaseActivity implements
		View.OnClickListener, CommonDialog.CommonDialogListener,
		AppsHttpRequest.AppsHttpRequestListener,
		LoadingProgress.AppsLoadingDialogListener {
	private RelativeLayout member_base_information;// 我的基本信息
	private RelativeLayout member_my_order;// 我的订单
	private RelativeLayout member_my_collect;// 我的收藏
	private RelativeLayout member_my_beg;// 我的礼金
	private RelativeLayout member_receive_address;// 收货地址
	private RelativeLayout member_member_update;// 会员升级
	private RelativeLayout member_more_rela;// 更多
	private RelativeLayout quit_member;// 退出登录dialog
	private AppsHttpRequest request;
	private TextView name;
	private AppsCustomImageView image;
	/**
	 * Profile parsed from the latest successful reply; it is null until then, and reFreshUI is
	 * only called right after it is assigned.
	 */
	private MemberVo mMemberVo;
	/**
	 * Balance copied from the profile in reFreshUI and handed to the gift-money screen; it stays
	 * null if that row is tapped before any reply arrives.
	 */
	private String money;
	private LoadingProgress loadDialog;
	private TextView level_text;
	private ImageView level_image;
	private RelativeLayout message_rela;
	/**
	 * There is one filter per broadcast action; receiver and receiver2 are both
	 * LoginSuccessReceiver, so LOGINSUCCESS and NAMEREFRESH both trigger a profile reload.
	 */
	private IntentFilter filter, filter1, filter2, filter3, filter4;
	private LoginSuccessReceiver receiver, receiver2;
	private ReFreshReceiver receiver4;
	private MessageReceiver receiver1;
	private QuitBackReceiver receiver3;
	private ImageView red_point;
	private CommonDialog mCommonDialog;
	private LocationApplication application;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_five_layout);

		initView();
		initListener();
		// When the launch intent carries a "type" extra, it is forwarded with "content" to the
		// message screen, which opens on top of this page.
		if (getIntent().getStringExtra("type") != null) {
			final String type = getIntent().getStringExtra("type");
			final String content = getIntent().getStringExtra("content");
			Intent intent = new Intent(MemberMoreActivity.this,
					MyMessageActivity.class);
			intent.putExtra("type", type);
			intent.putExtra("content", content);
			startActivity(intent);
		}
	}

	/**
	 * Shows the loading dialog and posts the stored user id; the reply comes back in
	 * httpRequestDidFinish or httpRequestDidFail, and both dismiss the dialog. This runs from
	 * onResume and from three receivers, so each of those broadcasts causes a fresh request.
	 */
	private void postData() {
		String baseMessageUrl = "https://www.shop-server.example/shop/muser!get.action";
		String userId = (String) AppsLocalConfig.readConfig(this, "id",
				"id", "", 5);
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", userId);
		loadDialog.show(getResources().getString(R.string.loading_data));
		request.post(this, baseMessageUrl, params);
	}

	private void initView() {
		// The cast fails at runtime if the running application object is not a
		// LocationApplication; the reference is kept for the logout call in commonSure.
		application = (LocationApplication) getApplication();
		request = new AppsHttpRequest(this);
		loadDialog = new LoadingProgress(this, R.style.DialogTheme, this);
		mCommonDialog = new CommonDialog(this, R.style.DialogTheme, this);
		member_base_information = (RelativeLayout) findViewById(R.id.member_base_information);
		member_my_order = (RelativeLayout) findViewById(R.id.member_my_order);
		member_my_collect = (RelativeLayout) findViewById(R.id.member_my_collect);
		member_my_beg = (RelativeLayout) findViewById(R.id.member_my_beg);
		member_receive_address = (RelativeLayout) findViewById(R.id.member_receive_address);
		member_member_update = (RelativeLayout) findViewById(R.id.member_member_update);
		member_more_rela = (RelativeLayout) findViewById(R.id.member_more_rela);
		quit_member = (RelativeLayout) findViewById(R.id.quit_member);
		name = (TextView) findViewById(R.id.name);
		image = (AppsCustomImageView) findViewById(R.id.image);
		level_text = (TextView) findViewById(R.id.level_text);
		level_image = (ImageView) findViewById(R.id.level_image);

		message_rela = (RelativeLayout) findViewById(R.id.message_rela);
		red_point = (ImageView) findViewById(R.id.red_point);
		// Every receiver registered here must have a matching unregisterReceiver in onDestroy, or
		// Android reports a leaked receiver when the activity is destroyed.
		filter = new IntentFilter("LOGINSUCCESS");
		receiver = new LoginSuccessReceiver();
		registerReceiver(receiver, filter);
		filter1 = new IntentFilter("Message");
		receiver1 = new MessageReceiver();
		registerReceiver(receiver1, filter1);
		filter2 = new IntentFilter("NAMEREFRESH");
		receiver2 = new LoginSuccessReceiver();
		registerReceiver(receiver2, filter2);
		filter3 = new IntentFilter("GO_CLASSIFICATION");
		receiver3 = new QuitBackReceiver();
		registerReceiver(receiver3, filter3);
		filter4 = new IntentFilter("ReFreshPage");
		receiver4 = new ReFreshReceiver();
		registerReceiver(receiver4, filter4);
	}

	private void initListener() {

		member_base_information.setOnClickListener(this);
		member_my_order.setOnClickListener(this);
		member_my_collect.setOnClickListener(this);
		member_my_beg.setOnClickListener(this);
		member_receive_address.setOnClickListener(this);
		member_member_update.setOnClickListener(this);
		member_more_rela.setOnClickListener(this);
		quit_member.setOnClickListener(this);
		message_rela.setOnClickListener(this);

	}

	@Override
	protected void onResume() {
		// Reloading on every resume picks up changes made on the screens this page opens, such as
		// edited base information or an upgraded level.
		postData();
		// The red dot follows the stored "message" value: an empty value hides it and any other
		// value shows it. MessageReceiver applies the same rule.
		if (((String) AppsLocalConfig.readConfig(MemberMoreActivity.this,
				"message", "message", "", 5)).equals("")) {
			red_point.setVisibility(View.GONE);
		} else {
			red_point.setVisibility(View.VISIBLE);
		}

		super.onResume();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver1);
		unregisterReceiver(receiver2);
		unregisterReceiver(receiver3);
		unregisterReceiver(receiver4);
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.member_base_information:
			Intent baseInforIntent = new Intent();
			baseInforIntent.setClass(this,
					MemberBaseInformationActivity.class);
			startActivity(baseInforIntent);
			break;
		case R.id.member_my_order:
			Intent myorderIntent = new Intent();
			myorderIntent.setClass(this, MemberMyOrderActivity.class);
			startActivity(myorderIntent);
			break;
		case R.id.member_my_collect:
			Intent mycollectIntent = new Intent();
			mycollectIntent.setClass(this, MemberMyCollectActivity.class);
			startActivity(mycollectIntent);
			break;
		case R.id.member_my_beg:
			Intent mybegIntent = new Intent();
			// Carries the balance from the last profile reply, or null if none has arrived yet.
			mybegIntent.putExtra("money", money);
			mybegIntent.setClass(this, MyMoneyBegActivity.class);
			startActivity(mybegIntent);
			break;
		case R.id.member_receive_address:
			Intent receiverIntent = new Intent();
			receiverIntent.putExtra("info", "2");
			receiverIntent.setClass(this,
					MemberReceiverAdressActivity.class);
			startActivity(receiverIntent);
			break;
		case R.id.member_member_update:
			Intent intent = new Intent();
			intent.setClass(this, MemberUpdateActivity.class);
			startActivity(intent);
			break;
		case R.id.member_more_rela:
			Intent moerIntent = new Intent();
			moerIntent.setClass(this, MoreActivity.class);
			startActivity(moerIntent);
			break;
		case R.id.message_rela:
			Intent msgIntent = new Intent();
			msgIntent.setClass(MemberMoreActivity.this, MyMessageActivity.class);
			startActivity(msgIntent);
			// The stored flag is cleared before the "Message" broadcast is sent, so every
			// MessageReceiver that reads it, including this activity's own, hides its red dot.
			AppsLocalConfig.saveConfig(this, "message", "message", "", 5, true);
			Intent MessageIntent=new Intent("Message");
			sendBroadcast(MessageIntent);
			break;
		case R.id.quit_member:
			// The dialog's answer comes back through commonSure or commonCancel on this activity.
			mCommonDialog.SetContent(getResources().getString(
					R.string.sure_quit));
			break;
		case R.id.back_line:
			HeadUntil.Onback(MemberMoreActivity.this);
			break;

		default:
			break;
		}
	}

	@Override
	public void commonSure() {
		AppsLocalConfig.saveConfig(MemberMoreActivity.this, "id", "id", "",
				5, true);
		AppsLocalConfig.saveConfig(MemberMoreActivity.this, "level", "level",
				"", 5, true);
		Intent intent = new Intent("QUITLOGIN");
		application.locationService.registUserJpush("");
		sendBroadcast(intent);
		mCommonDialog.dismiss();
	}

	@Override
	public void commonCancel() {
		mCommonDialog.dismiss();
	}

	@Override
	public void onCancelLoadingDialog() {
		loadDialog.dismiss();
	}

	@Override
	public void httpRequestDidFinish(String response) {
		onCancelLoadingDialog();
		JSONObject obj = JSON.parseObject(response);
		if (obj.getString("status").equals("1")) {
			String objStr = obj.getString("obj");
			mMemberVo = JSON.parseObject(objStr, MemberVo.class);
			reFreshUI();
		}
	}

	private void reFreshUI() {
		// The level is written to local config under the same key that commonSure clears on
		// logout.
		money = mMemberVo.getMoney();
		AppsLocalConfig.saveConfig(MemberMoreActivity.this, "level", "level",
				mMemberVo.getLevel(), 5, true);
		name.setText(mMemberVo.getName());
		// An empty picture path falls back to the placeholder image instead of loading from the
		// network.
		if (!mMemberVo.getPic().equals("")) {
			PhotoUntil.imageloadNoScaleType(MemberMoreActivity.this, image,
					mMemberVo.getPic());
		} else {
			image.setImageResource(R.drawable.product_thum_bgpng);
		}
		// Level "" or "0" hides the badge, "1" shows the VIP text and icon, and "2" shows the
		// shareholder ones. Any other value leaves the badge as the previous reply set it.
		if (mMemberVo.getLevel().equals("")
				|| mMemberVo.getLevel().equals("0")) {
			level_text.setVisibility(View.GONE);
			level_image.setVisibility(View.GONE);
		} else {
			if (mMemberVo.getLevel().equals("1")) {
				level_text.setVisibility(View.VISIBLE);
				level_text.setText(getResources().getString(R.string.vip));
				level_image.setImageResource(R.drawable.vip);
				level_image.setVisibility(View.VISIBLE);
			} else if (mMemberVo.getLevel().equals("2")) {
				level_text.setVisibility(View.VISIBLE);
				level_text.setText(getResources().getString(
						R.string.shareholder_member));
				level_image.setImageResource(R.drawable.gudong);
				level_image.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void httpRequestDidFail(String response) {
		onCancelLoadingDialog();
		// The failure text from the request is shown unchanged in a toast.
		Toast.makeText(this, response, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Registered for both LOGINSUCCESS and NAMEREFRESH; it only reloads the profile.
	 */
	class LoginSuccessReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			postData();
		}

	}

	/**
	 * Handles "Message" broadcasts by reapplying the red-dot rule from onResume to the stored
	 * value.
	 */
	class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			if (((String) AppsLocalConfig.readConfig(MemberMoreActivity.this,
					"message", "message", "", 5))
					.equals("")) {
				red_point.setVisibility(View.GONE);
			} else {
				red_point.setVisibility(View.VISIBLE);
			}
		}

	}

	/**
	 * Registered for GO_CLASSIFICATION; it only reloads the profile.
	 */
	class QuitBackReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			postData();
		}

	}

	/**
	 * Registered for ReFreshPage; it only reloads the profile.
	 */
	class ReFreshReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			postData();
		}

	}
}
