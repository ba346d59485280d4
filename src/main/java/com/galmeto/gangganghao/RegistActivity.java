/*
 * Runs the registration screen for merchants (user type 1) and delivery staff (user type 2). A
 * phone number gets an SMS code that the server returns into the code field. Registering checks
 * the passwords, matches the typed code against that field, and for delivery staff needs both
 * certificate images uploaded. It then posts the registration, logs in with the same credentials,
 * saves the login response in the "GGH" preferences and opens HomeTabActivity. Certificate images
 * go from gallery or camera through a crop screen, are uploaded, and their returned URLs are
 * stored per slot for the registration request.
 */
package com.galmeto.gangganghao;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.galmeto.gangganghao.utils.UiUtils;
import com.galmeto.gangganghao.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;
import com.galmeto.gangganghao.utils.UrlUtils;

/**
 * @说明:注册页面
 */
public class RegistActivity extends Activity {
	private EditText et_login_name, et_psd, et_psd_again, et_code,et_referee;
	private Button bt_regist;
	public static Button bt_getcode;
	RadioButton rb_merchant, rb_deliveryman;
	Button rb_mbc, rb_zdc;
	RadioGroup radiogroup;
	int userType = 1;   //1为商户  2为配送员
	/**
	 * Holds the verification code from the last successful getcode response; stays null until one
	 * arrives, so any typed code fails the match before that.
	 */
	String code;
	SharedPreferences.Editor ditor;
	SharedPreferences share;
	private ImageView iv_photo1;//滴滴证
	private ImageView iv_photo2;// 行驶证
	LinearLayout shy_layout;//审核信息的布局
	private ImageView ivLg;//是否显示logo
	/**
	 * Built once in onCreate, started on every code request and cancelled in onDestroy.
	 */
	private RegistTimeCount time;
	/**
	 * 裁剪输出的临时文件
	 */
	private File sdcardTempFile;
	private String[] iv_photourlL = { "", "" };// 0为滴滴证，1为行驶证
	private Bitmap[] photo_bitmapL = new Bitmap[2]; // 证件照片Bitmap
	public Bitmap photo;
	/**
	 * 0 until a certificate image is tapped, then 1 for the first image and 2 for the second;
	 * savaPhotoUrlData maps 1 to index 0 and 2 to index 1.
	 */
	int picnum = 0;//点击图片，的逻辑
	String carId = "1";
	private String ImageName = "";
	/**
	 * Shared client used only by getPicData for image uploads; the other requests each build their
	 * own HttpUtils.
	 */
	HttpUtils http = new HttpUtils();


