/*
 * Code entry drawn over an EditText. The real text is transparent and the cursor hidden, and
 * onDraw paints six underlined slots with one digit or a star per entered character. onTextChanged
 * stores the text and its length, requests a redraw and reports the new length to an optional
 * listener, so onDraw works from the latest text. A numeric input type and a length filter of
 * lineCount limit the input.
 */
package com.galrono.mango_client.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.support.annotation.ColorInt;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;

import com.galrono.mango_client.R;
import com.galrono.mango_client.utils.ScreenUtils;

public class ZjPwdInputLayout extends EditText {

    private int textLength;
    private TextPaint mChangedTextPaint;
    private Paint mLinePaint;

    private int lineCount;
    private int lineHeight;
    private int linePaddingBottom;
    private int lineMargin;
    @ColorInt
    private int lineColor;
    private int changedTextSize;
    private int changedTextColor;
    private String changedText;

    private TextIndexChangeListener mOnTextIndexChangeListener;
    private boolean isHideLineOnChanged;
    private Context mCtx;
    private Boolean isShowStar = false;
    private Handler mHandler = new Handler();
    private int count = 0;
    private Runnable runnable;

    public ZjPwdInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mCtx = context;
        lineColor = getResources().getColor(R.color.color_line);
        changedTextColor = getResources().getColor(R.color.color_ff8a00);
        // lineCount sets both the number of slots drawn and the LengthFilter maximum, so the two
        // stay equal.
        lineCount = 6;
        changedTextSize = (int) ScreenUtils.scaleSize(mCtx, 30);
        lineMargin = (int) ScreenUtils.scaleSize(mCtx, 10);
        linePaddingBottom = (int) ScreenUtils.scaleSize(mCtx, 40);
        lineHeight = (int) ScreenUtils.scaleSize(mCtx, 8);
        isHideLineOnChanged = true;

        setGravity(Gravity.CENTER_VERTICAL);
        // Transparent text hides the EditText's own rendering; onDraw paints the visible
        // characters instead.
        setTextColor(getResources().getColor(android.R.color.transparent));
        setBackgroundColor(Color.WHITE);
        setCursorVisible(false);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(lineCount)});

        mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLinePaint.setColor(lineColor);
        mLinePaint.setStyle(Paint.Style.FILL);
        mLinePaint.setStrokeCap(Paint.Cap.ROUND);
        mLinePaint.setStrokeWidth(lineHeight);

        mChangedTextPaint = new TextPaint();
        mChangedTextPaint.setColor(changedTextColor);
        mChangedTextPaint.setTextSize(changedTextSize);
        mChangedTextPaint.setStyle(Paint.Style.FILL);

    }

    public ZjPwdInputLayout(Context mCtx) {
        this(mCtx, null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int viewHeight = getHeight();
        int viewWidth = getWidth();
        canvas.save();

        // Each slot takes an equal share of the width. For example, a width of 600 gives an
        // intervalWidth of 100; if lineMargin came to 10, lineWidth is 80 and slot i spans from
        // 10+100i to 100i+90.
        int intervalWidth = viewWidth / lineCount;
        int lineWidth = intervalWidth - 2 * lineMargin;
        int lineY = viewHeight / 2;
        //绘制下划线
        for (int i = 0; i < lineCount; i++) {
            if (0 == textLength) {
                //没有输入的时候显示所有的下划线
                canvas.drawLine(lineMargin + i * intervalWidth, lineY, (i + 1) * intervalWidth - lineMargin, lineY, mLinePaint);

            } else if (textLength > 0) {
                //输入的时候 , 是否隐藏下划线
                int lineStartX = 0;
                // The constructor sets isHideLineOnChanged to true and no method here changes it,
                // so lines shift past the filled slots. With textLength 2 and width 600, i=0..3
                // draw in slots 2..5, while i=4 and i=5 start at 610 and 710, past the right edge.
                if (isHideLineOnChanged) {
                    lineStartX = (textLength + i) * intervalWidth;
                } else {
                    lineStartX = i * intervalWidth;
                }
                //绘制没有输入的线条
                canvas.drawLine(lineStartX + lineMargin, lineY, lineStartX + intervalWidth - lineMargin, lineY, mLinePaint);
            }
        }

        // The baseline lies about half the text size below the vertical middle, so the glyphs sit
        // roughly centered on lineY.
        int textBaseY = (viewHeight + changedTextSize - 6) / 2;
        //绘制输入内容
        for (int i = 0; i < textLength; i++) {
            int startX = lineMargin + i * intervalWidth;
            int endX = startX + lineWidth;
            // The slot center minus a quarter of the text size centers a glyph that is about half
            // as wide as the text size.
            int textBaseX = ((startX + endX) / 2) - changedTextSize / 4;

            // changedText and textLength are set together in onTextChanged, so substring(i, i + 1)
            // stays within range.
            canvas.drawText(isShowStar ? "*" : changedText.substring(i, i + 1), textBaseX, textBaseY, mChangedTextPaint);
        }


        canvas.restore();
    }


    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        this.textLength = text.length();
        this.changedText = text.toString();
        invalidate();

        if (mOnTextIndexChangeListener != null) {
            mOnTextIndexChangeListener.onTextIndexChange(text, textLength);
        }

    }

    public void setShowStar(Boolean isShowStar) {
        // No redraw is requested; the change appears at the next invalidate, such as the next text
        // change.
        this.isShowStar = isShowStar;
    }

    public void setTextIndexChangeListener(TextIndexChangeListener listener) {
        this.mOnTextIndexChangeListener = listener;
    }

    public interface TextIndexChangeListener {
        /**
         * textIndex is the full text length after the change, not the position of the edit.
         */
        void onTextIndexChange(CharSequence text, int textIndex);
    }
}
