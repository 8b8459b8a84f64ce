package com.quanozo.barrier.lexile.ui.evalue.adapters;

import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quanozo.barrier.R;
import com.quanozo.barrier.lexile.bean.HttpLexiHandOver;

import java.util.List;

/**
 * Shows each mission's name in lexiItem. The layout passed in must contain a TextView with that
 * id, or convert fails.
 */
public class LexiHandOverRecyclerViewAdapter extends BaseQuickAdapter<HttpLexiHandOver.MissionInfoBean, BaseViewHolder> {
    public LexiHandOverRecyclerViewAdapter(int layoutResId, @Nullable List<HttpLexiHandOver.MissionInfoBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HttpLexiHandOver.MissionInfoBean item) {
        TextView textView=helper.getView(R.id.lexiItem);
        textView.setText(item.missionName);
    }
}
