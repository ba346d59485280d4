/*
 * Shows one goods order fetched from the server by its ID, lets the logged-in user grab it, and
 * navigates to either of its two addresses. onCreate reads the user ID from stored preferences,
 * wires the buttons, then requests the order; the response fills the views, the fee, both
 * destinations and the grab button state. Each navigation button sets navTarget and starts a Baidu
 * location client, whose listener takes the first fix as the start point and launches navigation.
 * A successful grab opens the task list and closes this screen.
 */
package com.galmeto.gangganghao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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

public class QdActivity extends Activity {
	TextView recipient_name, recipient_tel, recipient_ad, goods_name,
			goods_remarks,freight;
	Button save,dhtofh,dhtosh;
	ImageView iv_bmfw_wxfu_back;
	SharedPreferences share;
	SharedPreferences.Editor ditor;
	String UserId;
	String id;
	/**
	 * "1" selects the open-bill view: the phone is masked and the fee is the sum of three parts.
	 * Any other value shows the phone and ALLMONEY. onCreate overwrites this default.
	 */
	String noQd = "2";//1  2签单
	double f_destination_latitude, f_destination_longitude;
	String f_destination_name;
	double s_destination_latitude, s_destination_longitude;
	String s_destination_name;
	/**
	 * Set by the navigation buttons and read only in myListener, so it must be set before the
	 * location client starts.
	 */
	int navTarget = 0; // 1 导航到f_destination；0 导航到s_destination
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qd);
		share = getSharedPreferences("GGH", Context.MODE_PRIVATE);
		ditor = share.edit();
		ditor.commit();
		// Reads from share, so it must come after share is assigned; it must also set UserId
		// before grabOrder can send it.
		getUserInfo();
		initView();
		Intent intent = getIntent();
		id = intent.getStringExtra("ID");
		// Concatenating with "" turns a missing extra into the text "null", which is not "1", so
		// that case uses the signed-order branch.
		noQd = ""+intent.getStringExtra("noQd");
		// Runs after initView because the response callback writes into the views found there.
		getGoodsInfo(id);
	}

	@Override
	protected void onDestroy() {
		// The client exists only after a navigation button has been pressed.
		if (locationClient != null) {
			locationClient.stop(); // 关闭定位
		}
		super.onDestroy();
	}

	private void launchNavigator( double destination_latitude,double  destination_longitude , String destination_name) {
		// The destination names stay null until getGoodsInfo succeeds, so a fix that arrives
		// earlier launches nothing.
		if (destination_name == null) return; // 订单详情未获取
		Log.i("Tag", destination_name);
		// The start point is the last fix stored by myListener. On jump, the SDK's config bundle
		// is copied into the intent for NavigationActivity; the downloader callback does nothing.
		BaiduNaviManager.getInstance().launchNavigator(this, current_latitude, current_longitude, current_name, destination_latitude, destination_longitude, destination_name, 2, true, 1, new BaiduNaviManager.OnStartNavigationListener() {
          public void onJumpToNavigator(Bundle configParams) {
        	Intent intent = new Intent(QdActivity.this,  NavigationActivity.class);
              intent.putExtras(configParams);
              startActivity(intent);
          }
          public void onJumpToDownloader() {
          }
      });
	}
	private void initView() {
		recipient_name = (TextView) findViewById(R.id.recipient_name);
		recipient_tel = (TextView) findViewById(R.id.recipient_tel);
		recipient_ad = (TextView) findViewById(R.id.recipient_ad);
		goods_name = (TextView) findViewById(R.id.goods_name);
		goods_remarks = (TextView) findViewById(R.id.goods_remarks);
		freight = (TextView) findViewById(R.id.freight);
		save = (Button) findViewById(R.id.save);
		dhtofh = (Button) findViewById(R.id.dhtofh);
		dhtosh = (Button) findViewById(R.id.dhtosh);
		iv_bmfw_wxfu_back = (ImageView) findViewById(R.id.iv_bmfw_wxfu_back);
		iv_bmfw_wxfu_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Stops any running location client before the screen finishes.
				onDestroy();
				finish();

			}
		});
		
		save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				grabOrder(id);//抢单
			}
		});
		dhtofh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Both navigation buttons differ only in this value. Each stops the previous
				// client and builds a new one that reports to the shared myListener.
				navTarget = 1;
				if (locationClient != null) locationClient.stop(); // 停止之前的定位
				// 声明LocationClient类
				locationClient = new LocationClient(getApplicationContext());
				// 注册监听函数
				locationClient.registerLocationListener(myListener);

				LocationClientOption option = new LocationClientOption();

				option.setOpenGps(true);// 打开gps
				option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); // 设置定位模式
				option.setCoorType("bd09ll"); // 返回的定位结果是百度经纬度,默认值gcj02
				// Fixes would repeat every 5000 ms, but myListener stops the client on the first
				// one, so each press leads to one navigation launch.
				option.setScanSpan(5000); // 设置发起定位请求的间隔时间为5000ms
				option.setIsNeedAddress(true); // 返回的定位结果包含地址信息
				option.setNeedDeviceDirect(true); // 返回的定位结果包含手机机头的方向

				Log.i("地址", option.getLocationMode().toString());
				locationClient.setLocOption(option);
				locationClient.start();
			}
		});
		dhtosh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 0 makes myListener navigate to the SENDADDR destination.
				navTarget = 0;
				if (locationClient != null) locationClient.stop(); // 停止之前的定位
				// 声明LocationClient类
				locationClient = new LocationClient(getApplicationContext());
				// 注册监听函数
				locationClient.registerLocationListener(myListener);

				LocationClientOption option = new LocationClientOption();

				option.setOpenGps(true);// 打开gps
				option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); // 设置定位模式
				option.setCoorType("bd09ll"); // 返回的定位结果是百度经纬度,默认值gcj02
				option.setScanSpan(5000); // 设置发起定位请求的间隔时间为5000ms
				option.setIsNeedAddress(true); // 返回的定位结果包含地址信息
				option.setNeedDeviceDirect(true); // 返回的定位结果包含手机机头的方向

				Log.i("地址", option.getLocationMode().toString());
				locationClient.setLocOption(option);
				locationClient.start();

			}
		});
	}

	/**
	 * Parses the "User" preference and takes data.USER_ID. A missing entry gives an empty string,
	 * whose parse throws; the exception is caught and UserId stays null.
	 */
	private void getUserInfo() {

		JSONObject object;
		try {
			object = new JSONObject(share.getString("User", ""));
			UserId = object.getJSONObject("data").getString("USER_ID");
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	private void getGoodsInfo(String id) {

		// Every callback path below reaches UiUtils.endnet.
		UiUtils.startnet(this);

		RequestParams params = new RequestParams();
		Log.i("id", id);
		params.addBodyParameter("ID", id);

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
				UrlUtils.findGoodsById,
				params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.i("价格 tag1", responseInfo.result);
						JSONObject object;
						try {
							object = new JSONObject(responseInfo.result);
							UiUtils.endnet();
							Log.i("登录 tag1", object.getString("result"));
							// "01" is the success code; any other result only shows a toast.
							if (object.getString("result").equals("01")) {

								JSONObject json = new JSONObject(object
										.getString("data"));

								goods_name.setText(json
										.getString("GOODSNAME"));

								recipient_name.setText(json
										.getString("RECIPIENTS"));
								//开单
								double fee;
								// Example: CBACKNOW 10, CBACKPLEDGE 5 and EBACKNOW 2.5 give a fee
								// of 17.5, shown as "17.5元".
								if(noQd.equals("1")){
									recipient_tel.setText("*******");
									double CBACKNOW = Double.parseDouble(json.getString("CBACKNOW"));
									double CBACKPLEDGE = Double.parseDouble(json.getString("CBACKPLEDGE"));
									double EBACKNOW = Double.parseDouble(json.getString("EBACKNOW"));
									fee = (CBACKNOW+CBACKPLEDGE+EBACKNOW);
								}else{
									//签单
									recipient_tel.setText(json.getString("CPHONE"));
									fee = Double.parseDouble(json.getString("ALLMONEY"));
								}
								recipient_ad.setText(json
										.getString("SENDADDR"));
								goods_remarks.setText(json
										.getString("DESCRIPTION"));

								// The f_ destination comes from the ADDR fields and the s_
								// destination from the SENDADDR fields. A value that is not a
								// number aborts the rest into the catch block, and fields already
								// set keep their values.
								f_destination_latitude =Double.parseDouble(json
										.getString("ADDRLAT"));
								f_destination_longitude =Double.parseDouble(json
										.getString("ADDRLONGITUDE"));
								f_destination_name =json
										.getString("ADDR");
								
								s_destination_latitude =Double.parseDouble(json
										.getString("SENDADDRADDRLAT"));
								s_destination_longitude =Double.parseDouble(json
										.getString("SENDADDRLONGITUDE"));
								s_destination_name =json
										.getString("SENDADDR");
								freight.setText(fee+"元");
								
								// STATE "2" means the order can still be grabbed; otherwise the
								// button is relabelled and stops responding to clicks.
								if (json.getString("STATE")
										.equals("2")) {
									save.setText("抢占订单");
									save.setClickable(true);
								} else {
									save.setText("已被抢占");
									save.setClickable(false);
								}

							} else {
								UiUtils.ShowToast(QdActivity.this, "获取获取订单详情失败");
							}

						} catch (JSONException | NumberFormatException e) {
							e.printStackTrace();
							UiUtils.endnet();
							UiUtils.ShowToast(QdActivity.this, "获取订单详情失败");
							Log.i("登录 tag1", e.getMessage());
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						UiUtils.endnet();
						UiUtils.ShowToast(QdActivity.this, "获取订单详情失败");
						Log.i("登录 tag2", msg);

					}
				});

	}

	/**
	 * Posts the order ID, the user ID and STATE "3" to the goods log endpoint.
	 */
	private void grabOrder(String id) { //抢单

		UiUtils.startnet(this);

		RequestParams params = new RequestParams();
		Log.i("id", id);
		params.addBodyParameter("GOODS_ID", id);
		params.addBodyParameter("USER_ID", UserId);
		params.addBodyParameter("STATE", "3");

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
				UrlUtils.saveGoodsLog,
				params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						
						JSONObject object;
						try {
							object = new JSONObject(responseInfo.result);
							UiUtils.endnet();
							Log.i("登录 tag1", object.getString("result"));
							if (object.getString("result").equals("01")) {

								UiUtils.ShowToast(QdActivity.this, "抢单成功");
								// Opens the task list and finishes, so Back does not return to an
								// order that has already been taken.
								Intent i = new Intent(QdActivity.this,
										TaskListActivity.class);
								startActivity(i);
								finish();

							} else {
								UiUtils.ShowToast(QdActivity.this, "抢单失败");
							}

						} catch (JSONException e) {
							e.printStackTrace();
							UiUtils.endnet();
							UiUtils.ShowToast(QdActivity.this, "抢单失败");
							Log.i("登录 tag1", e.getMessage());
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						UiUtils.endnet();
						UiUtils.ShowToast(QdActivity.this, "抢单失败");
						Log.i("登录 tag2", msg);

					}
				});

	}


	/*****
	 * 
	 * 定位结果回调，重写onReceiveLocation方法 可以直接调用BDLocation类的getLocType()，getLongitude(),等方法直接访问
	 * 各项结果 具体可参考api文档
	 * 
	 */

	public LocationClient locationClient = null;
	/**
	 * Written only by myListener; they stay 0 and null until the first fix.
	 */
	private double current_latitude, current_longitude;
	private String current_name;
	/**
	 * A single listener is registered on each new client, so it serves both navigation buttons.
	 */
	public BDLocationListener myListener = new BDLocationListener() {

		@Override
		public void onReceiveLocation(BDLocation location) {

			current_name = location.getAddrStr();
			current_latitude = location.getLatitude();
			current_longitude = location.getLongitude();
			Toast.makeText(QdActivity.this, current_name, Toast.LENGTH_LONG)
					.show();
			// Stopping here keeps the next fix from launching navigation again; navTarget then
			// picks which stored destination to use.
			locationClient.stop();
			if(navTarget == 1)
				launchNavigator(f_destination_latitude,f_destination_longitude,f_destination_name);
			else launchNavigator(s_destination_latitude,s_destination_longitude,s_destination_name);
		}
	};

}
