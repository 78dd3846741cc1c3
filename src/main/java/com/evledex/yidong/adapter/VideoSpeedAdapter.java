/*
 * Backs a list of playback-speed labels, tinting the chosen label blue and the others white.
 * setMediaQuality stores the chosen index, and getView compares it with each position.
 */
package com.evledex.yidong.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evledex.yidong.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

/**
 * 选择播放速度
 */

public class VideoSpeedAdapter extends BaseListAdapter<String> {

    /**
     * Defaults to 0, so the first entry shows as chosen until it is set.
     */
    private int mQualityPosition;

    public VideoSpeedAdapter(Context context,
                                 List<String> datas) {
        super(context, datas);
    }

    public VideoSpeedAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Inflates a view only when there is none to reuse; a recycled view is rebound below.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.adapter_media_quality_item, parent, false);
        }

        TextView qualityDesc = (TextView) convertView.findViewById(R.id.tv_media_quality);
        qualityDesc.setText(getItem(position));

        if (mQualityPosition == position) {
            qualityDesc.setTextColor(Color.parseColor("#3C53DC"));
        } else {
            qualityDesc.setTextColor(mContext.getResources().getColor(R.color.common_colorWhite));
        }

        // AutoUtils scaling runs on every call, reused views included.
        AutoUtils.auto(convertView);
        return convertView;
    }

    /**
     * Only stores the index. Nothing here refreshes the list, so a row shows the new colour only
     * on its next getView.
     */
    public void setMediaQuality(int medaiQuality) {
        this.mQualityPosition = medaiQuality;
    }

}
