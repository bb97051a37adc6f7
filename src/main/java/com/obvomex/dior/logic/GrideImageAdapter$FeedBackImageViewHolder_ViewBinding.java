/*
 * Wires the six view fields of the feedback image view holder to the views found by id in an
 * inflated item, and clears them again on unbind. The constructor must run before the holder's
 * fields are used, and unbind may succeed only once per binding.
 */
package com.obvomex.dior.logic;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvomex.dior.R;

public class GrideImageAdapter$FeedBackImageViewHolder_ViewBinding implements Unbinder {
  private GrideImageAdapter.FeedBackImageViewHolder target;

  @UiThread
  public GrideImageAdapter$FeedBackImageViewHolder_ViewBinding(
      GrideImageAdapter.FeedBackImageViewHolder target, View source) {
    this.target = target;

    // Each lookup is required: Butter Knife throws if the id is absent from source or the view has
    // another type, naming the field in the message.
    target.mItemLayout = Utils.findRequiredViewAsType(source, R.id.item_feed_back_layout, "field 'mItemLayout'", RelativeLayout.class);
    target.mImageFeedBack = Utils.findRequiredViewAsType(source, R.id.iv_feed_back_image, "field 'mImageFeedBack'", ImageView.class);
    target.mAddlayout = Utils.findRequiredViewAsType(source, R.id.ll_add_image, "field 'mAddlayout'", LinearLayout.class);
    target.mUpLoadingImage = Utils.findRequiredViewAsType(source, R.id.ll_uploading_image, "field 'mUpLoadingImage'", LinearLayout.class);
    target.mUpLoadingError = Utils.findRequiredViewAsType(source, R.id.ll_upload_error, "field 'mUpLoadingError'", LinearLayout.class);
    target.mImageDeletePhoto = Utils.findRequiredViewAsType(source, R.id.iv_delete_photo, "field 'mImageDeletePhoto'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GrideImageAdapter.FeedBackImageViewHolder target = this.target;
    // Nulling target first makes a second unbind call fail here instead of clearing the fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mItemLayout = null;
    target.mImageFeedBack = null;
    target.mAddlayout = null;
    target.mUpLoadingImage = null;
    target.mUpLoadingError = null;
    target.mImageDeletePhoto = null;
  }
}
