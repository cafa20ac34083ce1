/*
 * Provides the shared base activity for the app's screens: lifecycle bookkeeping, a forced-logout
 * path, background image loading, navigation for recommended items and, above all, the purchase
 * flow. A purchase starts in getProductPackage, which fills currentProcuts and opens a product
 * dialog. That dialog calls back into onDataUpload and onClick, which bind its views to fields
 * here, poll for a recent order every three seconds, and request Alipay or WeChat QR codes whose
 * replies arrive on mHandler under codes 9008 and 9009. Points, wallet, Ali TV SDK (reply code
 * 9010) and Coocaa payments are started from onClick and end in qrcPaySuccess or
 * onCoocaaOrderFinish. Each network call runs on a new thread and posts a Message, whose what is
 * the server return code, to a Handler made on the calling thread. Selection state such as
 * CommonUtility.selectedOrder, selectedPeriod and AppContext.clickable is static and shared across
 * screens.
 */
package com.selrito.androidtv.common;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.coocaa.ccapi.CcApi;
import com.de.aligame.api.AliTvSdk;
import com.de.aligame.core.api.Listeners;
import com.cynovia.alipay.AlipayUtility;
import com.cynovia.aliyunpay.AliYunUtility;
import com.cynovia.coocaa.CoocaaConfig;
import com.cynovia.wechatpay.WechatUtility;
import com.umeng.analytics.MobclickAgent;
import com.selrito.androidtv.AppContext;
import com.selrito.androidtv.activity.AccountInfoActivity;
import com.selrito.androidtv.activity.CommonWebviewActivity;
import com.selrito.androidtv.activity.FavoriteActivity;
import com.selrito.androidtv.activity.FullScreenVideoActivity;
import com.selrito.androidtv.activity.MainActivity;
import com.selrito.androidtv.activity.OrderActivity;
import com.selrito.androidtv.activity.OrderHistoryActivity;
import com.selrito.androidtv.activity.PersonInfoActivity;
import com.selrito.androidtv.activity.ProgramDetailActivity;
import com.selrito.androidtv.activity.ProgramListActivity;
import com.selrito.androidtv.activity.RecentHistoryActivity;
import com.selrito.androidtv.baidu.NearActivity;
import com.selrito.androidtv.entity.AccountData;
import com.selrito.androidtv.entity.AliOrderData;
import com.selrito.androidtv.entity.CommonEntity;
import com.selrito.androidtv.entity.CreateMultipleOrderInfo;
import com.selrito.androidtv.entity.FreshExpressData;
import com.selrito.androidtv.entity.FreshExpressItemData;
import com.selrito.androidtv.entity.MemberUserInfo;
import com.selrito.androidtv.entity.OrderItemData;
import com.selrito.androidtv.entity.OrderRecordData;
import com.selrito.androidtv.entity.ProductItemData;
import com.selrito.androidtv.entity.ProductListData;
import com.selrito.androidtv.entity.ProductPriceData;
import com.selrito.androidtv.entity.SignInfo;
import com.selrito.androidtv.entity.UserLoginResult;
import com.selrito.androidtv.util.CalculationUtility;
import com.selrito.androidtv.util.CommonUtility;
import com.selrito.androidtv.util.ConfigUtility;
import com.selrito.androidtv.util.ImageUtility;
import com.selrito.androidtv.widget.TabMenuView;
import com.syvivel.arts.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

/**
 * Base class for the app's screens; it implements CommonUtility.onDialogMenuAction, so dialogs
 * opened through CommonUtility with this activity as listener report button clicks to onClick and
 * dialog setup to onDataUpload. Subclasses adjust behaviour through the empty hooks pageRefresh,
 * cancelOperator and orderSuccess.
 */
@SuppressLint({ "HandlerLeak", "SimpleDateFormat" })
public class CommonActivity extends FragmentActivity implements CommonUtility.onDialogMenuAction {
	
    private final static String TAG = "CommonActivity";
	
    // Request code onRecItemClick uses when it opens OrderActivity for a result.
    public static final int TO_PLAZA_RESULT_CODE = 0x2712;
	// Result code getProductPackage sets before finishing an OrderActivity on a 41054 reply for
	// product ID 2.
	public static final int ORDER_LIST_RESULT_CODE = 0x2712;
	protected int recLen;
	// Static, so one progress dialog reference is shared by every CommonActivity instance:
	// showProgess on any screen does nothing while another screen's dialog is still showing, and
	// dismissProgess on any screen can close it.
	private static ProgressDialog mProgressDialog = null;
	// Set true in onResume and false in onPause; MessageReceiver acts on broadcasts only while
	// this is true.
	public boolean isForeground = false;
	public MessageReceiver mMessageReceiver;
	// Created in onCreate; it receives the QR code replies (what 9008 for Alipay, 9009 for WeChat)
	// and the Ali TV SDK result (9010), so no payment may be started before onCreate has run.
	public Handler mHandler;
	// Product packages from the last successful getProductPackage reply; cleared and refilled
	// there, and read everywhere else by CommonUtility.selectedOrder or alipayType together with
	// price list positions 0 and 1.
	public ArrayList<ProductItemData> currentProcuts = new ArrayList<ProductItemData>();
	// Server order ID from the last createOrder or createCooCaaOrder reply, sent back through
	// updateOrderStatus or updateCCOrderStatus once payment succeeds.
	public String currentAliOrderID = null;
	// firstPrice and secondPrice hold the new price of price entries 0 and 1 of the selected
	// product, set when the matching container is clicked.
	public double firstPrice;
	public double secondPrice;
	public RelativeLayout firstScoreTypeContainer;
	public RelativeLayout secondScoreTypeContainer;
	public LinearLayout alipayContainer;
	public RelativeLayout aliyunFullWalletMonth;
	public RelativeLayout aliyunFullWalletYear;
	// wechatGet and alipayGet become true on the first successful QR reply of each kind and are
	// reset by getProductPackage, so switching back to a tab that already has its codes does not
	// request them again.
	public boolean wechatGet = false;
	public boolean alipayGet = false;
	public RelativeLayout alipayFullWalletMonth;
	public RelativeLayout alipayFullWalletYear;
	public TabMenuView alipayTabMenu;
	public TabMenuView wechatTabMenu;
	public TabMenuView scoreTabMenu;
	public Dialog aliyunOrderDialog;
	public Dialog commonPayDialog;
	public LinearLayout wechatContainer;
	public RelativeLayout scorePayContainer;
	public RelativeLayout wechatFullWalletMonth;
	public RelativeLayout wechatFullWalletYear;
	public TextView payNoticeTips;
	// Counts QR replies since the last request batch was started, leaving out WeChat network
	// errors; the failure dialog is shown only when the failing reply is the second one counted.
	public int requestQrcNum = 0;
	// Start time in milliseconds of the current polling run, set in onDataUpload;
	// orderResultRunnable stops rescheduling five minutes after it.
	public long orderStart;
	// Prices converted to points at 100 per unit, e.g. a price of 12.5 gives 1250; compared with
	// userMemScore before a points payment.
	public int firstPriceScore;
	public int secondPriceScore;
	public int deviceID;
	// Member points from the product package reply; a points payment is refused with a dialog when
	// this is below the price in points.
	public int userMemScore;
	// Signed order entries from createMultipleOrderMethod; entry i is used to request QR code i,
	// and a WeChat network error retries with the same entry.
	private ArrayList<SignInfo> mSignList;
	public TextView scoreView;
	// Product ID of the package the pay dialog was opened for; findOrderList matches recent orders
	// against it and the OrderActivity success dialog receives it.
	public String currentOrderProductID = null;
	public ImageView firstAlipayImageView;
	public ImageView secondAlipayImageView;
	public ImageView firstWechatImageView;
	public ImageView secondWechatImageView;
	public ImageView aliQrcodeBg1;
	public ImageView aliQrcodeBg2;
	public ImageView wecharQrcodeBg1;
	public ImageView wecharQrcodeBg2;
	// 0 for Alipay and 1 for WeChat, passed to createMultipleOrderMethod.
	private int orderType;
	// itemId and itemTime hold the product and period of the last wallet payment; itemTime is
	// parsed from the price entry's period string with Integer.parseInt, which throws
	// NumberFormatException on a non-numeric period.
	public String itemId = null;
	public int itemTime = 0;
	public String loginPointMsg = null;
	// 1 when only the month wallet button shows, so only price entry 1 gets a QR code, drawn in
	// the second image; 2 when the month wallet button is hidden, so every price entry gets one;
	// left unchanged when both wallet buttons show.
	public int qrcCount = 0;
	public MemberUserInfo userInfo = null;
	// Set true when polling starts in onDataUpload and false when it times out or a points payment
	// takes over.
	public boolean inPolling = false;
	// Made at construction on the thread that builds the activity, so orderResultRunnable and its
	// findOrderList calls run on that thread's looper.
	public Handler orderHanlder = new Handler();
	// Polls for the order every three seconds. Each run checks quietly; once more than 300000 ms
	// have passed since orderStart it stops rescheduling and runs one last check that shows the
	// failure dialog if no matching order turns up. For example, a run at 299 s reposts itself,
	// and the run at about 302 s ends polling.
	public Runnable orderResultRunnable = new Runnable() {
		@Override
		public void run() {
			findOrderList(false);
			long current = new Date().getTime();
			if ((current - orderStart) <= 5 * 60 * 1000) {
				orderHanlder.postDelayed(this, 1000 * 3);
			} else {
				orderHanlder.removeCallbacks(orderResultRunnable);
				inPolling = false;
				findOrderList(true);
			}
		}
	};
	
