// Stand-in for the SlidingMenu library: attached to an activity, it takes the activity's content
// views and holds the menu view behind them. Opening the menu slides the content aside (leaving the
// behind offset of it showing, dimmed by the fade degree, with the shadow at its edge) and shows
// the menu; a tap on the content left showing closes it. It opens only through toggle, not by
// swiping, so the touch mode is kept but not used.
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

    public static final int LEFT = 0;
    public static final int RIGHT = 1;
    public static final int TOUCHMODE_MARGIN = 0;
    public static final int SLIDING_CONTENT = 1;

    /** Told each time the menu opens. */
    public interface OnOpenListener {
        void onOpen();
    }

    private final FrameLayout content;
    private View menu;
    private OnOpenListener openListener;
    private int mode;
    private int touchModeAbove;
    private int shadowWidth;
    private Drawable shadow;
    private int behindOffset;
    private float fadeDegree;
    private boolean showing;

    public SlidingMenu(Context context) {
        this(context, null);
    }

    public SlidingMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        content = new FrameLayout(context);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** LEFT: the menu is on the left, RIGHT: on the right. */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setTouchModeAbove(int touchMode) {
        touchModeAbove = touchMode;
    }

    public void setShadowWidthRes(int dimenResId) {
        shadowWidth = getResources().getDimensionPixelSize(dimenResId);
    }

    public void setShadowDrawable(int drawableResId) {
        shadow = getResources().getDrawable(drawableResId);
    }

    /** How much of the content stays showing beside the open menu. */
    public void setBehindOffsetRes(int dimenResId) {
        behindOffset = getResources().getDimensionPixelSize(dimenResId);
    }

    /** How much the content left showing is dimmed while the menu is open, 0 to 1. */
    public void setFadeDegree(float degree) {
        fadeDegree = degree;
    }

    /**
     * Attaches to the activity: SLIDING_CONTENT takes the views of the activity's content frame,
     * any other style those of its whole window, and puts this menu in their place.
     */
    public void attachToActivity(Activity activity, int slideStyle) {
        ViewGroup host = slideStyle == SLIDING_CONTENT ? (ViewGroup) activity.findViewById(android.R.id.content)
                : (ViewGroup) activity.getWindow().getDecorView();
        while (host.getChildCount() > 0) {
            View child = host.getChildAt(0);
            host.removeViewAt(0);
            content.addView(child);
        }
        host.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMenu(View view) {
        if (menu != null) {
            removeView(menu);
        }
        menu = view;
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
                mode == RIGHT ? Gravity.RIGHT : Gravity.LEFT);
        if (mode == RIGHT) {
            params.leftMargin = behindOffset;
        } else {
            params.rightMargin = behindOffset;
        }
        addView(view, 0, params);
        view.setVisibility(showing ? VISIBLE : GONE);
    }

    public void setOnOpenListener(OnOpenListener listener) {
        openListener = listener;
    }

    /** Opens the menu when it is closed, closes it when it is open. */
    public void toggle(boolean animate) {
        if (showing) {
            showContent();
        } else {
            slide(true);
            if (openListener != null) {
                openListener.onOpen();
            }
        }
    }

    /** Whether the menu is open. */
    public boolean isMenuShowing() {
        return showing;
    }

    /** Closes the menu, showing the content. */
    public void showContent() {
        slide(false);
    }

    private void slide(boolean open) {
        showing = open;
        if (menu != null) {
            menu.setVisibility(open ? VISIBLE : GONE);
        }
        int distance = Math.max(0, getWidth() - behindOffset);
        content.setTranslationX(open ? (mode == RIGHT ? -distance : distance) : 0);
        content.setAlpha(open ? 1 - fadeDegree : 1);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (showing && shadow != null) {
            int edge = (int) content.getTranslationX() + (mode == RIGHT ? getWidth() : 0);
            int left = mode == RIGHT ? edge : edge - shadowWidth;
            shadow.setBounds(left, 0, left + shadowWidth, getHeight());
            shadow.draw(canvas);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (showing && ev.getAction() == MotionEvent.ACTION_DOWN) {
            float left = content.getLeft() + content.getTranslationX();
            return ev.getX() >= left && ev.getX() < left + content.getWidth();
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!showing) {
            return super.onTouchEvent(ev);
        }
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            showContent();
        }
        return true;
    }
}
