/*
 * Shows the installed version name behind a label in the version TextView, and closes on the back
 * control.
 */
package com.galmeto.gangganghao;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class FunctionIntroduceActivity extends Activity {
	TextView version;//版本号显示区域

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_functionintro);
		version=(TextView) findViewById(R.id.version);
		version.setText(getVersion());
	}
	 /**
	  * Looks up this package with flags 0; any exception returns the failure text instead of the
	  * labelled versionName.
	  */
	 public String getVersion() {  
	        //获取packagemanager的实例  
	        PackageManager packageManager = getPackageManager();  
	        //getPackageName()是当前应用的包名  
	        PackageInfo packInfo = null;  
	        String version="";
			try {
				packInfo = packageManager.getPackageInfo(getPackageName(),0);
				version = packInfo.versionName;  
				version="当前版本号"+version;
			} catch (Exception e) {
				e.printStackTrace();
				version="获取版本号失败";
			}
	        return version;
	    }  
	/**
	 * Only the back control is handled; all other ids are ignored.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回按钮
		case R.id.iv_bmfw_wxfu_back:
			finish();
			break;

		default:
			break;
		}
	}
}
