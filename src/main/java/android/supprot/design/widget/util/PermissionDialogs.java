/*
 * Asks the user for access, either to grant storage permission or, when openSettings is set, to
 * open the app's system settings screen. The prompt appears as a fixed-width AlertDialog or a
 * full-screen PopupWindow. Both public show methods lead into showPermissionDialog, which picks
 * the form from usePopup. The storage variant always passes openSettings false and no listener.
 * The button either runs the caller's listener and then opens settings, or requests
 * WRITE_EXTERNAL_STORAGE with request code 1. hasPermission and verifyPermissions are standalone
 * checks, for before the request and for the results delivered afterwards.
 */
package android.supprot.design.widget.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.supprot.design.widget.AdManager;
import android.supprot.design.widget.DesignWidgetIds;
import android.supprot.design.widget.DrawableResources;
import android.supprot.design.widget.LayoutIds;
import android.supprot.design.widget.StringResources;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

public class PermissionDialogs {
    /**
     * Both prompt forms pass this array to requestPermissions, so the grant results array holds
     * one entry for this permission.
     */
    private static final String[] storagePermissions = {"android.permission.WRITE_EXTERNAL_STORAGE"};

    /**
     * The int is forwarded as the popup type and is ignored when usePopup is false, because the
     * dialog form has no type.
     */
    public static void showStoragePermissionDialog(Activity activity, int i, boolean usePopup) {
        showPermissionDialog(activity, false, null, usePopup, i);
    }

    /**
     * Same as the storage variant but with openSettings true, so the button calls onClickListener
     * and then sends the user to the app settings.
     */
    public static void showPermissionDialogWithListener(Activity activity, View.OnClickListener onClickListener, boolean usePopup, int i) {
        showPermissionDialog(activity, true, onClickListener, usePopup, i);
    }

