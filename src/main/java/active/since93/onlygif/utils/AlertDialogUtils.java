package active.since93.onlygif.utils;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

public class AlertDialogUtils {

    /**
     * Shows the message with one OK button; a null listener just closes the dialog.
     */
    public static void showAlertDialogWithSingleButton(Context context, String message, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, listener)
                .show();
    }
}
