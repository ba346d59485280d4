/*
 * Lets a user create or edit a delivery order by entering the recipient's details, picking start
 * and recipient addresses, choosing a vehicle type and sending the order to the server. On screen
 * creation it loads the logged-in user's stored profile to get a default start point, fetches the
 * vehicle list, and, when an "ID" extra is present, loads that order for editing. Once both
 * endpoints are known, a driving-route search gives the distance, which is posted to the fare
 * service. The returned base fare plus any reward is shown as the freight. Save or publish then
 * validates the form and posts either a new order or an update.
 */
package com.galmeto.gangganghao;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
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
import android.widget.Toast;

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
 * Shared state flows between callbacks through fields: route results set distanceKm, fare results
 * set morenGold, and getPrice combines morenGold with the reward field to fill the freight view,
 * which the save paths both validate and submit.
 */
public class ShipGoodsActivity extends Activity {
	EditText recipient_name, recipient_tel, goods_remarks, INSUREDMONEY,
			rewardmoney, goods_name;
	TextView tv_starting, insuredcost, recipient_ad, car_info, car_price_info;
	Button recipient_map, q_map, save, private_car, microbus, publish;
	TextView freight;
	String User_addresss, recipient_latitude, recipient_longitude,
			longitude, latitude, recipient_ads;
	SharedPreferences share;
	SharedPreferences.Editor ditor;
	String id;
	/**
	 * Base fare returned by the fare service, or the stored BASICMONEY when editing; it stays 0
	 * until one of those responses arrives, and a total of 0 makes getPrice report an error.
	 */
	private double morenGold = 0;
	String UserId;
	/**
	 * carid is the currently selected vehicle id; the other two are filled from the vehicle list
	 * so the route callback can pick the id matching the current vehicle type.
	 */
	String carid, microbusCarId, privateCarId;
	 RoutePlanSearch mSearch;
	   int distanceMeters;
	   /**
	    * Route length in kilometres; it stays 0.0 until a route search or an edited order supplies
	    * it, and it is sent as KM both to the fare service and with the order.
	    */
	   double distanceKm;
    static  Button captcha_button;
	 LatLng startLatLng,recipientLatLng;
	 TextView distance;
	 int pending = 0;
	 /**
	  * Vehicle type name for the current choice; it is sent as CAR_ID with the order and decides
	  * which id the route callback prices with.
	  */
	 String car="私家车";
		
