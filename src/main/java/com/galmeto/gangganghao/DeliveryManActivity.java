/*
 * Centres a map on the device's position, loads the parcels inside the visible map area from the
 * server, and draws one marker for each parcel. A logged-in user can tap a marker to open that
 * parcel's detail screen. Location fixes arrive every five seconds and update the current latitude
 * and longitude. A 30-second background loop sends that position to the server with the user id,
 * and polls for a new order; when one arrives it fills the popup and reads the order aloud. Each
 * map move recomputes the corner coordinates, and each finished move fetches the parcels again.
 * The user id is parsed from shared preferences on create and on every resume, and while it is
 * null, taps lead to the login screen.
 */
package com.galmeto.gangganghao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.navisdk.comapi.tts.BNTTSPlayer;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.galmeto.gangganghao.utils.LocationOfPhoto;
import com.galmeto.gangganghao.utils.TagDrawable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.galmeto.gangganghao.utils.UrlUtils;

public class DeliveryManActivity extends Activity {
	/**
	 * lx and ly hold the latitude and longitude of the screen's top-left corner, and rx and ry
	 * those of the bottom-right corner; getXY writes them and getAll sends them.
	 */
	double lx,ly,rx,ry;
	public MapView mapView = null;
	public BaiduMap baiduMap = null;
	public LocationClient locationClient = null;
	BitmapDescriptor mCurrentMarker = null;
	LatLng ll;
	/**
	 * The re-locate button sets this back to true, so the next fix recentres the map; the listener
	 * clears it after that fix.
	 */
	boolean isFirstLoc = true; // 是否首次定位
	/**
	 * Every fix overwrites these; they stay 0.0 until the first fix, and the server report and
	 * popup use them as they stand.
	 */
	private double current_latitude, current_longitude;
	private TextView delivery_ad;
	private TextView margin;
	private TextView recipient_ad;
	private TextView goods_name;
	private TextView freight;
	String UserId,USER_NAME,GOODSNAME, DESCRIPTION, SENDADDR;
	private String current_name;
	/**
	 * Holds whichever id was set last, by a marker tap or by a polled order; the popup button
	 * sends that value.
	 */
	private String goodsid;
	LinearLayout islogin;
	private Button showInfo;
	/**
	 * Index-aligned with locations: marker[j] was drawn for locations[j], and the marker click
	 * handler relies on that pairing.
	 */
	private Marker[] marker;
	SharedPreferences share;
	Button register;
	Button login;
	Button getAd;
	ImageView iv_bmfw_wxfu_back;
	private PopupWindow infoPopupWindow;
	private double destination_latitude, destination_longitude;
	double fee,e;
	RoutePlanSearch mSearch;
	/**
	 * Replaced by each successful getAll that returns a non-empty list.
	 */
	LocationOfPhoto[] locations;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before setContentView so the map SDK is set up before the layout inflates the
		// MapView.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.activity_delivery_man);
		mapView = (MapView) findViewById(R.id.mapView);
		login = (Button) findViewById(R.id.login);
		register = (Button) findViewById(R.id.register);
		getAd=(Button) findViewById(R.id.getAd);
		islogin = (LinearLayout) findViewById(R.id.islogin);
		iv_bmfw_wxfu_back =(ImageView) findViewById(R.id.iv_bmfw_wxfu_back);
		
