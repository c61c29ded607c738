/*
 * A number picker that shows the current value between two buttons labelled with its neighbours,
 * wrapping between a min and a max read from XML attributes. A tap or a held press, repeated every
 * 200 ms by a Timer posting through a Handler, steps currentValue, and a temporary FlipView
 * overlay built from the same layout animates the flip. After the animation delay,
 * removeAndRefresh removes the overlay, redraws the labels and reports the value. getDisplayValues
 * both wraps currentValue into range and computes the neighbour labels, so each redraw goes
 * through it.
 */
package com.galrerio.views;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

import plus.app.tgn.R;

public class ViewScrollValue extends RelativeLayout implements View.OnClickListener, View.OnTouchListener {
    TextView valueText;
    Button topButton;
    int minValue;
    int maxValue;
    /**
     * Starts at 0 and is pulled into range only by getDisplayValues: below min it wraps to max,
     * above max to min.
     */
    int currentValue = 0;
    LayoutInflater inflater;

    Button bottomButton;
    Handler handler;
    ValueChangeListener listener;

    /**
     * Redraws at the minimum without calling the listener.
     */
    public void resetValue() {
        currentValue = minValue;
        String[] displayVals = getDisplayValues();
        // Values under 10 get a leading zero: 7 shows as "07", 12 as "12".
        valueText.setText("" + (currentValue < 10 ? ("0" + currentValue) : ("" + currentValue)));
        topButton.setText("" + displayVals[0]);
        bottomButton.setText("" + displayVals[1]);
    }


    /**
     * Auto-repeat timer; a new one is made on each press and cancelled on release.
     */
    Timer timer;

