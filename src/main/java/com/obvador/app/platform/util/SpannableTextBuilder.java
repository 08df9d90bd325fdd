/*
 * Accumulates plain text while recording which spans cover which appended pieces, then builds a
 * SpannableStringBuilder with those spans set. Each append records the text's start offset at that
 * moment, so every span stays tied to its own piece, and build applies the recorded segments in
 * append order over the finished text.
 */
package com.obvador.app.platform.util;

import android.text.ParcelableSpan;
import android.text.Spanned;
import android.text.SpannableStringBuilder;

import java.util.ArrayList;
import java.util.List;

public class SpannableTextBuilder {

    private StringBuilder builder = new StringBuilder();
    private List<SpanSegment> segments = new ArrayList<>();

    public SpannableTextBuilder appendSpans(final String text,
            final List<ParcelableSpan> spans) {

        // Plain text makes no segment; the start is read before appending, e.g. after "Hi " a span
        // on "there" covers offsets 3 to 8.
        if (!spans.isEmpty()) {
            segments.add(new SpanSegment(text, builder.length(), spans));
        }
        builder.append(text);
        return this;
    }

    public SpannableTextBuilder appendSpan(final String text, final ParcelableSpan span) {
        final List<ParcelableSpan> spans = new ArrayList<>();
        spans.add(span);
        return appendSpans(text, spans);
    }

    public SpannableTextBuilder append(final String text) {
        return appendSpans(text, new ArrayList<ParcelableSpan>());
    }

    /**
     * Each segment's spans use inclusive-exclusive flags, so text later inserted at a segment's
     * start takes the span and text at its end does not.
     */
    public SpannableStringBuilder build() {
        final SpannableStringBuilder spannable =
                new SpannableStringBuilder(builder.toString());

        for (final SpanSegment segment : segments) {
            segment.applySpans(spannable);
        }
        return spannable;
    }

    @Override
    public String toString() {
        return builder.toString();
    }

    private class SpanSegment {

        private final List<ParcelableSpan> spans;
        private final String text;
        private final int start;

        public SpanSegment(final String text, final int start,
                final List<ParcelableSpan> spans) {
            this.spans = spans;
            this.text = text;
            this.start = start;
        }

        /**
         * A segment holding several spans sets each of them over the same range.
         */
        public void applySpans(final SpannableStringBuilder builder) {
            if (builder != null) {
                for (final ParcelableSpan span : spans) {
                    builder.setSpan(span, start, start + text.length(),
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
        }
    }
}