    /**
     * Order matters here: initView assigns share and ditor, which getUserInfo and clearshare read,
     * so calling either before initView would dereference a null field.
     */
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 在使用SDK各组件之前初始化context信息，传入ApplicationContext
		//注意该方法要再setContentView方法之前实现
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.activity_ship_goods);
		initView();
		getUserInfo();
		clearshare();
		// A non-null ID switches the screen into edit mode: the fields are filled from the server
		// and save or publish call editGoods instead of PoSaveData.
		id=getIntent().getStringExtra("ID");
		clearshare();
		if(id!=null){
			getGoodsInfo(id);	
		}
		// 路线规划搜索
        mSearch = RoutePlanSearch.newInstance();
	}
	
	private void initView() {
		recipient_name = (EditText) findViewById(R.id.recipient_name);
		recipient_tel = (EditText) findViewById(R.id.recipient_tel);
		recipient_ad = (TextView) findViewById(R.id.recipient_ad);
		tv_starting = (TextView) findViewById(R.id.tv_starting);
		goods_remarks = (EditText) findViewById(R.id.goods_remarks);
		freight = (TextView) findViewById(R.id.freight);
		car_price_info = (TextView) findViewById(R.id.car_price_info);
		car_info = (TextView) findViewById(R.id.car_info);
		rewardmoney = (EditText) findViewById(R.id.rewardmoney);
		INSUREDMONEY = (EditText) findViewById(R.id.INSUREDMONEY);
		insuredcost = (TextView) findViewById(R.id.insuredcost);
		distance = (TextView) findViewById(R.id.distance);
		recipient_map = (Button) findViewById(R.id.recipient_map);
		save = (Button) findViewById(R.id.save);
		publish = (Button) findViewById(R.id.publish);
		q_map = (Button) findViewById(R.id.q_map);
		private_car=(Button) findViewById(R.id.private_car);
		microbus=(Button) findViewById(R.id.microbus);
		// Shows the insurance cost as 2% of the entered value and refreshes the freight; the
		// insured amount is not added to the freight itself.
		INSUREDMONEY.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence cs, int arg1, int arg2,
					int arg3) {
				if (INSUREDMONEY.getText().toString().trim().equals("")) {
					insuredcost.setText("按实际价值的2%收取");
				} else {
					try {
						// Dividing by 50 gives 2%, for example 500 becomes 10.0; input that is not
						// a number falls back to the placeholder text.
						insuredcost.setText((Double.parseDouble(INSUREDMONEY.getText()
								+ "") / 50) + "");
					} catch (NumberFormatException e) {
						insuredcost.setText("按实际价值的2%收取");
					}
				}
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
		// Any edit to the reward amount recomputes the freight, because getPrice adds the reward
		// to the base fare.
		rewardmoney.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence cs, int arg1, int arg2,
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
		// carList only starts the request here; the vehicle ids are filled later, so Calc does
		// nothing until they arrive because it returns early on a null id.
		carList();
		share = getSharedPreferences("GGH", MODE_PRIVATE);
		ditor = share.edit();
		ditor.commit();
	}

	/**
	 * Dispatches taps by view id. Save and publish run the same checks; for a new order they
	 * differ only in the flag passed to PoSaveData, while in edit mode both call editGoods.
	 */
	public void onClick(View view) {
		if (R.id.save == view.getId()) {
			if ("".equals(recipient_name.getText().toString().trim())) {
				UiUtils.ShowToast(this, "收件人未填写");
				return;
			} else if ("".equals(recipient_tel.getText().toString().trim())) {
				UiUtils.ShowToast(this, "收件人电话未填写");
				return;
			} else if ("".equals(recipient_ad.getText().toString().trim())) {
				UiUtils.ShowToast(this, "请先获取收件人地址");
				return;
			} else if ("".equals(goods_remarks.getText().toString().trim())) {
				UiUtils.ShowToast(this, "货物备注未填写");
				return;
			} else if (!freight.getText().toString().matches("\\d+(\\.\\d+)?")) {
				UiUtils.ShowToast(this, "运费有误，请重选地址");
				return;
			}
			if(id==null){
				PoSaveData(0);
			}else{
				editGoods();
			}
		} else if (R.id.recipient_map == view.getId()) {
			clearshare();
			// 点击收件人
			Intent intent = new Intent(ShipGoodsActivity.this,
					Access_addressActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("from", "发货");
			// Request code 1 marks the recipient address pick; onActivityResult reads the
			// recipient keys for it.
			startActivityForResult(intent, 1);
		} else if (R.id.q_map == view.getId()) {// 发货地址
			clearshare();
			Intent intent = new Intent(ShipGoodsActivity.this,Access_addressActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("from", "发货");
			// Request code 2 marks the start address pick, read from the User_address, latitude
			// and longitude extras.
			startActivityForResult(intent, 2);
		} else if (R.id.recipient_ad == view.getId()) {// 跳转到地图标记收件人地址
			Intent intent = new Intent(ShipGoodsActivity.this,
					Access_addressActivity.class);
			startActivity(intent);
		} else if (R.id.private_car == view.getId()) {// 私家车
			Log.i("111", "carid"+carid+"c"+distanceKm);
			car="私家车";
			carid=privateCarId;
			// Prices the private car with the current distance; before any route is found
			// distanceKm is 0.0, so the fare service is asked for 0.0 km.
			Calc(carid, distanceKm+"");
			private_car.setBackgroundResource(R.drawable.sijiacheyanse_pressed);
			microbus.setBackgroundResource(R.drawable.mianbaoche_normal);
			car_price_info.setText("直达车：闲时10元起步(2公里),之后2元/公里    \n               忙时13元起步(2公里),之后3元/公里");
			car_info.setText("装货面积：0.5立方×2件 限载重量：50KG以内 ");	
		}else if (R.id.microbus == view.getId()) {// 面包车
			car="面包车";
	    	carid=microbusCarId;	
			// Same as the private-car case but with the van id; if the vehicle list has not loaded
			// yet, microbusCarId is null and Calc skips the request.
			Calc(carid, distanceKm+"");
			private_car.setBackgroundResource(R.drawable.sijiache_normal);
			microbus.setBackgroundResource(R.drawable.mianbaocheyanse_pressed);
			car_price_info.setText("面包车：闲时35元起步(5公里)，之后3元/公里   \n               忙时 45元起步(5公里)，之后4元/公里");
			car_info.setText("装货面积：0.5立方×5件 限载重量：500KG以内");
			
		} else if (R.id.back == view.getId()) {// 返回
			finish();
		} else if (R.id.publish == view.getId()) {// 直接发布。
			if ("".equals(recipient_name.getText().toString().trim())) {
				UiUtils.ShowToast(this, "收件人未填写");
				return;
			} else if ("".equals(recipient_tel.getText().toString().trim())) {
				UiUtils.ShowToast(this, "收件人电话未填写");
				return;
			} else if ("".equals(recipient_ad.getText().toString().trim())) {
				UiUtils.ShowToast(this, "请先获取收件人地址");
				return;
			} else if ("".equals(goods_remarks.getText().toString().trim())) {
				UiUtils.ShowToast(this, "货物备注未填写");
				return;
			} else if (!freight.getText().toString().matches("\\d+(\\.\\d+)?")) {
				UiUtils.ShowToast(this, "运费有误，请重选地址");
				return;
			}
			if(id==null){
				PoSaveData(1);
			}else{
				editGoods();
			}
		}
	}

	// 清空缓存
	private void clearshare() {
		// Removes the six location keys from the GGH preferences; it runs before each address
		// picker is opened and again when the screen is destroyed.
		ditor.remove("User_address");
		ditor.remove("latitude");
		ditor.remove("longitude");
		ditor.remove("recipient_ads");
		ditor.remove("recipient_longitude");
		ditor.remove("recipient_latitude");
		ditor.commit();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		System.out.println("requestCode=" + requestCode);
		System.out.println("resultCode=" + resultCode);
		Bundle b;
		switch (requestCode) {
		case 1:
			if (data != null) {
				b = data.getExtras();
				if (b != null) {
					recipient_ads = b.getString("recipient_ads");
					recipient_ad.setText(b.getString("recipient_ads"));
					recipient_longitude = b.getString("recipient_longitude");
					recipient_latitude = b.getString("recipient_latitude");
					// The picker's extras are strings; a missing or non-numeric coordinate here
					// makes parseDouble throw.
					recipientLatLng=new LatLng(Double.parseDouble(recipient_latitude), Double.parseDouble(recipient_longitude));
					// startLatLng is usually already set by getUserInfo from the stored profile,
					// so picking a recipient normally starts the route search straight away.
					if(startLatLng!=null){
						Log.i("ba", startLatLng+"");
						Log.i("bb", recipientLatLng+"");
			            mSearch.setOnGetRoutePlanResultListener(listener);  
			            mSearch.drivingSearch((new DrivingRoutePlanOption())
			            		.from(PlanNode.withLocation(startLatLng))  
			                       .to(PlanNode.withLocation(recipientLatLng))); 
					}	
				}
			} else {
				recipient_ad.setHint("位置信息采集错误，请重试");
			}
			break;

		case 2:
			if (data != null) {
				b = data.getExtras();
				Log.i("b",b+"");
				if (b != null) {
					User_addresss = b.getString("User_address");
					Toast.makeText(ShipGoodsActivity.this,
							b.getString("User_address"), Toast.LENGTH_SHORT)
							.show();
					tv_starting.setText(b.getString("User_address"));
					// 获取发货地的位置信息
					latitude = b.getString("latitude");
					longitude = b.getString("longitude");
					 // Replacing the start point with a valid recipient already set makes the
					 // route search run again, which then re-prices the order.
					 startLatLng=new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
					if(recipientLatLng!=null){
						Log.i("aa", startLatLng+"");
						Log.i("ab", b+"");
			            mSearch.setOnGetRoutePlanResultListener(listener);  
			            mSearch.drivingSearch((new DrivingRoutePlanOption())
			            		.from(PlanNode.withLocation(startLatLng))  
			                       .to(PlanNode.withLocation(recipientLatLng))); 
					}
					
				}
			} else {
				tv_starting.setText("位置信息采集错误，请重试");
			}
			break;
		}
	}

	private void getUserInfo() {
		try {
			JSONObject jsonObj;
			// Reads the profile JSON stored under "User" and uses its data object; a missing entry
			// parses as an empty string, throws JSONException and leaves every user field null.
			jsonObj = new JSONObject(share.getString("User", "")).getJSONObject("data");
			UserId = jsonObj.getString("USER_ID");
			User_addresss = jsonObj.getString("ADDRESS");
			latitude = jsonObj.getString("LATITUDE");
			longitude = jsonObj.getString("LONGITUDE");

			// An empty coordinate leaves startLatLng null, so no route search runs until the user
			// picks a start address.
			if (jsonObj.getString("LONGITUDE").equals("")
					|| jsonObj.getString("LATITUDE").equals("")) {
				tv_starting.setText("您的地址坐标不正确，请重选");
			} else {
				 startLatLng=new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	protected void onDestroy() {
		super.onDestroy();
		clearshare();
        // The route search object is released here, so it must not be used after the screen is
        // destroyed.
        mSearch.destroy();
	}

	/**
	 * publishFlag 0 only saves and opens the order list; 1 opens the payment screen with the new
	 * order's ID.
	 */
	private void PoSaveData(final int publishFlag) {
		Log.i("不错","");
		UiUtils.startnet(ShipGoodsActivity.this);
		RequestParams params = new RequestParams();
		params.addBodyParameter("BASICMONEY", morenGold+"");
		params.addBodyParameter("GOODSNAME", goods_remarks.getText() + "");
		params.addBodyParameter("RECIPIENTS", recipient_name.getText() + "");
		params.addBodyParameter("CPHONE", recipient_tel.getText() + "");
		params.addBodyParameter("SENDADDR", recipient_ad.getText() + "");
		params.addBodyParameter("SENDADDRLONGITUDE", recipient_longitude);
		params.addBodyParameter("SENDADDRADDRLAT", recipient_latitude);
		params.addBodyParameter("DESCRIPTION", goods_remarks.getText() + "");
		params.addBodyParameter("REMARK", goods_remarks.getText() + "");
		// The freight text is sent as the total; the click handler has already checked it is
		// numeric.
		params.addBodyParameter("ALLMONEY", freight.getText() + "");
		if (INSUREDMONEY.getText().toString().trim().equals("")) {
			params.addBodyParameter("INSUREDMONEY", "0");
		} else {
			params.addBodyParameter("INSUREDMONEY", INSUREDMONEY.getText() + "");
		}
		if ("".equals(rewardmoney.getText().toString().trim())) {
			params.addBodyParameter("REWARDMONEY", "0");
		} else {
			params.addBodyParameter("REWARDMONEY", rewardmoney.getText() + "");
		}
		params.addBodyParameter("USER_ID", UserId);
		// CAR_ID carries the vehicle type name held in car, not a server id.
		params.addBodyParameter("CAR_ID",car); 
		params.addBodyParameter("ADDR", User_addresss);
		params.addBodyParameter("ADDRLONGITUDE", longitude);
		params.addBodyParameter("ADDRLAT", latitude);
		params.addBodyParameter("KM", distanceKm+"");
		params.addBodyParameter("DESCRIPTION", goods_remarks.getText() + "");
		params.addBodyParameter("INFOR", goods_remarks.getText() + "");
		params.addBodyParameter("REMARK", goods_remarks.getText() + "");

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, UrlUtils.addGoods,params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.i("登录 tag1", responseInfo.result);
						try {
							JSONObject jsonObject = new JSONObject(responseInfo.result);
							UiUtils.endnet();
							Log.i("登录 tag1", jsonObject.getString("result"));
							// Result "01" means success, "-1" shows an informational dialog, and
							// any other value or unparsable body shows a failure toast.
							if (jsonObject.getString("result").equals("01")) {
								UiUtils.ShowToast(ShipGoodsActivity.this,"保存成功！");							
								if(publishFlag==0){
									Intent intent = new Intent(
											ShipGoodsActivity.this, SeedListActivity.class);
									intent.putExtra("data", jsonObject.getString("data"));
									startActivity(intent);
									ShipGoodsActivity.this.finish();
								}else{
									// Publishing expects data to be an object with an ID, while
									// the save branch passes data on as a raw string.
									JSONObject data = jsonObject.getJSONObject("data");
									Intent intent = new Intent(ShipGoodsActivity.this,PayMoneyActivity.class);
									intent.putExtra("ID",data.getString("ID"));
									startActivity(intent);
									ShipGoodsActivity.this.finish();
								}
							} else if (jsonObject.getString("result").equals("-1")) {
				                AlertDialog.Builder builder = new AlertDialog.Builder(ShipGoodsActivity.this);  
				                builder.setTitle("提示：");  
				                builder.setMessage("敬请期待！");  
				                builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {  
				                  
				                     @Override  
				                     public void onClick(DialogInterface dialog, int which) {  
				                    }  
				                });  
				                builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {  
				                  
				                    @Override  
				                    public void onClick(DialogInterface dialog, int which) {  
				                    }  
				                });  
				                builder.create();
				                builder.show(); 
							}else {
								UiUtils.ShowToast(ShipGoodsActivity.this,"提交保存失败，请重试");
							}
						} catch (JSONException e) {
							e.printStackTrace();
							UiUtils.endnet();
							UiUtils.ShowToast(ShipGoodsActivity.this,"提交保存失败，请重试");
							Log.i("登录 tag1", e.getMessage());
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						UiUtils.endnet();
						UiUtils.ShowToast(ShipGoodsActivity.this,"提交保存失败，请重试");
						Log.i("登录 tag2", msg);
					}

				});
	}

	private void Calc(String car, String kg) {
		// A null id, for example before the vehicle list arrives, skips the request entirely, so
		// no progress indicator is started and freight keeps its previous value.
		if(car!=null){
			UiUtils.startnet(ShipGoodsActivity.this);
			RequestParams params = new RequestParams();
			Log.i("car", car);
			Log.i("kg", kg);
			params.addBodyParameter("ID", car);
			params.addBodyParameter("KM", kg);
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST, UrlUtils.Calc,
					params, new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							Log.i("价格 tag1", responseInfo.result);
							try {
								JSONObject jsonObject = new JSONObject(responseInfo.result);
								UiUtils.endnet();
								Log.i("登录 tag1", jsonObject.getString("result"));
								try {
									if (jsonObject.getString("result")
											.equals("01")) {
										// The fare arrives as a string in data; a non-numeric
										// value is caught by the inner handler and shown as a
										// calculation failure.
										morenGold = Double.valueOf(jsonObject
												.getString("data"));
										freight.setText(getPrice());
									}else {
										UiUtils.ShowToast(ShipGoodsActivity.this,
												"计算运费失败");
									}
								} catch (Exception e) {
									Log.i("登录 tag1", e.toString());
									UiUtils.ShowToast(ShipGoodsActivity.this,
											"计算运费失败");

								}

							} catch (JSONException e) {
								e.printStackTrace();
								UiUtils.endnet();
								UiUtils.ShowToast(ShipGoodsActivity.this,
										"计算运费失败");
								Log.i("登录 tag1", e.getMessage());
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							UiUtils.endnet();
							UiUtils.ShowToast(ShipGoodsActivity.this,
									"计算运费失败");
							Log.i("登录 tag2", msg);
						}

					});
		}
	}

	/**
	 * Adds the base fare and the reward (blank counts as 0) and returns the sum as text, or an
	 * error message. For example a base of 12.5 plus a reward of "3" gives "15.5"; a non-numeric
	 * reward throws and leaves the generic error text.
	 */
	private String getPrice() {
		String jine = "金额计算出错";
		try {
			double baojiang = Double
					.valueOf((rewardmoney.getText().toString().trim()
							.equals("") ? "0" : rewardmoney.getText().toString()
							.trim()));
			Log.i("ppp", "baojiang" + baojiang + "morenValue" + morenGold);
			// A total of 300 or more is treated as outside the delivery range, and a total of 0 or
			// less as an invalid range, such as before any fare has been computed.
			if ((morenGold + baojiang) >= 300) {
				jine = "超出配送范围，请重选地址";
			} else if ((morenGold + baojiang) <= 0) {
				jine = "配送范围有误，请重选地址";
			} else {
				// String.valueOf on a double always includes a decimal part, for example 15.0,
				// which still matches the save-time check.
				jine = String.valueOf(morenGold + baojiang);
			}
		} catch (Exception e) {
		}
		return jine;
	}

	// 获取车列表
	private void carList() {
		UiUtils.startnet(ShipGoodsActivity.this);
		HttpUtils http = new HttpUtils();
		// Posts with no parameters and, on result "01", walks the returned list to fill the
		// vehicle ids.
		http.send(HttpRequest.HttpMethod.POST, UrlUtils.carList, null,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.i("车 tag1", responseInfo.result);
						try {
							JSONObject jsonObject = new JSONObject(
									responseInfo.result);
							UiUtils.endnet();

							if (jsonObject.getString("result").equals("01")) {
								JSONArray jsonArray = jsonObject
										.getJSONArray("data");
								if (jsonArray.length() > 0) {
									for (int index = 0; index < jsonArray
											.length(); index++) {
										JSONObject json = (JSONObject) jsonArray
												.opt(index);
										// Only the entry named 私家车 sets the private-car ids and
										// becomes the default carid.
										if (json.getString("NAME").equals(
												"私家车")) {
											carid = json.getString("ID");
											privateCarId=json.getString("ID");
										} else {
											// Every other entry overwrites microbusCarId, so with
											// several such entries the last one in the list is
											// used.
											microbusCarId = json.getString("ID");
										}
									}
								}
							}

						} catch (JSONException e) {
							e.printStackTrace();
							UiUtils.endnet();
							UiUtils.ShowToast(ShipGoodsActivity.this,"获取车型失败");
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						UiUtils.endnet();
						UiUtils.ShowToast(ShipGoodsActivity.this,"获取车型失败");
					}

				});
	}
	 /**
	  * Fills the form from an existing order and rebuilds both endpoints, so later address picks
	  * can re-run the route search without re-entering the other side.
	  */
	 private void getGoodsInfo(String id) {
			RequestParams params = new RequestParams();
			params.addBodyParameter("ID", id);
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST, UrlUtils.findGoodsById, params,
					new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							Log.i("价格 tag1", responseInfo.result);
							try {
								JSONObject jsonObject = new JSONObject(
										responseInfo.result);
								Log.i("登录 tag1", jsonObject.getString("result"));
								if (jsonObject.getString("result").equals("01")) {
									JSONObject json = new JSONObject(jsonObject
											.getString("data"));
									morenGold = Double.valueOf(json
											.getString("BASICMONEY"));
									User_addresss=json.getString("ADDR");
									recipient_name.setText(json.getString("RECIPIENTS"));
									recipient_tel.setText(json.getString("CPHONE"));
									recipient_ad.setText(json.getString("SENDADDR"));
									goods_remarks.setText(json.getString("DESCRIPTION"));
									freight.setText(json.getString("ALLMONEY"));
									// Setting the reward text fires its TextWatcher, which
									// overwrites freight with getPrice using the BASICMONEY just
									// loaded.
									rewardmoney.setText(json.getString("REWARDMONEY"));
									if(json.isNull("INSUREDCOST")){
										insuredcost.setText("保价费用为0");
									}else{
										insuredcost.setText(json.getString("INSUREDCOST"));	
									}
									tv_starting.setText(json.getString("ADDR"));
									// Restores the stored total after the reward watcher above
									// replaced it, so the screen shows the saved freight.
									freight.setText(json.getString("ALLMONEY"));
									
									longitude=json.getString("ADDRLONGITUDE");
									latitude= json.getString("ADDRLAT");
										
									// A missing or empty KM gives a distance of 0; otherwise the
									// stored value is parsed and shown.
									if(json.opt("KM")==null||json.opt("KM").equals("")){
										distanceKm=0;
										distance.setText("0公里");
									}else{
										distanceKm=Double.parseDouble(json.getString("KM"));
										distance.setText(distanceKm+"公里");	
										Log.d("coco", distance+"的距离");
									}
									recipient_longitude=json.getString("SENDADDRLONGITUDE");
									recipient_latitude=json.getString("SENDADDRADDRLAT");
						              // Both coordinate pairs come from the order as strings; a
						              // non-numeric value makes parseDouble throw.
						              startLatLng=new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
									 recipientLatLng=new LatLng(Double.parseDouble(recipient_latitude), Double.parseDouble(recipient_longitude));
									// Only the van case assigns car, because car already defaults
									// to 私家车.
									if(json.getString("CAR_ID").equals("私家车")){
										private_car.setBackgroundResource(R.drawable.sijiacheyanse_pressed);
										microbus.setBackgroundResource(R.drawable.mianbaoche_normal);
										car_price_info.setText("直达车：10元起步（2公里），之后2元/公里");
										car_info.setText("装货面积：0.5立方米x2件  限载重量：20kg以内  ");
									}else{
										car="面包车";
										private_car.setBackgroundResource(R.drawable.sijiache_normal);
										microbus.setBackgroundResource(R.drawable.mianbaocheyanse_pressed);
										car_price_info.setText("面包车：35元起步（5公里），  之后3元/公里");
										car_info.setText("装货面积：0.5立方米x5件  限载重量：300kg以内  ");
									}									
								} else {
									UiUtils.ShowToast(ShipGoodsActivity.this,
											"获取获取订单详情失败");
								}
							} catch (JSONException e) {
								e.printStackTrace();
								UiUtils.ShowToast(ShipGoodsActivity.this,"获取订单详情失败");
								Log.i("登录 tag1", e.getMessage());
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							UiUtils.ShowToast(ShipGoodsActivity.this,"获取订单详情失败");
							Log.i("登录 tag2", msg);
						}
					});
		}
	 
	 /**
	  * Sends the same fields as PoSaveData plus ID and INSUREDCOST, and closes the screen when the
	  * server answers "01".
	  */
	 private void editGoods(){
		 UiUtils.startnet(ShipGoodsActivity.this);
			RequestParams params = new RequestParams();
			Log.i("lll", id);
			params.addBodyParameter("ID", id);
			UiUtils.startnet(ShipGoodsActivity.this);
			params.addBodyParameter("BASICMONEY", morenGold+"");
			params.addBodyParameter("GOODSNAME", goods_remarks.getText() + "");
			params.addBodyParameter("RECIPIENTS", recipient_name.getText() + "");
			params.addBodyParameter("CPHONE", recipient_tel.getText() + "");
			params.addBodyParameter("SENDADDR", recipient_ad.getText() + "");
			params.addBodyParameter("SENDADDRLONGITUDE", recipient_longitude);
			params.addBodyParameter("SENDADDRADDRLAT", recipient_latitude);
			params.addBodyParameter("DESCRIPTION", goods_remarks.getText() + "");
			params.addBodyParameter("REMARK", goods_remarks.getText() + "");
			params.addBodyParameter("ALLMONEY", freight.getText() + "");
			if (INSUREDMONEY.getText().toString().trim().equals("")) {
				params.addBodyParameter("INSUREDMONEY", "0");
			} else {
				params.addBodyParameter("INSUREDMONEY", INSUREDMONEY.getText() + "");
			}
			if ("".equals(rewardmoney.getText().toString().trim())) {
				params.addBodyParameter("REWARDMONEY", "0");
			} else {
				params.addBodyParameter("REWARDMONEY", rewardmoney.getText() + "");
			}
			// Either placeholder text in the insurance view means no insured value was entered, so
			// "0" is sent instead of the text.
			if(insuredcost.getText().toString().trim().equals("按实际价值的2%收取")||insuredcost.getText().toString().trim().equals("保价费用为0")){
				params.addBodyParameter("INSUREDCOST", "0");
			}else{
				params.addBodyParameter("INSUREDCOST", insuredcost.getText() + "");
			}
			params.addBodyParameter("USER_ID", UserId);
			params.addBodyParameter("CAR_ID",car); 
			params.addBodyParameter("ADDR", User_addresss);
			params.addBodyParameter("ADDRLONGITUDE", longitude);
			params.addBodyParameter("ADDRLAT", latitude);
			params.addBodyParameter("KM", distanceKm+"");
			params.addBodyParameter("DESCRIPTION", goods_remarks.getText() + "");
			params.addBodyParameter("INFOR", goods_remarks.getText() + "");
			params.addBodyParameter("REMARK", goods_remarks.getText() + "");

			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST, UrlUtils.editGoods,params, new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							Log.i("登录 tag1", responseInfo.result);
							try {
								JSONObject jsonObject = new JSONObject(responseInfo.result);
								UiUtils.endnet();
								Log.i("登录 tag1", jsonObject.getString("result"));
								// Result codes are read as in PoSaveData; only success closes the
								// screen.
								if (jsonObject.getString("result").equals("01")) {
									UiUtils.ShowToast(ShipGoodsActivity.this,"修改成功");
									finish();
								} else if (jsonObject.getString("result").equals("-1")) {
					                AlertDialog.Builder builder = new AlertDialog.Builder(ShipGoodsActivity.this);  
					                builder.setTitle("提示：");  
					                builder.setMessage("敬请期待！");  
					                builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {  
					                  
					                     @Override  
					                     public void onClick(DialogInterface dialog, int which) {  
					                    }  
					                });  
					                builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {  
					                  
					                    @Override  
					                    public void onClick(DialogInterface dialog, int which) {  
					                    }  
					                });  
					                builder.create();
					                builder.show(); 
								}else {
									UiUtils.ShowToast(ShipGoodsActivity.this,"提交保存失败，请重试");
								}
							} catch (JSONException e) {
								e.printStackTrace();
								UiUtils.endnet();
								UiUtils.ShowToast(ShipGoodsActivity.this,"提交保存失败，请重试");
								Log.i("登录 tag1", e.getMessage());
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							UiUtils.endnet();
							UiUtils.ShowToast(ShipGoodsActivity.this,"提交保存失败，请重试");
							Log.i("登录 tag2", msg);
						}

					});
	 }


	  /**
	   * Only driving results are handled; the walking and transit callbacks are empty because only
	   * drivingSearch is started.
	   */
	  OnGetRoutePlanResultListener listener = new OnGetRoutePlanResultListener() {  
		    		@Override  
		              public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {  
		      }  
		    		@Override  
		              public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {  
		     }  
		    		@Override  
		              public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {  
		                  if (drivingRouteResult.getRouteLines() !=null){  
		                    // Uses the first route line's length in metres; an empty route list
		                    // would throw on get(0).
		                    distanceMeters=drivingRouteResult.getRouteLines().get(0).getDistance();
		                    distanceKm=distanceMeters/1000.0;
		                    // Rounds the display to two decimals, for example 12345 m gives 12.345
		                    // km, then round(1234.5) is 1235, shown as 12.35.
		                    distance.setText("共"+Math.round(distanceKm *100) / 100.0+"公里");
		                    // Re-prices with the id matching the current vehicle type, passing the
		                    // unrounded distance, so a new route always updates the freight.
		                    Calc(car.equals("面包车") ? microbusCarId : privateCarId, distanceKm+"");
		                    Log.i("eees", distanceMeters+"");
		                 }
		     }
		  
		}; 
}
