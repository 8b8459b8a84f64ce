/*
 * Shows a fixed-size, transparent dialog telling the learner how many energy stones they are given
 * to pass the level at once, with the count in larger purple text. The count comes from the
 * "power" string argument. The confirm button asks a CourseMissionPassLandActivity host to send
 * the stones, then closes the dialog.
 */
package com.quanozo.barrier.course.ui.result;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.quanozo.barrier.R;
import com.quanozo.project.base.ui.theme.dialog.EllaBaseDialogFragment;
import com.quanozo.project.base.util.Converter;

/**
 * 课程关卡结束直接进入下一个环节 发能量弹窗
 */
public class CoursePassSendPowerDialogFragment extends EllaBaseDialogFragment {

	@Override
	public void onStart() {
		super.onStart();
		// Window settings go here, after super.onStart(), so they act on the dialog window that
		// now exists. With both cancel flags off, the confirm button is the only way out.
		getDialog().getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		getDialog().setCanceledOnTouchOutside(false);
		getDialog().setCancelable(false);
	}

	@Override
	protected View beforeViewAdd(View view, ViewGroup container) {
		view = super.beforeViewAdd(view, container);
		// The "power" argument must be set and non-null, because its length bounds the highlighted
		// range below.
		String power = getArguments().getString("power");
		String content = "送你 "+power+" 颗能量石，直接通关～";
		SpannableStringBuilder stringBuilder = new SpannableStringBuilder(content);
		// The highlight starts at index 3, just past the two characters and the space before the
		// count. With power "12", both spans cover [3, 5), exactly the digits.
		stringBuilder.setSpan(new AbsoluteSizeSpan(Converter.dip2px(21.0F)),3,(3+power.length()),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		stringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#FF8478F5")),3,(3+power.length()),Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		((TextView)view.findViewById(R.id.tvContent)).setText(stringBuilder);
		view.findViewById(R.id.vConfirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentActivity activity = getActivity();
				// The stones are sent, and the result reloaded, only when the host is
				// CourseMissionPassLandActivity; other hosts just see the dismiss.
				if(activity != null && activity instanceof CourseMissionPassLandActivity)
					((CourseMissionPassLandActivity)activity).sendPower();
				dismiss();
			}
		});
		return view;
	}

	@Override
	public int getLayoutFile() {
		return R.layout.dialog_course_pass_send_power;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return super.onCreateDialog(savedInstanceState);
	}


}
