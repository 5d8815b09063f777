/*
 * Builds and shows the app's dialogs, each themed with AlertDialogCustomStyle. The confirm dialog
 * and the login-attempts dialogs use the builder's own buttons and restyle the positive one
 * through setButtonColor after show(); the attempts dialog does so only when the count is zero or
 * below. The two-way chooser inflates a layout that carries its own buttons and wires their clicks
 * to the caller's listeners before dismissing. The package-private one-button message dialogs are
 * what IntentUtils shows when a call or a PDF cannot be opened.
 */
package ru.solvidor.app.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import ru.solvidor.app.R;

/**
 * Класс вспомогательных методов для диалоговых окон
 */
public class AlertDialogUtils {

    /**
     * Показать диалоговое окно
     */
    public static void showAlertDialog(
            final @NonNull Context context,
            @StringRes final int messageId,
            @StringRes final int negativeButtonText,
            @NonNull final DialogInterface.OnClickListener onNegativeButtonClickListener,
            @StringRes final int positiveButtonText,
            @NonNull final DialogInterface.OnClickListener onPositiveButtonClickListener,
            @Nullable final DialogInterface.OnKeyListener dialogKeyListener,
            @DrawableRes final int buttonBackground,
            @ColorRes final int buttonColor) {

        // The message is padded with a newline on each side, giving a blank line above and below
        // the text; the key listener may be null.
        final AlertDialog dialog = new AlertDialog.Builder(context, R.style.AlertDialogCustomStyle)
                .setMessage('\n' + context.getString(messageId) + '\n')
                .setNegativeButton(negativeButtonText, onNegativeButtonClickListener)
                .setPositiveButton(positiveButtonText, onPositiveButtonClickListener)
                .setOnKeyListener(dialogKeyListener)
                .show();
        // Taps outside the dialog no longer dismiss it; this call does not change how the back key
        // behaves.
        dialog.setCanceledOnTouchOutside(false);
        // The builder's buttons exist only once show() has created the dialog, so they are fetched
        // and styled after the chain rather than inside it.
        final Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        final Button negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);

