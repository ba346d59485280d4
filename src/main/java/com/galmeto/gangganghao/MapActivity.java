/*
 * Shows a Baidu map fragment that follows the device location, draws nearby goods as markers and
 * pops up new delivery requests. The location listener keeps the current coordinates and, on the
 * first fix after a reset, recenters the map and uploads them. A self-restarting background thread
 * polls for new requests and re-uploads the coordinates every 30 seconds. Whenever the map stops
 * moving, getXY projects the screen corners to coordinates and getAll fetches the goods inside
 * that box, rebuilding the locations and marker arrays that the marker click handler matches by
 * index. The stored user id decides whether a click opens the login screen or the order screen.
 */
package com.galmeto.gangganghao;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.navisdk.comapi.tts.BNTTSPlayer;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.galmeto.gangganghao.utils.LocationOfPhoto;
import com.galmeto.gangganghao.utils.TagDrawable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.galmeto.gangganghao.utils.UrlUtils;

/**
 * Fragment that hosts the map. Its fields are shared by the location callback, the polling thread
 * and the HTTP callbacks, so they hold the latest state rather than per-call values.
 */
public class MapActivity extends Fragment {
    /**
     * Set only by the location callback. They stay 0.0 until the first fix, so an upload or
     * distance computed before then uses 0,0.
     */
    private double current_latitude;
    private double current_longitude;
    private String current_name;
    public MapView mapView = null;
    public BaiduMap baiduMap = null;
    public LocationClient locationClient = null;
    BitmapDescriptor mCurrentMarker = null;
    /**
     * While true, the next location fix recenters the map and uploads the coordinates. onResume
     * and the getAd button set it back to true.
     */
    boolean isFirstLoc = true;
    /**
     * Registered with locationClient in onCreateView. With the 5000 ms scan span set in
     * setLocationOption, it is called repeatedly rather than once.
     */
    public BDLocationListener myListener = new BDLocationListener() {

        @Override
        /**
         * 定位结果回调
         */
        public void onReceiveLocation(BDLocation location) {

            // mapView is set to null in onDestroy, so any fix that arrives after destruction is
            // dropped here.
            if (location == null || mapView == null)
                return;
            current_name =location.getAddrStr();//地址
            current_latitude = location.getLatitude();//经纬度
            current_longitude =location.getLongitude();

            // The accuracy radius comes from the fix, but the direction is always the constant
            // 100, not a measured heading.
            MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius())
                    // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(100).latitude(location.getLatitude()).longitude(location.getLongitude()).build();
            baiduMap.setMyLocationData(locData);
            if (isFirstLoc) {//首次定位时将地图移到当前位置
                isFirstLoc = false;
                ll = new LatLng(location.getLatitude(), location.getLongitude());
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(ll, 16);//16为设置当前级别
                baiduMap.animateMapStatus(u);//设置当前的地理位置的状态
                // Uploading here sends the first real fix right away instead of waiting for the
                // next pass of the 30-second polling thread.
                updataUserinfoByTimer();//首次定位后上传坐标
            }
        }
    };
    /****************************************附近功能***********************************************************/
    Button getAd;
    LatLng ll;//当前位置
    /**
     * lx and ly are the latitude and longitude of the top-left screen corner, and rx and ry those
     * of the bottom-right corner. getXY fills them and getAll sends them.
     */
    double lx;
    double ly;
    double rx;
    double ry;
    /**
     * Stays null until getUserInfo finds a stored login. A null value sends marker and popup
     * clicks to LoginActivity.
     */
    String UserId;
    /***************************************登陆界面************************************************************/
    LinearLayout islogin;
    Button login ;
    Button register ;
    SharedPreferences share;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Initialization runs before the layout that contains the MapView is inflated, which the
        // map SDK expects.
        SDKInitializer.initialize(getActivity().getApplicationContext());
        View view=inflater.inflate(R.layout.activity_map, null);
        /****************************************地图部分********************************************************/
        mapView = (MapView) view.findViewById(R.id.mapView);
        /****************************************登陆部分********************************************************/
        login =(Button)view.findViewById(R.id.login);
        register =(Button)view.findViewById(R.id.register);
        getAd=(Button)view.findViewById(R.id.getAd);
        /****************************************隐藏登陆界面********************************************************/
        islogin=(LinearLayout)view.findViewById(R.id.islogin);
        share = getActivity().getSharedPreferences("GGH", Context.MODE_PRIVATE);

        mSearch= RoutePlanSearch.newInstance();


        // Runs before MyThread so that the first coordinate upload already carries the user id.
        getUserInfo();
        // The popup's text views must exist before the polling thread starts, because its response
        // handler writes to them.
        InitPopup();

        MyThread();
        Log.i("dt", "地图");
        baiduMap = mapView.getMap();
        baiduMap.setMyLocationEnabled(true);
        locationClient = new LocationClient(getActivity().getApplicationContext());     //声明LocationClient类
        // The listener is registered and the options are set before start, so the very first fix
        // reaches myListener with the intended settings.
        locationClient.registerLocationListener(myListener);
        setLocationOption();
        locationClient.start();
        baiduMap.setOnMapLoadedCallback(mMapLoadedCallback);
        /****************************************添加监听事件*************************************************************/
        //获取中心点
        getAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-arming the flag makes the next fix recenter the map on the device and upload
                // the coordinates again.
                isFirstLoc = true;
                locationClient.start();
            }
        });
        /*****************************登录监听事件*******************************/

        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                getActivity().startActivity(intent);
            }
        });

        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), RegistActivity.class);
                getActivity().startActivity(intent);
            }
        });
        /*****************************地图监听事件*******************************/
        baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                getXY();
                getAll();

            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {
                getXY();


            }
        });
        /*****************************标注点击事件*******************************/
        baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Markers are matched by reference against marker[i]. initOverlay fills that array
                // in the same order as locations, so index i links a marker to its record.
                for (int i = 0; i < locations.length; i++) {
                    if (marker == MapActivity.this.marker[i]) {
                        // Records whose property is 送货人 are skipped, so clicking their markers
                        // opens nothing.
                        if(locations[i].getproperty().equals("送货人"))
                                continue;
                        if (UserId == null) {
                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                            getActivity().startActivity(intent);
                        } else {
                            // goodsid is shared with the popup's showInfo button. Whichever was
                            // set last, the clicked marker or the latest polled request, decides
                            // the ID it opens.
                            goodsid = locations[i].getid();
                            Intent intent = new Intent(getActivity(), QdActivity.class);
                            intent.putExtra("ID", goodsid);
                            getActivity().startActivity(intent);
                }
            }
                }

                // Returns true for every marker, so each marker click counts as handled.
                return true;
            }
        });
        return view;
    }

    /*****************************获取货源并上传坐标，之后等待30秒*******************************/
    private void MyThread(){
        // The map view is captured so the loop can check it later. A new round is scheduled only
        // while the view is attached to a window (getWindowToken is non-null); once it is
        // detached, the chain stops.
        final View map = mapView;
        // Each pass starts a fresh thread that runs one fetch and one upload, sleeps 30 s, then
        // calls MyThread again for the next pass. An interrupt skips the check and restarts at
        // once.
        new Thread(){
            @Override
            public void run() {
                super.run();
                try {
                    // Both calls only queue asynchronous HTTP requests, so the 30-second sleep
                    // starts right away rather than after the responses arrive.
                    getGoodsListByTimer();
                    updataUserinfoByTimer();//上传当前的坐标
                    sleep(1000 * 30);
                    if (map.getWindowToken() != null) MyThread();//地图未移除则30秒后再次获取
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    MyThread();
                }
            }
        }.start();
    }










    /*****************************地图加载回调*******************************/
    BaiduMap.OnMapLoadedCallback mMapLoadedCallback = new BaiduMap.OnMapLoadedCallback() {

        @Override
        public void onMapLoaded() {
        }
    };


    /**
     * Must be called after locationClient is created and before it starts, as onCreateView does.
     * The coordinate type bd09ll matches the map's LatLng values used elsewhere.
     */
    public void setLocationOption() {
        LocationClientOption option = new LocationClientOption(); // 配置定位sdk参数

        option.setOpenGps(true);//开启GPS
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//高精度定位模式
        option.setCoorType("bd09ll"); // 設置返回定位結果的坐標類型
        option.setScanSpan(5000);    // 设置請求定位的間隔毫秒
        option.setIsNeedAddress(true); // 设置是否需要地址信息
        option.setNeedDeviceDirect(true);//需要方向信息
        Log.i("地址",option.getLocationMode().toString());
        locationClient.setLocOption(option);
    }
    /**
     * Posts the current corner box and user id. A "01" result clears the map and redraws one
     * marker per returned record; any other result or an HTTP failure shows a retry toast.
     */
    private void getAll(){
        Log.i("lx",""+lx);
        Log.i("ly",""+ly);
        Log.i("rx",""+rx);
        Log.i("ry",""+ry);
        RequestParams params = new RequestParams();
        params.addBodyParameter("lx", ""+lx);
        params.addBodyParameter("ly", ""+ly);
        params.addBodyParameter("rx", ""+rx);
        params.addBodyParameter("ry", ""+ry);

        params.addBodyParameter("USER_ID", UserId);


        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST,
                UrlUtils.getGoods,
                params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.i("登录 tag1", responseInfo.result);
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            String result = jsonObject.getString("result");
                            if (result.equals("01")) {
                                // The map is cleared for any "01" result. If varList is then
                                // empty, nothing is redrawn, and the locations and marker arrays
                                // keep their previous contents.
                                baiduMap.clear();//清除旧的标注
                                JSONArray jsonArray =jsonObject.getJSONArray("varList");
                                if (jsonArray.length()>0){
                                    locations =new LocationOfPhoto[jsonArray.length()];
                                    int size = jsonArray.length();
                                    for(int i=0;i<size;i++){
                                        JSONObject json = (JSONObject) jsonArray.opt(i);
                                        // Each record's 发货人, id, x and y fields build one
                                        // LocationOfPhoto. If a field is missing, a JSONException
                                        // jumps to the catch, leaving locations partly filled and
                                        // no markers drawn.
                                        locations[i] =new LocationOfPhoto(json.getString("发货人"),json.getString("id"),json.getDouble("x"),json.getDouble("y"));
                                    }
                                    initOverlay(locations);//在地图上添加标注
                                }

                            } else {
                                Toast.makeText(getActivity(),"获取附近货物失败，请左右滚动地图重试", Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();

                        }

                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        Toast.makeText(getActivity(),"获取附近货物失败，请左右滚动地图重试", Toast.LENGTH_SHORT).show();

                    }
                });
    }
    /**
     * Records from the last non-empty getAll response. The marker click handler reads it by index.
     */
    LocationOfPhoto[] locations;
    /*--------------------------------------------------------------标注图片-----------------------------------*/
    public void initOverlay(LocationOfPhoto[] locations) {
        //找出四个方向的坐标
        int count = locations.length;
        double topLatitude=0;
        double bottomLatitude=0;
        double leftLongitude=0;
        double rightLongitude=0;
        for(int i=0;i<count-1;i++){
            if(locations[i].getLocation().latitude<=locations[i+1].getLocation().latitude){
                bottomLatitude = locations[i].getLocation().latitude;
                topLatitude = locations[i+1].getLocation().latitude;
            }else{
                bottomLatitude = locations[i+1].getLocation().latitude;
                topLatitude = locations[i].getLocation().latitude;
            }

            if(locations[i].getLocation().longitude<=locations[i+1].getLocation().longitude){
                leftLongitude = locations[i].getLocation().longitude;
                rightLongitude = locations[i+1].getLocation().longitude;
            }else{
                leftLongitude = locations[i+1].getLocation().longitude;
                rightLongitude = locations[i].getLocation().longitude;
            }
        }
        // A new array of the same length as locations, filled index by index so that marker[i]
        // belongs to locations[i].
        marker= new Marker[count];
        for (int i = 0; i < count; i++) {
            LatLng latLngs = locations[i].getLocation();

            OverlayOptions overlayOptions_marker = null;
            // The icon depends on the record's property: 送货人 uses maodianxiaoche, 收货人 uses
            // maodian, and anything else uses maodian_s. Each icon is drawn with empty label text.
            if (locations[i].getproperty().equals("送货人")) {
                overlayOptions_marker = new MarkerOptions().position(latLngs)
                        .icon(TagDrawable.createDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.maodianxiaoche), "", getActivity()));
            } else if (locations[i].getproperty().equals("收货人")) {
                overlayOptions_marker = new MarkerOptions().position(latLngs)
                        .icon(TagDrawable.createDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.maodian), "", getActivity()));
            } else {
                overlayOptions_marker = new MarkerOptions().position(latLngs)
                        .icon(TagDrawable.createDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.maodian_s), "", getActivity()));
            }

            // The returned Marker is kept so the click handler can compare it by reference.
            marker[i] = (Marker) baiduMap.addOverlay(overlayOptions_marker);
        }
    }
    /**
     * Parallel to locations. It is rebuilt by every initOverlay call.
     */
    private Marker[] marker;
    /**
     * Converts the screen corners to map coordinates through the map projection. Screen point
     * (0,0) gives lx and ly; the display's pixel size gives rx and ry.
     */
    private void getXY() {
        //得到屏幕左上坐标
        Point pt =new Point();
        pt.x=0;
        pt.y=0;
        // This local ll shadows the field ll, so the stored current position is left untouched.
        LatLng ll  = mapView.getMap().getProjection().fromScreenLocation(pt);
        lx=ll.latitude;
        ly=ll.longitude;
        //得到屏幕右下坐标
        DisplayMetrics dm = new DisplayMetrics();
        // The bottom-right point uses the full display size, not the map view's own size. On a
        // 1080x1920 display, for example, the point (1080,1920) is projected.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        Point pty =new Point();
        pty.x=dm.widthPixels;
        pty.y=dm.heightPixels;
        LatLng lly  = mapView.getMap().getProjection().fromScreenLocation(pty);
        rx=lly.latitude;
        ry=lly.longitude;
        Log.i("lx1",""+lx);
        Log.i("ly1",""+ly);
        Log.i("rx1",""+rx);
        Log.i("ry1",""+ry);

    }
    /*****************************获取30s的运单信息*******************************/
    String USER_NAME;
    String GOODSNAME;
    String DESCRIPTION;
    String SENDADDR;
    private String goodsid;
    /**
     * Posts with no parameters. On a "01" result it takes the first element of data, fills the
     * popup, shows it centered on the map and speaks a summary.
     */
    private void getGoodsListByTimer() {

        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST,
                UrlUtils.getGoodsListByTimer,
                null, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.i("30货源", responseInfo.result);
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            String result = jsonObject.getString("result");
                            if (result.equals("01")) {

                                // Only index 0 is used. An empty data array throws a
                                // JSONException, which the catch below absorbs, so no popup is
                                // shown.
                                JSONObject json = jsonObject.getJSONArray("data").getJSONObject(0);
                                delivery_ad.setText(json.getString("ADDR"));//发货地址

                                LatLng me=new LatLng(current_latitude,current_longitude);
                                LatLng ee =new LatLng(Double.parseDouble(json.getString("SENDADDRADDRLAT")),Double.parseDouble(json.getString("SENDADDRLONGITUDE")));
                                // getDistance returns meters, so dividing by 1000 gives
                                // kilometers; for example, 2500 m becomes 2.5.
                                double distan=DistanceUtil.getDistance(me, ee)/1000;
                                // The server's KM field overwrites this further down, so the popup
                                // ends up showing the server's distance.
                                margin.setText(""+distan);
                                recipient_ad.setText(json.getString("SENDADDR"));//收货地址
                                goods_name.setText(json.getString("GOODSNAME"));//商品名称

                                 USER_NAME =json.getString("USER_NAME");
                                 GOODSNAME = json.getString("GOODSNAME");
                                 DESCRIPTION = json.getString("DESCRIPTION");
                                 SENDADDR = json.getString("SENDADDR");
                                 goodsid =json.getString("ID");
                                // The popup is shown before the money fields are parsed. If either
                                // one is not numeric, the NumberFormatException is caught and
                                // freight keeps its previous text.
                                infoPopupWindow.showAtLocation(mapView, Gravity.CENTER, 0,0);
                                double cost =Double.parseDouble(json.getString("BASICMONEY"));
                                double bonus =Double.parseDouble(json.getString("REWARDMONEY"));

                                // For example, BASICMONEY "10" and REWARDMONEY "2.5" give 12.5,
                                // which is displayed as "12.5元".
                                fee = cost+bonus;
                                freight.setText(""+fee+"元");
                                margin.setText(json.getString("KM"));
                                // Speech runs on its own thread. It reads freight and margin after
                                // both were set above, so it announces this request's fee and the
                                // server's KM value.
                                new Thread(){
                                    @Override
                                    public void run() {
                                        BNTTSPlayer.initPlayer();
                                        BNTTSPlayer.initPlayer();
                                        BNTTSPlayer.playTTSText("新需求，"+USER_NAME+"需要配送"+ GOODSNAME +"到"+SENDADDR+"，运费"+freight.getText()+"，距离"+margin.getText().toString()+"公里。", 0);
                                    }
                                }.start();

                            }

                        } catch (JSONException | NumberFormatException e) {
                            e.printStackTrace();

                        }

                    }

                    @Override
                    public void onFailure(HttpException e, String s) {


                    }
                });
    }

    /****************************************更新用户信息***********************************************************/
    private void updataUserinfoByTimer() {

        // Posts the user id and the last known coordinates. These are 0.0 before the first fix.
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("USER_ID", UserId);
        params.addBodyParameter("LONGITUDE", ""+current_longitude);
        params.addBodyParameter("LATITUDE", ""+current_latitude);

        http.send(HttpRequest.HttpMethod.POST,
                UrlUtils.updataUserInfo,
                params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.i("30", responseInfo.result);
                        try {
                            // The reply is parsed only so that malformed JSON gets logged. Nothing
                            // from it is stored.
                            new JSONObject(responseInfo.result);

                        } catch (JSONException e) {
                            e.printStackTrace();

                        }

                    }

                    @Override
                    public void onFailure(HttpException e, String s) {


                    }
                });
    }

    /*****************************生命周期*******************************/
    @Override
    public void onDestroy() {

        // Location updates stop and the map's location layer is turned off before the MapView is
        // destroyed. mapView is nulled last so the listener's guard drops any late fix.
        locationClient.stop();
        baiduMap.setMyLocationEnabled(false);
        mSearch.destroy();
        super.onDestroy();
        mapView.onDestroy();
        mapView = null;

    }
    @Override
    public void onResume() {

        super.onResume();
        // Returning to the fragment re-arms the flag, so the next fix recenters the map and
        // uploads the coordinates.
        isFirstLoc = true;
        locationClient.start();
        // Re-reading picks up any user saved to preferences while another screen was in front.
        getUserInfo();
        if (UserId != null) {
            islogin.setVisibility(View.GONE);

        } else {
            islogin.setVisibility(View.VISIBLE);
        }
    }
    private void getUserInfo() {
        try {
            // "User" holds JSON with data.USER_ID. If the value is absent or malformed, the
            // exception is caught and UserId keeps its previous value.
            JSONObject json = new JSONObject(share.getString("User", ""));
            JSONObject jsonObj = json.getJSONObject("data");
            UserId = jsonObj.getString("USER_ID");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /********************************popupwindow上的数据********************************************************************/

    private TextView delivery_ad;
    private TextView margin;
    private TextView recipient_ad;
    private TextView goods_name;
    private TextView freight;
    private Button   showInfo;
    /**
     * Built once in InitPopup and reused for every polled request.
     */
    private PopupWindow infoPopupWindow;
    RoutePlanSearch mSearch;

    /*--------------------------------------------------------------浮动窗口-----------------------------------*/
    private void InitPopup() {
        View popupWindow = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popupwindow_showlocations, null);

        infoPopupWindow = new PopupWindow(popupWindow, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Makes the popup focusable so it receives input while it is shown.
        infoPopupWindow.setFocusable(true);
        infoPopupWindow.setBackgroundDrawable(new BitmapDrawable());

        delivery_ad=(TextView) popupWindow.findViewById(R.id.delivery_ad);
        margin=(TextView) popupWindow.findViewById(R.id.margin);
        recipient_ad=(TextView) popupWindow.findViewById(R.id.recipient_ad);
        goods_name=(TextView) popupWindow.findViewById(R.id.goods_name);
        freight=(TextView) popupWindow.findViewById(R.id.freight);
        showInfo=(Button) popupWindow.findViewById(R.id.showInfo);
        // Opens the login screen when there is no user id. Otherwise it opens QdActivity with
        // goodsid, which holds the ID from the last polled request or marker click.
        showInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserId == null) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    getActivity().startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), QdActivity.class);
                    intent.putExtra("ID", goodsid);
                    getActivity().startActivity(intent);
                }
            }
        });


    }

    /**
     * Sum of the basic and reward money from the latest polled request.
     */
    double fee;

}
