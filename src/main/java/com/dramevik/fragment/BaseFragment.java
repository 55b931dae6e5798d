/*
 * Base for lazily loaded fragments. Each subclass implements requestData, and prepareRequestData
 * calls it only when the view has started, the fragment is visible to the user, and data is not
 * yet loaded or an update is forced. Both onStart and setUserVisibleHint try this gate, so
 * whichever of them comes last triggers the load. onDestroyView resets both flags so that a
 * recreated view loads again. The fragment stays registered with the default EventBus from
 * onCreate until onDestroy.
 */
package com.dramevik.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.bravivio.android.base.fragment.BravivioBaseFragment;
import com.bravivio.base.push.PHConfig;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseFragment extends BravivioBaseFragment implements PHConfig.OnPushListener {
    protected boolean isViewInitiated;

    /**
     * 数据是否已加载，视图销毁时重置
     */
    protected boolean isDataLoaded;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();

        isViewInitiated = true;
        prepareRequestData();
        Log.d("STAG", "onStart");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        prepareRequestData();

        if (isVisibleToUser) {
            Log.d("STAG", "setUserVisibleHint");
        }
    }

    public boolean prepareRequestData() {
        return prepareRequestData(false);
    }

    public boolean prepareRequestData(boolean forceUpdate) {
        // Example: a visible fragment whose onStart has not run returns false. After onStart, a
        // second call returns false until forceUpdate is true.
        if (getUserVisibleHint() && isViewInitiated && (!isDataLoaded || forceUpdate)) {
            requestData();
            isDataLoaded = true;
            Log.d("STAG", "重新加载数据！");
            return true;
        }
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isDataLoaded = false;
        isViewInitiated = false;
        Log.d("STAG", "释放！" + getClass());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 加载当前页面的数据
     */
    public abstract void requestData();

    @Override
    public boolean onPush(Context context, Intent intent) {
        return false;
    }
}
