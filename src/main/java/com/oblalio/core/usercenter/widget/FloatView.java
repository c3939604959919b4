/*
 * Shows a draggable floating button inside the host activity's own window, with a small menu whose
 * rows open the user center, VIP or gift screens or call UnionSDK.serverFloatViewBinder. The view
 * adds itself to the activity's WindowManager through the shared mWmParams, whose x and y are
 * screen coordinates from the top-left. Touches move it, and on release it snaps to the left or
 * right edge. A java.util.Timer thread posts messages to mTimerHandler on the main looper, which
 * stops the loader after 1.5 s and, 3 s after a release or the first show, switches to the
 * edge-facing image. An optional activity icon (isActivityState) replaces the logo, freezes image
 * changes and menu toggling, and turns a tap into a dialog. The constructor leaves the view
 * detached, so show() must follow it, and destroy() comes last.
 */
package com.oblalio.core.usercenter.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.squareup.picasso.Picasso;
import com.oblalio.core.UnionSDK;
import com.oblalio.core.action.UiAction;
import com.oblalio.core.common.bean.FloatData;
import com.oblalio.core.common.bean.IconActivityParams;
import com.oblalio.core.common.bean.UiFunctionBean;
import com.oblalio.core.common.bean.UnionUserInfo;
import com.oblalio.core.interfaces.UnionCallBack;
import com.oblalio.core.manager.SdkServiceInfoManager;
import com.oblalio.core.res.UIManager;
import com.oblalio.core.server.account.AccountManager;
import com.oblalio.core.usercenter.UserManager;
import com.oblalio.core.utils.GsonUtil;
import com.oblalio.core.utils.LogUtil;
import com.oblalio.core.utils.UiUtil;
import com.oblalio.core.utils.log.JLog;
import com.oblalio.core.view.ApplicationActivityDialog;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 主界面的悬浮框控制类,可直接调用
 * 创建窗体需要一个上下文和当前Activity
 */

    public  class FloatView extends FrameLayout implements View.OnTouchListener{

        /**
         * Window manager of the activity passed to the constructor; only removeFloatView() sets it
         * to null.
         */
        private WindowManager mWindowManager;

        /**
         * Window parameters shared by every placement path (init, updatePosition, onTouch,
         * onConfigurationChanged). Because gravity is TOP|LEFT, x and y count from the screen's
         * top-left, and changes reach the screen only through addView or updateViewLayout.
         */
        private WindowManager.LayoutParams mWmParams;

        private ImageView mIvFloatLogo;

        /**
         * mLlFloatMenu is the popup toggled by taps, mLlMenucontent gets its margins from
         * refreshFloatMenu, and each clickable row hides the menu when clicked.
         */
        private LinearLayout mLlFloatMenu, mLlAccount, mLlMenucontent, mLlFeedback,  mLlGift, mLlVip;
        /**
         * Armed by timerForHide() and cleared by the first HIDE_LOGO message, so the repeating 3 s
         * task changes the view once per arming.
         */
        private boolean mCanHide;

        /**
         * Touch point inside the view at ACTION_DOWN; subtracting it from the raw finger position
         * keeps that point under the finger while dragging. It is reset to 0 on release.
         */
        private float mTouchStartX;
        private float mTouchStartY;

        /**
         * True when the view is snapped to the right edge; it picks the edge image and decides
         * whether the logo panel may appear.
         */
        private boolean mIsRight;

        private Context mContext;
        /**
         * Screen size in pixels, refreshed in init and onConfigurationChanged; half the width is
         * the snapping boundary.
         */
        private int mScreenWidth;
        private int mScreenHeight;
        /**
         * Set only once a move passes the 3 px threshold on either axis. While it is set, the touch
         * does not toggle the menu or count as a click.
         */
        private boolean mDragging;

        /**
         * One background timer thread shared by the auto-hide task and the loader-stop task; its
         * tasks only post to mTimerHandler.
         */
        private Timer mTimer;

        /**
         * The currently scheduled auto-hide task, or null when none is pending.
         */
        private TimerTask mTimerTask;

        /**
         * Message codes handled by mTimerHandler.
         */
        private final int HANDLER_TYPE_HIDE_LOGO = 100;

        private final int HANDLER_TYPE_CANCEL_ANIM = 101;

        /**
         * Spinner started by the first show() and hidden for good by HANDLER_TYPE_CANCEL_ANIM.
         */
        private ImageView mIvFloatLoader;  // 正在加载状态

        /**
         * Extra logo panel next to the button; every touch and the delayed setup hide it, and only
         * the hide message shows it again, when the button is on the left and the panel was never
         * closed.
         */
        private FrameLayout mFlFloatLogo;
        private ImageView mFlFloatLogoClose;
        /**
         * Filled from FloatData content when that content is an http or https URL.
         */
        private ImageView floatImageView;

        /**
         * Makes show() apply updatePosition() only on its first call.
         */
        private boolean isUpdate;

        /**
         * Activity-icon settings from setIconActivityParams(); the tap dialog reads its URL.
         */
        private IconActivityParams iconActivityParams;

    /**
     * True until the first show() that attaches the view; later shows skip the logo reset, the
     * auto-hide timer and the spinner.
     */
    private boolean mShowLoader = true;

    /**
     * While true, the activity icon stays on the button: logo image changes and menu toggling are
     * skipped, and a tap opens the dialog.
     */
    private boolean isActivityState = false;

    /**
     * Blocks a second dialog until closeActivity() clears it.
     */
    private boolean isShowActivityDialog = false;

    /**
     * Once set, by empty float content or by the close button, the logo panel is never shown
     * again.
     */
    private boolean isCloseShowFlFloatLogoLayout = false;


    public FloatView(Context context, Activity activity) {
        super(context);
        init(context, activity);
    }


    /**
     * Picks the right- or left-facing image from mIsRight; it does nothing while the activity icon
     * is shown, so that icon is not overwritten.
     */
    private void setLogoLeftOrRight() {
        if (isActivityState) return;
        if (mIsRight) {
            mIvFloatLogo.setImageResource(UIManager.getDrawable(mContext, "zw_image_float_right"));
        } else {
            mIvFloatLogo.setImageResource(UIManager.getDrawable(mContext, "zw_image_float_left"));
        }
    }

    /**
     * Uses the activity, not the given context, as mContext and as the window source; context only
     * inflates the layout. The screen size is read from DisplayMetrics and then overwritten by the
     * deprecated getWidth/getHeight, which the suppression covers.
     */
    @SuppressWarnings("deprecation")
    private void init(Context context, Activity activity) {
        mContext = activity;
        // 获取WindowManager
        mWindowManager = activity.getWindowManager();
        // 获取屏幕宽高
        DisplayMetrics dm = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(dm);
        mScreenWidth = dm.widthPixels;
        mScreenHeight = dm.heightPixels;
        // 设置LayoutParams(全局变量）相关参数
        mWmParams = new WindowManager.LayoutParams();

        // TYPE_APPLICATION makes this a normal application window; with the not-focusable flag set
        // below, key input stays with the activity.
        mWmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION; // 设置window type
        mWmParams.format = PixelFormat.RGBA_8888; // 设置图片格式，效果为背景透明

        // 设置Window flag
        mWmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        mWmParams.gravity = Gravity.TOP | Gravity.LEFT; // 调整悬浮窗口至左上角

        // 以屏幕左上角为原点，设置x、y初始值
        mScreenHeight = mWindowManager.getDefaultDisplay().getHeight();
        mScreenWidth = mWindowManager.getDefaultDisplay().getWidth();

        // Positions 0 to 5 pick a left or right slot: one seventh down, the middle plus 100 px, or
        // 100 px above the bottom. Any other value falls back to position 0. E.g. height 1920 and
        // position 3 give x = width and y = 1060.
        if (FloatViewService.iconPosition == 0) {
            mWmParams.x = 0;
            mWmParams.y = mScreenHeight / 7;
        }else if (FloatViewService.iconPosition == 1) {
            mWmParams.x = mScreenWidth;
            mWmParams.y = mScreenHeight / 7;
        }else if (FloatViewService.iconPosition == 2) {
            mWmParams.x = 0;
            mWmParams.y = mScreenHeight / 2 +100;
        }else if (FloatViewService.iconPosition == 3) {
            mWmParams.x = mScreenWidth;
            mWmParams.y = mScreenHeight / 2 +100;
        }else if (FloatViewService.iconPosition == 4) {
            mWmParams.x = 0;
            mWmParams.y = mScreenHeight - 100;
        }else if (FloatViewService.iconPosition == 5) {
            mWmParams.x = mScreenWidth;
            mWmParams.y = mScreenHeight - 100;
        }else {
            mWmParams.x = 0;
            mWmParams.y = mScreenHeight / 7;
        }

        // 设置悬浮窗口长宽数据
        if (mWmParams.x >= mScreenWidth / 2) {
            mWmParams.x = mScreenWidth - 10;
            mIsRight = true;
        } else if (mWmParams.x < mScreenWidth / 2) {
            mIsRight = false;
            mWmParams.x = 0;
        }
        mWmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mWmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        // The view is attached and then detached at once by hide(), which acts only while the view
        // is not GONE; show() re-adds it later. mTimer must exist before any show().
        addView(createView(context));
        mWindowManager.addView(this, mWmParams);
        mTimer = new Timer();
        hide();
    }


    /**
     * Reapplies the slot from FloatViewService.iconPosition, using 60 px offsets instead of init's
     * 100 px and the last stored screen size. It only edits mWmParams; show() calls it before
     * addView, which applies it.
     */
    public void updatePosition() {
        // 设置LayoutParams(全局变量）相关参数
        if (FloatViewService.iconPosition == 0) {
            mWmParams.x = 0;
            mWmParams.y = mScreenHeight / 7;
        }else if (FloatViewService.iconPosition == 1) {
            mWmParams.x = mScreenWidth;
            mWmParams.y = mScreenHeight / 7;
        }else if (FloatViewService.iconPosition == 2) {
            mWmParams.x = 0;
            mWmParams.y = mScreenHeight / 2 +60;
        }else if (FloatViewService.iconPosition == 3) {
            mWmParams.x = mScreenWidth;
            mWmParams.y = mScreenHeight / 2 +60;
        }else if (FloatViewService.iconPosition == 4) {
            mWmParams.x = 0;
            mWmParams.y = mScreenHeight - 60;
        }else if (FloatViewService.iconPosition == 5) {
            mWmParams.x = mScreenWidth;
            mWmParams.y = mScreenHeight - 60;
        }else {
            mWmParams.x = 0;
            mWmParams.y = mScreenHeight / 7;
        }

        // 设置悬浮窗口长宽数据
        if (mWmParams.x >= mScreenWidth / 2) {
            mWmParams.x = mScreenWidth - 10;
            mIsRight = true;
        } else if (mWmParams.x < mScreenWidth / 2) {
            mIsRight = false;
            mWmParams.x = 0;
        }
        mWmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mWmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
    }


    /**
     * Rereads the screen size and keeps y. A right-docked view moves to the new full width, not
     * width - 10, while a left-docked one keeps its x; both orientations take the same branch.
     * E.g. a change from 1080 to 1920 wide moves a right view to x = 1920. updateViewLayout needs
     * the view to be attached to the window manager.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DisplayMetrics dm = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(dm);
        mScreenWidth = dm.widthPixels;
        mScreenHeight = dm.heightPixels;

        int x = mWmParams.x;
        int y = mWmParams.y;

        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT: {

                if (mIsRight) {
                    mWmParams.x = mScreenWidth;
                    mWmParams.y = y;
                } else {
                    mWmParams.x = x;
                    mWmParams.y = y;
                }
                break;
            }
            case Configuration.ORIENTATION_LANDSCAPE: {

                if (mIsRight) {
                    mWmParams.x = mScreenWidth;
                    mWmParams.y = y;
                } else {
                    mWmParams.x = x;
                    mWmParams.y = y;
                }
                break;
            }
            default:
                break;
        }
        mWindowManager.updateViewLayout(this, mWmParams);
    }


    /**
     * Inflates the float layout without a parent, binds the child views and wires their listeners;
     * the returned view becomes this FrameLayout's child.
     */
    private View createView(final Context context) {
        View view = LayoutInflater.from(context).inflate(UIManager.getLayout(context, "zw_widget_float_view"), null);
        mIvFloatLogo = view.findViewById(UIManager.getID(context, "pj_float_view_icon_imageView"));
        mFlFloatLogo = view.findViewById(UIManager.getID(context,"float_logo_layout"));
        mIvFloatLoader = view.findViewById(UIManager.getID(context, "pj_float_view_icon_notify"));
        mFlFloatLogoClose = view.findViewById(UIManager.getID(context,"float_logo_close"));
        floatImageView = view.findViewById(UIManager.getID(context,"float_image_view"));

        mLlFloatMenu = view.findViewById(UIManager.getID(context, "ll_menu"));
        mLlAccount = view.findViewById(UIManager.getID(context, "ll_account"));
        mLlMenucontent = view.findViewById(UIManager.getID(context, "ll_menu_content"));

        // Each menu row hides the menu and opens its screen; the rows differ only in whether the
        // menu hides before or after.
        mLlAccount.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mLlFloatMenu.setVisibility(View.GONE);
                openUserCenter(v.getContext());
            }
        });

        mLlFeedback = view.findViewById(UIManager.getID(context, "ll_feedback"));
        mLlFeedback.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openFeedback(v.getContext());
                mLlFloatMenu.setVisibility(View.GONE);
            }
        });

        mLlVip = view.findViewById(UIManager.getID(context, "ll_vip"));
        mLlVip.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openVip(v.getContext());
                mLlFloatMenu.setVisibility(View.GONE);
            }
        });


        mLlGift = view.findViewById(UIManager.getID(context, "ll_gift"));
        mLlGift.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openGift(v.getContext());
                mLlFloatMenu.setVisibility(View.GONE);
            }
        });

        mFlFloatLogoClose.setVisibility(View.GONE);

        // new Handler() binds to the calling thread's looper; the setup runs 1 s later and reads
        // FloatData from SdkServiceInfoManager at that moment.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                FloatData floatData = SdkServiceInfoManager.getInstance().getFloatData();
                try {
                    if (floatData != null) {
                        final String floatContent = floatData.getFloatContent();
                        if (floatContent!= null) {
                            // Empty content closes the logo panel for good; it then fails both URL
                            // checks.
                            if(floatContent.isEmpty()){
                                isCloseShowFlFloatLogoLayout = true;
                            }

                            // Only http or https content is loaded into floatImageView, and any
                            // other text leaves it untouched. The link opens only when getClick()
                            // is true and a link exists, titled with the web title or the fixed
                            // default title.
                            if (floatContent.startsWith("http://") || floatContent.startsWith("https://")) {
                                Picasso.with(getContext()).load(floatContent).into(floatImageView);
                                if (floatData.getClick() != null && floatData.getClick()){
                                    floatImageView.setOnClickListener(new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            String link = floatData.getFloatContentOpenLink();
                                            if (link != null) {
                                                new UiAction().invokeWebView(getContext(),floatData.getWebTitle() != null && !floatData.getWebTitle().isEmpty() ? floatData.getWebTitle() : "福利",link,floatData.isOpenExternalBrowser());
                                            }
                                        }
                                    });
                                }
                            }
                        }
                        // The close button appears whenever FloatData exists, even when its
                        // content is null.
                        mFlFloatLogoClose.setVisibility(View.VISIBLE);
                        mFlFloatLogoClose.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                isCloseShowFlFloatLogoLayout = true;
                                mFlFloatLogo.setVisibility(View.GONE);
                            }
                        });
                    }
                    // Every path that does not throw hides the logo panel here, including a null
                    // FloatData; only HANDLER_TYPE_HIDE_LOGO shows it later.
                    mFlFloatLogo.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        },1000);

        // onTouch returns false for a tap, so this click listener still fires after it. That is why
        // a tap can open the activity dialog; the release of a drag is consumed and opens nothing.
        view.setOnTouchListener(this);

        // Acts only while the activity icon is shown and no dialog is open.
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isActivityState) {
                    return;
                }
                if (isShowActivityDialog) {
                    return;
                }
                // isActivityState is cleared before the logo reset because
                // floatLogoSettingsImageResource() does nothing while it is true.
                // isShowActivityDialog stays true until closeActivity().
                isActivityState = false;
                isShowActivityDialog =  true;

                floatLogoSettingsImageResource();

                ApplicationActivityDialog.dialog(mContext,iconActivityParams.getUrl());

            }
        });

        // Measures the tree with no size limits, so it has its natural size before it is attached.
        view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

        return view;
    }



    /**
     * Toggles the menu on a tap, never after a drag, and not while the activity icon is shown.
     * When the menu opens, the VIP row shows only if the stored user is a VIP.
     */
    private void setVisibilityLlFloatMenu() {
        if (isActivityState){
            return;
        }
        if (!mDragging) {
            // 非拖动时切换菜单的显示状态
            int visibility = mLlFloatMenu.getVisibility();
            if (visibility == View.VISIBLE) {
                mLlFloatMenu.setVisibility(GONE);
            } else {
                mLlFloatMenu.setVisibility(VISIBLE);
                mLlVip.setVisibility(UserManager.getInstance().getUserInfo().isVip() ? VISIBLE : GONE);
            }
        }
    }


    /**
     * Every touch event cancels the pending auto-hide and hides the logo panel.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        removeTimerTask();

        //隐藏浮窗
        mFlFloatLogo.setVisibility(View.GONE);

        // 获取相对屏幕的坐标，即以屏幕左上角为原点
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: // 捕获手指触摸按下动作,
                // 获取相对View的坐标，即以此View左上角为原点
                mTouchStartX = event.getX();
                mTouchStartY = event.getY();
                floatLogoSettingsImageResource();
                // 按下的一瞬间，取消设置透明，即按下的过程中无透明效果。
                mWmParams.alpha = 1.0f;

                mWindowManager.updateViewLayout(this, mWmParams);
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE: // 捕获手指触摸移动动作

                // Because the window follows the finger, getX/getY stay near the down point during
                // a drag; only a move beyond 3 px inside the view counts as a drag.
                float moveX = event.getX();
                float moveY = event.getY();

                //允许出现像素3的误差
                if (Math.abs(mTouchStartX - moveX) > 3
                        || Math.abs(mTouchStartY - moveY) > 3) {
                    mDragging = true;
                    // 设置拖动后悬浮窗的位置
                    mWmParams.x = (int) (x - mTouchStartX);
                    mWmParams.y = (int) (y - mTouchStartY);

                    mWindowManager.updateViewLayout(this, mWmParams);
                    // 拖动时隐藏菜单
                    mLlFloatMenu.setVisibility(GONE);
                }
                break;
            case MotionEvent.ACTION_UP: // 捕获手指触摸离开动作

           // ACTION_UP falls through to this shared release path.
           case MotionEvent.ACTION_CANCEL: // 触摸屏幕失效
                //贴靠到左侧或右侧边缘
                if (mWmParams.x >= mScreenWidth / 2) {
                    mWmParams.x = mScreenWidth - 10;
                    mIsRight = true;
                } else if (mWmParams.x < mScreenWidth / 2) {
                    mIsRight = false;
                    mWmParams.x = 0;
                }
                //刷新logo 显示
                floatLogoSettingsImageResource();
                //刷新menu显示
                refreshFloatMenu(mIsRight);
                //开启定时隐藏的计时器
                timerForHide();
                mWindowManager.updateViewLayout(this, mWmParams);
                mTouchStartX = mTouchStartY = 0;
                break;
        }

        // Returning false lets the view's click listener also receive a tap; a drag is consumed.
        return mDragging;
    }

    /**
     * Posts the default logo image to the main thread, so the image changes after the caller
     * returns; this lets closeActivity() call it from a Timer thread. The activity-state check
     * happens at call time, not when the post runs.
     */
    private void floatLogoSettingsImageResource() {
        if (isActivityState) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mIvFloatLogo.setImageResource(UIManager.getDrawable(mContext, "zw_image_float_logo"));
            }
        });
    }



    /**
     * Cancels only the pending auto-hide task; mTimer keeps running for later tasks.
     */
    private void removeTimerTask() {
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    /**
     * Removes the view from the window and drops the manager; if removal throws, the exception is
     * printed and mWindowManager stays set.
     */
    private void removeFloatView() {
        try {
            mWindowManager.removeViewImmediate(this);
            mWindowManager=null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Visibility doubles as the attached flag: GONE means detached, so a second call does nothing.
     * It also cancels the pending auto-hide.
     */
    public void hide() {
        if (getVisibility() != View.GONE) {
            setVisibility(GONE);
            mWindowManager.removeViewImmediate(this);

            removeTimerTask();
        }

    }

    /**
     * Position 6 hides the button image and never attaches the view.
     */
    public void show() {
        if (FloatViewService.iconPosition == 6){
            mIvFloatLogo.setVisibility(GONE);
            return;
        }


        if (!isUpdate){
            updatePosition();
            isUpdate = true;
        }
        // Attaches only when detached, keeping visibility and attachment in step with hide().
        if (getVisibility() != View.VISIBLE) {
            mWindowManager.addView(this,mWmParams);
            setVisibility(VISIBLE);
            // mShowLoader is true only before the first attach, so the logo reset, auto-hide timer
            // and 1.5 s spinner run once; later shows only re-add the view.
            if (!mShowLoader) return;
            floatLogoSettingsImageResource();
            mWmParams.alpha = 1.0f;
            mWindowManager.updateViewLayout(this, mWmParams);
            timerForHide();
            mShowLoader = false;
            // 渐变旋转动画效果
            Animation animation = AnimationUtils.loadAnimation(mContext, UIManager.getAnimId(mContext, "zw_loading_anim"));
            animation.setInterpolator(new LinearInterpolator());
            mIvFloatLoader.startAnimation(animation);
            // The Timer thread posts the spinner stop to the main thread after 1500 ms.
            mTimer.schedule(new TimerTask() {

                        @Override
                        public void run() {
                            mTimerHandler.sendEmptyMessage(HANDLER_TYPE_CANCEL_ANIM);
                        }
                    }
                    , 1500);
        }
    }


    /**
     * Leaves the activity state and restores the default logo; it can run off the main thread
     * because the image change is posted.
     */
    public void closeActivity() {
        isActivityState = false;
        isShowActivityDialog = false;

        floatLogoSettingsImageResource();
    }


    /**
     * Stores the params, then applies the show type on the main thread. Null params only replace
     * the field and leave the current state, and any show type other than 1 to 3 sets nothing.
     */
    public void setIconActivityParams( IconActivityParams params) {
        this.iconActivityParams = params;
        LogUtil.d("setIconActivityParams", String.valueOf(params));

        if (this.iconActivityParams != null) {

            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                String icon = iconActivityParams.getIcon();
                // showType 1 shows the icon now. Type 2 shows it after getSum() ms, on the main
                // thread through mTimerHandler. Type 3 shows it now and reverts after getSum() ms
                // on its own Timer thread.
                int showType = iconActivityParams.getShowType();
                if (showType == 1){
                    // isActivityState is set first so later logo resets and menu toggles do not
                    // replace the loaded icon.
                    isActivityState = true;
                    Picasso.with(mContext).load(icon).into(mIvFloatLogo);
                }else if(showType == 2){
                    mTimerHandler.postDelayed(new Runnable() {
                                       @Override
                                       public void run() {
                                           isActivityState = true;
                                           Picasso.with(mContext).load(icon).into(mIvFloatLogo);
                                       }
                                   }
                            , iconActivityParams.getSum());
                }else if(showType == 3){
                    isActivityState = true;
                    Picasso.with(mContext).load(icon).into(mIvFloatLogo);
                    // Type 3 creates a new Timer on each call, separate from mTimer, so destroy()
                    // does not cancel it.
                    Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                                       @Override
                                       public void run() {
                                           closeActivity();
                                       }
                                   }
                            , iconActivityParams.getSum());
                }
                }
            });
        }
    }


    /**
     * Runs on the main looper, so both the Timer tasks and the delayed activity icon reach the
     * views on the main thread.
     */
    final Handler mTimerHandler = new Handler(Looper.getMainLooper()) {

        public void handleMessage(Message msg) {
            if (msg.what == HANDLER_TYPE_HIDE_LOGO) {
                // Acts once per timerForHide() arming, even though the task repeats every 3 s.
                if (mCanHide) {
                    mCanHide = false;
                    setLogoLeftOrRight();
                    mWmParams.alpha = 1.0f;
                    mWindowManager.updateViewLayout(FloatView.this, mWmParams);

                    // refreshFloatMenu() may toggle the menu open, so the menu is hidden again
                    // below.
                    refreshFloatMenu(mIsRight);
                    // The logo panel reappears only on the left edge, and only if it was never
                    // closed.
                    if (!isCloseShowFlFloatLogoLayout && !mIsRight) {
                        mFlFloatLogo.setVisibility(View.VISIBLE);
                    }
                    mLlFloatMenu.setVisibility(GONE);
                }
            } else if (msg.what == HANDLER_TYPE_CANCEL_ANIM) {
                mIvFloatLoader.clearAnimation();
                mIvFloatLoader.setVisibility(GONE);
                mShowLoader = false;
            }
            super.handleMessage(msg);
        }
    };



    /**
     * 主要针对悬浮窗位置变化时，菜单的刷新
     */
    private void refreshFloatMenu(boolean isRight) {
        // Both branches set the same bottom gravity and the same menu margins, 52 dp left and 10
        // dp right; only the left branch also clears the logo's margins. E.g. at density 2.0 these
        // are 104 px and 20 px. Both end by toggling the menu.
        if (isRight) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mIvFloatLogo.getLayoutParams();
            layoutParams.gravity = Gravity.BOTTOM;
            mIvFloatLogo.setLayoutParams(layoutParams);

            DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
            int pixelLeft = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 52, dm);
            int pixelRight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, dm);

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mLlMenucontent.getLayoutParams();
            params.rightMargin = pixelRight;
            params.leftMargin = pixelLeft;
            mLlMenucontent.setLayoutParams(params);

            setVisibilityLlFloatMenu();
        } else {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mIvFloatLogo.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, 0);
            layoutParams.gravity = Gravity.BOTTOM;
            mIvFloatLogo.setLayoutParams(layoutParams);

            DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
            int pixelLeft = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 52, dm);
            int pixelRight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, dm);

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mLlMenucontent.getLayoutParams();
            params.rightMargin = pixelRight;
            params.leftMargin = pixelLeft;
            mLlMenucontent.setLayoutParams(params);

            setVisibilityLlFloatMenu();
        }
    }

    /**
     * 定时隐藏浮窗的操作
     */
    private void timerForHide() {
        // Arms the hide message and replaces any pending task; the new task first fires after 3 s,
        // then every 3 s until removeTimerTask() cancels it.
        mCanHide = true;
        if (mTimerTask != null) {
            try {
                mTimerTask.cancel();
                mTimerTask = null;
            } catch (Exception e) {

            }
        }
        // A fresh task is needed because a TimerTask that was already scheduled or cancelled
        // cannot be scheduled again.
        mTimerTask = new InnerTimerTask();
        if (mCanHide)
            mTimer.schedule(mTimerTask, 3000, 3000);
    }

    //内置计时器任务
    private class InnerTimerTask extends TimerTask {
        /**
         * Runs on the Timer thread and only sends HANDLER_TYPE_HIDE_LOGO, so the views change on
         * the main thread.
         */
        @Override
        public void run() {
            Message msg = mTimerHandler.obtainMessage();
            msg.what = HANDLER_TYPE_HIDE_LOGO;
            mTimerHandler.sendMessage(msg);
        }
    }

    private void openUserCenter(Context context) {
        new UiAction().invokeUserCenterUI(context);
    }

    /**
     * The context is not used; it calls showOrHide() on UnionSDK.serverFloatViewBinder.
     */
    private  void openFeedback(Context context){
        UnionSDK.serverFloatViewBinder.showOrHide();
    }

    /**
     * Needs a logged-in user: without one it shows a toast and stops. Otherwise it fetches
     * user-center data with the user id and access token.
     */
    private void openGift(final Context context) {
        final UnionUserInfo unionUserInfo = UserManager.getInstance().getUserInfo();
        if (unionUserInfo == null) {
            UiUtil.showShortToast(context, "请重新登录");
            LogUtil.e("please re login.");
            return;
        }
        AccountManager accountManager = new AccountManager();
        accountManager.getUserCenterInfo(unionUserInfo.getUnion_user_id(), unionUserInfo.getAccess_token(), new UnionCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                JLog.v(data);
                // Refreshes the cached VIP flag that setVisibilityLlFloatMenu() reads, treating a
                // missing key as false.
                boolean isVip = data.optBoolean("is_vip", false);
                unionUserInfo.setVip(isVip);
                // The "ui" object is turned into text and parsed into UiFunctionBean; only the
                // first gift entry's title and URL are opened.
                UiFunctionBean uiFunctionBean = GsonUtil.getJsonObject(String.valueOf(data.optJSONObject("ui")), UiFunctionBean.class);
                if (uiFunctionBean != null && !uiFunctionBean.getGift().isEmpty()) {
                    if (uiFunctionBean.getGift().size() > 0) {
                        new UiAction().invokeGift(context,uiFunctionBean.getGift().get(0).getTitle(),uiFunctionBean.getGift().get(0).getUrl());
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                // Failures are only logged; the user sees nothing.
                LogUtil.e(msg);
            }
        });
    }

    private void openWelfare(Context context) {
        new UiAction().invokeWelfareUI(context);
    }

    private void openVip(Context context) {
        new UiAction().invokeVipUI(context);
    }

    /**
     * 结束方法是，清空一切资源
     */
    public void destroy() {
        //先隐藏View
        hide();
        //再清空浮窗View
        removeFloatView();
        //再去清空计时器的引用
        removeTimerTask();
        //再去清空计时器
        if (mTimer != null) {
            // Cancelling the Timer discards its scheduled tasks, and mTimer is null afterwards, so
            // the view must not be shown again after destroy().
            mTimer.cancel();
            mTimer = null;
        }
        // Also drops delayed activity-icon runnables posted to mTimerHandler, not only the hide
        // and spinner messages.
        try {
            //清空待处理的messages
            mTimerHandler.removeCallbacksAndMessages(null);
        } catch (Exception ignored) {

        }
    }

}
