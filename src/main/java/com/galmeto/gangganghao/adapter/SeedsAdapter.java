/*
 * Binds a list of Seeds records to list rows, one row per record, and wires each row's buttons to
 * actions on that record. getView inflates a new row, fills its text fields from the record, and
 * picks which buttons show from the record's STATE code, and for some states from EVATYPE or
 * CASTSTATUS. A button either starts another activity with the record's ID as the "ID" extra,
 * dials a number, or calls a private request method that posts to a UrlUtils address through
 * xUtils HttpUtils. Each request method shows a progress indicator with UiUtils.startnet and
 * closes it with UiUtils.endnet in every callback branch. Every request method except credit
 * removes the clicked record from the list on a "01" result and redraws the list.
 */
package com.galmeto.gangganghao.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.galmeto.gangganghao.PayMoneyActivity;
import com.galmeto.gangganghao.QdActivity;
import com.galmeto.gangganghao.R;
import com.galmeto.gangganghao.ShipGoodsActivity;
import com.galmeto.gangganghao.utils.UiUtils;
import com.galmeto.gangganghao.vo.Seeds;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import com.galmeto.gangganghao.utils.UrlUtils;

public class SeedsAdapter extends BaseAdapter {
	 /**
	  * The caller's list is stored by reference, not copied. getCount, getItem and every click
	  * handler read it by position, and the request callbacks remove from it, so the caller's list
	  * changes in place.
	  */
	 private List<Seeds> seedlist;
     private Context mcontext;
     /**
      * Opened in the constructor. Qrjd and Tscd parse its "User" entry as JSON and read
      * data.USER_ID from it.
      */
     SharedPreferences share;
     
	 public SeedsAdapter(List<Seeds> seedlist, Context mcontext) {
		super();
		this.seedlist = seedlist;
		this.mcontext = mcontext;
		share = mcontext.getSharedPreferences("GGH", Context.MODE_PRIVATE);

	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of throwing.
		return  seedlist == null ? 0: seedlist.size();
	}

