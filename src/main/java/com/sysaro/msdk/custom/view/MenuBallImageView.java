package com.sysaro.msdk.custom.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.sysaro.msdk.util.FTUtil;
import com.ixtano.util.common.SOCommonUtil;
import com.ixtano.util.device.SODensityUtil;
import com.ixtano.util.log.SOLogUtil;

/**
 * Custom Interactive Floating Ball UI Component
 */
public class MenuBallImageView extends ImageView {

    /**
     * Log tag is the fully qualified class name, so debug output can be filtered per class.
     */
    private static final String TAG = MenuBallImageView.class.getName();

    /**
     * Screen Position of Floating Ball
     */
    public static final int LEFT_TOP = 100;
    /**
     * The gravity values form the contiguous range 100..105; initCoordinate rejects any other
     * value with a RuntimeException.
     */
    public static final int LEFT_CENTER = 101;
    public static final int LEFT_BOTTOM = 102;
    public static final int RIGHT_TOP = 103;
    public static final int RIGHT_CENTER = 104;
    public static final int RIGHT_BOTTOM = 105;

    // Floating Ball Size
    private int mBallsize = 0;
    // Left Margin of Floating Ball
    private int mMarginLeft = 0;
    // Top Margin of Floating Ball
    private int mMarginTop = 0;
    // Right Margin of Floating Ball
    private int mMarginRight = 0;
    // Last Left Margin of Floating Ball
    private int mLastMarginLeft = 0;
    // Last Top Margin of Floating Ball
    private int mLastMarginTop = 0;
    // X coordinate of first touch
    private int mFirstX;
    // Y coordinate of first touch
    private int mFirstY;
    // X coordinate of last touch
    private int mLastX;
    // Y coordinate of last touch
    private int mLastY;
    private int mScreenWidth;
    private int mScreenHeight;
    /**
     * Stored by obtainScreenValue but never used when computing position; margins clamp against
     * mScreenHeight only.
     */
    private int mVirtualBarHeigh;

    private boolean mIsScreenLandscape;

    private Context mContext;
    private DisplayMetrics metrics;

    // Floating Ball Menu Layout shown when click
    private LinearLayout mMenuLayout;

    // Menu Layout Width
    protected int mMenuLayoutWidth;
    public PopupWindow popupWindow = null;

    /**
     * One-shot latch: once the ball has been dragged into the centre and hidden, sayGoodbye does
     * nothing on later moves.
     */
    private boolean isSay = true;

    /**
     * @param context context object
     * @param gravity Position of Floating Ball on Expansion（LEFT_TOP|RIGHT_TOP|LEFT_CENTER|
     *                RIGHT_CENTER|LEFT_BOTTOM|RIGHT_BOTTOM）
     */
    public MenuBallImageView(Context context, int gravity) {
        super(context);
        initView(context, gravity);
    }

    private void initView(Context context, int gravity) {
        mContext = context;
        mBallsize = SODensityUtil.dip2px(context, 42);
        // Must run before initCoordinate, because the initial margins are computed from
        // mScreenWidth and mScreenHeight.
        obtainScreenValue();
        initCoordinate(gravity);
        setLocation();
        setBackgroundResource(SOCommonUtil.getRes4Dra(mContext, "xp_bubble_normal"));
        // Automatically change state after 5 seconds of no operation
        ghostViewHandler.sendEmptyMessageDelayed(0, 5000);
    }

