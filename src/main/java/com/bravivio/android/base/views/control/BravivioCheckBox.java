/*
 * An image view that acts as a checkbox: the view's selected state is its checked state, and it
 * shows one of two drawable resources, optionally tinted. Layout attributes are read once at
 * construction. Only when both images are given does the view set a borderless touch-feedback
 * background, listen to its own clicks and draw its first image. Clicks and setSelected flip the
 * state, redraw and notify the listener, while setSelectedBySilence redraws without notifying.
 */
package com.bravivio.android.base.views.control;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.bravivio.android.base.R;
import com.bravivio.android.base.utils.ImageUtils;

public class BravivioCheckBox extends AppCompatImageView implements View.OnClickListener{
    private OnCheckChangeListener onCheckChangeListener; // 选中事件监听

    /**
     * -1 marks an image as unset.
     */
    private int checkImage = -1; // 选中图片
    private int uncheckImage = -1; // 未选中图片
    /**
     * -1 means refreshDrawable applies no tint for that state.
     */
    private int checkColor = -1; // 选中着色(checkImage 必须要有)
    private int uncheckColor = -1; // 未选中着色(uncheckImage 必须要有)

    /**
     * Reads no attributes, so both images stay unset and the view does not toggle on click.
     */
    public BravivioCheckBox(Context context) {
        super(context);
    }

    public BravivioCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        initValue(attrs);
    }

    public BravivioCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initValue(attrs);
    }

    private void initValue(AttributeSet attributeSet) {
        if (attributeSet != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attributeSet, R.styleable.BravivioCheckBox);
            checkImage = typedArray.getResourceId(R.styleable.BravivioCheckBox_checkImage, -1);
            uncheckImage = typedArray.getResourceId(R.styleable.BravivioCheckBox_uncheckImage, -1);
            checkColor = typedArray.getColor(R.styleable.BravivioCheckBox_checkColor, -1);
            uncheckColor = typedArray.getColor(R.styleable.BravivioCheckBox_uncheckColor, -1);
            typedArray.recycle();
        }
        // Both images are required; if either is missing, the view gets no click handling and no
        // initial image.
        if (checkImage != -1 && uncheckImage != -1) {
            // The theme's borderless touch-feedback background is used only from API 21; earlier
            // versions keep the default background.
            if (Build.VERSION.SDK_INT >= 21) {
                TypedValue typedValue = new TypedValue();
                getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackgroundBorderless, typedValue, true);
                final int[] attrs = {
                        android.R.attr.selectableItemBackgroundBorderless
                };
                final TypedArray ta = getContext().getTheme().obtainStyledAttributes(typedValue.resourceId, attrs);
                Drawable backgroundDrawable = ta.getDrawable(0);
                ta.recycle();
                setBackground(backgroundDrawable);
            }
            setOnClickListener(this);
            refreshDrawable();
        }
    }

    private void refreshDrawable() {
        if (isSelected()) {
            // The resource is set first so that getDrawable returns it; the tint step then
            // replaces it with the drawable returned by ImageUtils.tintDrawable.
            setImageResource(checkImage);
            if (checkColor != -1) {
                setImageDrawable(ImageUtils.tintDrawable(getDrawable(),ColorStateList.valueOf(checkColor)));
            }
        } else {
            setImageResource(uncheckImage);
            if (uncheckColor != -1) {
                setImageDrawable(ImageUtils.tintDrawable(getDrawable(),ColorStateList.valueOf(uncheckColor)));
            }
        }
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        refreshDrawable();
        // Fires on every call, including clicks and setChecked, even when the state is unchanged.
        if (getOnCheckChangeListener() != null) {
            getOnCheckChangeListener().onCheckChange(this, selected);
        }
    }

    public void setChecked(boolean isCheck) {
        this.setSelected(isCheck);
    }

    public boolean isChecked() {
        return this.isSelected();
    }
    /**
     * Same state change and redraw as setSelected, but the listener is not called.
     */
    public void setSelectedBySilence(boolean selected) {
        super.setSelected(selected);
        refreshDrawable();
    }
    @Override
    public void onClick(View v) {
        setSelected(!isSelected());
    }

    public OnCheckChangeListener getOnCheckChangeListener() {
        return onCheckChangeListener;
    }

    /**
     * Returns this so calls can be chained.
     */
    public BravivioCheckBox setOnCheckChangeListener(OnCheckChangeListener onCheckChangeListener) {
        this.onCheckChangeListener = onCheckChangeListener;
        return this;
    }

    public interface OnCheckChangeListener {
        /**
         * 选中改变监听
         */
        void onCheckChange(BravivioCheckBox bravivioCheckBox, boolean isCheck);
    }
}
