// A small replacement of the pull-to-refresh library's container, written from the app's calls.
// Its last XML child (or only one) is the content; setHeaderView adds the header above it. A
// downward pull on content that is at its top drags both down; letting go past the refresh line
// starts a refresh through the PtrHandler, and refreshComplete closes the header again.
package com.galrono.mangoc.ptr_libs;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class PtrFrameLayout extends ViewGroup {
    private static final int STATE_IDLE = 0;
    private static final int STATE_REFRESHING = 1;
    private static final int STATE_CLOSING = 2;
    /** The header moves this many times slower than the finger. */
    private static final float RESISTANCE = 1.8f;
    private static final int DURATION_TO_HEADER = 200;

    private View headerView;
    private View contentView;
    private PtrHandler ptrHandler;
    private final List<PtrUIHandler> uiHandlers = new ArrayList<>();
    private int loadingMinTime = 500;
    private int durationToCloseHeader = 200;
    private float ratioOfHeaderHeightToRefresh = 1.2f;

    private int state = STATE_IDLE;
    private boolean autoRefreshing;
    /** How far the content is pushed down, in pixels. */
    private int offset;
    private long refreshStartTime;
    private float downX;
    private float downY;
    private boolean dragging;
    private final int touchSlop;
    private ValueAnimator animator;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable completeRunnable = new Runnable() {
        @Override
        public void run() {
            state = STATE_CLOSING;
            for (PtrUIHandler ui : uiHandlers) {
                ui.onUIRefreshComplete(PtrFrameLayout.this);
            }
            animateTo(0, durationToCloseHeader);
        }
    };

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setLoadingMinTime(int loadingMinTime) {
        this.loadingMinTime = loadingMinTime;
    }

    public void setDurationToCloseHeader(int durationToCloseHeader) {
        this.durationToCloseHeader = durationToCloseHeader;
    }

    public void setRatioOfHeaderHeightToRefresh(float ratio) {
        this.ratioOfHeaderHeightToRefresh = ratio;
    }

    public void setPtrHandler(PtrHandler ptrHandler) {
        this.ptrHandler = ptrHandler;
    }

    public void addPtrUIHandler(PtrUIHandler uiHandler) {
        if (uiHandler != null && !uiHandlers.contains(uiHandler)) {
            uiHandlers.add(uiHandler);
        }
    }

    public void setHeaderView(View header) {
        if (headerView != null) {
            removeView(headerView);
        }
        content();
        headerView = header;
        addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** The last child that is not the header. */
    private View content() {
        if (contentView == null) {
            for (int i = getChildCount() - 1; i >= 0 && contentView == null; i--) {
                if (getChildAt(i) != headerView) {
                    contentView = getChildAt(i);
                }
            }
        }
        return contentView;
    }

    private int headerHeight() {
        return headerView == null ? 0 : headerView.getMeasuredHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            width = Math.max(width, child.getMeasuredWidth());
            if (child != headerView) {
                height = Math.max(height, child.getMeasuredHeight());
            }
        }
        setMeasuredDimension(
                resolveSize(Math.max(width + getPaddingLeft() + getPaddingRight(), getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(height + getPaddingTop() + getPaddingBottom(), getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (state == STATE_REFRESHING && !dragging && (animator == null || !animator.isRunning())) {
            // A refresh started before the header was measured shows it once it is.
            offset = headerHeight();
        }
        int left = getPaddingLeft();
        int top = getPaddingTop();
        if (headerView != null) {
            headerView.layout(left, top + offset - headerHeight(),
                    left + headerView.getMeasuredWidth(), top + offset);
        }
        View content = content();
        if (content != null) {
            content.layout(left, top + offset, left + content.getMeasuredWidth(),
                    top + offset + content.getMeasuredHeight());
        }
    }

    private void setOffset(int newOffset) {
        int delta = newOffset - offset;
        offset = newOffset;
        if (headerView != null) {
            headerView.offsetTopAndBottom(delta);
        }
        if (content() != null) {
            content().offsetTopAndBottom(delta);
        }
        invalidate();
    }

    /** A pull may start only when idle, closed, and the handler agrees. */
    private boolean startDrag(MotionEvent ev) {
        float dy = ev.getY() - downY;
        float dx = ev.getX() - downX;
        if (state == STATE_IDLE && offset == 0 && headerView != null && ptrHandler != null
                && dy > touchSlop && dy > Math.abs(dx)
                && ptrHandler.checkCanDoRefresh(this, content(), headerView)) {
            dragging = true;
            downY = ev.getY();
        }
        return dragging;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                return dragging || startDrag(ev);
            default:
                return dragging;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging || startDrag(ev)) {
                    setOffset(Math.max(0, (int) ((ev.getY() - downY) / RESISTANCE)));
                    boolean pastLine = offset >= refreshLine();
                    for (PtrUIHandler ui : uiHandlers) {
                        ui.onUIPositionChange(this, pastLine);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    if (headerHeight() > 0 && offset >= refreshLine()) {
                        startRefresh();
                        animateTo(headerHeight(), DURATION_TO_HEADER);
                    } else {
                        animateTo(0, DURATION_TO_HEADER);
                    }
                }
                return true;
            default:
                return true;
        }
    }

    private int refreshLine() {
        return (int) (headerHeight() * ratioOfHeaderHeightToRefresh);
    }

    private void startRefresh() {
        state = STATE_REFRESHING;
        refreshStartTime = SystemClock.uptimeMillis();
        for (PtrUIHandler ui : uiHandlers) {
            ui.onUIRefreshBegin(this);
        }
        if (ptrHandler != null) {
            ptrHandler.onRefreshBegin(this);
        }
    }

    /** Closes the header, once it has shown for at least the loading min time. */
    public void refreshComplete() {
        if (state != STATE_REFRESHING) {
            return;
        }
        handler.removeCallbacks(completeRunnable);
        long wait = loadingMinTime - (SystemClock.uptimeMillis() - refreshStartTime);
        if (wait > 0) {
            handler.postDelayed(completeRunnable, wait);
        } else {
            completeRunnable.run();
        }
    }

    public void autoRefresh() {
        autoRefresh(true);
    }

    /** Opens the header and starts a refresh; atOnce skips the opening animation. */
    public void autoRefresh(boolean atOnce) {
        if (state != STATE_IDLE) {
            return;
        }
        autoRefreshing = true;
        startRefresh();
        animateTo(headerHeight(), atOnce ? 0 : DURATION_TO_HEADER);
    }

    public boolean isAutoRefresh() {
        return autoRefreshing;
    }

    private void animateTo(final int target, int duration) {
        if (animator != null) {
            animator.cancel();
        }
        if (duration <= 0 || offset == target) {
            setOffset(target);
            onAnimationDone(target);
            return;
        }
        animator = ValueAnimator.ofInt(offset, target);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Integer) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!canceled) {
                    onAnimationDone(target);
                }
            }
        });
        animator.start();
    }

    private void onAnimationDone(int target) {
        if (target == 0 && state != STATE_REFRESHING) {
            state = STATE_IDLE;
            autoRefreshing = false;
            for (PtrUIHandler ui : uiHandlers) {
                ui.onUIReset(this);
            }
        }
    }
}
