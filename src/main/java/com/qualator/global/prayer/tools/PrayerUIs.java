/*
 * Static helpers for the app's screens: inflating layouts, scaling sizes against a 320x480
 * reference screen and converting dip to pixels, measuring window bars, setting full screen and
 * orientation, showing toasts and dialogs, managing launcher shortcuts, and running the home and
 * welcome animations. Screen size and density are read from the application context on each call,
 * so the results follow the current orientation. The shortcut methods first query the launcher's
 * favorites provider through hasShortCut and only broadcast an install when no entry with the same
 * title is found.
 */
package com.qualator.global.prayer.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.qualator.global.prayer.MuslimPrayerApplication;
import com.qualator.global.prayer.R;
import com.qualator.global.prayer.ui.activity.FloatWindowActivity;
import com.qualator.global.prayer.ui.activity.WelcomeActivity;

public class PrayerUIs {

    // ------------------------ LAYOUT ------------------------ //
    public static View inflate(Context context, int resource, ViewGroup parent, boolean attach2Parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        return inflater.inflate(resource, parent, attach2Parent);
    }

    public static View inflate(Context context, int resource, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        return inflater.inflate(resource, parent);
    }

    public static View inflate(LayoutInflater inflater, int resource, ViewGroup parent, boolean attach2Parent) {
        return inflater.inflate(resource, parent, attach2Parent);
    }

    // ------------------------ DIMENSION ------------------------ //
    /**
     * 缩放宽度
     */
    public static int zoomWidth(int width) {
        if (width > 0) {
            int screenWidth = Math.min(getScreenWidth(), getScreenHeight());
            width = (int) (width * screenWidth / 320f + 0.5f);
        }
        return width;
    }

    /**
     * 缩放高度
     */
    public static int zoomHeight(int height) {
        if (height > 0) {
            int screenHeight = getScreenHeight();
            height = (int) (height * screenHeight / 480f + 0.5f);
        }
        return height;
    }

    /**
     * Writes both sizes into the view's existing LayoutParams. Nothing happens when the view or
     * its params are null, and the caller must request a layout for the new sizes to take effect.
     */
    public static void zoomView(int width, int height, View view) {
        if (view != null) {
            LayoutParams params = view.getLayoutParams();
            if (params != null) {
                params.width = zoomWidth(width);
                params.height = zoomWidth(height);
            }
        }
    }

    public static void zoomViewHeight(int height, View view) {
        if (view != null) {
            LayoutParams params = view.getLayoutParams();
            if (params != null) {
                params.height = zoomHeight(height);
            }
        }
    }

    public static void zoomViewWidth(int width, View view) {
        if (view != null) {
            LayoutParams params = view.getLayoutParams();
            if (params != null) {
                params.width = zoomWidth(width);
            }
        }
    }
    
    /**
     * Sets the params to the full display size read now, so the view keeps the old size after
     * rotation until this is called again.
     */
    public static void zoomViewFull(View view) {
        if (view != null) {
            LayoutParams params = view.getLayoutParams();
            if (params != null) {
                params.width = getScreenWidth();
                params.height = getScreenHeight();
            }
        }
    }

    /**
     * 获取屏幕DensityDpi
     */
    public static int getPPI() {
        return MuslimPrayerApplication.getContext().getResources().getDisplayMetrics().densityDpi;
    }

