/*
 * An EditText subclass for the editor that draws a line-number gutter, a highlight over the
 * logical line holding the cursor, and a return mark after each line ending in a newline. A
 * TextWatcher records each change as an undo history entry holding the old and new text at a
 * position, with historyIndex marking the current point. Gutter numbers are cached in a sparse map
 * from visual line to logical line number. onDraw rebuilds this cache whenever the watcher has
 * reset lastLineCount or the line count changes, and the gutter width sets the left padding.
 * Search matches are BackgroundColorSpans; moveToHighlight steps through them and marks the
 * current one in red.
 */
package jp.qualefen.noname.mt;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.Layout;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.style.BackgroundColorSpan;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.util.TypedValue;

import app.shortcut.FastScrollEditText;

import kotlin.collections.ArrayDeque;
import kotlin.jvm.internal.Intrinsics;

public final class MyEditText extends FastScrollEditText {
    /**
     * One edit: its start offset, the replaced text and the inserted text. before is set when the
     * change begins; after starts empty and is filled once the new text is known.
     */
    public static final class EditHistoryItem {
        public final int position;
        public final CharSequence before;
        public CharSequence after;

        public EditHistoryItem(int position, CharSequence before) {
            Intrinsics.checkNotNullParameter(before, "before");
            this.position = position;
            this.before = before;
            this.after = "";
        }

        /**
         * Equality and hash cover all three fields, so two edits with the same position and texts
         * are equal.
         */
        @Override
        public final boolean equals(Object other) {
            if (this == other) {
                return true;
            } else if (!(other instanceof EditHistoryItem)) {
                return false;
            } else {
                EditHistoryItem item = (EditHistoryItem)other;
                if (this.position != item.position) {
                    return false;
                } else if (!Intrinsics.areEqual(this.before, item.before)) {
                    return false;
                } else {
                    return Intrinsics.areEqual(this.after, item.after);
                }
            }
        }

        @Override
        public final int hashCode() {
            int result = this.position;
            result = (result * 31 + this.before.hashCode()) * 31 + this.after.hashCode();
            return result;
        }

        @Override
        public final String toString() {
            return "EditHistoryItem(position=" + this.position + ", before=" + this.before + ", after=" + this.after + ')';
        }
    }
    /**
     * Notified whenever a change begins while the history holds exactly one entry.
     */
    public interface HistoryListener {
        
        void onFirstEdit();
    }

    public final Paint highlightPaint;
    /**
     * Number of digit cells in the gutter: the digits of the highest line number plus one spare
     * cell.
     */
    public int gutterDigits;
    /**
     * Line count when numbering was last rebuilt; 0 forces a rebuild on the next draw.
     */
    public int lastLineCount;
    /**
     * Maps a visual line index to its logical line number; wrapped continuation lines have no
     * entry and read as 0.
     */
    public final SparseIntArray lineNumbers;
    public final TextPaint lineNumberPaint;
    public final Rect lineBounds;
    /**
     * Width of one digit in the line-number paint; it stays 0 until setTextSize runs, so the
     * gutter takes no space before that.
     */
    public int digitWidth;
    public final ArrayDeque<EditHistoryItem> history;
    /**
     * When false, changes are not recorded and historyIndex is left unchanged.
     */
    public boolean recordHistory = true;
    /**
     * Count of entries up to the current point; entries from this index on are dropped when the
     * next edit is recorded.
     */
    public int historyIndex;
    public HistoryListener callback;
    public boolean readonly;
    private boolean showLineNumbers;
    /**
     * The red span marking the current match, kept so it can be removed before the next one is
     * set.
     */
    public BackgroundColorSpan highlightSpan;

    public final boolean getShowLineNumbers() {
        return this.showLineNumbers;
    }

    /**
     * With numbers shown, the left padding becomes the gutter width, digitWidth times
     * gutterDigits.
     */
    public final void setShowLineNumbers(boolean show) {
        this.showLineNumbers = show;
        this.setPadding(this.showLineNumbers ? this.digitWidth * this.gutterDigits : this.getPaddingRight(), this.getPaddingTop(), this.getPaddingRight(), this.getPaddingBottom());
    }

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(attrs, "attrs");
        history = new ArrayDeque<>();
        lineBounds = new Rect();
        showLineNumbers = true;
        TextPaint lineNumberPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        lineNumberPaint.setColor(Color.DKGRAY);
        lineNumberPaint.setTypeface(Typeface.MONOSPACE);
        lineNumberPaint.setDither(false);
        this.lineNumberPaint = lineNumberPaint;
        Paint highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        highlightPaint.setColor(Color.LTGRAY);
        this.highlightPaint = highlightPaint;
        this.lineNumbers = new SparseIntArray();
        // For each change the callbacks run in order: before captures the replaced text, on fills
        // the inserted text into the same entry, and after resets the line-count cache.
        this.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Intrinsics.checkNotNullParameter(s, "s");
                if (recordHistory) {
                    // drop entries past the current history position before recording
                    int index = historyIndex;
                    int size = history.size();
                    // Removes size minus historyIndex entries from the end; e.g. with 5 entries
                    // and historyIndex 3, the last 2 are removed.
                    for (; index < size; index++) {
                        history.removeLast();
                    }
                    // Stores the count characters about to be replaced at start; after stays empty
                    // until onTextChanged runs.
                    history.addLast(new EditHistoryItem(start, s.subSequence(start, count + start)));
                    // The index now points past the new entry, so canUndo returns true.
                    historyIndex = history.size();
                }

