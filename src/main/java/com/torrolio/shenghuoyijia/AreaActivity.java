/*
 * Lists the districts of one city, fetched from the server, and reports the user's pick by
 * broadcast. The launching Intent supplies the province and city ids and names. initView binds an
 * adapter to the empty list and then calls postData, whose POST sends only the city id.
 * httpRequestDidFinish swaps the parsed list into the adapter. A tap on a row sends a "CITYCHOOSE"
 * broadcast that carries the passed-in province and city together with the chosen district, then
 * leaves the screen.
 */
package com.torrolio.shenghuoyijia;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torrolio.shenghuoyijia.adapter.CityAdapter;
import com.torrolio.shenghuoyijia.until.AppsHttpRequest;
import com.torrolio.shenghuoyijia.until.AppsHttpRequest.AppsHttpRequestListener;
import com.torrolio.shenghuoyijia.until.HeadUntil;
import com.torrolio.shenghuoyijia.view.LoadingProgress;
import com.torrolio.shenghuoyijia.view.LoadingProgress.AppsLoadingDialogListener;
import com.torrolio.shenghuoyijia.vo.CityList;
import com.torrolio.shenghuoyijia.vo.CityVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AreaActivity extends BaseActivity implements OnClickListener, AppsHttpRequestListener,
        AppsLoadingDialogListener {

    private LinearLayout back_line;// 返回按钮

    private ListView city_listview;

    /**
     * Starts empty and is shared with the adapter until the first successful reply replaces it.
     * Item clicks read positions from this field, so it must stay the same list the adapter shows.
     */
    private ArrayList<CityVo> cityList = new ArrayList<CityVo>(); // 地区列表

    /**
     * Filled from Intent extras in onCreate. The province and city values are not changed here;
     * they are only passed back in the result broadcast.
     */
    private String proID, cityID, proName, cityName, index;

    private AppsHttpRequest request;
    private LoadingProgress loadDialog;
    private CityAdapter mCityAdapter;
    CityList mCity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        HeadUntil.setnoSystemHead(this);
        setContentView(R.layout.activity_choose_city_layout);
        HeadUntil.initHead(this, getResources().getString(R.string.choose_area), true, false, 0, 0, "");
        proID = getIntent().getStringExtra("proID");
        cityID = getIntent().getStringExtra("cityID");
        proName = getIntent().getStringExtra("proName");
        cityName = getIntent().getStringExtra("cityName");
        index = getIntent().getStringExtra("index");
        initView();
        initListener();
    }

    private void initView() {
        request = new AppsHttpRequest(this);
        loadDialog = new LoadingProgress(this, R.style.DialogTheme, this);
        back_line = (LinearLayout) findViewById(R.id.back_line);
        city_listview = (ListView) findViewById(R.id.city_listview);
        mCityAdapter = new CityAdapter(AreaActivity.this, cityList);
        // The adapter is attached before postData runs, so the reply has an adapter to update.
        city_listview.setAdapter(mCityAdapter);

        postData();
    }

    // 加载控件点击事件
    private void initListener() {
        back_line.setOnClickListener(this);
        city_listview.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Any receiver registered for the "CITYCHOOSE" action gets a Bundle under the key
                // "bundle" holding six strings: the incoming proID, proName, cityID and cityName,
                // plus areaID and areaName from the tapped row.
                Intent intent2 = new Intent("CITYCHOOSE");
                Bundle bundle = new Bundle();
                bundle.putString("proID", proID);
                bundle.putString("proName", proName);
                bundle.putString("cityID", cityID);
                bundle.putString("cityName", cityName);
                bundle.putString("areaID", cityList.get(position).getId());
                bundle.putString("areaName", cityList.get(position).getName());
                intent2.putExtra("bundle", bundle);
                HeadUntil.Onback(AreaActivity.this);
                sendBroadcast(intent2);
            }
        });

    }

    private void postData() {// 地区或城市
        String AreaUrl = "https://www.lifestore.example/shop/marea!districtlist.action";
        Map<String, String> params = new HashMap<String, String>();
        params.put("cityID", cityID);// 城市id
        loadDialog.show(getResources().getString(R.string.loading_data));
        request.post(AreaActivity.this, AreaUrl, params);
    }

    @Override
    protected void onResume() {

        super.onResume();
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
        case R.id.back_line:
            HeadUntil.Onback(this);
            break;
        default:
            break;
        }
    }

    @Override
    public void onCancelLoadingDialog() {
        loadDialog.dismiss();
    }

    @Override
    public void httpRequestDidFinish(String response) {
        onCancelLoadingDialog();
        if (response != null && !response.equals("")) {
            JSONObject obj = JSON.parseObject(response);
            // A status other than "1" leaves the current list unchanged.
            if (obj.getString("status").equals("1")) {
                String list = obj.getString("list");
                mCity = JSON.parseObject(list, CityList.class);
                // The reply's "list" field is itself a JSON string, so it is parsed a second time
                // into CityList. Its page list replaces the field and is handed to the adapter
                // through setCount, so later clicks index into the new data.
                cityList = mCity.getPageList();
                mCityAdapter.setCount(AreaActivity.this, cityList);
            }
        }
    }

    @Override
    public void httpRequestDidFail(String response) {
        onCancelLoadingDialog();
        // The failure text is shown as a toast, and the list stays as it was.
        Toast.makeText(this, response, Toast.LENGTH_SHORT).show();
    }

}
