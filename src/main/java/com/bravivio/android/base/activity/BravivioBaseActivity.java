/*
 * Base screen the library's activities extend. onCreate records the screen with ExitApplication
 * and registers with EventBus when the class has a subscriber; onDestroy closes any progress
 * dialog and undoes both. In between it offers alerts, toasts and a reusable progress dialog,
 * mirrors the title into a tab bar in the layout, requests missing dangerous permissions, and
 * checks for updates by posting to BaseRequest.checkVersionUrl and offering to open the returned
 * download address.
 */
package com.bravivio.android.base.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bravivio.android.base.R;
import com.bravivio.android.base.entity.BaseEntity;
import com.bravivio.android.base.entity.SimpleHttpCallBack;
import com.bravivio.android.base.extend.content.BravivioIntent;
import com.bravivio.android.base.server.BaseRequest;
import com.bravivio.android.base.utils.BaseAppUtils;
import com.bravivio.android.base.utils.DialogUtils;
import com.bravivio.android.base.utils.ExitApplication;
import com.bravivio.android.base.utils.OKHttpUtils;
import com.bravivio.android.base.views.layout.BravivioTabBarLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 基础Activity：提醒、进度框、权限、版本检测，打开时加入ExitApplication
 */
public class BravivioBaseActivity extends AppCompatActivity {

    protected Context context;
    /**
     * Bound to the main looper, so work posted to it runs on the UI thread.
     */
    protected Handler handler = new Handler(Looper.getMainLooper());
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        ExitApplication.addActivity(this);
        // EventBus throws for a class with no @Subscribe method, so only such classes register
        for (Method method : getClass().getMethods()) {
            if (method.isAnnotationPresent(Subscribe.class)) {
                EventBus.getDefault().register(this);
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing before the window goes away avoids leaving a showing dialog on a destroyed
        // activity.
        hideProgress();
        ExitApplication.removeActivity(this);
        // Mirrors the conditional registration in onCreate.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {
        // The cast is unchecked: asking for the wrong view type fails with ClassCastException
        // where the caller assigns the result.
        return (T) findViewById(id);
    }

    public BravivioIntent getActivity(Class<? extends Activity> clazz) {
        // Only prepares the intent; the caller still has to call startActivity on the returned
        // builder.
        return BravivioIntent.newInstance(this).getActivity(clazz);
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // The title also goes to a BravivioTabBarLayout with id bravivioTabBar when the layout has
        // one; otherwise only the window title changes.
        View bar = findViewById(R.id.bravivioTabBar);
        if (bar instanceof BravivioTabBarLayout) {
            ((BravivioTabBarLayout) bar).setTitle(title);
        }
    }

    public void alert(String msg) {
        alert("系统提醒", msg);
    }

    public void alert(String title, String msg) {
        DialogUtils.alert(this, title, msg);
    }

    public void toast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void showProgress(String msg) {
        // One dialog per activity is created lazily and reused, so repeated calls only swap the
        // message; back presses can't cancel it.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
        }
        progressDialog.setMessage(msg);
        progressDialog.show();
    }

    public void hideProgress() {
        // Does nothing when no dialog exists yet or it is already hidden, which lets onDestroy
        // call it unconditionally.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * 申请尚未授予的必须权限
     */
    public void checkPermission() {
        List<String> permissions = new ArrayList<>();
        // Only the dangerous permissions from the manifest are checked, and granted ones are left
        // out, so the system prompt lists just the missing ones.
        for (String permission : BaseAppUtils.getMustPermissions(this)) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(permission);
            }
        }
        if (!permissions.isEmpty()) {
            // Request code 1; an empty list skips the request.
            ActivityCompat.requestPermissions(this, permissions.toArray(new String[0]), 1);
        }
    }

    public void checkAppVersion() {
        checkAppVersion(false);
    }

    /**
     * 版本检测，服务器数据：{"versionCode":int,"versionName":str,"url":str,"info":str}
     *
     * @param manual 手动检测时，没有新版本也提示
     */
    public void checkAppVersion(final boolean manual) {
        OKHttpUtils.getInstance().post(BaseRequest.checkVersionUrl, new HashMap<String, Object>(), new SimpleHttpCallBack<BaseEntity>() {
            @Override
            public void onCallBackEntity(boolean success, String content, BaseEntity entity) {
                super.onCallBackEntity(success, content, entity);
                // A failed call or missing entity stays silent for automatic checks; a manual
                // check shows content as the message.
                if (!success || entity == null) {
                    if (manual) alert(content);
                    return;
                }
                // If the package lookup fails, versionCode stays 0 and any positive server
                // versionCode counts as newer.
                int versionCode = 0;
                try {
                    versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                // Example: installed 12 and server 13 shows the update dialog; server 12, or a
                // missing versionCode read as 0, shows only the manual "latest" notice.
                if (entity.getInt("versionCode") > versionCode) {
                    final String url = entity.getString("url");
                    DialogUtils.confirm(BravivioBaseActivity.this, "发现新版本",
                            "最新版本：" + entity.getString("versionName") + "\n" + entity.getString("info"),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Opens the url through ACTION_VIEW; if no app can handle it,
                                    // startActivity throws ActivityNotFoundException.
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                                }
                            });
                } else if (manual) {
                    alert("当前已是最新版本！");
                }
            }
        });
    }
}
