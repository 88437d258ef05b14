/*
 * Keeps the user's colour scheme as one of eight lowercase names, read and written through Cookie
 * under one key, and turns that name into colours, styles, drawables, launcher icons and localized
 * labels. Each public getter reads the name through getValue, which stores "yellow" first when
 * nothing is stored, then passes it to a private switch; any name not listed falls back to the
 * yellow entry. initActivity combines the icon, the base colour and the dark colour to tint the
 * recents card and status bar of an Activity. Two further methods convert between localized colour
 * labels and NotificationColor values, apart from the stored scheme.
 */
package com.lannerix.easynotify.Tools;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import com.lannerix.easynotify.R;

public final class Theme {

    /**
     * Scheme names as stored; every switch below matches these exact strings, so adding a scheme
     * needs a new case in each switch or it silently resolves to yellow.
     */
    public static final String yellow = "yellow";
    public static final String red = "red";
    public static final String pink = "pink";
    public static final String green = "green";
    public static final String blue = "blue";
    public static final String purple = "purple";
    public static final String orange = "orange";
    public static final String cyan = "cyan";

    /**
     * Opaque ARGB pairs: the base colour tints the task description and the darker one colours the
     * status bar.
     */
    public static final int color_yellow = 0xFFFFC107;
    public static final int color_yellow_dark = 0xFFFFA000;

    public static final int color_red = 0xFFF44336;
    public static final int color_red_dark = 0xFFD32F2F;

    public static final int color_pink = 0xFFE91E63;
    public static final int color_pink_dark = 0xFFC2185B;

    public static final int color_green = 0xFF388E3C;
    public static final int color_green_dark = 0xFF1B5E20;

    public static final int color_purple = 0xFF9C27B0;
    public static final int color_purple_dark = 0xFF7B1FA2;

    public static final int color_blue = 0xFF2196F3;
    public static final int color_blue_dark = 0xFF1976D2;

    public static final int color_orange = 0xFFFF9800;
    public static final int color_orange_dark = 0xFFF57C00;

    public static final int color_cyan = 0xFF00BCD4;
    public static final int color_cyan_dark = 0xFF0097A7;

    /**
     * The single Cookie key that getValue reads and setValue writes, so both always refer to the
     * same stored name.
     */
    private static final String key = "style";

    /**
     * Private so the class is used only through its static methods.
     */
    private Theme() {
    }

