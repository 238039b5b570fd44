/*
 * Shows and hides the app's "please wait" dialog; callers keep the dialog showProgressDialog
 * returns and later hand it back to hideProgressDialog.
 */
package active.since93.onlygif.customview;

import active.since93.onlygif.R;

import android.app.ProgressDialog;
import android.content.Context;

public class CustomProgressDialog {

    /**
     * Shows the dialog before returning, so the context must be able to show windows.
     */
    public static ProgressDialog showProgressDialog(Context context) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(context.getString(R.string.please_wait));
        progressDialog.show();
        return progressDialog;
    }

    /**
     * A null dialog, or one already gone, is left alone.
     */
    public static void hideProgressDialog(ProgressDialog progressDialog) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
