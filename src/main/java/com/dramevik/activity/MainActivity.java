package com.dramevik.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.Toast;

import com.bravivio.android.base.ATheme;
import com.bravivio.android.base.activity.BravivioBaseActivity;
import com.bravivio.android.base.entity.BaseEntity;
import com.bravivio.android.base.entity.SimpleHttpCallBack;
import com.bravivio.android.base.extend.adapter.BravivioPageFragmentAdapter;
import com.bravivio.android.base.utils.BaseAppUtils;
import com.bravivio.android.base.utils.ExitApplication;
import com.bravivio.android.base.views.control.BravivioViewPager;
import com.bravivio.base.push.PHConfig;
import com.bravivio.base.push.receiver.JPushTagAliasUtils;
import com.dramevik.R;
import com.dramevik.YDApplication;
import com.dramevik.event.MainTabEvent;
import com.dramevik.event.UnreadEvent;
import com.dramevik.fragment.MainBrowserFragment;
import com.dramevik.fragment.MainContactFragment;
import com.dramevik.fragment.MainIndexFragment;
import com.dramevik.fragment.MainMessageFragment;
import com.dramevik.server.ServerRequest;
import com.dramevik.views.SpecialTab;

import es.dmoral.toasty.Toasty;

import me.majiajie.pagerbottomtabstrip.NavigationController;
import me.majiajie.pagerbottomtabstrip.PageNavigationView;
import me.majiajie.pagerbottomtabstrip.item.BaseTabItem;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MainActivity extends BravivioBaseActivity implements PHConfig.OnPushListener {

    protected PageNavigationView pageBottomTabLayout;
    protected BravivioViewPager viewPager;
    protected NavigationController mNavigationController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ATheme.getInstance().init(this);
        checkPermission();
        checkAppVersion();
        setTitle("首页");
        initView();
        initData();

    }

    //初始化数据
    private void initData() {
        JPushTagAliasUtils.getInstance(context).setAlias("User" + ServerRequest.getUserId());
        PHConfig.setOnPushListener(this);
    }


    //初始化控件
    private void initView() {
        pageBottomTabLayout = getView(R.id.pageBottomTabLayout);
        viewPager = getView(R.id.viewPager);
        viewPager.setLocked(true);
        viewPager.setOffscreenPageLimit(4);
        BravivioPageFragmentAdapter pageFragmentAdapter = new BravivioPageFragmentAdapter(getSupportFragmentManager());
        pageFragmentAdapter.getFragments().add(new MainIndexFragment());
        pageFragmentAdapter.getFragments().add(new MainMessageFragment());
        MainBrowserFragment screenHomeFragment = new MainBrowserFragment();
        Bundle screenHomeFragmentBundle = new Bundle();
        screenHomeFragmentBundle.putString("url", ServerRequest.screenHomeUrl());
        screenHomeFragmentBundle.putString("title", "驾驶舱");
        screenHomeFragmentBundle.putBoolean("firstLoad", true);
        screenHomeFragmentBundle.putBoolean("webViewFullScreen", false);
        screenHomeFragment.setArguments(screenHomeFragmentBundle);
        pageFragmentAdapter.getFragments().add(screenHomeFragment);
        pageFragmentAdapter.getFragments().add(new MainContactFragment());
        MainBrowserFragment selfFragment = new MainBrowserFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", ServerRequest.userSelfUrl());
        bundle.putString("title", "我的");
        bundle.putBoolean("firstLoad", true);
        selfFragment.setArguments(bundle);
        pageFragmentAdapter.getFragments().add(selfFragment);

        PageNavigationView.CustomBuilder builder = pageBottomTabLayout.custom();
        builder.addItem(newItem(R.mipmap.icon_index, "首页", R.mipmap.icon_index_select));
        builder.addItem(newItem(R.mipmap.icon_msg, "消息", R.mipmap.icon_msg_select));
        builder.addItem(newItem(R.mipmap.icon_index_screen, "驾驶舱", R.mipmap.icon_index_screen_select));
        builder.addItem(newItem(R.mipmap.icon_contact, "通讯录", R.mipmap.icon_contact_select));
        builder.addItem(newItem(R.mipmap.icon_self, "我的", R.mipmap.icon_self_select));

        mNavigationController = builder.build();

        mNavigationController.setupWithViewPager(viewPager);
        viewPager.setAdapter(pageFragmentAdapter);

    }

    @Subscribe
    public void onEvent(String message) {
        if (message.equalsIgnoreCase("Logout")) {
            logout();
        } else if (message.equalsIgnoreCase("CheckVersion")) {
            checkAppVersion(true);
        }
    }

    private void logout() {
        JPushTagAliasUtils.getInstance(context).removeAlias();
        YDApplication.setUser(null);
        mNavigationController.setSelect(0);
        for (int i = 0; i < mNavigationController.getItemCount(); i++) {
            mNavigationController.setMessageNumber(i, 0);
        }
        ExitApplication.exitApp();
        getActivity(LoginActivity.class).startActivity();
    }

    private BaseTabItem newItem(int drawable, String text, int checkedDrawable) {
        SpecialTab mainTab = new SpecialTab(this);
        mainTab.initialize(drawable, checkedDrawable, text);
        mainTab.setTextDefaultColor(Color.parseColor("#8E8E8E"));
        mainTab.setTextCheckedColor(Color.parseColor("#00CBD5"));
        return mainTab;
    }

    /**
     * 刷新未读消息
     */
    protected void refreshUnread() {
        ServerRequest.showUnread(new SimpleHttpCallBack<BaseEntity>() {
            @Override
            public void onCallBackEntity(boolean success, String content, BaseEntity unread) {
                super.onCallBackEntity(success, content, unread);
                if (success) {
                    UnreadEvent unreadEvent = new UnreadEvent();
                    unreadEvent.unread = unread;
                    EventBus.getDefault().post(unreadEvent);
                }
            }
        });
    }

    @Subscribe
    public void onEventByTag(MainTabEvent mainTabEvent) {
        if (mainTabEvent.index < 0) return;
        mNavigationController.setMessageNumber(mainTabEvent.index, mainTabEvent.unread);
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshUnread();
    }

    boolean isCanExit = false;

    @Override
    public void onBackPressed() {
        if (isCanExit) {
            ExitApplication.exitApp();
        } else {
            Toasty.normal(context, "再按一次退出" + BaseAppUtils.getApplicationName(context), Toast.LENGTH_SHORT).show();
            isCanExit = true;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    isCanExit = false;
                }
            }, 800);
        }
    }

    @Override
    public boolean onPush(Context context, Intent intent) {
        refreshUnread();
        return false;
    }
}
