/*
 * Lists a driver's grabbed orders. Each row shows goods, sender, recipient, grab time and a state
 * label, plus two call buttons and an action button whose text and target depend on the state
 * code. The action opens JYActivity for state "3" or Sure_deliveryActivity for state "5", passing
 * the order id as the "ID" extra; other states hide the button.
 */
package com.galmeto.gangganghao.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.gangganghao.JYActivity;
import com.galmeto.gangganghao.R;
import com.galmeto.gangganghao.Sure_deliveryActivity;
import com.galmeto.gangganghao.vo.Seeds;

import java.text.SimpleDateFormat;
import java.util.List;

//配送记录适配器（司机抢到的订单）
public class TaskAdapter extends BaseAdapter {
	private List<Seeds> seedlist;
	private Context mcontext;

	public TaskAdapter(List<Seeds> seedlist, Context mcontext) {
		super();
		this.seedlist = seedlist;
		this.mcontext = mcontext;
	}

	@Override
	public int getCount() {
		return seedlist == null ? 0 : seedlist.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the Integer 0 instead of a row when the list is null.
		return seedlist == null ? 0 : seedlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call; convertView is not reused.
		View view = LayoutInflater.from(mcontext).inflate(R.layout.item_task, null);
		TextView good_name = (TextView) view.findViewById(R.id.good_name); //货名
		TextView SEND_NAME = (TextView) view.findViewById(R.id.SEND_NAME); //发货人
		TextView RECIPIENTS = (TextView) view.findViewById(R.id.RECIPIENTS); //收货人
		TextView DATE = (TextView) view.findViewById(R.id.DATE); //抢单时间
		TextView STATE = (TextView) view.findViewById(R.id.STATE); //状态
		Button sqjd = (Button) view.findViewById(R.id.sqjd); //取货 / 送达
		ImageView call1 = (ImageView) view.findViewById(R.id.call1); //收货人电话
		ImageView call2 = (ImageView) view.findViewById(R.id.call2); //发货人电话
		// final, so the click listeners below keep this row's order.
		final Seeds seed = seedlist.get(position);

		good_name.setText(seed.getGOODSNAME());
		SEND_NAME.setText(seed.getSEND_NAME());
		RECIPIENTS.setText(seed.getRECIPIENTS());
		// A null time, or one not in the "yyyy-MM-dd HH:mm:ss" form, throws into the catch and
		// leaves the date text as the layout set it.
		try {
			String str = seed.getSEIZE_TIME().toString();
			DATE.setText(new SimpleDateFormat("MM-dd HH:mm").format(
					new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(str)));
		} catch (Exception e) {
			// 时间格式不符时不显示时间
		}
		call1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// call1 dials the order's CPHONE, and call2 dials its USERNAME1.
				call(seed.getCPHONE());
			}
		});
		call2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				call(seed.getUSERNAME1());
			}
		});

		// getSTATE must not be null, here or in stateText, since both call equals on it.
		if (seed.getSTATE().equals("3")) {
			// 已抢占：去取货拍照
			sqjd.setText("取货");
			sqjd.setVisibility(View.VISIBLE);
			sqjd.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					open(JYActivity.class, seed.getID());
				}
			});
		} else if (seed.getSTATE().equals("5")) {
			// 货主已确认交接：送达后申请完成
			sqjd.setText("确认送达");
			sqjd.setVisibility(View.VISIBLE);
			sqjd.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					open(Sure_deliveryActivity.class, seed.getID());
				}
			});
		} else {
			sqjd.setVisibility(View.GONE);
		}
		STATE.setText(stateText(seed.getSTATE()));
		return view;
	}

	/**
	 * Maps codes "1" to "9" to their labels; any other code gives an empty label.
	 */
	private static String stateText(String state) {
		if (state.equals("1")) {
			return "草稿";
		} else if (state.equals("2")) {
			return "发布中";
		} else if (state.equals("3")) {
			return "已抢占";
		} else if (state.equals("4")) {
			return "已接单";
		} else if (state.equals("5")) {
			return "派送中";
		} else if (state.equals("6")) {
			return "完成";
		} else if (state.equals("7")) {
			return "作废";
		} else if (state.equals("8")) {
			return "申请完成";
		} else if (state.equals("9")) {
			return "已作废";
		}
		return "";
	}

	private void open(Class<?> cls, String id) {
		Intent i = new Intent(mcontext, cls);
		// Both action screens receive the order id under "ID".
		i.putExtra("ID", id);
		mcontext.startActivity(i);
	}

	// 直接拔打电话
	private void call(String number) {
		// ACTION_CALL places the call at once rather than opening the dialler. The number is
		// trimmed first, so surrounding spaces never reach the tel: URI.
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number.trim()));
		mcontext.startActivity(intent);
	}
}
