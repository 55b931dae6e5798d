/*
 * Screen built in code to edit the two stored addresses. Each field loads the stored value with an
 * empty fallback, so an unset address shows blank. Save writes the trimmed text of both fields,
 * toasts and closes. Because AppConfigEntity treats empty as unset, saving a blank field makes
 * later reads return the caller's default again.
 */
package com.bravivio.android.base.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.bravivio.android.base.R;
import com.bravivio.android.base.entity.AppConfigEntity;
import com.bravivio.android.base.utils.DensityUtils;

/**
 * 应用配置：主地址和H5根地址，留空用默认地址
 */
public class BravivioAppConfigActivity extends BravivioBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        int padding = DensityUtils.dip2px(16);
        root.setPadding(padding, padding, padding, padding);
        // The empty default keeps the field blank when nothing is stored instead of showing a
        // built-in address.
        final EditText etMainUrl = addEdit(root, R.id.android_base_etMainUrl, "主地址（留空用默认）", AppConfigEntity.getInstance().getMainUrl(""));
        final EditText etH5Url = addEdit(root, R.id.android_base_etH5Url, "H5根地址（留空用默认）", AppConfigEntity.getInstance().getH5Url(""));
        Button btnSave = new Button(this);
        btnSave.setId(R.id.android_base_btnSave);
        btnSave.setText("保存");
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming means input of only spaces is stored empty and read back later as
                // unset.
                AppConfigEntity.getInstance().setMainUrl(etMainUrl.getText().toString().trim());
                AppConfigEntity.getInstance().setH5Url(etH5Url.getText().toString().trim());
                toast("保存成功！");
                finish();
            }
        });
        root.addView(btnSave);
        setContentView(root);
    }

    /**
     * Appends one single-line field with the given id, hint and text to the vertical column and
     * returns it for the save handler.
     */
    private EditText addEdit(LinearLayout root, int id, String hint, String value) {
        EditText editText = new EditText(this);
        editText.setId(id);
        editText.setHint(hint);
        editText.setSingleLine(true);
        editText.setText(value);
        root.addView(editText);
        return editText;
    }
}
