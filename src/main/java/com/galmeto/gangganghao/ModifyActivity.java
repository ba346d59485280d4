/*
 * Lets the user edit the ALIPAY and WECHAT account fields that are stored with the login. It reads
 * the saved "User" JSON from the GGH preferences to prefill both fields and obtain USER_ID. It
 * then posts the edited values to the user-info update endpoint. On a "01" result it replaces the
 * stored "User" JSON with the server's reply and closes.
 */
package com.galmeto.gangganghao;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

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

/**
 * A single screen whose state is the stored user JSON plus the two edit fields.
 */
public class ModifyActivity extends Activity {

    private EditText et_zfb;
    private EditText et_wxqb;
    SharedPreferences share;
    /**
     * Taken in init. The save callback writes the new "User" value through it.
     */
    SharedPreferences.Editor ditor;
    String zfb;
    String wxqb;
    String UserId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify);
        init();
    }

    private void init() {
        et_zfb = (EditText) findViewById(R.id.et_zfb);
        et_wxqb = (EditText) findViewById(R.id.et_wxqb);

        share = getSharedPreferences("GGH", Context.MODE_PRIVATE);
        ditor = share.edit();
        ditor.commit();
        getUserInfo();

    }
    private void getUserInfo() {
        try {
            // Fills the fields in order. If WECHAT is missing, for example, the exception stops
            // there: et_zfb is already filled and et_wxqb stays empty.
            JSONObject json = new JSONObject(share.getString("User", ""));
            JSONObject jsonObj = json.getJSONObject("data");
            UserId = jsonObj.getString("USER_ID");
            zfb = jsonObj.getString("ALIPAY");
            et_zfb.setText(zfb);
            wxqb = jsonObj.getString("WECHAT");
            et_wxqb.setText(wxqb);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Dispatches clicks by view id: the back control closes the screen and the save button posts
     * the edits.
     */
    public void onClick(View view){
        switch (view.getId()){
            case R.id.iv_bmfw_wxfu_back:
                finish();
                break;
            case R.id.bt_savedata:

            getRegistData();
            break;
        }
    }


    /*--------------------------------------------------------------保存支付宝和微信账号-----------------------------------*/
    private void getRegistData() {
        // Starts the progress indicator. Every callback path, success, bad JSON or failure, calls
        // endnet.
        UiUtils.startnet(this);
        RequestParams params = new RequestParams();
        // The string concatenation turns the Editable into its text.
        params.addBodyParameter("ALIPAY", "" + et_zfb.getText());
        params.addBodyParameter("WECHAT", "" + et_wxqb.getText());
        // UserId is null here if no stored user was found in init.
        params.addBodyParameter("USER_ID",UserId);
        Log.i("tag",UserId + "");

        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST,
                UrlUtils.updataUserInfo,
                params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.i("登录 tag1", responseInfo.result);
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            String result = jsonObject.getString("result");
                            Log.i("登录 tag1", result);

                            // endnet runs before the result is checked, so the indicator closes on
                            // both outcomes.
                            UiUtils.endnet();
                            if (result.equals("01")) {

                                // The whole reply becomes the new "User" value. Later reads of
                                // data.USER_ID, ALIPAY and WECHAT therefore come from the server's
                                // response.
                                ditor.putString("User", responseInfo.result);
                                ditor.commit();
                                UiUtils.ShowToast(ModifyActivity.this, "修改成功");

                                finish();
                            } else {
                                UiUtils.ShowToast(ModifyActivity.this, "修改失败，请重试");

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            UiUtils.endnet();
                            UiUtils.ShowToast(ModifyActivity.this, "修改失败，请重试");
                            Log.i("登录 tag1", e.getMessage());
                        }

                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        UiUtils.endnet();
                        UiUtils.ShowToast(ModifyActivity.this, "修改失败，请重试");

                        Log.i("登录 tag2", s);
                    }
                });
    }



}
