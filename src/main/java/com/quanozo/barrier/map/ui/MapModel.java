/*
 * Fetches a user's map list through BizMap, with the request bound to the fragment's lifecycle so
 * it ends at PAUSE. On success, the result first updates FreeListUtils' free set and then goes to
 * the presenter. On error, only the message is passed on, and the code is dropped.
 */
package com.quanozo.barrier.map.ui;

import com.quanozo.barrier.map.bean.HttpMap;
import com.quanozo.barrier.map.biz.BizMap;
import com.quanozo.barrier.utils.FreeListUtils;
import com.quanozo.netwrok.http.HttpServiceCallBack;
import com.quanozo.project.base.mvp.EllaBaseFragment;
import com.quanozo.project.base.mvp.MvpBaseModel;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.android.FragmentEvent;

import java.util.List;

public class MapModel extends MvpBaseModel<MapContract.Presenter> implements MapContract.MapContractModel {

	@Override
	public void doGetMapList(EllaBaseFragment fragment, String uid) {
		LifecycleTransformer lifecycleTransformer = fragment.bindUntilEvent(FragmentEvent.PAUSE);
		BizMap.getInstance().getMapList(lifecycleTransformer, uid,new HttpServiceCallBack<List<HttpMap>>() {
			@Override
			public void onHttpServiceFinished(List<HttpMap> result) {
				// The free set is updated before the presenter hands the list to the view.
				FreeListUtils.updateFreeSet(result);
				getPresenter().showGetMapListSuc(result);
			}

			@Override
			public void onHttpServiceError(int code, String msg) {
				getPresenter().showGetMapListFail(msg);
			}
		});
	}

}
