/*
 * Shows one nearby place as a list row with its name, address and, on a wifi connection, its
 * distance in kilometres from the position held in AppContext. The row is focusable and clickable
 * and consumes every D-pad left and right key event, so neither key moves focus sideways out of
 * it. bindData fills the text fields from a PoiInfo and returns this for chaining.
 */
package com.selrito.androidtv.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.utils.DistanceUtil;
import com.selrito.androidtv.AppContext;
import com.syvivel.arts.R;

import java.text.DecimalFormat;

public class NearListItemView extends RelativeLayout {
	
	private static final String TAG = "ATV_VideoListItemView";
    private TextView shopName;
	private TextView distance;
	private TextView address;
	private float density = 1.0F;    //当前的DPI
	
	public NearListItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}
 
	public NearListItemView(Context context) {
		this(context, null, 0);
	}
	
	public NearListItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	private void initView(Context context) {
		View viewRoot = LayoutInflater.from(context).inflate(R.layout.map_near_list_item_layout, null);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		shopName = (TextView)viewRoot.findViewById(R.id.near_shopname);
		address = (TextView)viewRoot.findViewById(R.id.near_address);
		distance = (TextView)viewRoot.findViewById(R.id.near_distance);
		setFocusable(true);
		setClickable(true);
		addView(viewRoot, lp);
	}
	
	@Override
	protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
	   super.onFocusChanged(gainFocus,direction,previouslyFocusedRect);
	}
	
	/**
	 * 拦截左右方向键
	 * @param event
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Returns true for both the press and the release, so neither key reaches the superclass
		// or default focus navigation; other keys and a null event go to the superclass.
		if(event!=null&&(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT||event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT)){
			return true;
		}else {
			return super.dispatchKeyEvent(event);
		}
	}
	
	/**
	 * 绑定当前item数据
	 * @param poiInfo
	 * @param position
	 * @return
	 */
   public NearListItemView bindData(PoiInfo poiInfo,int position){
		shopName.setText(poiInfo.name+"      ");    //需要添加空格，否则文字最后两个文字超出时会被切（换行显示）
		address.setText(poiInfo.address+"    ");
		// Off wifi the distance field is hidden but keeps its space, so name and address do not
		// shift.
		if(AppContext.getInstance().isWifi()){
			  // The raw distance is divided by 1000 before being shown with a km suffix.
			  Double distanceKm = DistanceUtil.getDistance(poiInfo.location, AppContext.bkxyPosPT)/1000.0;
			  // The pattern keeps one decimal and at least one integer digit, so 2345.0 becomes
			  // "2.3" and 12000.0 becomes "12.0".
			  DecimalFormat df = new DecimalFormat("######0.0");
			  distance.setText(df.format(distanceKm)+"km ");
			  distance.setVisibility(VISIBLE);
		}else{
			distance.setVisibility(INVISIBLE);
		}
		return this;
	}

	public void showBaseline(boolean show){
	}
}
