/*
 * Shows one delivery order and lets the user call a contact, navigate to the order's address, or
 * confirm the delivery. onCreate reads the user id from the "GGH" preferences and the order ID
 * from the intent, then getGoodsInfo fills the text views and stores the destination coordinates
 * and name. The navigation button starts a Baidu location client. Its listener takes the first fix
 * as the start point, stops the client and calls launchNavigator, which does nothing until
 * destination_name has been set by the order response. The save button posts the order, user and
 * status 8 to the server and closes the screen on success.
 */
package com.galmeto.gangganghao;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.navisdk.BaiduNaviManager;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.galmeto.gangganghao.utils.UiUtils;

import org.json.JSONException;
import org.json.JSONObject;
import com.galmeto.gangganghao.utils.UrlUtils;

/**
 * 确认配货页面，使用百度地图进行导航
 */
public class Sure_deliveryActivity extends Activity {
	/**
	 * Text views filled by getGoodsInfo; goods_remarks and recipient_tel are also read back as
	 * phone numbers by onClick.
	 */
	TextView recipient_name,recipient_tel,recipient_ad,captcha_edittext,goods_name,goods_remarks,freight,rewardmoney,insuredcost,insuredcost_money;
	/**
	 * Created fresh on each navigation tap and stopped by the listener after its first fix or in
	 * onDestroy.
	 */
	public LocationClient locationClient = null;
	SharedPreferences share;
	SharedPreferences.Editor ditor;
	/**
	 * id comes from the "ID" intent extra and identifies the order both when it is fetched and
	 * when it is saved.
	 */
	String UserId,id;
	String username1;
	//终点：收货地址经纬度
	double destination_latitude,destination_longitude;
	//起点：当前位置
	double current_latitude,current_longitude;
	/**
	 * Stays null until the order response is parsed as far as SENDADDR; launchNavigator uses it as
	 * its ready flag.
	 */
	String destination_name;
	String current_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sure_delivery);
		share = getSharedPreferences("GGH", MODE_PRIVATE);
		ditor = share.edit();
		ditor.commit();
		getUserInfo();
		// getGoodsInfo runs right after this, so the id must already be set before the request is
		// built.
		id = getIntent().getStringExtra("ID");
		initView();
		getGoodsInfo(id);
	}

	@Override
	protected void onDestroy() {
		// Stops location updates so the client does not keep running after the screen is gone.
		if (locationClient != null) {
			locationClient.stop(); // 关闭定位
		}
		super.onDestroy();
	}

	//获取用户id
	private void getUserInfo() {
		try {
			// If "User" is missing or not valid JSON, the exception is caught and UserId stays
			// null for PoSaveData.
			String user = share.getString("User", "");
			JSONObject response = new JSONObject(user);
			JSONObject jsonObj = response.getJSONObject("data");
			UserId  = jsonObj.getString("USER_ID");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	
	private void initView() {
		recipient_name = (TextView)findViewById(R.id.recipient_name);
		recipient_tel = (TextView)findViewById(R.id.recipient_tel);
		recipient_ad = (TextView)findViewById(R.id.recipient_ad);
		captcha_edittext = (TextView)findViewById(R.id.captcha_edittext);
		goods_name = (TextView)findViewById(R.id.goods_name);
		goods_remarks = (TextView)findViewById(R.id.goods_remarks);
		freight = (TextView)findViewById(R.id.freight);
		rewardmoney = (TextView)findViewById(R.id.rewardmoney);
		insuredcost = (TextView) findViewById(R.id.insuredcost);
		insuredcost_money = (TextView) findViewById(R.id.insuredcost_money);
	}
	
	/**
	 * Dispatches on the clicked view's id: call_f, call_s, dh (navigate) and save.
	 */
	public void onClick(View v){
		if(R.id.call_f == v.getId()){	
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("提示：");
			builder.setMessage("是否拨打发货人电话？");
			// The confirm action "确定" sits on the negative button and "取消" on the positive one,
			// which has an empty handler.
			builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Dials whatever goods_remarks shows, which getGoodsInfo fills from USERNAME1.
					Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+goods_remarks.getText()));
					startActivity(intent);
				}
			});
			builder.setPositiveButton("取消",new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {

				}
			});
			builder.create();
			builder.show(); 
		}else if(R.id.call_s == v.getId()){
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("提示：");
			builder.setMessage("是否拨打收货人电话？");
			builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Dials the recipient number that getGoodsInfo placed from CPHONE.
					Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+recipient_tel.getText()));
					startActivity(intent);
				}
			});
			builder.setPositiveButton("取消",new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {

				}
			});
			builder.create();
			builder.show();
		}else if(R.id.dh == v.getId()){
			// Stops any client from an earlier tap before replacing it, so repeated taps do not
			// leave several clients running.
			if (locationClient != null) locationClient.stop(); // 停止之前的定位
			locationClient = new LocationClient(getApplicationContext());

			locationClient.registerLocationListener(myListener);
			// Options must be set after the client exists and before start().
			setLocationOption();
			locationClient.start();
		}
		else if(R.id.save == v.getId()){
			PoSaveData();
		}
	}
	
	/**
	 * 定位监听函数
	 */
	public BDLocationListener myListener = new BDLocationListener() {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// The counter is local, so it restarts at zero on every callback and the log always
			// shows 1.
			int locationCount = 0;
			StringBuffer sb = new StringBuffer(256);
			// The start point is overwritten by each fix; only the first one is used because the
			// client is stopped below.
			current_latitude = location.getLatitude();
			current_longitude = location.getLongitude();
			current_name = location.getAddrStr();//详细地址
			if (location.getLocType() == BDLocation.TypeGpsLocation) {
				sb.append(current_latitude);
				sb.append(current_longitude);
			} else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
				sb.append("\nAddress : ");
				sb.append(location.getAddrStr());
			}
			locationCount++;
			sb.append("\n检查位置更新次数：");
			sb.append(String.valueOf(locationCount));
			Log.d("定位", sb + "");
			// Stopping after one fix turns the 5000 ms scan interval into a single lookup, after
			// which navigation starts at once.
			locationClient.stop();
			launchNavigator();  //开始导航
		}

	};
	/**
	 * 声明百度地图的查询选项
	 */
	private void setLocationOption() {
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		// Asks for bd09ll coordinates, the format passed on as the navigation start point.
		option.setCoorType("bd09ll");
		option.setScanSpan(5000);
		option.setIsNeedAddress(true);
		option.setNeedDeviceDirect(true);
		Log.i("地址", option.getLocationMode().toString());
		locationClient.setLocOption(option);
	}
	
	/**
	 * 启动导航
	 */
	private void launchNavigator() {
		// If the order details have not arrived or failed to parse, a location fix leads to no
		// navigation and no message.
		if (destination_name == null) return; // 订单详情未获取
		Log.i("AD", "destination_latitude" + destination_latitude  + "destination_latitude" + destination_longitude +
				"destination_name" + destination_name + "current_latitude" + current_latitude + "current_longitude" +
						current_longitude + "current_name" + current_name);
		// Navigates from the current fix to the order's SENDADDR coordinates. When the SDK is
		// ready to switch screens, onJumpToNavigator opens NavigationActivity with its config
		// bundle.
		BaiduNaviManager.getInstance().launchNavigator(this,
				current_latitude,
				current_longitude, current_name,
				destination_latitude,
				destination_longitude,
				destination_name,
				2,
				true, 1,
				new BaiduNaviManager.OnStartNavigationListener() {

					@Override
					public void onJumpToNavigator(Bundle configParams) {
						Intent intent = new Intent(Sure_deliveryActivity.this,
								NavigationActivity.class);
						intent.putExtras(configParams);
						startActivity(intent);
					}

					@Override
					public void onJumpToDownloader() {
					}
				});

	}
	
	/**
	 * Fetches the order by ID and fills the views; the destination fields are assigned last, after
	 * every view has been set.
	 */
	private void getGoodsInfo(String id) {
		UiUtils.startnet(this);
		RequestParams params = new RequestParams();
		Log.i("id", id);
		params.addBodyParameter("ID", id);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
				UrlUtils.findGoodsById,
				params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> data) {
						Log.i("价格 tag1", data.result);
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(data.result);
							UiUtils.endnet();
							Log.e("tag1", jsonObject.getString("result"));
							if (jsonObject.getString("result").equals("01")) {
								// The data field is read as a string and parsed again as its own
								// JSON object.
								JSONObject json = new JSONObject(jsonObject.getString("data"));
								goods_name.setText(json.optString("USER_NAME"));
								Log.d("coco", json.optString("SEND_NAME"));
								recipient_name.setText(json.getString("RECIPIENTS"));
								recipient_tel.setText(json.getString("CPHONE"));
								recipient_ad.setText(json.getString("ADDR"));
								captcha_edittext.setText(json.getString("KM"));
								freight.setText(json.getString("DESCRIPTION"));	
								rewardmoney.setText(json.getString("REWARDMONEY"));
								goods_remarks.setText(json.optString("USERNAME1"));
								Log.d("good_remarks", json.optString("USERNAME1"));
								// If either coordinate is not a number, NumberFormatException
								// skips the assignment of destination_name, so navigation stays
								// disabled.
								destination_latitude = Double.parseDouble(json.getString("SENDADDRADDRLAT"));
								destination_longitude = Double.parseDouble(json.getString("SENDADDRLONGITUDE"));
								destination_name = json.getString("SENDADDR");
								
							} else {
								UiUtils.ShowToast(Sure_deliveryActivity.this, "获取获取订单详情失败");
							}
						} catch (JSONException | NumberFormatException e) {
							// A parse failure only closes the loading indicator; no toast is
							// shown, and views set before the error keep their new text.
							e.printStackTrace();
							UiUtils.endnet();
						}
					}

					@Override
					public void onFailure(HttpException e, String msg) {
						UiUtils.endnet();
						UiUtils.ShowToast(Sure_deliveryActivity.this, "获取订单详情失败");
						Log.i("登录 tag2", msg);
					}
				});
	}
	
	/**
	 * 配货保存按钮
	 */
	private void PoSaveData() {
		// Posts GOODS_ID, USER_ID and the fixed STATE "8" to saveGoodsLog.
		UiUtils.startnet(this);
		RequestParams params = new RequestParams();
		params.addBodyParameter("GOODS_ID", id);
		params.addBodyParameter("USER_ID", UserId);
		params.addBodyParameter("STATE", "8");
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
				UrlUtils.saveGoodsLog,
				params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> data) {
						Log.i("登录 tag1", data.result);
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(data.result);
							UiUtils.endnet();
							Log.i("登录 tag2222", jsonObject.getString("result"));
							// Only "01" closes the screen; any other code or a parse error leaves
							// it open so the user can retry.
							if (jsonObject.getString("result").equals("01")) {
								UiUtils.ShowToast(Sure_deliveryActivity.this, "保存成功！");
								finish();
							} else {
								UiUtils.ShowToast(Sure_deliveryActivity.this, "提交保存失败，请重试");
							}
						} catch (JSONException e) {
							e.printStackTrace();
							UiUtils.endnet();
							UiUtils.ShowToast(Sure_deliveryActivity.this, "提交保存失败，请重试");
							Log.i("登录 tag1", e.getMessage());
						}
					}

					@Override
					public void onFailure(HttpException e, String msg) {
						UiUtils.endnet();
						UiUtils.ShowToast(Sure_deliveryActivity.this, "提交保存失败，请重试");
						Log.i("登录 tag2", msg);
					}
				});
	}
}
