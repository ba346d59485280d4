/*
 * Shows the user's shipment records in a list and filters them by status tab. Tapping a tab,
 * resuming the activity or pulling to refresh reloads page 1 through getGoodData, while load-more
 * asks for page + 1. getGoodData posts the user's id and type, which getUserInfo reads from the
 * "GGH" preferences, plus the page number. Its callback parses each returned row into a Seeds
 * object, keeps only rows matching the requested status, and rebinds the list. The fields seeds,
 * page and currentState are shared between the tab handlers, the refresh callbacks and that
 * response callback.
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
import com.galmeto.gangganghao.adapter.SeedsAdapter;
import com.galmeto.gangganghao.pulltorefresh.PullToRefreshLayout;
import com.galmeto.gangganghao.utils.UiUtils;
import com.galmeto.gangganghao.vo.Seeds;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.galmeto.gangganghao.utils.UrlUtils;

public class SeedListActivity extends Activity implements PullToRefreshLayout.OnRefreshListener{
	ListView seedlsit;
	/**
	 * Rows collected across pages, appended to by load-more; it is replaced only when a page-1
	 * response carries at least one row.
	 */
	List<Seeds> seeds;
	Button 	btn_link_all,btn_link_poing,btn_link_draft,btn_link_pjing;
	String totalPage;
	String UserId,UserType;
	JSONArray jsonArray;
	ImageView comeback;
	SharedPreferences share;
	SharedPreferences.Editor ditor;
	/**
	 * Status filter chosen by the tabs: 0 all, 1 draft, 2 in transit, 5 evaluation. Refresh and
	 * load-more reuse it so they stay on the same tab.
	 */
	int currentState = 0;
	/**
	 * Last page number that returned rows; onLoadMore requests page + 1.
	 */
	int page = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_seed_list);
		
		PullToRefreshLayout refresh_view = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		refresh_view.setOnRefreshListener(this);
		
		seedlsit = (ListView)findViewById(R.id.seedlsit);
		btn_link_all = (Button)findViewById(R.id.btn_link_all);
		btn_link_poing = (Button)findViewById(R.id.btn_link_poing);
		btn_link_draft = (Button)findViewById(R.id.btn_link_draft);
		btn_link_pjing = (Button)findViewById(R.id.btn_link_pjing);
		comeback = (ImageView)findViewById(R.id.comeBack);
		comeback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Each tab highlights itself with linkbackm, resets the other three to linkbacks, stores
		// its status and reloads from page 1, so older pages from another filter are discarded.
		btn_link_all.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				btn_link_all.setBackgroundResource(R.drawable.linkbackm);
				btn_link_poing.setBackgroundResource(R.drawable.linkbacks);
				btn_link_draft.setBackgroundResource(R.drawable.linkbacks);
				btn_link_pjing.setBackgroundResource(R.drawable.linkbacks);
				currentState = 0;
				getGoodData("1",currentState);
				
			}
		});
		// This tab maps to status 2, not 1; the draft tab below uses 1.
		btn_link_poing.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				btn_link_all.setBackgroundResource(R.drawable.linkbacks);
				btn_link_poing.setBackgroundResource(R.drawable.linkbackm);
				btn_link_draft.setBackgroundResource(R.drawable.linkbacks);
				btn_link_pjing.setBackgroundResource(R.drawable.linkbacks);
				currentState = 2;
				getGoodData("1",currentState);
			}
		});
		btn_link_draft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				btn_link_all.setBackgroundResource(R.drawable.linkbacks);
				btn_link_poing.setBackgroundResource(R.drawable.linkbacks);
				btn_link_draft.setBackgroundResource(R.drawable.linkbackm);
				btn_link_pjing.setBackgroundResource(R.drawable.linkbacks);
				currentState = 1;
				getGoodData("1",currentState);
				
			}
		});
		
		btn_link_pjing.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				btn_link_all.setBackgroundResource(R.drawable.linkbacks);
				btn_link_poing.setBackgroundResource(R.drawable.linkbacks);
				btn_link_draft.setBackgroundResource(R.drawable.linkbacks);
				btn_link_pjing.setBackgroundResource(R.drawable.linkbackm);
				currentState = 5;
				getGoodData("1",currentState);
			}
		});
		init();
	}
	private void init() {
		share = getSharedPreferences("GGH", MODE_PRIVATE);
		// The editor is kept so onResume can remove "seed_state" later.
		ditor = share.edit();
		ditor.commit();
		getUserInfo();
		
	}
	/**
	 * Every return to the foreground resets the view to the "all" tab and reloads page 1, so any
	 * earlier tab choice is not kept.
	 */
	@Override
	protected void onResume() {
		super.onResume();	
		btn_link_all.setBackgroundResource(R.drawable.linkbackm);
		btn_link_poing.setBackgroundResource(R.drawable.linkbacks);
		btn_link_draft.setBackgroundResource(R.drawable.linkbacks);
		btn_link_pjing.setBackgroundResource(R.drawable.linkbacks);
		currentState = 0;
		getGoodData("1",0);
		ditor.remove("seed_state").commit();
	}
	/**
	 * Reads the stored "User" JSON and takes data.USER_ID and data.USERTYPE. If the entry is
	 * missing or malformed, the JSONException is caught and both fields stay null.
	 */
	private void getUserInfo() {
		try {
			String user = share.getString("User", "");
			JSONObject response = new JSONObject(user);
			JSONObject jsonObj = response.getJSONObject("data");
			UserId  = jsonObj.getString("USER_ID");
			Log.i("tag", UserId);
			UserType = jsonObj.getString("USERTYPE");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Posts the request asynchronously; the list is changed only in the callback. currentPage is a
	 * string so it can be compared with "1" there and parsed into page.
	 */
	private void getGoodData(final String currentPage, final int state) {
		UiUtils.startnet(SeedListActivity.this);
		RequestParams params = new RequestParams();
		params.addBodyParameter("USERTYPE",UserType);
		params.addBodyParameter("USER_ID",UserId);
		params.addBodyParameter("currentPage",currentPage);
		// Asks for up to 100 rows per page.
		params.addBodyParameter("showCount","100");
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
				UrlUtils.goodsList,
				params,new RequestCallBack<String>() {
					
					@Override
					public void onSuccess(ResponseInfo<String> data) {
						Log.i("发货记录", data.result);
						JSONObject jsonObject;
						try {							
							jsonObject = new JSONObject(data.result);
							UiUtils.endnet();
							// "01" means data came back, "02" means the user has no shipments, and
							// any other code shows a failure toast.
							if(jsonObject.getString("result").equals("01")){
								totalPage = jsonObject.getString("totalPage");
								jsonArray = jsonObject.getJSONArray("data");
								// A page-1 response clears the list first, so even an empty first
								// page leaves nothing on screen.
								if(currentPage.equals("1")) seedlsit.setAdapter(null);
								if(jsonArray.length()>0){
									if(seeds == null || currentPage.equals("1")) seeds = new ArrayList<Seeds>();
									// page is updated only when rows arrive. After page 3, a
									// load-more that returns no rows for page 4 leaves page at 3,
									// so the next load-more asks for page 4 again.
									page = Integer.parseInt(currentPage);
									for(int i = 0;i<jsonArray.length();i++){
										JSONObject json = (JSONObject) jsonArray.opt(i);
										Seeds s =new Seeds();
										s.setGOODSNAME(json.getString("GOODSNAME"));
										s.setSTARTTIME(json.getString("STARTTIME"));
										s.setRECIPIENTS(json.getString("RECIPIENTS"));
										s.setCPHONE(json.getString("CPHONE"));
										s.setSENDADDR(json.getString("SENDADDR"));
										s.setCAR_ID(json.getString("CAR_ID"));
										// opt returns null for a missing key, and string
										// concatenation turns that into the text "null" rather
										// than throwing.
										s.setUSER_NAME(json.opt("USER_NAME") + "");
										// A missing SEND_NAME, SEIZE_NAME, USERNAME2 or USERNAME3
										// key falls back to "未知", while getString on the other
										// required keys would throw and end parsing.
										if(json.opt("SEND_NAME") != null){
											s.setSEND_NAME(json.getString("SEND_NAME"));
										}else{
											s.setSEND_NAME("未知");
										}
										
										if(json.opt("SEIZE_NAME") != null){
											s.setSEIZE_NAME(json.getString("SEIZE_NAME"));
										}else{
											s.setSEIZE_NAME("未知");
										}
										// optString yields an empty string when USERNAME1 is
										// absent.
										s.setUSERNAME1(json.optString("USERNAME1"));
										if(json.opt("USERNAME2") != null){
											s.setUSERNAME2(json.getString("USERNAME2"));
										}else{
											s.setUSERNAME2("未知");
										}
										
										if(json.opt("USERNAME3") != null){
											s.setUSERNAME3(json.getString("USERNAME3"));
										}else{
											s.setUSERNAME3("未知");
										}
										
										s.setSTARTTIME(json.getString("STARTTIME"));
										s.setEVATYPE(json.getString("EVATYPE"));
										s.setSTATE(json.getString("STATE"));
										s.setID(json.getString("ID"));
										s.setCASTSTATUS(json.optString("CASTSTATUS"));
										/**
										 * 状态 0 所有 1:草稿 2:运输中 5:评价
										 */					
										if(state == 2){//运输中
											// Each row is parsed before the filter is applied.
											// With state 2, a row whose STATE is "5" is built and
											// then dropped, while state 0 keeps every row.
											if(json.getString("STATE").equals("2")){
												seeds.add(s);
											}
										}else if(state == 1){//草稿
											if(json.getString("STATE").equals("1")){
												seeds.add(s);
											}
										}else if(state == 5){//评价
											if(json.getString("STATE").equals("5")){
												seeds.add(s);
											}
										}else if(state == 0){
											seeds.add(s);
										}
										
										// The adapter is rebuilt from the whole seeds list after
										// every row, so when the loop ends the list shows all rows
										// kept so far.
										SeedsAdapter sAdapter = new SeedsAdapter(seeds, SeedListActivity.this);
										seedlsit.setAdapter(sAdapter);
										UiUtils.endnet();
									}
								}
							}else if(jsonObject.getString("result").equals("02")){
								// "02" on page 1 empties the list; on a later page the rows
								// already shown remain.
								if(currentPage.equals("1")) seedlsit.setAdapter(null);
								UiUtils.ShowToast(SeedListActivity.this, "你未发货过" );
								
							}else{
								UiUtils.ShowToast(SeedListActivity.this, "获取发货记录失败，请重试" );
							} 
						} catch (JSONException e) {
							// A parse error partway through keeps the rows added before it, and
							// the loading indicator is closed here as well.
							e.printStackTrace();
							UiUtils.endnet();
							UiUtils.ShowToast(SeedListActivity.this, "获取发货记录失败，请重试" );
							Log.i("登录 tag1", e.getMessage());
						}
					}

					@Override
					public void onFailure(HttpException e, String msg) {
						UiUtils.endnet();
						UiUtils.ShowToast(SeedListActivity.this, "获取发货记录失败，请重试" );
						Log.i("登录 tag2", msg);
					}
				});
	}
	
	
	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// Reloads page 1 with the current tab's filter. The refresh layout is told the load has
		// finished right away, without waiting for the reply.
		getGoodData("1",currentState);
		pullToRefreshLayout.loadmoreFinish(0);
	}
	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// For example, with page 2 this requests "3" and keeps the current filter; a non-empty
		// reply appends to seeds.
		getGoodData(String.valueOf(page + 1),currentState);
		pullToRefreshLayout.loadmoreFinish(0);
	}
	
	
}
