/*
 * Defines a title-less dialog and a builder that sets it up. The builder collects a layout id, a
 * full-width flag, a cancelable flag and an optional listener. create applies them in order and
 * hands the finished dialog to the listener, which can look up its views with getView.
 * DialogManager uses the builder's context to decide whether the request can still be shown.
 */
package com.ixdelin.mobile.module.common.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * A dialog showing one layout, made by LoadingDialogBuilder (loading spinners, popups).
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
        // This has to be requested before create calls setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public View getView(int id) {
        // Returns null when no view has that id, or when no layout was set.
        return findViewById(id);
    }

    public interface PopupDialogListener {
        void onDialogCreated(LoadingDialog dialog);
    }

    public static class LoadingDialogBuilder {
        private final Context context;
        private final int style;
        private int layoutId;
        private boolean fullWidth;
        private boolean cancelable;
        private PopupDialogListener dialogListener;

        public LoadingDialogBuilder(Context context) {
            // Style 0 leaves the choice of theme to Dialog.
            this(context, 0);
        }

        public LoadingDialogBuilder(Context context, int style) {
            this.context = context;
            this.style = style;
        }

        public LoadingDialogBuilder setLayout(int layoutId) {
            this.layoutId = layoutId;
            return this;
        }

        public LoadingDialogBuilder fullWidth() {
            this.fullWidth = true;
            return this;
        }

        public LoadingDialogBuilder cancelable() {
            this.cancelable = true;
            return this;
        }

        public LoadingDialogBuilder setDialogListener(PopupDialogListener listener) {
            this.dialogListener = listener;
            return this;
        }

        Context getContext() {
            return context;
        }

        /**
         * Each call builds a new dialog from the current settings.
         */
        public LoadingDialog create() {
            LoadingDialog dialog = new LoadingDialog(context, style);
            if (layoutId != 0) {
                dialog.setContentView(layoutId);
            }
            // By default cancelable is false, so back presses and touches outside do not close the
            // dialog.
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(cancelable);
            if (fullWidth && dialog.getWindow() != null) {
                // This runs after the content is set and overrides the window width, while the
                // height follows the content.
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            if (dialogListener != null) {
                // The listener runs last, once the layout exists, so it can find and fill views.
                dialogListener.onDialogCreated(dialog);
            }
            return dialog;
        }
    }
}
