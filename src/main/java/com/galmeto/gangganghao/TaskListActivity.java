/*
 * Shows a list of records fetched by POST for the user kept in the "GGH" preferences, with three
 * filter buttons plus pull-to-refresh and load-more. onCreate reads the stored user JSON into
 * UserId and UserType. onResume then resets the filter to all and requests page 1, so UserId is
 * set before the first request. Every load goes through getGoodData. It parses the reply into
 * Seeds objects, keeps those matching currentState, and binds them through a TaskAdapter. The
 * filter buttons and the refresh callbacks share currentState and page, so reloads keep the chosen
 * filter.
 */
package com.galmeto.gangganghao;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.galmeto.gangganghao.adapter.TaskAdapter;
import com.galmeto.gangganghao.pulltorefresh.PullToRefreshLayout;
import com.galmeto.gangganghao.utils.UiUtils;
import com.galmeto.gangganghao.vo.Seeds;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.galmeto.gangganghao.utils.UrlUtils;

public class TaskListActivity extends Activity implements PullToRefreshLayout.OnRefreshListener{

	ImageView comeback;
	String UserId;
	ListView seedlsit;
	List<Seeds> seeds;
	JSONArray jsonArray;
	String UserType;
	Button btn_link_all;
	Button btn_link_j;
	Button btn_link_q;
	/**
	 * Filter applied to parsed rows. 0 keeps every row, and 3 or 4 keeps only rows whose STATE
	 * equals that number. The buttons set it, and refresh and load-more reuse it.
	 */
	int currentState=0;
	/**
	 * Last page number that returned at least one row. Load-more asks for page + 1, so after page
	 * 2 it requests "3".
	 */
	int page = 1;
	String totalPage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_list);
		
		 PullToRefreshLayout ptrl = (PullToRefreshLayout) findViewById(R.id.refresh_view);
	        // 设置下拉刷新监听器
		 ptrl.setOnRefreshListener(this);
	    seedlsit = (ListView) findViewById(R.id.seedlsit);
		btn_link_all=(Button) findViewById(R.id.btn_link_all);
		btn_link_j=(Button) findViewById(R.id.btn_link_j);
		btn_link_q=(Button) findViewById(R.id.btn_link_q);

		comeback = (ImageView) findViewById(R.id.comeBack);
		comeback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TaskListActivity.this.finish();
			}
		});
		// Each filter button marks itself with linkbackm and the other two with linkbacks, stores
		// its filter code, and reloads from page 1.
		btn_link_all.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				btn_link_all.setBackgroundResource(R.drawable.linkbackm);
				btn_link_j.setBackgroundResource(R.drawable.linkbacks);
				btn_link_q.setBackgroundResource(R.drawable.linkbacks);
				currentState=0;
				getGoodData("1",currentState);
				
			
			}
		});
		btn_link_q.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				btn_link_all.setBackgroundResource(R.drawable.linkbacks);
				btn_link_q.setBackgroundResource(R.drawable.linkbackm);
				btn_link_j.setBackgroundResource(R.drawable.linkbacks);
				currentState=3;
				getGoodData("1",currentState);

			}
		});
		btn_link_j.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				btn_link_all.setBackgroundResource(R.drawable.linkbacks);
				btn_link_q.setBackgroundResource(R.drawable.linkbacks);
				btn_link_j.setBackgroundResource(R.drawable.linkbackm);
				currentState=4;
				getGoodData("1",currentState);

			}
		});
		init();
	}

	SharedPreferences share;
	SharedPreferences.Editor ditor;

	private void init() {
		
		share = getSharedPreferences("GGH", 
				MODE_PRIVATE);
		ditor = share.edit();
		
		ditor.commit();
		// getUserInfo reads from share, so it must run after share is assigned above.
		getUserInfo();
	}
	/**
	 * Runs after onCreate and on every return to this screen, so the filter always resets to all
	 * and page 1 reloads. This is also the first load, since onCreate itself sends no request.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		btn_link_all.setBackgroundResource(R.drawable.linkbackm);
		btn_link_j.setBackgroundResource(R.drawable.linkbacks);
		btn_link_q.setBackgroundResource(R.drawable.linkbacks);
		currentState=0;
		getGoodData("1", 0);
	}
	/**
	 * Expects the stored "User" value to be JSON with a data object holding USER_ID and USERTYPE.
	 * If that value is absent or malformed, the exception is only printed and both fields keep
	 * their previous values, null on a first run.
	 */
	private void getUserInfo() {
		String UserJson=share.getString("User", "");
		try {
			JSONObject userLInfo=new JSONObject(UserJson);
			JSONObject u=userLInfo.getJSONObject("data");
			UserId=u.getString("USER_ID");
			UserType=u.getString("USERTYPE");
		} catch (JSONException e) {
			
			e.printStackTrace();
		}
	}

	/**
	 * Posts USER_ID, the page number and a fixed showCount of 100, then handles the reply
	 * asynchronously. Every path through the callbacks calls endnet to close the progress started
	 * here.
	 */
	private void getGoodData(final String CurrentPage,final int state) {
		UiUtils.startnet(this);
		RequestParams params = new RequestParams();
		params.addBodyParameter("USER_ID",
				UserId);
		params.addBodyParameter("currentPage", CurrentPage);
		params.addBodyParameter("showCount", "100");
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
				UrlUtils.getSeizeGoodsList, params,
				

		new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.i("发货记录", responseInfo.result);
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(responseInfo.result);
							UiUtils.endnet();
							// "01" carries data and totalPage, and "02" means there are no
							// records. Any other code shows the failure toast.
							if (jsonObject.getString("result").equals("01")) {
								totalPage=jsonObject.getString("totalPage");
								jsonArray = jsonObject.getJSONArray("data");
								// Page 1 clears the list first, so a new filter or a refresh never
								// shows old rows. Later pages leave the list in place.
								if (CurrentPage.equals("1")) seedlsit.setAdapter(null);
								if (jsonArray.length() > 0) {
									

									// Page 1, or the first data ever loaded, starts a fresh list,
									// while later pages append to it. page changes only when rows
									// arrive. If page is 2 and page "3" comes back empty, page
									// stays 2 and the next load-more asks for "3" again.
									if (seeds == null || CurrentPage.equals("1")) seeds = new ArrayList<Seeds>();
									page = Integer.parseInt(CurrentPage);
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject json = (JSONObject) jsonArray
												.opt(i);
										Seeds s = new Seeds();
										s.setGOODSNAME(json
												.getString("GOODSNAME"));
										s.setSEIZE_TIME(json
												.getString("SEIZE_TIME"));
										s.setRECIPIENTS(json
												.getString("RECIPIENTS"));
										s.setCPHONE(json.getString("CPHONE"));
										s.setSENDADDR(json.getString("SENDADDR"));
										s.setCAR_ID(json.getString("CAR_ID"));

										// opt returns null for a missing key, so absent optional
										// names fall back to "未知". Fields read with getString
										// throw when missing, sending the whole reply to the catch
										// below.
										if (json.opt("SEND_NAME") != null) {
											s.setSEND_NAME(json
													.getString("SEND_NAME"));
										} else {
											s.setSEND_NAME("未知");
										}

										if (json.opt("SEIZE_NAME") != null) {
											s.setSEIZE_NAME(json
													.getString("SEIZE_NAME"));
										} else {
											s.setSEIZE_NAME("未知");
										}
										s.setUSERNAME1(json
												.getString("USERNAME1"));
										if (json.opt("USERNAME2") != null) {
											s.setUSERNAME2(json
													.getString("USERNAME2"));

										} else {
											s.setUSERNAME2("未知");
										}
										if (json.opt("USERNAME3") != null) {
											s.setUSERNAME3(json
													.getString("USERNAME3"));
										} else {
											s.setUSERNAME3("未知");
										}
										s.setSTARTTIME(json
												.getString("STARTTIME"));
										s.setSTATE(json.getString("STATE"));
										s.setID(json.getString("ID"));
										// With state 3, a row whose STATE is "3" is kept and one
										// with "4" is dropped. State 0 keeps every row, and any
										// other value keeps none.
										if (state==2) {
											if (json.getString("STATE").equals("2")) {
												seeds.add(s);
											}
										}else if (state==3) {
											if (json.getString("STATE").equals("3")) {
												seeds.add(s);
											}
										}else if (state==4) {
											if (json.getString("STATE").equals("4")) {
												seeds.add(s);
											}
										}else if (state==0) {
											seeds.add(s);
										}
										

										TaskAdapter sAdapter = new TaskAdapter(seeds,
												TaskListActivity.this);
										seedlsit.setAdapter(sAdapter);
										UiUtils.endnet();
									}
								}

							} else if (jsonObject.getString("result").equals(
									"02")) {

								if (CurrentPage.equals("1")) seedlsit.setAdapter(null);
								UiUtils.ShowToast(TaskListActivity.this,
										"你未发货过");
							} else {
								UiUtils.ShowToast(TaskListActivity.this,
										"获取发货记录失败，请重试");
							}
						} catch (JSONException e) {
							e.printStackTrace();
							
							UiUtils.endnet();
							UiUtils.ShowToast(TaskListActivity.this,
									"获取发货记录失败，请重试");
							Log.i("登录 tag1", e.getMessage());
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						
						UiUtils.endnet();
						UiUtils.ShowToast(TaskListActivity.this,
								"获取发货记录失败，请重试");
						Log.i("登录 tag2", msg);
					}
				});
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		getGoodData("1", currentState);
		pullToRefreshLayout.loadmoreFinish(0);
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		getGoodData(String.valueOf(page + 1), currentState);	
		pullToRefreshLayout.loadmoreFinish(0);
	}
}
