// Stand-in for link_builder's Link (not served by any registry here): text to link, its colour and
// click listener.
package com.klinker.android.link_builder;

public class Link {
    final String text;
    int textColor;
    OnClickListener onClickListener;

    public Link(String text) {
        this.text = text;
    }

    public Link setTextColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    public Link setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        return this;
    }

    public interface OnClickListener {
        void onClick(String clickedText);
    }
}
