/*
 * Counts calls to showDialog in two stored string counters and, once a counter reaches its
 * threshold, shows a one-time prompt. The rating prompt branches into a positive dialog that leads
 * to the store page, or a negative dialog that leads to an email draft. The donation prompt leads
 * to DonateActivity. Each prompt inflates its own layout and uses builder buttons on Lollipop and
 * later, or reveals the layout's own buttonbox on older versions. The counters live under two
 * Cookie keys, and the string "-" marks a prompt as already shown so it never appears again.
 * openAppRating is static and is also called from the settings screen.
 */
package com.lannerix.easynotify.Views;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannerix.easynotify.Activities.DonateActivity;
import com.lannerix.easynotify.R;
import com.lannerix.easynotify.Tools.Cookie;

import java.util.List;

/**
 * Holds only a context and an inflater; every dialog is rebuilt from scratch on each call, so no
 * dialog state survives between calls.
 */
public class RatingDialog {

    /**
     * Cookie key for the rating counter. It is "" until first written, then counts from "0" up to
     * "5", then becomes "-" once the rating prompt has been shown.
     */
    private static final String RATING = "rating_dialog_rating";
    /**
     * Cookie key for the donation counter, which follows the same scheme with a threshold of "10".
     */
    private static final String DONATE = "rating_dialog_donate";

    /**
     * Must be able to host AlertDialogs and start activities, since every dialog, intent and
     * Cookie call here uses it.
     */
    private Context context;
    /**
     * Builds the custom layout of each dialog; the views are inflated with a null parent because
     * the dialog attaches them.
     */
    private LayoutInflater inflater;

    public RatingDialog(Context context,
                        LayoutInflater inflater) {
        this.context = context;
        this.inflater = inflater;
    }

    /**
     * Advances both counters once per call and may show both prompts in the same call, rating
     * first. Trace for the rating counter: the first call stores "0", calls two to six raise it to
     * "5", and the seventh call stores "-" and shows the rating dialog. The donation counter shows
     * its dialog on the twelfth call. Later calls leave "-" untouched.
     */
    public void showDialog() {

        String rating = Cookie.get(RATING, context);

        // An empty value means the key was never written, so the counter starts at "0" and nothing
        // is shown on this call.
        if (rating.equals("")) {
            Cookie.set(RATING, "0", context);
        } else if (rating.equals("5")) {
            Cookie.set(RATING, "-", context);
            createDialog();
        } else if (!rating.equals("-")) {
            // A value that fails to parse falls back to 0, so it is rewritten as "1" and counting
            // restarts from there.
            int num = 0;
            try {
                num = Integer.parseInt(rating);
            } catch (Exception e) {
                e.printStackTrace();
            }
            num += 1;
            // Stored back as a decimal string so that a later call's equals check can match "5".
            Cookie.set(RATING, num + "", context);
        }

        String donate = Cookie.get(DONATE, context);

        // Same scheme as the rating counter, but the threshold is "10", so ten increments are
        // needed after the initial "0".
        if (donate.equals("")) {
            Cookie.set(DONATE, "0", context);
        } else if (donate.equals("10")) {
            Cookie.set(DONATE, "-", context);
            createDonationDialog();
        } else if (!donate.equals("-")) {
            int num = 0;
            try {
                num = Integer.parseInt(donate);
            } catch (Exception e) {
                e.printStackTrace();
            }
            num += 1;
            Cookie.set(DONATE, num + "", context);
        }

    }

    /**
     * First rating question. It is not cancelable, so back presses and outside taps do not close
     * it and the user must pick a button.
     */
    public void createDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final View dialogView = inflater.inflate(R.layout.dialog_rating, null);
        builder.setView(dialogView);
        builder.setCancelable(false);

