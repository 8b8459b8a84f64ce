/*
 * Recycler adapter that binds each history record to a row showing its level, Lexile value and
 * time. addRecords appends to the list the adapter displays and redraws it.
 */
package com.quanozo.barrier.lexile.ui.record;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quanozo.barrier.R;
import com.quanozo.barrier.lexile.bean.HttpLexiRecord;

import java.util.List;

public class LexiHistoryRecordAdapter extends BaseQuickAdapter<HttpLexiRecord, BaseViewHolder> {

    /**
     * The same list given to the BaseQuickAdapter constructor, so appending to it changes what the
     * adapter displays.
     */
    private List<HttpLexiRecord> data;

    public LexiHistoryRecordAdapter(@Nullable List<HttpLexiRecord> data) {
        super(R.layout.lexi_record_item, data);
        this.data = data;
    }

    @Override
    protected void convert(BaseViewHolder helper, HttpLexiRecord item) {
        // Concatenating with "" turns levelCode into text; a levelCode of 3 shows as "3阶".
        helper.setText(R.id.profile_lexi_level, "" + item.levelCode + "阶");
        helper.setText(R.id.profile_lexi_zhishu, "蓝思指数: " + item.lexileLevel);
        helper.setText(R.id.profile_lexi_time, item.showTime);
    }

    public void addRecords(List<HttpLexiRecord> list) {
        data.addAll(list);
        // Rebinds every row rather than only the new ones, which is simple but redraws the whole
        // list.
        notifyDataSetChanged();
    }
}
