/*
 * Simulates an in-app purchase for testing, with no real money taken. payForProduct checks init,
 * network and login on the main thread; getPayOrderId then normalizes count and price and asks the
 * server for an order id; payInSDK stores the product table in the static mProductInfo and starts
 * the debug activity with type "pay". That activity calls getInstance().pay on a fresh instance,
 * so the product data crosses over only through the static field. show then offers confirm or
 * cancel and reports result codes 0 (success), 1 (failure) or 2 (cancel) through
 * IAPWrapper.onPayResult, each followed by setResut.
 */
package com.peltetra.framework;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyroza.utils.PTLog;
import com.peltetra.Util.SdkHttpListener;
import com.peltetra.framework.java.RSDKIAP;

import java.text.DecimalFormat;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IAPDebug implements InterfaceIAP {
    private static final String LOG_TAG = "IAPDebug";
    private Context mContext;
    private String mOrderId;
    /**
     * Static because the instance that fetched the order and the one created by getInstance in the
     * activity are different objects; payInSDK writes it on the main thread and pay reads it, so
     * pay must run only after payInSDK has set it.
     */
    private static Hashtable<String, String> mProductInfo;
    
    public IAPDebug() {

    }    
    
    public IAPDebug(Context context) {
        this.mContext = context;
    }
    
    /**
     * Logs only when Wrapper.isDebugMode() is true; a failure inside the logger goes to LogE,
     * which logs without that check.
     */
    private void LogD(String msg) {
        if (Wrapper.isDebugMode()) {
            try {
                PTLog.tag(LOG_TAG).d(msg);
            } catch(Exception e) {
                LogE("LogD error", e);
            }
        }
    }
    
    private void LogE(String msg, Exception e) {
        if(e == null) {
            PTLog.tag(LOG_TAG).e(msg);
        } else {
            PTLog.tag(LOG_TAG).e(msg, e);
        }              
    }
    
    /**
     * Returns a new instance on each call, built without a context, so mContext stays null; any
     * method that uses mContext needs an instance from the Context constructor.
     */
    public static IAPDebug getInstance() {    	 
        return new IAPDebug();
   }
    
    /**
     * Reports on the main thread with a null plugin argument, as payResult does.
     */
    public void customFunctionResult(final String funcName,
            final String funcMsg) {
        LogD("customFunctionResult( "+funcName+", "+funcMsg+") invoked!");
        PluginWrapper.postOnMainThread(new Runnable() {

            @Override
            public void run() {
                IAPWrapper.onCustomFunctionResult(null, funcName, funcMsg);
            }
        });

    }

    public String funcationRetStringTest() {
        return "IAP";
    }

    public void funcationTest() {
        PluginWrapper.runOnMainThread(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(mContext, "funcationTest---IAP",
                        Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    public String getOrderId() {
        return mOrderId;
    }

    @Override
    public String getPluginId() {
        LogD("getPluginId() invoked!");
        return DebugWrapper.getInstance().getPluginId();
    }

    @Override
    public String getPluginVersion() {
        LogD("getPluginVersion() invoked!");
        return DebugWrapper.getInstance().getPluginVersion();
    }

    @Override
    public String getSDKVersion() {
        LogD("getSDKVersion() invoked!");
        return DebugWrapper.getInstance().getSDKVersion();
    }

    /**
     * The context is the hosting activity, used to build the dialog around the table stored by
     * payInSDK.
     */
    public void pay(Context context){    	
          show(mProductInfo, context);    	    	          
    }
    
    @Override
    public void payForProduct(final Hashtable<String, String> curCPInfo) {
    	// curCPInfo must be non-null, since toString() is called before any check.
    	LogD("payForProduct("+curCPInfo.toString()+")invoked!");
        PluginWrapper.runOnMainThread(new Runnable() {

            @Override
            public void run() {
                // Result codes on this path: 1 for init or login failure, 3 for no network; 4 is
                // used later for missing fields.
                if (!DebugWrapper.getInstance().isInited()) {
                    payResult(1, "init fail");
                    return;
                }
                if (DebugWrapper.getInstance().networkReachable(mContext)) {
                	// A logged-in user goes straight to the order request; otherwise login runs
                	// first and the order request happens only in its success callback.
                	if (DebugWrapper.getInstance().isLogined()) {
	                	getPayOrderId(curCPInfo);
                	} else {
		                DebugWrapper.getInstance().userLogin(new ILoginCallback() {
							
							@Override
							public void onSuccessed(int resultCode, String msg) {
								getPayOrderId(curCPInfo);
							}
							
							@Override
							public void onFailed(int resultCode, String msg) {
								payResult(1, "login fail,msg:" + msg);
							}
						});
                	}
                } else {
                    payResult(3, "Network not available!");
                }
            }

        });
    }        
    
    /**
     * Clears the previous pay state before reading the product fields, so a stale state cannot
     * affect this order.
     */
    private void getPayOrderId(final Hashtable<String, String> productInfo) {
    	RSDKIAP.getInstance().resetPayState();
    	String productId = productInfo.get("Product_Id");
    	String productName = productInfo.get("Product_Name");
    	String productPrice = productInfo.get("Product_Price");
    	String productCount = productInfo.get("Product_Count");
    	String roleId = productInfo.get("Role_Id");
    	String roleName = productInfo.get("Role_Name");
    	String serverId = productInfo.get("Server_Id");    	  
    	String productType = productInfo.get("Product_Type");
    	String coinNum = productInfo.get("Coin_Num");
    	String ext = productInfo.get("EXT");
        // Only these seven keys are required and give code 4; Product_Type and Coin_Num may be
        // null, and EXT defaults to an empty string.
        if( productId == null||productName == null||productPrice == null||productCount == null||
        		roleId == null||roleName == null||serverId == null){
        	LogD("something is null");
            payResult(4, "something is null");
            return;
        }
        if( ext == null){
        	ext = "";
        }
        // count is at least 1 and unit price at least 0.01; the stored price is the total
        int count = Integer.parseInt(productCount);
        if(count<1){
        	count = 1; 	
        }
        float unitPrice = Float.parseFloat(productPrice) ;
        if( unitPrice <0.01){
        	unitPrice = 0.01f;
        }
        DecimalFormat df = new DecimalFormat("0.00");
        // For example, price "0.005" with count "3" gives unit 0.01 and total "0.03"; price "9.99"
        // with count "0" gives count 1 and total "9.99".
        productPrice = df.format(unitPrice*count);    
        productCount = String.valueOf(count);
        
        // These writes change the caller's table, so the dialog and the later payment request show
        // the total price, not the unit price.
        productInfo.put("Product_Price", productPrice);
         productInfo.put("Product_Count", productCount);
        productInfo.put("EXT", ext);        
        // Builds the order request from the normalized values plus the current user id, then adds
        // the order URL for the configured server name.
        Hashtable<String, String> orderInfo = IAPWrapper.formatPayRequestData(productPrice,roleId,serverId,
        		DebugWrapper.getInstance().getUserID(),
        		productId,productName,coinNum,productType,productCount,ext);
        orderInfo.put("r_order_url",Wrapper.getSDKParm_r_order_url(DebugWrapper.getInstance().getSDKServerName()));
        LogD("orderInfo:"+orderInfo.toString());
        IAPWrapper.getPayOrderId(mContext, orderInfo,
                new SdkHttpListener() {

                    @Override
                    public void onResponse(String response) {
                        LogD("getPayOrderId onResponse:" + response);
                        // A null result from parsing the response is reported as code 1 "status
                        // error" and stops the flow.
                        final GetOrderIdCallbackDataInfo getOrderIdCallbackDataInfo = IAPWrapper
                                .handlerGetOrderIdDataFromServer(response);

                        if (null != getOrderIdCallbackDataInfo) {
                            // The id is kept on this instance for getOrderId and copied into the
                            // table as Order_Id, so the payment request carries it.
                            mOrderId = getOrderIdCallbackDataInfo.orderId;
                            productInfo.put("Order_Id", mOrderId);
                            payInSDK(productInfo);
                        } else {
                            payResult(1, "status error");
                        }
                    }

                    @Override
                    public void onError() {
                        payResult(1, "getPayOrderId onError");
                        // A failed request is reported first, then the pay state is cleared.
                        RSDKIAP.getInstance().resetPayState();
                    }                    
                });
    }
    
	private void payInSDK(final Hashtable<String, String> productInfo) {
    	try {
			// Hashtable rejects null values, so a missing notify URL or "uApiKey" throws here; the
			// catch turns that into code 1.
			productInfo.put("server_url", Wrapper.getSDKParm_r_nofify_url(DebugWrapper.getInstance().getSDKServerName()));
			productInfo.put("rsdkAppKey", Wrapper.getDeveloperInfo().get("uApiKey"));
    		LogD("pay params:");
			PluginWrapper.runOnMainThread(new Runnable() {			
				@Override
				public void run() {
					// The table is stored before the activity starts, because the activity's pay
					// call reads it from this static field.
					mProductInfo=productInfo;
					DebugWrapper.getInstance().startActivity("pay");					
				}
			}); 
	        
		} catch (Exception e) {
			LogE("payInSDK error", e);
			payResult(1, "payInSDK error");
		}
	}
	
    /**
     * Each failure in the order path ends here with a null plugin argument.
     */
    private void payResult(int payCode, String msg) {
		 LogD("payResult( "+payCode+", "+msg+") invoked!");
		 IAPWrapper.onPayResult(null, payCode, msg);
	}    
    
    /**
     * The dialog cannot be cancelled, so it is dismissed only through the two buttons below.
     */
    private void show(final Hashtable<String, String> productInfo,final Context context) {
		LogD("productInfo"+productInfo);
		TextView nameView = new TextView(context);
		nameView.setText("商品名称："+productInfo.get("Product_Name"));
		TextView idView = new TextView(context);
		idView.setText("商品Id："+productInfo.get("Product_Id"));
		TextView priceView = new TextView(context);
		// After getPayOrderId this field holds the total for all units, formatted with two
		// decimals.
		priceView.setText("商品价格："+productInfo.get("Product_Price"));
		TextView noteView = new TextView(context);
		noteView.setText("此为模拟SDK支付功能，只用于测试，无需支付真钱");
		noteView.getPaint().setFakeBoldText(true);
		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(30, 30, 30, 0);
		linearLayout.addView(nameView, layoutParams);
		linearLayout.addView(idView, layoutParams);
		linearLayout.addView(priceView, layoutParams);
		linearLayout.addView(noteView, layoutParams);
		
		final AlertDialog payDialog = new android.app.AlertDialog.Builder(
				context).create();
		payDialog.setCancelable(false);
		payDialog.setView(linearLayout);
		payDialog.setTitle("支付");

		// The confirm action is bound to BUTTON_NEGATIVE and the cancel action to BUTTON_POSITIVE.
		payDialog.setButton(AlertDialog.BUTTON_NEGATIVE,
				"确认支付", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog,
							int which) {				
								// Sends the whole table, including Order_Id, server_url and
								// rsdkAppKey added earlier.
								IAPWrapper.sendPaymentToServer(context, productInfo, false,
											new SdkHttpListener() {

									@Override
									public void onResponse(String response) {
	                                    LogD("支付服务器返回："+response);
	                                    
    									try {
    										JSONObject data = new JSONObject(response);
    										String serverRespStatus=data.optString("status");
    										// Only a status of exactly "success" counts as paid
    										// and reports code 0; any other status opens the
    										// failure dialog.
    										if("success".equals(serverRespStatus)){
    											IAPWrapper.onPayResult(null, 0, "支付成功");
    											DebugWrapper.getInstance().setResut(context);
    										}else{
    											PluginWrapper.runOnMainThread(new Runnable() {
    												
    												@Override
    												public void run() {
								    			         JSONArray msgArr = data.optJSONArray("msg");
								   			             StringBuilder msgBuilder = new StringBuilder();
								   			             String isError = data.optString("isError");
								   			             // A missing isError field reads as an empty string,
								   			             // so the server-side header is added unless the
								   			             // value is exactly "false".
								   			             if(!isError.equals("false")){
								   			            	 msgBuilder.append("失败原因：游戏服务端发货失败，请游戏开发人员查看服务端日志报错信息。\n\n");
								   			            } 			             						
								   			             msgBuilder.append("请检查以下导致发货失败的情况：\n");
								   			             // Each readable entry of the msg array is added on
								   			             // its own line; entries that cannot be read as
								   			             // strings are skipped.
								   			             if (msgArr!= null) {
								   			                for (int i = 0; i < msgArr.length(); i++) {
								   			                    try {
								   			                        String erroTip =   msgArr.getString(i);
								   			                        msgBuilder.append(erroTip);
								   			                        msgBuilder.append("\n");                       
								   			                    } catch (JSONException e) {
								   			                        e.printStackTrace();
								   			                    }
								   			                }
								   			             }
								   			             AlertDialog.Builder builder = new AlertDialog.Builder(context); 
    												     // The failure result, code 1, is reported only when
    												     // the user taps the button on this dialog.
    												     builder.setTitle("发货失败").setMessage(msgBuilder.toString()).setCancelable(false).setPositiveButton("确定", new DialogInterface.OnClickListener() {
    												     	    public void onClick(DialogInterface dialog, int whichButton) {
    												     	    	IAPWrapper.onPayResult(null, 1, "支付失败");
    												     	        DebugWrapper.getInstance().setResut(context);
    												     	    }
    												     	});
    												     AlertDialog errorDialog = builder.create();
    												     errorDialog.show();
    												}
    											});
    										}
    									} catch (JSONException e) {
    										e.printStackTrace();
    										IAPWrapper.onPayResult(null, 1, "支付失败");
    										DebugWrapper.getInstance().setResut(context);
    									}					
									}
								
									@Override
									public void onError() {
											IAPWrapper.onPayResult(null, 1, "支付失败");
											DebugWrapper.getInstance().setResut(context);
									}
								});						

							
							}
						});
		payDialog.setButton(AlertDialog.BUTTON_POSITIVE,
				"取消支付", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog,
							int which) {			    				           						
								// Cancelling reports code 2 and, like every other outcome, is
								// followed by setResut.
								IAPWrapper.onPayResult(null, 2, "支付取消");
								DebugWrapper.getInstance().setResut(context);							
							}
		});
		payDialog.show();
	}

    @Override
    public void setDebugMode(boolean debug) {
        // The flag is ignored; logging here depends only on Wrapper.isDebugMode().
        LogD("setDebugMode(" + debug
                + ") invoked! it is not used.");
    }
    
    public void testCustomFunction()
    {
        LogD("调用无参无返回自定义接口成功");
    }
    
    /**
     * Needs a non-null mContext for the toast, then echoes the parameter back through
     * customFunctionResult.
     */
    public void testCustomFunction(final String param)
    {
        Toast.makeText(mContext, "调用自定义接口成功", Toast.LENGTH_SHORT).show();
        LogD("调用自定义接口成功");
        customFunctionResult(getPluginId() + " testCustomFunction", param + " testCustomFunction");
    }
    
    public String testCustomFunction1()
    {
        LogD("调用无参有返回自定义接口成功");
        return "111111";
    }
    
    public String testCustomFunction1(final String param)
    {
        LogD("调用有参有返回自定义接口成功");
        return param;
    }    
    
}
