/*
 * Bottom sheet for picking a product spec and quantity before confirming. ShowDialog must run
 * first: it copies the spec list, adds one TextView label per spec into line, highlights the first
 * and shows the sheet. Tapping a label makes it current, refreshes price and image from that spec
 * and reports it through chooseRule; the reduce, add, confirm and cancel views only notify the
 * AppsShopListener. The shown count and the confirm button's state change only through addOrReduce
 * and setBtn.
 */
package com.torrolio.shenghuoyijia.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrolio.shenghuoyijia.R;
import com.torrolio.shenghuoyijia.adapter.RuleAdapter;
import com.torrolio.shenghuoyijia.until.PhotoUntil;
import com.torrolio.shenghuoyijia.vo.productNormsListVo;

import java.util.ArrayList;
import java.util.List;

public class ShopSureDialog extends Dialog implements View.OnClickListener {

	private Context context;
	private AppsShopListener mAppsShopListener;
	private int                width;
	private TextView           cancel;
	private TextView           reduce;
	private TextView           add;
	private TextView           num;
	private TextView           title;
	private TextView           shop_sure;
	private MyLinearLayout     line;
	private ImageView          foodImageView;
	private TextView           sale_price;
	private TextView           marke_price;
	private RuleAdapter        mRuleAdapter;
	/**
	 * A copy owned by the dialog: ShowDialog refills it from the caller's list and cancel empties
	 * it.
	 */
	private ArrayList<productNormsListVo> list            = new ArrayList<productNormsListVo>();
	/**
	 * Textlist and texts hold the same labels in spec order; Textlist is scanned for the tapped
	 * view, texts is indexed to recolour.
	 */
	private ArrayList<TextView>           Textlist = new ArrayList<TextView>();
	private TextView[] texts;
	/**
	 * Index of the selected spec in list and texts. ShowDialog sets it to 0, and a tapped spec label sets it.
	 */
	private int        position = 0;

	public ShopSureDialog(Context context, int theme,
			AppsShopListener mAppsShopListener) {
		super(context, theme);
		this.context = context;
		this.mAppsShopListener = mAppsShopListener;
		WindowManager wm = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth();
		initView();
		initListener();
	}

