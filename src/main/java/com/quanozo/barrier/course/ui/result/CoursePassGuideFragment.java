/*
 * Shows a one-time guide over a target button. build records the button's screen position and size
 * as arguments. onViewCreated turns them into a fixed-size rectangle centred on the button, places
 * the hint image just above it and may play a voice hint. show puts the fragment into a container,
 * and dismiss takes it out again; OK also clears the guide flag, while Skip leaves it set.
 */
package com.quanozo.barrier.course.ui.result;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.quanozo.barrier.DebouncingOnClickListener;
import com.quanozo.barrier.R;
import com.quanozo.project.base.ApplicationHolder;
import com.quanozo.project.base.media.AudioPlayer;
import com.quanozo.project.base.user.UserInfoProvider;
import com.quanozo.project.base.util.Converter;
import com.quanozo.project.ellareader.ui.read.ShadownXorView;

public class CoursePassGuideFragment extends Fragment {

    /**
     * Also the guide-flag key; the activity shows this guide only while that flag is still set.
     */
    public static final String TAG = "CoursePassGuide";
    ShadownXorView mSxv;
    View vOk, vSkip, vImage;

    /**
     * The target must already be laid out, or its location and size are read as zeros.
     */
    static CoursePassGuideFragment build(View target) {
        CoursePassGuideFragment coursePassGuideFragment = new CoursePassGuideFragment();
        Bundle args = new Bundle();
        int[] location = new int[2];
        target.getLocationOnScreen(location);
        args.putInt("x", location[0]);
        args.putInt("y", location[1]);
        args.putInt("w", target.getWidth());
        args.putInt("h", target.getHeight());
        coursePassGuideFragment.setArguments(args);
        return coursePassGuideFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.course_pass_guide_power, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        vSkip = view.findViewById(R.id.vSkip);
        mSxv = (ShadownXorView) view.findViewById(R.id.vSxv);
        vOk = view.findViewById(R.id.vOk);
        vImage = view.findViewById(R.id.vGuestor);
        int x = getArguments().getInt("x");
        int y = getArguments().getInt("y");
        int w = getArguments().getInt("w");
        int h = getArguments().getInt("h");

        // Centres a 160x40 dp box on the target: at 1x density, a target at x=100 with w=200 gives
        // x = 100 + 100 - 80 = 120, so the box spans 120 to 280 around the target's centre at 200.
        x = x + w / 2 - Converter.dip2px(80);
        y = y + h / 2 - Converter.dip2px(20);
        w = Converter.dip2px(160);
        h = Converter.dip2px(40);
        // Passes the box to the overlay view, with 40dp as the last argument.
        mSxv.setRectangle(x, y, w, h, Converter.dip2px(40));

        // Measuring with unspecified sizes gives the image its natural height before layout, so it
        // can sit 10dp above the box.
        vImage.measure(0, 0);
        vImage.setX(x);
        vImage.setY(y - vImage.getMeasuredHeight() - Converter.dip2px(10));

        vOk.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Clearing the flag stops the activity from showing this guide again; Skip only
                // removes it, so it can come back on a later result.
                UserInfoProvider.setGuide(TAG, false);
                dismiss();
            }
        });
        vSkip.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                dismiss();
            }
        });

        if (UserInfoProvider.guideVoiceAvailable()) {
            AudioPlayer.play(Uri.parse("android.resource://" + ApplicationHolder.getContext().getPackageName() + "/" + R.raw.course_power_remines));
        }
    }

    void dismiss() {
        // commitAllowingStateLoss lets removal happen even after the activity's state was saved,
        // without throwing.
        getActivity().getSupportFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }

    public void show(FragmentManager fragmentManager, int containerViewId) {
        // Replaces whatever fragments sit in the container; the activity passes
        // android.R.id.content so the guide covers the whole screen.
        fragmentManager.beginTransaction().replace(containerViewId, this).commitAllowingStateLoss();
    }
}
