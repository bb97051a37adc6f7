/*
 * Feeds a RecyclerView with a row of images, one per string in its list. upDate replaces the list,
 * treating null as empty, and refreshes every item. Each bind passes the string to ImageLoaderUtil
 * with a placeholder drawable, and the text view in each item is hidden.
 */
package com.obvomex.dior.logic.recycler.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.briletia.common.util.ImageLoaderUtil;

import com.obvomex.dior.R;

import java.util.ArrayList;
import java.util.List;

public class ImageHorizontalAdapter extends RecyclerView.Adapter<ImageHorizontalAdapter.ViewHolder>{

    private List<String> mImageList = new ArrayList<>();

    private Context context;


    public ImageHorizontalAdapter(Context context){
        this.context = context;
    }

    /**
     * A null list just empties the adapter; notifyDataSetChanged rebinds all items rather than
     * animating single changes.
     */
    public void upDate(List<String> list){
        mImageList.clear();
        if ( list != null){
            mImageList.addAll(list);
        }
        this.notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_horizontal_img, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // A position past the list loads nothing, so a recycled holder keeps its previous image.
        if (mImageList.size() > position){
            ImageLoaderUtil.getInstance().displayImageNoDefault(context,
                    R.drawable.ic_home_brand_placeholder,mImageList.get(position),holder.mItemImage);


        }
    }

    @Override
    public int getItemCount() {
        return mImageList.size();
    }


    class ViewHolder extends RecyclerView.ViewHolder{
        ImageView mItemImage;
        TextView mItemText;
        public ViewHolder(View itemView) {
            super(itemView);
            mItemImage = itemView.findViewById(R.id.iv_image);
            mItemText = itemView.findViewById(R.id.tv_text);
            // Hiding the label leaves only the image visible in each item.
            mItemText.setVisibility(View.GONE);

        }
    }
}