    private void setLocation() {
        // Alignment is always top-left, so position is expressed entirely through left and top
        // margins; mMarginRight stays 0 except in the docked-right idle state.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(mBallsize,
                mBallsize);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams.setMargins(mMarginLeft, mMarginTop, mMarginRight, 0);
        this.setLayoutParams(layoutParams);
    }

    /**
     * Get height and width of Device Screen
     */
    private void obtainScreenValue() {
        // mIsScreenLandscape：false vertical，true horizontal
        mIsScreenLandscape = SODensityUtil.isScreenLandscape(mContext);
        // The height of virtual key bar
        mVirtualBarHeigh = SODensityUtil.getVirtualBarHeigh(mContext);
        // Get screen height and width pixels
        if (mScreenHeight == 0 || mScreenWidth == 0) {
            // Display metrics are only a first estimate; touch and edge snapping replace width and
            // height with the measured size of the grandparent container.
            metrics = mContext.getResources().getDisplayMetrics();
            mScreenWidth = metrics.widthPixels;
            mScreenHeight = metrics.heightPixels;
        }
    }

    /**
     * Calculate initial position of Floating Ball
     */
    private void initCoordinate(int gravity) {
        switch (gravity) {
            case LEFT_TOP:
                mMarginLeft = 0;
                mMarginTop = 0;
                break;
            case LEFT_CENTER:
                mMarginLeft = 0;
                // Example: a 1920 px tall screen with a 126 px ball gives a top margin of 960 - 63
                // = 897, which vertically centres the ball.
                mMarginTop = mScreenHeight / 2 - mBallsize / 2;
                break;
            case LEFT_BOTTOM:
                mMarginLeft = 0;
                mMarginTop = mScreenHeight - mBallsize;
                break;
            case RIGHT_TOP:
                mMarginLeft = mScreenWidth - mBallsize;
                mMarginTop = 0;
                mMarginRight = 0;
                break;
            case RIGHT_CENTER:
                mMarginLeft = mScreenWidth - mBallsize;
                mMarginTop = mScreenHeight / 2 - mBallsize / 2;
                mMarginRight = 0;
                break;
            case RIGHT_BOTTOM:
                mMarginLeft = mScreenWidth - mBallsize;
                mMarginTop = mScreenHeight - mBallsize;
                mMarginRight = 0;
                break;
            default:
                throw new RuntimeException("Params Error in position");
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Always returns true below, so every touch is consumed here and the view never receives a
        // normal click callback.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Cancel the pending move to the screen edge
                ghostViewHandler.removeMessages(0);
                // Parent container
                RelativeLayout parent = (RelativeLayout) getParent();
                if ((parent) != null) {
                    // Assumes the ball sits in a RelativeLayout inside another ViewGroup; the
                    // outer group's size is used as the drag bounds.
                    ViewGroup container = (ViewGroup) (parent).getParent();
                    // Get width and height of Screen
                    mScreenWidth = container.getWidth();
                    mScreenHeight = container.getHeight();
                }
                setBackgroundResource(SOCommonUtil.getRes4Dra(mContext, "xp_bubble_press"));
                // Get coordinates of first touch
                mFirstX = (int) event.getRawX();
                mFirstY = (int) event.getRawY();
                // Margins are saved at touch-down so each move is applied as an offset from where
                // the drag began, not from the previous move.
                mLastMarginLeft = mMarginLeft;
                mLastMarginTop = mMarginTop;
                break;
            case MotionEvent.ACTION_MOVE:
                // During the swipe, get the current coordinates
                int lastX = (int) event.getRawX();
                int lastY = (int) event.getRawY();
                // The relative position between the start and end coordinates
                int mDX = lastX - mFirstX;
                int mDY = lastY - mFirstY;

                // The distance to move the mobile view
                mMarginLeft = mLastMarginLeft + mDX;
                mMarginTop = mLastMarginTop + mDY;
                // Clamping keeps the whole ball inside the container; if the container is narrower
                // than the ball, the left margin can go negative.
                if (mMarginLeft <= 0) {
                    // Left side of Screen
                    mMarginLeft = 0;
                } else if (mMarginLeft + mBallsize >= mScreenWidth) {
                    // Right side of Screen
                    mMarginLeft = mScreenWidth - mBallsize;
                }

                // MarginTop<=0，Up side of Screen
                if (mMarginTop <= 0) {
                    mMarginTop = 0;
                } else if (mMarginTop + mBallsize >= mScreenHeight) {
                    // Down side of Screen
                    mMarginTop = mScreenHeight - mBallsize;
                }
                // Set the position of the ball
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this
                        .getLayoutParams();
                layoutParams.setMargins(mMarginLeft, mMarginTop, mMarginRight, 0);
                this.setLayoutParams(layoutParams);

                mLastX = (int) event.getRawX();
                mLastY = (int) event.getRawY();

                // Dragging the ball into the screen center hides it
                int dragDistance = SODensityUtil.dip2px(mContext, 40);
                // Example: with a 1080 px wide container and 40 dp = 120 px, the hide zone spans x
                // from 420 to 660 px around the centre.
                int minCenterX = mScreenWidth / 2 - dragDistance;
                int maxCenterX = mScreenWidth / 2 + dragDistance;
                int minCenterY = mScreenHeight / 2 - dragDistance;
                int maxCenterY = mScreenHeight / 2 + dragDistance;

                // Compares raw screen coordinates against container-based bounds, so the zone only
                // lines up when the container fills the screen.
                if (mLastX > minCenterX && mLastX < maxCenterX && mLastY > minCenterY && mLastY < maxCenterY) {
                    sayGoodbye();
                }
                break;
            case MotionEvent.ACTION_UP:
                this.mLastX = (int) event.getRawX();
                this.mLastY = (int) event.getRawY();
                // A release within 8 px of the press on both axes is treated as a tap and opens
                // the menu; anything larger is a drag.
                if (Math.abs(mFirstX - this.mLastX) < 8 && Math.abs(mFirstY - this.mLastY) < 8) {
                    showBallMenu();
                } else {
                    // Start calculation of reset ui coordinates 5 seconds without operation
                    ghostViewHandler.sendEmptyMessageDelayed(0, 5000);
                    // Automatically return to the screen edge
                    antoEdge();
                }
                break;
        }
        return true;
    }

    /**
     * User says goodbye
     */
    private void sayGoodbye() {
        if (isSay) {
            Toast.makeText(mContext, "\u5fa1\u4f8d\u5927\u4eba\uff0c\u4e0b\u6b21\u518d\u89c1\u5566\uff01~", Toast.LENGTH_SHORT).show();
            Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(1000);
            RelativeLayout parent = (RelativeLayout) this.getParent();
            // Hides the whole parent container, not just the ball, and removes its focus.
            parent.setVisibility(View.GONE);
            parent.clearFocus();
            parent.setFocusable(false);
            isSay = false;
        }
    }

    /**
     * Set the display of the touchscreen return to the edge of the screen
     */
    public void antoEdge() {

        // Throws ClassCastException if the parent is not a RelativeLayout, and
        // NullPointerException if the view is detached; only the grandparent is null-checked.
        ViewGroup container = (ViewGroup) ((RelativeLayout) this.getParent()).getParent();
        if (container == null) {
            return;
        }
        // Get width and height of Screen
        mScreenWidth = container.getWidth();
        mScreenHeight = container.getHeight();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this
                .getLayoutParams();
        // A ball exactly at the midpoint snaps left.
        if (mMarginLeft <= mScreenWidth / 2) {
            // Put it on the left side of the screen
            mMarginLeft = 0;
        } else {
            // Put it on the right side of the screen
            mMarginLeft = mScreenWidth - mBallsize;
        }
        // Set the position of the ball
        layoutParams.setMargins(mMarginLeft, mMarginTop, mMarginRight, 0);
        this.setLayoutParams(layoutParams);
    }

    /**
     * Show menu selected through floating ball
     */
    private void showBallMenu() {
        if (mMenuLayout == null) {
            return;
        }
        // Guards against opening a second popup while one is showing; the field is cleared in
        // onDismiss.
        if (popupWindow != null) {
            return;
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this
                .getLayoutParams();
        // Snaps the ball to an edge first, so the later side test sees the docked position.
        if (mMarginLeft <= mScreenWidth / 2) {
            // Put it on the left side of the screen
            mMarginLeft = 0;
        } else {
            // Put it on the right side of the screen
            mMarginLeft = mScreenWidth - mBallsize;
            mMarginRight = 0;
        }
        // How far the snap moves the ball; the screen location below is read before the next layout.
        int snapX = mMarginLeft - layoutParams.leftMargin;
        // Set the position of the ball
        layoutParams.setMargins(mMarginLeft, mMarginTop, mMarginRight, 0);
        this.setLayoutParams(layoutParams);
        // Create the menu popup
        popupWindow = new PopupWindow(mMenuLayout, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, true);
        int[] locationxy = new int[2];
        this.getLocationOnScreen(locationxy);
        locationxy[0] += snapX;
        SOLogUtil.e(TAG, locationxy[0] + "," + locationxy[1], FTUtil.isDebug());
        SOLogUtil.e(TAG, mMenuLayoutWidth + "," + this.getWidth(), FTUtil.isDebug());

        // Before the menu has been laid out its width is 0, so the width passed to setMenuLayout
        // is used to right-align the popup.
        int layoutWidth = mMenuLayout.getWidth();
        if (mMenuLayout.getWidth() == 0) {
            layoutWidth = mMenuLayoutWidth;
        }

        SOLogUtil.e(TAG, layoutWidth + "," + this.getWidth(), FTUtil.isDebug());

        int sdkVersion = Build.VERSION.SDK_INT;

        Drawable drawable_le = getResources().getDrawable(SOCommonUtil.getRes4Dra(mContext, "xp_bubble_bg_left"))
                .mutate();
        Drawable drawable_ri = getResources().getDrawable(SOCommonUtil.getRes4Dra(mContext, "xp_bubble_bg_right"))
                .mutate();

        if (mMarginLeft <= mScreenWidth / 2) {
            // Put it on the left side of the screen
            // Bubble orientation
            if (sdkVersion < Build.VERSION_CODES.JELLY_BEAN) {
                mMenuLayout.setBackgroundDrawable(drawable_le);
            } else {
                mMenuLayout.setBackground(drawable_le);
            }
            // Setting a background drawable on the popup lets outside touches dismiss it on older
            // platform versions.
            popupWindow.setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));
            popupWindow.showAtLocation(this, Gravity.NO_GRAVITY, locationxy[0],
                    locationxy[1]);

        } else {
            if (sdkVersion < Build.VERSION_CODES.JELLY_BEAN) {
                mMenuLayout.setBackgroundDrawable(drawable_ri);
            } else {
                mMenuLayout.setBackground(drawable_ri);
            }
            popupWindow.setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));
            popupWindow.showAtLocation(this, Gravity.NO_GRAVITY,
                    mScreenWidth - layoutWidth,
                    locationxy[1]);
        }
        setBackgroundResource(SOCommonUtil.getRes4Dra(mContext, "xp_bubble_press"));
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                setBackgroundResource(SOCommonUtil.getRes4Dra(mContext, "xp_bubble_normal"));
                // Clearing the field is what allows showBallMenu to open the menu again.
                popupWindow = null;
                // Refresh countdown for 5 seconds again
                ghostViewHandler.sendEmptyMessageDelayed(0, 5000);
            }
        });
    }


    /**
     * Interactive Floating Ball Menu
     *
     * @param view  view Menu
     * @param width width
     */
    public void setMenuLayout(LinearLayout view, int width) {
        mMenuLayout = view;
        mMenuLayoutWidth = width;
        mMenuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Assumes the popup is showing; a click while popupWindow is null would throw.
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Switch the view status after 5 seconds without any operation on the expanded screen
     */
    private Handler ghostViewHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // Move the ball half off the nearest screen edge
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
                if (mMarginLeft <= mScreenWidth / 2) {
                    // Put it on the left side of the screen
                    mMarginLeft = 0 - mBallsize / 2;
                } else {
                    // Put it on the right side of the screen
                    mMarginLeft = mScreenWidth - mBallsize / 2;
                    // Right margin is set negative here and left non-zero by later snaps, so the
                    // next move reuses this value.
                    mMarginRight = 0 - mBallsize / 2;
                }
                // Set the position of the ball
                layoutParams.setMargins(mMarginLeft, mMarginTop, mMarginRight, 0);
                setLayoutParams(layoutParams);
                setBackgroundResource(SOCommonUtil.getRes4Dra(mContext, "xp_bubble_normal"));
            }
            super.handleMessage(msg);
        }
    };

}