		// Must be assigned before getUserInfo, which reads the stored "User" JSON from this file.
		share = getSharedPreferences("GGH", Context.MODE_PRIVATE);
		mSearch = RoutePlanSearch.newInstance();
		getUserInfo();
		// Builds the popup and caches its TextViews, which getGoodsListByTimer later fills.
		InitPopup();
		Log.i("dt", "地图");
		baiduMap = mapView.getMap();
		locationClient = new LocationClient(getApplicationContext());
		// The listener is registered and the options applied before start, so even the first fix
		// uses the 5-second high-accuracy settings.
		locationClient.registerLocationListener(myListener);
		setLocationOption();
		locationClient.start();
		// The first fetch and the polling loop wait for the map to load, so the screen projection
		// used by getXY is ready.
		baiduMap.setOnMapLoadedCallback(mMapLoadedCallback);
		/** 重新定位 */
		getAd.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				isFirstLoc = true;
                locationClient.start();
			}
		});
		/** 登录 */
		login.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(DeliveryManActivity.this, LoginActivity.class);
				startActivity(intent);
			}
		});
		/** 注册 */
		register.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(DeliveryManActivity.this, RegistActivity.class);
				startActivity(intent);
			}
		});
		/** 地图状态变化监听 */
		baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
			@Override
			public void onMapStatusChangeStart(MapStatus arg0) {
			}
			@Override
			public void onMapStatusChangeFinish(MapStatus arg0) {
				// A finished move recomputes the corners and then refetches; during the move only
				// the corners update, so no request is sent for each intermediate frame.
				getXY();
				getAll();
			}
			@Override
			public void onMapStatusChange(MapStatus arg0) {
				getXY();
			}
		});
		/** 关闭活动 */
		iv_bmfw_wxfu_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onDestroy();
				finish();
			}
		});
		baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			/**
			 * maker点击时调用此方法
			 * @param m 被点击的marker
			 */
			@Override
			public boolean onMarkerClick(final Marker m) {
				// Looks up the tapped marker by identity in the index-aligned array; markers whose
				// property is "送货人" open nothing.
				for (int j = 0; j < locations.length; j++) {
					if (m == marker[j]) {
						if (!locations[j].getproperty().equals("送货人")) {
							/** 判断是否登录 */
							if (UserId == null) {
								Intent intent = new Intent(DeliveryManActivity.this, LoginActivity.class);
								startActivity(intent);
							} else {
								goodsid = locations[j].getid();
								Intent intent = new Intent(DeliveryManActivity.this, QdActivity.class);
								intent.putExtra("ID", goodsid);
								// The marker path adds "noQd" = "1"; the popup path opens the same
								// screen without this extra.
								intent.putExtra("noQd", "1");
								startActivity(intent);
							}
						}
					}
				}
				// Returning true marks the click as handled.
				return true;
			}
		});
	}
	/**
	 * Once the map has loaded: compute the corners, load the parcels, and start the 30-second
	 * loop.
	 */
	BaiduMap.OnMapLoadedCallback mMapLoadedCallback = new BaiduMap.OnMapLoadedCallback() {

        @Override
        public void onMapLoaded() {
        		getXY();
        		getAll();
        		MyThread();
        }
	};
	/**
	 * Each round sends one poll and one location report, sleeps 30 s, then starts a new thread for
	 * the next round while mapView is non-null; onDestroy sets it to null, which ends the loop. An
	 * interrupted sleep starts the next round straight away.
	 */
	private void MyThread() {
		new Thread(){
			public void run() {
				super.run();
				try {
					// Both requests are asynchronous through HttpUtils, so the sleep does not wait
					// for their responses.
					getGoodsListByTimer();
					updataUserinfoByTimer();
					sleep(30000);
					if (mapView != null) MyThread(); // 未销毁则30秒后再次获取
				} catch (InterruptedException e) {
					e.printStackTrace();
					MyThread();
				}
				
			};
		}.start();
	}
	private void InitPopup() {
		View popupWindow = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.popupwindow_showlocations, null);

		infoPopupWindow = new PopupWindow(popupWindow, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Being focusable and having a non-null background drawable lets the popup close on a
		// touch outside it or on the back key.
		infoPopupWindow.setFocusable(true);
		infoPopupWindow.setBackgroundDrawable(new BitmapDrawable());

		delivery_ad = (TextView) popupWindow.findViewById(R.id.delivery_ad);
		margin = (TextView) popupWindow.findViewById(R.id.margin);
		recipient_ad = (TextView) popupWindow.findViewById(R.id.recipient_ad);
		goods_name = (TextView) popupWindow.findViewById(R.id.goods_name);
		freight = (TextView) popupWindow.findViewById(R.id.freight);
		showInfo = (Button) popupWindow.findViewById(R.id.showInfo);
		showInfo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (UserId == null) {
					Intent intent = new Intent(DeliveryManActivity.this, LoginActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(DeliveryManActivity.this, QdActivity.class);
					intent.putExtra("ID", goodsid);
					startActivity(intent);
				}
			}
		});
	}
	
	@Override
	public void onDestroy() {
		if (locationClient != null) {
			locationClient.stop(); // 关闭定位
		}
		mSearch.destroy();
		super.onDestroy();
		if (mapView != null) {
			mapView.onDestroy();
			mapView = null;
		}
	}
	public void setLocationOption() {
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true); // 是否打开GPS
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式：高精度
		// Fixes come back as bd09ll, the coordinate system the map draws in, so they are plotted
		// without conversion.
		option.setCoorType("bd09ll"); // 设置返回的定位结果坐标系
		// Asks for a fix every 5000 ms while the client runs.
		option.setScanSpan(5000); // 设置发起定位请求的间隔（毫秒）
		option.setIsNeedAddress(true); // 需要地址信息
		option.setNeedDeviceDirect(true);// 需要设备方向结果
		Log.i("地址",option.getLocationMode().toString());

		locationClient.setLocOption(option);
	}

	public BDLocationListener myListener = new BDLocationListener() {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// After onDestroy has set mapView to null, late fixes are ignored instead of reaching
			// the destroyed map.
			if (location == null || mapView == null) {
				return;
			}
			current_name = location.getAddrStr();
			current_latitude = location.getLatitude();
			current_longitude = location.getLongitude();
			MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius())
			// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100).latitude(location.getLatitude()).longitude(location.getLongitude()).build();
			baiduMap.setMyLocationData(locData);
			// Only the first fix after start or a re-locate press recentres the map at zoom 16;
			// later fixes move just the location dot, so the user can pan freely.
			if (isFirstLoc) {
				isFirstLoc = false;
				ll = new LatLng(location.getLatitude(), location.getLongitude());
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(ll, 16);
				baiduMap.animateMapStatus(u);
			}
		}
	};
	/***
	 * 获取附近货物
	 */
	private void getAll() {
		Log.i("lx", lx + "");
		Log.i("ly", ly + "");
		Log.i("rx", rx + "");
		Log.i("ry", ry + "");
		// Posts the four corner values and the user id, which is null when no one is logged in.
		RequestParams params = new RequestParams();
		params.addBodyParameter("lx", lx + "");
		params.addBodyParameter("ly", ly + "");
		params.addBodyParameter("rx", rx + "");
		params.addBodyParameter("ry", ry + "");
		params.addBodyParameter("USER_ID", UserId);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, UrlUtils.getGoods, params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.i("登录 tag1", responseInfo.result);
						try {
							JSONObject jsonObject = new JSONObject(responseInfo.result);
							 // Old markers are cleared only when result is "01"; if varList is
							 // then empty, the map stays blank and locations keeps its previous
							 // contents.
							 if (jsonObject.getString("result").equals("01")) {
								 baiduMap.clear(); // 清除旧的标记
								 JSONArray jsonArray = jsonObject.getJSONArray("varList");
								 if (jsonArray.length() > 0) {
									 locations = new LocationOfPhoto[jsonArray.length()];
									 for (int i = 0; i < jsonArray.length(); i++) {
										 JSONObject json = (JSONObject) jsonArray.opt(i);
										 // Each entry's "发货人" value becomes the property that
										 // later chooses its icon and decides its tap behaviour.
										 locations[i] = new LocationOfPhoto(json.getString("发货人"), json.getString("id"), json.getDouble("x"),
												 json.getDouble("y"));
									 }
									 initOverlay(locations);
								 }
							} else {
								Toast.makeText(DeliveryManActivity.this, "获取附近货物失败，请左右滚动地图重试",
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(DeliveryManActivity.this, "获取附近货物失败，请左右滚动地图重试", Toast.LENGTH_SHORT).show();
					}
				});
	}
	/***
	 * 在地图上添加货物标记
	 * 
	 * @param locations
	 */
	public void initOverlay(LocationOfPhoto[] locations) {
		// 查询范围的左上的精度和右下的精度
		double left_La, right_La, min_Lo, max_Lo;
		int count = locations.length;
		for (int i = 0; i < count - 1; i++) {
			if (locations[i].getLocation().latitude <= locations[i + 1].getLocation().latitude) {
				left_La = locations[i].getLocation().latitude;
				right_La = locations[i + 1].getLocation().latitude;
			} else {
				left_La = locations[i + 1].getLocation().latitude;
				right_La = locations[i].getLocation().latitude;
			}

			if (locations[i].getLocation().longitude <= locations[i + 1].getLocation().longitude) {
				min_Lo = locations[i].getLocation().longitude;
				max_Lo = locations[i + 1].getLocation().longitude;
			} else {
				min_Lo = locations[i + 1].getLocation().longitude;
				max_Lo = locations[i].getLocation().longitude;
			}
		}
		// Rebuilt with the same length as locations, so each marker keeps the index of its entry.
		marker = new Marker[count];
		for (int i = 0; i < count; i++) {
			OverlayOptions overlayOptions_marker;
			LatLng latLngs = locations[i].getLocation();
			// Chooses the icon by property: "送货人" gets maodianxiaoche, "收货人" gets maodian, and any
			// other value gets maodian_s; each icon goes through TagDrawable with an empty label.
			if (locations[i].getproperty().equals("送货人")) {
				overlayOptions_marker = new MarkerOptions().position(latLngs).icon(
						TagDrawable.createDrawable(
								BitmapFactory.decodeResource(getResources(), R.drawable.maodianxiaoche), "", this));
			} else if (locations[i].getproperty().equals("收货人")) {
				overlayOptions_marker = new MarkerOptions().position(latLngs).icon(
						TagDrawable.createDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.maodian), "",
								this));
			} else {
				overlayOptions_marker = new MarkerOptions().position(latLngs).icon(
						TagDrawable.createDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.maodian_s),
								"", this));
			}
			// addOverlay returns the added overlay; it is cast because MarkerOptions produce a
			// Marker.
			marker[i] = (Marker) baiduMap.addOverlay(overlayOptions_marker);
		}
	}
	/***
	 * 获取屏幕左上角和右下角的经纬度
	 */
	private void getXY() {
		// Projects screen pixel (0,0) and (widthPixels, heightPixels) onto the map. On a 1080x1920
		// display the second point is (1080,1920); on an unrotated map the top-left latitude lx is
		// therefore larger than rx.
		Point pt = new Point();
		pt.x = 0;
		pt.y = 0;
		LatLng ll = mapView.getMap().getProjection().fromScreenLocation(pt);
		lx = ll.latitude;
		ly = ll.longitude;
		DisplayMetrics dm = new DisplayMetrics();
		// Uses the full display size rather than the map view's own size.
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		Point pty = new Point();
		pty.x = dm.widthPixels;
		pty.y = dm.heightPixels;
		LatLng lly = mapView.getMap().getProjection().fromScreenLocation(pty);
		rx = lly.latitude;
		ry = lly.longitude;
		Log.i("lx1", lx + "");
		Log.i("ly1", ly + "");
		Log.i("rx1", rx + "");
		Log.i("ry1", ry + "");
	}
	/***
	 * 获取未抢单
	 */
	private void getGoodsListByTimer() {
		// Sends no parameters; with result "01" only the first element of data is used.
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
				UrlUtils.getGoodsListByTimer,
				null, 
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.i("30", responseInfo.result);
						try {
							JSONObject jsonObject = new JSONObject(responseInfo.result);
							Log.i("30", jsonObject.getString("result"));
							if (jsonObject.getString("result").equals("01")) {
								JSONArray jsonarray = jsonObject.getJSONArray("data");
								JSONObject json = jsonarray.getJSONObject(0);
								delivery_ad.setText(json.getString("ADDR"));
								LatLng curren = new LatLng(current_latitude, current_longitude);
								LatLng destination = new LatLng(Double.parseDouble(json.getString("SENDADDRADDRLAT")),Double.parseDouble(json.getString("SENDADDRLONGITUDE")));
								margin.setText(json.getString("KM"));
								recipient_ad.setText(json.getString("SENDADDR"));
								goods_name.setText(json.getString("GOODSNAME"));
								USER_NAME= json.getString("USER_NAME");
								GOODSNAME=json.getString("GOODSNAME");
								DESCRIPTION=json.getString("DESCRIPTION");
								SENDADDR=json.getString("SENDADDR");
								goodsid = json.getString("ID");
								infoPopupWindow.showAtLocation(mapView, Gravity.CENTER, 0, 0);
								// The freight is the sum of three string fields parsed as doubles.
								// For example, "10", "5" and "2.5" give 17.5, shown as "17.5元".
								// This local fee hides the field of the same name.
								double CBACKNOW = Double.parseDouble(json.getString("CBACKNOW"));
								double CBACKPLEDGE = Double.parseDouble(json.getString("CBACKPLEDGE"));
								double EBACKNOW = Double.parseDouble(json.getString("EBACKNOW"));
								double fee=CBACKNOW+CBACKPLEDGE+EBACKNOW;
								freight.setText(fee + "元");
								// Speech runs on its own thread and reads the order fields stored
								// just above, plus the popup's freight and distance texts.
								new Thread(){
									public void run() {
										BNTTSPlayer.initPlayer();
										BNTTSPlayer.initPlayer();
										BNTTSPlayer.playTTSText("新需求，"+USER_NAME+"需要配送"+GOODSNAME+"到"+SENDADDR+"，运费"+freight.getText()+"，距离"+margin.getText().toString()+"公里。", 0);
									};
								}.start();
							}
						} catch (JSONException | NumberFormatException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
					}
				});
	}
	/***
	 * 上报自己的id和经纬度
	 */
	private void updataUserinfoByTimer() {
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		// Reports the user id and the last fix (0.0 before any fix); the response is only logged.
		params.addBodyParameter("USER_ID", UserId);
		params.addBodyParameter("LONGITUDE", current_longitude+"");
		params.addBodyParameter("LATITUDE", current_latitude+"");
		http.send(HttpRequest.HttpMethod.POST, UrlUtils.updataUserInfo, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.i("30", responseInfo.result);
						try {
							JSONObject jsonObject = new JSONObject(responseInfo.result);
							Log.i("303", jsonObject.getString("result"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
					}
				});
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Rereads the stored user on every return, so a login completed in LoginActivity takes
		// effect here, and the login/register bar hides once an id exists.
		getUserInfo();
		if (UserId != null) {
			islogin.setVisibility(View.GONE);
		} else {
			islogin.setVisibility(View.VISIBLE);
		}
	}
	
	private void getUserInfo() {
		JSONObject obj;
		try {
			// When nothing is stored, or the JSON lacks data.USER_ID, the JSONException is logged
			// and UserId keeps its previous value, which is null on the first call.
			obj = new JSONObject(share.getString("User", ""));
			UserId = obj.getJSONObject("data").getString("USER_ID");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
