package com.dramevik.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravivio.android.base.utils.BaseAppUtils;
import com.bravivio.android.base.utils.DensityUtils;
import com.bravivio.android.base.utils.SelfDateTimeUtils;
import com.bravivio.android.base.views.control.BravivioUnreadView;
import com.dramevik.R;
import com.dramevik.entity.NoticeEntity;
import com.dramevik.event.MainTabEvent;
import com.dramevik.event.UnreadEvent;
import com.dramevik.server.ServerRequest;
import com.dramevik.utils.AppUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MainMessageFragment extends BaseFragment {

    // Each entry: icon name @ title @ page url @ unread key (also the item's view tag)
    String[] menuArray = {
            "icon_msg_0@系统通知@" + ServerRequest.noticeUrl(0) + "@Notice0",
            "icon_msg_1@中心值班@" + ServerRequest.noticeUrl(1) + "@Notice1",
            "icon_msg_2@调班申请@" + ServerRequest.noticeUrl(2) + "@Notice2",
            "icon_msg_3@水样送检@" + ServerRequest.noticeUrl(3) + "@Notice3",
            "icon_msg_4@异常上报@" + ServerRequest.noticeUrl(4) + "@Notice4",
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main_msg, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LinearLayout llMsgContainer = getView(R.id.llMsgContainer);
        for (int i = 0; i < menuArray.length; i++) {
            String[] array = menuArray[i].split("@");
            View view = LayoutInflater.from(context).inflate(R.layout.view_msg_item, null);
            view.setTag(array[3]);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin = DensityUtils.dip2px(10);
            params.rightMargin = DensityUtils.dip2px(10);
            params.topMargin = DensityUtils.dip2px(10);
            if (i == menuArray.length - 1) {
                params.bottomMargin = DensityUtils.dip2px(10);
            }
            ImageView imgMsgIcon = view.findViewById(R.id.imgMsgIcon);
            TextView tvMsgTitle = view.findViewById(R.id.tvMsgTitle);

            imgMsgIcon.setImageResource(context.getResources().getIdentifier(array[0], "mipmap", context.getPackageName()));
            tvMsgTitle.setText(array[1]);
            View llMsgItem = view.findViewById(R.id.llMsgItem);
            llMsgItem.setTag(array[2]);
            llMsgItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.openUrl(context, v.getTag().toString(), BaseAppUtils.getApplicationName(context));
                }
            });
            llMsgContainer.addView(view, params);
        }
    }

    @Subscribe
    public void onEvent(UnreadEvent event) {
        if (event.unread == null) {
            return;
        }
        MainTabEvent tabEvent = new MainTabEvent();
        tabEvent.index = 1;
        tabEvent.unread = event.unread.getInt("Total");
        EventBus.getDefault().post(tabEvent);
        if (getView() == null) {
            return;
        }
        for (Object key : event.unread.keySet()) {
            View view = getView().findViewWithTag(key);
            if (view == null) {
                continue;
            }
            NoticeEntity entity = event.unread.getObject(key.toString(), NoticeEntity.class);
            if (entity == null) {
                continue;
            }
            BravivioUnreadView.setUnread((FrameLayout) view.findViewById(R.id.imgMsgIcon).getParent(), entity.getUnread(), 0, 0, 0, 0);
            ((TextView) view.findViewById(R.id.tvMsgSubtitle)).setText(entity.getNoticeContent());
            ((TextView) view.findViewById(R.id.tvMsgTime)).setText(SelfDateTimeUtils.formatDateMinute(entity.getNoticeDateTime()));
        }
    }

    @Override
    public void requestData() {

    }
}
