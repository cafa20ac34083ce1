/*
 * Shows the user's cards on a TV screen as a focusable exchange tile followed by a horizontal row
 * of card views, with a full-screen detail panel and an exchange-code dialog layered over it. Card
 * data comes from the static CardListInfo cache when it is present. Otherwise a worker thread asks
 * AppContext for it and posts the result to a main-thread Handler, which then builds the row
 * through initCardList. Both exchange paths go through exchangeCode. A success from the dialog
 * reloads the whole list, while a success from the detail panel only marks the shown card used.
 */
package com.selrito.androidtv.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import android.util.Log;
import com.selrito.androidtv.AppContext;
import com.selrito.androidtv.common.CommonActivity;
import com.selrito.androidtv.entity.CardInfo;
import com.selrito.androidtv.entity.CardListInfo;
import com.selrito.androidtv.util.CommonUtility;
import com.selrito.androidtv.util.HttpUtility;
import com.selrito.androidtv.widget.AutoButtonCardView;
import com.selrito.androidtv.widget.HorizontalSingleLayout;
import com.selrito.androidtv.widget.HorizontalSingleScrollView;
import com.syvivel.arts.R;

import java.util.ArrayList;

import org.json.JSONObject;

/** 我的卡列表 */
@SuppressLint("HandlerLeak")
public class CardListActivity extends CommonActivity implements
		View.OnClickListener, View.OnFocusChangeListener {
	private final String TAG = "CardListActivity";
	private RelativeLayout mainLayout, exchangeContainer,
							detailLayout;
	private HorizontalSingleScrollView scrollView; //水平滚动控件
	private HorizontalSingleLayout cardsDetailContainer;//可以水平滚动的card列表
	/**
	 * Static, so it belongs to the class rather than to one screen. onCreate resets it to false,
	 * so each opening reports only its own successful exchanges back to the caller on Back.
	 */
	private static boolean cardExchanged = false;//判断是否兑换了码仓
	
	private ImageView exchangeCardImg, exchangeCardImgFocus, //兑换码仓的图标
						detailCenterImg; //详情
	private Button detailExchangeBtn;
	private TextView detailLeftTime, detailValidaterCode;
	
	private Dialog exchangeCardDialog; //兑换码仓的对话框

	/**
	 * showCardDetail and exchangeCardForDetailSucc index this list with the Integer tag of a card
	 * view, so the order of the list must match the order in which the views were bound.
	 */
	private ArrayList<CardInfo> g_cardListInfos;   //卡列表信息
	private CardInfo cardDetailInfo;              //卡详情
	private Animation exchangeBigAnimation;       //兑换码仓放大动画	
	/**
	 * Last card whose detail was opened. Back from the detail panel returns focus to it, and a
	 * detail exchange rebinds it.
	 */
	private AutoButtonCardView cardDetailFocusView;//卡列表焦点
	private TextView exchangeCardTips;            //兑换码仓提示信息
	
	/**
	 * Starts the screen with no extras and uses startActivity. The result set on Back reaches a
	 * caller only if that caller launched the screen for a result itself.
	 */
	public static void actionStart(Context context) {
		Intent intent = new Intent(context, CardListActivity.class);

		context.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_card_list_layout);
		cardExchanged = false;
		setBackground();
		CommonUtility.setUserName(this, ((TextView) findViewById(R.id.card_user_name)));
		showProgess();
		//初始化主要的布局文件
		mainLayout = (RelativeLayout) findViewById(R.id.card_main_layout);
		scrollView = (HorizontalSingleScrollView) findViewById(R.id.cards_detail_view);
		detailLayout = (RelativeLayout) findViewById(R.id.card_detail_layout);
		detailCenterImg = (ImageView) findViewById(R.id.card_detail_container_img);
		exchangeCardImg = (ImageView) findViewById(R.id.exchange_card_img);
		exchangeCardImgFocus = (ImageView) findViewById(R.id.exchange_card_img_focus);
		exchangeContainer = (RelativeLayout) findViewById(R.id.exchange_card_layout);
		cardsDetailContainer = (HorizontalSingleLayout) findViewById(R.id.cards_detail_container);
		cardsDetailContainer.setItemWidth(getResources().getDimensionPixelSize(R.dimen.dip_720_mdpi_457));
		cardsDetailContainer.setItemLeft(getResources().getDimensionPixelSize(R.dimen.dip_720_mdpi_457));
		scrollView.setScrollStartIndex(1);
		cardsDetailContainer.setParentLeve(2);
		cardsDetailContainer.setDividerGap(getResources().getDimensionPixelSize(R.dimen.dip_720_mdpi_26));
		exchangeCardImg.setOnFocusChangeListener(this);
		exchangeCardImg.setOnClickListener(this);
		// Giving the tile focus at start runs onFocusChange, so the tile begins in its enlarged
		// state.
		exchangeCardImg.requestFocus();
		cardsDetailContainer.OnItemClickedListener(new HorizontalSingleLayout.onItemClickListener() {
			@Override
			public void onItemImageClicked(View view) {
				showCardDetail((AutoButtonCardView) view);
			}
		});
		// With a cached list, the row is built at once and the progress indicator is dismissed
		// here. Otherwise the indicator stays until the handler in getCardListData runs.
		if(CardListInfo.getCardInfos()!=null){
			g_cardListInfos=CardListInfo.getCardInfos();
			dismissProgess();
			initCardList(g_cardListInfos);
		}else{
			getCardListData();
		}
		
	}

	@Override
	public void onClick(View v) {
		Log.d(TAG, "onClick");
		switch (v.getId()) {
		case R.id.exchange_card_img:
			showExchangeCardDialog();
			break;
		case R.id.detail_exchange_btn:
			useCardRightNow();
			break;
		default:
			break;
		}

	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		Log.d(TAG, "onFocusChange " + hasFocus);
		switch (v.getId()) {
		case R.id.exchange_card_img:
			if (hasFocus) {
				enlarge();
			} else {
				restoreSize();
			}
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.v(TAG, "onKeyDown " + keyCode);
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back is handled in priority order: first close the detail panel, then close the
			// dialog, and only when neither is open, leave the screen.
			if (detailLayout.getVisibility() == View.VISIBLE) {
				Log.v(TAG, " detailLayout.getVisibility ");
				mainLayout.setVisibility(View.VISIBLE);
				detailLayout.setVisibility(View.GONE);
				if(cardDetailFocusView != null)
					cardDetailFocusView.requestFocus();
				else
					exchangeCardImg.requestFocus();
			} else if (exchangeCardDialog != null && exchangeCardDialog.isShowing()) {
				Log.v(TAG, " exchangeCardDialog !=null ");
                exchangeCardDialog.dismiss();				
			}  else  if (mainLayout.getVisibility() == View.VISIBLE) {
				Log.v(TAG, " mainLayout.getVisibility ");
				Intent intent = new Intent();
				// Tells the caller whether any exchange succeeded while this screen was open.
				intent.putExtra("isCardExchanged", cardExchanged);
				setResult(RESULT_OK, intent);
				finish();
			}
			break;
		default:
			break;
		}
		return false;
	}
	/**获取卡列表数据*/
	private void getCardListData(){
		// The handler is created on the calling thread, so handleMessage runs on the UI thread.
		// Code 0 rebuilds the row from CardListInfo.getCardInfos(), not from msg.obj. Any other
		// code shows msg.obj, the return message, in a failure dialog; concatenating with "" turns
		// a null message into the text "null".
		final Handler handler = new Handler(){
    		@Override
        	public void handleMessage(Message msg) {
    			dismissProgess();
    			switch (msg.what) {
				case 0:
					initCardList(CardListInfo.getCardInfos());
					break;
				default:
					CommonUtility.showAnyKeyDismissFailedDialog(CardListActivity.this, msg.obj+"");
					break;
				}
    		}
			
		};
		new Thread(){
			@Override
			public void run() {
				Message msg=new Message();
				AppContext ac=AppContext.getInstance();
				// getCardListInfo runs on this worker thread, off the UI thread, and its return
				// code becomes msg.what for the handler's switch.
				CardListInfo cardListInfo=ac.getCardListInfo();
				msg.what=cardListInfo.getReturnCode();
				if(cardListInfo.getReturnCode()==0){
					msg.obj=cardListInfo;
				}else{
					msg.obj=cardListInfo.getReturnMsg();
				}				
				handler.sendMessage(msg);
			}
		}.start();
	}
	
	/**
	 * Clearing existing items first keeps a reload after an exchange from appending duplicates.
	 * Neighbouring views are linked by id for D-pad left and right, and the first view is linked
	 * both ways to the exchange tile. For cards A, B and C the links are tile↔A, A↔B and B↔C. An
	 * empty list adds nothing and leaves the tile's right neighbour unchanged.
	 */
	private void initCardList(ArrayList<CardInfo> cardListInfos) {
		if (cardsDetailContainer != null
				&& cardsDetailContainer.getChildCount() > 0) {
		    cardsDetailContainer.resetViewGroup();
		}
		g_cardListInfos=cardListInfos;
		AutoButtonCardView perView = null;
		for (int i = 0; i < cardListInfos.size(); i++) {
			AutoButtonCardView itemView = new AutoButtonCardView(this)
					.bindData(cardListInfos.get(i),
							i);
			if (perView != null) {
				perView.setNextFocusRightId(itemView.getId());
				itemView.setNextFocusLeftId(perView.getId());
			}
			perView = itemView;
			cardsDetailContainer.addItemView(itemView);
			if (i == 0) {
				exchangeCardImg.setNextFocusRightId(itemView
						.getId());
				itemView.setNextFocusLeftId(exchangeCardImg.getId());
			}
		}
	}
	/**显示兑换卡对话框*/
	private void showExchangeCardDialog() {
		// The dialog is built once and reused. On reuse only the tip text is cleared; the input
		// field keeps what was typed before.
		if (exchangeCardDialog == null) {
			exchangeCardDialog = new Dialog(this, R.style.MyDialog);
			exchangeCardDialog.setContentView(R.layout.dialog_input_exchange_layout);
			WindowManager.LayoutParams lp = exchangeCardDialog.getWindow()
					.getAttributes();
			// FILL_PARENT in both directions makes the dialog window cover the whole screen.
			lp.height = WindowManager.LayoutParams.FILL_PARENT;
			lp.width = WindowManager.LayoutParams.FILL_PARENT;
			exchangeCardDialog.getWindow().setAttributes(lp);
			exchangeCardTips = (TextView) exchangeCardDialog
					.findViewById(R.id.exchange_card_tips);
			final TextView exchangeBtn = (TextView) exchangeCardDialog.findViewById(
					R.id.exchange_btn);
			exchangeBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					exchangeCardBtnClick();
				}
			});
			exchangeBtn.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if(hasFocus){
						// Swaps the button text between black and white so it stays readable
						// against the focused and unfocused backgrounds.
						exchangeBtn.setTextColor(getResources().getColor(R.color.black));
					}else{
						exchangeBtn.setTextColor(getResources().getColor(R.color.white));
					}
					
				}
			});
		} else {
			exchangeCardTips.setText("");
		}
		exchangeCardDialog.show();
	}
	/**点击兑换按钮*/
	private void exchangeCardBtnClick(){
		EditText input = (EditText) exchangeCardDialog
				.findViewById(R.id.card_input);
		// The trimmed input goes to CommonUtility.strNotNull. Input it rejects never reaches the
		// server and shows a hint in the dialog instead.
		String inputStr = input.getText().toString() + "";
		inputStr = inputStr.trim();
		if(CommonUtility.strNotNull(inputStr)){
			exchangeCode(inputStr, true);
		}else{
			exchangeCardTips.setText(getResources().getString(
					R.string.person_card_exchange_input_hit));
		}
	}
	/**兑换卡*/
	private void exchangeCode(final String code,final boolean isOnDialog) {  //isOnDialog区别兑换码仓按钮是在码仓列表界面还是直接在详情项
		showProgess();
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				dismissProgess();
				switch (msg.what) {
				case 0:
					JSONObject json = HttpUtility.getJSONResultForRequest(
							CardListActivity.this, exchangeCardTips, msg.obj
									+ "");
					if (json != null) {// 更新本地卡数据
						cardExchanged = true;
						if (isOnDialog) {
							exchangeCardDialog.dismiss();
							// The progress indicator is shown again because getCardListData does
							// not show it itself. Its handler dismisses it once the refreshed list
							// arrives.
							showProgess();
							getCardListData();
						} else {
							exchangeCardForDetailSucc();
						}
					}
					break;
				default:
					break;
				}
			}
		};
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				AppContext ac = AppContext.getInstance();
				String exchangeResult = ac.exchangeCard(code);
				msg.what = 0;
				msg.obj = exchangeResult;
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Hides the focus frame, and clearAnimation drops the fill-after scale so the exchange area
	 * returns to normal size.
	 */
	private void restoreSize() {
		exchangeCardImgFocus.setVisibility(View.GONE);
		exchangeContainer.clearAnimation();
	}

	/**
	 * Runs on focus gain. It scales the exchange area to 1.1 about its centre over 100 ms, and
	 * setFillAfter keeps it enlarged until restoreSize clears the animation.
	 */
	private void enlarge() {
		exchangeCardImgFocus.setVisibility(View.VISIBLE);
		// The animation is built on the first focus gain and reused on every later one.
		if (exchangeBigAnimation == null) {
			exchangeBigAnimation = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f,
					Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			exchangeBigAnimation.setDuration(100);
			exchangeBigAnimation.setFillAfter(true);
			exchangeBigAnimation.setRepeatCount(0);
		}
		exchangeContainer.startAnimation(exchangeBigAnimation);
	}
	/**显示卡详情*/
	private void showCardDetail(AutoButtonCardView view){
		if(detailExchangeBtn==null){
			detailExchangeBtn = (Button) findViewById(R.id.detail_exchange_btn);
			detailLeftTime = (TextView) findViewById(R.id.detail_left_time);
			detailValidaterCode = (TextView) findViewById(R.id.detail_validater_code);
			detailExchangeBtn.setOnClickListener(this);
		}
		// The button is disabled and focused before the card is checked. Only the branch for a
		// card that is neither used nor expired enables it, and the used check takes precedence
		// over the expiry check.
		detailExchangeBtn.setClickable(false);
		detailExchangeBtn.requestFocus();
		cardDetailFocusView=view;
		// The view's tag is read as an Integer index into g_cardListInfos.
		cardDetailInfo = g_cardListInfos.get((Integer)view.getTag());		
		if(cardDetailInfo!=null){
			ImageLoader.getInstance().displayImage(
					cardDetailInfo.getImage(),
					detailCenterImg,AppContext.roundedLoadingOption);
			detailValidaterCode
					.setText("兑换码："+cardDetailInfo.getVerifyCode());
			// Every '-' in the string form of the finish time is replaced with '.' before display.
			detailLeftTime.setText("有效期至："+(cardDetailInfo.getTimeFinish()+"").replace("-", "."));
			if (cardDetailInfo.isUsed()) {
				detailExchangeBtn.setText(getResources().getString(
						R.string.person_card_detail_used));
				detailExchangeBtn.setBackgroundColor(getResources().getColor(R.color.gray));
			} else if(cardDetailInfo.isOverTime()){
				detailExchangeBtn.setText(getResources().getString(
						R.string.person_card_detail_over_time));
				detailExchangeBtn.setBackgroundColor(getResources().getColor(R.color.gray));
			} else{
				detailExchangeBtn.setClickable(true);
				detailExchangeBtn.setText(getResources().getString(
						R.string.person_card_detail_user_it));
				detailExchangeBtn.setBackgroundColor(getResources().getColor(R.color.sky_blue));
			}
			// The main layout is hidden with INVISIBLE while the detail panel shows, and the Back
			// handling makes it visible again.
			mainLayout.setVisibility(View.INVISIBLE);
			detailLayout.setVisibility(View.VISIBLE);
		}
	}
	/**直接在卡详情页兑换码仓*/
	private void useCardRightNow(){
		// Exchanges the verify code of the card being shown, with isOnDialog set to false so a
		// success updates only this card.
		exchangeCode(cardDetailInfo.getVerifyCode(), false);
	}
	
	/**
	 * Updates one card locally with no reload: it marks the card used, stores it back at the
	 * view's tag index, rebinds that view, and sets the button the same way as the used branch of
	 * showCardDetail.
	 */
	private void exchangeCardForDetailSucc(){
		cardDetailInfo.setUsed(true);
		g_cardListInfos.set((Integer)cardDetailFocusView.getTag(),cardDetailInfo);
		cardDetailFocusView.reBindView(cardDetailFocusView);
		detailExchangeBtn.setClickable(false);
		detailExchangeBtn.setText(getResources().getString(
				R.string.person_card_detail_used));
		detailExchangeBtn.setBackgroundColor(getResources().getColor(R.color.gray));
	}
	/**
	 * 当前用户可能切换时执行, 如果是匿名用户则返回结果并结束当前页面
	 */
	@Override
	protected void pageRefresh() {
		// If AppContext.isAnon is set after the parent refresh, the screen finishes with result
		// code 4444 and an empty intent, so the caller never receives the isCardExchanged extra.
		super.pageRefresh();
		if(AppContext.isAnon) {
			Intent resultIntent = new Intent();
			setResult(4444, resultIntent); 
			finish();
		}
	}
}
