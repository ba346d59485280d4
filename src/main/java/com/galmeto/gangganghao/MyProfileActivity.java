/*
 * Fragment for the user's profile tab. It shows name, phone, withdrawable balance and pledge
 * balance, read from the cached "User" JSON in the "GGH" preferences, whose "data" object carries
 * USERTYPE, USER_ID, NAME, USERNAME, WITHDRAWALMONEY and PLEDGEMONEY. On each resume it reloads
 * that cache and opens LoginActivity when no USERTYPE is found. It then POSTs USER_ID to
 * UrlUtils.profile, and on result "01" it stores the raw response as the new cache and redraws
 * from it. Most buttons open another activity; pledge withdrawal needs a displayed pledge of at
 * least 1000, and exit asks for confirmation before clearing all preferences and opening login.
 */
package com.galmeto.gangganghao;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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

public class MyProfileActivity extends Fragment implements View.OnClickListener {
    Button bt_exit, bt_recharge, bt_deposit, bt_deposit2;
    LinearLayout bt_modify, bt_changecode,  bt_deliveryrecord, bt_fahuorecord,bt_system, bt_changephone,bt_moneyrecord;
    FrameLayout seedlist, tasklist;
    TextView tv_name, tv_phone, tv_zhmoney,tv_bzmoney;
    SharedPreferences share;
    SharedPreferences.Editor ditor;
    /**
     * Values copied from the cached user JSON; USERTYPE being null is the signal that no user is
     * logged in.
     */
    String USERTYPE,UserId,name,phone,zhmoney,bzmoney;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // init must run before getUserInfo, because getUserInfo writes straight into the TextViews
        // that init looks up.
        View v = inflater.inflate(R.layout.activity_my_profile, null);
        init(v);
        share = getActivity().getSharedPreferences("GGH", Context.MODE_PRIVATE);
        ditor = share.edit();
        ditor.commit();
        getUserInfo();
        return v;
    }

    private void init(View v) {
        bt_exit = (Button) v.findViewById(R.id.bt_exit);
        bt_exit.setOnClickListener(this);
        tv_name = (TextView) v.findViewById(R.id.tv_name);
        tv_phone = (TextView) v.findViewById(R.id.tv_phone);
        tv_zhmoney = (TextView) v.findViewById(R.id.tv_zhmoney);
        tv_bzmoney = (TextView) v.findViewById(R.id.tv_bzmoney);
        bt_deposit = (Button) v.findViewById(R.id.bt_deposit);
        bt_deposit.setOnClickListener(this);
        bt_deposit2 = (Button) v.findViewById(R.id.bt_deposit2);
        bt_deposit2.setOnClickListener(this);
        bt_recharge = (Button) v.findViewById(R.id.bt_recharge);
        bt_recharge.setOnClickListener(this);
        bt_modify = (LinearLayout) v.findViewById(R.id.bt_modify);
        bt_modify.setOnClickListener(this);
        bt_changecode = (LinearLayout) v.findViewById(R.id.bt_changecode);
        bt_changecode.setOnClickListener(this);
        bt_moneyrecord = (LinearLayout) v.findViewById(R.id.bt_moneyrecord);
        bt_moneyrecord.setOnClickListener(this);
        bt_deliveryrecord = (LinearLayout) v.findViewById(R.id.bt_deliveryrecord);
        bt_deliveryrecord.setOnClickListener(this);
        bt_fahuorecord = (LinearLayout) v.findViewById(R.id.bt_fahuorecord);
        bt_fahuorecord.setOnClickListener(this);
        bt_system=(LinearLayout)v.findViewById(R.id.bt_system) ;
        bt_system.setOnClickListener(this);
        bt_changephone = (LinearLayout) v.findViewById(R.id.bt_changephone);
        bt_changephone.setOnClickListener(this);

        seedlist = (FrameLayout) v.findViewById(R.id.seedlist);
        tasklist = (FrameLayout) v.findViewById(R.id.tasklist);
    }


    @Override
    public void onResume() {
        super.onResume();
        // getUserInfo nulls USERTYPE first, so an empty or malformed cache leaves it null and
        // sends the user to login.
        getUserInfo();
        if (USERTYPE == null) {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivity(intent);
        }
        // The refresh request is sent even when login was just opened, in which case UserId may be
        // null.
        getRegistData();
        getUserInfo();
    }

    /**
     * 获取用户
     */
    private void getUserInfo() {
        JSONObject jsonObj;
        try {
            // Resetting both ids before parsing keeps stale values from surviving a failed read.
            // If a later key such as NAME is missing, the catch leaves USERTYPE and UserId set but
            // the text views unchanged.
            USERTYPE = UserId = null;
            jsonObj = new JSONObject(share.getString("User", ""));
            JSONObject jsondata = jsonObj.getJSONObject("data");
            USERTYPE = jsondata.getString("USERTYPE");
            UserId = jsondata.getString("USER_ID");
            Log.i("tag",UserId);
            name = jsondata.getString("NAME");
            tv_name.setText(name);
            phone = jsondata.getString("USERNAME");
            tv_phone.setText(phone);
            zhmoney = jsondata.getString("WITHDRAWALMONEY");
            tv_zhmoney.setText(zhmoney);
            bzmoney = jsondata.getString("PLEDGEMONEY");
            tv_bzmoney.setText(bzmoney);
            Log.d("coco", zhmoney);


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_deposit:
                Intent deposit = new Intent(getActivity(), WithdrawActivity.class);
                startActivity(deposit);
                break;

            case R.id.bt_deposit2:
                // 保证金不少于1000才可提现
                Double Money=Double.parseDouble(tv_bzmoney.getText().toString().trim());
                if (Money>=1000) {
                    Intent deposit2 = new Intent(getActivity(), Withdraw2Activity.class);
                    startActivity(deposit2);
                }else {
                    Toast.makeText(getActivity(),"暂不能提现保证金",Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.bt_recharge:
                Intent recharge = new Intent(getActivity(), RechargeActivity.class);
                startActivity(recharge);
                break;
            case R.id.bt_changephone:
                Intent changephone = new Intent(getActivity(), UpdateUserIndfoActivity.class);
                // Hands the current USERNAME value to UpdateUserIndfoActivity under the
                // "phoneNumber" extra.
                changephone.putExtra("phoneNumber",phone);
                 startActivity(changephone);
                break;
            case R.id.bt_modify:
                Intent mf = new Intent(getActivity(), ModifyActivity.class);
                startActivity(mf);
                break;
            case R.id.bt_changecode:
                Intent cg = new Intent(getActivity(), ForgetActivity.class);
                startActivity(cg);
                break;
            case R.id.bt_moneyrecord:
                Intent moneyrecord = new Intent(getActivity(), MoneyRecordActivity.class);
                startActivity(moneyrecord);
                break;
            case R.id.bt_deliveryrecord:
                Intent dr = new Intent(getActivity(), TaskListActivity.class);
                startActivity(dr);
                break;
            case R.id.bt_fahuorecord:
                Intent sl = new Intent(getActivity(), SeedListActivity.class);
                startActivity(sl);
                break;
            case R.id.bt_system:
                Intent system = new Intent(getActivity(), SystemChoiceActivity.class);
                startActivity(system);
                break;
            case R.id.bt_exit:
                AlertDialog.Builder bd = new AlertDialog.Builder(getActivity());
                bd.setTitle("提示：");
                bd.setMessage("是否退出？");

                // The negative slot carries the confirm label and does the logout; the positive
                // slot carries the cancel label and does nothing.
                bd.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // clear removes every key in "GGH", including "User", so the next
                        // getUserInfo finds no user and leaves USERTYPE null.
                        ditor.clear();
                        ditor.commit();
                        Intent homeIntent = new Intent(getActivity(), LoginActivity.class);
                        startActivity(homeIntent);

                    }
                });
                bd.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

                // The created dialog is discarded; Builder.show builds and shows a dialog of its
                // own.
                bd.create();
                bd.show();
                break;
            default:
                break;

        }
    }
    /**
     * Fetches the latest profile for UserId and refreshes the cache and the views when the server
     * answers "01".
     */
    private void getRegistData() {

        UiUtils.startnet(getActivity());
        final RequestParams params = new RequestParams();
        params.addBodyParameter("USER_ID", this.UserId);
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, UrlUtils.profile, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("登录 tag111", responseInfo.result);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(responseInfo.result);
                    Log.i("登录 tag1", jsonObject.getString("result"));
                    // The indicator is closed here after a successful parse and again in the
                    // catch, so a JSON error also ends it; a result other than "01" closes it
                    // silently.
                    UiUtils.endnet();
                    if (jsonObject.getString("result").equals("01")) {
                        // The whole response replaces the cached user, so the profile response
                        // must carry the same "data" layout that getUserInfo reads.
                        ditor.putString("User", responseInfo.result);
                        ditor.commit();
                        // Redraws the name, phone and balance views from the newly stored JSON.
                        getUserInfo();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    UiUtils.endnet();
                    UiUtils.ShowToast(getActivity(), "获取资料信息失败");
                    Log.i("登录 tag1", e.getMessage());
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // A network failure leaves the cache and the views as they were and only shows a
                // toast.
                UiUtils.endnet();
                UiUtils.ShowToast(getActivity(), "获取资料信息失败");
                Log.i("登录 tag2", msg);
            }
        });

    }
}