        setButtonColor(positiveButton, context, buttonBackground, buttonColor);

    }

    /**
     * Показать диалоговое окно с информацией о количестве попыток
     */
    public static void showDialogLoginAttempts(
            final @NonNull Context context,
            final int attemptsValue,
            @ColorInt final int attemptsValueColorId,
            final @NonNull String description,
            @StringRes final int negativeButtonText,
            @NonNull final DialogInterface.OnClickListener onNegativeButtonClickListener,
            @StringRes final int positiveButtonText,
            @NonNull final DialogInterface.OnClickListener onPositiveButtonClickListener,
            @Nullable final DialogInterface.OnKeyListener dialogKeyListener,
            @DrawableRes final int buttonBackground,
            @ColorRes final int buttonColor) {

        // The custom body is inflated without a parent and filled in here, then handed to the
        // builder through setView.
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_login_attempts, null);
        final TextView attemptsTextView = dialogView.findViewById(R.id.textview_attempts);
        final TextView descriptionTextView = dialogView.findViewById(R.id.textview_description);
        attemptsTextView.setText(String.valueOf(attemptsValue));
        // attemptsValueColorId is an already resolved color int, not a resource id, so it goes to
        // setTextColor directly, unlike buttonColor, which is resolved through ContextCompat.
        attemptsTextView.setTextColor(attemptsValueColorId);
        // The description gets the same newline padding as the message in showAlertDialog.
        descriptionTextView.setText('\n' + description + '\n');

        final AlertDialog dialog = new AlertDialog.Builder(context, R.style.AlertDialogCustomStyle)
                .setNegativeButton(negativeButtonText, onNegativeButtonClickListener)
                .setPositiveButton(positiveButtonText, onPositiveButtonClickListener)
                .setOnKeyListener(dialogKeyListener)
                .setView(dialogView)
                .show();
        dialog.setCanceledOnTouchOutside(false);

        final Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        final Button negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);

        // set button color only when no attempts are left
        if (attemptsValue <= 0) {
            // For example, attemptsValue 0 or -1 restyles the positive button, while 2 leaves the
            // theme's default look.
            setButtonColor(positiveButton, context, buttonBackground, buttonColor);
        }
    }

    /**
     * Показать диалоговое окно с информацией о количестве попыток
     */
    public static void showDialogLoginAttempts(
            final @NonNull Context context,
            final int attemptsValue,
            @ColorInt final int attemptsValueColorId,
            @StringRes final int descriptionResourceId,
            @StringRes final int negativeButtonText,
            @NonNull final DialogInterface.OnClickListener onNegativeButtonClickListener,
            @StringRes final int positiveButtonText,
            @NonNull final DialogInterface.OnClickListener onPositiveButtonClickListener,
            @Nullable final DialogInterface.OnKeyListener dialogKeyListener,
            @DrawableRes final int buttonBackground,
            @ColorRes final int buttonColor) {
        // Resolves the description resource to a string and delegates to the String overload, so
        // both overloads share one layout and styling path.
        showDialogLoginAttempts(context,
                attemptsValue,
                attemptsValueColorId,
                context.getString(descriptionResourceId),
                negativeButtonText,
                onNegativeButtonClickListener,
                positiveButtonText,
                onPositiveButtonClickListener,
                dialogKeyListener,
                buttonBackground,
                buttonColor);
    }

    /**
     * Установить цвет текста и фона кнопки в диалоге
     */
    public static void setButtonColor(
            final @NonNull Button button,
            final @NonNull Context context,
            @DrawableRes final int buttonBackground,
            @ColorRes final int buttonColor) {
        // buttonColor is a color resource id resolved against the context's theme, and the
        // background drawable replaces whatever background the theme gave the button.
        button.setTextColor(ContextCompat.getColor(context, buttonColor));
        button.setBackgroundResource(buttonBackground);
    }

    /**
     * Диалоговое окно с двумя кнопками
     */
    public static AlertDialog show2WayChooserDialog(
            final @NonNull Context context,
            final @NonNull String title,
            final @NonNull String message,
            final @NonNull String positiveButtonText,
            final @Nullable DialogInterface.OnClickListener onPositiveButtonClickListener,
            final @NonNull String negativeButtonText,
            final @Nullable DialogInterface.OnClickListener onNegativeButtonClickListener) {
        // The layout supplies the title, message and accept and cancel buttons itself, so the
        // builder is given only the view and no builder buttons.
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_2_way_chooser, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context, R.style.AlertDialogCustomStyle)
                .setView(dialogView);
        TextView dialogTitle = dialogView.findViewById(R.id.textview_title);
        // A title that StringUtils.isNotEmpty rejects is hidden with GONE, so it takes no room
        // above the message.
        if (StringUtils.isNotEmpty(title)) {
            dialogTitle.setVisibility(View.VISIBLE);
            dialogTitle.setText(title);
        } else {
            dialogTitle.setVisibility(View.GONE);
        }
        TextView dialogMessage = dialogView.findViewById(R.id.textview_message);
        dialogMessage.setText(message);

        // The click handlers below capture the AlertDialog returned here, so they can only be
        // attached after show().
        final AlertDialog alertDialog = alertDialogBuilder.show();
        Button positiveButton = dialogView.findViewById(R.id.button_accept);
        positiveButton.setText(positiveButtonText);
        // The listener gets which = 0 for accept, and cancel below passes 1; these differ from
        // DialogInterface.BUTTON_POSITIVE and BUTTON_NEGATIVE. The dialog is dismissed whether or
        // not a listener was given.
        positiveButton.setOnClickListener(v -> {
            if (onPositiveButtonClickListener != null) {
                onPositiveButtonClickListener.onClick(alertDialog, 0);
            }
            alertDialog.dismiss();
        });

        Button negativeButton = dialogView.findViewById(R.id.button_cancel);
        negativeButton.setText(negativeButtonText);
        // Cancel mirrors accept: it calls the optional listener with which = 1, then dismisses.
        negativeButton.setOnClickListener(v -> {
            if (onNegativeButtonClickListener != null) {
                onNegativeButtonClickListener.onClick(alertDialog, 1);
            }
            alertDialog.dismiss();
        });

        // The returned dialog is already showing, so callers can keep it to dismiss it themselves.
        return alertDialog;
    }

    /**
     * Called from IntentUtils when no installed app can handle a dial intent.
     */
    static void showCallNotSupportDialog(Context context) {
        showDialog(context, R.string.call_not_support);
    }

    /**
     * Called from IntentUtils when no installed app can open a PDF.
     */
    static void showNoPdfOpenProgrammDialog(Context context) {
        showDialog(context, R.string.error_no_pdf_open_programm);
    }

    /**
     * The OK button has a null listener, so tapping it only closes the dialog.
     */
    private static void showDialog(@NonNull Context context, int message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogCustomStyle);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.label_ok, null);
        builder.show();
    }
}
