/*
 * Inflates the given layout into an AlertDialog, shows it and keeps it, so getDialog can later
 * hand it back for dismissing.
 */
package com.dorlelin.smartbridge.Helper.DialogHelper;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;

public class TextDialogService implements IDialogService{

    /**
     * Null until getView runs; each call replaces it with the newest dialog.
     */
    AlertDialog dialog;

    //setview yerine geçecek metod
    @Override
    public View getView(Context context, View view , LayoutInflater inflater, final int layout) {

        AlertDialog.Builder mBuilder;
                // The builder uses the view's context, so view must not be null.
                mBuilder = new AlertDialog.Builder(view.getContext());

        View dialogView = inflater.inflate(layout, null);
        mBuilder.setView(dialogView);
        dialog = mBuilder.create();
        dialog.show();
        return dialogView;
    }
    @Override
    public Dialog getDialog() {
        return dialog;
    }
}
