/*
 * Binds each book's cover URL into the lexiItemImage view of a row, loading it through the shared
 * ImageLoader with a circle rounded-corners transformation; the caller picks the row layout.
 */
package com.quanozo.barrier.lexile.ui.evalue.adapters;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quanozo.barrier.R;
import com.quanozo.project.base.img.ImageLoader;
import com.quanozo.project.ellareader.book.bean.HttpPicBookInfo;

import java.util.List;

public class LexiBookRecyclerViewAdapter  extends BaseQuickAdapter<HttpPicBookInfo, BaseViewHolder> {
    public LexiBookRecyclerViewAdapter(int layoutResId, @Nullable List<HttpPicBookInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HttpPicBookInfo itemInfo) {
        String coverUrl=itemInfo.coverUrl;
        // mContext is inherited from BaseQuickAdapter; the row layout must hold an ImageView with
        // id lexiItemImage, since the view is cast to that type.
        ImageLoader.getInstance().loadCircleRoundedCornersTransformation(mContext, coverUrl, (ImageView) helper.getView(R.id.lexiItemImage),0);
    }
}
