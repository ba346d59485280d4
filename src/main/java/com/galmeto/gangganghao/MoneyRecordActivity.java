/*
 * Shows the logged-in user's money records as a list. On creation it reads USER_ID from the cached
 * user JSON in the "GGH" preferences, then POSTs USER_ID and a page number to
 * UrlUtils.moneyrecord. Jackson parses the response into a map; when its "result" is "01", the
 * "data" list either replaces or extends schoolNewsList, which backs a new RecordAdapter on the
 * ListView. A parse failure, a non-"01" result or a network error shows a toast instead.
 */
package com.galmeto.gangganghao;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.galmeto.gangganghao.adapter.RecordAdapter;
import com.galmeto.gangganghao.utils.UiUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONException;
import org.json.JSONObject;
import com.galmeto.gangganghao.utils.UrlUtils;

public class MoneyRecordActivity extends Activity {
    /**
     * One static mapper is shared by every instance and used only by parseData.
     */
    private static ObjectMapper mapper = new ObjectMapper();
    private ListView school_news_listview;
    private RecordAdapter adapter;
    /**
     * Holds one map per record as Jackson decodes it; it lives across requests so a load-more
     * response can be appended.
     */
    private List<Map<String, Object>> schoolNewsList = new ArrayList<Map<String, Object>>();
    SharedPreferences share;
    SharedPreferences.Editor ditor;
    String UserId;
    /**
     * The request sends this field as currentPage; it starts at 1 and is set back to 1 whenever a
     * response replaces the list.
     */
    int pagesize = 1;
    int TOTALPAGE = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moneyrecord);
        school_news_listview = (ListView) findViewById(R.id.school_news_listview);
        share = getSharedPreferences("GGH", MODE_PRIVATE);
        ditor = share.edit();
        ditor.commit();
        // Must run before recorddata, because the request body carries UserId; if no user is
        // cached, UserId stays null.
        getUserInfo();
        recorddata(pagesize, false);

    }

    /**
     * 获取用户信息
     */
    private void getUserInfo() {
        JSONObject jsonObj;
        try {
            // With nothing stored, the "" default makes JSONObject throw; the catch leaves UserId
            // unchanged.
            jsonObj = new JSONObject(share.getString("User", ""));
            JSONObject jsondata = jsonObj.getJSONObject("data");
            UserId = jsondata.getString("USER_ID");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_bmfw_wxfu_back:
                finish();
                break;
            default:
                break;
        }
    }

    private void recorddata(int page, final boolean ifLoadMore) {
        // Starts the shared network indicator; both callbacks call UiUtils.endnet so it is closed
        // on success and on failure.
        UiUtils.startnet(this);
        final RequestParams params = new RequestParams();
        params.addBodyParameter("USER_ID", this.UserId);
        params.addBodyParameter("currentPage", pagesize + "");
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, UrlUtils.moneyrecord, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("鐧诲綍 tag1", responseInfo.result);
                final Map<String, Object> resultMap = MoneyRecordActivity.this.parseData(responseInfo.result);
                UiUtils.endnet();
                if (resultMap != null) {
                    // "01" marks success; any other code or a null map from parseData gives the
                    // same failure toast.
                    if (resultMap.get("result").toString().equals("01")) {
                        // For example, with 10 rows shown, an append response of 10 gives 20 rows,
                        // while a replace response of 10 clears first and leaves 10.
                        if (ifLoadMore) {
                            schoolNewsList.addAll((List<Map<String, Object>>) resultMap.get("data"));
                        } else {
                            schoolNewsList.clear();
                            pagesize = 1;
                            schoolNewsList.addAll((List<Map<String, Object>>) resultMap.get("data"));
                        }
                        // A fresh adapter is built around the same list on each success and then
                        // set on the ListView.
                        adapter = new RecordAdapter(schoolNewsList, MoneyRecordActivity.this);
                        adapter.notifyDataSetChanged();
                        school_news_listview.setAdapter(adapter);
                    } else {
                        UiUtils.ShowToast(MoneyRecordActivity.this, "鑾峰彇璧勯噾璁板綍澶辫触");
                    }
                } else {
                    UiUtils.ShowToast(MoneyRecordActivity.this, "鑾峰彇璧勯噾璁板綍澶辫触");
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                UiUtils.endnet();
                UiUtils.ShowToast(MoneyRecordActivity.this, "鑾峰彇璧勯噾璁板綍澶辫触");
                Log.i("鐧诲綍 tag2", msg);


            }
        });

    }

    /**
     * Returns null when Jackson fails to parse the content, and onSuccess treats that null as a
     * failed load.
     */
    public Map<String, Object> parseData(String content) {
        Map<String, Object> map = null;
        try {
            map = mapper.readValue(content, Map.class);
        } catch (JsonParseException e) {
            e.printStackTrace();
        } catch (JsonMappingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return map;


    }

}
