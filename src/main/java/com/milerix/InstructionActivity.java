/*
 * Shows a swipeable sequence of help images, picked by the build-time app type in
 * ConfigureParameter.APP and by the language saved in preferences. It also wires arrow buttons and
 * a page indicator, shows the app version, and offers a back button to the screen named by the
 * launching intent. onCreate reads the language and fills drawableResIdsTemp in
 * switchLanguageDrawableIds. setDrawableIds then copies the first drawableCount entries into
 * drawableIds, and init builds the ImageAdapter from that array and wires every view. The arrow
 * touch listeners and the ViewFlow switch listener all move or read the ViewFlow's selected
 * position, which is the single page state they share.
 */
package com.milerix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnotra.ConfigureParameter;
import com.telnotra.ConfigureUtil;
import com.telnotra.WiFiDeviceRecognition;
import com.welterix.technology.propel_1890.R;
import com.util.ImageAdapter;

import org.taptwo.android.widget.CircleFlowIndicator;
import org.taptwo.android.widget.ViewFlow;

public class InstructionActivity extends Activity {
	private ImageView back = null;
	private ImageView back_ll = null;
	private int Width = 0, Height = 0;
	private ImageView leftkey = null, rightkey = null, erweimaImg = null;
	private TextView versionText = null;
	private int key_num = 1;

	static ImageView ImgView;
	private int drawableResId0 = 0, drawableResId1 = 0, drawableResId2 = 0;
	private ImageView nextImage = null, previousImage = null;
	/**
	 * Holds the ACTIVITY_FLAG extra from the launching intent; it is null when the caller set
	 * none, and back() then goes to HomeActivity.
	 */
	private String returnActivityFlag = "";
	/**
	 * Intent extra key under which a caller passes the name of the screen that back() should
	 * return to.
	 */
	public static final String ACTIVITY_FLAG = "INSTRUCTION_ACTIVITY";



	private ViewFlow viewFlow;
	private ImageAdapter imageAdapter;
	/**
	 * Upper bound for the language tables; every count that setDrawableIds picks must stay at or
	 * below it, or the copy loop there throws ArrayIndexOutOfBoundsException.
	 */
	private final int MAX_DRAWABLE_COUNT = 8;
	private int[] drawableResIdsTemp = new int[MAX_DRAWABLE_COUNT];
	/**
	 * Number of pages actually shown; setDrawableIds resets it to 3 and then overrides it per app
	 * type, so this initial value is not relied on.
	 */
	private int drawableCount = 3;
	private int[] drawableIds = null;

