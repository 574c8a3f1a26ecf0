/*
 * Lets a member create a new receiving address or edit an existing one, then sends it to the shop
 * server. When the "alive" extra is anything but "1", the form is filled in from the intent's "id"
 * and "bundle" extras. Province, city and area choices arrive through a CITYCHOOSE broadcast,
 * which overwrites the shared region ID and name fields. The default toggle keeps flag and
 * isdefault in step. Confirming runs a fixed chain of checks and posts the form through
 * AppsHttpRequest; on status "1" it broadcasts REFRESHADDRESS and leaves the screen.
 */
package com.torrolio.shenghuoyijia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torrolio.shenghuoyijia.until.AppsHttpRequest;
import com.torrolio.shenghuoyijia.until.AppsLocalConfig;
import com.torrolio.shenghuoyijia.until.CheckUntil;
import com.torrolio.shenghuoyijia.until.HeadUntil;
import com.torrolio.shenghuoyijia.view.LoadingProgress;
import com.torrolio.shenghuoyijia.view.ProvinceCityAreaDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 添加收货地址
 */
public class MemberAddReceiverAddressActivity extends BaseActivity implements View.OnClickListener,ProvinceCityAreaDialog.CityDialogListener,AppsHttpRequest.AppsHttpRequestListener, LoadingProgress.AppsLoadingDialogListener {
	private LinearLayout back_line,choose_default_address_line,province_line,city_line,area_line;
	private TextView add_address_sure,choose_province,choose_city,choose_area;
	private ProvinceCityAreaDialog mProvinceCityAreaDialog;//省市地区数据
	private ImageView choose_default_address_image;
	/**
	 * Mirrors isdefault: true always goes with "1" and false with "2". Every branch that sets one
	 * also sets the other, so the icon and the value that gets posted cannot drift apart.
	 */
	private boolean flag = false;
	public String cityID,areaID,proID,proName,cityName,areaName;
	private EditText receiver_name_edit,receiver_phone_edit,receiver_detail_address_edit;
	private AppsHttpRequest request;
	private LoadingProgress loadDialog;
	private IntentFilter filter;
	private MyBroadCaseReceiver receiver;
	/**
	 * Starts at "2", so a new address is not the default unless the user taps the toggle. Only "1"
	 * makes postData send the isDefault key.
	 */
	private String isdefault = "2";
	/**
	 * Launch mode read from the "alive" extra. "1" gives an empty form, any other value fills the
	 * form in, and only "2" also sends the address id with the post.
	 */
	private String alive;
	/**
	 * Values of the address being edited, read only when alive is not "1". isDefualt holds the
	 * incoming default state and is separate from the isdefault field that is posted.
	 */
	private String id,userName,phone,isDefualt,address;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		HeadUntil.setnoSystemHead(this);
		setContentView(R.layout.activity_member_add_receiver_address_layout);
		HeadUntil.initHead(this, getResources().getString(R.string.revice_address), true, false, 0, 0,"");
		alive = getIntent().getStringExtra("alive");
		if(!alive.equals("1")) {
			id = getIntent().getStringExtra("id");
			// The region and contact values sit inside a nested "bundle" extra, not in top-level
			// extras, so a caller that edits an address must put them there.
			Bundle bundle = getIntent().getBundleExtra("bundle");
			proID = bundle.getString("proID");
			cityID = bundle.getString("cityID");
			areaID = bundle.getString("areaID");
			proName = bundle.getString("proName");
			cityName = bundle.getString("cityName");
			areaName = bundle.getString("areaName");
			userName = bundle.getString("userName");
			phone = bundle.getString("phone");
			isDefualt = bundle.getString("isDefualt");
			address = bundle.getString("address");
		}
		initView();
		initListener();
	}

	private void initView() {
		request = new AppsHttpRequest(this);
		loadDialog = new LoadingProgress(this, R.style.DialogTheme,this);
		mProvinceCityAreaDialog = new ProvinceCityAreaDialog(this, R.style.DialogTheme,this);
		back_line = (LinearLayout) findViewById(R.id.back_line);
		choose_default_address_line = (LinearLayout) findViewById(R.id.choose_default_address_line);
		choose_default_address_image = (ImageView) findViewById(R.id.choose_default_address_image);
		province_line = (LinearLayout) findViewById(R.id.province_line);
		city_line = (LinearLayout) findViewById(R.id.city_line);
		area_line = (LinearLayout) findViewById(R.id.area_line);
		add_address_sure = (TextView) findViewById(R.id.add_address_sure);
		choose_province = (TextView) findViewById(R.id.choose_province);
		choose_city = (TextView) findViewById(R.id.choose_city);
		choose_area = (TextView) findViewById(R.id.choose_area);
		receiver_name_edit = (EditText) findViewById(R.id.receiver_name_edit);
		receiver_phone_edit = (EditText) findViewById(R.id.receiver_phone_edit);
		receiver_detail_address_edit = (EditText) findViewById(R.id.receiver_detail_address_edit);
		if(!alive.equals("1")) {
			receiver_name_edit.setText(userName);
			receiver_phone_edit.setText(phone);
			receiver_detail_address_edit.setText(address);
			choose_province.setText(proName);
			choose_city.setText(cityName);
			choose_area.setText(areaName);
			// The incoming flag sets the starting state of the toggle. For example, isDefualt "1"
			// shows the selected icon and sets isdefault to "1", so saving without touching the
			// toggle keeps the address as the default.
			if(isDefualt.equals("1")) {
				choose_default_address_image.setBackgroundDrawable(getResources().getDrawable(R.drawable.default_receiver_address_icon));
				isdefault = "1";
				flag = true;
			} else {
				choose_default_address_image.setBackgroundDrawable(getResources().getDrawable(R.drawable.default_receiver_address_no_icon));
				flag = false;
				isdefault = "2";
			}
		}
		//注册接收城市数据的广播
		receiver = new MyBroadCaseReceiver();
		filter = new IntentFilter("CITYCHOOSE");
		registerReceiver(receiver, filter);
	}

	private void initListener() {
		back_line.setOnClickListener(this);
		choose_default_address_line.setOnClickListener(this);
		province_line.setOnClickListener(this);
		city_line.setOnClickListener(this);
		area_line.setOnClickListener(this);
		add_address_sure.setOnClickListener(this);
	}


	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		Intent mIntent = new Intent();
		switch (v.getId()) {
		// All three region rows open the same ProvinceActivity with index "2". The chosen values
		// come back only through the CITYCHOOSE broadcast, not as an activity result.
		case R.id.province_line:
			mIntent.setClass(this, ProvinceActivity.class);
			mIntent.putExtra("index", "2");
			startActivity(mIntent);
			break;
		case R.id.city_line:
			mIntent.setClass(this, ProvinceActivity.class);
			mIntent.putExtra("index", "2");
			startActivity(mIntent);
			break;
		case R.id.area_line:
			mIntent.setClass(this, ProvinceActivity.class);
			mIntent.putExtra("index", "2");
			startActivity(mIntent);
			break;
		case R.id.choose_default_address_line://默认地址
			if(!flag) {
				choose_default_address_image.setBackgroundDrawable(getResources().getDrawable(R.drawable.default_receiver_address_icon));
				isdefault = "1";
				flag = true;
			} else {
				choose_default_address_image.setBackgroundDrawable(getResources().getDrawable(R.drawable.default_receiver_address_no_icon));
				flag = false;
				isdefault = "2";
			}
			break;
		case R.id.add_address_sure://确认
			// The checks run in a fixed order and stop at the first failure with a toast, so the
			// user sees one message at a time. The phone format is checked last, after every
			// emptiness check has passed.
			if(receiver_name_edit.getText().toString().trim().equals("")) {
				Toast.makeText(this, getResources().getString(R.string.receiver_name_no_null), Toast.LENGTH_SHORT).show();
				return;
			}	
			if(receiver_phone_edit.getText().toString().trim().equals("")) {
				Toast.makeText(this, getResources().getString(R.string.receiver_phone_no_null), Toast.LENGTH_SHORT).show();
				return;
			}	
			// The city counts as unchosen while its label still equals the choose_city_
			// placeholder text, compared after trimming both strings.
			if(choose_city.getText().toString().trim().equals(getResources().getString(R.string.choose_city_).trim())) {
				Toast.makeText(this, getResources().getString(R.string.pls_choose_city), Toast.LENGTH_SHORT).show();
				return;
			}	
			if(receiver_detail_address_edit.getText().toString().trim().equals("")) {
				Toast.makeText(this, getResources().getString(R.string.receiver_detail_address_no_null), Toast.LENGTH_SHORT).show();
				return;
			}
			if (!CheckUntil.isMobileNO(receiver_phone_edit.getText().toString().trim())) {
				CheckUntil.allToast(MemberAddReceiverAddressActivity.this,R.string.phone_format_no);
				return;
			}
			postData();
			break;
		case R.id.back_line:
			HeadUntil.Onback(this);
			break;

		default:
			break;
		}
	}

	private void postData() {
		String addReceiverAddressUrl = "https://www.shop.example/shop/maddress!create.action";
		// The user id is read from local config under "id". It is posted as userId together with
		// the form fields.
		String userId = (String)AppsLocalConfig.readConfig(this, "id", "id", "", 5);
		Map<String , String> params = new HashMap<String, String>();
		params.put("userId", userId);
		params.put("address",receiver_detail_address_edit.getText().toString().trim());
		// Only alive "2" adds the address id. Every other mode posts to the same URL without an
		// id.
		if(alive.equals("2")) {
			params.put("id", id);
		}
		params.put("userName", receiver_name_edit.getText().toString().trim());
		params.put("phone",receiver_phone_edit.getText().toString().trim());
		params.put("provinceId", proID);
		params.put("cityId",cityID);
		params.put("areaId", areaID);
		// The isDefault key is sent only for "1"; a non-default address simply leaves the key out.
		if(isdefault.equals("1")) {
			params.put("isDefault", "1");
		}
		// The loading dialog opens before the request starts, and both the success and the failure
		// callback close it.
		loadDialog.show(getResources().getString(R.string.saving));
		request.post(this, addReceiverAddressUrl, params);
	}


	/**
	 * Both ProvinceCityAreaDialog callbacks do nothing here, because the region choice is applied
	 * through the broadcast receiver instead.
	 */
	@Override
	public void cancel() {
		
	}

	@Override
	public void sure() {		
	}

	@Override
	public void onCancelLoadingDialog() {
		loadDialog.dismiss();
	}

	@Override
	public void httpRequestDidFinish(String response) {
		// The dialog is dismissed first, so it closes whatever the response holds, including an
		// empty one.
		onCancelLoadingDialog();
		if(response!=null && !response.equals("")) {
			JSONObject object = JSON.parseObject(response);
			String status = object.getString("status");
			// Only status "1" acts: it shows a success toast, sends a REFRESHADDRESS broadcast so
			// listeners can reload, and then goes back. Any other status leaves the form open and
			// shows no message.
			if(status.equals("1")) {
				Toast.makeText(this, getResources().getString(R.string.add_success), Toast.LENGTH_SHORT).show();
				Intent intent = new Intent("REFRESHADDRESS");
				sendBroadcast(intent);
				HeadUntil.Onback(this);
			}
		}
	}


	@Override
	public void httpRequestDidFail(String response) {
		onCancelLoadingDialog();
		// The failure text from the request is shown to the user unchanged.
		Toast.makeText(this, response, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Reads the nested "bundle" extra of a CITYCHOOSE broadcast and overwrites all six region
	 * fields and the three labels. A later choice therefore fully replaces a region that was
	 * filled in for editing.
	 */
	class MyBroadCaseReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getBundleExtra("bundle");
			proID = bundle.getString("proID");
			cityID = bundle.getString("cityID");
			areaID = bundle.getString("areaID");
			proName = bundle.getString("proName");
			cityName = bundle.getString("cityName");
			areaName = bundle.getString("areaName");
			choose_province.setText(proName);
			choose_city.setText(cityName);
			choose_area.setText(areaName);
		}
		
	}
}
