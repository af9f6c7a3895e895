/*
 * Wraps AlertDialog.Builder behind chained setters. The cancel and confirm buttons exist only if
 * setCancelText and setConfirmText were called, and each one forwards its click to the listener
 * given at construction. show builds and displays a new dialog from the builder on every call.
 */
package com.example.cugxy.vegetationresearch2.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;

/**
 * A confirm/cancel dialog: the confirm button calls onConfirm, the cancel button calls cancel.
 */
public class ConfirmDialog {

    public interface ConfirmListener {
        void onConfirm();

        void cancel();
    }

    private final AlertDialog.Builder builder;
    private final ConfirmListener listener;

    public ConfirmDialog(Context context, ConfirmListener listener) {
        this.builder = new AlertDialog.Builder(context);
        this.listener = listener;
    }

    public ConfirmDialog setTitleText(String text) {
        builder.setTitle(text);
        return this;
    }

    public ConfirmDialog setContentText(String text) {
        builder.setMessage(text);
        return this;
    }

    public ConfirmDialog setCancelText(String text) {
        // AlertDialog closes the dialog after a button click, so cancel runs after the dismissal
        // has started.
        builder.setNegativeButton(text, (dialog, which) -> listener.cancel());
        return this;
    }

    public ConfirmDialog setConfirmText(String text) {
        builder.setPositiveButton(text, (dialog, which) -> listener.onConfirm());
        return this;
    }

    public void show() {
        builder.show();
    }
}
