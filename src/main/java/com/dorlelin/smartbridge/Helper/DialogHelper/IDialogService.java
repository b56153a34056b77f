package com.dorlelin.smartbridge.Helper.DialogHelper;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

//hangi context ve view hangi layout ucunu açmak istediğimizin
//xml dosyasını kullandığımız dialogServicefaktoryden alıyoruz
//alt sınıflar bu interfaceyi implement edecekler kendi özellikelerine göre
public interface IDialogService {

    View getView(Context context, View view, LayoutInflater inflater, int layout);
    Dialog getDialog();
}
