/*
 * Restyles text with one of two platform typeface styles: on a single TextView, across a whole
 * view tree, or on a menu item's title as a span. Screens call applyAllView right after inflating
 * a layout.
 */
package com.ralvino.luckbyfruit.Utils;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The app's two text styles, on the platform's normal and bold typefaces.
 */
public enum Font {
    FONT_NORMAL(Typeface.NORMAL), FONT_BOLD(Typeface.BOLD);

    private final int style;

    Font(int style) {
        this.style = style;
    }

    public void apply(Context context, TextView textView) {
        // Only the style changes; both constants use the platform's default family.
        textView.setTypeface(Typeface.defaultFromStyle(style));
    }

    /** Applies the style to every TextView in the tree. */
    public void applyAllView(Context context, ViewGroup viewGroup) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            // ViewGroups are checked first and descended into, so nested layouts of any depth are
            // covered. TextView subclasses such as Button and EditText also get the style.
            if (viewGroup.getChildAt(i) instanceof ViewGroup) {
                applyAllView(context, (ViewGroup) viewGroup.getChildAt(i));
            } else if (viewGroup.getChildAt(i) instanceof TextView) {
                apply(context, (TextView) viewGroup.getChildAt(i));
            }
        }
    }

    public void applyFontToMenuItem(Context context, MenuItem menuItem) {
        SpannableString title = new SpannableString(menuItem.getTitle());
        // Menu titles get a StyleSpan over the whole title instead of a typeface. The inclusive
        // ends mean text added at either end shares the style.
        title.setSpan(new StyleSpan(style), 0, title.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        menuItem.setTitle(title);
    }
}
