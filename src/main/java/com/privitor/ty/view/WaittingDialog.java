/*
 * Shows a wait dialog, built from the waitting_dialog layout and not cancelled by outside touches,
 * and dismisses it later through static calls.
 */
package com.privitor.ty.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.privitor.ty.R;

public class WaittingDialog {
	/**
	 * Only the latest dialog is kept, so misssDialog closes just the newest one.
	 */
	static AlertDialog waittingDialog;
	public static void showDialog(Context mcontext){
		View layout = LayoutInflater.from(mcontext).inflate(R.layout.waitting_dialog, null);
		waittingDialog=new AlertDialog.Builder(mcontext).create();
		waittingDialog.setCanceledOnTouchOutside(false);
		waittingDialog.show();
		Window window = waittingDialog.getWindow();
		// The layout is set on the window after show(), once the dialog is created, so the alert's
		// own content does not replace it.
		window.setContentView(layout);
	}
	public static void misssDialog(){
		if(waittingDialog!=null){
			waittingDialog.dismiss();
		}
	}
}
