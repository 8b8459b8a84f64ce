/*
 * Lists missions by name: each row of the fixed lexi_item layout shows its item's missionName in
 * the lexiItem TextView.
 */
package com.quanozo.barrier.lexile.ui.evalue.adapters;

import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quanozo.barrier.R;
import com.quanozo.barrier.exam.bean.HttpExamMissionTestInfo;

import java.util.List;

public class LexiRecyclerViewAdapter extends BaseQuickAdapter<HttpExamMissionTestInfo.NextMissionInfoBean, BaseViewHolder> {
    private int type;

    public LexiRecyclerViewAdapter(@Nullable List<HttpExamMissionTestInfo.NextMissionInfoBean> data, int type) {
        // The layout is fixed here, so callers pass only the data list, which the annotation
        // allows to be null.
        super(R.layout.lexi_item, data);
        this.type = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, HttpExamMissionTestInfo.NextMissionInfoBean item) {
        TextView textView=helper.getView(R.id.lexiItem);
        textView.setText(item.missionName);
    }
}
