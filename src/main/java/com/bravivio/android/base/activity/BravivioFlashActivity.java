/*
 * Launch-screen base activity that gates startup behind a privacy notice and then a runtime
 * permission request. onCreate shows the notice popup while a tip page is configured and the
 * record flag stored under that page's string is still true; otherwise it goes straight to
 * requestPermissions. Accepting the notice also leads to requestPermissions, which clears the flag
 * and calls hasPermission whether the request returns a result, errors or throws. Helpers for
 * opening other activities and drawing content behind the status bar are also offered.
 */
package com.bravivio.android.base.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.bravivio.android.base.AConfig;
import com.bravivio.android.base.ARecord;
import com.bravivio.android.base.R;
import com.bravivio.android.base.extend.content.BravivioIntent;
import com.bravivio.android.base.utils.BaseAppUtils;
import com.bravivio.android.base.utils.DensityUtils;
import com.bravivio.android.base.utils.ExitApplication;
import com.bravivio.android.base.views.control.BravivioWebView;
import com.bravivio.android.base.views.menu.BravivioPopupMenu;
import com.jaeger.library.StatusBarUtil;
import com.tbruyelle.rxpermissions3.RxPermissions;

import io.reactivex.rxjava3.functions.Consumer;

import org.apache.commons.lang3.StringUtils;

public class BravivioFlashActivity extends AppCompatActivity {

    /**
     * Set to this activity in onCreate, so it is null before then; the dialogs built here use it
     * as their context.
     */
    protected Context context;
    protected Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ExitApplication.addActivity(this);
        context = this;
        // The tip page's own string is the record key, and a missing entry reads as true, so the
        // notice appears on first launch and stops once requestPermissions stores false; with no
        // tip configured the popup is skipped.
        if (StringUtils.isNotEmpty(AConfig.getRequestPermissionsTipHtml()) && ARecord.get().getBoolean(AConfig.getRequestPermissionsTipHtml(), true)) {
            showConfirm();
        } else {
            requestPermissions();
        }
    }

    /**
     * Builds a popup holding a web view of the tip page plus accept and decline buttons; only the
     * accept button closes it.
     */
    protected void showConfirm() {
        BravivioPopupMenu bravivioPopupMenu = BravivioPopupMenu.newInstance(this);
        final View view = LayoutInflater.from(this).inflate(R.layout.android_base_view_first_permissions, null);
        BravivioWebView bravivioWebView = view.findViewById(R.id.android_base_bravivioWebView);
        bravivioWebView.initView();
        bravivioWebView.setOverUrl(false);
        bravivioWebView.loadUrl(AConfig.getRequestPermissionsTipHtml());
        view.findViewById(R.id.android_base_btnOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bravivioPopupMenu.close();
                requestPermissions();
            }
        });
        view.findViewById(R.id.android_base_btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining does not close the popup: the dialog's confirm button just dismisses
                // the dialog and returns the user to the notice, while the other button calls
                // ExitApplication.exitApp().
                AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AndroidBaseDialogStyleC);
                builder.setTitle("系统提醒");
                builder.setMessage("您需要同意" + BaseAppUtils.getApplicationName(context) + "隐私协议，才能继续使用" + BaseAppUtils.getApplicationName(context) + "，否则非常遗憾我们无法为您提供服务");
                builder.setPositiveButton("确定", null);
                builder.setNegativeButton("关闭APP", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ExitApplication.exitApp();
                    }
                });
                builder.show();
            }
        });
        // Height is 70 percent of the screen height in pixels, e.g. 1920 px gives 1344 px after
        // the int cast; the width fills the parent.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (DensityUtils.getHeightInPx() * 0.7));
        // Outside touches are ignored so the notice can't be dismissed without a choice.
        bravivioPopupMenu.addItem(view, params).setCanceledOnTouchOutside(false).setRadius(8).showFromCenterMask();
    }

    protected void requestPermissions() {
        // Clearing the flag before the request means the notice won't show again on the next
        // launch, even if the request then fails.
        if (StringUtils.isNotEmpty(AConfig.getRequestPermissionsTipHtml())) {
            ARecord.get().setAttr(AConfig.getRequestPermissionsTipHtml(), false);
        }
        final RxPermissions rxPermissions = new RxPermissions(this);
        try {
            // The granted value is ignored: hasPermission runs whatever the user chose, and also
            // when the stream reports an error.
            rxPermissions.request(BaseAppUtils.getMustPermissions(this)).doOnError(new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Throwable {
                    hasPermission();
                }
            }).subscribe(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean granted) {
                    hasPermission();
                }
            });
        } catch (Exception e) {
            // A synchronous failure also falls through to hasPermission, so startup still moves
            // on.
            e.printStackTrace();
            hasPermission();

        }
    }


    /**
     * Passes clazz to the new BravivioIntent's getActivity and hands the intent back so the caller
     * can keep chaining calls on it.
     */
    public BravivioIntent getActivity(Class<? extends Activity> clazz) {
        BravivioIntent bravivioIntent = BravivioIntent.newInstance(this);
        bravivioIntent.getActivity(clazz);
        return bravivioIntent;
    }

    /**
     * Same as fullScreen(false): content behind the status bar without the light-status-bar flag.
     */
    public boolean fullScreen() {
        return fullScreen(false);
    }


    /**
     * Lays the content out behind the status bar; returns whether the status bar can be made transparent.
     */

    public boolean fullScreen(boolean isDarkMode) {
        View decorView = getWindow().getDecorView();
        // Stays 0 below API 16, so setSystemUiVisibility then clears any system UI flags set
        // earlier.
        int mode = 0;
        if (Build.VERSION.SDK_INT >= 16) {
            mode = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            if (isDarkMode) {
                // The light-status-bar flag asks for dark status bar icons, suited to a light
                // background behind the bar.
                mode |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
        }
        decorView.setSystemUiVisibility(mode);

        transparentStatusBar();
        // True from API 21, the level where transparentStatusBar sets a fully transparent color;
        // below that the bar is only made translucent.
        return Build.VERSION.SDK_INT >= 21;
    }

    public void transparentStatusBar() {
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        } else {
            // Before API 21 the bar is first colored with the theme's primary color and then made
            // translucent by StatusBarUtil.
            StatusBarUtil.setColor(this, BaseAppUtils.getColorPrimary(context));
            StatusBarUtil.setTranslucent(this);
        }
    }


    /**
     * Called after the permission request in every outcome; here it only clears the notice flag,
     * the same step requestPermissions already took.
     */
    public void hasPermission() {
        if (StringUtils.isNotEmpty(AConfig.getRequestPermissionsTipHtml())) {
            ARecord.get().setAttr(AConfig.getRequestPermissionsTipHtml(), false);
        }
    }
}
