/*
 * A dialog built from AlertDialog.Builder with a title, a message, a check box as its content view
 * and two buttons. The chained setters configure the builder, and setCallback sets the receiver
 * that all three listeners read when an event happens, not when they are attached. The callback
 * must therefore be set before the user can click or tick. show keeps the created dialog so
 * dismiss can close it; the static show assembles the leave-screen prompt from these steps.
 */
package com.example.cugxy.vegetationresearch2.widget.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import com.example.cugxy.vegetationresearch2.R;

/**
 * A dialog with a title, a message, an optional check box and two buttons, each reported to the
 * callback.
 */
public class TwoButtonDialog {

    public interface DialogCallback {
        void onNegativeClick();

        void onPositiveClick();

        void onCheckChanged(boolean isCheck);
    }

    private final AlertDialog.Builder builder;
    private final CheckBox checkBox;
    private DialogCallback callback;
    private AlertDialog dialog;

    public TwoButtonDialog(Context context) {
        builder = new AlertDialog.Builder(context);
        checkBox = new CheckBox(context);
        // callback is still null here; the lambda reads it only when the box changes.
        checkBox.setOnCheckedChangeListener((button, isChecked) -> callback.onCheckChanged(isChecked));
        // The check box is always the content view; setCheckBoxVisible only hides it.
        builder.setView(checkBox);
    }

    /**
     * The prompt before leaving a screen: confirming closes the activity, cancelling leaves it
     * open.
     */
    public static void show(final Activity activity, String text) {
        final TwoButtonDialog dialog = new TwoButtonDialog(activity);
        dialog.setTitleText(activity.getString(R.string.dialog_hint))
                .setMessageText(text)
                .setPositiveText(activity.getString(R.string.sure))
                .setNegativeText(activity.getString(R.string.cancel))
                .setCheckBoxVisible(false)
                .setCallback(new DialogCallback() {
                    @Override
                    public void onNegativeClick() {
                        dialog.dismiss();
                    }

                    @Override
                    public void onPositiveClick() {
                        // Finishing the activity also takes its dialog down, so no explicit
                        // dismiss is needed here.
                        activity.finish();
                    }

                    @Override
                    public void onCheckChanged(boolean isCheck) {
                    }
                })
                .show();
    }

    public TwoButtonDialog setTitleText(String text) {
        builder.setTitle(text);
        return this;
    }

    public TwoButtonDialog setMessageText(String text) {
        builder.setMessage(text);
        return this;
    }

    public TwoButtonDialog setPositiveText(String text) {
        builder.setPositiveButton(text, (d, which) -> callback.onPositiveClick());
        return this;
    }

    public TwoButtonDialog setNegativeText(String text) {
        builder.setNegativeButton(text, (d, which) -> callback.onNegativeClick());
        return this;
    }

    public TwoButtonDialog setCheckBoxVisible(boolean visible) {
        // GONE rather than INVISIBLE, so a hidden box takes no space in the dialog.
        checkBox.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public TwoButtonDialog setCallback(DialogCallback callback) {
        this.callback = callback;
        return this;
    }

    public void show() {
        // Keeps the shown dialog for dismiss; calling show twice replaces the reference, so
        // dismiss then closes only the latest dialog.
        dialog = builder.show();
    }

    public void dismiss() {
        // show must have run first; until then dialog is null.
        dialog.dismiss();
    }
}
