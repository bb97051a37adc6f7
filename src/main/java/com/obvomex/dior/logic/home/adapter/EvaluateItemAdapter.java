/*
 * Holds the orders shown in the evaluate list. updateDatas replaces or appends rows, and
 * getListResps hands out the same live list, which the fragment reads for the load-more cursor and
 * for clicks. Each row shows the brand, category and order number, the price only in the VALUATED
 * state, and the first valuation image.
 */
package com.obvomex.dior.logic.home.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.briletia.common.util.ImageLoaderUtil;

import com.obvomex.dior.R;
import com.obvomex.dior.logic.bean.ValuationRecycleOrderStage;
import com.obvomex.dior.logic.home.model.OrderValuationImage;
import com.obvomex.dior.logic.home.model.ValuationOrder;
import com.obvomex.dior.logic.home.model.ValuationOrderLuxuryObject;
import com.obvomex.dior.utils.NumberFormatUtils;

import java.util.ArrayList;
import java.util.List;

public class EvaluateItemAdapter extends RecyclerView.Adapter<EvaluateItemAdapter.ViewHolder> {

    /**
     * Created here and never reassigned, so it is never null. The fragment's isEmpty and size
     * checks depend on that.
     */
    private List<ValuationOrder> mListResps = new ArrayList<>();
    private int mOrderState;

    /**
     * A null list is ignored entirely, including the state. Example: a refresh with 10 orders
     * followed by a load-more with 10 gives 20 rows, and another refresh with 3 leaves 3.
     */
    public void updateDatas(List<ValuationOrder> listResps, boolean isRefrsh,int orderState) {
        if (listResps != null) {
            // One state applies to every row, so a new value also changes how existing rows show
            // the price.
            mOrderState = orderState;
            if (isRefrsh) {
                mListResps.clear();
                mListResps.addAll(listResps);
            } else {
                mListResps.addAll(listResps);
            }
            // A full rebind, because both replace and append may change every row.
            notifyDataSetChanged();
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_evaluate, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ValuationOrder valuationOrder = mListResps.get(position);
        String order_id = valuationOrder.getOrder_id();
        int valaution_price = valuationOrder.getValuation_price();
        // The luxury object is read without a null check, so each order must carry one.
        ValuationOrderLuxuryObject order_luxury_object = valuationOrder.getOrder_luxury_object();
        String brand_name = order_luxury_object.getBrand_name();
        order_luxury_object.getStyle_name();

        holder.mTvOrderBrand.setText("品牌："+brand_name);
        holder.mTvOrderKind.setText("类别："+order_luxury_object.getPrimary_category_name());
        holder.mTvOrderNumber.setText("订单编号："+order_id);

        // The price shows only for VALUATED. A value of 0 or below shows the cannot-value text,
        // and a positive value is formatted with a yuan sign.
        if (mOrderState == ValuationRecycleOrderStage.VALUATED.value()) {
            holder.mTvOrderPrice.setVisibility(View.VISIBLE);
            if (valaution_price > 0) {
                holder.mTvOrderPrice.setText("¥" + NumberFormatUtils.formatNumber(valaution_price));
            } else {
                holder.mTvOrderPrice.setText("无法估值");
            }
        } else {
            // Hiding it explicitly resets recycled rows that showed a price before.
            holder.mTvOrderPrice.setVisibility(View.GONE);
        }
        List<OrderValuationImage> order_valuation_images = order_luxury_object.getOrder_valuation_images();
        // Only the first image is loaded. With a null or empty list the row loads no image and shows
        // the placeholder, not the photo of the order it showed before.
        if (order_valuation_images != null && order_valuation_images.size() > 0) {
            OrderValuationImage orderValuationImage = order_valuation_images.get(0);
            String image_url = orderValuationImage.getImage_url();
            ImageLoaderUtil.getInstance().displayImage(holder.itemView.getContext(), R.drawable.ic_home_brand_placeholder, image_url, holder.mIvOrderPhoto);
        } else {
            ImageLoaderUtil.getInstance().displayImage(holder.itemView.getContext(), R.drawable.ic_home_brand_placeholder, null, holder.mIvOrderPhoto);
        }

    }

    @Override
    public int getItemCount() {
        return mListResps.size();
    }

    /**
     * Fields are filled by ButterKnife in the constructor, so they are set before onBindViewHolder
     * uses them.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_order_brand)
        TextView mTvOrderBrand;
        @BindView(R.id.iv_order_photo)
        ImageView mIvOrderPhoto;
        @BindView(R.id.tv_order_kind)
        TextView mTvOrderKind;
        @BindView(R.id.tv_order_number)
        TextView mTvOrderNumber;
        @BindView(R.id.tv_order_price)
        TextView mTvOrderPrice;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }

    /**
     * Returns the internal list itself, so changes made by a caller act directly on the rows the
     * adapter shows.
     */
    public List<ValuationOrder> getListResps(){
        return mListResps;
    }

}
