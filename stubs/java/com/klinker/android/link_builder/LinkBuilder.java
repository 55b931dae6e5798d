// Stand-in for link_builder's LinkBuilder (not served by any registry here): marks each occurrence
// of each link's text with a coloured ClickableSpan.
package com.klinker.android.link_builder;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class LinkBuilder {
    private final String text;
    private final List<Link> links = new ArrayList<>();

    private LinkBuilder(String text) {
        this.text = text;
    }

    /**
     * The context is ignored here, while the library's LinkBuilder uses it, so links take no
     * theme-derived styling.
     */
    public static LinkBuilder from(Context context, String text) {
        return new LinkBuilder(text);
    }

    public LinkBuilder addLink(Link link) {
        links.add(link);
        return this;
    }

    public CharSequence build() {
        SpannableString spannable = new SpannableString(text);
        for (final Link link : links) {
            if (link.text.isEmpty()) continue;
            for (int i = text.indexOf(link.text); i >= 0; i = text.indexOf(link.text, i + link.text.length())) {
                spannable.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        if (link.onClickListener != null) link.onClickListener.onClick(link.text);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        if (link.textColor != 0) ds.setColor(link.textColor);
                    }
                }, i, i + link.text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }
}