	private MySharedPreferences preferenServer;
	/**
	 * Read once in onCreate, so a language change only shows up when the activity is created
	 * again.
	 */
	private int languageSwtich;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window feature requests after
		// the content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// TW_UFO builds lock the screen to portrait before the layout is inflated.
		if (ConfigureParameter.APP == ConfigureUtil.TW_UFO)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.gx_info);
		preferenServer = new MySharedPreferences(InstructionActivity.this);
		languageSwtich = preferenServer.getLanguageSwitch();
		// The order is required: the language tables must be filled before setDrawableIds copies
		// from them, and init needs drawableIds to build the adapter.
		switchLanguageDrawableIds();
		setDrawableIds();
		init();
		Intent intent = getIntent();
		returnActivityFlag = intent.getStringExtra(ACTIVITY_FLAG);
		// Starts on the first page; TW_UFO builds then move the selection to position 3 in the
		// next step.
		viewFlow.setSelection(0);

		if (ConfigureParameter.APP == ConfigureUtil.TW_UFO) {
			viewFlow.setSelection(3);
		}

	}

	private void setDrawableIds() {


		// APP holds a single value, so at most one override below applies, and anything not listed
		// keeps 3. For example, BP_TECH gives 8 and copies all of slots 0 to 7, while HIMOTO gives
		// 7 and leaves slot 7 out.
		drawableCount = 3;
		if (ConfigureParameter.APP == ConfigureUtil.SM_UFO
				|| ConfigureParameter.APP == ConfigureUtil.EXPLORATION_UFO
				|| ConfigureParameter.APP == ConfigureUtil.MINI_ORION)
		{
			drawableCount = 2;
		}

		if (ConfigureParameter.APP == ConfigureUtil.BP_TECH)
		{
			drawableCount = 8;
		}

		if (ConfigureParameter.APP == ConfigureUtil.HIMOTO)
		{
			drawableCount = 7;
		}

		if (ConfigureParameter.APP == ConfigureUtil.ABE_720P_UFO)
		{
			drawableCount = 6;
		}
		// Copies only the first drawableCount slots, so the adapter sees exactly that many pages
		// even though all eight slots may be filled.
		drawableIds = new int[drawableCount];
		for (int i = 0; i < drawableCount; i++) {
			drawableIds[i] = drawableResIdsTemp[i];
		}
	}

	/**
	 * Interval in milliseconds that the arrow listeners compare the gap between presses against.
	 */
	int time = 700;
	/**
	 * mCurTime and mLastTime are shared by both arrow listeners, so the gap is measured from the
	 * last press on either arrow, not only on the same one.
	 */
	long mCurTime;
	long mLastTime;

	// Every press turns the page, whether or not it follows the previous one within the interval
	private OnTouchListener previousClickListener = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Shifts the previous press time into mLastTime before stamping the current one;
				// on the first press mLastTime is 0, so the gap is the full current time.
				mLastTime = mCurTime;
				mCurTime = System.currentTimeMillis();
				if (mCurTime - mLastTime < time) {
					leftClick();
					return true;
				} else if (mCurTime - mLastTime > time) {
					leftClick();
					return true;
				}
				break;
			default:
				break;
			}
			return false;
		}

	};

	/**
	 * Mirrors previousClickListener but moves forward through rightClick, and consumes the
	 * ACTION_DOWN so later events of that touch also reach this listener.
	 */
	private OnTouchListener nextClickListener = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mLastTime = mCurTime;
				mCurTime = System.currentTimeMillis();
				if (mCurTime - mLastTime < time) {
					rightClick();
					return true;
				} else if (mCurTime - mLastTime > time) {
					rightClick();
					return true;
				}
				break;
			default:
				break;
			}
			return false;
		}

	};
	private OnClickListener previousTrimClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			int keyNum = viewFlow.getSelectedItemPosition();
			keyNum = keyNum - 1;
			if (keyNum < 0)
				keyNum = 0;
			viewFlow.setSelection(keyNum);
		}
	};
	private OnClickListener nextTrimClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			int allNum = viewFlow.getAdapter().getCount();
			int keyNum = viewFlow.getSelectedItemPosition();
			keyNum = keyNum + 1;
			if (keyNum < allNum)
				viewFlow.setSelection(keyNum);
			else {
				keyNum = keyNum - 1;
				viewFlow.setSelection(keyNum);
			}
		}
	};

	/**
	 * Steps back one page and clamps at the first one; at position 0 it computes -1, resets it to
	 * 0, and reselects page 0.
	 */
	private void leftClick() {
		int keyNum = viewFlow.getSelectedItemPosition();
		keyNum = keyNum - 1;
		if (keyNum < 0)
			keyNum = 0;
		viewFlow.setSelection(keyNum);
	}

	/**
	 * Steps forward one page but never past the last. With 3 pages at position 2, the next value 3
	 * is not below 3, so it drops back to 2 and reselects the same page.
	 */
	private void rightClick() {
		int allNum = viewFlow.getAdapter().getCount();
		int keyNum = viewFlow.getSelectedItemPosition();
		keyNum = keyNum + 1;
		if (keyNum < allNum)
			viewFlow.setSelection(keyNum);
		else {
			keyNum = keyNum - 1;
			viewFlow.setSelection(keyNum);
		}
	}

	/**
	 * Fills drawableResIdsTemp with the help images for the saved language; the CX_36 app type has
	 * its own three-image tables, and every other app type gets eight slots.
	 */
	private void switchLanguageDrawableIds() {
		if (ConfigureParameter.APP == ConfigureUtil.CX_36)
		{
			// The CX_36 branch fills only slots 0 to 2, so it relies on drawableCount staying at
			// 3. The W90 device type selects the _720p images.
			if (WiFiDeviceRecognition.getCurrentDevType() == ConfigureUtil.GX_W90)
			{
				if (languageSwtich == ConfigureUtil.LANGUAGE_CHINESE) {
					drawableResIdsTemp[0] = com.example.gx_ufo_custom_flag.R.drawable.help_info0_720p_cn;
					drawableResIdsTemp[1] = com.example.gx_ufo_custom_flag.R.drawable.help_info1_720p_cn;
					drawableResIdsTemp[2] = com.example.gx_ufo_custom_flag.R.drawable.help_info2_720p_cn;
				} else {
					drawableResIdsTemp[0] = com.example.gx_ufo_custom_flag.R.drawable.help_info0_720p;
					drawableResIdsTemp[1] = com.example.gx_ufo_custom_flag.R.drawable.help_info1_720p;
					drawableResIdsTemp[2] = com.example.gx_ufo_custom_flag.R.drawable.help_info2_720p;

				}
			}else
			{
				if (languageSwtich == ConfigureUtil.LANGUAGE_CHINESE) {
					drawableResIdsTemp[0] = com.example.gx_ufo_custom_flag.R.drawable.help_info0_cn;
					drawableResIdsTemp[1] = com.example.gx_ufo_custom_flag.R.drawable.help_info1_cn;
					drawableResIdsTemp[2] = com.example.gx_ufo_custom_flag.R.drawable.help_info2_cn;
				} else {
					drawableResIdsTemp[0] = com.example.gx_ufo_custom_flag.R.drawable.help_info0;
					drawableResIdsTemp[1] = com.example.gx_ufo_custom_flag.R.drawable.help_info1;
					drawableResIdsTemp[2] = com.example.gx_ufo_custom_flag.R.drawable.help_info2;
				}
			}
		}else
		{
			// Chinese selects the _cn set. English and any language without its own branch fall
			// through to the plain set in the final else.
			if ( languageSwtich == ConfigureUtil.LANGUAGE_CHINESE) {
				drawableResIdsTemp[0] = com.example.gx_ufo_custom_flag.R.drawable.help_info0_cn;
				drawableResIdsTemp[1] = com.example.gx_ufo_custom_flag.R.drawable.help_info1_cn;
				drawableResIdsTemp[2] = com.example.gx_ufo_custom_flag.R.drawable.help_info2_cn;
				drawableResIdsTemp[3] = com.example.gx_ufo_custom_flag.R.drawable.help_info3_cn;
				drawableResIdsTemp[4] = com.example.gx_ufo_custom_flag.R.drawable.help_info4_cn;
				drawableResIdsTemp[5] = com.example.gx_ufo_custom_flag.R.drawable.help_info5_cn;
				drawableResIdsTemp[6] = com.example.gx_ufo_custom_flag.R.drawable.help_info6_cn;
				drawableResIdsTemp[7] = com.example.gx_ufo_custom_flag.R.drawable.help_info7_cn;
			} else if (languageSwtich == ConfigureUtil.LANGUAGE_FRENCH) {
				drawableResIdsTemp[0] = com.example.gx_ufo_custom_flag.R.drawable.help_info0_fre;
				drawableResIdsTemp[1] = com.example.gx_ufo_custom_flag.R.drawable.help_info1_fre;
				drawableResIdsTemp[2] = com.example.gx_ufo_custom_flag.R.drawable.help_info2_fre;
				drawableResIdsTemp[3] = com.example.gx_ufo_custom_flag.R.drawable.help_info3_fre;
				drawableResIdsTemp[4] = com.example.gx_ufo_custom_flag.R.drawable.help_info4_fre;
				drawableResIdsTemp[5] = com.example.gx_ufo_custom_flag.R.drawable.help_info5_fre;
				drawableResIdsTemp[6] = com.example.gx_ufo_custom_flag.R.drawable.help_info6_fre;
				// Only the Chinese branch has its own eighth image; this and each later language
				// branch put the plain help_info7 in slot 7.
				drawableResIdsTemp[7] = com.example.gx_ufo_custom_flag.R.drawable.help_info7;

			} else if (languageSwtich == ConfigureUtil.LANGUAGE_SPANISH) {
				drawableResIdsTemp[0] = com.example.gx_ufo_custom_flag.R.drawable.help_info0_spn;
				drawableResIdsTemp[1] = com.example.gx_ufo_custom_flag.R.drawable.help_info1_spn;
				drawableResIdsTemp[2] = com.example.gx_ufo_custom_flag.R.drawable.help_info2_spn;
				drawableResIdsTemp[3] = com.example.gx_ufo_custom_flag.R.drawable.help_info3_spn;
				drawableResIdsTemp[4] = com.example.gx_ufo_custom_flag.R.drawable.help_info4_spn;
				drawableResIdsTemp[5] = com.example.gx_ufo_custom_flag.R.drawable.help_info5_spn;
				drawableResIdsTemp[6] = com.example.gx_ufo_custom_flag.R.drawable.help_info6_spn;
				drawableResIdsTemp[7] = com.example.gx_ufo_custom_flag.R.drawable.help_info7;


			} else if (languageSwtich == ConfigureUtil.LANGUAGE_POLSKI) {
				drawableResIdsTemp[0] = com.example.gx_ufo_custom_flag.R.drawable.help_info0_pl;
				drawableResIdsTemp[1] = com.example.gx_ufo_custom_flag.R.drawable.help_info1_pl;
				drawableResIdsTemp[2] = com.example.gx_ufo_custom_flag.R.drawable.help_info2_pl;
				drawableResIdsTemp[3] = com.example.gx_ufo_custom_flag.R.drawable.help_info3_pl;
				drawableResIdsTemp[4] = com.example.gx_ufo_custom_flag.R.drawable.help_info4_pl;
				drawableResIdsTemp[5] = com.example.gx_ufo_custom_flag.R.drawable.help_info5_pl;
				drawableResIdsTemp[6] = com.example.gx_ufo_custom_flag.R.drawable.help_info6_pl;
				drawableResIdsTemp[7] = com.example.gx_ufo_custom_flag.R.drawable.help_info7;

			} else if (languageSwtich == ConfigureUtil.LANGUAGE_ITALIAN) {
				drawableResIdsTemp[0] = com.example.gx_ufo_custom_flag.R.drawable.help_info0_ita;
				drawableResIdsTemp[1] = com.example.gx_ufo_custom_flag.R.drawable.help_info1_ita;
				drawableResIdsTemp[2] = com.example.gx_ufo_custom_flag.R.drawable.help_info2_ita;
				drawableResIdsTemp[3] = com.example.gx_ufo_custom_flag.R.drawable.help_info3_ita;
				drawableResIdsTemp[4] = com.example.gx_ufo_custom_flag.R.drawable.help_info4_ita;
				drawableResIdsTemp[5] = com.example.gx_ufo_custom_flag.R.drawable.help_info5_ita;
				drawableResIdsTemp[6] = com.example.gx_ufo_custom_flag.R.drawable.help_info6_ita;
				drawableResIdsTemp[7] = com.example.gx_ufo_custom_flag.R.drawable.help_info7;

			} else if (languageSwtich == ConfigureUtil.LANGUAGE_GERMAN) {
				drawableResIdsTemp[0] = com.example.gx_ufo_custom_flag.R.drawable.help_info0_ger;
				drawableResIdsTemp[1] = com.example.gx_ufo_custom_flag.R.drawable.help_info1_ger;
				drawableResIdsTemp[2] = com.example.gx_ufo_custom_flag.R.drawable.help_info2_ger;
				drawableResIdsTemp[3] = com.example.gx_ufo_custom_flag.R.drawable.help_info3_ger;
				drawableResIdsTemp[4] = com.example.gx_ufo_custom_flag.R.drawable.help_info4_ger;
				drawableResIdsTemp[5] = com.example.gx_ufo_custom_flag.R.drawable.help_info5_ger;
				drawableResIdsTemp[6] = com.example.gx_ufo_custom_flag.R.drawable.help_info6_ger;
				drawableResIdsTemp[7] = com.example.gx_ufo_custom_flag.R.drawable.help_info7;

			} else if (languageSwtich == ConfigureUtil.LANGUAGE_PORTUGUESE) {
				drawableResIdsTemp[0] = com.example.gx_ufo_custom_flag.R.drawable.help_info0_pt;
				drawableResIdsTemp[1] = com.example.gx_ufo_custom_flag.R.drawable.help_info1_pt;
				drawableResIdsTemp[2] = com.example.gx_ufo_custom_flag.R.drawable.help_info2_pt;
				drawableResIdsTemp[3] = com.example.gx_ufo_custom_flag.R.drawable.help_info3_pt;
				drawableResIdsTemp[4] = com.example.gx_ufo_custom_flag.R.drawable.help_info4_pt;
				drawableResIdsTemp[5] = com.example.gx_ufo_custom_flag.R.drawable.help_info5_pt;
				drawableResIdsTemp[6] = com.example.gx_ufo_custom_flag.R.drawable.help_info6_pt;
				drawableResIdsTemp[7] = com.example.gx_ufo_custom_flag.R.drawable.help_info7;

			} else if (languageSwtich == ConfigureUtil.LANGUAGE_NEDERLANDS) {
				drawableResIdsTemp[0] = com.example.gx_ufo_custom_flag.R.drawable.help_info0_dut;
				drawableResIdsTemp[1] = com.example.gx_ufo_custom_flag.R.drawable.help_info1_dut;
				drawableResIdsTemp[2] = com.example.gx_ufo_custom_flag.R.drawable.help_info2_dut;
				drawableResIdsTemp[3] = com.example.gx_ufo_custom_flag.R.drawable.help_info3_dut;
				drawableResIdsTemp[4] = com.example.gx_ufo_custom_flag.R.drawable.help_info4_dut;
				drawableResIdsTemp[5] = com.example.gx_ufo_custom_flag.R.drawable.help_info5_dut;
				drawableResIdsTemp[6] = com.example.gx_ufo_custom_flag.R.drawable.help_info6_dut;
				drawableResIdsTemp[7] = com.example.gx_ufo_custom_flag.R.drawable.help_info7;

			} else {
				// Also reached for English, so this plain set is the default for any language
				// value that has no branch above.
				drawableResIdsTemp[0] = com.example.gx_ufo_custom_flag.R.drawable.help_info0;
				drawableResIdsTemp[1] = com.example.gx_ufo_custom_flag.R.drawable.help_info1;
				drawableResIdsTemp[2] = com.example.gx_ufo_custom_flag.R.drawable.help_info2;
				drawableResIdsTemp[3] = com.example.gx_ufo_custom_flag.R.drawable.help_info3;
				drawableResIdsTemp[4] = com.example.gx_ufo_custom_flag.R.drawable.help_info4;
				drawableResIdsTemp[5] = com.example.gx_ufo_custom_flag.R.drawable.help_info5;
				drawableResIdsTemp[6] = com.example.gx_ufo_custom_flag.R.drawable.help_info6;
				drawableResIdsTemp[7] = com.example.gx_ufo_custom_flag.R.drawable.help_info7;

			}
		}
	}


	private ViewFlow.ViewSwitchListener viewSwitchListener = new ViewFlow.ViewSwitchListener() {

		@Override
		public void onSwitched(View view, int position) {
			// The first page hides the previous arrow and the last page the next arrow; every other
			// page shows them.
			int size = viewFlow.getAdapter().getCount();

			if (position == 0) {
				previousImage.setVisibility(View.GONE);
			} else {
				previousImage.setVisibility(View.VISIBLE);
			}
			// The pre-decrement turns the page count into the last index; with 8 pages, position 7
			// hides the next arrow.
			if (position == --size){
				nextImage.setVisibility(View.GONE);
			} else {
				nextImage.setVisibility(View.VISIBLE);
			}

		}
	};

	/**
	 * Wires the ViewFlow with its adapter, indicator and switch listener, then finds the arrows,
	 * the back button and the version text. Per app type it changes arrow images, hides the
	 * arrows, or moves the back button.
	 */
	private void init() {
		viewFlow = (ViewFlow) findViewById(R.id.viewflow);
		imageAdapter = new ImageAdapter(this,drawableIds);
		// Opens the adapter at position 0; onCreate then selects the start page again explicitly.
		viewFlow.setAdapter(imageAdapter, 0);
		CircleFlowIndicator indic = (CircleFlowIndicator) findViewById(R.id.viewflowindic);
		indic.setActiveColor(ConfigureParameter.INSTRUCTION_INDICATOR_ACTIVE_COLOR);
		indic.setInactiveColor(ConfigureParameter.INSTRUCTION_INDICATOR_INACTIVE_COLOR);
		// The indicator colours come from ConfigureParameter, so each build type can theme the
		// dots without touching this layout.
		viewFlow.setFlowIndicator(indic);
		viewFlow.setOnViewSwitchListener(viewSwitchListener);
		nextImage = (ImageView) findViewById(com.example.gx_ufo_custom_flag.R.id.next_produce);
		// Arrows react on touch-down rather than on click, so a page turn starts as soon as the
		// finger lands.
		nextImage.setOnTouchListener(nextClickListener);
		previousImage = (ImageView) findViewById(com.example.gx_ufo_custom_flag.R.id.previous_produce);
		previousImage.setOnTouchListener(previousClickListener);

		// These app types swap the arrow artwork for trim-style left and right images; behaviour
		// is unchanged.
		if (ConfigureParameter.APP == ConfigureUtil.PNJ_DRONE
				|| ConfigureParameter.APP == ConfigureUtil.PNJ_FLY
				|| ConfigureParameter.APP == ConfigureUtil.E_DRONE
				|| ConfigureParameter.APP == ConfigureUtil.GD_WIFIUFO) {
			previousImage.setImageResource(com.example.gx_ufo_custom_flag.R.drawable.help_trim_left);
			nextImage.setImageResource(com.example.gx_ufo_custom_flag.R.drawable.help_trim_right);
		}
		back = (ImageView) findViewById(com.example.gx_ufo_custom_flag.R.id.info_back);
		back_ll = (ImageView) findViewById(R.id.info_back_ll);
		// Of the two back images in the layout, only info_back_ll is shown and given a listener;
		// info_back stays hidden.
		back.setVisibility(View.GONE);
		back_ll.setVisibility(View.VISIBLE);
		if ( ConfigureParameter.APP == ConfigureUtil.MINI_ORION
				|| ConfigureParameter.APP == ConfigureUtil.EXPLORATION_UFO){
			back_ll.setImageResource(com.example.gx_ufo_custom_flag.R.drawable.backing_icon1_selector);
		}
		back_ll.setOnClickListener(new ClickListener());

		erweimaImg = (ImageView) findViewById(R.id.erweima_img);

		versionText = (TextView) findViewById(R.id.version_textview);


		// Removing the switch listener keeps the arrows hidden for TW_UFO, because onSwitched
		// would otherwise make them visible again on each page change.
		if (ConfigureParameter.APP == ConfigureUtil.TW_UFO) {
			viewFlow.setOnViewSwitchListener(null);
			previousImage.setVisibility(View.GONE);
			nextImage.setVisibility(View.GONE);
		}
		if (ConfigureParameter.APP == ConfigureUtil.NERF_DRONE) {
			// NERF_DRONE changes the existing layout params object in place to pin the back button
			// to the right edge with a 10 top and 20 right margin.
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) back_ll
					.getLayoutParams();
			layoutParams.topMargin = 10;
			layoutParams.rightMargin = 20;
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		}

		// Looks up this app's own package to read its versionName for the version label.
		PackageManager pm =getPackageManager();
		PackageInfo pi = null;
		try {
			pi = pm.getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// The label is four spaces, then "GX_R", then the versionName.
		versionText.setText("    "+"GX_R"+ pi.versionName);

	}

	private void draw_page(int key_num) {
		if (key_num == 1) {
			ImgView.setImageResource(drawableResId0);
		} else if (key_num == 2) {
			ImgView.setImageResource(drawableResId1);
		} else {
			ImgView.setImageResource(drawableResId2);
		}
	}

	/**
	 * Chooses where to go from the launch flag: the SettingActivity flag leads back to settings,
	 * "gxSelectUFOActivity" leads to the selection screen, and null or any other value leads to
	 * HomeActivity.
	 */
	private void back() {
		if (returnActivityFlag != null) {
			if (returnActivityFlag.equals(SettingActivity.ACTIVITY_FLAG))
				StartIntent(InstructionActivity.this, SettingActivity.class);
			else if (returnActivityFlag.equals("gxSelectUFOActivity"))
				StartIntent(InstructionActivity.this,
						gxSelectUFOActivity.class);
			else
				StartIntent(InstructionActivity.this, HomeActivity.class);
		} else
			StartIntent(InstructionActivity.this, HomeActivity.class);
	}

	/**
	 * Starts the target activity and finishes this one, so this screen does not stay on the back
	 * stack behind it.
	 */
	private void StartIntent(Context context, Class<?> activityClass) {
		Intent intent = new Intent(context, activityClass);
		startActivity(intent);
		this.finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key runs back(), which starts the next screen and finishes this one, and the
		// event then still goes on to the superclass handler.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
		}
		// Home finishes this activity and ends the whole app process instead of leaving it in the
		// background.
		if (keyCode == KeyEvent.KEYCODE_HOME) {
			this.finish();
			android.os.Process.killProcess(android.os.Process.myPid());
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private int ReadSharedPreferences() {
		SharedPreferences get = InstructionActivity.this.getSharedPreferences(
				"save", MODE_PRIVATE);
		int data = get.getInt("index", 0);
		return data;
	}

	private class Left_listener implements OnClickListener {

		@Override
		public void onClick(View v) {

			key_num--;
			if (key_num <= 1) {
				key_num = 1;
				leftkey.setVisibility(View.INVISIBLE);
				rightkey.setVisibility(View.VISIBLE);
			} else {
				leftkey.setVisibility(View.VISIBLE);
				rightkey.setVisibility(View.VISIBLE);
				versionText.setVisibility(View.INVISIBLE);
				erweimaImg.setVisibility(View.INVISIBLE);
			}
			draw_page(key_num);
		}

	}

	private class Right_listener implements OnClickListener {

		@Override
		public void onClick(View v) {

			key_num++;
			int max = 3;
			if (ConfigureParameter.APP == ConfigureUtil.SM_UFO) {
				max = 2;
			}
			if (key_num >= max) {
				key_num = max;
				leftkey.setVisibility(View.VISIBLE);
				rightkey.setVisibility(View.INVISIBLE);

				if ( ConfigureParameter.APP == ConfigureUtil.GX_UFO || ConfigureParameter.APP == ConfigureUtil.HD_UFO ||  ConfigureParameter.APP == ConfigureUtil.HQ_FPV || ConfigureParameter.APP == ConfigureUtil.GX_SD_UFO ){
					versionText.setVisibility(View.VISIBLE);
					erweimaImg.setVisibility(View.VISIBLE);
				}
			} else {
				leftkey.setVisibility(View.VISIBLE);
				rightkey.setVisibility(View.VISIBLE);

			}
			draw_page(key_num);

		}

	}

	/**
	 * Routes clicks by view id; only info_back_ll is handled, and any other view that shares this
	 * listener is ignored.
	 */
	private class ClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.info_back_ll:
				back();
				break;
			}
		}

	}
}
