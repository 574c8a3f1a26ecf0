/*
 * Builds a return-goods form: a toggled drop-down of four reason strings, up to three photo slots,
 * a refund amount and an explanation field. The caller shows it through setContent, answers the
 * listener's updatePic request by passing photo URLs to setUpPic, and receives everything in
 * commit. State lives in fields: reasoneStr holds the chosen reason, info whether the reason list
 * is open, money the price, and picArray the photos.
 */
package com.torrolio.shenghuoyijia.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torrolio.shenghuoyijia.R;
import com.torrolio.shenghuoyijia.adapter.ReasonAdapter;
import com.torrolio.shenghuoyijia.until.PhotoUntil;

import java.util.ArrayList;

/**
 * 退货弹出框
 */
public class BackThingDialog extends Dialog implements View.OnClickListener {
	private Context mContext;
	private BackThingDialogListener mBackThingDialogListener;
	private int width;
	// 关闭按钮的点击区域
	private LinearLayout back_thing_x_line, listview_line, array_down_line;
	private TextView commit;
	private TextView back_reason_text, back_money;
	private EditText back_money_expain;
	private ImageView image1, image2, image3;
	private Button upLoadPic;
	private String money;
	private View view;
	// 存放原因的list
	private ArrayList<String> list = new ArrayList<String>();
	/**
	 * True while the reason list is visible; both the arrow toggle and item selection keep it in
	 * step with listview_line.
	 */
	private boolean info = false;
	private ListView listview;
	private View reasonLine;
	private ReasonAdapter adapter;
	/**
	 * Starts empty so a commit before any setUpPic sends an empty list.
	 */
	private ArrayList<String> picArray = new ArrayList<String>();

	public interface BackThingDialogListener {
		void commit(ArrayList<String> array, String reason, String money, String explain);

		void backOncance();

		void updatePic();
	}

	/**
	 * Both constructors read the display width before initView, which needs it for the content
	 * width.
	 */
	public BackThingDialog(Context context, int theme, BackThingDialogListener listener) {
		super(context, theme);
		mContext = context;
		mBackThingDialogListener = listener;
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth();
		initView();
	}

	public BackThingDialog(Context context, BackThingDialogListener listener) {
		super(context);
		mContext = context;
		mBackThingDialogListener = listener;
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth();
		initView();
	}

	private void initView() {
		list.add(mContext.getResources().getString(R.string.reasone1));
		list.add(mContext.getResources().getString(R.string.reasone2));
		list.add(mContext.getResources().getString(R.string.reasone3));
		list.add(mContext.getResources().getString(R.string.reasone4));
		view = LayoutInflater.from(mContext).inflate(R.layout.view_back_thing_dialog, null);
		back_thing_x_line = (LinearLayout) view.findViewById(R.id.back_thing_x_line);
		commit = (TextView) view.findViewById(R.id.commit);
		array_down_line = (LinearLayout) view.findViewById(R.id.array_down_line);
		back_reason_text = (TextView) view.findViewById(R.id.back_reason_text);
		back_money = (TextView) view.findViewById(R.id.back_money);
		back_money_expain = (EditText) view.findViewById(R.id.back_money_expain);
		upLoadPic = (Button) view.findViewById(R.id.upLoadPic);
		listview_line = (LinearLayout) view.findViewById(R.id.listview_line);
		listview = (ListView) view.findViewById(R.id.listview);
		image1 = (ImageView) view.findViewById(R.id.image1);
		image2 = (ImageView) view.findViewById(R.id.image2);
		image3 = (ImageView) view.findViewById(R.id.image3);
		back_thing_x_line.setOnClickListener(this);
		array_down_line.setOnClickListener(this);
		commit.setOnClickListener(this);
		upLoadPic.setOnClickListener(this);
		setCanceledOnTouchOutside(false);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.width = width;
		getWindow().setGravity(Gravity.CENTER);
		this.addContentView(view, params);
		adapter = new ReasonAdapter(mContext, list);
		listview.setAdapter(adapter);
		// Picking a reason shows it, stores it for commit and closes the list, resetting info so
		// the next arrow tap opens it again.
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				back_reason_text.setText(list.get(position));
				reasoneStr = list.get(position);
				listview_line.setVisibility(View.GONE);
				info = false;
			}
		});
	}

	// 选中的退货原因
	private String reasoneStr = "";
	private ArrayList<String> reasonlist = new ArrayList<String>();

	@Override
	public void onClick(View v) {
		int vId = v.getId();
		switch (vId) {
		case R.id.commit:
			// reasoneStr is "" when no reason was picked and money is null until setContent runs;
			// the dialog stays open.
			mBackThingDialogListener.commit(picArray, reasoneStr, money, back_money_expain.getText().toString().trim());
			break;
		case R.id.back_thing_x_line:
			mBackThingDialogListener.backOncance();
			break;
		case R.id.upLoadPic:
			mBackThingDialogListener.updatePic();
			break;
		case R.id.array_down_line:
			// 展开或收起原因下拉列表
			if (!info) {
				listview_line.setVisibility(View.VISIBLE);
				info = true;
			} else {
				listview_line.setVisibility(View.GONE);
				info = false;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Shows price after a ￥ sign, keeps it for commit, then shows the dialog.
	 */
	public void setContent(ArrayList<String> reasonlist, String price) {
		back_money.setText("￥" + price);
		money = price;
		show();
	}

	/**
	 * Stores the caller's list itself, not a copy, so later changes to it reach commit. Slots past
	 * the list size show the add placeholder; two URLs fill image1 and image2 and reset image3. A
	 * list longer than three leaves all slots as they were.
	 */
	public void setUpPic(ArrayList<String> array) {
		picArray = array;
		if (array.size() == 0) {
			image1.setImageResource(R.drawable.add_update_image);
			image2.setImageResource(R.drawable.add_update_image);
			image3.setImageResource(R.drawable.add_update_image);
		} else if (array.size() == 1) {
			PhotoUntil.imageload(mContext, image1, array.get(0));
			image2.setImageResource(R.drawable.add_update_image);
			image3.setImageResource(R.drawable.add_update_image);
		} else if (array.size() == 2) {
			PhotoUntil.imageload(mContext, image1, array.get(0));
			PhotoUntil.imageload(mContext, image2, array.get(1));
			image3.setImageResource(R.drawable.add_update_image);
		} else if (array.size() == 3) {
			PhotoUntil.imageload(mContext, image1, array.get(0));
			PhotoUntil.imageload(mContext, image2, array.get(1));
			PhotoUntil.imageload(mContext, image3, array.get(2));
		}
	}
}
