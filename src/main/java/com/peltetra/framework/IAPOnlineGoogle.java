/*
 * Runs in-app purchases through the Play Billing library for a plugin layer: it loads product
 * details, gets an order id from a server, then opens the purchase flow tagged with that id. A
 * purchase starts in payForProduct, which checks init state, client readiness and network on the
 * main thread. checkPayement may then resend a purchase saved from an earlier session before
 * calling getPayOrderId. That method posts order data to the server and hands off to payInSDK,
 * which matches the product in the cached mSkuDetailsList or queries it through getSkuDetail.
 * reqProducts fills that cache separately. The static fields are shared by every instance and
 * callback, and outcomes are reported through payResult with numeric codes.
 */
package com.peltetra.framework;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.cyroza.engine.controller.PTController;
import com.cyroza.network.PTNetworkClientURLConnectionImpl;
import com.peltetra.Util.SdkHttpListener;
import com.peltetra.framework.java.RSDKIAP;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IAPOnlineGoogle implements InterfaceIAP {

	private Context mContext;
	private static final String LOG_TAG = "IAPOnlineGoogle";
	/**
	 * Holds either the client from GoogleWrapper or a fallback built here; payInSDK launches flows
	 * on whichever client this field last held.
	 */
	public static BillingClient mBillingClient;
	/**
	 * Written only by the connection callbacks: true after a setup finishes with OK, false after a
	 * disconnect.
	 */
	private static boolean mIsServiceConnected;
	/**
	 * Copied from GoogleWrapper before a fallback client is built; if the wrapper has none, the
	 * fallback is built with whatever this field already holds.
	 */
	public static PurchasesUpdatedListener purchasesUpdatedListener;
	public static Activity mActivity;
	public static InterfaceIAP mAdapter;
	public static String mOrderId = "";
	/**
	 * Set in getPayOrderId by string concatenation of a float, so it is unformatted, e.g. "18.0"
	 * rather than "18.00".
	 */
	protected static String mPayAmount = ""; // 按汇率换算后的总金额

	/**
	 * Replaced on every successful details query; payInSDK searches it before querying for a
	 * single product.
	 */
	public static List<SkuDetails> mSkuDetailsList; // 保存商品信息
	/**
	 * Chosen in getPayOrderId: the Platform_Product_Id from EXT if present, else Product_Id, then
	 * overridden by a non-empty platform_product_id from the server.
	 */
	private String googleProductId = ""; // 当前支付的Id
	private String platform_product_id = ""; // 当前platform_product_id
	private JSONArray jsonArray;
	private static final String LOG_LEVEL = "ERROR";

	/**
	 * The context must be an Activity or the cast throws. Static activity and adapter are
	 * overwritten, so the latest instance receives all later callbacks; SDK init is started at
	 * once with the developer info from Wrapper.
	 */
	public IAPOnlineGoogle(Context context) {
		mActivity = (Activity) context;
		mContext = context;
		mAdapter = this;
		Hashtable<String, String> curCPInfo = Wrapper.getDeveloperInfo();
		configDeveloperInfo(curCPInfo);
	}

	/**
	 * Returns the stored id and resets it to "", so a second call returns "" until a new order id
	 * arrives; null is treated like empty.
	 */
	protected static String getmOrderIdThenClear() { // 获取本地保存的mOrderId 同时清空
		String orderId = null;
		if (mOrderId == null || mOrderId.isEmpty()) {
			return "";
		} else {
			orderId = mOrderId;
			mOrderId = "";
			return orderId;
		}
	}

	@Override
	public String getOrderId() {
		return this.mOrderId;
	}

	@Override
	public String getPluginId() {
		LogD("getPluginId() invoked!");
		return GoogleWrapper.getInstance().getPluginId();
	}

	@Override
	public String getPluginVersion() {
		LogD("getPluginVersion() invoked!");
		return GoogleWrapper.getInstance().getPluginVersion();
	}

	@Override
	public String getSDKVersion() {
		LogD("getSDKVersion() invoked!");
		return GoogleWrapper.getInstance().getSDKVersion();
	}

	public void handleReissue() {
		GoogleWrapper.handleReissue();
	}

	/**
	 * Expects purchaseInfo as a JSON array of product id strings, e.g. ["gem_1","gem_2"]. It
	 * connects the client, queries INAPP details and reports the original JSON of each detail
	 * under the key "600001reqProducts". No pay result is sent.
	 */
	public void reqProducts(String purchaseInfo) {
		Log.e(LOG_TAG,"reqProducts: "+ PTNetworkClientURLConnectionImpl.exec_time);
		Log.e(LOG_TAG,"reqProducts"+ PTNetworkClientURLConnectionImpl.log_status);
		// Records a timer entry through PTController at the ERROR level, before any connection
		// attempt.
		PTController.startTimer(ToolUtil.getTimestamp(new Date()).toString(), LOG_LEVEL, "google_connection_fails", "测试", PTNetworkClientURLConnectionImpl.exec_time);
		try {
			// On a parse failure the exception is only printed, and the loop below reads whatever
			// jsonArray held from an earlier call.
			jsonArray = new JSONArray(purchaseInfo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ArrayList<String> skuList = new ArrayList<String>();
		for (int i = 0; i < jsonArray.length(); i++) {
			try {
				// Each element is cast to String, so the array must hold product ids as plain
				// strings.
				skuList.add((String) jsonArray.get(i));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		Log.d(LOG_TAG, "skuList size:"+skuList.size());
		for (int i = 0; i < skuList.size(); i++) {
			Log.d(LOG_TAG, "skuList:"+skuList.get(i).toString());
		}
		SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
		params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
		// The wrapper's client is preferred; a new one is built only when it is null, without
		// checking readiness.
		mBillingClient = GoogleWrapper.getInstance().getBillingClient();
		if (mBillingClient == null) {
			if (GoogleWrapper.getInstance().getPurchasesUpdatedListener() != null) {
				purchasesUpdatedListener = GoogleWrapper.getInstance()
						.getPurchasesUpdatedListener();
			} else
				LogE("purchasesUpdatedListener is Null!", null);
			mBillingClient = BillingClient.newBuilder(mActivity)
					.enablePendingPurchases()
					.setListener(purchasesUpdatedListener).build();
		}
		// A connection is started on every call, even when the client may already be connected.
		mBillingClient.startConnection(new BillingClientStateListener() {
			@Override
			public void onBillingSetupFinished(BillingResult result) {
				if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
					Log.i(LOG_TAG, "连接成功");
					mIsServiceConnected = true;
					Log.d(LOG_TAG,"billingClient ServiceConnected is true");
					SkuDetailsResponseListener skuDetailsListener = new SkuDetailsResponseListener() {
						@Override
						public void onSkuDetailsResponse(
								BillingResult billingResult,
								List<SkuDetails> skuDetailsList) {
							// A null list is only logged; an empty list is still reported, as
							// "[]".
							if (skuDetailsList != null) {
								mSkuDetailsList = skuDetailsList;
								JSONArray jsonArray = new JSONArray();
								for (int j = 0; j < skuDetailsList.size();j++) {
									try {
										// An entry whose JSON fails to parse is skipped, so the
										// reported array can be shorter than the list.
										jsonArray.put(new JSONObject(skuDetailsList.get(j).getOriginalJson()));
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
								Log.d(LOG_TAG, "skuDetail: " + jsonArray.toString());
								IAPWrapper.onCustomFunctionResult(null,"600001reqProducts", jsonArray.toString());

							} else
								Log.d(LOG_TAG, "skuDetailsList is null");
						}
					};
					mBillingClient.querySkuDetailsAsync(params.build(),skuDetailsListener);
				} else {
					Log.e(LOG_TAG,"billingClient ServiceConnected is false" + result.getResponseCode());
					String msg = "";
					if (result.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
						Log.e(LOG_TAG, "用户按上一步或取消对话框");
						msg = "用户按上一步或取消对话框";
					} else if(result.getResponseCode() == BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE) {
						Log.e(LOG_TAG , "网络连接断开");
						msg = "网络连接断开";
					} else if (result.getResponseCode() == BillingClient.BillingResponseCode.BILLING_UNAVAILABLE) {
						Log.e(LOG_TAG ,"所请求的类型不支持 Google Play 结算服务 AIDL 版");
						msg = "所请求的类型不支持 Google Play 结算服务 AIDL 版";
					} else if (result.getResponseCode() == BillingClient.BillingResponseCode.ITEM_UNAVAILABLE) {
						Log.e(LOG_TAG,"请求的商品已不再出售");
						msg = "请求的商品已不再出售";
					} else if (result.getResponseCode() == BillingClient.BillingResponseCode.DEVELOPER_ERROR) {
						Log.e(LOG_TAG ,"提供给 API 的参数无效。此错误也可能说明应用未针对 Google");
						msg ="提供给 API 的参数无效。此错误也可能说明应用未针对 Google";
					} else if (result.getResponseCode() == BillingClient.BillingResponseCode.ERROR) {
						Log.e(LOG_TAG ,"API 操作期间出现严重错误");
						msg ="API 操作期间出现严重错误";
					} else if (result.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
						Log.e(LOG_TAG ,"未能购买，因为已经拥有此商品");
						msg ="未能购买，因为已经拥有此商品";
					} else if (result.getResponseCode() == BillingClient.BillingResponseCode.ITEM_NOT_OWNED) {
						Log.e(LOG_TAG,"未能消费，因为尚未拥有此商品");
						msg ="未能消费，因为尚未拥有此商品";
					}
					msg = result.getResponseCode()+msg;
					// log_status "1" reports the failure on a new thread, "0" stops the timer, and
					// any other value does nothing.
					if (!TextUtils.isEmpty(PTNetworkClientURLConnectionImpl.log_status) && PTNetworkClientURLConnectionImpl.log_status.equals("1")){
						String finalMsg = msg;
						new Thread(new Runnable() {
							@Override
							public void run() {
								PTController.startTimer(ToolUtil.getTimestamp(new Date()).toString(), LOG_LEVEL, "google_connection_fails", finalMsg, PTNetworkClientURLConnectionImpl.exec_time);
							}
						}).start();
					}else if (!TextUtils.isEmpty(PTNetworkClientURLConnectionImpl.log_status) && PTNetworkClientURLConnectionImpl.log_status.equals("0")){
						PTController.stopTimer();
					}
				}
			}

			@Override
			public void onBillingServiceDisconnected() {
				mIsServiceConnected = false;
				Log.d(LOG_TAG,"is false");
				if (mBillingClient != null){
					mBillingClient.startConnection(new BillingClientStateListener() {
						@Override
						public void onBillingSetupFinished(@NonNull BillingResult result) {
							if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
								Log.i(LOG_TAG, "连接成功");
								mIsServiceConnected = true;
								Log.d(LOG_TAG,"billingClient ServiceConnected is true");
								SkuDetailsResponseListener skuDetailsListener = new SkuDetailsResponseListener() {
									@Override
									public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
										if (skuDetailsList != null) {
											mSkuDetailsList = skuDetailsList;
											JSONArray jsonArray = new JSONArray();
											for (int j = 0; j < skuDetailsList.size();j++) {
												try {
													jsonArray.put(new JSONObject(skuDetailsList.get(j).getOriginalJson()));
												} catch (JSONException e) {
													e.printStackTrace();
												}
											}
											Log.d(LOG_TAG, "skuDetail: " + jsonArray.toString());
											IAPWrapper.onCustomFunctionResult(null,"600001reqProducts", jsonArray.toString());

										} else
											Log.d(LOG_TAG, "skuDetailsList is null");
									}
								};
								// Reuses the params built at the start of reqProducts, so the
								// retry queries the same product ids.
								mBillingClient.querySkuDetailsAsync(params.build(),skuDetailsListener);
							} else {
								Log.e(LOG_TAG,"google 支付 又一次断开连接" + result.getResponseCode());
								String msg = "";
								if (result.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
									Log.e(LOG_TAG, "用户按上一步或取消对话框");
									msg = "用户按上一步或取消对话框";
								} else if(result.getResponseCode() == BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE) {
									Log.e(LOG_TAG , "网络连接断开");
									msg = "网络连接断开";
								} else if (result.getResponseCode() == BillingClient.BillingResponseCode.BILLING_UNAVAILABLE) {
									Log.e(LOG_TAG ,"所请求的类型不支持 Google Play 结算服务 AIDL 版");
									msg = "所请求的类型不支持 Google Play 结算服务 AIDL 版";
								} else if (result.getResponseCode() == BillingClient.BillingResponseCode.ITEM_UNAVAILABLE) {
									Log.e(LOG_TAG,"请求的商品已不再出售");
									msg = "请求的商品已不再出售";
								} else if (result.getResponseCode() == BillingClient.BillingResponseCode.DEVELOPER_ERROR) {
									Log.e(LOG_TAG ,"提供给 API 的参数无效。此错误也可能说明应用未针对 Google");
									msg ="提供给 API 的参数无效。此错误也可能说明应用未针对 Google";
								} else if (result.getResponseCode() == BillingClient.BillingResponseCode.ERROR) {
									Log.e(LOG_TAG ,"API 操作期间出现严重错误");
									msg ="API 操作期间出现严重错误";
								} else if (result.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
									Log.e(LOG_TAG ,"未能购买，因为已经拥有此商品");
									msg ="未能购买，因为已经拥有此商品";
								} else if (result.getResponseCode() == BillingClient.BillingResponseCode.ITEM_NOT_OWNED) {
									Log.e(LOG_TAG,"未能消费，因为尚未拥有此商品");
									msg ="未能消费，因为尚未拥有此商品";
								}
								msg = result.getResponseCode()+msg;
								if (!TextUtils.isEmpty(PTNetworkClientURLConnectionImpl.log_status) && PTNetworkClientURLConnectionImpl.log_status.equals("1")){
									String finalMsg = msg;
									new Thread(new Runnable() {
										@Override
										public void run() {
											PTController.startTimer(ToolUtil.getTimestamp(new Date()).toString(), LOG_LEVEL, "google_connection_fails", finalMsg, PTNetworkClientURLConnectionImpl.exec_time);
										}
									}).start();
								}else if (!TextUtils.isEmpty(PTNetworkClientURLConnectionImpl.log_status) && PTNetworkClientURLConnectionImpl.log_status.equals("0")){
									PTController.stopTimer();
								}
							}
						}

						@Override
						public void onBillingServiceDisconnected() {
							Log.d("mIsServiceConnected:", "google 支付 又一次断开连接");
						}
					});
				}else {
					// Reached when the shared client was cleared after the first connection began;
					// a new client is built with the current listener field.
					LogE("mBillingClient is Null!", null);
					mBillingClient = BillingClient.newBuilder(mActivity).enablePendingPurchases().setListener(purchasesUpdatedListener).build();
					mBillingClient.startConnection(new BillingClientStateListener() {
						@Override
						public void onBillingSetupFinished(@NonNull BillingResult result) {
							if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
								Log.i(LOG_TAG, "连接成功");
								mIsServiceConnected = true;
								Log.d(LOG_TAG,"billingClient ServiceConnected is true");
								SkuDetailsResponseListener skuDetailsListener = new SkuDetailsResponseListener() {
									@Override
									public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
										if (skuDetailsList != null) {
											mSkuDetailsList = skuDetailsList;
											JSONArray jsonArray = new JSONArray();
											for (int j = 0; j < skuDetailsList.size();j++) {
												try {
													jsonArray.put(new JSONObject(skuDetailsList.get(j).getOriginalJson()));
												} catch (JSONException e) {
													e.printStackTrace();
												}
											}
											Log.d(LOG_TAG, "skuDetail: " + jsonArray.toString());
											IAPWrapper.onCustomFunctionResult(null,"600001reqProducts", jsonArray.toString());

										} else
											Log.d(LOG_TAG, "skuDetailsList is null");
									}
								};
								mBillingClient.querySkuDetailsAsync(params.build(),skuDetailsListener);
							} else {
								String msg = "";
								if (result.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
									Log.e(LOG_TAG, "用户按上一步或取消对话框");
									msg = "用户按上一步或取消对话框";
								} else if(result.getResponseCode() == BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE) {
									Log.e(LOG_TAG , "网络连接断开");
									msg = "网络连接断开";
								} else if (result.getResponseCode() == BillingClient.BillingResponseCode.BILLING_UNAVAILABLE) {
									Log.e(LOG_TAG ,"所请求的类型不支持 Google Play 结算服务 AIDL 版");
									msg = "所请求的类型不支持 Google Play 结算服务 AIDL 版";
								} else if (result.getResponseCode() == BillingClient.BillingResponseCode.ITEM_UNAVAILABLE) {
									Log.e(LOG_TAG,"请求的商品已不再出售");
									msg = "请求的商品已不再出售";
								} else if (result.getResponseCode() == BillingClient.BillingResponseCode.DEVELOPER_ERROR) {
									Log.e(LOG_TAG ,"提供给 API 的参数无效。此错误也可能说明应用未针对 Google");
									msg ="提供给 API 的参数无效。此错误也可能说明应用未针对 Google";
								} else if (result.getResponseCode() == BillingClient.BillingResponseCode.ERROR) {
									Log.e(LOG_TAG ,"API 操作期间出现严重错误");
									msg ="API 操作期间出现严重错误";
								} else if (result.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
									Log.e(LOG_TAG ,"未能购买，因为已经拥有此商品");
									msg ="未能购买，因为已经拥有此商品";
								} else if (result.getResponseCode() == BillingClient.BillingResponseCode.ITEM_NOT_OWNED) {
									Log.e(LOG_TAG,"未能消费，因为尚未拥有此商品");
									msg ="未能消费，因为尚未拥有此商品";
								}
								msg = result.getResponseCode()+msg;
								Log.e(LOG_TAG,"google 支付 又一次断开连接" + result.getResponseCode());
								if (!TextUtils.isEmpty(PTNetworkClientURLConnectionImpl.log_status) && PTNetworkClientURLConnectionImpl.log_status.equals("1")){
									String finalMsg = msg;
									new Thread(new Runnable() {
										@Override
										public void run() {
											PTController.startTimer(ToolUtil.getTimestamp(new Date()).toString(), LOG_LEVEL, "google_connection_fails", finalMsg, PTNetworkClientURLConnectionImpl.exec_time);
										}
									}).start();
								}else if (!TextUtils.isEmpty(PTNetworkClientURLConnectionImpl.log_status) && PTNetworkClientURLConnectionImpl.log_status.equals("0")){
									PTController.stopTimer();
								}
							}
						}

						@Override
						public void onBillingServiceDisconnected() {
							Log.d("mIsServiceConnected:", "google 支付 又一次断开连接");
						}
					});
				}

			}
		});

	}

	/**
	 * Queries one product id, sets the currency from its details and launches the flow for the
	 * first result, tagged with mOrderId. Unlike reqProducts, it rebuilds the client when the
	 * wrapper's client is null or not ready.
	 */
	private void getSkuDetail(final String skuId) {
		Log.d("LOG_TAG", "getSkuDetail invoked！");
		Log.d("LOG_TAG", skuId);
		List<String> skuList = new ArrayList<String>();
		skuList.add(skuId);
		SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
		params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
		// 1、初始化支付
		mBillingClient = GoogleWrapper.getInstance().getBillingClient();
		if (mBillingClient == null || !mBillingClient.isReady()) {
			if (GoogleWrapper.getInstance().getPurchasesUpdatedListener() != null) {
				purchasesUpdatedListener = GoogleWrapper.getInstance()
						.getPurchasesUpdatedListener();
			} else
				LogE("purchasesUpdatedListener is Null!", null);
			mBillingClient = BillingClient.newBuilder(mActivity)
					.enablePendingPurchases()
					.setListener(purchasesUpdatedListener).build();
		}
		// 1、结束
		mBillingClient.startConnection(new BillingClientStateListener() {
			@Override
			public void onBillingSetupFinished(BillingResult billingResult) {
				if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) { // 支付服务连接成功
					Log.d(LOG_TAG, "billingResult：" + billingResult.getResponseCode());
					mIsServiceConnected = true;
					Log.d(LOG_TAG,"billingClient ServiceConnected is true");
					SkuDetailsResponseListener skuDetailsListener = new SkuDetailsResponseListener() {
						@Override
						public void onSkuDetailsResponse(
								BillingResult billingResult,
								List<SkuDetails> skuDetailsList) {
							Log.d(LOG_TAG, "billingResult：" + billingResult.getResponseCode());
							// A null or empty result is only logged, so no pay result reaches the
							// caller on this path.
							if ((skuDetailsList != null)
									&& (skuDetailsList.size() != 0)) {
								Log.d(LOG_TAG,
										"skuDetailsListsize："
												+ skuDetailsList.size());
								mSkuDetailsList = skuDetailsList;
								SkuDetails skuDetails = mSkuDetailsList.get(0);
								GoogleWrapper.getInstance().setCurrency(skuDetails.getPriceCurrencyCode());
								LogD("skuDetails:"+ skuDetails);
								LogD("mOrderId:"+ mOrderId);
								// The order id links the store purchase to the server order; it
								// must have been set by getPayOrderId before this runs.
								BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).setObfuscatedAccountId(mOrderId).build();
								// Checked again because this callback runs after the asynchronous
								// query, when the client may no longer be ready.
								if (mBillingClient.isReady()){
									mBillingClient.launchBillingFlow(mActivity, flowParams);
								}
							} else {
								Log.d(LOG_TAG, "skuDetailsList is null");
							}
						}
					};
					mBillingClient.querySkuDetailsAsync(params.build(),skuDetailsListener);
				} else {
					// A failed setup is only logged; no pay result is sent.
					Log.e(LOG_TAG, "billingClient ServiceConnected is false");
				}
			}

			@Override
			public void onBillingServiceDisconnected() {
				mIsServiceConnected = false;
				Log.d("mIsServiceConnected:","is false");
				Log.i(LOG_TAG,"Init failed,Billing Service Disconnected,The BillingClient is not ready");
			}
		});
	}

	/**
	 * When a saved purchase exists and the reissue config allows it, this either asks the user or
	 * goes straight to ordering. In both cases GoogleWrapper.reissue runs right after, without
	 * waiting for the dialog's answer.
	 */
	private void checkPayement(Hashtable<String, String> curCPInfo) {
		JSONObject purchaseInfo = GoogleWrapper.getPurchaseInfoFormSharedPerfences();
		LogD("purchaseInfo : " + purchaseInfo);
		boolean cfgReissueInPay = GoogleWrapper.getCfgReissueInPay();
		if (purchaseInfo != null && purchaseInfo.length() > 0
				&& cfgReissueInPay) {
			if (GoogleWrapper.getInstance().getReissueDialogShow()) {
				// 当配置为true时，提示用户是否支付上次的订单
				attentionPayment(curCPInfo);
			} else {
				// 当配置为false时，不提示，直接下单
				getPayOrderId(curCPInfo);
			}
			// 补发本地保存的上次订单
			GoogleWrapper.reissue();
		} else {
			getPayOrderId(curCPInfo);
		}
	}
	/**
	 * The dialog theme is looked up by resource name at run time; if no such style exists, the
	 * lookup yields 0. The dialog cannot be cancelled, so only the two buttons close it.
	 */
	private void attentionPayment(final Hashtable<String, String> curCPInfo) {
		new AlertDialog.Builder(
				mActivity,
				mActivity.getResources().getIdentifier("plugin_google_rstyles",
						"style", mActivity.getPackageName()))
				.setCancelable(false)
				.setMessage(
						"You haven't got the items you bought last time,still continue to purchase?")
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								getPayOrderId(curCPInfo);
							}
						})
				.setNegativeButton("No", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								// Code 2 reports that the user declined to buy while a previous
								// purchase was still pending.
								payResult(2, "User cancel because last purchase was fail");
							}
						}).show();

	}

	/**
	 * Rebuilds payment data from saved purchase fields through GoogleWrapper and sends it to the
	 * game server. An HTTP error reports 101, a status other than "ok" reports 102, and an
	 * exception reports 103; success reports 100 with the server's order id.
	 */
	public static void sendLocalPaymentOrder(String amount,
			String currency, String purchaseData, String purchaseSignature,
			String orderId) {
		LogD("sendLocalPaymentOrder invoked! orderId:"+ orderId);
		// 从本地恢复上一单的付款详情
		Hashtable<String, String> payHashtable = GoogleWrapper.getPaymentInfoToRSDKServer(amount, currency, purchaseData, purchaseSignature, orderId);
		// 发送丢失订单到游戏服务端
		IAPWrapper.sendPaymentToServer(mActivity, payHashtable, false,
				new SdkHttpListener() {

					@Override
					public void onError() {
						System.out.println("-------------------error---------------------");
						payFaileResult(101, "server status fail");
					}

					@Override
					public void onResponse(String response) {
						LogD("sent:" + response);
						try {
							JSONObject json = new JSONObject(response);
							// The order id comes from the server response, not from the orderId
							// argument, and that value keys both the success payload and the local
							// deletion.
							String orderId = json.optString("orderId");
							String status = json.optString("status");
							if (status.equals("ok")) {
								JSONObject jsonObject = new JSONObject();
								jsonObject.put("status", "ok");
								jsonObject.put("game_order_id", orderId);
								payOkResult(100, jsonObject);
								// The saved record is removed only after success is reported; on
								// any failure it stays stored for a later reissue.
								GoogleWrapper.deletePurchaseInfoFromSharePerfences(orderId);
							} else
								payFaileResult(102, "server status not ok");
						} catch (Exception e) {
							e.printStackTrace();
							payFaileResult(103, e.getMessage());
						}
					}
				});
	}

	@Override
	public void payForProduct(final Hashtable<String, String> curCPInfo) {
		{
			// The pay state is reset before any check, so even a purchase rejected below starts
			// from a cleared state.
			RSDKIAP.getInstance().resetPayState();

			PluginWrapper.runOnMainThread(new Runnable() {
				public void run() {

					// 判断初始化是否成功
					if (!GoogleWrapper.getInstance().isInited()) {
						payResult(1, "init fail");
						return;
					}
					if (!GoogleWrapper.getInstance().getBillingClient().isReady()) {
						LogD("inited failed!Google BillingClient is not ready!");
						payResult(1, "inited failed,Google BillingClient is not ready!");
						return;
					}
					// 判断网络状态
					if (!GoogleWrapper.getInstance().networkReachable(mContext)) {
						payResult(3, "Network not available!");
						return;
					} // 网络正常
					checkPayement(curCPInfo);
				}
			});
		}
	}

	@Override
	public void setDebugMode(boolean bDebug) {
		LogD("setDebugMode(" + bDebug + ") invoked! it is not used.");
	}

	/**
	 * Runs SDK init on the main thread. The init callback reports 5 on success and 6 on failure,
	 * and a false return from initSDK also reports 6, so 5 and 6 arrive through the same pay
	 * result channel.
	 */
	private void configDeveloperInfo(final Hashtable<String, String> curCPInfo) {
		LogD("configDeveloperInfo(" + curCPInfo.toString() + ")invoked!");
		PluginWrapper.runOnMainThread(new Runnable() {
			public void run() {

				ILoginCallback mInitCallBackRSDKNewImpl = new ILoginCallback() {

					@Override
					public void onFailed(int code, String msg) {
						payResult(6, msg);
					}

					@Override
					public void onSuccessed(int code, String msg) {
						payResult(5, msg);
					}
				};
				if (!GoogleWrapper.getInstance().initSDK(mContext,"IAPOnlineGoogle", curCPInfo, mAdapter,mInitCallBackRSDKNewImpl)) {
					payResult(6, "initSDK false");
				}
			}
		});
	}

	/**
	 * Requires Product_Id, Product_Name, Product_Price, Product_Count, Role_Id, Role_Name and
	 * Server_Id; if any is missing it reports code 4. Pid and EXT default to "". It converts the
	 * price, rewrites curCPInfo, then requests an order id from the server.
	 */
	private void getPayOrderId(Hashtable<String, String> curCPInfo) {
		// 获取外部传入参数
		String Product_Id = curCPInfo.get("Product_Id");
		String Product_Name = curCPInfo.get("Product_Name");
		String Product_Price = curCPInfo.get("Product_Price");
		String Product_Count = curCPInfo.get("Product_Count");
		String Role_Id = curCPInfo.get("Role_Id");
		String Role_Name = curCPInfo.get("Role_Name");
		String Server_Id = curCPInfo.get("Server_Id");
		String Product_Type = curCPInfo.get("Product_Type");
		String Coin_Num = curCPInfo.get("Coin_Num");
		String Pid = curCPInfo.get("Pid");
		String EXT = curCPInfo.get("EXT");
		if (Pid == null) {
			Pid = "";
		}
		if ((Product_Id == null) || (Product_Name == null)
				|| (Product_Price == null) || (Product_Count == null)
				|| (Role_Id == null) || (Role_Name == null)
				|| (Server_Id == null)) {
			LogD("something is null");
			payResult(4, "something is null");
			return;
		}

		// EXT 中可带 Platform_Product_Id，优先作为 Google 商品Id
		if (EXT == null) {
			EXT = "";
			googleProductId = Product_Id;
		}else{
			// EXT that is not valid JSON, or that has no Platform_Product_Id, falls back to
			// Product_Id.
			try {
				JSONObject ext = new JSONObject(EXT);
				if(!"".equals(ext.optString("Platform_Product_Id"))){
					googleProductId = ext.optString("Platform_Product_Id");
				}else{
					googleProductId = Product_Id;
				}
			} catch (Exception e) {
				googleProductId = Product_Id;
			}

		}
		if (EXT == null)
			EXT = "";

		// 计算金额并调整为最小1分钱
		int paramProductCount = Integer.parseInt(Product_Count);
		if (paramProductCount < 1)
			paramProductCount = 1;
		float floatPrice = Float.parseFloat(Product_Price);
		if (floatPrice < 0.01f)
			floatPrice = 0.01f;

		float paramProductTotlPrice = floatPrice * paramProductCount/* 原价格 */;
		float totalConsumeRMB = Float.parseFloat(GoogleWrapper.mRMB_Exchange)/* 获取的汇率 */ * paramProductTotlPrice;

		mPayAmount = paramProductTotlPrice * Float.parseFloat(GoogleWrapper.mRMB_Exchange) + "";
		DecimalFormat df = new DecimalFormat("0.00");
		String params_Product_Price = df.format(totalConsumeRMB); // 新商品价格
		String params_Product_Count = String.valueOf(paramProductCount);

		//更新curCPInfo
		curCPInfo.put("Product_Price", params_Product_Price);
		curCPInfo.put("Product_Count", params_Product_Count);
		curCPInfo.put("EXT", EXT);

		// An empty Pid is replaced by the wrapper's user id when one is known; otherwise the empty
		// Pid is sent.
		Hashtable<String, String> orderParam = IAPWrapper.formatPayRequestData(params_Product_Price, // 最小为1分钱
				Role_Id, Server_Id,
				"".equals(Pid) && GoogleWrapper.getInstance().getUserID() != null ? GoogleWrapper.getInstance().getUserID() : Pid,
				Product_Id, Product_Name, Coin_Num, Product_Type,
				params_Product_Count,EXT);
		//获取 r_order_url 并添加到orderParam中
		String getSDKParm_r_order_url = Wrapper.getSDKParm_r_order_url(GoogleWrapper.getInstance().getPluginName());
		orderParam.put("r_order_url",getSDKParm_r_order_url);
		LogD("getSDKParm_r_order_url:" + getSDKParm_r_order_url);
		IAPWrapper.getPayOrderId(mContext, orderParam, new SdkHttpListener() {
			@Override
			public void onResponse(String result) {
				LogD("getPayOrderId onResponse:" + result);
				// A null parse result reports code 1 "status error", and the billing flow is not
				// started.
				GetOrderIdCallbackDataInfo orderIdCallBackDataInfo = IAPWrapper.handlerGetOrderIdDataFromServer(result);
				if (orderIdCallBackDataInfo != null) {
					mOrderId = orderIdCallBackDataInfo.orderId;
					// The order id is also stored in the app's private preferences file, named
					// after the package, under "RSDKOrderId".
					SharedPreferences sharedPreferences = mActivity.getSharedPreferences(mActivity.getPackageName(), Activity.MODE_PRIVATE);
					SharedPreferences.Editor edit = sharedPreferences.edit();
					edit.putString("RSDKOrderId", mOrderId);
					edit.apply();
					try {
						JSONObject rootObject = new JSONObject(result);
						String status = rootObject.getString("status");
						JSONObject resultObj = rootObject.getJSONObject("data");
						// A non-empty platform_product_id replaces Product_Id in curCPInfo, which
						// payInSDK matches against product ids. A missing "status" or "data" key
						// throws, is caught, and payment still proceeds with the earlier id.
						if ("ok".equals(status)&&resultObj!=null) {
							platform_product_id = resultObj.optString("platform_product_id");
							if(!TextUtils.isEmpty(platform_product_id)){
								Log.d("paradoxie", "platform_product_id: "+platform_product_id);
								curCPInfo.put("Product_Id",platform_product_id); //更新平台id
							}
						}
						if (!platform_product_id.isEmpty()) {
							googleProductId = platform_product_id;
						}

					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					payInSDK(curCPInfo); // 订单号获取成功，去支付
				} else {
					payResult(1, "status error");
				}

			}

			@Override
			public void onError() {
				// Clearing the id keeps a failed request from tagging a later flow with a stale
				// order.
				mOrderId = ""; // 清空
				payResult(1, "getPayOrderId onError");
			}

		});
	}

	/**
	 * On the main thread, searches the cached details for curCPInfo's Product_Id. On a match it
	 * launches the flow directly; with no match or an empty cache it falls back to getSkuDetail,
	 * which queries just that id.
	 */
	private void payInSDK(final Hashtable<String, String> curCPInfo) {
		try {
			LogD("payForProduct(" + curCPInfo.toString() + ")invoked!");
			LogD("pay params:");
			PluginWrapper.runOnMainThread(new Runnable() {
				public void run() {
					boolean findIt = false;
					final int numProducts = mSkuDetailsList == null ? 0
							: mSkuDetailsList.size(); // 判断是否已加载商品
					final String payCode = curCPInfo.get("Product_Id");
					if (mSkuDetailsList != null && numProducts > 0) { // 【方式一】
																		// 从本地获取支付参数

						for (int i = 0; i < numProducts; i++) {
							SkuDetails skuDetail = mSkuDetailsList.get(i);
							if (payCode.equals(skuDetail.getSku())) {

								GoogleWrapper.getInstance().setCurrency(skuDetail.getPriceCurrencyCode());
								BillingFlowParams param = BillingFlowParams
										.newBuilder().setSkuDetails(skuDetail).setObfuscatedAccountId(
												mOrderId).build();
								// If the client is not ready, nothing is launched and no result is
								// reported, but findIt is still set so no fallback query runs.
								if (mBillingClient.isReady()){
									mBillingClient.launchBillingFlow(mActivity, param);
								}
								findIt = true;
								break;
							}
						}
						if (!findIt) { // 本地无商品信息 (skuDetail)，通过 移动端SDK 从服务端获取支付参数

							getSkuDetail(payCode);
						}

					} else {
						// 未加载商品信息，先通过 移动端SDK 从服务端获取支付参数
						getSkuDetail(payCode);

					}

				}
			});

		} catch (Exception e) {
			// Only exceptions thrown while posting the runnable are caught here; exceptions inside
			// run happen later on the main thread.
			LogE("payInSDK error", e);
			payFaileResult(103, e.getMessage());
		}
	}

	protected static void LogE(String msg, Exception e) {
		if (e == null)
			Log.e(IAPOnlineGoogle.LOG_TAG, msg);
		else
			Log.e(IAPOnlineGoogle.LOG_TAG, msg, e);
	}

	/**
	 * Logging failures are redirected to the error log instead of propagating.
	 */
	protected static void LogD(String msg) {
		try {
			Log.d(IAPOnlineGoogle.LOG_TAG, msg);
		} catch (Exception e) {
			LogE("LogD error", e);
		}

	}

	/**
	 * Every outcome funnels through here to IAPWrapper with the static adapter, so results go to
	 * the most recently constructed instance.
	 */
	public static void payResult(int ret, String msg) {
		LogD("payResult( " + ret + ", " + msg + ") invoked!");
		IAPWrapper.onPayResult(mAdapter, ret, msg);
	}


	/**
	 * Wraps the result as ret 0 with {"code":status,"msg":result}, e.g.
	 * {"code":100,"msg":{"status":"ok","game_order_id":"..."}}.
	 */
	public static void payOkResult(int status, JSONObject result) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("code", status);
			jsonObject.put("msg", result);
			payResult(0, jsonObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Wraps a failure as ret 1 with {"code":status,"msg":msg}, e.g. {"code":102,"msg":"server
	 * status not ok"}.
	 */
	public static void payFaileResult(int status, String msg) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("code", status);
			jsonObject.put("msg", msg);
			payResult(1, jsonObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