	private void initView() {
		View v = LayoutInflater.from(context).inflate( R.layout.view_shop_sure_dialog, null);
		cancel = (TextView) v.findViewById(R.id.cancel);
		line = (MyLinearLayout) v.findViewById(R.id.line);
		reduce = (TextView) v.findViewById(R.id.reduce);
		add = (TextView) v.findViewById(R.id.add);
		num = (TextView) v.findViewById(R.id.num);
		title = (TextView) v.findViewById(R.id.title);
		shop_sure = (TextView) v.findViewById(R.id.shop_sure);
		foodImageView = (ImageView) v.findViewById(R.id.foodImageView);
		sale_price = (TextView) v.findViewById(R.id.sale_price);
		marke_price = (TextView) v.findViewById(R.id.marke_price);
		// Touching outside dismisses this sheet.
		setCanceledOnTouchOutside(true);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.width = width;
		Window dialogWindow = getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM);
		dialogWindow.setWindowAnimations(R.style.AnimBottom);
		addContentView(v, params);

	}

	private void initListener() {
		cancel.setOnClickListener(this);
		reduce.setOnClickListener(this);
		add.setOnClickListener(this);
		shop_sure.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Runs on every click, fixed buttons included: the tapped label is selected and turns
		// white, every other label turns black, so a fixed-button tap leaves all labels black.
		for(int position=0;position<Textlist.size();position++)
		{
			if(v == Textlist.get(position)){
				this.position = position;
				line.setTextBack(position);
				texts[position].setTextColor(context.getResources().getColor(R.color.white));
				String productNormsId = list.get(position).getId();
				String productNormsWeight = list.get(position).getWeight();
				String pntitle = list.get(position).getTitle();
				String pnprice = list.get(position).getPrice();
				String pnpic = list.get(position).getPic();
				String pnmarketPrice = list.get(position).getMarketPrice();
				// Empty price fields keep the previous text; e.g. a spec with price "" leaves the
				// amount from ShowDialog or from the last spec shown.
				if(!list.get(position).getPrice().equals("")){
					sale_price.setText( "￥"+list.get(position).getPrice());
				}
				if(!list.get(position).getMarketPrice().equals("")){
					marke_price.setText( "￥"+list.get(position).getMarketPrice());
				}
				
				if (!list.get(position).getPic().equals("")) {
					PhotoUntil.imageload(context, foodImageView, list.get(position).getPic());
				}else{
					foodImageView.setImageResource(R.drawable.product_thum_bgpng);
				}
				mAppsShopListener.chooseRule(productNormsId,position,productNormsWeight,pntitle,pnprice,pnpic,pnmarketPrice);
			}else{
				texts[position].setTextColor(context.getResources().getColor(R.color.black));	
			}
		}
		// Labels built in ShowDialog have no id set, so they reach default here.
		int id = v.getId();
		switch (id) {
		case R.id.cancel:
			if (mAppsShopListener != null) {
				mAppsShopListener.cancel();
			}
			// Emptied on cancel; the next ShowDialog refills it.
			list.clear();
			break;
		case R.id.reduce:
			if (mAppsShopListener != null) {
				mAppsShopListener.reduce();
			}
			break;
		case R.id.add:
			if (mAppsShopListener != null) {
				mAppsShopListener.add();
			}
			break;
		case R.id.shop_sure:
			if (mAppsShopListener != null) {
				mAppsShopListener.shopSure();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Resets list, labels and selection before rebuilding, so each call starts with spec 0
	 * selected. The list must hold at least one spec, since texts[0] is coloured without a size
	 * check. Prices are shown with a ¥ prefix as given.
	 */
	public void ShowDialog(ArrayList<productNormsListVo> list,String title,String pic,String salePrice,String markeyPrice) {
		List<productNormsListVo> li = new ArrayList<productNormsListVo>();
		this.list.clear();
		this.list.addAll(list);
		line.removeAllViews();
		Textlist.clear();
		position = 0;
		this.title.setText(title);
		sale_price.setText( "￥"+salePrice);
		marke_price.setText("￥"+markeyPrice);
		marke_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);;  //中划线
		texts = new TextView[this.list.size()];
		// Labels take the spec titles in list order; e.g. specs titled 500g and 1kg give two
		// labels, with 1kg at index 1.
		for(int i=0;i<this.list.size();i++){
		    TextView textview = new TextView(context);
		    textview.setText(this.list.get(i).getTitle());
		    Textlist.add(textview);
		    line.addView(textview);
		    texts[i] = textview;
		    texts[i].setOnClickListener(this);
		}
		texts[0].setTextColor(context.getResources().getColor(R.color.white));
		line.setInitView();
		// A null or empty pic shows the placeholder drawable instead of loading.
		if (pic == null || pic.equals("")) {
			foodImageView.setImageResource(R.drawable.product_thum_bgpng);
		} else {
			PhotoUntil.imageload(context, foodImageView, pic);
		}
		show();
	}

	/**
	 * Shows num as given and turns the selected label white again, since any non-label click in
	 * onClick turns all labels black.
	 */
	public void addOrReduce(int num) {
		this.num.setText(String.valueOf(num));
		texts[this.position].setTextColor(context.getResources().getColor(R.color.white));
	}

	public interface AppsShopListener {
		public void cancel();

		public void shopSure();

		public void reduce();

		public void add();
		
		public void chooseRule(String productNormsId,int position,String productNormsWeight,String title,String price,String pic,String marketPrice);
	}
	
	/**
	 * "1" disables confirm and sets gra_btn_bg, "2" enables it and sets
	 * bg_border_orange_backgroud; any other value leaves the button unchanged.
	 */
	public void setBtn(String info){
		if (info.equals("1")) {
			shop_sure.setEnabled(false);
			shop_sure.setBackgroundResource(R.drawable.gra_btn_bg);
		} else if (info.equals("2")) {
			shop_sure.setEnabled(true);
			shop_sure.setBackgroundResource(R.drawable.bg_border_orange_backgroud);
		}
	}
}