    /**
     * dip转换为像素
     */
    public static int dipToPx(int dipValue) {
        float scale = MuslimPrayerApplication.getContext().getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * dip转换为像素
     */
    public static float dipToPxFloat(int dipValue) {
        // Reads density from PrayerConstant.Global.DISPLAY_METRICS instead of the application
        // context and does not round, so the result can differ from dipToPx by a fraction of a
        // pixel.
        float scale = PrayerConstant.Global.DISPLAY_METRICS.density;
        return dipValue * scale;
    }

    /**
     * 获取窗口状态栏高度
     */
    public static int getStatusBarHeight(Activity act) {
        Rect frame = new Rect();
        act.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        return frame.top;
    }

    /**
     * 获取标题栏的高度
     */
    public static int getTitleBarHeight(Activity act) {
        // The space between the status bar and the top of the content view is taken as the title
        // bar.
        int contentTop = act.getWindow().findViewById(android.R.id.content).getTop();
        return contentTop - getStatusBarHeight(act);
    }

    /**
     * 获取内容高度
     */
    public static int getContentHeight(Activity act) {
        int contentTop = act.getWindow().findViewById(android.R.id.content).getTop();
        return getScreenHeight() - contentTop;
    }

    /**
     * 获取屏幕宽度
     */
    public static int getScreenWidth() {
        // Uses the default display's current width, which swaps with height on rotation.
        return ((WindowManager) MuslimPrayerApplication.getContext().getSystemService(Service.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
    }

    /**
     * 获取屏幕高度
     */
    public static int getScreenHeight() {
        return ((WindowManager) MuslimPrayerApplication.getContext().getSystemService(Service.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
    }

    /**
     * 当前是否是横屏
     */
    public static boolean isLandscape(Activity activity) {
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    // ------------------------ SCREEN ------------------------ //
    /**
     * 全屏
     */
    public static void fullScreen(Activity activity) {
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * 取消全屏
     */
    public static void notFullScreen(Activity activity) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Activity横屏
     */
    public static void screenLandscape(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    /**
     * Activity竖屏
     */
    public static void screenPortrait(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    // ------------------------ HINT ------------------------ //

    /**
     * Toast
     */
    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
    
    public static void showToast(Context context, int msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
    
    /**
     * 提示对话框
     */
    public static void showDialog(Context context, int titleId, int messageId, int btnOkID, int btnCancelID, OnClickListener okClickListener, OnClickListener cancelListener){
    	AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(titleId);
		builder.setMessage(messageId);
		builder.setPositiveButton(btnOkID, okClickListener);
		builder.setNegativeButton(btnCancelID, cancelListener);
		builder.create().show();
    }

	/**
     * 提示对话框
     */
    public static void showDialog(Context context, int titleId, int messageId, int btnOkID, int btnCancelID, OnClickListener okClickListener, OnClickListener cancelListener, boolean isNotKeydown){
    	AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(titleId);
		builder.setMessage(messageId);
		builder.setPositiveButton(btnOkID, okClickListener);
		builder.setNegativeButton(btnCancelID, cancelListener);
		builder.setCancelable(isNotKeydown);
		builder.create().show();
    }
    
    /**
     * 提示对话框
     */
    public static void showDialog(Context context, int titleId, int messageId, int btnOkID, OnClickListener okClickListener, boolean isNotKeydown){
    	AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(titleId);
		builder.setMessage(messageId);
		builder.setPositiveButton(btnOkID, okClickListener);
		builder.setCancelable(isNotKeydown);
		builder.create().show();
    }

    public static void createWindowShortCutIcon(Context ctx) {
        // Skipped when the launcher already lists a shortcut titled with shortcut_name.
        if (!hasShortCut(ctx, R.string.shortcut_name)) {
            // The inner intent is what the launcher starts when the shortcut is tapped; here that
            // is FloatWindowActivity.
            Intent shortcutIntent = new Intent();
            shortcutIntent.setClass(ctx, FloatWindowActivity.class);
    
            Intent intent = new Intent();
            intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
            intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, ctx.getResources().getString(R.string.shortcut_name));
            Parcelable iconResource = Intent.ShortcutIconResource.fromContext(ctx.getApplicationContext(), R.drawable.shortcut_icon);
            intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
            // The "duplicate" extra set to false asks the launcher not to add a second icon if one
            // already exists.
            intent.putExtra("duplicate", false);
    
            // Sends the legacy launcher install broadcast, so the result depends on the launcher
            // handling this action.
            intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            ctx.sendBroadcast(intent);
        }
    }

    /**
     * Rebuilds the same inner intent, name and icon as createWindowShortCutIcon, so the launcher
     * can match the shortcut it is asked to remove. There is no existence check here.
     */
    public static void deleteWindowShortCutIcon(Context ctx) {
        Intent shortcutIntent = new Intent();
        shortcutIntent.setClass(ctx, FloatWindowActivity.class);

        Intent intent = new Intent();
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, ctx.getResources().getString(R.string.shortcut_name));
        Parcelable iconResource = Intent.ShortcutIconResource.fromContext(ctx.getApplicationContext(), R.drawable.shortcut_icon);
        intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
        intent.putExtra("duplicate", false);

        intent.setAction("com.android.launcher.action.UNINSTALL_SHORTCUT");
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        ctx.sendBroadcast(intent);
    }

    public static void createShortCutIcon(Context ctx) {
        if (!hasShortCut(ctx, R.string.app_name)) {
            // ACTION_MAIN with CATEGORY_LAUNCHER, together with NEW_TASK and RESET_TASK_IF_NEEDED,
            // makes the shortcut behave like the app's launcher icon and bring an existing task to
            // the front.
            Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);
            shortcutIntent.setClass(ctx, WelcomeActivity.class);
            shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            
            Intent intent = new Intent();
            intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
            intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, ctx.getResources().getString(R.string.app_name));
            Parcelable iconResource = Intent.ShortcutIconResource.fromContext(ctx.getApplicationContext(), R.drawable.ic_launcher);
            intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
            intent.putExtra("duplicate", false);
            intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
            ctx.sendBroadcast(intent);
        }
    }

    /**
     * Returns true only when a favorites query returns at least one row. If neither provider
     * answers with a cursor, it returns false, so the caller goes on to install the shortcut. The
     * launcher2 URI is tried only when the first query yields null, and the cursor is closed
     * before returning.
     */
    private static boolean hasShortCut(Context context, int titleId) {

        boolean isInstallShortcut = false;
        Cursor cursor = getCursorByUri(context, "content://com.android.launcher.settings/favorites?notify=true", titleId);
        if (cursor == null) {
            cursor = getCursorByUri(context, "content://com.android.launcher2.settings/favorites?notify=true", titleId);
        }
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                isInstallShortcut = true;
            }
            cursor.close();
        }
        return isInstallShortcut;
    }
    
    private static Cursor getCursorByUri(Context con, String uri, int titleId) {
        final ContentResolver cr = con.getContentResolver();
        Uri contentUri = Uri.parse(uri);
        // Matches on an exact title equal to the given name as resolved now. A shortcut saved
        // under another locale's name is not found.
        return cr.query(contentUri,
                new String[]{"title", "iconResource"}, "title=?",
                new String[]{con.getString(titleId)}, null);
    }
    
    /**
     * 移动动画
     */
    public static void homeAnimShrink(final View parent, final View child, int pDistance, int cDistance) {
        moveParent(parent, pDistance);
        moveChild(child, cDistance);
    }
    
    public static void homeAnimExpand(final View parent, final View child, int pDistance, int cDistance) {
        moveParent(parent, pDistance);
        moveChild(child, cDistance);
    }
    
    /**
     * Moves the view in steps 10 ms apart, each step posting the next one for the remaining
     * distance. The step is a fifth of the remainder plus one unit toward zero, so the remainder
     * always reaches exactly 0. For example, 10 moves in steps of 3, 2, 2, 1, 1, 1. The view's
     * params must be RelativeLayout.LayoutParams, or the cast fails on the first step.
     */
    private static void moveParent(final View view, final int distance) {
        if (distance != 0) {
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    int i = distance > 0 ? 1 : -1;
                    int move = distance / 5 + i;
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)view.getLayoutParams();
                    params.topMargin -= move;
                    view.requestLayout();
                    moveParent(view, distance - move);
                }
            }, 10);
        }
    }
    
