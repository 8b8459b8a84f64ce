/*
 * Shows a full-screen level summary on a transparent background. build stores the
 * LevelPopupDtoBean in the fragment's arguments. onCreateView reads it back and fills the text
 * views and book image from its fields. The close icon, a touch outside or back dismisses it.
 */
package com.quanozo.barrier.mission.ui.list;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.quanozo.barrier.R;
import com.quanozo.barrier.map.bean.HttpMapMission;
import com.quanozo.project.base.img.ImageLoader;

public class MissionListPopDialog extends DialogFragment {

    HttpMapMission.LevelPopupDtoBean levelPopupDtoBean;
    public MissionListPopDialog(){

    }

    /**
     * The bean travels in the arguments Bundle, which the fragment framework restores when it
     * re-creates the dialog through the empty constructor.
     */
    public static MissionListPopDialog build(HttpMapMission.LevelPopupDtoBean levelPopupDtoBean){
        MissionListPopDialog dialog = new MissionListPopDialog();

        Bundle bundle = new Bundle();
        bundle.putParcelable("levelPopupDtoBean",levelPopupDtoBean);

        dialog.setArguments(bundle);

        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Window changes are made in onStart, when the dialog and its window exist. MATCH_PARENT
        // in both directions makes the dialog fill the screen.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        getDialog().setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);

    }

    /**
     * Negative values get a BR prefix on the absolute value, so -200 becomes BR200L and 650
     * becomes 650L.
     */
    private String convertLexiToString(int lexi){
        if(lexi<0){
            return "BR"+ Math.abs(lexi)+"L";
        }
        return String.valueOf(lexi)+"L";
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.dialog_map_map,container,false);
        // The arguments are read without a null check, so the dialog must be created through
        // build.
        levelPopupDtoBean = getArguments().getParcelable("levelPopupDtoBean");

        ImageView ivCloseDialog = contentView.findViewById(R.id.ivCloseDialog);

        TextView tvCurrentLevel = contentView.findViewById(R.id.tvCurrentLevel);
        TextView tvReadLevel = contentView.findViewById(R.id.tvReadLevel);
        TextView tvMapCount = contentView.findViewById(R.id.tvMapCount);

        TextView tvWordCounts = contentView.findViewById(R.id.tvWordCounts);
        TextView tvSentenceCounts = contentView.findViewById(R.id.tvSentenceCounts);
        TextView tvSpeedCounts = contentView.findViewById(R.id.tvSpeedCounts);

        ImageView ivBookPic = contentView.findViewById(R.id.ivBookPic);
        TextView tvBookDes = contentView.findViewById(R.id.tvBookDes);
        // Each label joins a fixed prefix with bean fields, and the read range runs
        // convertLexiToString on both of its ends.
        tvCurrentLevel.setText("当前级别Level"+levelPopupDtoBean.levelCode);
        tvReadLevel.setText("阅读能力指数达到"+convertLexiToString(levelPopupDtoBean.readStartIndex)+"-"+convertLexiToString(levelPopupDtoBean.readEndIndex));
        tvMapCount.setText("包含"+levelPopupDtoBean.mapNum+"个地图 共"+levelPopupDtoBean.missionNum+"个关卡");
        // Appending "" makes each value a String, so setText is never called with a number that it
        // would take as a string resource id.
        tvWordCounts.setText(levelPopupDtoBean.vocabularyNum+"");
        tvSentenceCounts.setText(levelPopupDtoBean.grammarNum+"");
        tvSpeedCounts.setText(levelPopupDtoBean.readingNum+"");
        // Loads attachCode into ivBookPic through ImageLoader, passing ic_default_img as the
        // default image.
        ImageLoader.getInstance().loadCircleRoundedCornersTransformation(getContext(), levelPopupDtoBean.attachCode,ivBookPic,R.mipmap.ic_default_img);
        tvBookDes.setText(levelPopupDtoBean.target);
        ivCloseDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               dismiss();
            }
        });
        return contentView;
    }
}
