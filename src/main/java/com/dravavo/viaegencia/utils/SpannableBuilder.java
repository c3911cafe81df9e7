/*
 * Builds styled text by appending strings and attaching spans that cover only each appended piece.
 * Each shorter append overload fills in defaults and passes to the five-argument form. That form
 * wraps typeface, colour and underline in one Span and, when both a click object and a listener
 * exist, adds a ClickableSpan that reports that object to the listener. ReplacableStringSpan
 * splits a template around placeholder keys. It then appends the literal pieces with a default
 * span, and each key's replacement value with that key's own span.
 */
package com.dravavo.viaegencia.utils;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.ClickableSpan;
import android.text.style.MetricAffectingSpan;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

public class SpannableBuilder extends SpannableStringBuilder {
    /**
     * Sentinel meaning leave the paint colour unchanged; a caller colour equal to this value is
     * treated the same way.
     */
    private static final int NO_COLOR = Integer.MIN_VALUE;
    /**
     * Stays null with the no-argument constructor, in which case no clickable spans are ever
     * created.
     */
    private OnSpanClickListener mClickListener;

    public SpannableBuilder() {
        super();
    }

    public SpannableBuilder(OnSpanClickListener clickListener) {
        super();
        mClickListener = clickListener;
    }

    public void append(String text) {
        append(text, Typeface.DEFAULT, NO_COLOR, false);
    }

    public void append(String text, int color) {
        append(text, Typeface.DEFAULT, color, false);
    }

    public void append(String text, boolean underline) {
        append(text, Typeface.DEFAULT, NO_COLOR, underline);
    }

    public void append(String text, Typeface typeface, int color) {
        append(text, typeface, color, false);
    }

    public void append(String text, Typeface typeface, int color, boolean underLine) {
        append(text, typeface, color, underLine, null);
    }

    public void append(String text, Typeface typeface, int color, boolean underLine, final Object clickObject) {
        // Null or empty text appends nothing, so no zero-length span is set.
        if (text == null || text.length() == 0) {
            return;
        }
        Span baseSpan = new Span(typeface, color, underLine);
        ClickableSpan clickableSpan = null;
        // The click object is captured by the anonymous span; without both it and a listener the
        // text is appended with the style only.
        if (clickObject != null && mClickListener != null) {
            clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    mClickListener.onSpanClicked(clickObject);
                }
            };
        }
        appendWithStyles(text, baseSpan, clickableSpan);
    }

    public void appendWithStyles(String text, CharacterStyle... styles) {
        if (text == null || text.length() == 0 || styles == null) {
            return;
        }
        // Start is read before appending so the spans cover just the new characters, e.g.
        // appending "ab" to "xyz" spans 3 to 5.
        final int start = length();
        final int len = text.length();
        super.append(text);
        for (CharacterStyle style : styles) {
            if (style != null) {
                // INCLUSIVE_EXCLUSIVE makes the span grow over text inserted at its start but not
                // over text added at its end.
                setSpan(style, start, start + len, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
    }

    public static interface OnSpanClickListener {
        public void onSpanClicked(Object obj);
    }

    /**
     * The same settings are applied for measuring and for drawing, so a typeface change also
     * affects the laid-out width.
     */
    public static class Span extends MetricAffectingSpan {
        private Typeface mTypeface;
        private int mTextColor;
        private boolean mUnderline;

        public Span(Typeface typeface, int textColor, boolean underline) {
            super();
            mTypeface = typeface;
            mTextColor = textColor;
            mUnderline = underline;
        }

        @Override
        public void updateDrawState(TextPaint textPaint) {
            apply(textPaint);
        }

        @Override
        public void updateMeasureState(TextPaint paint) {
            apply(paint);
        }

        /**
         * A null typeface keeps the paint's typeface, but underline is always set, so false clears
         * any underline already on the paint.
         */
        private void apply(Paint paint) {
            if (mTypeface != null) {
                paint.setTypeface(mTypeface);
            }
            if (mTextColor != NO_COLOR) {
                paint.setColor(mTextColor);
            }
            paint.setUnderlineText(mUnderline);
        }

    }

    public static class ReplacableStringSpan {
        private String mStr;
        /**
         * Both maps are keyed by the placeholder rule; calling replace again with the same rule
         * overwrites its value and span.
         */
        private HashMap<String, Span> mSpans = new HashMap<String, Span>();
        private HashMap<String, String> mValues = new HashMap<String, String>();
        private Span mDefaultSpan;

        public ReplacableStringSpan(String str, Span defaultSpan) {
            mStr = str;
            mDefaultSpan = defaultSpan;
        }

        public void replace(String rule, String value, Span span) {
            mSpans.put(rule, span);
            mValues.put(rule, value);
        }

        public void appendTo(SpannableBuilder builder) {
            if (mStr == null || mStr.length() == 0) {
                return;
            }
            // Starts with one text part holding the whole template; each rule pass splits text
            // parts further and leaves key parts untouched.
            List<Part> parts = Arrays.asList(Part.textInstance(mStr));

            // HashMap order decides which rule runs first, and later rules search only the text
            // that earlier rules left unsplit.
            for (String key : mSpans.keySet()) {
                parts = parse(parts, key);
            }

            for (Part p : parts) {
                if (p.text != null) {
                    builder.appendWithStyles(p.text, mDefaultSpan);
                } else if (p.key != null) {
                    // A null value for a key appends nothing, because appendWithStyles returns
                    // early on null text.
                    builder.appendWithStyles(mValues.get(p.key), mSpans.get(p.key));
                }
            }

        }

        /**
         * Example: text "Hi {n}!" with rule "{n}" becomes the text part "Hi ", then a key part,
         * then the text part "!".
         */
        private List<Part> parse(List<Part> parts, String rule) {
            ArrayList<Part> res = new ArrayList<Part>();
            for (Part p : parts) {
                if (p.text != null && p.text.contains(rule)) {
                    // Negative limit keeps trailing empty strings so a key at the end is not lost
                    String[] strings = p.text.split(Pattern.quote(rule), -1);
                    // A key part goes between each pair of neighbouring pieces and empty pieces
                    // are dropped, so "{n}{n}" yields just two key parts.
                    for (int i = 0; i < strings.length; i++) {
                        if (strings[i].length() != 0) {
                            res.add(Part.textInstance(strings[i]));
                        }
                        if (i != strings.length - 1) {
                            res.add(Part.keyInstance(rule));
                        }
                    }
                } else {
                    res.add(p);
                }
            }

            return res;
        }

        /**
         * Each factory sets exactly one of text or key, which is how appendTo tells literal pieces
         * from placeholders.
         */
        private static class Part {
            private String text;
            private String key;

            public static Part textInstance(String text) {
                final Part p = new Part();
                p.text = text;
                return p;
            }

            public static Part keyInstance(String key) {
                final Part p = new Part();
                p.key = key;
                return p;
            }
        }
    }
}
