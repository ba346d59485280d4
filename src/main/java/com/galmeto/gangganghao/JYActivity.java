/*
 * Lets the user take up to three photos for one order, upload them and then post a state change
 * for that order. Tapping one of three thumbnails picks a 1-based slot in picnum, and a camera
 * capture then fills that slot with a 213x213 JPEG in photo_file. Pressing save uploads the files
 * one at a time: each upload's callback posts its slot number to the handler, which starts the
 * next upload or the final save. PoSaveData then sends the order id from the "ID" extra, the user
 * id read from the "GGH" preferences, and the uploaded image URLs.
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.linj.camera.view.CameraContainer;
import com.galmeto.gangganghao.utils.UiUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;
import com.galmeto.gangganghao.utils.UrlUtils;

public class JYActivity extends Activity implements CameraContainer.TakePictureListener {

	TextView goods_name, recipient_name, recipient_tel, recipient_ad,
			goods_remarks, freight, rewardmoney, insuredcost, insuredcost_money;

	private CameraContainer mContainer;
	private ImageView iv_photo1, iv_photo2, iv_photo3;
	private Button bt_takephoto;
	SharedPreferences share;
	SharedPreferences.Editor ditor;
	String UserId, id;
	/**
	 * Server URL for each slot, filled by savaPhotoUrlData when an upload answers RESULT "01"; a
	 * slot stays "" if its upload fails or never runs.
	 */
	private String[] iv_photourlL = { "", "", "" };
	private Bitmap photo_bitmapL[] = new Bitmap[3];
	/**
	 * Local JPEG for each slot, set by showUploadPictrue; the upload chain skips null slots.
	 */
	private File photo_file[] = new File[3];
	ImageView iv_bmfw_wxfu_back;
	Button save;
	/**
	 * Selected slot, 1 to 3, read by onAnimtionEnd when the capture ends, so with no tap the photo
	 * goes to slot 1.
	 */
	int picnum = 1;
	private String ImageName = "";
	private File sdcardTempFile;
	HttpUtils http = new HttpUtils();
	public Bitmap photo;
	/**
	 * msg.what is the slot whose upload just finished. With files in slots 1 and 3 only, the chain
	 * runs: upload 1, then message 1, slot 2 is null so message 2, upload 3, then message 3, then
	 * PoSaveData.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 1:

				if (photo_file[1] != null) {
					getPicData(photo_file[1], 2);
				} else {

					handler.sendEmptyMessage(2);
				}

				break;

			case 2:

				if (photo_file[2] != null) {
					getPicData(photo_file[2], 3);
				} else {

					PoSaveData();
				}

				break;

			case 3:

				PoSaveData();
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jy);

		// Same preference file that LoginActivity writes the "User" response into after a
		// successful login.
		share = this.getSharedPreferences("GGH", Context.MODE_PRIVATE);
		ditor = share.edit();
		ditor.commit();

		getUserInfo();
		initView();

		// Order id, sent as GOODS_ID by PoSaveData.
		id = getIntent().getStringExtra("ID");
	}

	private void initView() {
		mContainer = (CameraContainer) findViewById(R.id.container);
		mContainer.setRootPath("gangganghao");

		bt_takephoto = (Button) findViewById(R.id.bt_takephoto);
		iv_photo1 = (ImageView) findViewById(R.id.iv_photo1);
		iv_photo2 = (ImageView) findViewById(R.id.iv_photo2);
		iv_photo3 = (ImageView) findViewById(R.id.iv_photo3);
		iv_bmfw_wxfu_back = (ImageView) findViewById(R.id.iv_bmfw_wxfu_back);

		iv_photo1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				picnum = 1;
				setImageSrc(picnum);
			}
		});

		iv_photo2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				picnum = 2;
				setImageSrc(picnum);
			}
		});
		iv_photo3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				picnum = 3;
				setImageSrc(picnum);
			}
		});

		save = (Button) findViewById(R.id.save);

		iv_bmfw_wxfu_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onDestroy();
				finish();
			}
		});
		save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Slots 2 and 3 are only uploaded when slot 1 holds a file; otherwise the save
				// goes out at once with no IMGURL.
				if (photo_file[0] != null) getPicData(photo_file[0], 1); else PoSaveData();
			}
		});

		bt_takephoto.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The capture runs off the UI thread, and the button stays disabled until
				// onAnimtionEnd saves the photo or hits an IOException.
				new Thread() {
					public void run() {
						mContainer.takePicture(JYActivity.this);
					}
				}.start();
				bt_takephoto.setEnabled(false);
			}
		});
	}

	private void setImageSrc(int position) {
		iv_photo1.setBackgroundResource(R.drawable.defult_bg);
		iv_photo2.setBackgroundResource(R.drawable.defult_bg);
		iv_photo3.setBackgroundResource(R.drawable.defult_bg);
		if (position == 1) {
			iv_photo1.setBackgroundResource(R.drawable.selectbg);
		}
		if (position == 2) {
			iv_photo2.setBackgroundResource(R.drawable.selectbg);
		}
		if (position == 3) {
			iv_photo3.setBackgroundResource(R.drawable.selectbg);
		}
	}

	/**
	 * Reads USER_ID from the "data" object of the saved login response; if nothing is stored or
	 * the JSON lacks these keys, the exception is caught and UserId stays null.
	 */
	private void getUserInfo() {
		JSONObject data = null;
		try {
			data = new JSONObject(share.getString("User", ""))
					.getJSONObject("data");
			UserId = data.getString("USER_ID");
		} catch (JSONException e) {

			e.printStackTrace();
		}

	}

	/**
	 * Posts the order ID and, on result "01", parses the "data" string and copies the goods,
	 * recipient and money fields into the text views.
	 */
	private void getGoodsInfo(String id) {
		UiUtils.startnet(JYActivity.this);
		RequestParams params = new RequestParams();
		Log.i("id", id);
		params.addBodyParameter("ID", id);// 订单ID
		HttpUtils http = new HttpUtils();

		http.send(
				HttpRequest.HttpMethod.POST,
				UrlUtils.findGoodsById,
				params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.i("价格 tag1", responseInfo.result);
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(responseInfo.result);
							UiUtils.endnet();
							Log.i("登录 tag1", jsonObject.getString("result"));
							if (jsonObject.getString("result").equals("01")) {

								JSONObject json = new JSONObject(jsonObject
										.getString("data"));

								goods_name.setText(json.getString("GOODSNAME"));
								recipient_name
										.setText(json.getString("RECIPIENTS"));
								recipient_tel.setText(json.getString("CPHONE"));
								recipient_ad.setText(json.getString("SENDADDR"));
								goods_remarks.setText(json
										.getString("DESCRIPTION"));
								freight.setText(json.getString("ALLMONEY"));
								rewardmoney.setText(json
										.getString("REWARDMONEY"));
								insuredcost
										.setText(json.getString("INSUREDCOST"));
								insuredcost_money.setText(json
										.getString("INSUREDMONEY"));
							} else {
								UiUtils.ShowToast(JYActivity.this, "获取获取订单详情失败");

							}
						} catch (JSONException e) {
							e.printStackTrace();
							UiUtils.endnet();
							UiUtils.ShowToast(JYActivity.this, "获取订单详情失败");
							Log.i("登录 tag1", e.getMessage());
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						UiUtils.endnet();
						UiUtils.ShowToast(JYActivity.this, "获取订单详情失败");
						Log.i("登录 tag2", msg);
					}
				});
	}

	/**
	 * Submits STATE "4" for the order with the current user, then on result "01" shows a toast and
	 * finishes the activity.
	 */
	private void PoSaveData() {

		UiUtils.startnet(JYActivity.this);
		RequestParams params = new RequestParams();

		params.addBodyParameter("GOODS_ID", id);
		params.addBodyParameter("STATE", "4");
		params.addBodyParameter("USER_ID", UserId);

		// IMGURL is sent only if slot 1 has a URL; all three slots are joined with "---", so URLs
		// "a", "b" and "" give "a---b---".
		if (!iv_photourlL[0].equals("")) {
			params.addBodyParameter("IMGURL", iv_photourlL[0] + "---"
					+ iv_photourlL[1] + "---" + iv_photourlL[2]);
		}

		HttpUtils http = new HttpUtils();

		http.send(HttpRequest.HttpMethod.POST,
				UrlUtils.saveGoodsLog,
				params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.i("登录 tag1", responseInfo.result);
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(responseInfo.result);
							UiUtils.endnet();
							Log.i("登录 tag2222", jsonObject.getString("result"));
							if (jsonObject.getString("result").equals("01")) {
								UiUtils.ShowToast(JYActivity.this, "保存成功！");
								finish();
							} else {
								UiUtils.ShowToast(JYActivity.this, "提交保存失败，请重试");
							}
						} catch (JSONException e) {
							e.printStackTrace();
							UiUtils.endnet();
							UiUtils.ShowToast(JYActivity.this, "提交保存失败，请重试");
							Log.i("登录 tag1", e.getMessage());
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						UiUtils.endnet();
						UiUtils.ShowToast(JYActivity.this, "提交保存失败，请重试");
						Log.i("登录 tag2", msg);
					}
				});
	}

	@SuppressWarnings("deprecation")
	private void ShowPickDialog() {
		if (!iv_photourlL[2].equals("")) {
			Toast.makeText(JYActivity.this, "你已经上传完了图片！", Toast.LENGTH_SHORT).show();
		} else {
			new AlertDialog.Builder(JYActivity.this).setTitle("设置头像...")
					.setNegativeButton("相册", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									Intent intent = new Intent(
											Intent.ACTION_PICK, null);
									intent.setDataAndType(
											MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
											"image/*");
									startActivityForResult(intent, 1);
								}
							})
					.setPositiveButton("拍照", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.dismiss();
									// 判断存储卡是否可用，存储照片文件
									if (Environment.getExternalStorageState()
											.equals(Environment.MEDIA_MOUNTED)) {
										onTakePhotoClick();
									} else {
										Toast.makeText(JYActivity.this,
												"内存卡不存在!", Toast.LENGTH_SHORT).show();
									}

								}
							}).show();
		}

	}

	/**
	 * The camera writes its full image to the ImageName path, whose parent folder is created
	 * first; the result returns with request code 2.
	 */
	private void onTakePhotoClick() {
		File file = new File(ImageName);
		Log.i("file", file + "");
		file.getParentFile().mkdirs();
		Intent intent = new Intent(
				android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(file));
		startActivityForResult(intent, 2);
	}

	/**
	 * Builds the crop output file and the camera output path, each named with a clock reading so
	 * repeated calls give new names.
	 */
	private void initData() {
		// 存放裁切后图片
		sdcardTempFile = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/", "tmp_pic_"
				+ SystemClock.currentThreadTimeMillis() + ".jpg");

		ImageName = Environment.getExternalStorageDirectory().getPath() + "/"
				+ ".temp" + "/" + String.valueOf(System.currentTimeMillis())
				+ ".jpg";

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Gallery (1) and camera (2) results both go on to the crop step, and the crop result (3)
		// is read by setPicToView; resultCode is not checked.
		switch (requestCode) {
		case 1:// 如果是直接从相册获取
			try {
				startPhotoZoom(data.getData());
			} catch (Exception e) {
				// 捕获用户从相册直接点击返回键产生的异常，没有数据
				break;
			}
			break;
		case 2:// 如果是调用相机拍照时
			File file = new File(ImageName);
			try {
				startPhotoZoom(Uri.fromFile(file));
			} catch (Exception e) {
				break;
			}
			break;
		case 3:// 取得裁剪后的图片

			if (data != null) {
				setPicToView(data);
			}
			break;
		default:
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
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("output", Uri.fromFile(sdcardTempFile));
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
		Bundle extras = picdata.getExtras();
		Log.i("uid", "bundle:" + extras);

		if (extras != null) {
			photo = extras.getParcelable("data");

			File file = new File(sdcardTempFile.getAbsolutePath());
			Log.i("Content", file + "...");

		}
	}

	/**
	 * 上传图片
	 */
	private void getPicData(File file, int position) {
		UiUtils.startnet(JYActivity.this);
		RequestParams params = new RequestParams();
		params.addBodyParameter("myFile", file);

		http.send(HttpRequest.HttpMethod.POST,
				UrlUtils.IP + "appPhoto/upImg.do?1=1", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.i("uid", responseInfo.result + "");
						UiUtils.endnet();
						try {
							JSONObject json = new JSONObject(
									responseInfo.result);
							// This reply uses the key "RESULT", unlike the lowercase "result" of
							// the other endpoints.
							if (json.getString("RESULT").toString()
									.equals("01")) {
								savaPhotoUrlData(json.getString("IMGURL")
										.toString(), position);
							}
							handler.sendEmptyMessage(position);

						} catch (JSONException e) {
							bt_takephoto.setEnabled(true);
							handler.sendEmptyMessage(position);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						UiUtils.endnet();
						handler.sendEmptyMessage(position);
					}
				});

	}

	/**
	 * Shows the slot's bitmap from photo_bitmapL in its view and records the file for that slot;
	 * position is 1-based.
	 */
	private void showUploadPictrue(int position, File file) {

		if (position == 1) {
			iv_photo1.setImageBitmap(photo_bitmapL[0]);
		}
		if (position == 2) {
			iv_photo2.setImageBitmap(photo_bitmapL[1]);
		}
		if (position == 3) {
			iv_photo3.setImageBitmap(photo_bitmapL[2]);
		}
		photo_file[position - 1] = file;

	}

	private void savaPhotoUrlData(String imageurl, int postion) {

		iv_photourlL[postion - 1] = imageurl;

	}

	@Override
	public void onTakePictureEnd(Bitmap bm) {

	}

	@Override
	public void onAnimtionEnd(Bitmap bm, boolean fromCamera) {

		if (bm != null) {
			// 裁剪bitmap
			Bitmap newBitmap = ThumbnailUtils
					.extractThumbnail(bm, 213, 213);

			photo_bitmapL[picnum - 1] = newBitmap;
			File file;

			try {
				file = File.createTempFile(
						new Date().getTime() + "", ".JPEG");

				OutputStream os = new FileOutputStream(file);
				newBitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
				os.close();

				showUploadPictrue(picnum, file);

				bt_takephoto.setEnabled(true);
			} catch (IOException e) {
				bt_takephoto.setEnabled(true);
			}
		}
	}

}
