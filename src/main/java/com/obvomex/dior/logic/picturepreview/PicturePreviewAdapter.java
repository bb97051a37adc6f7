/*
 * A pager adapter that shows one centred image for each entry of a list it shares with its
 * creator. Each page is a new ImageView loaded through the image loader, added to the container,
 * and removed again when the pager drops it.
 */
package com.obvomex.dior.logic.picturepreview;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvomex.dior.R;
import com.obvomex.dior.logic.ValuationSaleImage;

import java.util.ArrayList;

import cn.briletia.common.util.ImageLoaderUtil;

/**
 * One page per image. It keeps the activity's list itself, which the activity fills later.
 */
public class PicturePreviewAdapter extends PagerAdapter {
    private final Context mContext;
    private final ArrayList<ValuationSaleImage> mImages;

    public PicturePreviewAdapter(Context context, ArrayList<ValuationSaleImage> images) {
        mContext = context;
        // The same list object is held, so after images are added, notifyDataSetChanged must be
        // called for the pager to pick up the new count.
        mImages = images;
    }

    @Override
    public int getCount() {
        return mImages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the ImageView itself as the page key, so an identity check
        // matches them.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        ValuationSaleImage image = mImages.get(position);
        // The HD url is used unless it is null or empty. For example, an image with only image_url
        // set loads that url.
        String url = TextUtils.isEmpty(image.getImage_url_hd()) ? image.getImage_url() : image.getImage_url_hd();
        ImageLoaderUtil.getInstance().displayImage(mContext, R.drawable.ic_home_brand_placeholder, url, imageView);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
