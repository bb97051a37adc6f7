/*
 * Shows a grid of square feedback image cells, each either a picture with upload overlays or the
 * cell that adds a new picture. The caller pushes the whole list through upDate. The bind step
 * picks each cell's look from its position and from the upload status on its bean. Taps on delete,
 * add and retry go to the listener set through setOnOperationListener, and the number of cells
 * shown is capped by the image limit given at construction.
 */
package com.obvomex.dior.logic;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.briletia.common.util.DisplayUtils;
import cn.briletia.common.util.ImageLoaderUtil;

import com.obvomex.dior.R;

import java.util.ArrayList;
import java.util.List;

public class GrideImageAdapter extends RecyclerView.Adapter<GrideImageAdapter.FeedBackImageViewHolder> {

    private static final int IMAGE_TYPE = 1;

    private static final int ADD_TYPE = 2;

    private List<UpLoadImageBean> mImagerUrl = new ArrayList<>();

    private Context mContext;

    /**
     * Replaced by the constructor argument only when that argument is above zero; zero or a
     * negative value keeps 4.
     */
    private int maxImageNumber = 4;

    /**
     * Edge length in pixels of each square cell, computed once from the screen width.
     */
    private int size = 0;

    public GrideImageAdapter(Context context, int imageNum) {
        mContext = context;
        if (imageNum > 0) {
            this.maxImageNumber = imageNum;
        }
        // Screen width minus the pixel value DisplayUtils.getPixel gives for 38, split four ways;
        // for a width of 1080 and a value of 100, each cell is 245 pixels.
        this.size = (DisplayUtils.getScreenWidth(mContext) - DisplayUtils.getPixel(mContext, 38.0F)) / 4;
    }
    /**
     * Copies the given list into the adapter's own list, so later changes to the caller's list
     * show only after another upDate; imageList must be non-null, as ArrayList.addAll throws on
     * null.
     */
    public void upDate(List<UpLoadImageBean> imageList) {
        mImagerUrl.clear();
        mImagerUrl.addAll(imageList);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public FeedBackImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_add_image, parent, false);
        return new FeedBackImageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final FeedBackImageViewHolder holder, final int position) {
        ViewGroup.LayoutParams layoutParams = holder.mItemLayout.getLayoutParams();
        layoutParams.height = size;
        layoutParams.width = size;
        // All overlays are hidden first because holders are reused, so a cell keeps no overlay
        // from the item it showed before.
        holder.mAddlayout.setVisibility(View.GONE);
        holder.mUpLoadingImage.setVisibility(View.GONE);
        holder.mUpLoadingError.setVisibility(View.GONE);
        holder.mImageDeletePhoto.setVisibility(View.GONE);
        if (getItemViewType(position) == ADD_TYPE) {
            holder.mAddlayout.setVisibility(View.VISIBLE);
        } else if (getItemViewType(position) == IMAGE_TYPE) {
            UpLoadImageBean feedBackImageBean = mImagerUrl.get(position);
            if (feedBackImageBean != null) {
                holder.mImageDeletePhoto.setVisibility(View.VISIBLE);
                ImageLoaderUtil.getInstance().displayImage(mContext, R.drawable.ic_home_banner_placeholder, feedBackImageBean.getImageUrl(), holder.mImageFeedBack);
                // The status int is compared with enum ordinals: 1 (PREPARE) shows the uploading
                // overlay, 3 (FAIL) shows the error overlay, and any other value shows only the
                // picture and the delete button.
                if (feedBackImageBean.getUpLoadStatus() == UploadState.PREPARE.ordinal()) {
                    holder.mUpLoadingImage.setVisibility(View.VISIBLE);
                } else if (feedBackImageBean.getUpLoadStatus() == UploadState.FAIL.ordinal()) {
                    holder.mUpLoadingError.setVisibility(View.VISIBLE);
                }
            }
        }
        // These listeners capture the position from this bind, so the index they report is the one
        // the cell had when it was last bound.
        holder.mImageDeletePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnOperationListener != null) {
                    mOnOperationListener.onDeleteClick(position);
                }
            }
        });
        holder.mAddlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnOperationListener != null) {
                    mOnOperationListener.onAddClick();
                }
            }
        });
        holder.mUpLoadingError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A retry tap switches the cell to the uploading overlay at once, before the
                // listener starts the retry and before any rebind.
                holder.mAddlayout.setVisibility(View.GONE);
                holder.mUpLoadingError.setVisibility(View.GONE);
                holder.mUpLoadingImage.setVisibility(View.VISIBLE);
                if (mOnOperationListener != null) {
                    mOnOperationListener.onRetroyClick(position);
                }
            }
        });
    }

    // The last entry of the list is shown as the "add image" cell
    @Override
    public int getItemViewType(int position) {
        if (mImagerUrl.size() - 1 == position) {
            return ADD_TYPE;
        } else {
            return IMAGE_TYPE;
        }
    }

    @Override
    public int getItemCount() {
        // Capped at maxImageNumber: with a limit of 4, a list of 6 shows 4 cells and a list of 3
        // shows 3.
        return mImagerUrl.size() >= maxImageNumber ? maxImageNumber : mImagerUrl.size();
    }

    class FeedBackImageViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_feed_back_layout)
        RelativeLayout mItemLayout;

        @BindView(R.id.iv_feed_back_image)
        ImageView mImageFeedBack;

        @BindView(R.id.ll_add_image)
        LinearLayout mAddlayout;

        @BindView(R.id.ll_uploading_image)
        LinearLayout mUpLoadingImage;

        @BindView(R.id.ll_upload_error)
        LinearLayout mUpLoadingError;

        @BindView(R.id.iv_delete_photo)
        ImageView mImageDeletePhoto;
        public FeedBackImageViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    private OnOperationListener mOnOperationListener;

    public void setOnOperationListener(OnOperationListener onOperationListener) {
        mOnOperationListener = onOperationListener;
    }

    public interface OnOperationListener {
        void onAddClick();

        void onDeleteClick(int position);

        void onRetroyClick(int position);
    }
}
