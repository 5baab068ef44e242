/*
 * Full-screen activity that shows one image file and routes the back key to another screen. The
 * image path comes from the data Uri of the launching Intent. The ACTIVITY_FLAG and
 * CALL_FROM_ACTIVITY extras decide in back() whether to open the photo album or return to
 * gxSelectUFOActivity.
 */
package com.milerix;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.welterix.technology.propel_1890.R;

/**
 * 功能：图片查看。
 */
public class PictureViewActivity extends FragmentActivity {
	/**
	 * 当前Activity标志。
	 */
	public final static String ACTIVITY_FLAG = "PictureViewActivity";

	public boolean isFromVideoActivity = false;
	public String returnActivityFlag;

	public static int screenWidth;
	public static int screenHeight;

	/**
	 * 功能：生成页面。
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, or the window rejects the
		// request.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 不显示程序的标题栏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN); // 设置全屏显示
		setContentView(R.layout.picture_view_activity);
		returnActivityFlag = getIntent().getStringExtra(ACTIVITY_FLAG);
		initViews(); // 初始化界面控件

		String callFromActivity=this.getIntent().getStringExtra("CALL_FROM_ACTIVITY");
		// Without this extra, isFromVideoActivity keeps its default false.
		if(callFromActivity != null) {
			if (callFromActivity.equals("gxSelectUFOActivity")) {
				isFromVideoActivity = true;
			} else {
				isFromVideoActivity=false;
			}
		}
	}

	/**
	 * Requires the Intent to carry a data Uri. decodeFile returns null when the file cannot be
	 * decoded, which leaves the view with no bitmap.
	 */
	private void initViews() {
		screenWidth = this.getWindow().getWindowManager().getDefaultDisplay().getWidth();
		screenHeight = this.getWindow().getWindowManager().getDefaultDisplay().getHeight();
		// 显示传入的图片 (intent data: file Uri)
		((ImageView) findViewById(R.id.picture)).setImageBitmap(BitmapFactory.decodeFile(getIntent().getData().getPath()));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			return back();
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	public boolean back() {
		// The ACTIVITY_FLAG extra is checked first and wins over CALL_FROM_ACTIVITY.
		if (returnActivityFlag != null && returnActivityFlag.equals("MediaAlbumGridViewActivity")) {
			this.startActivity(new Intent(PictureViewActivity.this, PhotoAlbumActivity.class));
			this.finish();
		} else {
			if (isFromVideoActivity) {
				Log.e("","后退到视频界面");
				Intent intent = new Intent(PictureViewActivity.this, gxSelectUFOActivity.class);
				intent.putExtra("CALL_FROM_ACTIVITY", "gxSelectUFOActivity");
				this.startActivity(intent);
				this.overridePendingTransition(R.anim.enter_left_to_right,R.anim.exit_left_to_right);
				this.finish();
			} else {
				Log.e("","后退到图片列表界面");
				this.startActivity(new Intent(PictureViewActivity.this, PhotoAlbumActivity.class));
				this.finish();
			}
		}
		// Always false, and onKeyDown returns it as it is, so the back key is reported as
		// unhandled even though every branch has called finish().
		return false;
	}

}
