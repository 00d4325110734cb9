/*
 * Builds the app's two error alert dialogs, each titled with the sorry string and the error icon
 * and closed by a single OK button. Callers show the returned dialog themselves.
 */
package com.elvazo.roidragepro;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

/**
 * The error dialogs shared by the screens.
 */
public class DialogFactory {

	/**
	 * The message comes in as text, and the OK button has no listener, so pressing it only closes
	 * the dialog.
	 */
	public static Dialog createSaveProblemDialog(Activity activity, String message) {
		return new AlertDialog.Builder(activity)
				.setTitle(R.string.dialog_sorry)
				.setIcon(R.drawable.dialog_error)
				.setMessage(message)
				.setPositiveButton(R.string.dialog_ok, null)
				.create();
	}

	/**
	 * The message is the fixed server error string; okListener runs when OK is pressed.
	 */
	public static Dialog createDownloadProblemDialog(Activity activity, DialogInterface.OnClickListener okListener) {
		return new AlertDialog.Builder(activity)
				.setTitle(R.string.dialog_sorry)
				.setIcon(R.drawable.dialog_error)
				.setMessage(R.string.dialog_server_error)
				.setPositiveButton(R.string.dialog_ok, okListener)
				.create();
	}
}
