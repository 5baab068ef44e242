/*
 * Supplies one image per drawable resource id to an adapter-backed widget. getCount reports the
 * length of the id array. getView inflates or reuses an item layout, decodes the bitmap for that
 * position with BitmapUtil.readBitMap and shows it in the imgView ImageView. Each getView call
 * also records its position, which getCurrentPosition returns.
 */
package com.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ralmerex.BitmapUtil;
import com.welterix.technology.propel_1890.R;

public class ImageAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private int[] ids = null;
    private int currentPosition = -1;
    private Context context = null;

    public ImageAdapter(Context context, int[] ids){
         /*使用LayoutInflater根据布局文件来生成组件*/
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.ids = ids;
        this.context = context;
    }
    @Override
    public int getCount() {
        return ids.length;
    }

    @Override
    public Object getItem(int position) {
        // Both getItem and getItemId return the position itself, not the resource id stored at
        // that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    //返回最近一次getView请求的位置
    public int getCurrentPosition(){
        return this.currentPosition;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View returnedView ;
        // Overwritten on every getView call, so it holds the last position the widget asked for,
        // which need not be the item on screen.
        currentPosition = position;

        //当没有可复用的组件时，加载布局文件
        if(convertView == null){
            returnedView = mInflater.inflate(R.layout.viewflow_drawable_item, null);
        } else {
            //若有，则直接使用
            returnedView = convertView;
        }

        //显示图片
        Bitmap bitmap = BitmapUtil.readBitMap(context, ids[position]);
        // The item layout must contain an ImageView with id imgView; otherwise the lookup yields
        // null and setImageBitmap throws.
        ImageView iv = (ImageView)returnedView.findViewById(R.id.imgView);
        iv.setImageBitmap(bitmap);
        return returnedView;
    }
}
