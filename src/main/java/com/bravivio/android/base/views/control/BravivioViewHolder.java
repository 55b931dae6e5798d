/*
 * RecyclerView holder whose shortcuts look up a child of the row by id, then set its text, image,
 * click listener or visibility. getView runs findViewById on every call and caches nothing.
 */
package com.bravivio.android.base.views.control;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravivio.android.base.extend.glide.GlideApp;
import com.bravivio.android.base.utils.ImageUtils;

/**
 * Row holder of the base lists, with shortcuts on the row's child views.
 */
public class BravivioViewHolder extends RecyclerView.ViewHolder {

    public BravivioViewHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {
        return (T) itemView.findViewById(id);
    }

    public View findViewById(int id) {
        return itemView.findViewById(id);
    }

    /**
     * Returns the view so callers can keep styling it.
     */
    public TextView setTextView(int id, CharSequence text) {
        TextView textView = getView(id);
        textView.setText(text);
        return textView;
    }

    public void displayImage(int id, int res) {
        ((ImageView) getView(id)).setImageResource(res);
    }

    // The default shows while the url loads, and stays when it is empty or fails.
    public void displayImage(int id, String url, int defRes) {
        ImageView imageView = getView(id);
        // Uses the application context, so loading follows the application's lifecycle and not the
        // activity's.
        GlideApp.with(imageView.getContext().getApplicationContext()).load(url).placeholder(defRes).error(defRes).into(imageView);
    }

    public void displayImage(int id, String url) {
        // Unlike the overload with a default image, an empty url leaves the view's current image
        // in place, which in a reused row may belong to an earlier item.
        ImageUtils.displayImage(getView(id), url);
    }

    public void onClick(int id, View.OnClickListener listener) {
        getView(id).setOnClickListener(listener);
    }

    public View setVisibility(int id, int visibility) {
        View view = getView(id);
        view.setVisibility(visibility);
        return view;
    }
}
