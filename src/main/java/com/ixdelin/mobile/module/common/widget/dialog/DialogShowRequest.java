package com.ixdelin.mobile.module.common.widget.dialog;

/**
 * One dialog waiting in DialogManager's queue.
 */
public class DialogShowRequest {
    /**
     * The request is held until its turn, and create() runs only when it is shown.
     */
    final LoadingDialog.LoadingDialogBuilder builder;

    public DialogShowRequest(LoadingDialog.LoadingDialogBuilder builder) {
        this.builder = builder;
    }
}