    public ViewScrollValue(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ViewScrollValue);
        // Both the minimum and the maximum default to 0.
        minValue = ta.getInt(R.styleable.ViewScrollValue_min, 0);
        maxValue = ta.getInt(R.styleable.ViewScrollValue_max, 0);
        ta.recycle();
        initViews();

    }

    /**
     * Same attribute reading as the two-argument constructor, for inflation with a default style.
     */
    public ViewScrollValue(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ViewScrollValue);
        minValue = ta.getInt(R.styleable.ViewScrollValue_min, 0);
        maxValue = ta.getInt(R.styleable.ViewScrollValue_max, 0);
        ta.recycle();
        initViews();

    }

    /**
     * Runs after the flip delay. getDisplayValues runs before the callback, so the listener
     * receives the wrapped value: stepping up from max reports min.
     */
    void removeAndRefresh(View flipView) {
        this.removeView(flipView);
        String[] displayVals = getDisplayValues();
        valueText.setText("" + (currentValue < 10 ? ("0" + currentValue) : ("" + currentValue)));
        topButton.setText("" + displayVals[0]);
        bottomButton.setText("" + displayVals[1]);
        if (listener != null) {
            listener.onValueChanged(currentValue);
        }
    }

    void initViews() {
        inflater = LayoutInflater.from(getContext());
        RelativeLayout vg = (RelativeLayout) inflater.inflate(R.layout.view_scrollvalue, this, true);
        valueText = (TextView) vg.findViewById(R.id.tvMain);
        topButton = (Button) vg.findViewById(R.id.imgTop);
        bottomButton = (Button) vg.findViewById(R.id.imgBottom);
        // These still respond to performClick, but ordinary taps are handled by onTouch, which
        // consumes the press.
        topButton.setOnClickListener(this);
        bottomButton.setOnClickListener(this);


        topButton.setOnTouchListener(this);
        bottomButton.setOnTouchListener(this);
        String[] displayVals = getDisplayValues();
        valueText.setText("" + (currentValue < 10 ? ("0" + currentValue) : ("" + currentValue)));
        topButton.setText("" + displayVals[0]);
        bottomButton.setText("" + displayVals[1]);


    }

    /**
     * Wraps first, then labels the top button with the next value up and the bottom with the next
     * value down, wrapping at the ends. With min 0 and max 59: at 0 the labels are "01" and "59",
     * at 59 they are "00" and "58", at 30 "31" and "29". With both bounds left at 0 the value
     * stays 0 and the labels read "01" and "00".
     */
    String[] getDisplayValues() {
        if (currentValue < minValue) {
            currentValue = maxValue;
        }
        if (currentValue > maxValue) {
            currentValue = minValue;
        }
        int vals[] = new int[2];
        if (currentValue == minValue) {
            vals[0] = currentValue + 1;
            vals[1] = maxValue;
        } else if (currentValue == maxValue) {
            vals[0] = minValue;
            vals[1] = currentValue - 1;
        } else {
            vals[0] = currentValue + 1;
            vals[1] = currentValue - 1;
        }

        String result[] = new String[2];
        for (int i = 0; i < vals.length; i++) {
            if (vals[i] < 10) {
                result[i] = "0" + vals[i];
            } else {
                result[i] = "" + vals[i];
            }
        }
        return result;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.imgTop:
                // Stepping before the FlipView is built lets the overlay show the new value; its
                // getDisplayValues call also wraps the value into range.
                currentValue++;
                FlipView flipView = new FlipView(getContext());
                addView(flipView);
                // The first half of the flip takes 400 ms, and removeAndRefresh runs after those
                // 400 ms.
                flipView.animateTopOut(400);

                break;
            case R.id.imgBottom:
                currentValue--;
                FlipView flipView2 = new FlipView(getContext());
                addView(flipView2);
                flipView2.animateBottomOut(400);
                break;
        }
    }

    @Override
    public boolean onTouch(final View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The Handler is built on the UI thread during the touch, so ticks from the
                // Timer's background thread come back to that thread, where onClick can change
                // views.
                handler = new Handler(new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                        if (v != null) {
                            onClick(v);
                        }
                        return false;
                    }
                });
                timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        handler.sendEmptyMessage(0);
                    }
                }, 0, 200);
                // Consuming ACTION_DOWN keeps the button's own click handling from running, so
                // each step comes only from a timer tick.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Pending ticks are dropped as well, so no extra step lands after release or a
                // cancelled touch.
                handler.removeMessages(0);
                // handler and timer are fields replaced on every ACTION_DOWN, so this release
                // stops the ones made by the latest press.
                timer.cancel();
                return true;
        }
        return false;
    }

    public interface ValueChangeListener {
        void onValueChanged(int v);
    }

    /**
     * The listener may be null, in which case removeAndRefresh just skips the notification.
     */
    public void setCallBackOnValueChange(ValueChangeListener listener) {
        this.listener = listener;
    }


    /**
     * Overlay copy of the picker's layout, filled at construction with the current and
     * neighbouring values, on which the flip animations run while the outer labels are blanked.
     */
    class FlipView extends RelativeLayout {
        TextView valueText;
        Button topButton;

        Button bottomButton;

        public FlipView(Context context) {
            super(context);
            initViews();
        }


        public void initViews() {
            // Uses the outer view's inflater, which is set in the outer initViews.
            RelativeLayout vg = (RelativeLayout) inflater.inflate(R.layout.view_scrollvalue, this, true);
            valueText = (TextView) vg.findViewById(R.id.tvMain);
            topButton = (Button) vg.findViewById(R.id.imgTop);
            bottomButton = (Button) vg.findViewById(R.id.imgBottom);
            String[] displayVals = getDisplayValues();
            valueText.setText("" + (currentValue < 10 ? ("0" + currentValue) : ("" + currentValue)));
            topButton.setText("" + displayVals[0]);
            bottomButton.setText("" + displayVals[1]);

        }


        /**
         * Blanks the outer top label and value, then turns the overlay's top button from 0 to -90
         * degrees around the pixel pivot (100, 100). After duration ms the same runnable starts
         * the bottom button's 90 to 0 turn and calls removeAndRefresh.
         */
        public void animateTopOut(final int duration) {
            ViewScrollValue.this.topButton.setText("");
            ViewScrollValue.this.valueText.setText("");

            topButton.setPivotX(100);
            topButton.setPivotY(100);
            ObjectAnimator ani = ObjectAnimator.ofFloat(topButton, "rotationX", 0, -90);
            ani.setDuration(duration);
            ani.setRepeatMode(ValueAnimator.REVERSE);
            ani.setInterpolator(new AccelerateDecelerateInterpolator());
            ani.start();

            bottomButton.setPivotX(0);
            bottomButton.setPivotY(0);

            bottomButton.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ObjectAnimator ani = ObjectAnimator.ofFloat(bottomButton, "rotationX", 90, 0);
                    ani.setDuration(duration);
                    ani.setRepeatMode(ValueAnimator.REVERSE);
                    ani.setInterpolator(new AccelerateDecelerateInterpolator());
                    ani.start();

                    removeAndRefresh(FlipView.this);
                }
            }, duration);
        }


        /**
         * Mirror of animateTopOut: the overlay's bottom button turns 0 to 90 degrees around (0,
         * 0). After duration ms the top button turns -90 to 0 and removeAndRefresh runs.
         */
        void animateBottomOut(final int duration) {
            ViewScrollValue.this.bottomButton.setText("");
            ViewScrollValue.this.valueText.setText("");

            bottomButton.setPivotX(0);
            bottomButton.setPivotY(0);
            ObjectAnimator ani = ObjectAnimator.ofFloat(bottomButton, "rotationX", 0, 90);
            ani.setDuration(duration);
            ani.setRepeatMode(ValueAnimator.REVERSE);
            ani.setInterpolator(new AccelerateDecelerateInterpolator());
            ani.start();


            topButton.setPivotX(100);
            topButton.setPivotY(100);
            topButton.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ObjectAnimator ani = ObjectAnimator.ofFloat(topButton, "rotationX", -90, 0);
                    ani.setDuration(duration);
                    ani.setRepeatMode(ValueAnimator.REVERSE);
                    ani.setInterpolator(new AccelerateDecelerateInterpolator());
                    ani.start();
                    removeAndRefresh(FlipView.this);
                }
            }, duration);

        }

    }

}
