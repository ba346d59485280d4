/*
 * Loads an existing goods order named by the "ID" intent extra, fills the form from the server,
 * and posts the user's edits back. onCreate calls getGoodsInfo, and on success that chains into
 * carList to resolve the vehicle IDs. Picking addresses through Access_addressActivity returns
 * coordinates in onActivityResult. Once both a start and an end point exist, a driving route
 * search measures the distance, and Calc sends it to the server for a base fare. getPrice adds the
 * insured amount and reward to that fare to fill the freight field, which save validates before
 * PoSaveData submits everything.
 */
package com.galmeto.gangganghao;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.galmeto.gangganghao.utils.UiUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.galmeto.gangganghao.utils.UrlUtils;

/**
 * 订单编辑
 * 用于修改已经发布的订单
 */
public class UpdataGoodActivity extends Activity {
	Button microbus;
	int flag = 0;
	Button private_car;
	TextView freight;
	String microbusCarId;
	String privateCarId;
	/**
	 * Vehicle name rather than an ID; onGetDrivingRouteResult uses it to pick which ID to price
	 * with, and PoSaveData sends it as CAR_ID.
	 */
	String car = "私家车";
	String latitude;
	String longitude;
	String User_addresss;

	/**
	 * Set only by a successful driving route search; until then it stays 0.0, so a vehicle click
	 * before any route prices the trip as "0.0" km.
	 */
	double distanceKm;
	int distanceMeters;
	TextView tv_starting;
	String UserId;
	EditText recipient_name;
	EditText recipient_tel;
	TextView recipient_ad;
	EditText goods_remarks;// 备注
	SharedPreferences share;
	SharedPreferences.Editor ditor;
	Button publish;
	static Button captcha_button;
	Button recipient_map;
	Button save;
	Button q_map;
	/**
	 * startPoint is only assigned when a start address is picked in this session, not from the
	 * loaded order, so a route search needs both points picked here.
	 */
	LatLng startPoint,endPoint;
	RoutePlanSearch mSearch;
	String recipient_longitude;
	String recipient_latitude;
	/**
	 * Base fare: first BASICMONEY from the loaded order, later replaced by each successful Calc
	 * response; getPrice adds it to the insured amount and reward.
	 */
	double morenGold;
	EditText insuredcost;
	EditText rewardmoney;
	TextView distance;
	TextView car_price_info,car_info;
	EditText goods_name;
	EditText insuredcost_money;
	String id;
	String carid;
	/**
	 * Insured amount (bao) and reward (jiang), overwritten on every getPrice call from the current
	 * field text.
	 */
	double bao;
	double jiang;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.activity_updata_good);
		// initView must run before getUserInfo, because it assigns share, which getUserInfo reads.
		initView();
		getUserInfo();
		id = getIntent().getStringExtra("ID");
		getGoodsInfo(id);
		clearshare();
		// Created after the asynchronous getGoodsInfo request is sent; route searches only start
		// from onActivityResult, by which time this exists.
		mSearch = RoutePlanSearch.newInstance();
	}

	private void initView() {
		recipient_name = (EditText) findViewById(R.id.recipient_name);// 收件人
		recipient_tel = (EditText) findViewById(R.id.recipient_tel);// 收件人电话
		recipient_ad = (TextView) findViewById(R.id.recipient_ad);// 收件人地址

		tv_starting = (TextView) findViewById(R.id.tv_starting);// 起点地址
		goods_remarks = (EditText) findViewById(R.id.goods_remarks);// 备注

		freight = (TextView) findViewById(R.id.freight);// 运费
		car_price_info = (TextView) findViewById(R.id.car_price_info);// 车型价格说明
		car_info = (TextView) findViewById(R.id.car_info);// 车型说明

		rewardmoney = (EditText) findViewById(R.id.rewardmoney);// 打赏金额
		insuredcost = (EditText) findViewById(R.id.insuredcost);// 货物金额
		distance = (TextView) findViewById(R.id.distance);// 距离

		recipient_map = (Button) findViewById(R.id.recipient_map);
		save = (Button) findViewById(R.id.save);
		q_map = (Button) findViewById(R.id.q_map);
		private_car = (Button) findViewById(R.id.private_car);
		microbus = (Button) findViewById(R.id.microbus);
		
		// Each edit to the insured amount or reward recomputes the freight text from the current
		// base fare.
		insuredcost.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				freight.setText(getPrice());
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});

		rewardmoney.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				freight.setText(getPrice());
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});

		share = getSharedPreferences("GGH", MODE_PRIVATE);
		ditor = share.edit();
		ditor.commit();
	}

	/**
	 * Dispatches clicks by view id; save runs its checks in order, and only the first failing one
	 * shows a toast.
	 */
	public void onClick(View v) {
		if (R.id.save == v.getId()) {
			if ("".equals(recipient_name.getText().toString().trim())) {
				UiUtils.ShowToast(UpdataGoodActivity.this, "收件人未填写");
			} else if ("".equals(recipient_tel.getText().toString().trim())) {
				UiUtils.ShowToast(UpdataGoodActivity.this, "收件人电话未填写");
			} else if ("".equals(recipient_ad.getText().toString().trim())) {
				UiUtils.ShowToast(UpdataGoodActivity.this, "请先获取收件人地址");
			} else if ("".equals(goods_remarks.getText().toString().trim())) {
				UiUtils.ShowToast(UpdataGoodActivity.this, "货物备注未填写");
			} else if (!freight.getText().toString().matches("\\d+(\\.\\d+)?")) {
				UiUtils.ShowToast(UpdataGoodActivity.this, "运费有误，请重选地址");
			} else {
				PoSaveData(0);
			}
		} else if (R.id.recipient_map == v.getId()) {
			// Removes address keys left in preferences by an earlier pick before opening the
			// picker; request code 1 marks a recipient address, 2 the start address.
			clearshare();
			Intent intent1 = new Intent(UpdataGoodActivity.this,
					Access_addressActivity.class);
			intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent1.putExtra("from", "编辑");
			startActivityForResult(intent1, 1);
		} else if (R.id.q_map == v.getId()) {
			clearshare();
			Intent intent = new Intent(UpdataGoodActivity.this,
					Access_addressActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("from", "编辑");
			startActivityForResult(intent, 2);
		} else if (R.id.recipient_ad == v.getId()) {
			Intent intent = new Intent(UpdataGoodActivity.this,
					Access_addressActivity.class);
			// Started without a result, so onActivityResult does not handle its return.
			startActivity(intent);
		} else if (R.id.private_car == v.getId()) {
			Log.i("111", "carid" + carid + "c" + distanceKm);

			car = "私家车";
			carid = privateCarId;
			// If carList has not finished, privateCarId is still null and Calc does nothing.
			Calc(carid, distanceKm + "");
			private_car.setBackgroundResource(R.drawable.sijiacheyanse_pressed);
			microbus.setBackgroundResource(R.drawable.mianbaoche_normal);
			car_price_info.setText("直达车：10元起步（2公里），之后2元/公里");
			car_info.setText("装货面积：0.5立方米x2件  限载重量：20kg以内  ");
		} else if (R.id.microbus == v.getId()) {
			car = "面包车";
			carid = microbusCarId;
			Calc(carid, distanceKm + "");
			private_car.setBackgroundResource(R.drawable.sijiache_normal);
			microbus.setBackgroundResource(R.drawable.mianbaocheyanse_pressed);
			car_price_info.setText("面包车：35元起步（5公里），  之后3元/公里");
			car_info.setText("装货面积：0.5立方米x5件  限载重量：300kg以内  ");
		}else if (R.id.back == v.getId()) {
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		System.out.println("requestCode=" + requestCode);
		System.out.println("resultCode=" + resultCode);
		switch (requestCode) {
		case 1:
			if(data != null){
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					System.out.println(bundle.getString("recipient_ads"));
					recipient_ad.setText(bundle.getString("recipient_ads"));
					recipient_longitude = bundle.getString("recipient_longitude");
					recipient_latitude = bundle.getString("recipient_latitude");
					// Coordinates arrive as strings and are parsed as latitude, longitude for
					// LatLng.
					endPoint = new LatLng(Double.parseDouble(recipient_latitude), Double.parseDouble(recipient_longitude));
					// Routing waits until both ends are known; the listener is attached again
					// before each search.
					if(startPoint !=null){
						mSearch.setOnGetRoutePlanResultListener(listener);
						mSearch.drivingSearch((new DrivingRoutePlanOption())
								.from(PlanNode.withLocation(startPoint))
								.to(PlanNode
								.withLocation(endPoint)));
					}
				}
			}else{
				recipient_ad.setHint("位置信息采集错误，请重试");
			}
			break;
		case 2:
			if(data !=null){
				Bundle bundle = data.getExtras();
				if(bundle != null){
					System.out.println(bundle.getString("User_address"));
					User_addresss = bundle.getString("User_address");
					tv_starting.setText(bundle.getString("User_address"));
					latitude = bundle.getString("latitude");
					longitude = bundle.getString("longitude");
					startPoint = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
					if(endPoint != null){
						mSearch.setOnGetRoutePlanResultListener(listener);
						mSearch.drivingSearch((new DrivingRoutePlanOption())
								.from(PlanNode.withLocation(startPoint))
								.to(PlanNode
								.withLocation(endPoint)));
					}
				}
			}else{
				tv_starting.setText("位置信息采集错误，请重试");
			}
			break;
		}
	}
	
	private void getUserInfo() {
		try {
			JSONObject jO = new JSONObject(share.getString("User", ""));
			UserId = jO.getJSONObject("data").getString("USER_ID");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Only driving results are handled; the walking and transit callbacks are empty.
	 */
	OnGetRoutePlanResultListener listener = new OnGetRoutePlanResultListener() {
		@Override
		public void onGetWalkingRouteResult(WalkingRouteResult result) {
		}

		@Override
		public void onGetTransitRouteResult(TransitRouteResult arg0) {

		}

		@Override
		public void onGetDrivingRouteResult(DrivingRouteResult result) {
			// no route lines are returned when the search fails
			if(result.getRouteLines() != null && !result.getRouteLines().isEmpty()
					&& result.getRouteLines().get(0) != null) {
				distanceMeters = result.getRouteLines().get(0).getDistance();
				// E.g. 12345 m gives 12.345 km, displayed as Math.round(1234.5) / 100.0 =
				// "共12.35公里".
				distanceKm = distanceMeters / 1000.0;
				distance.setText("共"+Math.round(distanceKm * 100) / 100.0 +"公里");
				// Any vehicle name other than "面包车" is priced with the private-car ID.
				Calc(car.equals("面包车") ? microbusCarId : privateCarId,distanceKm+"");
			}
		}

	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes picker address keys so a later screen does not read this session's addresses.
		clearshare();
		mSearch.destroy();
	}
	
	private void PoSaveData(int pos) {
		UiUtils.startnet(UpdataGoodActivity.this);
		RequestParams params = new RequestParams();
		// GOODSNAME, DESCRIPTION and REMARK are all filled from the remarks field.
		params.addBodyParameter("ID",id );
		params.addBodyParameter("GOODSNAME", "" + goods_remarks.getText());
		params.addBodyParameter("RECIPIENTS", "" + recipient_name.getText());
		params.addBodyParameter("CPHONE", "" + recipient_tel.getText());
		params.addBodyParameter("SENDADDR", "" + recipient_ad.getText());
		params.addBodyParameter("SENDADDRLONGITUDE", recipient_longitude);
		params.addBodyParameter("SENDADDRADDRLAT", recipient_latitude);
		params.addBodyParameter("DESCRIPTION", "" + goods_remarks.getText());
		params.addBodyParameter("REMARK", "" + goods_remarks.getText());
		params.addBodyParameter("ALLMONEY", "" + freight.getText());
		// An empty reward or insured amount is sent as "0" rather than an empty string.
		if("".equals(rewardmoney.getText().toString().trim())){
			params.addBodyParameter("REWARDMONEY", "0");
		}else{
			params.addBodyParameter("REWARDMONEY", "" + rewardmoney.getText());
		}
		if("".equals(insuredcost.getText().toString().trim())){
			params.addBodyParameter("INSUREDCOST", "0");
		}else{
			params.addBodyParameter("INSUREDCOST", "" + insuredcost.getText());
		}
		
		params.addBodyParameter("USER_ID", UserId);
		params.addBodyParameter("CAR_ID", car);

		// Start address and coordinates come either from the loaded order or from a newer pick in
		// onActivityResult case 2.
		params.addBodyParameter("ADDR", User_addresss);
		params.addBodyParameter("ADDRLONGITUDE", longitude);
		params.addBodyParameter("ADDRLAT", latitude);
		Log.i("User_address", User_addresss + "");
		Log.i("longitude", longitude);
		Log.i("latitude", latitude);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, UrlUtils.editGoods, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.i("登录 tag1", responseInfo.result);
						JSONObject obj;
						try {
							obj = new JSONObject(responseInfo.result);
							UiUtils.endnet();
							Log.i("登录 tag1", obj.getString("result"));
							// A server result of "01" means saved, and the screen closes; any
							// other code keeps the form open for a retry.
							if (obj.getString("result").equals("01")) {
								UiUtils.ShowToast(UpdataGoodActivity.this,
										"保存成功！");
								finish();
							} else{
								UiUtils.ShowToast(UpdataGoodActivity.this,
										"提交保存失败，请重试");
							}
						} catch (JSONException e) {
							e.printStackTrace();
							UiUtils.endnet();
							UiUtils.ShowToast(UpdataGoodActivity.this,
									"提交保存失败，请重试");
							Log.i("登录 tag1", e.getMessage());
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						UiUtils.endnet();
						UiUtils.ShowToast(UpdataGoodActivity.this, "提交保存失败，请重试");
						Log.i("登录 tag2", msg);
					}
				});
	}
	
	/**
	 * Removes the six address keys written by the picker, then commits synchronously.
	 */
	private void clearshare(){
		ditor.remove("User_address");
		ditor.remove("latitude");
		ditor.remove("longitude");
		ditor.remove("recipient_ads");
		ditor.remove("recipient_longitude");
		ditor.remove("recipient_latitude");
		ditor.commit();
	}
	
	private void getGoodsInfo(String id) {
		UiUtils.startnet(UpdataGoodActivity.this);
		RequestParams params = new RequestParams();
		params.addBodyParameter("ID", id);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, UrlUtils.findGoodsById,
				params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.i("价格 tag1", responseInfo.result);
						JSONObject obj;
						try {
							obj = new JSONObject(responseInfo.result);
							UiUtils.endnet();
							Log.i("登录 tag1", obj.getString("result"));
							if (obj.getString("result").equals("01")) {
								JSONObject obji = new JSONObject(obj
										.getString("data"));
								// BASICMONEY seeds the base fare, so the text watchers fired by
								// the setText calls below already have a fare to add to.
								morenGold = Double.valueOf(obji
										.getString("BASICMONEY"));

								recipient_name.setText(obji.getString("RECIPIENTS"));
								recipient_tel.setText(obji.getString("CPHONE"));
								recipient_ad.setText(obji.getString("SENDADDR"));
								goods_remarks
										.setText(obji.getString("DESCRIPTION"));
								// The rewardmoney and insuredcost setText calls below fire their
								// watchers, which replace this ALLMONEY with getPrice(). E.g.
								// BASICMONEY 10, reward 2, insured 0 ends as "12.0".
								freight.setText(obji.getString("ALLMONEY"));
								rewardmoney.setText(obji
										.getString("REWARDMONEY"));
								insuredcost.setText(obji
										.getString("INSUREDCOST"));
								bao = Double.valueOf(obji
										.getString("INSUREDCOST"));
								jiang = Double.valueOf(obji
										.getString("REWARDMONEY"));

								tv_starting.setText(obji.getString("ADDR"));
								longitude = obji
										.getString("ADDRLONGITUDE");
								latitude = obji.getString("ADDRLAT");
								car = obji.getString("CAR_ID");

								// Vehicle IDs are only fetched after a successful order load;
								// otherwise they stay null and Calc is skipped.
								carList();
							} else{
								UiUtils.ShowToast(UpdataGoodActivity.this,
										"获取获取订单详情失败");
							}
						} catch (JSONException e) {
							e.printStackTrace();
							UiUtils.endnet();
							UiUtils.ShowToast(UpdataGoodActivity.this,
									"获取订单详情失败");
							Log.i("登录 tag1", e.getMessage());
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						UiUtils.endnet();
						UiUtils.ShowToast(UpdataGoodActivity.this, "获取订单详情失败");
						Log.i("登录 tag2", msg);
					}
				});
	}

	/**
	 * car is a vehicle ID and kg is the distance in kilometres as text; a null ID skips the
	 * request, and a successful reply replaces the base fare.
	 */
	private void Calc(String car,String kg) {
		if(car != null){
			UiUtils.startnet(UpdataGoodActivity.this);
			RequestParams params = new RequestParams();
			Log.i("car", car);
			Log.i("kg", kg);
			params.addBodyParameter("ID", car);
			params.addBodyParameter("KM", kg);
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST, UrlUtils.Calc, params,
					new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							Log.i("价格 tag1", responseInfo.result);
							JSONObject obj;
							try {
								obj = new JSONObject(responseInfo.result);
								// The progress indicator is ended before the result code is
								// checked, so every branch below leaves it closed.
								UiUtils.endnet();
								Log.i("登录 tag1", obj.getString("result"));
								// The inner catch handles a "data" value that Double.valueOf
								// cannot parse, as well as JSON errors.
								try {
									if (obj.getString("result").equals("01")) {
										morenGold = Double.valueOf(obj.getString("data"));
										freight.setText(getPrice());
									} else{
										UiUtils.ShowToast(UpdataGoodActivity.this,
												"计算运费失败");
									}
								} catch (Exception e) {
									Log.i("登录 tag1", e.toString());
									UiUtils.ShowToast(UpdataGoodActivity.this,
											"计算运费失败");
								}
							} catch (JSONException e) {
								e.printStackTrace();
								UiUtils.endnet();
								UiUtils.ShowToast(UpdataGoodActivity.this,
										"计算运费失败");
								Log.i("登录 tag1", e.getMessage());
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							UiUtils.endnet();
							UiUtils.ShowToast(UpdataGoodActivity.this, "计算运费失败");
							Log.i("登录 tag2", msg);
						}
					});
		}
	}
	
	/**
	 * Sums the insured amount, reward and base fare, with empty fields counted as 0. E.g. insured
	 * "5", reward "", fare 10 returns "15.0". Any parse failure returns the error text, which the
	 * save check rejects.
	 */
	private String getPrice(){
		String result = "金额计算出错";
		try {
			bao = Double
					.valueOf(insuredcost.getText().toString().trim().equals("") ? "0"
							: insuredcost.getText().toString().trim());
			jiang = Double
					.valueOf(rewardmoney.getText().toString().trim().equals("") ? "0"
							: rewardmoney.getText().toString().trim());
			Log.i("ppp", "bao" + bao + "jiang" + jiang + "morenValue"
					+ morenGold);
			result = String.valueOf(bao + jiang + morenGold);
		} catch (Exception e) {
		}
		
		return result;
	}
	
	/**
	 * The request is sent with no parameters; the reply's data array lists the vehicle types.
	 */
	private void carList() {
		UiUtils.startnet(UpdataGoodActivity.this);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, UrlUtils.carList, null,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.i("车 tag1", responseInfo.result);
						JSONObject obj;
						try {
							obj = new JSONObject(responseInfo.result);
							UiUtils.endnet();
							if (obj.getString("result").equals("01")) {
								JSONArray data = obj.getJSONArray("data");
								if (data.length() > 0) {
									for (int i = 0; i < data.length(); i++) {
										JSONObject carobj = (JSONObject) data
												.opt(i);
										// A name of "私家车" sets both the private ID and the default
										// carid. Every other name overwrites microbusCarId, so
										// with several other types the last one wins.
										if (carobj.getString("NAME").equals(
												"私家车")) {
											carid = carobj.getString("ID");
											privateCarId = carobj.getString("ID");
										} else {
											microbusCarId = carobj.getString("ID");
										}
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							UiUtils.endnet();
							UiUtils.ShowToast(UpdataGoodActivity.this, "获取车型失败");
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						UiUtils.endnet();
						UiUtils.ShowToast(UpdataGoodActivity.this, "获取车型失败");
					}
				});
	}

}
