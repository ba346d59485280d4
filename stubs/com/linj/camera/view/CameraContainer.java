// Stand-in for the linj camera library's CameraContainer: an empty FrameLayout whose "picture" is a blank white frame.
package com.linj.camera.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CameraContainer extends FrameLayout {

	public interface TakePictureListener {
		void onTakePictureEnd(Bitmap bm);

		void onAnimtionEnd(Bitmap bm, boolean fromCamera);
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private String rootPath;

	public CameraContainer(Context context) {
		super(context);
	}

	public CameraContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setRootPath(String rootPath) {
		this.rootPath = rootPath;
	}

	/** May be called from any thread; the listener hears on the main thread. */
	public void takePicture(final TakePictureListener listener) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				Bitmap bm = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
				bm.eraseColor(Color.WHITE);
				listener.onTakePictureEnd(bm);
				listener.onAnimtionEnd(bm, true);
			}
		});
	}
}
