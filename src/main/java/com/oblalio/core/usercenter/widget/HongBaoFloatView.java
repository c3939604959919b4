/*
 * Keeps a small draggable icon floating over an activity's window through WindowManager, snaps it
 * to the nearer side edge when it is released, and tucks it against that edge after three seconds
 * without a touch. Construction adds the view to the window and then removes it at once via
 * hide(), so show() must be called to display it. Both show() and each touch release re-arm a
 * repeating Timer task that posts to mTimerHandler, which slides mWmParams.x to the edge and swaps
 * in a side-facing icon. Touch handling, the handler and the animators all share mWmParams and
 * mIsRight. The static floatMenu supplies icons, the auto-slide switch and the page URL, so it
 * must be set before the first show or touch.
 */
package com.oblalio.core.usercenter.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.oblalio.core.action.UiAction;
import com.oblalio.core.common.bean.IconActivityParams;
import com.oblalio.core.res.UIManager;
import com.oblalio.core.usercenter.UserManager;
import com.oblalio.core.utils.LogUtil;
import com.oblalio.core.utils.UiUtil;

import java.util.Timer;
import java.util.TimerTask;

public class HongBaoFloatView extends FrameLayout implements View.OnTouchListener {
    /**
     * Shared by every instance; the handler, touch code, show() and openH5UserCenter use it
     * without a null check.
     */
    public static FloatMenu floatMenu;
    /**
     * What-codes for mTimerHandler: 200 tucks the icon against its edge, 201 stops the loader
     * spin.
     */
    private final int HANDLER_TYPE_HIDE_LOGO = 200;
    private final int HANDLER_TYPE_CANCEL_ANIM = 201;
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mWmParams;
    private FrameLayout mFlFloatLogo;
    private ImageView mIvFloatLogo;
    private ImageView mIvFloatLoader;
    /**
     * True until the first show(), which spins the loader once and then clears it.
     */
    private boolean mShowLoader = true;
    /**
     * Set once a move passes the 3-pixel threshold; onTouch returns it, so a drag consumes
     * ACTION_UP and the click listener does not fire.
     */
    private boolean mDragging;
    private IconActivityParams iconActivityParams;
    private Context mContext;
    private ObjectAnimator showOffsetLeftOrRightAnim;
    private ObjectAnimator hideOffsetLeftOrRightAnim;
    /**
     * Records which edge the last release snapped to; it picks the tuck target and the side icons,
     * and it survives rotation.
     */
    private boolean mIsRight;
    private int mScreenWidth;
    private int mScreenHeight;
    private float mTouchStartX;
    private float mTouchStartY;
    private Timer mTimer;
    /**
     * Armed by timerForHide and cleared by the first hide message, so the repeating task tucks the
     * icon only once per arming.
     */
    private boolean mCanHide;
    private TimerTask mTimerTask;
    /**
     * The slide toward the edge; while it runs, drag moves are ignored.
     */
    private ValueAnimator mFloatViewAnim;

    public HongBaoFloatView(Context context, Activity activity) {
        super(context);
        init(context, activity);
    }

