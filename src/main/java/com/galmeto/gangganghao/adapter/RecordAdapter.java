/*
 * List adapter that shows fund records, each a map with CREATETIME, ID, CHANGEMONEY and TYPE
 * values, as rows of four text fields. Counts and items come straight from the list passed to the
 * constructor, with a null list treated as empty.
 */
package com.galmeto.gangganghao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galmeto.gangganghao.R;
import com.evdera.ythomeland.utils.imagecache.ImageLoader;

import java.util.List;
import java.util.Map;

//资金记录适配器
public class RecordAdapter extends BaseAdapter {
	private List<Map<String, Object>> map;
	private Context mcontext;
	private ImageLoader mImageLoader;
	
	public RecordAdapter(List<Map<String, Object>> maps,Context mcontext) {
		super();
		this.map = maps;
		this.mcontext = mcontext;

		mImageLoader = new ImageLoader(mcontext);
	}

	@Override
	public int getCount() {
		if (map == null) {
			return 0;
		}
		return map.size();
	}

	@Override
	public Object getItem(int position) {
		if (map == null) {
			// getCount reports zero for a null list, so this branch runs only if a caller asks
			// anyway; it returns a boxed 0, not a map.
			return 0;
		}
		return map.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(mcontext);
		// A fresh row is inflated on every call; convertView is not reused.
		View contentView = inflater.inflate(R.layout.activity_schoolnews_item, null);
		TextView articlehome = (TextView) contentView.findViewById(R.id.order_number);// 资金记录-订单号
		TextView articletitle = (TextView) contentView.findViewById(R.id.createtime);// 资金记录-时间
		TextView articlefory = (TextView) contentView.findViewById(R.id.money);// 资金记录-金额
		TextView articleglory = (TextView) contentView.findViewById(R.id.articleContent);// 资金记录-状态

		// Each field has its own try, so a missing key (toString on null throws) leaves only that
		// TextView unchanged while the others still fill.
		try {
			articletitle.setText(map.get(position).get("CREATETIME").toString());
		} catch (Exception e) {
		}
		try {
			articlehome.setText(map.get(position).get("ID").toString());
		} catch (Exception e) {
		}
		try {
			articlefory.setText(map.get(position).get("CHANGEMONEY").toString());
		} catch (Exception e) {
		}
		try {
			articleglory.setText(map.get(position).get("TYPE").toString());
		} catch (Exception e) {
		}

		return contentView;
	}
}
