/*
 * Feeds a ListView with a vertical timeline of shipping events. updateExpressData replaces the
 * whole list and refreshes the view. getView reuses rows through a view holder stored in the row's
 * tag, gives the first row an orange dot and no upper connector, hides the lower connector on the
 * last row, and formats each event time from seconds.
 */
package com.obvomex.dior.logic.recycler.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.briletia.common.util.TimeUtils;

import com.obvomex.dior.R;
import com.obvomex.dior.logic.bean.ExpressEvent;

import java.util.ArrayList;
import java.util.List;

public class ExpressInfoAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Created once, then only cleared and refilled, so the list object itself never changes.
     */
    private List<ExpressEvent> express_events = new ArrayList<>();


    public ExpressInfoAdapter(Context context){
        this.mContext = context;
    }

    public void updateExpressData(List<ExpressEvent> list){
        // A null list makes addAll throw after the old events are already cleared.
        express_events.clear();
        express_events.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return express_events == null?0:express_events.size()
                ;
    }

    @Override
    public Object getItem(int i) {
        return express_events.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ExpressViewHolder viewHolder;

        // A null view means there is no recycled row, so one is inflated and its holder attached
        // with setTag; otherwise the holder is read back from the tag.
        if (view == null){
            view = LayoutInflater.from(this.mContext).inflate(R.layout.layout_express_info_item,viewGroup,false);
            viewHolder = new ExpressViewHolder(view);
            view.setTag(viewHolder);
        }else {
            viewHolder = (ExpressViewHolder) view.getTag();
        }

        // Both branches set every state because a recycled row keeps the previous row's dot and
        // lines. With a single event, i=0 is both first and last, so both connectors are hidden
        // and the dot is orange.
        if (i ==0 ){
            viewHolder.mViewExpressTop.setVisibility(View.GONE);
            viewHolder.mIvDot.setImageResource(R.drawable.bg_express_orange_dot);
        }else{
            viewHolder.mViewExpressTop.setVisibility(View.VISIBLE);
            viewHolder.mIvDot.setImageResource(R.drawable.bg_express_gray_dot);
        }

        if (i ==express_events.size()-1){
            viewHolder.mViewExpressBottom.setVisibility(View.GONE);
        }else{
            viewHolder.mViewExpressBottom.setVisibility(View.VISIBLE);
        }

        ExpressEvent expressEvent = express_events.get(i);

        // Concatenating with "" turns a null event into the text "null" instead of failing.
        viewHolder.mTvExpressInfo.setText(expressEvent.getEvent()+"");
        // event_time is in seconds, and multiplying by 1000L turns it into milliseconds in long
        // arithmetic, e.g. 1 becomes 1000.
        viewHolder.mTvExpressTime.setText(TimeUtils.timeToStr(TimeUtils.YYYY_MM_DD_HH_MM_SS,expressEvent.getEvent_time()*1000L));

        return view;
    }

    class ExpressViewHolder{
        private ImageView mIvDot;
        private View mViewExpressTop;
        private View mViewExpressBottom;
        private TextView mTvExpressInfo;
        private TextView mTvExpressTime;

        public ExpressViewHolder(View view){
            mIvDot = view.findViewById(R.id.iv_express_info_dot);
            mViewExpressTop = view.findViewById(R.id.view_express_top);
            mViewExpressBottom = view.findViewById(R.id.view_express_bottom);
            mTvExpressInfo = view.findViewById(R.id.tv_express_detail_info);
            mTvExpressTime = view.findViewById(R.id.tv_express_detail_time);
        }
    }
}