    /**
     * Created with no Looper argument, so it runs on the looper of the thread that constructs the
     * view; Timer tasks post here so window updates happen there and not on the Timer thread.
     */
    final Handler mTimerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == HANDLER_TYPE_HIDE_LOGO) {
                if (mCanHide) {
                    mCanHide = false;

                    if (mIsRight) {
                        // The right tuck target is the full width, 10 pixels past the release
                        // snap, e.g. 1070 moves to 1080 on a 1080-pixel display.
                        moveToEdge(mScreenWidth);
                        // Only floatType 2 and 3 have icon sets; any other type leaves the current
                        // image in place.
                        if (FloatViewService.floatType == 2) {
                            Picasso.with(mContext).load(floatMenu.getIcon_right()).placeholder(UIManager.getDrawable(mContext, "zw_res3_image_float_right")).error(UIManager.getDrawable(mContext,"zw_res3_image_float_right")).into(mIvFloatLogo);
                        } else if (FloatViewService.floatType == 3) {
                            Picasso.with(mContext).load(floatMenu.getIcon_right()).placeholder(UIManager.getDrawable(mContext, "zw_res4_image_float_right")).error(UIManager.getDrawable(mContext, "zw_res4_image_float_right")).into(mIvFloatLogo);
                        }
                    } else {
                        moveToEdge(0);
                        if (FloatViewService.floatType == 2) {
                            Picasso.with(mContext).load(floatMenu.getIcon_left()).placeholder(UIManager.getDrawable(mContext, "zw_res3_image_float_left")).error(UIManager.getDrawable(mContext, "zw_res3_image_float_left")).into(mIvFloatLogo);
                        } else if (FloatViewService.floatType == 3) {
                            Picasso.with(mContext).load(floatMenu.getIcon_left()).placeholder(UIManager.getDrawable(mContext, "zw_res4_image_float_left")).error(UIManager.getDrawable(mContext, "zw_res4_image_float_left")).into(mIvFloatLogo);
                        }
                    }

                }
            } else if (msg.what == HANDLER_TYPE_CANCEL_ANIM) {
                // Ends the loader spin that the first show() started.
                mIvFloatLoader.clearAnimation();
                mIvFloatLoader.setVisibility(GONE);
                mShowLoader = false;
            }
            super.handleMessage(msg);
        }
    };

    private void init(Context context, Activity activity) {
        // The activity, not the passed context, is used for window access and image loading;
        // context only inflates the layout.
        mContext = activity;
        mWindowManager = activity.getWindowManager();
        DisplayMetrics metric = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(metric);
        mScreenWidth = metric.widthPixels;
        mScreenHeight = metric.heightPixels;
        mWmParams = new WindowManager.LayoutParams();
        // An application window over the activity that never takes focus, so key input stays with
        // the activity.
        mWmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        mWmParams.format = PixelFormat.RGBA_8888;
        mWmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        mWmParams.gravity = Gravity.LEFT | Gravity.TOP;
        mScreenHeight = mWindowManager.getDefaultDisplay().getHeight();
        mWmParams.x = 0;
        // Starts at the left edge, one seventh of the way down, e.g. y 274 on a 1920-pixel-tall
        // display.
        mWmParams.y = mScreenHeight / 7;
        mWmParams.width = FrameLayout.LayoutParams.WRAP_CONTENT;
        mWmParams.height = FrameLayout.LayoutParams.WRAP_CONTENT;
        addView(createView(context));
        // A new view is VISIBLE, so the hide() below removes it again and leaves it detached and
        // GONE until show() is called.
        mWindowManager.addView(this, mWmParams);
        mTimer = new Timer();
        hide();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DisplayMetrics metric = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(metric);
        mScreenWidth = metric.widthPixels;
        mScreenHeight = metric.heightPixels;

        int x = mWmParams.x;
        int y = mWmParams.y;
        // Both orientations are handled alike: a right-docked icon moves to the new width so it
        // stays on the right edge, e.g. x 1920 after turning to a 1920-wide landscape, while a
        // left-docked one keeps its coordinates.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
            case Configuration.ORIENTATION_PORTRAIT:
                if (mIsRight) {
                    mWmParams.x = mScreenWidth;
                    mWmParams.y = y;
                } else {
                    mWmParams.x = x;
                    mWmParams.y = y;
                }
        }

        mWindowManager.updateViewLayout(this, mWmParams);
    }

    private View createView(final Context context) {
        View view = LayoutInflater.from(context).inflate(UIManager.getLayout(context, "zw_res3_widget_float_view"), null);
        mFlFloatLogo = view.findViewById(UIManager.getID(context, "pj_float_view"));
        mIvFloatLogo = view.findViewById(UIManager.getID(context, "pj_float_view_icon_imageView"));
        mIvFloatLoader = view.findViewById(UIManager.getID(context, "pj_float_view_icon_notify"));
        // The root view gets both listeners; the return value of onTouch decides whether the click
        // is delivered.
        view.setOnTouchListener(this);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openH5UserCenter(v.getContext());
            }
        });
        // Measured up front with no size limits, so its natural size is known before it is
        // attached.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        return view;
    }

    public void setIconActivityParams(IconActivityParams iconActivityParams) {
        this.iconActivityParams = iconActivityParams;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Any touch cancels the pending tuck; timerForHide re-arms it on release.
        removeTimerTask();
        // Raw coordinates are relative to the screen and getX/getY to the view, so raw minus the
        // down offset keeps the finger on the same spot of the icon.
        int rawX = (int) event.getRawX();
        int rawY = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mTouchStartX = event.getX();
                mTouchStartY = event.getY();
                if (FloatViewService.floatType == 2) {
                    Picasso.with(mContext).load(floatMenu.getIcon()).placeholder(UIManager.getDrawable(mContext,"zw_res3_image_float_logo")).error(UIManager.getDrawable(mContext,"zw_res3_image_float_logo")).into(mIvFloatLogo);
                } else if (FloatViewService.floatType == 3) {
                    Picasso.with(mContext).load(floatMenu.getIcon()).placeholder(UIManager.getDrawable(mContext, "zw_res4_image_float_logo")).error(UIManager.getDrawable(mContext, "zw_res4_image_float_logo")).into(mIvFloatLogo);
                }
                mWmParams.alpha = 1f;
                mWindowManager.updateViewLayout(this, mWmParams);
                // Returning false on down lets the view keep processing the gesture, so a tap can
                // become a click.
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float moveX = event.getX();
                float moveY = event.getY();
                // Moves within 3 pixels of the down point count as tap jitter, not as a drag.
                if (Math.abs(mTouchStartX - moveX) > 3
                        || Math.abs(mTouchStartY - moveY) > 3) {
                    mDragging = true;
                    // While the edge slide runs, or while a Y or X offset remains, this move event
                    // only clears that state and the window stays put; later moves drag it.
                    if (mFloatViewAnim != null && mFloatViewAnim.isRunning()) {
                        return false;
                    }
                    if (getTranslationY() != 0) {
                        setTranslationY(0);
                        return false;
                    }
                    if (getTranslationX() != 0 && floatMenu.getAuto_slide()) {
                        // With auto-slide on, the edge offset set by startEdgeOffsetAnim is undone
                        // over 10 ms before dragging starts.
                        showOffsetLeftOrRightAnim = ObjectAnimator.ofFloat(this, "translationX", 0);
                        showOffsetLeftOrRightAnim.setDuration(10);
                        showOffsetLeftOrRightAnim.start();
                        return false;
                    }


                    // 手指移动的时候更新小悬浮球的位置
                    mWmParams.x = (int) (rawX - mTouchStartX);
                    mWmParams.y = (int) (rawY - mTouchStartY);
                    mWindowManager.updateViewLayout(this, mWmParams);
                }

                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                //如果手指离开屏幕时，小悬浮球的横坐标超过屏幕的一半，则悬浮球居右边显示
                if (mWmParams.x >= mScreenWidth / 2) {
                    mWmParams.x = mScreenWidth - 10;
                    mIsRight = true;
                } else if (mWmParams.x < mScreenWidth / 2) {
                    mIsRight = false;
                    mWmParams.x = 0;
                }

                if (FloatViewService.floatType == 2) {
                    Picasso.with(mContext).load(floatMenu.getIcon()).placeholder(UIManager.getDrawable(mContext,"zw_res3_image_float_logo")).error(UIManager.getDrawable(mContext,"zw_res3_image_float_logo")).into(mIvFloatLogo);
                } else if (FloatViewService.floatType == 3) {
                    Picasso.with(mContext).load(floatMenu.getIcon()).placeholder(UIManager.getDrawable(mContext, "zw_res4_image_float_logo")).error(UIManager.getDrawable(mContext, "zw_res4_image_float_logo")).into(mIvFloatLogo);
                }

                // Re-arms the tuck so it happens three seconds after release.
                timerForHide();
                mWindowManager.updateViewLayout(this, mWmParams);
                // Cleared after each gesture; the next ACTION_DOWN sets them again.
                mTouchStartX = mTouchStartY = 0;
                break;
        }
        // True only after a real drag, which consumes the up event and suppresses the click.
        return mDragging;
    }

    private void removeTimerTask() {
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    /**
     * Errors are printed and swallowed; mWindowManager is nulled only if the removal succeeds.
     */
    private void removeFloatView() {
        try {
            mWindowManager.removeViewImmediate(this);
            mWindowManager = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Visibility doubles as the attached flag: GONE means removed from the window, so repeat calls
     * do nothing.
     */
    public void hide() {
        if (getVisibility() != GONE) {
            setVisibility(GONE);
            removeTimerTask();
            mWindowManager.removeViewImmediate(this);
        }
    }

    /**
     * Attaches only when not already VISIBLE; the loader spin and its 1500 ms cancel run only on
     * the first show, because mShowLoader is cleared there.
     */
    public void show() {
        if (getVisibility() != VISIBLE) {
            mWindowManager.addView(this, mWmParams);
            setVisibility(VISIBLE);
            if (mShowLoader) {
                if (FloatViewService.floatType == 2) {
                    Picasso.with(mContext).load(floatMenu.getIcon()).placeholder(UIManager.getDrawable(mContext,"zw_res3_image_float_logo")).error(UIManager.getDrawable(mContext,"zw_res3_image_float_logo")).into(mIvFloatLogo);
                } else if (FloatViewService.floatType == 3) {
                    Picasso.with(mContext).load(floatMenu.getIcon()).placeholder(UIManager.getDrawable(mContext, "zw_res4_image_float_logo")).error(UIManager.getDrawable(mContext, "zw_res4_image_float_logo")).into(mIvFloatLogo);
                }
                mWmParams.alpha = 1f;
                mWindowManager.updateViewLayout(this, mWmParams);
                mShowLoader = false;
                Animation animation = AnimationUtils.loadAnimation(mContext, UIManager.getAnimId(mContext,"zw_loading_anim"));
                animation.setInterpolator(new LinearInterpolator());
                mIvFloatLoader.startAnimation(animation);
                // The task runs on the Timer thread, so it only posts HANDLER_TYPE_CANCEL_ANIM to
                // the handler.
                mTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        mTimerHandler.sendEmptyMessage(HANDLER_TYPE_CANCEL_ANIM);
                    }
                }, 1500L);
            }
        }
        // Runs even when the icon is already visible, restarting the three-second tuck countdown.
        timerForHide();
    }

    /**
     * Replaces any earlier task so only one countdown is live; the task repeats every 3000 ms, but
     * only its first run after arming acts, since the handler clears mCanHide.
     */
    private void timerForHide() {
        mCanHide = true;
        if (mTimerTask != null) {
            try {
                mTimerTask.cancel();
                mTimerTask = null;
            } catch (Exception e) {
            }
        }

        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                Message message = mTimerHandler.obtainMessage();
                message.what = HANDLER_TYPE_HIDE_LOGO;
                mTimerHandler.sendMessage(message);
            }
        };

        // mCanHide was just set, so the task is always scheduled; mTimer is null after destroy(),
        // so this must not run after that.
        if (mCanHide) {
            mTimer.schedule(mTimerTask, 3000L, 3000L);
        }
    }

    /**
     * Needs a logged-in user; without one it shows a re-login toast and logs instead of opening
     * the H5 URL from floatMenu.
     */
    private void openH5UserCenter(Context context) {

        if (UserManager.getInstance().getUserInfo() == null) {
            UiUtil.showShortToast(context, "请重新登录");
            LogUtil.e("please re login.");
            return;
        }
        new UiAction().invokeH5UserCenterUI(context, floatMenu.getH5_url());
    }

    /**
     * Detaches the view, stops the Timer thread and drops queued handler messages, so no tuck or
     * loader message runs afterwards; show() can't be used again because mTimer is null.
     */
    public void destroy() {
        hide();
        removeFloatView();
        removeTimerTask();
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        try {
            mTimerHandler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
        }
    }

    /**
     * Animates only the window x over 300 ms with ease-in-out, writing each frame into mWmParams;
     * a running slide is cancelled first so two never compete for x.
     */
    private void moveToEdge(int desX) {
        if (mFloatViewAnim != null && mFloatViewAnim.isRunning()) {
            mFloatViewAnim.cancel();
        }

        mFloatViewAnim = ValueAnimator.ofInt(mWmParams.x, desX);
        mFloatViewAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mWmParams.x = (int) animation.getAnimatedValue();
                try {
                    mWindowManager.updateViewLayout(HongBaoFloatView.this, mWmParams);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // On the final frame, with auto-slide on, the icon is pushed partly past the edge.
                if (animation.getAnimatedFraction() >= 1f) {
                    if(floatMenu.getAuto_slide()) {
                        startEdgeOffsetAnim();
                    }
                }
            }
        });
        mFloatViewAnim.setDuration(300);
        mFloatViewAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        mFloatViewAnim.start();
    }

    private void startEdgeOffsetAnim() {

        int distance = UiUtil.dp2px(mContext, 20);

        // Direction comes from the nearer edge: x 0 on a 1080-pixel screen gives 0 < 1080 and so
        // −distance, pushing the view left; x 1080 gives 1080 < 0, false, and so +distance.
        // Setting View.X changes translationX, which onTouch resets before a drag.
        hideOffsetLeftOrRightAnim = ObjectAnimator.ofFloat(this, View.X, Math.abs(mWmParams.x) < Math.abs(mWmParams.x - mScreenWidth) ? -distance : distance);
        hideOffsetLeftOrRightAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        hideOffsetLeftOrRightAnim.start();
    }

}