	// Fetches recent orders on a worker thread and, back on the handler's thread, looks for one
	// whose item ID equals currentOrderProductID. A match ends the purchase through qrcPaySuccess;
	// with showDialog true a missing match or a nonzero return code shows the order failure
	// dialog, and with showDialog false those cases stay silent so polling can try again.
	protected void findOrderList(final boolean showDialog) {
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					OrderRecordData recentOrder = (OrderRecordData) msg.obj;
					boolean findRecord = false;
					// Stops at the first matching entry; the sales description toast appears only
					// for a non-anonymous user and only when CommonUtility.strNotNull accepts the
					// description.
					if (recentOrder.getOrderList().size() > 0) {
						OrderItemData recentItem;
						for (Iterator<OrderItemData> iterator = recentOrder.getOrderList().iterator(); iterator.hasNext();) {
							recentItem = iterator.next();
							if (recentItem.getItemID().equals(currentOrderProductID)) {
								if (CommonUtility.strNotNull(recentItem.getSalesDesc()) && !AppContext.isAnon) {
									Toast.makeText(getApplicationContext(), recentItem.getSalesDesc(), Toast.LENGTH_LONG).show();
								}
								qrcPaySuccess();
								findRecord = true;
								// After a match the recent-order record is cleared through
								// AppContext on a background thread.
								clearRecentOrder();
								break;
							}
						}
					}
					if (!findRecord && showDialog) {
						CommonUtility.showAnyKeyDismissFailedDialog(CommonActivity.this, getResources().getString(R.string.order_faild_tip));
					}
				} else {
					if (showDialog) {
						CommonUtility.showAnyKeyDismissFailedDialog(CommonActivity.this, getResources().getString(R.string.order_faild_tip));
					}
				}
			}
		};
		new Thread() {
			public void run() {
				Message msg = new Message();
				AppContext ac = AppContext.getInstance();
				OrderRecordData result = ac.getRecentOrders();
				// The server return code becomes msg.what, so the handler's 0 branch gets the
				// OrderRecordData and any other code gets only the return message.
				msg.what = result.getReturnCode();
				if (result.getReturnCode() == 0) {
					msg.obj = result;
				} else {
					msg.obj = result.getReturnMsg();
				}
				handler.sendMessage(msg);
			}
		}.start();
	}
	
	// Logs in on a worker thread; on success it stores city, token and user ID in AppContext, sets
	// the anonymous flag and calls pageRefresh, and on failure it clears the token and shows the
	// server message.
	public void autoLogin(final String userName, final String password) {
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					UserLoginResult loginResult = (UserLoginResult) msg.obj;
					AppContext.setCity(loginResult.getCity());
					AppContext.setsToken(loginResult.getToken());
					AppContext.setsUserID(loginResult.getUserID());
					// 用户名不是11位时视为匿名用户
					if (userName.length() != 11) {
						AppContext.setAnon(true);
					} else {
						AppContext.setAnon(false);
						// Sign-in reward toasts go only to non-anonymous users and only when
						// points were granted; a positive sign count picks the consecutive-days
						// wording, e.g. count 3 with 10 points mentions both numbers, otherwise
						// only the points are shown.
						if (loginResult.getSignPoint() > 0) {
							if (loginResult.getSignCount() > 0) {
								Toast.makeText(getApplicationContext(), "恭喜你，连续登录" + loginResult.getSignCount() + "天，获得" + loginResult.getSignPoint() + "积分", Toast.LENGTH_LONG).show();
							} else {
								Toast.makeText(getApplicationContext(), "恭喜你，今日签到获得" + loginResult.getSignPoint() + "积分", Toast.LENGTH_LONG).show();
							}
						}
					}
					// pageRefresh runs only after a successful login, once the new token and user
					// ID are in AppContext.
					pageRefresh();
				} else {
					AppContext.setsToken(null);
					CommonUtility.showAnyKeyDismissFailedDialog(CommonActivity.this, (String) msg.obj);
				}
			}
		};
		new Thread() {
			public void run() {
				Message msg = new Message();
				AppContext ac = AppContext.getInstance();
				UserLoginResult loginResult = ac.userLogin(userName, password);
				msg.what = loginResult.getReturnCode();
				if (loginResult.getReturnCode() == 0) {
					msg.obj = loginResult;
				} else {
					msg.obj = loginResult.getReturnMsg();
				}
				handler.sendMessage(msg);
			}
		}.start();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the soft keyboard hidden whenever this window gets focus.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
        // 设置该界面保持屏幕常亮,避免黑屏状态出现
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Registers MessageReceiver at system high priority for Constant.MESSAGE_RECEIVED_ACTION;
		// onDestroy unregisters it, so the two calls must stay paired.
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		filter.addAction(Constant.MESSAGE_RECEIVED_ACTION);
		registerReceiver(mMessageReceiver, filter);
		// Receives the QR code replies and the Ali TV SDK result for every payment path started
		// from this activity; each case reads its data from the Message Bundle.
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
					// Alipay reply: is_success equal to T counts as success. The Bundle's idx is
					// the price entry position; even goes to the first image and odd to the
					// second, while with qrcCount 1 the single code always goes to the second
					// image.
					case 9008: {
						requestQrcNum++;
						String response = msg.getData().getString("RESPONSE");
						if (CommonUtility.getAliData(response, "is_success").equals("T")) {
							alipayGet = true;
							int index = msg.getData().getInt("idx");
							if (qrcCount == 1) {
								try {
									// Image loading is asynchronous; the bitmap is set only if one
									// arrives, and a malformed URL is only logged.
									ImageUtility.onLoadImage(new URL(CommonUtility.getAliData(response, "qrcode_img_url")),
											new ImageUtility.OnLoadImageListener() {
												@Override
												public void OnLoadImage(Bitmap bitmap, String bitmapPath) {
													if (null != bitmap) {
														secondAlipayImageView.setImageBitmap(bitmap);
													}
												}
											});
								} catch (MalformedURLException e1) {
									e1.printStackTrace();
								}
							} else {
								switch (index % 2) {
									case 0: {
										try {
											ImageUtility.onLoadImage(new URL(CommonUtility.getAliData(response, "qrcode_img_url")),
													new ImageUtility.OnLoadImageListener() {
														@Override
														public void OnLoadImage(Bitmap bitmap, String bitmapPath) {
															if (null != bitmap) {
																firstAlipayImageView.setImageBitmap(bitmap);
															}
														}
													});
										} catch (MalformedURLException e1) {
											e1.printStackTrace();
										}
										break;
									}
									case 1: {
										try {
											ImageUtility.onLoadImage(new URL(CommonUtility.getAliData(response, "qrcode_img_url")),
													new ImageUtility.OnLoadImageListener() {
														@Override
														public void OnLoadImage(Bitmap bitmap, String bitmapPath) {
															if (null != bitmap) {
																secondAlipayImageView.setImageBitmap(bitmap);
															}
														}
													});
										} catch (MalformedURLException e1) {
											e1.printStackTrace();
										}
										break;
									}
								}
							}
						} else {
							// Shown only when this failing reply is the second counted, e.g. a
							// good first reply and a failing second, or two failures, show it
							// once.
							if (requestQrcNum == 2) {
								CommonUtility.showAnyKeyDismissFailedDialog(CommonActivity.this, "二维码加载失败，请稍后再试！");
							}
						}
						break;
					}
					// Result of the Ali TV SDK payment started in createOrder, which registered
					// mHandler under 9010.
					case 9010: {
						onAliOrderFinish(msg.getData());
						break;
					}
					// WeChat reply: a network error retries the same sign entry while
					// ImageUtility.inPayDialog is true and is not counted in requestQrcNum;
					// dialog_back_btn clears that flag, which ends the retries. Other replies are
					// counted, and return_code SUCCESS loads code_url through ImageUtility at 160
					// by 160.
					case 9009: {
						String responseWechat = msg.getData().getString("RESPONSE");
						int errorCodeWechat = msg.getData().getInt("error_code");
						int index = msg.getData().getInt("idx");
						if (errorCodeWechat == WechatUtility.ERROR_NETWORK) {
							if (ImageUtility.inPayDialog) {
								WechatUtility wac = new WechatUtility();
								wac.getWeChatQrc(mHandler, 9009, mSignList.get(index).getContent(), index);
							}
						} else {
							requestQrcNum++;
							if (CommonUtility.getWechatData(responseWechat, "return_code").equals("SUCCESS")) {
								wechatGet = true;
								if (qrcCount == 1) {
									// With qrcCount 1 only entry 1 was requested, so its code is
									// drawn in the second image.
									String path1 = CommonUtility.getWechatData(responseWechat, "code_url");
									try {
										ImageUtility.onLoadImage(path1, 1, 160, 160, new ImageUtility.OnLoadImageListener() {
											@Override
											public void OnLoadImage(Bitmap bitmap, String bitmapPath) {
												if (null != bitmap) {
													secondWechatImageView.setImageBitmap(bitmap);
												}
											}
										});
									} catch (MalformedURLException e) {
										e.printStackTrace();
									}
								} else {
									switch (index % 2) {
										case 0: {
											String path = CommonUtility.getWechatData(responseWechat, "code_url");
											try {
												ImageUtility.onLoadImage(path, 1, 160, 160, new ImageUtility.OnLoadImageListener() {
													@Override
													public void OnLoadImage(Bitmap bitmap, String bitmapPath) {
														if (null != bitmap) {
															firstWechatImageView.setImageBitmap(bitmap);
														}
													}
												});
											} catch (MalformedURLException e) {
												e.printStackTrace();
											}
											break;
										}
										case 1: {
											String path1 = CommonUtility.getWechatData(responseWechat, "code_url");
											try {
												ImageUtility.onLoadImage(path1, 1, 160, 160, new ImageUtility.OnLoadImageListener() {
													@Override
													public void OnLoadImage(Bitmap bitmap, String bitmapPath) {
														if (null != bitmap) {
															secondWechatImageView.setImageBitmap(bitmap);
														}
													}
												});
											} catch (MalformedURLException e) {
												e.printStackTrace();
											}
											break;
										}
									}
								}
							} else {
								if (requestQrcNum == 2) {
									CommonUtility.showAnyKeyDismissFailedDialog(CommonActivity.this, "二维码加载失败，请稍后再试！");
								}
							}
						}
						break;
					}
				}
			}
		};
	}
	
	// Hook for subclasses to reload their content; called after a successful autoLogin, after
	// login or registration, and from coded dialog buttons tagged 901.
	protected void pageRefresh() {
		//处理页面重新刷新逻辑
	}
	
	// Hook for subclasses, called from dialog buttons 801, 802, 803 and 805 when the tag is not
	// 901.
	protected void cancelOperator() {
		// 处理cancel回调逻辑
	}
	
	// Clears the recent-order record through AppContext on a new thread, keeping the call off the
	// UI thread.
	protected void clearRecentOrder() {
		Thread clearThread = new Thread() {
			public void run() {
				AppContext ac = AppContext.getInstance();
				ac.clearRecentOrders();
			}
		};
		clearThread.start();
	}
	
	// Hook run by qrcPaySuccess and onAliOrderFinish before any success dialog, so subclasses can
	// update their order state first.
	protected void orderSuccess() {
		//更新订单信息
	}
	
	// Common end of a successful purchase: polling stops first so no later poll reports again,
	// both pay dialogs close if showing, orderSuccess runs, then anonymous users get the
	// login/register prompt, OrderActivity gets the order success dialog, and other screens a
	// generic success dialog.
	protected void qrcPaySuccess() {
		orderHanlder.removeCallbacks(orderResultRunnable);
		if (commonPayDialog != null && commonPayDialog.isShowing()) {
			commonPayDialog.dismiss();
		}
		if (aliyunOrderDialog != null && aliyunOrderDialog.isShowing()) {
			aliyunOrderDialog.dismiss();
		}
		orderSuccess();
		if (AppContext.isAnon()) {
			CommonUtility.showLoginRegisterDialog(CommonActivity.this, CommonActivity.this);
		} else {
			if (CommonActivity.this instanceof OrderActivity) {
				CommonUtility.showOrderSuccessDialog(CommonActivity.this, currentOrderProductID);
			} else {
				CommonUtility.showAnyKeyDismissSuccessDialog(CommonActivity.this, getResources().getString(R.string.dialog_order_success));
			}
		}
	}
	
	// Handles the Ali TV SDK result; only a response containing success is acted on, and a null
	// Bundle or a missing response, read as empty, is ignored. The sale description shown comes
	// from CommonUtility.selectedOrder and selectedPeriod, so both must still point at the paid
	// entry; then the order ID is reported to the server and the Ali TV user ID recorded.
	protected void onAliOrderFinish(Bundle result) {
		if (result != null) {
			String aliResult = result.getString("response", "");
			if (aliResult.contains("success")) {
				if (aliyunOrderDialog != null && aliyunOrderDialog.isShowing()) {
					aliyunOrderDialog.dismiss();
				}
				orderSuccess();
				if (AppContext.isAnon()) {
					CommonUtility.showLoginRegisterDialog(CommonActivity.this, this);
				} else {
					Toast.makeText(getApplicationContext(), (currentProcuts.get(CommonUtility.selectedOrder).getPriceList()).get(CommonUtility.selectedPeriod).getSaleDesc(), Toast.LENGTH_LONG).show();
					if (CommonActivity.this instanceof OrderActivity) {
						CommonUtility.showOrderSuccessDialog(CommonActivity.this, currentOrderProductID);
					} else {
						CommonUtility.showAnyKeyDismissSuccessDialog(CommonActivity.this, this.getResources().getString(R.string.dialog_order_success));
					}
				}
				updateOrderStatus(currentAliOrderID);
				// The Ali TV user ID is fetched asynchronously and sent to the server on another
				// thread; an error from the SDK is ignored.
				AliTvSdk.Account.getUserInfo(new Listeners.IGetUserinfoListener() {
					
					@Override
					public void onSuccess(Listeners.UserInfo aliUserInfo) {
						recordAliUserAccout(aliUserInfo.getUserId());
					}
					
					@Override
					public void onError(int errorCode) {
					}
					
				});
			}
		}
	}
	
	// Sends the Ali TV user ID to the server on a new thread; no result is reported back.
	protected void recordAliUserAccout(final String userId) {
		Thread recordThread = new Thread() {
			public void run() {
				AppContext ac = AppContext.getInstance();
				ac.recordAliUserAccout(userId);
			}
		};
		recordThread.start();
	}
	
	// Creates a server order for the Ali TV SDK path. The progress dialog stays up until the
	// reply, and AppContext.clickable is reset there whatever the outcome. On success the order ID
	// is stored and AliYunUtility starts the payment with the product name followed by the period
	// in parentheses and the price string onClick computed.
	public void createOrder(final String productID, final String itemPeriod, final String productName, final String price, final double balance) {
		showProgess();
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				dismissProgess();
				AppContext.clickable = true;
				if (msg.what == 0) {
					currentAliOrderID = ((AliOrderData) msg.obj).getOrderID();
					AliYunUtility mAliyunUtility = new AliYunUtility(CommonActivity.this, 9010, mHandler);
					mAliyunUtility.doAliyunSinglePay(productName + "(" + itemPeriod + "天)", price, currentAliOrderID);
				} else {
					CommonUtility.showAnyKeyDismissFailedDialog(CommonActivity.this, (String) msg.obj);
				}
			}
		};
		new Thread() {
			public void run() {
				Message msg = new Message();
				AppContext ac = AppContext.getInstance();
				AliOrderData result = ac.createOrder(productID, itemPeriod, balance);
				msg.what = result.getReturnCode();
				if (result.getReturnCode() == 0) {
					msg.obj = result;
				} else {
					msg.obj = result.getReturnMsg();
				}
				handler.sendMessage(msg);
			}
		}.start();
	}
	
	// Reports a paid Ali TV order to the server on a new thread without waiting for the result.
	public void updateOrderStatus(String orderID) {
		final String id = orderID;
		Thread orderUpdate = new Thread() {
			public void run() {
				AppContext ac = AppContext.getInstance();
				ac.updateOrder(id);
			}
		};
		orderUpdate.start();
	}
	
	// Reports a paid Coocaa order to the server on a new thread without waiting for the result.
	public void updateCCOrderStatus(String orderID) {
		final String id = orderID;
		Thread orderUpdate = new Thread() {
			public void run() {
				AppContext ac = AppContext.getInstance();
				ac.updateCooCaaOrder(id);
			}
		};
		orderUpdate.start();
	}
	
	@Override
	protected void onDestroy() {
		// Removing the polling callback first stops orderResultRunnable from reaching this
		// activity's dialogs after it is destroyed.
		orderHanlder.removeCallbacks(orderResultRunnable);
		unregisterReceiver(mMessageReceiver);
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		// Cleared before super.onPause so MessageReceiver ignores broadcasts from this point on.
		isForeground = false;
		super.onPause();
		Log.d(TAG, "onPause " + getClass().getName());
		// Umeng page timing ends under the concrete class name, matching the onPageStart call in
		// onResume.
		MobclickAgent.onPageEnd(getClass().getName());
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	
	@Override
	protected void onResume() {
		// When AppContext.hasNotifyToShow is set, the same logout and dialog as in MessageReceiver
		// run here, and clearing the flag keeps later resumes from repeating them.
		if (AppContext.hasNotifyToShow) {
			accountLogout();
			showForceLogoutDialog();
			AppContext.hasNotifyToShow = false;
		}
		isForeground = true;
		Log.d(TAG, "onResume " + getClass().getName());
		MobclickAgent.onPageStart(getClass().getName());
		MobclickAgent.onResume(this);
		super.onResume();
	}
	
	// Shows a cancelable progress dialog with the loading layout; it returns early if one is
	// already showing, so nested calls do not stack dialogs. Each call should be paired with
	// dismissProgess in the reply handler.
	public void showProgess() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			return;
		}
		mProgressDialog = ProgressDialog.show(CommonActivity.this, null, null);
		mProgressDialog.setCancelable(true);
		mProgressDialog.setContentView(R.layout.loading);
	}
	
	// Dismisses and forgets the shared dialog; an exception from dismiss is swallowed, leaving the
	// reference set.
	public void dismissProgess() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			try {
				mProgressDialog.dismiss();
				mProgressDialog = null;
			} catch (Exception e) {
			}
		}
	}
	
	public boolean isProgessShow() {
		return mProgressDialog != null && mProgressDialog.isShowing();
	}
	
	// Listens for Constant.MESSAGE_RECEIVED_ACTION and, only while this screen is in front, logs
	// the account out and shows the forced logout dialog.
	public class MessageReceiver extends BroadcastReceiver {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if (Constant.MESSAGE_RECEIVED_ACTION.equals(intent.getAction()) && isForeground) {
				String messge = intent.getStringExtra("message");
				String extras = intent.getStringExtra("extras");
				StringBuilder showMsg = new StringBuilder();
				showMsg.append("message : " + messge + "\n");
				if (CommonUtility.strNotNull(extras)) {
					showMsg.append("extras : " + extras + "\n");
				}
				accountLogout();
				showForceLogoutDialog();
			}
		}
	}
	
	// Receives clicks from dialogs opened through CommonUtility; whichButton is either a view ID
	// from the pay dialog or a code from 801 to 805, and btntag tells the buttons of the coded
	// dialogs apart.
	@Override
	public void onClick(int whichButton, Dialog dialog, String btntag) {
		Log.d(TAG, "onClick " + whichButton);
		switch (whichButton) {
			// For codes 801, 802, 803 and 805 a tag of 901 refreshes the page and any other tag
			// calls cancelOperator.
			case 801: {
				if ("901".equals(btntag)) {
					pageRefresh();
				} else {
					cancelOperator();
				}
				break;
			}
			case 802: {
				if ("901".equals(btntag)) {
					pageRefresh();
				} else {
					cancelOperator();
				}
				break;
			}
			case 803: {
				if ("901".equals(btntag)) {
					pageRefresh();
				} else {
					cancelOperator();
				}
				break;
			}
			case 805: {
				if ("901".equals(btntag)) {
					pageRefresh();
				} else {
					cancelOperator();
				}
				break;
			}
			// Wallet payment of price entry 0 from the Ali TV dialog; the product comes from index
			// CommonUtility.alipayType, and selectedPeriod is set first because orderPayByWallet's
			// success toast reads it.
			case R.id.aliyun_full_wallet_month: {
				aliyunOrderDialog = dialog;
				itemId = (currentProcuts.get(CommonUtility.alipayType)).getProductID();
				itemTime = Integer.parseInt(currentProcuts.get(CommonUtility.alipayType).getPriceList().get(0).getItemPeriod());
				CommonUtility.selectedPeriod = 0;
				orderPayByWallet(this, itemId, itemTime);
				break;
			}
			// With alipayType 1 this pays entry 0 in points after the userMemScore check.
			// Otherwise, on YunOS TV it creates an order priced in hundredths minus the balance in
			// hundredths (12.5 with balance 2 gives 1250 minus 200), or on channel 1007 a Coocaa
			// order priced as price minus balance (10.5). AppContext.clickable blocks repeat
			// presses until the reply handler resets it.
			case R.id.first_type_container: {
				firstPrice = currentProcuts.get(CommonUtility.selectedOrder).getPriceList().get(0).getNewPrice();
				// The cast truncates, so the price in points is the integer part of price times
				// 100.
				firstPriceScore = (int) (firstPrice * 100);
				if (CommonUtility.alipayType == 1) {
					if (userMemScore < firstPriceScore) {
						CommonUtility.showAnyKeyDismissFailedDialog(CommonActivity.this, getResources().getString(R.string.dialog_low_mem_score));
					} else {
						if (AppContext.clickable) {
							AppContext.clickable = false;
							dialog.dismiss();
							orderPayByScore(currentProcuts.get(CommonUtility.selectedOrder).getProductID(), Integer.parseInt(currentProcuts.get(CommonUtility.selectedOrder).getPriceList().get(0).getItemPeriod()));
						}
					}
				} else {
					// Stored so the success paths can close this dialog once payment completes.
					aliyunOrderDialog = dialog;
					if (AppContext.clickable) {
						AppContext.clickable = false;
						CommonUtility.selectedPeriod = 0;
						if (AppContext.isYunOSTV()) {
							createOrder(currentProcuts.get(CommonUtility.selectedOrder).getProductID(), currentProcuts.get(CommonUtility.selectedOrder).getPriceList().get(0).getItemPeriod(),
									currentProcuts.get(CommonUtility.selectedOrder).getProductName(),
									String.valueOf(firstPriceScore - AppContext.orderBalance * 100), AppContext.orderBalance);
						} else {
							//另外添加CoocaaTV 订单
							if ("1007".equals(AppContext.getChannelID())) {
								createCooCaaOrder(currentProcuts.get(CommonUtility.selectedOrder).getProductID(), currentProcuts.get(CommonUtility.selectedOrder).getPriceList().get(0).getItemPeriod(),
										currentProcuts.get(CommonUtility.selectedOrder).getProductName(), currentProcuts.get(CommonUtility.selectedOrder).getDescription(), firstPrice - AppContext.orderBalance, AppContext.orderBalance);
							}
						}
					}
				}
				break;
			}
			// Same as the month case but for price entry 1, with selectedPeriod 1.
			case R.id.aliyun_full_wallet_year: {
				aliyunOrderDialog = dialog;
				itemId = (currentProcuts.get(CommonUtility.alipayType)).getProductID();
				itemTime = Integer.parseInt(currentProcuts.get(CommonUtility.alipayType).getPriceList().get(1).getItemPeriod());
				CommonUtility.selectedPeriod = 1;
				orderPayByWallet(this, itemId, itemTime);
				break;
			}
			// Same as first_type_container but for price entry 1, with selectedPeriod 1.
			case R.id.second_type_container: {
				secondPrice = currentProcuts.get(CommonUtility.selectedOrder).getPriceList().get(1).getNewPrice();
				secondPriceScore = (int) (secondPrice * 100);
				if (CommonUtility.alipayType == 1) {
					if (userMemScore < secondPriceScore) {
						CommonUtility.showAnyKeyDismissFailedDialog(CommonActivity.this, getResources().getString(R.string.dialog_low_mem_score));
					} else {
						if (AppContext.clickable) {
							AppContext.clickable = false;
							dialog.dismiss();
							orderPayByScore(currentProcuts.get(CommonUtility.selectedOrder).getProductID(), Integer.parseInt(currentProcuts.get(CommonUtility.selectedOrder).getPriceList().get(1).getItemPeriod()));
						}
					}
				} else {
					aliyunOrderDialog = dialog;
					if (AppContext.clickable) {
						AppContext.clickable = false;
						CommonUtility.selectedPeriod = 1;
						if (AppContext.isYunOSTV()) {
							createOrder(currentProcuts.get(CommonUtility.selectedOrder).getProductID(), currentProcuts.get(CommonUtility.selectedOrder).getPriceList().get(1).getItemPeriod(),
									currentProcuts.get(CommonUtility.selectedOrder).getProductName(),
									String.valueOf(secondPriceScore - AppContext.orderBalance * 100), AppContext.orderBalance);
						} else {
							//另外添加CoocaaTV 订单
							if ("1007".equals(AppContext.getChannelID())) {
								createCooCaaOrder(currentProcuts.get(CommonUtility.selectedOrder).getProductID(), currentProcuts.get(CommonUtility.selectedOrder).getPriceList().get(1).getItemPeriod(),
										currentProcuts.get(CommonUtility.selectedOrder).getProductName(), currentProcuts.get(CommonUtility.selectedOrder).getDescription(), secondPrice - AppContext.orderBalance, AppContext.orderBalance);
							}
							
						}
					}
				}
				break;
			}
			// Switches the pay dialog to the Alipay tab. For the selected product, each of price
			// entries 0 and 1 shows a wallet button instead of its QR code when its option flag is
			// set (the theme flag for product 0, the family flag otherwise) and
			// CalculationUtility.sub of balance minus price is not negative.
			case R.id.menu_alipay_tab_view: {
				if (CommonUtility.selectedOrder == 0) {
					if (AppContext.isOrderThemeChecked && CalculationUtility.sub(AppContext.orderBalance, currentProcuts.get(CommonUtility.selectedOrder).getPriceList().get(0).getNewPrice()) >= 0) {
						firstAlipayImageView.setVisibility(View.GONE);
						aliQrcodeBg1.setVisibility(View.GONE);
						alipayFullWalletMonth.setVisibility(View.VISIBLE);
					} else {
						firstAlipayImageView.setVisibility(View.VISIBLE);
						aliQrcodeBg1.setVisibility(View.VISIBLE);
						alipayFullWalletMonth.setVisibility(View.GONE);
					}
					if (AppContext.isOrderThemeChecked && CalculationUtility.sub(AppContext.orderBalance, currentProcuts.get(CommonUtility.selectedOrder).getPriceList().get(1).getNewPrice()) >= 0) {
						secondAlipayImageView.setVisibility(View.GONE);
						aliQrcodeBg2.setVisibility(View.GONE);
						alipayFullWalletYear.setVisibility(View.VISIBLE);
					} else {
						secondAlipayImageView.setVisibility(View.VISIBLE);
						aliQrcodeBg2.setVisibility(View.VISIBLE);
						alipayFullWalletYear.setVisibility(View.GONE);
					}
				} else {
					if (AppContext.isOrderFamilyChecked && CalculationUtility.sub(AppContext.orderBalance, currentProcuts.get(CommonUtility.selectedOrder).getPriceList().get(0).getNewPrice()) >= 0) {
						firstAlipayImageView.setVisibility(View.GONE);
						aliQrcodeBg1.setVisibility(View.GONE);
						alipayFullWalletMonth.setVisibility(View.VISIBLE);
					} else {
						firstAlipayImageView.setVisibility(View.VISIBLE);
						aliQrcodeBg1.setVisibility(View.VISIBLE);
						alipayFullWalletMonth.setVisibility(View.GONE);
					}
					if (AppContext.isOrderFamilyChecked && CalculationUtility.sub(AppContext.orderBalance, currentProcuts.get(CommonUtility.selectedOrder).getPriceList().get(1).getNewPrice()) >= 0) {
						secondAlipayImageView.setVisibility(View.GONE);
						aliQrcodeBg2.setVisibility(View.GONE);
						alipayFullWalletYear.setVisibility(View.VISIBLE);
					} else {
						secondAlipayImageView.setVisibility(View.VISIBLE);
						aliQrcodeBg2.setVisibility(View.VISIBLE);
						alipayFullWalletYear.setVisibility(View.GONE);
					}
				}
				// D-pad focus is rewired to the visible buttons and qrcCount set for the QR
				// request: both wallet buttons keep focus between them, month only means a single
				// QR code for entry 1, and no month button means QR codes for every entry.
				if ((alipayFullWalletMonth.getVisibility() == View.VISIBLE && alipayFullWalletYear.getVisibility() == View.VISIBLE)) {
					alipayFullWalletMonth.setNextFocusUpId(R.id.menu_alipay_tab_view);
					alipayFullWalletMonth.setNextFocusDownId(R.id.alipay_full_wallet_month);
					alipayFullWalletMonth.setNextFocusLeftId(R.id.alipay_full_wallet_month);
					alipayFullWalletMonth.setNextFocusRightId(R.id.alipay_full_wallet_year);
					alipayFullWalletYear.setNextFocusUpId(R.id.menu_alipay_tab_view);
					alipayFullWalletYear.setNextFocusDownId(R.id.alipay_full_wallet_year);
					alipayFullWalletYear.setNextFocusLeftId(R.id.alipay_full_wallet_month);
					alipayFullWalletYear.setNextFocusRightId(R.id.alipay_full_wallet_year);
					alipayTabMenu.setNextFocusDownId(R.id.alipay_full_wallet_month);
					wechatTabMenu.setNextFocusDownId(R.id.alipay_full_wallet_month);
					scoreTabMenu.setNextFocusDownId(R.id.alipay_full_wallet_month);
				} else if ((alipayFullWalletMonth.getVisibility() == View.VISIBLE && alipayFullWalletYear.getVisibility() == View.GONE)) {
					alipayFullWalletMonth.setNextFocusUpId(R.id.menu_alipay_tab_view);
					alipayFullWalletMonth.setNextFocusDownId(R.id.alipay_full_wallet_month);
					alipayFullWalletMonth.setNextFocusLeftId(R.id.alipay_full_wallet_month);
					alipayFullWalletMonth.setNextFocusRightId(R.id.alipay_full_wallet_month);
					alipayTabMenu.setNextFocusDownId(R.id.alipay_full_wallet_month);
					wechatTabMenu.setNextFocusDownId(R.id.alipay_full_wallet_month);
					scoreTabMenu.setNextFocusDownId(R.id.alipay_full_wallet_month);
					qrcCount = 1;
				} else if (alipayFullWalletMonth.getVisibility() == View.GONE) {
					alipayTabMenu.setNextFocusDownId(R.id.menu_alipay_tab_view);
					wechatTabMenu.setNextFocusDownId(R.id.menu_wechat_pay_tab_view);
					scoreTabMenu.setNextFocusDownId(R.id.menu_score_pay_tab_view);
					qrcCount = 2;
				}
				// QR codes are requested only when CommonUtility reports a month or year request
				// and no Alipay code has loaded yet; requestQrcNum is reset so the failure check
				// counts this batch from zero.
				if (CommonUtility.isRequestYear || CommonUtility.isRequestMonth) {
					if (currentProcuts != null && !alipayGet) {
						requestQrcNum = 0;
						this.orderType = 0;
						this.createMultipleOrderMethod(this.currentOrderProductID, this.orderType, AppContext.orderBalance);
					}
				}
				// Selected state, notice text and container visibility leave the Alipay pane as
				// the only one shown.
				alipayTabMenu.setSelected(true);
				wechatTabMenu.setSelected(false);
				scoreTabMenu.setSelected(false);
				payNoticeTips.setVisibility(View.VISIBLE);
				scoreView.setVisibility(View.GONE);
				payNoticeTips.setText(this.getResources().getString(R.string.order_notice_alipay));
				alipayContainer.setVisibility(View.VISIBLE);
				wechatContainer.setVisibility(View.INVISIBLE);
				scorePayContainer.setVisibility(View.INVISIBLE);
				break;
			}
			// Shows the points pane and sends focus from every tab down to the second points
			// option.
			case R.id.menu_score_pay_tab_view: {
				alipayTabMenu.setSelected(false);
				wechatTabMenu.setSelected(false);
				scoreTabMenu.setSelected(true);
				payNoticeTips.setVisibility(View.GONE);
				scoreView.setVisibility(View.VISIBLE);
				alipayTabMenu.setNextFocusDownId(R.id.second_score_type_container);
				wechatTabMenu.setNextFocusDownId(R.id.second_score_type_container);
				scoreTabMenu.setNextFocusDownId(R.id.second_score_type_container);
				firstScoreTypeContainer.setNextFocusUpId(R.id.menu_score_pay_tab_view);
				secondScoreTypeContainer.setNextFocusUpId(R.id.menu_score_pay_tab_view);
				alipayContainer.setVisibility(View.INVISIBLE);
				wechatContainer.setVisibility(View.INVISIBLE);
				scorePayContainer.setVisibility(View.VISIBLE);
				break;
			}
			// Closes the appeal dialog and opens the password reset dialog with this activity as
			// listener.
			case R.id.dialog_appeal_confirm_btn: {
				dialog.dismiss();
				CommonUtility.showPswForgetDialog(CommonActivity.this, this);
				break;
			}
			case R.id.dialog_appeal_cancel_btn: {
				dialog.dismiss();
				break;
			}
			// Wallet payments from the Alipay and WeChat panes use the selected product; entry 0
			// pairs with the month button and entry 1 with the year button, and selectedPeriod is
			// set before the call.
			case R.id.alipay_full_wallet_month: {
				itemId = (currentProcuts.get(CommonUtility.selectedOrder)).getProductID();
				itemTime = Integer.parseInt(currentProcuts.get(CommonUtility.selectedOrder).getPriceList().get(0).getItemPeriod());
				CommonUtility.selectedPeriod = 0;
				orderPayByWallet(this, itemId, itemTime);
				break;
			}
			case R.id.alipay_full_wallet_year: {
				itemId = (currentProcuts.get(CommonUtility.selectedOrder)).getProductID();
				itemTime = Integer.parseInt(currentProcuts.get(CommonUtility.selectedOrder).getPriceList().get(1).getItemPeriod());
				CommonUtility.selectedPeriod = 1;
				orderPayByWallet(this, itemId, itemTime);
				break;
			}
			case R.id.wechat_full_wallet_month: {
				itemId = (currentProcuts.get(CommonUtility.selectedOrder)).getProductID();
				itemTime = Integer.parseInt(currentProcuts.get(CommonUtility.selectedOrder).getPriceList().get(0).getItemPeriod());
				CommonUtility.selectedPeriod = 0;
				orderPayByWallet(this, itemId, itemTime);
				break;
			}
			case R.id.wechat_full_wallet_year: {
				itemId = (currentProcuts.get(CommonUtility.selectedOrder)).getProductID();
				itemTime = Integer.parseInt(currentProcuts.get(CommonUtility.selectedOrder).getPriceList().get(1).getItemPeriod());
				CommonUtility.selectedPeriod = 1;
				orderPayByWallet(this, itemId, itemTime);
				break;
			}
			// Points payment for entry 0: refused with a dialog when userMemScore is below the
			// price in points, e.g. 1200 points against a 12.5 price needing 1250. Otherwise QR
			// polling stops, since the result now comes through orderPayByScore, and the pay
			// dialog closes.
			case R.id.first_score_type_container: {
				firstPrice = currentProcuts.get(CommonUtility.selectedOrder).getPriceList().get(0).getNewPrice();
				firstPriceScore = (int) (firstPrice * 100);
				if (userMemScore < firstPriceScore) {
					CommonUtility.showAnyKeyDismissFailedDialog(CommonActivity.this, getResources().getString(R.string.dialog_low_mem_score));
				} else {
					if (AppContext.clickable) {
						AppContext.clickable = false;
						orderHanlder.removeCallbacks(orderResultRunnable);
						inPolling = false;
						dialog.dismiss();
						orderPayByScore(currentProcuts.get(CommonUtility.selectedOrder).getProductID(), Integer.parseInt(currentProcuts.get(CommonUtility.selectedOrder).getPriceList().get(0).getItemPeriod()));
					}
				}
				break;
			}
			// Same as first_score_type_container for price entry 1.
			case R.id.second_score_type_container: {
				secondPrice = currentProcuts.get(CommonUtility.selectedOrder).getPriceList().get(1).getNewPrice();
				secondPriceScore = (int) (secondPrice * 100);
				if (userMemScore < secondPriceScore) {
					CommonUtility.showAnyKeyDismissFailedDialog(CommonActivity.this, getResources().getString(R.string.dialog_low_mem_score));
				} else {
					if (AppContext.clickable) {
						AppContext.clickable = false;
						orderHanlder.removeCallbacks(orderResultRunnable);
						inPolling = false;
						dialog.dismiss();
						orderPayByScore(currentProcuts.get(CommonUtility.selectedOrder).getProductID(), Integer.parseInt(currentProcuts.get(CommonUtility.selectedOrder).getPriceList().get(1).getItemPeriod()));
					}
				}
				break;
			}
			// WeChat counterpart of the Alipay tab case, with the same wallet rule, focus wiring,
			// qrcCount values and a QR request guarded by wechatGet.
			case R.id.menu_wechat_pay_tab_view: {
				if (CommonUtility.selectedOrder == 0) {
					if (AppContext.isOrderThemeChecked && CalculationUtility.sub(AppContext.orderBalance, currentProcuts.get(CommonUtility.selectedOrder).getPriceList().get(0).getNewPrice()) >= 0) {
						firstWechatImageView.setVisibility(View.GONE);
						wecharQrcodeBg1.setVisibility(View.GONE);
						wechatFullWalletMonth.setVisibility(View.VISIBLE);
					} else {
						firstWechatImageView.setVisibility(View.VISIBLE);
						wecharQrcodeBg1.setVisibility(View.VISIBLE);
						wechatFullWalletMonth.setVisibility(View.GONE);
					}
					if (AppContext.isOrderThemeChecked && CalculationUtility.sub(AppContext.orderBalance, currentProcuts.get(CommonUtility.selectedOrder).getPriceList().get(1).getNewPrice()) >= 0) {
						secondWechatImageView.setVisibility(View.GONE);
						wecharQrcodeBg2.setVisibility(View.GONE);
						wechatFullWalletYear.setVisibility(View.VISIBLE);
					} else {
						secondWechatImageView.setVisibility(View.VISIBLE);
						wecharQrcodeBg2.setVisibility(View.VISIBLE);
						wechatFullWalletYear.setVisibility(View.GONE);
					}
				} else {
					if (AppContext.isOrderFamilyChecked && CalculationUtility.sub(AppContext.orderBalance, currentProcuts.get(CommonUtility.selectedOrder).getPriceList().get(0).getNewPrice()) >= 0) {
						firstWechatImageView.setVisibility(View.GONE);
						wecharQrcodeBg1.setVisibility(View.GONE);
						wechatFullWalletMonth.setVisibility(View.VISIBLE);
					} else {
						firstWechatImageView.setVisibility(View.VISIBLE);
						wecharQrcodeBg1.setVisibility(View.VISIBLE);
						wechatFullWalletMonth.setVisibility(View.GONE);
					}
					if (AppContext.isOrderFamilyChecked && CalculationUtility.sub(AppContext.orderBalance, currentProcuts.get(CommonUtility.selectedOrder).getPriceList().get(1).getNewPrice()) >= 0) {
						secondWechatImageView.setVisibility(View.GONE);
						wecharQrcodeBg2.setVisibility(View.GONE);
						wechatFullWalletYear.setVisibility(View.VISIBLE);
					} else {
						secondWechatImageView.setVisibility(View.VISIBLE);
						wecharQrcodeBg2.setVisibility(View.VISIBLE);
						wechatFullWalletYear.setVisibility(View.GONE);
					}
				}
				if ((wechatFullWalletMonth.getVisibility() == View.VISIBLE && wechatFullWalletYear.getVisibility() == View.VISIBLE)) {
					wechatFullWalletMonth.setNextFocusUpId(R.id.menu_wechat_pay_tab_view);
					wechatFullWalletMonth.setNextFocusDownId(R.id.wechat_full_wallet_month);
					wechatFullWalletMonth.setNextFocusLeftId(R.id.wechat_full_wallet_month);
					wechatFullWalletMonth.setNextFocusRightId(R.id.wechat_full_wallet_year);
					wechatFullWalletYear.setNextFocusUpId(R.id.menu_wechat_pay_tab_view);
					wechatFullWalletYear.setNextFocusDownId(R.id.wechat_full_wallet_year);
					wechatFullWalletYear.setNextFocusLeftId(R.id.wechat_full_wallet_month);
					wechatFullWalletYear.setNextFocusRightId(R.id.wechat_full_wallet_year);
					alipayTabMenu.setNextFocusDownId(R.id.wechat_full_wallet_month);
					wechatTabMenu.setNextFocusDownId(R.id.wechat_full_wallet_month);
					scoreTabMenu.setNextFocusDownId(R.id.wechat_full_wallet_month);
				} else if ((wechatFullWalletMonth.getVisibility() == View.VISIBLE && wechatFullWalletYear.getVisibility() == View.GONE)) {
					wechatFullWalletMonth.setNextFocusUpId(R.id.menu_wechat_pay_tab_view);
					wechatFullWalletMonth.setNextFocusDownId(R.id.wechat_full_wallet_month);
					wechatFullWalletMonth.setNextFocusLeftId(R.id.wechat_full_wallet_month);
					wechatFullWalletMonth.setNextFocusRightId(R.id.wechat_full_wallet_month);
					alipayTabMenu.setNextFocusDownId(R.id.wechat_full_wallet_month);
					wechatTabMenu.setNextFocusDownId(R.id.wechat_full_wallet_month);
					scoreTabMenu.setNextFocusDownId(R.id.wechat_full_wallet_month);
					qrcCount = 1;
				} else if (wechatFullWalletMonth.getVisibility() == View.GONE) {
					wechatTabMenu.setNextFocusDownId(R.id.menu_wechat_pay_tab_view);
					alipayTabMenu.setNextFocusDownId(R.id.menu_alipay_tab_view);
					scoreTabMenu.setNextFocusDownId(R.id.menu_score_pay_tab_view);
					qrcCount = 2;
				}
				if (CommonUtility.isRequestYear || CommonUtility.isRequestMonth) {
					if (currentProcuts != null && !wechatGet) {
						requestQrcNum = 0;
						this.orderType = 1;
						this.createMultipleOrderMethod(this.currentOrderProductID, this.orderType, AppContext.orderBalance);
					}
				}
				alipayTabMenu.setSelected(false);
				wechatTabMenu.setSelected(true);
				scoreTabMenu.setSelected(false);
				payNoticeTips.setVisibility(View.VISIBLE);
				scoreView.setVisibility(View.GONE);
				payNoticeTips.setText(this.getResources().getString(R.string.order_notice_wechat));
				alipayContainer.setVisibility(View.INVISIBLE);
				wechatContainer.setVisibility(View.VISIBLE);
				scorePayContainer.setVisibility(View.INVISIBLE);
				break;
			}
			// Stops order polling and closes the confirm dialog.
			case R.id.dialog_confirm_cancel_btn: {
				orderHanlder.removeCallbacks(orderResultRunnable);
				dialog.dismiss();
				break;
			}
			// Leaving the pay dialog clears ImageUtility.inPayDialog, which stops WeChat retries
			// on network errors; the order_cancel_in_package tag also clears CommonUtility's own
			// product list.
			case R.id.dialog_back_btn: {
				ImageUtility.inPayDialog = false;
				if ("order_cancel_in_package".equals(btntag)) {
					dialog.dismiss();
					CommonUtility.currentProcuts.clear();
				} else {
					dialog.dismiss();
				}
				break;
			}
			default:
				break;
		}
		
	}
	
	// Pays for a product period with member points on a worker thread; success goes through
	// qrcPaySuccess, failure shows the server message, and both reset AppContext.clickable.
	public void orderPayByScore(final String productID, final int selectedTime) {
		showProgess();
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				dismissProgess();
				AppContext.clickable = true;
				if (msg.what == 0) {
					qrcPaySuccess();
				} else {
					CommonUtility.showAnyKeyDismissFailedDialog(CommonActivity.this, (String) msg.obj);
				}
			}
		};
		new Thread() {
			public void run() {
				Message msg = new Message();
				AppContext ac = AppContext.getInstance();
				CommonEntity result = ac.payByScore(productID, selectedTime);
				msg.what = result.getReturnCode();
				if (result.getReturnCode() == 0) {
					msg.obj = result;
				} else {
					msg.obj = result.getReturnMsg();
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

    /**
     * 绑定支付对话框控件，开始轮询订单并请求二维码
     */
	@Override
	public void onDataUpload(Dialog dialog, int uploadID) {
		// Binds the newly opened pay dialog: the dialog and polling start time are stored, the
		// first poll is posted for three seconds later, and each pane view is looked up from this
		// dialog, replacing any views of an earlier pay dialog.
		commonPayDialog = dialog;
		orderStart = new Date().getTime();
		orderHanlder.postDelayed(orderResultRunnable, 1000 * 3);
		inPolling = true;
		alipayTabMenu = (TabMenuView) dialog.findViewById(R.id.menu_alipay_tab_view);
		wechatTabMenu = (TabMenuView) dialog.findViewById(R.id.menu_wechat_pay_tab_view);
		scoreTabMenu = (TabMenuView) dialog.findViewById(R.id.menu_score_pay_tab_view);
		payNoticeTips = (TextView) dialog.findViewById(R.id.pay_notice_tips_view);
		scoreView = (TextView) dialog.findViewById(R.id.pay_dialog_user_score_view);
		alipayContainer = (LinearLayout) dialog.findViewById(R.id.pay_by_alipay_container);
		wechatContainer = (LinearLayout) dialog.findViewById(R.id.pay_by_wechat_container);
		scorePayContainer = (RelativeLayout) dialog.findViewById(R.id.pay_by_score_container);
		firstScoreTypeContainer = (RelativeLayout) dialog.findViewById(R.id.first_score_type_container);
		secondScoreTypeContainer = (RelativeLayout) dialog.findViewById(R.id.second_score_type_container);
		firstAlipayImageView = (ImageView) dialog.findViewById(R.id.first_alipay_image);
		secondAlipayImageView = (ImageView) dialog.findViewById(R.id.second_alipay_image);
		firstWechatImageView = (ImageView) dialog.findViewById(R.id.first_wechat_image);
		secondWechatImageView = (ImageView) dialog.findViewById(R.id.second_wechat_image);
		aliQrcodeBg1 = (ImageView) dialog.findViewById(R.id.ali_qrcode_bg1);
		aliQrcodeBg2 = (ImageView) dialog.findViewById(R.id.ali_qrcode_bg2);
		wecharQrcodeBg1 = (ImageView) dialog.findViewById(R.id.wechar_qrcode_bg1);
		wecharQrcodeBg2 = (ImageView) dialog.findViewById(R.id.wechar_qrcode_bg2);
		alipayFullWalletMonth = (RelativeLayout) dialog.findViewById(R.id.alipay_full_wallet_month);
		alipayFullWalletYear = (RelativeLayout) dialog.findViewById(R.id.alipay_full_wallet_year);
		wechatFullWalletMonth = (RelativeLayout) dialog.findViewById(R.id.wechat_full_wallet_month);
		wechatFullWalletYear = (RelativeLayout) dialog.findViewById(R.id.wechat_full_wallet_year);
		aliyunFullWalletMonth = (RelativeLayout) dialog.findViewById(R.id.aliyun_full_wallet_month);
		aliyunFullWalletYear = (RelativeLayout) dialog.findViewById(R.id.aliyun_full_wallet_year);
		// The product is taken at CommonUtility.selectedOrder, so that index must be set before
		// the dialog calls this.
		currentOrderProductID = (currentProcuts.get(CommonUtility.selectedOrder)).getProductID();
		// uploadID 9008 prepares the Alipay pane and 9009 the WeChat pane; any other ID only binds
		// views and starts polling.
		switch (uploadID) {
			case 9008: {
				if (currentProcuts != null) {
					requestQrcNum = 0;
					this.orderType = 0;
					if (CommonUtility.selectedOrder == 0) {
						if (AppContext.isOrderThemeChecked && CalculationUtility.sub(AppContext.orderBalance, currentProcuts.get(CommonUtility.selectedOrder).getPriceList().get(0).getNewPrice()) >= 0) {
							firstAlipayImageView.setVisibility(View.GONE);
							aliQrcodeBg1.setVisibility(View.GONE);
							alipayFullWalletMonth.setVisibility(View.VISIBLE);
						} else {
							firstAlipayImageView.setVisibility(View.VISIBLE);
							aliQrcodeBg1.setVisibility(View.VISIBLE);
							alipayFullWalletMonth.setVisibility(View.GONE);
						}
						if (AppContext.isOrderThemeChecked && CalculationUtility.sub(AppContext.orderBalance, currentProcuts.get(CommonUtility.selectedOrder).getPriceList().get(1).getNewPrice()) >= 0) {
							secondAlipayImageView.setVisibility(View.GONE);
							aliQrcodeBg2.setVisibility(View.GONE);
							alipayFullWalletYear.setVisibility(View.VISIBLE);
						} else {
							secondAlipayImageView.setVisibility(View.VISIBLE);
							aliQrcodeBg2.setVisibility(View.VISIBLE);
							alipayFullWalletYear.setVisibility(View.GONE);
						}
					} else {
						if (AppContext.isOrderFamilyChecked && CalculationUtility.sub(AppContext.orderBalance, currentProcuts.get(CommonUtility.selectedOrder).getPriceList().get(0).getNewPrice()) >= 0) {
							firstAlipayImageView.setVisibility(View.GONE);
							aliQrcodeBg1.setVisibility(View.GONE);
							alipayFullWalletMonth.setVisibility(View.VISIBLE);
						} else {
							firstAlipayImageView.setVisibility(View.VISIBLE);
							aliQrcodeBg1.setVisibility(View.VISIBLE);
							alipayFullWalletMonth.setVisibility(View.GONE);
						}
						if (AppContext.isOrderFamilyChecked && CalculationUtility.sub(AppContext.orderBalance, currentProcuts.get(CommonUtility.selectedOrder).getPriceList().get(1).getNewPrice()) >= 0) {
							secondAlipayImageView.setVisibility(View.GONE);
							aliQrcodeBg2.setVisibility(View.GONE);
							alipayFullWalletYear.setVisibility(View.VISIBLE);
						} else {
							secondAlipayImageView.setVisibility(View.VISIBLE);
							aliQrcodeBg2.setVisibility(View.VISIBLE);
							alipayFullWalletYear.setVisibility(View.GONE);
						}
					}
					// Same focus and qrcCount rules as the Alipay tab case in onClick.
					if ((alipayFullWalletMonth.getVisibility() == View.VISIBLE && alipayFullWalletYear.getVisibility() == View.VISIBLE)) {
						alipayFullWalletMonth.setNextFocusUpId(R.id.menu_alipay_tab_view);
						alipayFullWalletMonth.setNextFocusDownId(R.id.alipay_full_wallet_month);
						alipayFullWalletMonth.setNextFocusLeftId(R.id.alipay_full_wallet_month);
						alipayFullWalletMonth.setNextFocusRightId(R.id.alipay_full_wallet_year);
						alipayFullWalletYear.setNextFocusUpId(R.id.menu_alipay_tab_view);
						alipayFullWalletYear.setNextFocusDownId(R.id.alipay_full_wallet_year);
						alipayFullWalletYear.setNextFocusLeftId(R.id.alipay_full_wallet_month);
						alipayFullWalletYear.setNextFocusRightId(R.id.alipay_full_wallet_year);
						alipayTabMenu.setNextFocusDownId(R.id.alipay_full_wallet_month);
						wechatTabMenu.setNextFocusDownId(R.id.alipay_full_wallet_month);
						scoreTabMenu.setNextFocusDownId(R.id.alipay_full_wallet_month);
					} else if ((alipayFullWalletMonth.getVisibility() == View.VISIBLE && alipayFullWalletYear.getVisibility() == View.GONE)) {
						alipayFullWalletMonth.setNextFocusUpId(R.id.menu_alipay_tab_view);
						alipayFullWalletMonth.setNextFocusDownId(R.id.alipay_full_wallet_month);
						alipayFullWalletMonth.setNextFocusLeftId(R.id.alipay_full_wallet_month);
						alipayFullWalletMonth.setNextFocusRightId(R.id.alipay_full_wallet_month);
						alipayTabMenu.setNextFocusDownId(R.id.alipay_full_wallet_month);
						wechatTabMenu.setNextFocusDownId(R.id.alipay_full_wallet_month);
						scoreTabMenu.setNextFocusDownId(R.id.alipay_full_wallet_month);
						qrcCount = 1;
					} else if (alipayFullWalletMonth.getVisibility() == View.GONE) {
						alipayTabMenu.setNextFocusDownId(R.id.menu_alipay_tab_view);
						wechatTabMenu.setNextFocusDownId(R.id.menu_wechat_pay_tab_view);
						scoreTabMenu.setNextFocusDownId(R.id.menu_score_pay_tab_view);
						qrcCount = 2;
					}
					// Unlike the tab case, this requests QR codes without checking alipayGet or
					// the month and year request flags.
					this.createMultipleOrderMethod(this.currentOrderProductID, this.orderType, AppContext.orderBalance);
				}
				break;
			}
			case 9009: {
				if (currentProcuts != null) {
					requestQrcNum = 0;
					this.orderType = 1;
					if (CommonUtility.selectedOrder == 0) {
						if (AppContext.isOrderThemeChecked && CalculationUtility.sub(AppContext.orderBalance, currentProcuts.get(CommonUtility.selectedOrder).getPriceList().get(0).getNewPrice()) >= 0) {
							firstWechatImageView.setVisibility(View.GONE);
							wecharQrcodeBg1.setVisibility(View.GONE);
							wechatFullWalletMonth.setVisibility(View.VISIBLE);
						} else {
							firstWechatImageView.setVisibility(View.VISIBLE);
							wecharQrcodeBg1.setVisibility(View.VISIBLE);
							wechatFullWalletMonth.setVisibility(View.GONE);
						}
						if (AppContext.isOrderThemeChecked && CalculationUtility.sub(AppContext.orderBalance, currentProcuts.get(CommonUtility.selectedOrder).getPriceList().get(1).getNewPrice()) >= 0) {
							secondWechatImageView.setVisibility(View.GONE);
							wecharQrcodeBg2.setVisibility(View.GONE);
							wechatFullWalletYear.setVisibility(View.VISIBLE);
						} else {
							secondWechatImageView.setVisibility(View.VISIBLE);
							wecharQrcodeBg2.setVisibility(View.VISIBLE);
							wechatFullWalletYear.setVisibility(View.GONE);
						}
					} else {
						if (AppContext.isOrderFamilyChecked && CalculationUtility.sub(AppContext.orderBalance, currentProcuts.get(CommonUtility.selectedOrder).getPriceList().get(0).getNewPrice()) >= 0) {
							firstWechatImageView.setVisibility(View.GONE);
							wecharQrcodeBg1.setVisibility(View.GONE);
							wechatFullWalletMonth.setVisibility(View.VISIBLE);
						} else {
							firstWechatImageView.setVisibility(View.VISIBLE);
							wecharQrcodeBg1.setVisibility(View.VISIBLE);
							wechatFullWalletMonth.setVisibility(View.GONE);
						}
						if (AppContext.isOrderFamilyChecked && CalculationUtility.sub(AppContext.orderBalance, currentProcuts.get(CommonUtility.selectedOrder).getPriceList().get(1).getNewPrice()) >= 0) {
							secondWechatImageView.setVisibility(View.GONE);
							wecharQrcodeBg2.setVisibility(View.GONE);
							wechatFullWalletYear.setVisibility(View.VISIBLE);
						} else {
							secondWechatImageView.setVisibility(View.VISIBLE);
							wecharQrcodeBg2.setVisibility(View.VISIBLE);
							wechatFullWalletYear.setVisibility(View.GONE);
						}
					}
					if ((wechatFullWalletMonth.getVisibility() == View.VISIBLE && wechatFullWalletYear.getVisibility() == View.VISIBLE)) {
						wechatFullWalletMonth.setNextFocusUpId(R.id.menu_wechat_pay_tab_view);
						wechatFullWalletMonth.setNextFocusDownId(R.id.wechat_full_wallet_month);
						wechatFullWalletMonth.setNextFocusLeftId(R.id.wechat_full_wallet_month);
						wechatFullWalletMonth.setNextFocusRightId(R.id.wechat_full_wallet_year);
						wechatFullWalletYear.setNextFocusUpId(R.id.menu_wechat_pay_tab_view);
						wechatFullWalletYear.setNextFocusDownId(R.id.wechat_full_wallet_year);
						wechatFullWalletYear.setNextFocusLeftId(R.id.wechat_full_wallet_month);
						wechatFullWalletYear.setNextFocusRightId(R.id.wechat_full_wallet_year);
						alipayTabMenu.setNextFocusDownId(R.id.wechat_full_wallet_month);
						wechatTabMenu.setNextFocusDownId(R.id.wechat_full_wallet_month);
						scoreTabMenu.setNextFocusDownId(R.id.wechat_full_wallet_month);
					} else if ((wechatFullWalletMonth.getVisibility() == View.VISIBLE && wechatFullWalletYear.getVisibility() == View.GONE)) {
						wechatFullWalletMonth.setNextFocusUpId(R.id.menu_wechat_pay_tab_view);
						wechatFullWalletMonth.setNextFocusDownId(R.id.wechat_full_wallet_month);
						wechatFullWalletMonth.setNextFocusLeftId(R.id.wechat_full_wallet_month);
						wechatFullWalletMonth.setNextFocusRightId(R.id.wechat_full_wallet_month);
						alipayTabMenu.setNextFocusDownId(R.id.wechat_full_wallet_month);
						wechatTabMenu.setNextFocusDownId(R.id.wechat_full_wallet_month);
						scoreTabMenu.setNextFocusDownId(R.id.wechat_full_wallet_month);
						qrcCount = 1;
					} else if (wechatFullWalletMonth.getVisibility() == View.GONE) {
						wechatTabMenu.setNextFocusDownId(R.id.menu_wechat_pay_tab_view);
						alipayTabMenu.setNextFocusDownId(R.id.menu_alipay_tab_view);
						scoreTabMenu.setNextFocusDownId(R.id.menu_score_pay_tab_view);
						qrcCount = 2;
					}
					// Requests WeChat QR codes without checking wechatGet or the month and year
					// request flags.
					this.createMultipleOrderMethod(this.currentOrderProductID, this.orderType, AppContext.orderBalance);
				}
				break;
			}
		}
	}
	
	// Creates a server order for the Coocaa channel on a worker thread; on success it stores the
	// order ID and hands it, with period, name, description and price, to startCooCaaOrder.
	public void createCooCaaOrder(final String productID, final String itemPeriod, final String productName, final String description, final double price, final double balance) {
		showProgess();
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				dismissProgess();
				AppContext.clickable = true;
				if (msg.what == 0) {
					currentAliOrderID = ((AliOrderData) msg.obj).getOrderID();
					startCooCaaOrder(CoocaaConfig.getAppCode(), itemPeriod, currentAliOrderID, productName, description, CoocaaConfig.PRODUCT_TYPE, price);
				} else {
					CommonUtility.showAnyKeyDismissFailedDialog(CommonActivity.this, (String) msg.obj);
				}
			}
		};
		new Thread() {
			public void run() {
				Message msg = new Message();
				AppContext ac = AppContext.getInstance();
				AliOrderData result = ac.createCoocaaOrder(productID, itemPeriod, balance);
				msg.what = result.getReturnCode();
				if (result.getReturnCode() == 0) {
					msg.obj = result;
				} else {
					msg.obj = result.getReturnMsg();
				}
				handler.sendMessage(msg);
			}
		}.start();
	}
	
	// Success is recognised by the exact marker text startCooCaaOrder produces for status 0; any
	// other text, or null, does nothing. On success it closes the pay dialogs, runs qrcPaySuccess,
	// shows the sale description and a success dialog, then reports the order ID to the server.
	protected void onCoocaaOrderFinish(String result) {
		if (result != null && result.contains("付款成功")) {
			if (commonPayDialog != null && commonPayDialog.isShowing()) {
				commonPayDialog.dismiss();
			}
			if (aliyunOrderDialog != null && aliyunOrderDialog.isShowing()) {
				aliyunOrderDialog.dismiss();
			}
			qrcPaySuccess();
			if (AppContext.isAnon()) {
				CommonUtility.showLoginRegisterDialog(CommonActivity.this, CommonActivity.this);
			} else {
				Toast.makeText(getApplicationContext(), (currentProcuts.get(CommonUtility.selectedOrder).getPriceList()).get(CommonUtility.selectedPeriod).getSaleDesc(), Toast.LENGTH_LONG).show();
				if (CommonActivity.this instanceof OrderActivity) {
					CommonUtility.showOrderSuccessDialog(CommonActivity.this, currentOrderProductID);
				} else {
					CommonUtility.showAnyKeyDismissSuccessDialog(CommonActivity.this, this.getResources().getString(R.string.dialog_order_success));
				}
			}
			updateCCOrderStatus(currentAliOrderID);
		}
	}
	
	// Configures the Coocaa purchase through CoocaaConfig with a notify_url JSON built from
	// CoocaaConfig.COOCAA_SERVER_URL; createCooCaaOrder passes the server order ID as productID.
	// The callback maps status 0, 1 and anything else to three result texts, and only the status 0
	// text counts as paid.
	public void startCooCaaOrder(String appcode, String itemPeriod, String productID, String productName, String description, String productType, double price) {
		String pecialType = "{\"notify_url\":\"" + CoocaaConfig.COOCAA_SERVER_URL + "\"}";
		CoocaaConfig.getInstance().setPatamasDate(appcode, productID, productName, description, productType, pecialType, price, new CcApi.PurchaseCallBack() {
			
			@Override
			public void pBack(int resultStatus, String tradeId, String userLevel, String resultMsg, double balance, String purchWay, String orderAddress) {
				String result;
				if (resultStatus == 0) {
					result = "付款成功";
				} else if (resultStatus == 1) {
					result = "付款失败";
				} else {
					result = "异常";
				}
				onCoocaaOrderFinish(result);
			}
			
		});
	}
	
	// Sets the activity_container background from the image URL in AppContext.appEnterData,
	// downloaded once and kept in AppContext.bgDrawable for later screens; the layout must contain
	// activity_container. Without data, on an IO error or with an undecodable image it falls back
	// to default_main_bg.
	@SuppressLint("NewApi")
	public void setBackground() {
		final RelativeLayout container = (RelativeLayout) findViewById(R.id.activity_container);
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 11111) {
					Bitmap b = (Bitmap) msg.obj;
					if (b != null) {
						// 缓存背景，切换activity时不重新下载
						AppContext.bgDrawable = new BitmapDrawable(getResources(), b);
						// setBackground exists only from Jelly Bean on, so older systems use
						// setBackgroundDrawable.
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
							container.setBackgroundDrawable(AppContext.bgDrawable);
						} else {
							container.setBackground(AppContext.bgDrawable);
						}
					} else {
						container.setBackgroundResource(R.drawable.default_main_bg);
					}
				} else {
					// 本地背景图
					container.setBackgroundResource(R.drawable.default_main_bg);
				}
			}
		};
		if (AppContext.bgDrawable == null) {
			Thread getBackgroundThread = new Thread() {
				public void run() {
					// A new Message has what 0, so any path that never sets 11111 ends in the
					// default background branch.
					Message msg = new Message();
					if (AppContext.appEnterData != null && AppContext.appEnterData.getMainBgImage() != null) {
						try {
							URL fileUrl = new URL(AppContext.appEnterData.getMainBgImage());
							HttpURLConnection conn = (HttpURLConnection) fileUrl.openConnection();
							conn.setDoInput(true);
							conn.connect();
							InputStream is = conn.getInputStream();
							msg.what = 11111;
							msg.obj = BitmapFactory.decodeStream(is);
							is.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					handler.sendMessage(msg);
				}
			};
			getBackgroundThread.start();
		} else {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				container.setBackgroundDrawable(AppContext.bgDrawable);
			} else {
				container.setBackground(AppContext.bgDrawable);
			}
		}
	}
	
	/****
	 * 获取产品/套餐并显示订购对话框
	 * 
	 * @param programID
	 */
	public void getProductPackage(final String programID, final String columnId, final String productID, final boolean isRenew) {
		// Fetches the purchasable packages on a worker thread. A zero return code with at least
		// one product refills currentProcuts and opens a product dialog; 41054 and other codes
		// take the branches below.
		showProgess();
		final Handler handler = new Handler() {
			
			public void handleMessage(Message msg) {
				AppContext.clickable = true;
				dismissProgess();
				if (msg.what == 0) {
					currentProcuts.clear();
					// Selection is reset to -1 so nothing from an earlier dialog counts as chosen.
					CommonUtility.selectedOrder = -1;
					CommonUtility.selectedPeriod = -1;
					ProductListData listData = (ProductListData) msg.obj;
					currentProcuts.addAll(listData.getProductList());
					// When OTT login is needed, the device ID, last pay type, user ID and token
					// are taken from this reply.
					if (AppContext.isNeedOTTLogin()) {
						deviceID = listData.getDeviceID();
						AppContext.setLastPayType(listData.getLastPayType());
						AppContext.setsUserID(listData.getUserID());
						AppContext.setsToken(listData.getToken());
					}
					wechatGet = false;
					alipayGet = false;
					userMemScore = listData.getUserMemScore();
					// More than one product opens the multi-product dialog and exactly one the
					// single-package dialog; both get mHandler so the QR replies reach it.
					if (currentProcuts.size() > 1) {
						CommonUtility.showCommonProductsDialog(CommonActivity.this, CommonActivity.this, currentProcuts, mHandler, listData.getUserBalance(), userMemScore);
					} else {
						CommonUtility.showSinglePackageDialog(CommonActivity.this, CommonActivity.this, currentProcuts, mHandler, listData.getUserBalance(), userMemScore);
					}
				} else if (msg.what == 41054) {
					if (CommonActivity.this instanceof OrderActivity) {
						if (!"2".equals(productID)) {
							for (int i = 0; i < AppContext.productPackageIDs.length; i++) {
								if (AppContext.productPackageIDs[i].equals(productID)) {
									ProgramListActivity.actionStart(CommonActivity.this, i + 1);
									return;
								}
							}
						} else {
							Intent resultIntent = new Intent();
							setResult(ORDER_LIST_RESULT_CODE, resultIntent);
							finish();
						}
					} else {
						CommonUtility.showAnyKeyDismissSuccessDialog(CommonActivity.this, (String) msg.obj);
					}
				} else {
					CommonUtility.showAnyKeyDismissFailedDialog(CommonActivity.this, (String) msg.obj);
				}
			}
		};
		new Thread() {
			public void run() {
				Message msg = new Message();
				AppContext ac = AppContext.getInstance();
				ProductListData productListData = ac.getProductPackageData(programID, columnId, productID, isRenew);
				if (productListData != null && (productListData.getReturnCode() == 0) && productListData.getProductList().size() > 0) {
					msg.what = 0;
					msg.obj = productListData;
				} else {
					msg.what = productListData.getReturnCode();
					msg.obj = productListData.getReturnMsg();
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

    /**
     * 用于二维码支付，生产订单信息
     *
     * @param productID
     * @param orderType    0：支付宝支付 1：微信支付
     * @param balance
     */
	private void createMultipleOrderMethod(final String productID, final int orderType, final double balance) {
		// Asks the server for signed orders of the given type and balance, then requests QR codes
		// from them. The reply type picks AlipayUtility, answering on 9008, or WechatUtility,
		// answering on 9009; with qrcCount 1 only entry 1 is requested with idx 1, otherwise entry
		// i with idx i for each price entry, so the signed list needs at least as many entries as
		// the price list.
		showProgess();
		final Handler handler = new Handler() {
			
			public void handleMessage(Message msg) {
				dismissProgess();
				if (msg.what == 0) {
					mSignList = ((CreateMultipleOrderInfo) msg.obj).getmList();
					int type = ((CreateMultipleOrderInfo) msg.obj).getType();
					switch (type) {
						case 0:
							if (qrcCount == 1) {
								AlipayUtility alipay = new AlipayUtility();
								alipay.getAliQRCImage(mHandler, 9008, deviceID, mSignList.get(1), 1);
							} else {
								for (int i = 0; i < currentProcuts.get(CommonUtility.selectedOrder).getPriceList().size(); i++) {
									AlipayUtility alipay = new AlipayUtility();
									alipay.getAliQRCImage(mHandler, 9008, deviceID, mSignList.get(i), i);
								}
							}
							break;
						case 1:
							if (qrcCount == 1) {
								WechatUtility wac = new WechatUtility();
								wac.getWeChatQrc(mHandler, 9009, mSignList.get(1).getContent(), 1);
							} else {
								for (int i = 0; i < currentProcuts.get(CommonUtility.selectedOrder).getPriceList().size(); i++) {
									WechatUtility wac = new WechatUtility();
									wac.getWeChatQrc(mHandler, 9009, mSignList.get(i).getContent(), i);
								}
							}
							break;
					}
				} else {
					// obj is the return message String here, since the worker stores getReturnMsg
					// for nonzero codes.
					CommonUtility.showAnyKeyDismissFailedDialog(CommonActivity.this, msg.obj.toString());
				}
			}
		};
		new Thread() {
			public void run() {
				Message msg = new Message();
				AppContext ac = AppContext.getInstance();
				CreateMultipleOrderInfo orderInfo = ac.getCreateOrderInfo(productID, orderType, balance);
				msg.what = orderInfo.getReturnCode();
				if (orderInfo.getReturnCode() == 0) {
					msg.obj = orderInfo;
				} else {
					msg.obj = orderInfo.getReturnMsg();
				}
				handler.sendMessage(msg);
			}
		}.start();
	}
	
	// Pays with the wallet balance on a worker thread; on success qrcPaySuccess runs and
	// non-anonymous users see the sale description of the entry at selectedOrder and
	// selectedPeriod, which callers set beforehand.
	private void orderPayByWallet(final Context context, final String productID, final int selectedTime) {
		showProgess();
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				dismissProgess();
				AppContext.clickable = true;
				if (msg.what == 0) {
					qrcPaySuccess();
					if (!AppContext.isAnon()) {
						Toast.makeText(context, (currentProcuts.get(CommonUtility.selectedOrder).getPriceList()).get(CommonUtility.selectedPeriod).getSaleDesc(), Toast.LENGTH_LONG).show();
					}
				} else {
					CommonUtility.showAnyKeyDismissFailedDialog(context, (String) msg.obj);
				}
			}
		};
		new Thread() {
			public void run() {
				Message msg = new Message();
				AppContext ac = AppContext.getInstance();
				CommonEntity result = ac.payByWallet(productID, selectedTime);
				msg.what = result.getReturnCode();
				if (result.getReturnCode() == 0) {
					msg.obj = result;
				} else {
					msg.obj = result.getReturnMsg();
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

	// Hooks after login or registration; both default to pageRefresh and can be overridden.
	protected void afterUserLoginSuccess(Message msg) {
		pageRefresh();
	}

	protected void afterUserRegisterSuccess(Message msg) {
		pageRefresh();
	}

    /**
     * 处理首页推荐项点击事件
     *
     * @param itemType
     * @param itemID
     * @param topicID
     * @param itemUrl
     * @param ext
     */
	public void onRecItemClick(Context context, int itemType, String itemID, String topicID, String itemUrl, String ext) {
		// Dispatches a recommended item by type: 0 detail page, 1 program list with topic and
		// initial focus, 2 news video, 3 and 5 web page, 4 fragment switch, 6 history, 7
		// favorites, 8 full-screen video from itemUrl, 10 NearActivity, 11 register, 12 login, 13
		// account info, 14 order history, 15 OrderActivity for a result; other types do nothing.
		// Type 4 casts context to MainActivity, so it only works from there.
		if (itemType == 0) {
			ProgramDetailActivity.actionStart(context, itemID, topicID);
		} else if (itemType == 1) {
			Intent intent = new Intent(context, ProgramListActivity.class);
			intent.putExtra("current_topic_id", itemID);
			intent.putExtra("initial_focus_id", ext);
			startActivity(intent);
		} else if (itemType == 4) {
			((MainActivity) context).fragmentSwitch(1, itemID);
		} else if (itemType == 5 || itemType == 3) {
			CommonWebviewActivity.actionStart(context, itemUrl);
		} else if (itemType == 2) {
			this.getNewInfoData(context);
		} else if (itemType == 8) {
			Intent intent = new Intent(context, FullScreenVideoActivity.class);
			intent.putExtra("video_urls", itemUrl);
			startActivity(intent);
		} else if (itemType == 10) {
			Intent intent = new Intent(context, NearActivity.class);
			startActivity(intent);
		} else if (itemType == 6) {
			Intent intent = new Intent(context, RecentHistoryActivity.class);
			startActivity(intent);
		} else if (itemType == 7) {
			//my favorite
			Intent intent = new Intent(context, FavoriteActivity.class);
			startActivity(intent);
		} else if (itemType == 11) {
			//register
			CommonUtility.showRegisterDialog(context, this);
		} else if (itemType == 12) {
			CommonUtility.showLoginDialog(context, this);
		} else if (itemType == 13) {
			Intent intent = new Intent(context, AccountInfoActivity.class);
			startActivity(intent);
		} else if (itemType == 14) {
			Intent intent = new Intent(context, OrderHistoryActivity.class);
			startActivity(intent);
		} else if (itemType == 15) {
			Intent intent = new Intent(context, OrderActivity.class);
			// onActivityResult sees TO_PLAZA_RESULT_CODE as the request code for this launch.
			startActivityForResult(intent, CommonActivity.TO_PLAZA_RESULT_CODE);
		}
	}

    /**
     * 获取快讯数据并全屏播放
     *
     * @param context
     */
	public void getNewInfoData(final Context context) {
		// Fetches news items and plays one in FullScreenVideoActivity; a nonzero code shows the
		// server message, and the worker turns an empty list into what -1 with a fixed message.
		showProgess();
		final Handler handler = new Handler() {
			
			public void handleMessage(Message msg) {
				dismissProgess();
				if (msg.what == 0) {
					ArrayList<FreshExpressItemData> freshPress = ((FreshExpressData) msg.obj).getFreshList();
					// 加载多条数据，播放最后一条数据
					String freshPressUrl = null;
					for (int i = 0; i < freshPress.size(); i++) {
						freshPressUrl = freshPress.get(i).getContent();
					}
					// A null or empty content on that last item shows a not-found dialog instead
					// of starting the player.
					if (CommonUtility.strNotNull(freshPressUrl)) {
						Intent intent = new Intent(context, FullScreenVideoActivity.class);
						intent.putExtra("video_urls", freshPressUrl);
						startActivity(intent);
					} else {
						CommonUtility.showAnyKeyDismissFailedDialog(context, "未发现相关内容！");
					}
				} else {
					CommonUtility.showAnyKeyDismissFailedDialog(context, (String) msg.obj);
				}
			}
		};
		new Thread() {
			public void run() {
				Message msg = new Message();
				AppContext ac = AppContext.getInstance();
				FreshExpressData freshExpressData = ac.getFreshExpressData();
				if (freshExpressData.getReturnCode() == 0) {
					if (freshExpressData.getFreshList().size() > 0) {
						msg.what = 0;
						msg.obj = freshExpressData;
					} else {
						msg.what = -1;
						msg.obj = "数据返回错误\n请稍后重试或联系客服人员";
					}
				} else {
					msg.what = freshExpressData.getReturnCode();
					msg.obj = freshExpressData.getReturnMsg();
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

    /**
     * 注销当前账号，改用设备ID匿名登录
     */
	public void accountLogout() {
		// Forces the current account out: the saved account gets auto-login off before its name
		// and password are replaced with the device ID and an MD5 of a fixed string, and
		// showForceLogoutDialog's relogin button reads that saved account back. A
		// PersonInfoActivity finishes with result 10001.
		AccountData accountData = AppContext.getInstance().getAccountData();
		accountData.setAutoLogin(false);
		ConfigUtility.saveCurrentUserAccount(CommonActivity.this, accountData);
		accountData.setUserName(AppContext.getDeviceID());
		accountData.setPassword(CommonUtility.generateMd5("1111"));
		if (CommonActivity.this instanceof PersonInfoActivity) {
			Intent resultIntent = new Intent();
			setResult(10001, resultIntent);
			finish();
		}
		// The device login request starts before the account data in AppContext is replaced, and
		// the anonymous flag is set at once rather than waiting for the reply.
		autoLogin(accountData.getUserName(), accountData.getPassword());
		AppContext.getInstance().setAccountData(accountData);
		AppContext.isAnon = true;
	}
	
	// Builds the logout notice: relogin reads the saved account, turns auto-login back on, logs in
	// and saves it, while the other button only closes the dialog. A focused button's text turns
	// black and white again when focus leaves.
	public void showForceLogoutDialog() {
		final Dialog dialog = new Dialog(this, R.style.MyDialog);
		dialog.setContentView(R.layout.dialog_logout_notify_layout);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		dialog.getWindow().setAttributes(lp);
		
		final RelativeLayout reloginBtn = (RelativeLayout) dialog.findViewById(R.id.dialog_logout_login_btn);
		final RelativeLayout logoutConfirmBtn = (RelativeLayout) dialog.findViewById(R.id.dialog_logout_cancel_btn);
		final TextView cancelConfirmText = (TextView) dialog.findViewById(R.id.cancel_confirm_text);
		final TextView cancelBackText = (TextView) dialog.findViewById(R.id.cancel_back_text);
		reloginBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				AccountData accountData = ConfigUtility.readCurrentUserAccount(CommonActivity.this);
				accountData.setAutoLogin(true);
				autoLogin(accountData.getUserName(), accountData.getPassword());
				AppContext.getInstance().setAccountData(accountData);
				ConfigUtility.saveCurrentUserAccount(CommonActivity.this, accountData);
			}
		});
		logoutConfirmBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		reloginBtn.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					cancelConfirmText.setTextColor(Color.BLACK);
				} else {
					cancelConfirmText.setTextColor(Color.WHITE);
				}
			}
		});
		logoutConfirmBtn.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					cancelBackText.setTextColor(Color.BLACK);
				} else {
					cancelBackText.setTextColor(Color.WHITE);
				}
			}
		});
		// Back key presses are consumed on key down, so the user has to pick one of the two
		// buttons.
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
					return true;
					}
				}
				return false;
			}
		});
		dialog.show();
	}
}
