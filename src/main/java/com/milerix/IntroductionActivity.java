/*
 * Shows a full-screen, seven-page tutorial in an XBanner whose pages change only when the user
 * taps regions drawn on each page image. Each page's touch listener tests the tap against button
 * regions that are laid out on a 1280x720 design and scaled to the view's real size. A hit moves
 * the banner one page forward or back, or closes the activity after the last page. A separate back
 * button closes the activity at any time.
 */
package com.milerix;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.welterix.technology.propel_1890.R;
import com.stx.xhb.xbanner.XBanner;
import com.stx.xhb.xbanner.entity.LocalImageInfo;

import java.util.ArrayList;
import java.util.List;

public class IntroductionActivity extends Activity  implements View.OnClickListener {
    private XBanner mXbanner;
    private Button   mBackBtn;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 去除标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 去除状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_introduction);
        initView();

        mXbanner.loadImage(new XBanner.XBannerAdapter() {
            @Override
            public void loadBanner(XBanner banner, Object model, View view, int position) {

                // Each model is a LocalImageInfo that holds a drawable resource id. The drawable
                // is handed to Glide with disk caching turned off.
                Glide.with(IntroductionActivity.this).load(getResources().getDrawable(((LocalImageInfo) model).getXBannerUrl()))
                    .diskCacheStrategy(DiskCacheStrategy.NONE).into((ImageView) view);
                // Taps take the place of swiping, since user scrolling is disabled below. The page
                // is read from the banner at tap time, not from the bound position.
                view.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                            // The prev bounds stay 0 on the first page, so the prev test (x > 0
                            // and x < 0) can never pass there. That page has only a next region.
                            float prevX_BtnLeft = 0;
                            float prevX_BtnRight = 0;
                            float nextX_BtnLeft = 0;
                            float nextX_BtnRight = 0;
                            float Y_BtnTop;
                            float Y_BtnBottom;
                            if(event.getAction()==MotionEvent.ACTION_UP){
                                float x=event.getX();
                                float y=event.getY();
                                if(mXbanner.getBannerCurrentItem() == 0){
                                     // Regions are given in 1280x720 design pixels and scaled to
                                     // the view. For example, a view 1920 wide puts the first
                                     // page's next button between x 675 and x 1050.
                                     nextX_BtnLeft = 450f * v.getWidth() / 1280f;
                                     nextX_BtnRight = 700f * v.getWidth() / 1280f;
                                     Y_BtnTop =  600f * v.getHeight() / 720f;
                                     Y_BtnBottom = 700f * v.getHeight() / 720f;
                                } else {
                                     prevX_BtnLeft = 300f * v.getWidth() / 1280f;
                                     prevX_BtnRight = 550f * v.getWidth() / 1280f;
                                     Y_BtnTop =  600f * v.getHeight() / 720f;
                                     Y_BtnBottom = 700f * v.getHeight() / 720f;
                                    // On later pages the prev region (300 to 550) and the next
                                    // region (600 to 850) don't overlap, so one tap moves at most
                                    // one page in one direction.
                                    nextX_BtnLeft = 600f * v.getWidth() / 1280f;
                                    nextX_BtnRight = 850f * v.getWidth() / 1280f;
                                }


                                if(x>nextX_BtnLeft && x< nextX_BtnRight&& y>Y_BtnTop&& y<Y_BtnBottom) {
                                    // With seven images, tapping next on index 6 gives 7 >= 7,
                                    // which closes the intro instead of wrapping to the first
                                    // page.
                                    if((mXbanner.getBannerCurrentItem()+1) >= mXbanner.getRealCount()){
                                        finish();
                                    } else{
                                        mXbanner.setBannerCurrentItem(mXbanner.getBannerCurrentItem()+1);
                                    }
                                }
                                if(x>prevX_BtnLeft && x<prevX_BtnRight && y>Y_BtnTop && y<Y_BtnBottom){
                                    if((mXbanner.getBannerCurrentItem()-1) >= 0){
                                        mXbanner.setBannerCurrentItem(mXbanner.getBannerCurrentItem()-1);
                                    } else {
                                        return true;
                                    }
                                }
                            }
                            // Returning true for every event, ACTION_DOWN included, keeps the
                            // gesture on this view, so the ACTION_UP checked above is delivered
                            // here.
                            return true;
                    }
                });
            }
        });
        // Pages are local drawables in display order, and getRealCount is measured against this
        // list.
        List<LocalImageInfo> imgUrlList = new ArrayList<>();
        imgUrlList.add(new LocalImageInfo(R.drawable.introduction_01));
        imgUrlList.add(new LocalImageInfo(R.drawable.introduction_02));
        imgUrlList.add(new LocalImageInfo(R.drawable.introduction_03));
        imgUrlList.add(new LocalImageInfo(R.drawable.introduction_04));
        imgUrlList.add(new LocalImageInfo(R.drawable.introduction_05));
        imgUrlList.add(new LocalImageInfo(R.drawable.introduction_06));
        imgUrlList.add(new LocalImageInfo(R.drawable.introduction_07));
        mXbanner.setBannerData(imgUrlList);

        // 设置XBanner不可手动滑动
        mXbanner.setAllowUserScrollable(false);
        // 隐藏XBanner滚动点
        mXbanner.setPointsIsVisible(false);
    }
    /**
     * Must run after setContentView, because it looks up views in the inflated layout.
     */
    private void initView(){
        mXbanner = (XBanner) findViewById(R.id.xbanner);
        mBackBtn = (Button)findViewById(R.id.back_btn);
        mBackBtn.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_btn:
                finish();
                break;
        }
    }
}