	// 显示上传照片
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message 1 is sent by getPicData after a successful upload. The handler is created
			// with the activity, so it runs on the main thread and may touch the ImageViews.
			switch (msg.what) {
			case 1:
				showUploadPictrue();
				break;

			default:
				break;
			}
		}

		// Redraws each image whose URL slot is filled, using the bitmap stored in the same slot,
		// so a failed or pending upload leaves its view as it was.
		private void showUploadPictrue() {
			if (!iv_photourlL[0].equals("")) {
				iv_photo1.setImageBitmap(photo_bitmapL[0]);
			}
			if (!iv_photourlL[1].equals("")) {
				iv_photo2.setImageBitmap(photo_bitmapL[1]);
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist);
		init();
		time = new RegistTimeCount(60000, 1000);
		// Merchant shows the logo and hides the review layout; delivery staff hides the logo and
		// shows the review layout where the certificate images are picked.
		radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == rb_merchant.getId()) {
					ivLg.setVisibility(View.VISIBLE);
					userType = 1;
					shy_layout.setVisibility(View.GONE);
				} else if (checkedId == rb_deliveryman.getId()) {
					ivLg.setVisibility(View.GONE);
					userType = 2;
					shy_layout.setVisibility(View.VISIBLE);
				}
			}
		});
		

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		time.cancel();
	}
	
	// 初始化view的控件
	private void init() {
		et_login_name = (EditText) findViewById(R.id.et_login_name);// 登录名
		et_psd = (EditText) findViewById(R.id.et_psd);// 注册密码
		et_psd_again = (EditText) findViewById(R.id.et_psd_again);// 确认密码
		et_code = (EditText) findViewById(R.id.et_code);// 验证码
		bt_regist = (Button) findViewById(R.id.bt_regist);// 立即注册按钮
		bt_getcode = (Button) findViewById(R.id.bt_getcode);// 获取验证码按钮
		radiogroup = (RadioGroup) findViewById(R.id.radiogroup);// 单选组
		rb_merchant = (RadioButton) findViewById(R.id.rb_merchant);// 商户
		rb_deliveryman = (RadioButton) findViewById(R.id.rb_Delivery);// 配送员
		rb_zdc = (Button)findViewById(R.id.rb_zdc);//专送车
		rb_mbc = (Button)findViewById(R.id.rb_mbc);//面包车
		// 配送员需要上传的项
		iv_photo1 = (ImageView) findViewById(R.id.iv_photo1);// 滴滴证
		iv_photo2 = (ImageView) findViewById(R.id.iv_photo2);// 行驶证
		ivLg = (ImageView)findViewById(R.id.ivLg);//logo
		shy_layout = (LinearLayout) findViewById(R.id.shy_layout);//审核布局
		et_referee = (EditText)findViewById(R.id.et_referee);//填写邀请码
		// Private "GGH" preferences; poLogin writes the login result through this editor.
		share = getSharedPreferences("GGH", Context.MODE_PRIVATE);
		ditor = share.edit();
		ditor.commit();
	}

	/**
	 * Dispatches by view id: back, code request, register, the two certificate images and the two
	 * vehicle buttons.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_bmfw_wxfu_back:
            this.finish();
            break;
		case R.id.bt_getcode://获取验证码
			// 判断手机号是否为空
			if(et_login_name.getText().toString().trim().equals("")){
				Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
			}else{
			// The timer starts before the request is sent, so it runs even if the request later
			// fails.
			time.start();//开始计时
			getcode();
			}
			break;
		case R.id.bt_regist://注册
			// Both fields are trimmed before comparing, so "abc " and "abc" count as equal; an
			// empty first or second field is rejected even when they match.
			if (!et_psd.getText().toString().trim()
					.equals(et_psd_again.getText().toString().trim())
					|| et_psd.getText().toString().trim().equals("")
					|| et_psd_again.getText().toString().trim().equals("")) {
				Toast.makeText(this, "两次密码不一致，或者密码设置为空",
						Toast.LENGTH_SHORT).show();
			}else{
				// Compares against the code from the server; with no code received yet,
				// equals(null) is false and this message shows.
				if(!et_code.getText().toString().trim().equals(code)){
					Toast.makeText(this, "验证码输入错误", Toast.LENGTH_SHORT).show();
				}else{
					if(userType==2){
							// Delivery staff need both URL slots filled, e.g. with only the first
							// image uploaded, slot 1 is still "" and the toast asks for all
							// certificates.
							if (!iv_photourlL[1].equals("")&&!iv_photourlL[0].equals("")) {
								getRegistData();
							} else {
								UiUtils.ShowToast(this, "请上传完所有证件！");
							}
					}else{
						getRegistData();
					}
				}
			}
			break;
		case R.id.iv_photo1://审核依据的滴滴证照片
			// The slot is set before initData and the dialog so the later upload knows which image
			// it belongs to.
			picnum=1;
			initData();
			ShowPickDialog();
			break;
		case R.id.iv_photo2://审核依据的行驶证照片
			picnum=2;
			initData();
			ShowPickDialog();
			break;
		case R.id.rb_zdc://专送车
			// carId defaults to "1"; these two cases switch it and swap the button backgrounds so
			// exactly one looks pressed.
			carId="1";
			rb_zdc.setBackgroundResource(R.drawable.sijiacheyanse_pressed);
			rb_mbc.setBackgroundResource(R.drawable.mianbaoche_normal);
			break;
		case R.id.rb_mbc://面包车
			carId="2";
			rb_zdc.setBackgroundResource(R.drawable.sijiache_normal);
			rb_mbc.setBackgroundResource(R.drawable.mianbaocheyanse_pressed);
			break;
		default:
			break;
		}
	}

	// 获取验证码
	private void getcode() {
		// Posts the phone number with TYPE "REG". A result of "01" stores data as the expected
		// code, "-1" reports an SMS failure, and anything else or unparsable JSON asks for a
		// retry.
		RequestParams ps = new RequestParams();
		ps.addBodyParameter("PHONE", et_login_name.getText().toString().trim());
		ps.addBodyParameter("TYPE", "REG");
		HttpUtils h = new HttpUtils();
		h.send(HttpRequest.HttpMethod.POST,UrlUtils.getCode, ps,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject jsonObject = new JSONObject(responseInfo.result);
							Log.i("登录 tag1", jsonObject.getString("result"));
							if (jsonObject.getString("result").equals("01")) {
								code = jsonObject.getString("data");
							} else if(jsonObject.getString("result").equals("-1")){
								UiUtils.ShowToast(RegistActivity.this,"短信发送失败");
							}else{
								UiUtils.ShowToast(RegistActivity.this,"获取验证码失败，请重试");
							}
						} catch (JSONException e) {
							e.printStackTrace();
							UiUtils.ShowToast(RegistActivity.this,"获取验证码失败，请重试");
							Log.i("登录 tag1", e.getMessage());
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						UiUtils.endnet();
						UiUtils.ShowToast(RegistActivity.this,"获取验证码失败，请重试");
						Log.i("登录 tag2", msg);
					}
				});
	}

	// 注册
	private void getRegistData() {
		// Sends name, password, user type and carId on every registration; carId is included for
		// merchants too.
		UiUtils.startnet(this);
		RequestParams params = new RequestParams();
		params.addBodyParameter("USERNAME", et_login_name.getText() + "");// 配送员/商家名
		params.addBodyParameter("PASSWORD", et_psd.getText() + "");// 密码
		params.addBodyParameter("USERTYPE", userType + "");// 配送员/商家
		params.addBodyParameter("CAR_ID", carId);//车辆型号
		// PARENT_ID is only added when the referee field is not blank after trimming.
		if(!et_referee.getText().toString().trim().equals("")){
			params.addBodyParameter("PARENT_ID", et_referee.getText().toString());//推荐人id
		}
		// Only delivery staff send the two uploaded image URLs, index 0 as DRIVEURL and index 1 as
		// DRIVINGURL.
		if (userType == 2)// 配送员上传滴滴证和行驶证
		{
			params.addBodyParameter("DRIVEURL", iv_photourlL[0]);// 滴滴证
			params.addBodyParameter("DRIVINGURL", iv_photourlL[1]);// 行驶证
		}
		HttpUtils h = new HttpUtils();
		h.send(HttpRequest.HttpMethod.POST, UrlUtils.userRegister, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.i("登录 tag1", responseInfo.result);
						try {
							JSONObject jsonObject = new JSONObject(
									responseInfo.result);
							Log.i("登录 tag1", jsonObject.getString("result"));
							UiUtils.endnet();
							// "01" chains into poLogin, "-1" means the user exists, and any other
							// result shows a failure toast.
							if (jsonObject.getString("result").equals("01")) {
								poLogin();
							} else if(jsonObject.getString("result").equals("-1")){
								UiUtils.ShowToast(RegistActivity.this,"用户已经存在");
							}else{
								UiUtils.ShowToast(RegistActivity.this,"注册失败，请重试");
							}
						} catch (JSONException e) {
							e.printStackTrace();
							UiUtils.endnet();
							UiUtils.ShowToast(RegistActivity.this,"注册失败，请重试");
							Log.i("登录 tag1", e.getMessage());
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						UiUtils.endnet();
						UiUtils.ShowToast(RegistActivity.this,"登录失败，请重试");
						Log.i("登录 tag2", msg);
					}
				});
	}

	/*
	 * 注册成功后自动登录，成功则保存用户信息并跳转到首页
	 */
	private void poLogin() {
		// Logs in with the name, password and type just registered. On "01" it saves the raw
		// response, the value Utils.sha256 returns for the password and a login flag, then opens
		// HomeTabActivity and finishes this screen; "-2" reports wrong credentials.
		UiUtils.startnet(this);
		RequestParams params = new RequestParams();
		params.addBodyParameter("USERNAME", et_login_name.getText() + "");
		params.addBodyParameter("PASSWORD", et_psd.getText() + "");
		params.addBodyParameter("USERTYPE", userType + "");// 配送员/商家
		HttpUtils h = new HttpUtils();
		h.send(HttpRequest.HttpMethod.POST, UrlUtils.userLogin, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.i("登录 tag1", responseInfo.result);
						try {
							JSONObject jsonObject = new JSONObject(
									responseInfo.result);
							Log.i("登录 tag1", jsonObject.getString("result"));
							UiUtils.endnet();
							if (jsonObject.getString("result").equals("01")) {
								// The whole response string is stored under "User", not just its
								// data object.
								ditor.putString("User", responseInfo.result);
								ditor.putString("Password", Utils.sha256(et_psd.getText() + ""));
								ditor.putBoolean("IsLogin", true);
								ditor.commit();
								jsonObject.getJSONObject("data");
								Toast.makeText(RegistActivity.this, "恭喜您注册成功",
										Toast.LENGTH_SHORT).show();
								Intent intent = new Intent(
										RegistActivity.this,
										HomeTabActivity.class);
								startActivity(intent);
								RegistActivity.this.finish();
							}else if(jsonObject.getString("result").equals("-2")){
								UiUtils.ShowToast(RegistActivity.this,"密码或账号错误");
							}
							else{
								UiUtils.ShowToast(RegistActivity.this,"登录失败，请重试");
							}
						} catch (JSONException e) {
							e.printStackTrace();
							UiUtils.endnet();
							UiUtils.ShowToast(RegistActivity.this,"登录失败，请重试");
							Log.i("登录 tag1", e.getMessage());
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						UiUtils.endnet();
						UiUtils.ShowToast(RegistActivity.this,"登录失败，请重试");
						Log.i("登录 tag2", msg);
					}
				});
	}

	/**
	 * 选择图片来源：相册或拍照
	 */
	private void ShowPickDialog() {
		// The negative button opens the gallery with request code 1; the positive button opens the
		// camera with request code 2.
		new AlertDialog.Builder(this)
				.setTitle("设置头像...")
				.setNegativeButton("相册",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								Intent intent = new Intent(Intent.ACTION_PICK,
										null);
								intent.setDataAndType(
										MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
										"image/*");
								startActivityForResult(intent, 1);

							}
						})
				.setPositiveButton("拍照",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.dismiss();
								String status = Environment
										.getExternalStorageState();
								// The camera route needs mounted external storage because the
								// photo is written under the external storage directory.
								if (status.equals(Environment.MEDIA_MOUNTED)) {
									onTakePhotoClick();
								} else {
									Toast.makeText(RegistActivity.this, "内存卡不存在!",
											Toast.LENGTH_SHORT).show();
								}

							}
						}).show();

	}

	private void onTakePhotoClick() {
		// ImageName comes from initData, which the image click cases run before the dialog opens.
		File file = new File(ImageName);
		Log.i("file", file + "");
		// Creates the ".temp" directory so the camera can write to the path passed as
		// EXTRA_OUTPUT.
		file.getParentFile().mkdirs();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		startActivityForResult(intent, 2);

	}

	private void initData() {
		// Makes fresh paths per tap: the crop output file named with the thread's CPU time, and
		// the camera output file in ".temp" named with wall-clock milliseconds.
		sdcardTempFile = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/", "tmp_pic_"
				+ SystemClock.currentThreadTimeMillis() + ".jpg");
		// 定义图片的输出路径
		ImageName = Environment.getExternalStorageDirectory().getPath()
				+ "/" + ".temp" + "/"
				+ String.valueOf(System.currentTimeMillis()) + ".jpg";
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled gallery, camera or crop screen leaves the slots and views unchanged.
		if (resultCode != RESULT_OK) {// 取消了相册、拍照或裁剪
			super.onActivityResult(requestCode, resultCode, data);
			return;
		}
		switch (requestCode) {
		case 1: // 如果是直接从相册获取
			try {
				// Gallery results carry the chosen image's URI in the intent data.
				startPhotoZoom(data.getData());
			} catch (Exception e) {
			}
			break;
		case 2: // 如果是调用相机拍照时
			try {
				// The camera returns no URI here, so the file path given via EXTRA_OUTPUT is
				// rebuilt from ImageName.
				File picture = new File(ImageName);
				startPhotoZoom(Uri.fromFile(picture));
			} catch (Exception e) {
			}
			break;
		case 3: // 取得裁剪后的图片
			// Request 3 is the crop started by startPhotoZoom; both gallery and camera results end
			// here.
			if (data != null) {
				setPicToView(data);
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 裁剪图片方法实现
	 * 
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri) {
		// Asks the crop screen for a square 1:1 area scaled to 150 by 150 pixels, written to
		// sdcardTempFile and also returned as a bitmap because return-data is true.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("output", Uri.fromFile(sdcardTempFile));
		// 下面这个crop=true是设置在开启的Intent中设置显示的VIEW可裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);
	}

	/**
	 * 保存裁剪之后的图片数据
	 * 
	 * @param picdata
	 */
	private void setPicToView(Intent picdata) {
		// Uses the returned bitmap for display and uploads the file crop wrote at sdcardTempFile,
		// so both come from the same crop.
		Bundle extras = picdata.getExtras();
		Log.i("uid", "bundle:" + extras);
		if (extras != null) {
			photo = extras.getParcelable("data");
			File file = new File(sdcardTempFile.getAbsolutePath());
			Log.i("Content", file + "...");
			getPicData(file, photo);
		}
	}

	/*
	 * 图像上传
	 */
	private void getPicData(File file, final Bitmap bitmap) {
		// picnum is read before the asynchronous send so a later tap on the other image cannot
		// move this result into the wrong slot.
		final int slot = picnum;// 上传时点击的图片
		RequestParams params = new RequestParams();
		params.addBodyParameter("myFile", file);
		// The file is posted as myFile; a RESULT of "01" yields IMGURL, which is stored with the
		// bitmap before the handler redraws.
		http.send(HttpRequest.HttpMethod.POST, UrlUtils.IP + "appPhoto/upImg.do?1=1", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.i("uid", responseInfo.result + "");
						try {
							JSONObject json = new JSONObject(
									responseInfo.result);
							if (json.getString("RESULT").toString()
									.equals("01")) {
								savaPhotoUrlData(slot, json.getString("IMGURL")
										.toString(), bitmap);
								handler.sendEmptyMessage(1);
							} else {
								Toast.makeText(RegistActivity.this, "上传失败，请重试", Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							Toast.makeText(RegistActivity.this, "上传失败，请重试", Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(RegistActivity.this, "上传失败，请检查网络!",
								Toast.LENGTH_SHORT).show();

					}
				});
	}
	private void savaPhotoUrlData(int slot, String imageurl, Bitmap bitmap) {
		// Any slot other than 1 or 2, such as the initial 0, stores nothing.
		if (slot==1) {
			iv_photourlL[0] = imageurl;
			photo_bitmapL[0] = bitmap;
		} else if (slot==2) {
			iv_photourlL[1] = imageurl;
			photo_bitmapL[1] = bitmap;
		}
	}

	/**
	 * 压缩图片并上传
	 * 
	 * @param photo
	 * @param flag
	 */
	public void onAnimtionEnd(Bitmap photo, boolean flag) {
		if (photo != null) {
			// The 213 by 213 thumbnail is only the preview bitmap; the uploaded file holds the
			// full photo.
			Bitmap bt = ThumbnailUtils.extractThumbnail(photo, 213, 213);
			try {
				File file = File.createTempFile(new Date().getTime() + "", // 文件名
						".JPEG" // 扩展名
						);
				OutputStream os = new FileOutputStream(file);
				// JPEG quality 100 keeps the full photo uncompressed in quality; the stream is
				// closed before upload so the file is complete.
				photo.compress(Bitmap.CompressFormat.JPEG, 100, os);
				os.close();
				getPicData(file, bt);
			} catch (IOException e) {

			}
		}
	}
}