	@Override
	public Object getItem(int position) {
		// When the list is null this returns a boxed Integer 0 rather than a Seeds, so a caller
		// that casts the result to Seeds must check first.
		return seedlist == null ? 0
				: seedlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever a request callback removes a row.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call and convertView is never reused. Any button whose
		// visibility is not set below keeps the value the item_seeds layout gives it.
		View view = LayoutInflater.from(mcontext).inflate(
				R.layout.item_seeds, null);
		TextView RECIPIENTS = (TextView) view.findViewById(R.id.RECIPIENTS); //发货方                 
		TextView CPHONE= (TextView) view.findViewById(R.id.CPHONE); //联系电话                 
		TextView USER_NAME= (TextView) view.findViewById(R.id.USER_NAME); //货主                 
		TextView USERNAME3= (TextView) view.findViewById(R.id.USERNAME3); //接收方                 
		TextView STATE= (TextView) view.findViewById(R.id.STATE); //状态                 
		TextView  GOODSNAME= (TextView) view.findViewById(R.id.INFOR); //货名                 
		TextView STARTTIME = (TextView) view.findViewById(R.id.STARTTIME);    
		
		Button update = (Button) view.findViewById(R.id.update);         //编辑                 
		Button update1 = (Button) view.findViewById(R.id.update1);         //空                 
		Button put = (Button) view.findViewById(R.id.put);         //发布                 
		Button dl = (Button) view.findViewById(R.id.dl);         //解除                 
		Button finish = (Button) view.findViewById(R.id.finish);         //完成                 
		Button delete = (Button) view.findViewById(R.id.delete);         //删除                 
		Button qrjd = (Button) view.findViewById(R.id.qrjd);         //确认交接                 
		Button credit = (Button) view.findViewById(R.id.credit);         //好评                 
		Button c_credit = (Button) view.findViewById(R.id.c_credit);         //差评                 
		Button tscd = (Button) view.findViewById(R.id.tscd);         //投诉撤单                     
		ImageView car = (ImageView) view.findViewById(R.id.car);         //联系货车                 
		ImageView call1 = (ImageView) view.findViewById(R.id.call1);         //接货方                 
		// Each listener captures the final position and looks the record up only when clicked, so
		// it acts on whatever record is at that index at click time.
		tscd.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				Tscd(seedlist.get(position).getID(),position);
				
			}
								
		});
		call1.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				// 直接拔打电话
				String number =seedlist.get(position).getCPHONE().toString().trim();
				// ACTION_CALL dials immediately without a confirmation screen. It requires the
				// CALL_PHONE permission, and without it startActivity throws a SecurityException.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+number));
			    mcontext.startActivity(intent);
				
			}
								
		});
		ImageView call2 = (ImageView) view.findViewById(R.id.call2);         //联系电话 接货方               
		// Dials the record's USERNAME3 value, the same field that the USERNAME3 text view
		// displays.
		call2.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				// 直接拔打电话
				String number =seedlist.get(position).getUSERNAME3().toString().trim();
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+number));
			    mcontext.startActivity(intent);
				
			}
								
		});
		// Both edit buttons open the same ShipGoodsActivity screen and pass the record's ID under
		// the "ID" key.
		update.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				Intent i=new Intent(mcontext,ShipGoodsActivity.class);
				i.putExtra("ID", seedlist.get(position).getID());
				mcontext.startActivity(i);
				
			}
								
		});
		update1.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				Intent i=new Intent(mcontext,ShipGoodsActivity.class);
				i.putExtra("ID", seedlist.get(position).getID());
				mcontext.startActivity(i);
				
			}
								
		});
		put.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Publishing does not send a request from here; it opens PayMoneyActivity with the
				// record's ID.
				Intent i=new Intent(mcontext,PayMoneyActivity.class);
				i.putExtra("ID", seedlist.get(position).getID());
				mcontext.startActivity(i);
				
			}
								
		});
		dl.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				Dl(seedlist.get(position).getID(),position);
				
			}
								
		});
		delete.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				Delete(seedlist.get(position).getID(),position);
				
			}
								
		});
		qrjd.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				Qrjd(seedlist.get(position).getID(),position);
				
			}
								
		});
		finish.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				Finish(seedlist.get(position).getID(),position);
				
			}
								
		});
		credit.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				// credit sends the evaluation code. This button sends "1" and c_credit sends "3",
				// which are the same codes the state 6 branch later reads back from EVATYPE.
				credit(seedlist.get(position).getID(),"1");
				
			}
								
		});
		car.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				// The car icon always opens QdActivity with the ID. Its image depends on CAR_ID,
				// set further below.
				Intent i=new Intent(mcontext,QdActivity.class);//抢单，联系货车
				i.putExtra("ID", seedlist.get(position).getID());
				mcontext.startActivity(i);
				
		
				
			}
								
		});
		c_credit.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				credit(seedlist.get(position).getID(),"3");
				
			}
								
		});
		GOODSNAME.setText(seedlist.get(position).getGOODSNAME());
		// Reformats STARTTIME from "yyyy-MM-dd HH:mm:ss" to "MM-dd HH:mm", which drops the year
		// and the seconds. A null value or a value that does not parse throws, and the catch
		// leaves the time view as the layout defines it.
		try {
			String str=seedlist.get(position).getSTARTTIME().toString();
			SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date date=sdf.parse(str);
			DateFormat sf =new SimpleDateFormat("MM-dd HH:mm");
			String result=sf.format(date);
			STARTTIME.setText(result);
		} catch (Exception e) {
			// 时间格式不符时不显示时间
		}
		RECIPIENTS.setText(seedlist.get(position).getRECIPIENTS());
		USERNAME3.setText(seedlist.get(position).getUSERNAME3());
		CPHONE.setText(seedlist.get(position).getCPHONE());
	        // USER_NAME is the only field guarded against null. The other text fields get the
	        // record's value as it is.
	        if (seedlist.get(position).getUSER_NAME() != null) {
	        	USER_NAME.setText(seedlist.get(position).getUSER_NAME());
			}
	       
	        // A CAR_ID of "私家车" or "1" selects the sijiacheyanse image, and any other value
	        // selects mianbaocheyanse. CAR_ID must not be null here, or equals throws.
	        if (seedlist.get(position).getCAR_ID().equals("私家车")||
					seedlist.get(position).getCAR_ID().equals("1")) {
	        	car.setImageResource(R.drawable.sijiacheyanse_pressed);
			}else {
				car.setImageResource(R.drawable.mianbaocheyanse_pressed);
			}
			
			//货主的
			if (seedlist.get(position).getSTATE().equals("1")) {
				// Draft: only edit and publish are shown. The chain covers STATE codes "1" to "9"
				// only. Any other code leaves both the label and the buttons as the layout defines
				// them.
				STATE.setText("草稿");
				update.setVisibility(View.VISIBLE);//编辑草稿
				put.setVisibility(View.VISIBLE);//发布				
				dl.setVisibility(View.GONE);//解除				
				finish.setVisibility(View.GONE);//完成
				update1.setVisibility(View.GONE);			
				delete.setVisibility(View.GONE);
				qrjd.setVisibility(View.GONE);
				tscd.setVisibility(View.GONE);
			}else if (seedlist.get(position).getSTATE().equals("2")) {
				// Published: delete is the only action shown, and it posts STATE "7" through
				// Delete.
				STATE.setText("发布中");
				update.setVisibility(View.GONE);//编辑草稿
				put.setVisibility(View.GONE);//发布
				dl.setVisibility(View.GONE);//解除
				finish.setVisibility(View.GONE);//完成
				update1.setVisibility(View.GONE);
				
				delete.setVisibility(View.VISIBLE);//作废
				qrjd.setVisibility(View.GONE);
				tscd.setVisibility(View.GONE);
				
			}else if (seedlist.get(position).getSTATE().equals("3")) {
				// Taken: only the release button is shown. It calls Dl.
				STATE.setText("已抢占");
				update.setVisibility(View.GONE);//编辑草稿
				put.setVisibility(View.GONE);//发布
				dl.setVisibility(View.VISIBLE);//解除
				finish.setVisibility(View.GONE);//完成
				update1.setVisibility(View.GONE);
				
				delete.setVisibility(View.GONE);//作废
				qrjd.setVisibility(View.GONE);
				tscd.setVisibility(View.GONE);
			}else if (seedlist.get(position).getSTATE().equals("4")) {
				// Accepted: both release and confirm-handover are offered. The handover goes
				// through Qrjd with STATE "5".
				STATE.setText("已接单");
				update.setVisibility(View.GONE);//编辑草稿
				put.setVisibility(View.GONE);//发布
				dl.setVisibility(View.VISIBLE);//解除				
				finish.setVisibility(View.GONE);//完成
				delete.setVisibility(View.GONE);
				update1.setVisibility(View.GONE);
				qrjd.setVisibility(View.VISIBLE);
				tscd.setVisibility(View.GONE);
			}else if (seedlist.get(position).getSTATE().equals("5")) {
				// In delivery: delete is the only action shown.
				STATE.setText("派送中");
				update.setVisibility(View.GONE);//编辑草稿
				put.setVisibility(View.GONE);//发布
				dl.setVisibility(View.GONE);//解除				
				finish.setVisibility(View.GONE);//完成
				delete.setVisibility(View.VISIBLE);
				update1.setVisibility(View.GONE);
				qrjd.setVisibility(View.GONE);
				tscd.setVisibility(View.GONE);
			}else if (seedlist.get(position).getSTATE().equals("6")) {
				// Complete: delete stays available, and the evaluation buttons below depend on
				// EVATYPE.
				STATE.setText("完成");
				update.setVisibility(View.GONE);//编辑草稿
				put.setVisibility(View.GONE);//发布
				dl.setVisibility(View.GONE);//解除				
				finish.setVisibility(View.GONE);//完成
				delete.setVisibility(View.VISIBLE);
				update1.setVisibility(View.GONE);
				qrjd.setVisibility(View.GONE);
				tscd.setVisibility(View.GONE);
				// EVATYPE "0" means no evaluation yet, so both buttons show. For "1" or "3" the
				// credit button is relabelled and grayed out, but it keeps its listener. A second
				// tap therefore still calls credit, whose "-1" branch handles a repeated
				// evaluation. An EVATYPE outside "0", "1" and "3" leaves both buttons at their
				// layout defaults.
				if (seedlist.get(position).getEVATYPE().equals("0")) {
					credit.setVisibility(View.VISIBLE);//好评
					c_credit.setVisibility(View.VISIBLE);//差评
				}else if (seedlist.get(position).getEVATYPE().equals("1")) {
					credit.setVisibility(View.VISIBLE);//好评
					credit.setText("好评");
					credit.setBackgroundColor(mcontext.getResources().getColor(R.color.gray));
				}else if (seedlist.get(position).getEVATYPE().equals("3")) {
					credit.setVisibility(View.VISIBLE);//好评
					credit.setText("差评");
					credit.setBackgroundColor(mcontext.getResources().getColor(R.color.gray));
					c_credit.setVisibility(View.GONE);//差评
				}
				
			}else if (seedlist.get(position).getSTATE().equals("7")) {
				// Void: every action button is hidden.
				STATE.setText("作废");
				update.setVisibility(View.GONE);//编辑草稿
				put.setVisibility(View.GONE);//发布
				dl.setVisibility(View.GONE);//解除				
				finish.setVisibility(View.GONE);//完成
				delete.setVisibility(View.GONE);
				update1.setVisibility(View.GONE);
				qrjd.setVisibility(View.GONE);
				tscd.setVisibility(View.GONE);
			}else if (seedlist.get(position).getSTATE().equals("8")) {
				// Completion requested: the label and the remaining two buttons depend on
				// CASTSTATUS, which must not be null here.
				update.setVisibility(View.GONE);//编辑草稿
				put.setVisibility(View.GONE);//发布
				dl.setVisibility(View.GONE);//解除				
				delete.setVisibility(View.GONE);
				update1.setVisibility(View.GONE);
				qrjd.setVisibility(View.GONE);
				
				// CASTSTATUS "1" marks a complaint in progress, so finish and complaint-cancel are
				// both hidden. Any other value offers both of them.
				if (seedlist.get(position).getCASTSTATUS().equals("1")) {
					
					finish.setVisibility(View.GONE);//完成					
					tscd.setVisibility(View.GONE);//投诉撤单	
					
					STATE.setText("正在投诉中");
				}else {
					finish.setVisibility(View.VISIBLE);//完成					
					tscd.setVisibility(View.VISIBLE);//投诉撤单					
					STATE.setText("申请完成");
				}
				
			}else if (seedlist.get(position).getSTATE().equals("9")) {
				// Voided: every action button is hidden. Only the label differs from state "7".
				STATE.setText("已作废");
				update.setVisibility(View.GONE);//编辑草稿
				put.setVisibility(View.GONE);//发布
				dl.setVisibility(View.GONE);//解除				
				finish.setVisibility(View.GONE);//完成
				delete.setVisibility(View.GONE);
				update1.setVisibility(View.GONE);
				qrjd.setVisibility(View.GONE);
				tscd.setVisibility(View.GONE);
			}
		return view;
	}
	/**
	 * 解除
	 * @param id
	 * @param i
	 */
	private void Dl(String id,final int i){
		 /**提示框弹出设置*/
		UiUtils.startnet(mcontext);
		// Posts only the record ID to relieveGoodsByUser. startnet has already opened the progress
		// indicator, and every callback branch must close it.
		RequestParams params = new RequestParams();		
		params.addBodyParameter("ID", id);
		HttpUtils http = new HttpUtils();
		http.send(HttpMethod.POST,
				UrlUtils.relieveGoodsByUser,
				params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.i("解除 tag1", responseInfo.result);
						try {
							JSONObject jsonObject = new JSONObject(
									responseInfo.result);	
							// endnet runs before the result check. If getString then throws
							// because "result" is missing, the catch block calls endnet again.
							UiUtils.endnet();
							if (jsonObject.getString("result").equals("01")) {
								
								// Removes the entry at the position captured at click time, then
								// redraws. This relies on the list not having shifted between the
								// click and the response.
								seedlist.remove(i);
								SeedsAdapter.this.notifyDataSetChanged();

							} else {
								UiUtils.ShowToast(mcontext, "操作失败，请重试");
							}
						} catch (JSONException e) {
							e.printStackTrace();
							UiUtils.endnet();
							UiUtils.ShowToast(mcontext, "操作失败，请重试");
						} 
					}

					@Override
					public void onFailure(HttpException error, String msg) {						
						UiUtils.endnet();
						UiUtils.ShowToast(mcontext, "操作失败，请重试");	
						
					}
				});

	}
	/**
	 * credit 评价	
	 * @param id
	 * @param EVATYPE 用户卡拿评价情况		 
	 */
	private void credit(String id,String EVATYPE){
		 /**提示框弹出设置*/
		UiUtils.startnet(mcontext);
		// Sends ID and EVATYPE to evagoods. The code is "1" from the credit button and "3" from
		// c_credit.
		RequestParams params = new RequestParams();		
		params.addBodyParameter("ID", id);
		params.addBodyParameter("EVATYPE", EVATYPE);
		HttpUtils http = new HttpUtils();
		http.send(HttpMethod.POST,
				UrlUtils.evagoods,
				params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.i("解除 tag1", responseInfo.result);
						try {
							JSONObject jsonObject = new JSONObject(
									responseInfo.result);	
							UiUtils.endnet();
							// On success credit only shows a toast. The list is not modified, so
							// the row's buttons do not change until getView runs for it again.
							if (jsonObject.getString("result").equals("01")) {
								UiUtils.ShowToast(mcontext, "操作成功");

							} else if(jsonObject.getString("result").equals("-1")) {
								UiUtils.ShowToast(mcontext, "已评价，请不要重复提交");
							}else {
								UiUtils.ShowToast(mcontext, "操作失败，请重试");
							}
						} catch (JSONException e) {
							e.printStackTrace();
							UiUtils.endnet();
							UiUtils.ShowToast(mcontext, "操作失败，请重试");
						} 
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						UiUtils.endnet();
						UiUtils.ShowToast(mcontext, "操作失败，请重试");	
						
					}
				});

	}
	/**
	 * 作废
	 * @param i
	 */
	private void  Delete(String id,final int i){
		 /**提示框弹出设置*/
		UiUtils.startnet(mcontext);
		// Delete sends STATE "7" to sendgoods. On "01" the row is dropped from the local list
		// rather than relabelled.
		RequestParams params = new RequestParams();		
		params.addBodyParameter("ID", id);
		params.addBodyParameter("STATE", "7");
		HttpUtils http = new HttpUtils();
		http.send(HttpMethod.POST,
				UrlUtils.sendgoods,
				params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.i("作废tag1", responseInfo.result);
						try {
							JSONObject jsonObject = new JSONObject(
									responseInfo.result);	
							UiUtils.endnet();
							if (jsonObject.getString("result").equals("01")) {
								
								seedlist.remove(i);
								SeedsAdapter.this.notifyDataSetChanged();							
								
							} else {
								UiUtils.ShowToast(mcontext, "操作失败，请重试");
							}
						} catch (JSONException e) {
							e.printStackTrace();
							UiUtils.endnet();
							UiUtils.ShowToast(mcontext, "操作失败，请重试");
						} 
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						UiUtils.endnet();
						UiUtils.ShowToast(mcontext, "操作失败，请重试");	
						
					}
				});

	}
	/**
	 * 确认交接
	 * @param id
	 * @param i
	 */

	private void  Qrjd(String id,final int i){
		 /**提示框弹出设置*/
		UiUtils.startnet(mcontext);
		RequestParams params = new RequestParams();		
		// Qrjd names the record GOODS_ID, while the other requests use ID.
		params.addBodyParameter("GOODS_ID", id);//货物ID
		params.addBodyParameter("STATE", "5");//司机确认交接货物
		try {
			// If the stored "User" value is not JSON containing data.USER_ID, the JSONException is
			// only printed, and the request is sent without USER_ID.
			params.addBodyParameter("USER_ID", new JSONObject(share.getString("User", "")).getJSONObject("data").getString("USER_ID"));//用户
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		HttpUtils http = new HttpUtils();
		http.send(HttpMethod.POST,
				UrlUtils.saveGoodsLog,
				params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.i("确认交接tag1", responseInfo.result);
						try {
							JSONObject jsonObject = new JSONObject(
									responseInfo.result);	
							UiUtils.endnet();
							if (jsonObject.getString("result").equals("01")) {
								
								// The handed-over record leaves this list on success, just as
								// after Dl and Delete.
								seedlist.remove(i);
								SeedsAdapter.this.notifyDataSetChanged();							
								
							} else {
								UiUtils.ShowToast(mcontext, "操作失败，请重试");
							}
						} catch (JSONException e) {
							e.printStackTrace();
							UiUtils.endnet();
							UiUtils.ShowToast(mcontext, "操作失败，请重试");
						} 
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						UiUtils.endnet();
						UiUtils.ShowToast(mcontext, "操作失败，请重试");	
						
					}
				});

	}
	/**
	 * 完成
	 * @param id
	 * @param i
	 */
	private void  Finish(String id,final int i){
		 /**提示框弹出设置*/
		UiUtils.startnet(mcontext);
		// Finish posts the record ID with STATE "6" to confirmgoods. The finish button only
		// appears in state "8" when no complaint is in progress.
		RequestParams params = new RequestParams();		
		params.addBodyParameter("ID", id);//货物ID
		params.addBodyParameter("STATE", "6");//完成
		HttpUtils http = new HttpUtils();
		http.send(HttpMethod.POST,
				UrlUtils.confirmgoods,
				params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.i("作废tag1", responseInfo.result);
						try {
							JSONObject jsonObject = new JSONObject(
									responseInfo.result);	
							UiUtils.endnet();
							if (jsonObject.getString("result").equals("01")) {
								
								seedlist.remove(i);
								SeedsAdapter.this.notifyDataSetChanged();							
								
							} else {
								UiUtils.ShowToast(mcontext, "操作失败，请重试");
							}
						} catch (JSONException e) {
							e.printStackTrace();
							UiUtils.endnet();
							UiUtils.ShowToast(mcontext, "操作失败，请重试");
						} 
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						UiUtils.endnet();
						UiUtils.ShowToast(mcontext, "操作失败，请重试");	
						
					}
				});

	}

	private void  Tscd(String str,final int i){
		 /**提示框弹出设置*/
		UiUtils.startnet(mcontext);
		RequestParams params = new RequestParams();
		try {
			// Reads USER_ID the same way as Qrjd. On a JSONException the request still goes out,
			// carrying only CONTENT.
			params.addBodyParameter("USER_ID", new JSONObject(share.getString("User", "")).getJSONObject("data").getString("USER_ID"));//用户
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// The record ID is sent in the CONTENT field. No separate ID or GOODS_ID key is posted to
		// tscd.
		params.addBodyParameter("CONTENT", str);//货物ID
		HttpUtils http = new HttpUtils();
		http.send(HttpMethod.POST,
				UrlUtils.tscd,
				params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.i("解除 tag1", responseInfo.result);
						try {
							JSONObject jsonObject = new JSONObject(
									responseInfo.result);	
							UiUtils.endnet();
							if (jsonObject.getString("result").equals("01")) {
								
								// Tscd is the only request that removes the row and also confirms
								// success with a toast.
								seedlist.remove(i);
								SeedsAdapter.this.notifyDataSetChanged();
								UiUtils.ShowToast(mcontext, "投诉成功");
							} else {
								UiUtils.ShowToast(mcontext, "操作失败，请重试");
							}
						} catch (JSONException e) {
							e.printStackTrace();
							UiUtils.endnet();
							UiUtils.ShowToast(mcontext, "操作失败，请重试");
						} 
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						// Transport failures and non-JSON responses both end in the same retry
						// toast, with no change to the list.
						UiUtils.endnet();
						UiUtils.ShowToast(mcontext, "操作失败，请重试");	
						
					}
				});

	}

}
