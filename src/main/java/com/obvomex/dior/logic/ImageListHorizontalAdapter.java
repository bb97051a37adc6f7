/*
 * Shows a horizontal row of valuation sale images, one cell per list entry. Each cell loads its
 * entry's image URL into its image view with a brand placeholder, and upDate replaces the whole
 * list and refreshes every cell.
 */
package com.obvomex.dior.logic;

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

public class ImageListHorizontalAdapter extends RecyclerView.Adapter<ImageListHorizontalAdapter.ViewHolder> {

    private List<ValuationSaleImage> mImageList = new ArrayList<>();

    private Context context;

    public ImageListHorizontalAdapter(Context context) {
        this.context = context;
    }

    public void upDate(List<ValuationSaleImage> list) {
        mImageList.clear();
        // A null list leaves the adapter empty rather than failing.
        if (list != null) {
            mImageList.addAll(list);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_horizontal_img, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Guards against a bind position past the end of the list; such a cell is left as it was.
        if (mImageList.size() > position) {
            ImageLoaderUtil.getInstance().displayImageNoDefault(context, R.drawable.ic_home_brand_placeholder, mImageList.get(position).getImage_url(), holder.mItemImage);
        }
    }

    @Override
    public int getItemCount() {
        return mImageList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView mItemImage;

        TextView mItemText;

        public ViewHolder(View itemView) {
            super(itemView);
            mItemImage = itemView.findViewById(R.id.iv_image);
            mItemText = itemView.findViewById(R.id.tv_text);
            // The item layout's text label is hidden once when the holder is made, so no cell of
            // this adapter shows it.
            mItemText.setVisibility(View.GONE);
        }
    }
}
