/*
 * Binds next-mission entries to a list item, one text view per entry: an entry with missionType 1
 * shows its bookName, any other type shows its missionName, and every item gets the same
 * background drawable.
 */
package com.quanozo.barrier.exam.ui;

import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quanozo.barrier.R;
import com.quanozo.barrier.exam.bean.HttpExamMissionTestInfo;

import java.util.List;

public class ExamMissionAdapter extends BaseQuickAdapter<HttpExamMissionTestInfo.NextMissionInfoBean, BaseViewHolder> {

    public ExamMissionAdapter(@Nullable List<HttpExamMissionTestInfo.NextMissionInfoBean> data) {
        super(R.layout.lexi_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HttpExamMissionTestInfo.NextMissionInfoBean item) {
        TextView textView = helper.getView(R.id.lexiItem);
        // For example, an entry with missionType 2 displays missionName even when bookName is also
        // set.
        textView.setText(item.missionType == 1 ?  item.bookName : item.missionName);
        textView.setBackgroundResource(R.drawable.lexi_guanqia_bg);
    }
}
