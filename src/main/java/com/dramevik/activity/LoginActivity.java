package com.dramevik.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bravivio.android.base.AIntent;
import com.bravivio.android.base.BaseApplication;
import com.bravivio.android.base.activity.BravivioBaseActivity;
import com.bravivio.android.base.entity.SimpleHttpCallBack;
import com.bravivio.android.base.extend.content.TouchableMovementMethod;
import com.bravivio.android.base.utils.BaseAppUtils;
import com.bravivio.android.base.utils.EditUtils;
import com.bravivio.android.base.utils.MD5Encrypt;
import com.bravivio.android.base.utils.ViewUtils;
import com.klinker.android.link_builder.Link;
import com.klinker.android.link_builder.LinkBuilder;
import com.dramevik.R;
import com.dramevik.YDApplication;
import com.dramevik.entity.UserEntity;
import com.dramevik.server.ServerRequest;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class LoginActivity extends BravivioBaseActivity {
    private CheckBox checkbox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        checkbox = findViewById(R.id.checkbox);

        // Double-tapping the title bar opens the app config screen in debuggable builds
        ViewUtils.onDbClickListener(findViewById(R.id.bravivioTabBar), new Runnable() {
            @Override
            public void run() {
                if (BaseAppUtils.isApkDebuggable(BaseApplication.GlobalContext)) {
                    AIntent.startAppConfig(context);
                }
            }
        });
        TextView tvInfo = findViewById(R.id.tvInfo);
        LinkBuilder builder = LinkBuilder.from(context, "我已阅读并同意《用户协议》和《隐私政策》");
        builder.addLink(
                new Link("用户协议")
                        .setTextColor(Color.BLUE)
                        .setOnClickListener(new Link.OnClickListener() {
                            @Override
                            public void onClick(String clickedText) {
                                AIntent.startBrowser(context, ServerRequest.userPrivacyUrl());
                            }
                        }));
        builder.addLink(
                new Link("隐私政策")
                        .setTextColor(Color.BLUE)
                        .setOnClickListener(new Link.OnClickListener() {
                            @Override
                            public void onClick(String clickedText) {
                                AIntent.startBrowser(context, ServerRequest.privacyUrl());
                            }
                        }));
        tvInfo.setMovementMethod(TouchableMovementMethod.getInstance());
        tvInfo.setText(builder.build());
    }

    public void onClickByLogin(View view) {
        switch (view.getId()) {
            case R.id.tvLogin:
                if (!checkbox.isChecked()) {
                    alert("请您先阅读并同意《用户协议及隐私政策》！");
                    return;
                }
                login();
                break;
            case R.id.tvResetPwd:
                AIntent.startBrowser(context, ServerRequest.resetUrl());
                break;
        }
    }

    public void login() {
        Object loginName = EditUtils.checkNull(findViewById(R.id.etPhone), "请输入手机号码！", context);
        if (loginName == null) return;
        Object loginPwd = EditUtils.checkNull(findViewById(R.id.etPassword), "请输入登录密码！", context);
        if (loginPwd == null) return;
        showProgress("正在登录中，请稍后……");
        Map<String, Object> params = new HashMap<>();
        params.put("loginName", loginName);
        params.put("loginPwd", MD5Encrypt.MD5(loginPwd));
        ServerRequest.userLogin(params, new SimpleHttpCallBack<UserEntity>() {
            @Override
            public void onCallBackEntity(boolean success, String content, UserEntity entity) {
                super.onCallBackEntity(success, content, entity);
                if (success) {
                    hideProgress();
                    YDApplication.setUser(entity);
                    EventBus.getDefault().post("LoginSuccess");
                    getActivity(MainActivity.class).startActivity();
                    finish();
                    toast("登录成功！");
                } else {
                    hideProgress();
                    alert(content);
                }
            }
        });
    }
}
