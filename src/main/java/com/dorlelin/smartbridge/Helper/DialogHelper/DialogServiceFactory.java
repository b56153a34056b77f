/*
 * Passes view creation and dialog lookup on to the IDialogService it was built with, so callers
 * can swap dialog implementations without changing their own calls.
 */
package com.dorlelin.smartbridge.Helper.DialogHelper;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

public class DialogServiceFactory {
    private IDialogService dialogService;

    public DialogServiceFactory(IDialogService dialogService) {
        this.dialogService = dialogService;
    }

    //servisten gelen view i alıyoruz
    public View getViewMethod(Context context, View view , LayoutInflater inflater, int layout){
        // With TextDialogService the returned view already sits inside a dialog that is showing.
        return dialogService.getView(context,view,inflater,layout);
    }
    public Dialog getDialog(){
        return dialogService.getDialog();
    }
}
