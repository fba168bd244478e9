/*
 * TextView that draws its own text line by line. Lines that end a paragraph are drawn as they are,
 * and every other line is spread character by character to fill the content width. Line breaking
 * still comes from the normal TextView layout; only the drawing is replaced.
 */
package com.priviren.xcloud.app.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 两端对齐的 TextView：除段落最后一行外，每行把多出的宽度平均分到字符之间
 */
public class JustifyTextView extends TextView {

    public JustifyTextView(Context context) {
        super(context);
    }

    public JustifyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JustifyTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Before the first layout pass there is nothing to justify, so the stock drawing is used.
        Layout layout = getLayout();
        if (layout == null) {
            super.onDraw(canvas);
            return;
        }
        TextPaint paint = getPaint();
        paint.setColor(getCurrentTextColor());
        paint.drawableState = getDrawableState();
        CharSequence text = layout.getText();
        int viewWidth = getMeasuredWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        float left = getCompoundPaddingLeft();
        float top = getExtendedPaddingTop();
        for (int i = 0; i < layout.getLineCount(); i++) {
            int start = layout.getLineStart(i);
            int end = layout.getLineEnd(i);
            float y = top + layout.getLineBaseline(i);
            String line = text.subSequence(start, end).toString();
            // A line ends a paragraph if it is the last line or its text ends with a newline. The
            // newline is then stripped so it is not drawn.
            boolean lastOfParagraph = i == layout.getLineCount() - 1 || line.endsWith("\n");
            line = line.replace("\n", "");
            if (lastOfParagraph || line.length() < 2) {
                canvas.drawText(line, left, y, paint);
                continue;
            }
            float lineWidth = paint.measureText(line);
            // The spare width is split over the gaps between characters. For example, width 300
            // and text measuring 270 over 7 characters gives (300 - 270) / 6 = 5 px after every
            // character but the last. Lines under two characters have no gaps and were drawn
            // plainly above.
            float gap = (viewWidth - lineWidth) / (line.length() - 1);
            float x = left;
            for (int c = 0; c < line.length(); c++) {
                String ch = String.valueOf(line.charAt(c));
                canvas.drawText(ch, x, y, paint);
                x += paint.measureText(ch) + gap;
            }
        }
    }
}
