/*
 * Receives the WeChat SDK's payment result and, when payment succeeds, reports it to the server
 * through one of two endpoints. onCreate and onNewIntent pass the launching intent to the SDK,
 * which calls back into onResp. onResp reads the "GGH" preferences and sends the stored "wx_id" to
 * poRecharge when "wx_s" is "0", and to poWxRecharge otherwise. Both methods POST with xUtils
 * HttpUtils and wrap the request in UiUtils.startnet/endnet. On a "01" result they write "wxback"
 * to match "wx_s". The share and ditor fields are set only in onResp, and the HTTP callbacks read
 * them later.
 */
package com.galmeto.gangganghao.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.galmeto.gangganghao.R;
import com.galmeto.gangganghao.utils.UiUtils;
import com.galmeto.gangganghao.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;
import com.galmeto.gangganghao.utils.UrlUtils;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
	
	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";

    /**
     * Created once in onCreate and reused by onNewIntent, so onCreate must run before any new
     * intent arrives.
     */
    private IWXAPI api;
    /**
     * Assigned in onResp and read again inside the asynchronous HTTP callbacks when they write
     * "wxback".
     */
    SharedPreferences share;
    SharedPreferences.Editor ditor;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pay_result);
        
    	api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");

        // The SDK parses the intent and calls this activity's onReq or onResp.
        api.handleIntent(getIntent(), this);
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so that a later getIntent returns this newest result rather
		// than the original launch intent.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		  // Mode 0 is Context.MODE_PRIVATE.
		  share = getSharedPreferences("GGH", 0);
        ditor = share.edit();
        ditor.commit();
		Log.i("Tag", "烦人"+share.getString("wx_id", ""));
		Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);
		 
			// 5 是微信支付的响应类型
			if (resp.getType() == 5) {
				// A nonzero errCode closes the activity with a toast, and no server call is made.
				if (resp.errCode==0) {
					// A missing "wx_s" reads as "", which is not "0", so it takes the poWxRecharge
					// branch.
					if (share.getString("wx_s", "").toString().equals("0")) {
		        		poRecharge(share.getString("wx_id", ""));
					} else {
		        		poWxRecharge(share.getString("wx_id", ""));
					}
				}else{
					finish();
					Toast.makeText(this, "支付失败,请重试", Toast.LENGTH_SHORT).show();
				}
			}
			
	}
	
	/**
     * 通知服务器微信支付完成
     * @param id 保存的 wx_id
     */
    private void poRecharge(String id) {
    	UiUtils.startnet(this);
		RequestParams params = new RequestParams();
		params.addBodyParameter("ID", id);
		params.addBodyParameter("STATE", "2");
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, UrlUtils.alipayPay,params,  
		    new RequestCallBack<String>() {  
		    @Override  
		    public void onSuccess(ResponseInfo<String> responseInfo) { 
		        Log.i("登录 tag1",responseInfo.result);  
		        try {
		       JSONObject jsonObject = new JSONObject(responseInfo.result);
			   Log.i("登录 tag1",jsonObject.getString("result"));  
			   // Closes the loading indicator before the result check, so it closes on both the
			   // success and failure branches.
			   UiUtils.endnet();
			    // Only the exact string "01" counts as success. A response without "result" throws
			    // JSONException and goes to the catch path.
			    if (jsonObject.getString("result").equals("01")) {
			    	UiUtils.ShowToast(WXPayEntryActivity.this, "支付成功！");
			    	finish();
			    	// "wxback" mirrors "wx_s": "0" stays "0", and any other value, including a
			    	// missing one, becomes "1".
			    	if (share.getString("wx_s", "").toString().equals("0")) {
		        		ditor.putString("wxback", "0");
		        		ditor.commit();
					} else {
		        		ditor.putString("wxback", "1");
		        		ditor.commit();
					}
				} else {
					UiUtils.ShowToast(WXPayEntryActivity.this, "支付失败，请重试");
					finish();
				}
				} catch (JSONException e) {
					e.printStackTrace();
					UiUtils.endnet();
					UiUtils.ShowToast(WXPayEntryActivity.this, "支付失败，请重试");
					finish();
		        	Log.i("登录 tag1",e.getMessage());  
				}
		    }

			@Override
			public void onFailure(HttpException error, String msg) {
				UiUtils.endnet();  
			    UiUtils.ShowToast(WXPayEntryActivity.this, "支付失败，请重试");  
			    finish();
			    Log.i("登录 tag2",msg);
			}  
		    
		});
    }
    
    /**
     * 微信充值
     * @param id 保存的 wx_id
     */
	private void poWxRecharge(String id) {
		UiUtils.startnet(this);
		RequestParams params = new RequestParams();
		// MD5 of a fixed prefix, the Utils.getDays() value and a fixed suffix, so the key changes
		// whenever getDays returns something different.
		params.addBodyParameter("FKEY",
				Utils.md5("recharge" + Utils.getDays() + ",justgood," ));
		params.addBodyParameter("ID", id);
		params.addBodyParameter("MSG", "充值成功");
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, UrlUtils.Recharge,params,  
		    new RequestCallBack<String>() {  
		    @Override  
		    public void onSuccess(ResponseInfo<String> responseInfo) { 
		        Log.i("登录 tag1",responseInfo.result);  
		        try {
		       JSONObject jsonObject = new JSONObject(responseInfo.result);
			   Log.i("登录 tag1",jsonObject.getString("result"));  
			   UiUtils.endnet();
			    if (jsonObject.getString("result").equals("01")) {
			    	UiUtils.ShowToast(WXPayEntryActivity.this, "充值成功！");
			    	finish();
			    	if (share.getString("wx_s", "").toString().equals("0")) {
		        		ditor.putString("wxback", "0");
		        		ditor.commit();
					} else {
		        		ditor.putString("wxback", "1");
		        		ditor.commit();
					}
				} else {
					// Unlike the other failure paths, this one shows the toast but leaves the
					// activity open.
					UiUtils.ShowToast(WXPayEntryActivity.this, "充值失败，请重试");
				}
				} catch (JSONException e) {
					e.printStackTrace();
					UiUtils.endnet();
					UiUtils.ShowToast(WXPayEntryActivity.this, "充值失败，请重试");
					finish();
				}
		    }

			@Override
			public void onFailure(HttpException error, String msg) {
				UiUtils.endnet();  
			    UiUtils.ShowToast(WXPayEntryActivity.this, "充值失败，请重试");  
			    finish();
			    Log.i("登录 tag2",msg);
			}  
		    
		});
	}
}