        // On Lollipop and later the builder's own buttons are used: negative opens
        // createNegativeDialog and positive opens createPositiveDialog, each after dismissing this
        // one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setNegativeButton(context.getString(R.string.negative), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    createNegativeDialog();
                }
            });
            builder.setPositiveButton(context.getString(R.string.positive), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    createPositiveDialog();
                }
            });
        }

        // The dialog is created before the older-version wiring because those click listeners
        // capture it in order to dismiss it.
        final AlertDialog dialog = builder.create();

        // Below Lollipop the layout's buttonbox and its two TextViews stand in for builder
        // buttons. Here the negative button only dismisses, and the positive button goes straight
        // to openAppRating without the follow-up dialogs.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            LinearLayout buttonbox = (LinearLayout) dialogView.findViewById(R.id.buttonbox);
            buttonbox.setVisibility(View.VISIBLE);

            final TextView negativeButton = (TextView) dialogView.findViewById(R.id.negativeButton);
            negativeButton.setVisibility(View.VISIBLE);
            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            TextView positiveButton = (TextView) dialogView.findViewById(R.id.positiveButton);
            positiveButton.setVisibility(View.VISIBLE);
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    openAppRating(context);
                }
            });
        }

        dialog.show();
    }

    /**
     * Follow-up after a positive answer. Cancel dismisses; the rate button dismisses and opens the
     * store page through openAppRating. It uses the same version split as createDialog.
     */
    public void createPositiveDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final View dialogView = inflater.inflate(R.layout.dialog_rating_positive, null);
        builder.setView(dialogView);
        builder.setCancelable(false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.setPositiveButton(context.getString(R.string.dialog_rate_button), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    openAppRating(context);
                }
            });
        }

        final AlertDialog dialog = builder.create();

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            LinearLayout buttonbox = (LinearLayout) dialogView.findViewById(R.id.buttonbox);
            buttonbox.setVisibility(View.VISIBLE);

            final TextView negativeButton = (TextView) dialogView.findViewById(R.id.negativeButton);
            negativeButton.setVisibility(View.VISIBLE);
            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            TextView positiveButton = (TextView) dialogView.findViewById(R.id.positiveButton);
            positiveButton.setVisibility(View.VISIBLE);
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    openAppRating(context);
                }
            });
        }

        dialog.show();
    }

    /**
     * Follow-up after a negative answer. The mail button dismisses and opens an email draft
     * through sendMail; cancel only dismisses.
     */
    public void createNegativeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final View dialogView = inflater.inflate(R.layout.dialog_rating_negative, null);
        builder.setView(dialogView);
        builder.setCancelable(false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.setPositiveButton(context.getString(R.string.dialog_mail_button), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    RatingDialog.this.sendMail(RatingDialog.this.context);
                }
            });
        }

        final AlertDialog dialog = builder.create();

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            LinearLayout buttonbox = (LinearLayout) dialogView.findViewById(R.id.buttonbox);
            buttonbox.setVisibility(View.VISIBLE);

            final TextView negativeButton = (TextView) dialogView.findViewById(R.id.negativeButton);
            negativeButton.setVisibility(View.VISIBLE);
            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            TextView positiveButton = (TextView) dialogView.findViewById(R.id.positiveButton);
            positiveButton.setVisibility(View.VISIBLE);
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    RatingDialog.this.sendMail(RatingDialog.this.context);
                }
            });
        }

        dialog.show();
    }

    /**
     * Donation prompt that showDialog shows at the donation threshold. The positive button starts
     * DonateActivity with this object's context, on both version paths.
     */
    public void createDonationDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final View dialogView = inflater.inflate(R.layout.dialog_donate, null);
        builder.setView(dialogView);
        builder.setCancelable(false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.setPositiveButton(context.getString(R.string.dialog_donation_button), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    context.startActivity(new Intent(context, DonateActivity.class));
                }
            });
        }

        final AlertDialog dialog = builder.create();

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            LinearLayout buttonbox = (LinearLayout) dialogView.findViewById(R.id.buttonbox);
            buttonbox.setVisibility(View.VISIBLE);

            final TextView negativeButton = (TextView) dialogView.findViewById(R.id.negativeButton);
            negativeButton.setVisibility(View.VISIBLE);
            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            TextView positiveButton = (TextView) dialogView.findViewById(R.id.positiveButton);
            positiveButton.setVisibility(View.VISIBLE);
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    context.startActivity(new Intent(context, DonateActivity.class));
                }
            });
        }

        dialog.show();
    }

    /**
     * Uses ACTION_SENDTO with a mailto URI so that only apps handling email addresses respond. It
     * sets a fixed feedback subject and an empty body, and wraps the intent in a chooser titled
     * "Send email...".
     */
    public void sendMail(Context context) {

        String email = "support@mail.example";
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto", email, null));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Easy Notify Feedback");
        emailIntent.putExtra(Intent.EXTRA_TEXT, "");
        context.startActivity(Intent.createChooser(emailIntent,
                "Send email..."));
    }

    /**
     * Static so that callers can open the store page without a RatingDialog instance. Resolves
     * every activity that handles the market details link for this package, and when one belongs
     * to com.android.vending, targets it directly so no app picker appears.
     */
    public static void openAppRating(Context context) {
        final Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        boolean marketFound = false;

        // Prefer the Play Store app; fall back to the web page otherwise
        final List<ResolveInfo> otherApps = context.getPackageManager().queryIntentActivities(goToMarket, 0);
        for (ResolveInfo otherApp : otherApps) {
            if (otherApp.activityInfo.applicationInfo.packageName.equals("com.android.vending")) {
                final ActivityInfo otherAppActivity = otherApp.activityInfo;
                final ComponentName componentName = new ComponentName(otherAppActivity.applicationInfo.packageName, otherAppActivity.name);
                // NEW_TASK starts the store in its own task, and RESET_TASK_IF_NEEDED resets that
                // task if it is already running. The explicit component pins the intent to the
                // matched activity.
                goToMarket.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                goToMarket.setComponent(componentName);
                context.startActivity(goToMarket);
                marketFound = true;
                // Stops at the first match, so the store is started at most once.
                break;
            }
        }

        // When no matching activity was found, for example on a device without that package, the
        // same details page is opened as an https link by any app that views web links.
        if (!marketFound) {
            final Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                    "https://play.google.com/store/apps/details?id=" + context.getPackageName()));
            context.startActivity(webIntent);
        }
    }

}