    /**
     * Dialog form: it is not cancelable and has no close control, so its single button is the only
     * way to dismiss it. NewApi is suppressed for the Activity.requestPermissions call, an API 23
     * method.
     */
    @SuppressLint("NewApi")
    private static void showPermissionDialogView(final Activity activity, final boolean openSettings, final View.OnClickListener listener) {
        View view = LayoutInflater.from(activity).inflate(LayoutIds.dialog_permission_view, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(view);
        builder.setCancelable(false);
        // The window is sized after show(): the width is 280dp converted to pixels, and the height
        // of -2 wraps the content.
        final AlertDialog dialog = builder.show();
        dialog.getWindow().setLayout(DensityUtils.dpToPx(activity, 280.0F), -2);
        View.OnClickListener clickListener = new View.OnClickListener() {
            public void onClick(View clicked) {
                // A click that arrives while the activity is finishing returns before dismiss, so
                // nothing is requested and the dialog stays up.
                if (activity.isFinishing()) {
                    return;
                }
                // In settings mode the caller's listener runs before the settings screen opens;
                // otherwise the system permission prompt is requested with code 1.
                if (openSettings) {
                    if (listener != null) {
                        listener.onClick(clicked);
                    }
                    MediaItemBuilder.openAppSettings(activity);
                } else {
                    activity.requestPermissions(PermissionDialogs.storagePermissions, 1);
                }
                dialog.dismiss();
            }
        };
        ImageUtils.setImageResourceSafely((ImageView) view.findViewById(DesignWidgetIds.image), DrawableResources.img_permission);
        TextView textView = (TextView) view.findViewById(DesignWidgetIds.desc);
        TextView textView2 = (TextView) view.findViewById(DesignWidgetIds.btn);
        // The description is formatted with AdManager.getPlacement() as its argument.
        textView.setText(activity.getString(StringResources.ringtone_permission_title_files, new Object[]{AdManager.getPlacement()}));
        // The second description line is filled and made visible only in settings mode; in allow
        // mode desc2 keeps whatever visibility the layout gives it.
        if (openSettings) {
            TextView textView3 = (TextView) view.findViewById(DesignWidgetIds.desc2);
            textView3.setText(activity.getString(StringResources.ringtone_permission_desc));
            textView3.setVisibility(View.VISIBLE);
        }
        textView2.setText(openSettings ? StringResources.ringtone_open_setting : StringResources.ringtone_allow);
        view.findViewById(DesignWidgetIds.btn).setOnClickListener(clickListener);
    }

    /**
     * Popup form. A type of 2 switches the text and image to contacts, and any other value uses
     * the storage versions. The popup is sized -1 by -1 (match parent) and is focusable.
     */
    @SuppressLint("NewApi")
    private static void showPermissionPopup(final Activity activity, final boolean openSettings, final View.OnClickListener listener, final int type) {
        View view = LayoutInflater.from(activity).inflate(LayoutIds.dialog_permission, null);
        TextView textView = (TextView) view.findViewById(DesignWidgetIds.desc);
        TextView textView2 = (TextView) view.findViewById(DesignWidgetIds.btn);
        ImageView imageView;
        int imageRes;
        if (type != 2) {
            textView.setText(activity.getString(StringResources.ringtone_permission_title_files, new Object[]{AdManager.getPlacement()}));
            imageView = (ImageView) view.findViewById(DesignWidgetIds.image);
            imageRes = DrawableResources.img_permission_access;
        } else {
            textView.setText(StringResources.ringtone_permission_title_contacts);
            imageView = (ImageView) view.findViewById(DesignWidgetIds.image);
            imageRes = DrawableResources.img_permission_contacts;
        }
        ImageUtils.setImageResourceSafely(imageView, imageRes);
        if (openSettings) {
            TextView textView3 = (TextView) view.findViewById(DesignWidgetIds.desc2);
            // The desc2 wording also follows type, so type 2 in settings mode shows the contacts
            // explanation.
            textView3.setText(activity.getString(type == 2 ? StringResources.ringtone_permission_contact_desc : StringResources.ringtone_permission_desc));
            textView3.setVisibility(View.VISIBLE);
        }
        textView2.setText(openSettings ? StringResources.ringtone_open_setting : StringResources.ringtone_allow);
        final PopupWindow popupWindow = new PopupWindow(view, -1, -1, true);
        View.OnClickListener clickListener = new View.OnClickListener() {
            public void onClick(View clicked) {
                if (activity.isFinishing()) {
                    return;
                }
                // The close button, the main button and the whole background share this listener.
                // Only the main button acts; every other tap just dismisses.
                if (clicked.getId() == DesignWidgetIds.btn) {
                    if (openSettings) {
                        if (listener != null) {
                            listener.onClick(clicked);
                        }
                        MediaItemBuilder.openAppSettings(activity);
                    } else if (type != 2) {
                        activity.requestPermissions(PermissionDialogs.storagePermissions, 1);
                    }
                }
                popupWindow.dismiss();
            }
        };
        // 把关闭按钮给自己添加这个事件
        view.findViewById(DesignWidgetIds.close).setOnClickListener(clickListener);
        // 把按钮给他自己添加这个事件
        textView2.setOnClickListener(clickListener);
        // 整个view的点击事件
        view.setOnClickListener(clickListener);
        // 把自己设置到这个popupwindow的内容里面
        popupWindow.setContentView(view);
        // A background drawable is set together with outside-touchable, because PopupWindow on
        // older platform versions needs one before outside touches dismiss it.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setOutsideTouchable(true);
        // 显示出来
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), 0, 0, 0);
    }

    /**
     * usePopup picks the form; i only reaches the popup.
     */
    private static void showPermissionDialog(Activity activity, boolean openSettings, View.OnClickListener onClickListener, boolean usePopup, int i) {
        if (usePopup) {
            showPermissionPopup(activity, openSettings, onClickListener, i);
        } else {
            showPermissionDialogView(activity, openSettings, onClickListener);
        }
    }

    /**
     * Below API 23 this returns true without checking. From API 23 on it compares the check result
     * against 0 (PERMISSION_GRANTED).
     */
    public static boolean hasPermission(Context context, String str) {
        return !isRuntimePermissionRequired() || ContextCompat.checkSelfPermission(context, str) == 0;
    }

    /**
     * Returns true only for a non-empty array in which every entry is 0 (granted). For example,
     * {0, 0} returns true, while {0, -1} stops at the second entry and returns false. Null or {}
     * also returns false. Both success and failure are logged at error level under the
     * PermissionUtils tag.
     */
    public static boolean verifyPermissions(int[] iArr) {
        String str;
        if (iArr == null || iArr.length <= 0) {
            str = "verifyPermissions-failed: grantResults == null || grantResults.length <= 0.";
        } else {
            int length = iArr.length;
            int i = 0;
            while (true) {
                if (i >= length) {
                    Log.e("PermissionUtils", "verifyPermissions-success.");
                    return true;
                }
                if (iArr[i] != 0) {
                    str = "verifyPermissions-failed: result != PackageManager.PERMISSION_GRANTED.";
                    break;
                }
                i++;
            }
        }
        Log.e("PermissionUtils", str);
        return false;
    }

    /**
     * Runtime permissions exist from API 23 (M) onward; older versions grant at install.
     */
    private static boolean isRuntimePermissionRequired() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
