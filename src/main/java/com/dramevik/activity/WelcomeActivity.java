package com.dramevik.activity;

import android.content.Intent;
import android.os.Bundle;

import com.bravivio.android.base.activity.BravivioFlashActivity;
import com.bravivio.android.base.entity.SimpleHttpCallBack;
import com.dramevik.R;
import com.dramevik.YDApplication;
import com.dramevik.entity.UserEntity;
import com.dramevik.server.ServerRequest;

public class WelcomeActivity extends BravivioFlashActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
    }

    @Override
    public void hasPermission() {
        super.hasPermission();
        if (YDApplication.getLoginUser() != null) {
            ServerRequest.showUserInfo(YDApplication.getLoginUser().getUserId(), new SimpleHttpCallBack<UserEntity>() {
                @Override
                public void onCallBackEntity(boolean success, String content, UserEntity entity) {
                    super.onCallBackEntity(success, content, entity);
                    if (success) {
                        YDApplication.setUser(entity);
                    } else {
                        YDApplication.setUser(null);
                    }
                    openStart();
                }
            });
        } else {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    openStart();
                }
            }, 1500);
        }
    }

    private void openStart() {
        if (YDApplication.getLoginUser() != null) {
            startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
        } else {
            startActivity(new Intent(WelcomeActivity.this, LoginActivity.class));
        }
        finish();
    }
}
