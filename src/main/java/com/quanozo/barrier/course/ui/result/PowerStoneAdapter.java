/*
 * Binds each remaining-stone record to a row showing how many stones are left and on which page.
 * Tapping a row sends the reader to that page, resumes the viewer and dismisses the owning dialog.
 * It also finishes that dialog's activity when from is FROM_PASS_ACTIVITY.
 */
package com.quanozo.barrier.course.ui.result;

import android.app.DialogFragment;
import android.view.View;

import cn.quanozo.QuanoZoViewerHelper;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quanozo.barrier.R;
import com.quanozo.barrier.course.bean.HttpCourseMissionRemainStone;
import com.quanozo.project.ellareader.ui.read.BookReader;

import ellax.log.Logger;

/**
 * 关卡结果页显示剩余能量石的 Adapter
 */
public class PowerStoneAdapter extends BaseQuickAdapter<HttpCourseMissionRemainStone, BaseViewHolder>
{

    private DialogFragment fragment;
    /**
     * One of the FROM_ constants of PowerStoneDetailForMissionResultDialogFragment; only
     * FROM_PASS_ACTIVITY changes what a tap does.
     */
    private int from;
    public PowerStoneAdapter(DialogFragment fragment,int layoutResId,int from)
    {
        super(layoutResId);
        this.fragment = fragment;
        this.from = from;
    }

    @Override
    protected void convert(BaseViewHolder helper, HttpCourseMissionRemainStone item)
    {
        // Remaining is max minus collected: maxStoneNum 6 and stoneNum 2 show "余4颗".
        helper.setText(R.id.tvPowerStoneCount,"余" + (item.maxStoneNum - item.stoneNum)  + "颗");
        helper.setText(R.id.tvPowerStonePage,"-第" + item.pageNumber + "页-");
        helper.itemView.setOnClickListener(v->{
            Logger.record("en_stone_page");
            BookReader.gotoPage(item.pageNumber);
            QuanoZoViewerHelper.resume();
            fragment.dismiss();
            // 如果是课程完成之后 找能量石的话
            if(from == PowerStoneDetailForMissionResultDialogFragment.FROM_PASS_ACTIVITY){
                if(fragment.getActivity() != null){
                    fragment.getActivity().finish();
                }
            }
        });
    }
}