    /**
     * Acts only on API 21 and later; on older versions it returns without doing anything. The
     * context is cast to Activity, so any other kind of Context throws ClassCastException.
     */
    public static void initActivity(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Decodes the scheme's launcher mipmap so the recents card shows the icon matching the
            // current colour.
            Bitmap bm = BitmapFactory.decodeResource(context.getResources(), getIcon(context));
            ActivityManager.TaskDescription taskDescription = new ActivityManager.TaskDescription(context.getString(R.string.app_name), bm, getColor(context));
            ((Activity)context).setTaskDescription(taskDescription);
            Window window = ((Activity)context).getWindow();
            // The status bar colour only shows when the window draws system bar backgrounds and
            // the status bar is not translucent, so both flags are adjusted before setting it.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getColorDark(context));
        }
    }

    /**
     * For example a stored "blue" yields 0xFF2196F3; with nothing stored, "yellow" is written
     * first and 0xFFFFC107 is returned.
     */
    public static int getColor(Context context) {
        return getColorInt(getValue(context));
    }

    public static int getColorDark(Context context) {
        return getColorIntDark(getValue(context));
    }

    public static int getTheme(Context context) {
        return getThemeInt(getValue(context));
    }
    public static int getDialogTheme(Context context) {
        return getDialogThemeInt(getValue(context));
    }

    public static int getDateTheme(Context context) {return getDateThemeInt(getValue(context));}

    public static int getCircle(Context context) {return getCircleInt(getValue(context));}

    public static int getIcon(Context context) {
        return getIconInt(getValue(context));
    }

    public static String getColorName(Context context) {
        return getColorString(getValue(context), context);
    }

    /**
     * The name is stored without validation; an unknown name stays stored, getValue keeps it
     * because it is not empty, and every getter then resolves it to the yellow entries.
     */
    public static void setColorFace(String color, Context context) {
        setValue(color, context);
    }


    /**
     * Switching on a String uses equals, so matching is case-sensitive: "Blue" falls to the
     * default and yields the yellow colour.
     */
    private static int getColorInt(String x) {
        switch (x) {
            case yellow: return color_yellow;
            case red: return color_red;
            case pink: return color_pink;
            case green: return color_green;
            case blue: return color_blue;
            case purple: return color_purple;
            case orange: return color_orange;
            case cyan: return color_cyan;
            default: return color_yellow;
        }
    }

    private static int getColorIntDark(String x) {
        switch (x) {
            case yellow: return color_yellow_dark;
            case red: return color_red_dark;
            case pink: return color_pink_dark;
            case green: return color_green_dark;
            case blue: return color_blue_dark;
            case purple: return color_purple_dark;
            case orange: return color_orange_dark;
            case cyan: return color_cyan_dark;
            default: return color_yellow_dark;
        }
    }

    /**
     * Green maps to the unsuffixed base style, while unknown names map to the yellow style, not
     * the base one; the dialog, circle, date picker and icon switches follow the same pattern.
     */
    private static int getThemeInt(String x) {
        switch (x) {
            case yellow: return R.style.AppThemeYellow;
            case red: return R.style.AppThemeRed;
            case pink: return R.style.AppThemePink;
            case green: return R.style.AppTheme;
            case blue: return R.style.AppThemeBlue;
            case purple: return R.style.AppThemePurple;
            case orange: return R.style.AppThemeOrange;
            case cyan: return R.style.AppThemeCyan;
            default: return R.style.AppThemeYellow;
        }
    }

    private static int getDialogThemeInt(String x) {
        switch (x) {
            case yellow: return R.style.Theme_NewDialogYellow;
            case red: return R.style.Theme_NewDialogRed;
            case pink: return R.style.Theme_NewDialogPink;
            case green: return R.style.Theme_NewDialog;
            case blue: return R.style.Theme_NewDialogBlue;
            case purple: return R.style.Theme_NewDialogPurple;
            case orange: return R.style.Theme_NewDialogOrange;
            case cyan: return R.style.Theme_NewDialogCyan;
            default: return R.style.Theme_NewDialogYellow;
        }
    }

    private static int getCircleInt(String x) {
        switch (x) {
            case yellow: return R.drawable.circle_week_btn_yellow;
            case red: return R.drawable.circle_week_btn_red;
            case pink: return R.drawable.circle_week_btn_pink;
            case green: return R.drawable.circle_week_btn;
            case blue: return R.drawable.circle_week_btn_blue;
            case purple: return R.drawable.circle_week_btn_purple;
            case orange: return R.drawable.circle_week_btn_orange;
            case cyan: return R.drawable.circle_week_btn_cyan;
            default: return R.drawable.circle_week_btn_yellow;
        }
    }

    private static int getDateThemeInt(String x) {
        switch (x) {
            case yellow: return R.style.MyDatePickerThemeYellow;
            case red: return R.style.MyDatePickerThemeRed;
            case pink: return R.style.MyDatePickerThemePink;
            case green: return R.style.MyDatePickerTheme;
            case blue: return R.style.MyDatePickerThemeBlue;
            case purple: return R.style.MyDatePickerThemePurple;
            case orange: return R.style.MyDatePickerThemeOrange;
            case cyan: return R.style.MyDatePickerThemeCyan;
            default: return R.style.MyDatePickerThemeYellow;
        }
    }

    private static int getIconInt(String x) {
        switch (x) {
            case yellow: return R.mipmap.ic_launcher_yellow;
            case red: return R.mipmap.ic_launcher_red;
            case pink: return R.mipmap.ic_launcher_pink;
            case green: return R.mipmap.ic_launcher;
            case blue: return R.mipmap.ic_launcher_blue;
            case purple: return R.mipmap.ic_launcher_purple;
            case orange: return R.mipmap.ic_launcher_orange;
            case cyan: return R.mipmap.ic_launcher_cyan;
            default: return R.mipmap.ic_launcher_yellow;
        }
    }

    /**
     * Returns the label from the current locale's resources, so the same stored name can give
     * different text after a language change.
     */
    private static String getColorString(String x, Context context) {
        switch (x) {
            case yellow: return context.getString(R.string.color_YELLOW);
            case red: return context.getString(R.string.color_RED);
            case pink: return context.getString(R.string.color_PINK);
            case green: return context.getString(R.string.color_GREEN);
            case blue: return context.getString(R.string.color_BLUE);
            case purple: return context.getString(R.string.color_PURPLE);
            case orange: return context.getString(R.string.color_ORANGE);
            case cyan: return context.getString(R.string.color_CYAN);
            default: return context.getString(R.string.color_YELLOW);
        }
    }

    /**
     * Matches c against the localized labels, so a label saved under one locale may not match
     * after a language change and then resolves to YELLOW. It also accepts the light blue and
     * light green labels, which have no scheme counterpart. For example, the text of
     * R.string.color_BLUE returns NotificationColor.BLUE. A null c throws NullPointerException.
     */
    public static int getNotificationColorViaString(String c, Context context) {
        // The initial 0 is never returned; every branch, including the final else, assigns a
        // NotificationColor value.
        int color = 0;
        if(c.equals(context.getString(R.string.color_YELLOW)))
            color = NotificationColor.YELLOW;
        else if(c.equals(context.getString(R.string.color_ORANGE)))
            color = NotificationColor.ORANGE;
        else if(c.equals(context.getString(R.string.color_RED)))
            color = NotificationColor.RED;
        else if(c.equals(context.getString(R.string.color_PINK)))
            color = NotificationColor.PINK;
        else if(c.equals(context.getString(R.string.color_PURPLE)))
            color = NotificationColor.PURPLE;
        else if(c.equals(context.getString(R.string.color_LIGHTBLUE)))
            color = NotificationColor.LIGHTBLUE;
        else if(c.equals(context.getString(R.string.color_BLUE)))
            color = NotificationColor.BLUE;
        else if(c.equals(context.getString(R.string.color_GREEN)))
            color = NotificationColor.GREEN;
        else if(c.equals(context.getString(R.string.color_LIGHTGREEN)))
            color = NotificationColor.LIGHTGREEN;
        else
            color = NotificationColor.YELLOW;
        return color;
    }

    /**
     * Inverse of getNotificationColorViaString: a value that matches no NotificationColor constant
     * gets the yellow label, so converting it back yields YELLOW rather than the original value.
     */
    public static String getNotificationColorViaColor(int c, Context context) {
        String color;
        if(c == NotificationColor.YELLOW)
            color = context.getString(R.string.color_YELLOW);
        else if(c == NotificationColor.ORANGE)
            color = context.getString(R.string.color_ORANGE);
        else if(c == NotificationColor.RED)
            color = context.getString(R.string.color_RED);
        else if(c == NotificationColor.PINK)
            color = context.getString(R.string.color_PINK);
        else if(c == NotificationColor.PURPLE)
            color = context.getString(R.string.color_PURPLE);
        else if(c == NotificationColor.LIGHTBLUE)
            color = context.getString(R.string.color_LIGHTBLUE);
        else if(c == NotificationColor.BLUE)
            color = context.getString(R.string.color_BLUE);
        else if(c == NotificationColor.GREEN)
            color = context.getString(R.string.color_GREEN);
        else if(c == NotificationColor.LIGHTGREEN)
            color = context.getString(R.string.color_LIGHTGREEN);
        else
            color = context.getString(R.string.color_YELLOW);
        return color;
    }

    /**
     * An empty stored value counts as unset: "yellow" is written back so later calls read it
     * directly instead of taking this branch again.
     */
    private static String getValue(Context context) {
        String value = Cookie.get(key, context);
        if (value.equals("")) {
            setValue("yellow", context);
            value = "yellow";
        }
        return value;
    }

    /**
     * Every write goes through here so it uses the same key that getValue reads.
     */
    private static void setValue(String value, Context context) {
        Cookie.set(key, value, context);
    }

}