    /**
     * Same stepping as moveParent, but the view's params must be FrameLayout.LayoutParams. The
     * parent and child animations run independently, each on its own view's message queue.
     */
    private static void moveChild(final View view, final int distance) {
        if (distance != 0) {
            view.postDelayed(new Runnable() {
                
                @Override
                public void run() {
                    int i = distance > 0 ? 1 : -1;
                    int move = distance / 5 + i;
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)view.getLayoutParams();
                    params.topMargin -= move;
                    view.requestLayout();
                    moveChild(view, distance - move);
                }
            }, 10);
        }
    }
    
    /**
     * 欢迎页动画
     */
    public static void animWelcomeLogo(View view, float scale, float translate, final Runnable animEndCallback) {
        AnimationSet as = new AnimationSet(true);
        TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F,
                Animation.RELATIVE_TO_SELF, -translate);
        ScaleAnimation sa = new ScaleAnimation(1, scale, 1, scale, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        as.addAnimation(ta);
        as.addAnimation(sa);
        as.setDuration(1500);
        as.setInterpolator(new AccelerateDecelerateInterpolator());
        as.setFillAfter(true);
        as.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (animEndCallback != null) {
                    animEndCallback.run();
                }
            }
        });
        view.startAnimation(as);
    }
    
    /**
     * Starts from the pose given by prescale and pretranslate, so passing the values used in
     * animWelcomeLogo continues from where that animation left the view. From there it moves a
     * further translate of the view's height upward and scales to scale over 1500 ms, holding the
     * end state.
     */
    public static void animWelcomeOutTop(View viewTop, float prescale, float pretranslate, float scale, float translate) {
        AnimationSet as = new AnimationSet(true);
        TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, -pretranslate,
                Animation.RELATIVE_TO_SELF, -(pretranslate + translate));
        ScaleAnimation sa = new ScaleAnimation(prescale, scale, prescale, scale, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        as.addAnimation(ta);
        as.addAnimation(sa);
        as.setDuration(1500);
        as.setFillAfter(true);
        viewTop.startAnimation(as);
    }
    
    /**
     * Scales around the bottom center (pivot y 1 means the view's bottom edge), so the view
     * shrinks or grows toward its base over 500 ms. setAnimation only attaches the animation and,
     * unlike startAnimation, does not invalidate the view, so it runs when the view is next drawn.
     */
    public static void animWelcomeOutBottom(View mWelcomeBottom, float scale) {
        ScaleAnimation sa = new ScaleAnimation(1, scale, 1, scale, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 1);
        sa.setDuration(500);
        sa.setFillAfter(true);
        mWelcomeBottom.setAnimation(sa);
    }
}