                // This runs even when recordHistory is false, as long as exactly one entry exists.
                if (history.size() == 1) {
                    HistoryListener callback = MyEditText.this.callback;
                    if (callback != null) {
                        callback.onFirstEdit();
                    }
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Intrinsics.checkNotNullParameter(s, "s");
                if (recordHistory) {
                    // Fills the entry added by beforeTextChanged for this same change; e.g. typing
                    // "x" at offset 5 gives position 5, before "" and after "x".
                    EditHistoryItem item = history.last();
                    item.after = s.subSequence(start, count + start);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                Intrinsics.checkNotNullParameter(s, "s");
                // An edit can move line breaks without changing the line count, so the next draw
                // rebuilds the numbering.
                lastLineCount = 0;
            }
        });
    }

    /**
     * Paints the current-line highlight and the gutter before super.onDraw, so the text is drawn
     * on top of them.
     */
    @Override
    public final void onDraw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        Editable editable = this.getText();
        if (editable != null) {
            String text = editable.toString();
            if (text != null) {
                Layout layout = this.getLayout();
                if (layout != null) {
                    // Numbering is rebuilt when the line count changes or the text has changed.
                    if (this.getLineCount() != this.lastLineCount) {
                        this.updateLineNumbers(layout, text);
                    }

                    if (!this.readonly) {
                        // The highlight covers the whole logical line around the cursor. Its top
                        // comes from the visual line holding the line's start and its bottom from
                        // the visual line holding the line's end, so a wrapped line is covered in
                        // full.
                        int line = layout.getLineForOffset(this.findLineStart(this.getSelectionStart()));
                        this.getLineBounds(line, this.lineBounds);
                        int top = this.lineBounds.top;
                        this.getLineBounds(layout.getLineForOffset(this.findLineEnd(this.getSelectionStart())), this.lineBounds);
                        // Restores the first line's top, which the second getLineBounds call
                        // overwrote.
                        this.lineBounds.top = top;
                        canvas.drawRect(this.lineBounds, this.highlightPaint);
                    }

                    TextPaint paint = this.lineNumberPaint;
                    // Empty text has no numbered lines, so a lone "1" is drawn at the first
                    // baseline; the font's top metric is negative, so subtracting it moves down
                    // from the top padding.
                    if (text.length() == 0) {
                        if (this.showLineNumbers) {
                            canvas.drawText("1", 0f, this.getPaddingTop() - this.getPaint().getFontMetrics().top, paint);
                        }
                    } else {
                        // Only the visual lines between the scroll offset and the bottom edge of
                        // the view are painted.
                        int firstLine = layout.getLineForVertical(this.getScrollY());
                        int lastLine = layout.getLineForVertical(this.getHeight() + this.getScrollY());
                        if (firstLine <= lastLine) {
                            int line = firstLine;
                            while(true) {
                                // Numbers and marks use the line bottom as their baseline, with
                                // numbers at x 0 inside the left padding.
                                float bottom = (float)layout.getLineBottom(line);
                                if (this.showLineNumbers) {
                                    // Continuation lines of a wrapped logical line read 0 and get
                                    // no number.
                                    if (this.lineNumbers.get(line) != 0) {
                                        canvas.drawText(String.valueOf(this.lineNumbers.get(line)), 0f, bottom, paint);
                                    }
                                }

                                int lineStart = layout.getLineStart(line);
                                int lineEnd = layout.getLineEnd(line);
                                if (lineStart != lineEnd) {
                                    int lastIndex = lineEnd - 1;
                                    // mark explicit line breaks at the end of the line
                                    if (text.charAt(lastIndex) == '\n') {
                                        Paint textPaint = this.getPaint();
                                        String lineText = text.substring(lineStart, lineEnd);
                                        // The mark is placed just after the measured width of the
                                        // line text, offset by the left padding.
                                        canvas.drawText("⏎", textPaint.measureText(lineText) + (float)this.getPaddingLeft(), bottom, paint);
                                    }
                                }

                                if (line == lastLine) {
                                    break;
                                }

                                line++;
                            }
                        }
                    }
                }
            }
        }

        super.onDraw(canvas);
    }

    public final void updateLineNumbers(Layout layout, String text) {
        // Stored first, so onDraw skips the rebuild until the count changes or the watcher resets
        // it.
        this.lastLineCount = this.getLineCount();
        this.lineNumbers.clear();
        int lineCount = this.getLineCount();
        int num = 1;

        for(int line = 0; line < lineCount; ++line) {
            int start = layout.getLineStart(line);
            // A line starts a logical line when it is the first line or when the character just
            // before its start is a newline.
            if (line == 0 || text.charAt(start - 1) == '\n') {
                this.lineNumbers.append(line, num);
                ++num;
            }
        }

        // num ends one past the last number; e.g. 9 lines give 2 cells and 10 lines give 3.
        int digits = String.valueOf(num - 1).length() + 1;
        // Padding changes only when the cell count changes, and only while numbers are shown.
        if (digits != this.gutterDigits) {
            this.gutterDigits = digits;
            if (this.showLineNumbers) {
                this.setPadding(this.digitWidth * digits, this.getPaddingTop(), this.getPaddingRight(), this.getPaddingBottom());
            }
        }
    }

    /**
     * Scans back from the character before start to the nearest newline and returns the offset
     * after it; returns 0 when no newline is found or there is no text.
     */
    public final int findLineStart(int start) {
        CharSequence text = this.getText();
        if (text != null) {
            int index = start - 1;

            while(true) {
                if (-1 >= index) {
                    return 0;
                }

                if (text.charAt(index) == '\n') {
                    break;
                }

                --index;
            }

            start = index + 1;
            return start;
        } else {
            return 0;
        }
    }

    /**
     * Returns the offset of the first newline at or after end, or the text length when none
     * follows.
     */
    public final int findLineEnd(int end) {
        CharSequence text = this.getText();
        if (text != null) {
            int length = text.length();
            for (; end < length; end++) {
                if (text.charAt(end) == '\n') {
                    return end;
                }
            }

            return text.length();
        } else {
            return 0;
        }
    }

    @Override
    public void setTextSize(float size) {
        TextPaint paint = this.lineNumberPaint;
        // Line numbers use half the given size in sp; because the typeface is monospace, the width
        // of "8" serves as the width of every digit.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size / 2f, this.getResources().getDisplayMetrics()));
        this.digitWidth = (int)paint.measureText("8");
        super.setTextSize(size);
    }

    /**
     * Read-only mode disables focus, clicks and the cursor, and onDraw then skips the current-line
     * highlight.
     */
    public final void setReadonly(boolean readonly) {
        this.readonly = readonly;
        this.setFocusable(!this.readonly);
        this.setFocusableInTouchMode(!this.readonly);
        this.setClickable(!this.readonly);
        this.setLongClickable(!this.readonly);
        this.setCursorVisible(!this.readonly);
    }

    public final void setCurrentLineHighlightColor(int color) {
        this.highlightPaint.setColor(color);
        this.invalidate();
    }

    /**
     * True only while at least one entry lies before historyIndex.
     */
    public final boolean canUndo() {
        return !this.history.isEmpty() && this.historyIndex > 0;
    }

    /**
     * Counts any BackgroundColorSpan, including the red current-match span.
     */
    public final boolean hasHighlight() {
        Editable text = this.getText();
        if (text == null) {
            return false;
        } else {
            Object[] spans = text.getSpans(0, text.length(), BackgroundColorSpan.class);
            return spans.length != 0;
        }
    }

    public final void setCallback(HistoryListener c) {
        Intrinsics.checkNotNullParameter(c, "c");
        this.callback = c;
    }

    /**
     * Forward picks the first span in getSpans order that starts after the cursor; backward picks
     * the last span in that order that ends before it. The cursor then moves to the target's
     * start, and the target's range gets the red span.
     */
    public final void moveToHighlight(boolean forward) {
        Editable text = this.getText();
        if (text != null) {
            BackgroundColorSpan[] spans = text.getSpans(0, text.length(), BackgroundColorSpan.class);
            BackgroundColorSpan target = null;
            Intrinsics.checkNotNullExpressionValue(spans, "spans");
            if (forward) {
                for (BackgroundColorSpan span : spans) {
                    if (text.getSpanStart(span) > this.getSelectionStart()) {
                        target = span;
                        break;
                    }
                }
            } else {
                for (int index = spans.length - 1; index >= 0; --index) {
                    BackgroundColorSpan span = spans[index];
                    if (text.getSpanEnd(span) < this.getSelectionStart()) {
                        target = span;
                        break;
                    }
                }
            }

            if (target != null) {
                this.setSelection(text.getSpanStart(target));
                BackgroundColorSpan highlightSpan = this.highlightSpan;
                if (highlightSpan != null) {
                    text.removeSpan(highlightSpan);
                }

                // Removing the previous red span first keeps at most one. It is exclusive at both
                // ends, so text typed at either edge is not highlighted.
                text.setSpan(this.highlightSpan = new BackgroundColorSpan(Color.RED), text.getSpanStart(target), text.getSpanEnd(target), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    /**
     * Removes every BackgroundColorSpan from the text, then removes the tracked red span as well.
     */
    public final void clearHighlight() {
        Editable text = this.getText();
        if (text != null) {
            BackgroundColorSpan[] spans = text.getSpans(0, text.length(), BackgroundColorSpan.class);
            Intrinsics.checkNotNullExpressionValue(spans, "spans");
            for(int j = 0; j < spans.length; j++) {
                BackgroundColorSpan span = spans[j];
                text.removeSpan(span);
            }

            BackgroundColorSpan highlightSpan = this.highlightSpan;
            if (highlightSpan != null) {
                text.removeSpan(highlightSpan);
            }
        }
    }
}
