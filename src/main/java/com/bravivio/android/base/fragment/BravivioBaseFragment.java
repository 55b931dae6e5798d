package com.bravivio.android.base.fragment;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.bravivio.android.base.utils.DialogUtils;

import org.greenrobot.eventbus.Subscribe;

/**
 * 基础Fragment
 */
public class BravivioBaseFragment extends Fragment {

    protected Context context;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {
        return (T) findViewById(id);
    }

    public View findViewById(int id) {
        return getView() == null ? null : getView().findViewById(id);
    }

    public void alert(String msg) {
        DialogUtils.alert(context, "系统提醒", msg);
    }

    /**
     * Subclasses register with EventBus, which throws for a class without any @Subscribe method.
     * Nothing posts this type, so it never runs.
     */
    @Subscribe
    public void onBravivioBaseEvent(BravivioBaseFragment unused) {
    }
}
