/*
 * Drives the photo mode panel of a gxSelectUFOActivity, where the user picks single, continuous or
 * delayed shots or closes the panel. The constructor finds the views, attaches this object as
 * their click listener and shows the stored choice, in that order. Each choice is recorded in
 * three places: a "type" string in the photo_type file, the static num, and the photo_setting int
 * through MySharedPreferences2. MySharedPreferences2 must already have its context set.
 */
package com.milerix;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telnotra.ConfigureUtil;
import com.welterix.technology.propel_1890.R;

public class PhotoSetting implements View.OnClickListener{
    private gxSelectUFOActivity mContext;
    private ImageView ivSettingBack,ivSingle,ivContineous,ivDelay;
    SharedPreferences spPreferences;
    SharedPreferences.Editor editor;
    public LinearLayout llPhotoSetting;
    /**
     * Set only in onClick, to 1, 2 or 3 for single, continuous and delay; it keeps its default 0
     * until a choice is clicked.
     */
    public static int num;
    public PhotoSetting(Context context){
        // The cast throws ClassCastException for any Context that is not a gxSelectUFOActivity.
        this.mContext =(gxSelectUFOActivity) context;
        spPreferences = mContext.getSharedPreferences("photo_type",Context.MODE_PRIVATE);
        initView();
        initListener();
        initData();
    }

    private void initView() {
        llPhotoSetting = mContext.findViewById(R.id.ll_photo_setting);
        ivSettingBack = mContext.findViewById(R.id.setting_back);
        ivSingle = mContext.findViewById(R.id.single);
        ivContineous = mContext.findViewById(R.id.contineous);
        ivDelay = mContext.findViewById(R.id.delay);

    }

    private void initListener() {
        ivSettingBack.setOnClickListener(this);
        ivSingle.setOnClickListener(this);
        ivContineous.setOnClickListener(this);
        ivDelay.setOnClickListener(this);
    }

    private void initData() {
        // The local num hides the static field. The stored value is 0, 1 or 2 and picks the icon
        // to highlight. Example: a stored 2 highlights delay, and a key never set reads 0 and
        // highlights single.
        int num= MySharedPreferences2.getInstance().getInt("photo_setting");
        // Only the chosen icon changes here; the other two keep the image the layout gives them.
        if (num==0) {
            ivSingle.setImageResource(R.drawable.single_shoten);
        } else if(num==1){
            ivContineous.setImageResource(R.drawable.contineous_shoten);
        }else if(num==2){
            ivDelay.setImageResource(R.drawable.delay_shoten);
        }

        // Only English and French change the background. Any other language leaves the layout's
        // background in place.
        if(mContext.switchLanguage==ConfigureUtil.LANGUAGE_ENGLISH){
            llPhotoSetting.setBackgroundResource(R.drawable.photo_setting_bg);
        }else if(mContext.switchLanguage==ConfigureUtil.LANGUAGE_FRENCH){
            llPhotoSetting.setBackgroundResource(R.drawable.photo_setting_bg_fre);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.single:
                editor = spPreferences.edit();
                // The three records use different scales: single writes "1" here, 1 to num and 0
                // to photo_setting, and the other two cases shift each value up by one.
                editor.putString("type", "1");
                editor.commit();
                num = 1;
                MySharedPreferences2.getInstance().setInt("photo_setting", 0);
                ivSingle.setImageResource(R.drawable.single_shoten);
                // Resetting the other two icons leaves exactly one highlighted.
                ivContineous.setImageResource(R.drawable.contineous_shot);
                ivDelay.setImageResource(R.drawable.delay_shot);
                break;

            case R.id.contineous:
                editor = spPreferences.edit();
                editor.putString("type", "2");
                editor.commit();
                num = 2;
                MySharedPreferences2.getInstance().setInt("photo_setting", 1);
                ivSingle.setImageResource(R.drawable.single_shot);
                ivContineous.setImageResource(R.drawable.contineous_shoten);
                ivDelay.setImageResource(R.drawable.delay_shot);
                break;

            case R.id.delay:
                editor = spPreferences.edit();
                editor.putString("type", "3");
                editor.commit();
                num = 3;
                MySharedPreferences2.getInstance().setInt("photo_setting", 2);
                ivSingle.setImageResource(R.drawable.single_shot);
                ivContineous.setImageResource(R.drawable.contineous_shot);
                ivDelay.setImageResource(R.drawable.delay_shoten);
                break;

            case R.id.setting_back:
                llPhotoSetting.setVisibility(View.GONE);
                // onListener is called only while isPhotoSetting is set, and the flag is cleared
                // first, so a second back click does not call it again.
                if(mContext.isPhotoSetting){
                    mContext.isPhotoSetting = false;
                    mContext.onListener();
                }
                mContext.llMore.setVisibility(View.VISIBLE);
                mContext.lw_ufo_toppos.setVisibility(View.VISIBLE);
                break;
        }
    }
}
