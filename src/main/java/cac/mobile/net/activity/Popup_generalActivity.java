/*
 * Shows a dialog whose title and text come from the "title" and "msg" extras and that cannot be
 * dismissed except through its buttons. The "choice" extra picks one of two layouts. With "url",
 * the confirm button opens the "url" extra through ACTION_VIEW. With any other value, the confirm
 * button only closes the dialog. Every button dismisses the dialog with animation and then
 * finishes the activity. ShowDailog builds a separate yes/no AlertDialog on con and records the
 * answer in DailogResult.
 */
package cac.mobile.net.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import cac.mobile.net.R;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class Popup_generalActivity extends AppCompatActivity {
    /**
     * The context ShowDailog builds its dialog on. onCreate does not set it.
     */
    public Activity con;
    public Dialog d;
    public Button yes, no;
    public Intent i;
    public boolean DailogResult;
    public String msg;
    public Intent ri;
    String url;
    String title;
    /**
     * Selects the dialog layout in onCreate.
     */
    String choice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ri = getIntent();
        Bundle bundle = ri.getExtras();
        msg = bundle.getString("msg");
        title = bundle.getString("title");
        choice = bundle.getString("choice");
        // The match is exact and case-sensitive, so for example "URL" takes the plain branch.
        if (choice.equals("url")) {
            // The link is read only on this branch.
            url = bundle.getString("url");
            SweetAlertDialog sweetDialog = new SweetAlertDialog(this, SweetAlertDialog.NORMAL_TYPE);
            sweetDialog.setTitleText(title)
                    .setCustomImage(getApplication().getDrawable(R.drawable.cac_pay_icon))
                    .setTitleText(title)
                    .setNeutralButton(this.getString(R.string.Cancel), new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                            finish();
                        }
                    })
                    .setContentText(msg)
                    .setConfirmButton(this.getString(R.string.notification_visit_our_website), new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            try {
                                // ACTION_VIEW lets the system pick an app for the parsed link. If
                                // no app handles it, startActivity throws
                                // ActivityNotFoundException, which the catch below handles.
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                startActivity(browserIntent);
                                sweetAlertDialog.dismissWithAnimation();
                                finish();
                            } catch (Exception ex) {
                                Toast.makeText(Popup_generalActivity.this, Popup_generalActivity.this.getString(R.string.notification_marketing_unable_to_preform), Toast.LENGTH_LONG).show();

                                sweetAlertDialog.dismissWithAnimation();
                                finish();
                            }
                        }
                    })
                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                            finish();
                        }
                    })
                    .setConfirmButtonBackgroundColor(getApplicationContext().getColor(R.color.BankColor))
                    .setCancelButtonBackgroundColor(getApplicationContext().getColor(R.color.yellow))
                    .setCancelable(false);
            sweetDialog.show();
        } else {
            // The plain layout is the same dialog without a link; its confirm button is labeled
            // OK.
            SweetAlertDialog sweetDialog = new SweetAlertDialog(this, SweetAlertDialog.NORMAL_TYPE);
            sweetDialog.setTitleText(title)
                    .setCustomImage(getApplication().getDrawable(R.drawable.cac_pay_icon))
                    .setNeutralButton(this.getString(R.string.Cancel), new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                            finish();
                        }
                    })
                    .setContentText(msg)
                    .setConfirmButton(this.getString(R.string.OK), new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            // Confirm only dismisses and finishes. Any exception is shown as a
                            // toast and printed.
                            try {
                                sweetAlertDialog.dismissWithAnimation();
                                finish();
                            } catch (Exception ex) {
                                Toast.makeText(Popup_generalActivity.this, ex.getMessage(), Toast.LENGTH_LONG).show();
                                ex.printStackTrace();
                            }
                        }
                    })
                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                            finish();
                        }
                    })
                    .setConfirmButtonBackgroundColor(getApplicationContext().getColor(R.color.BankColor))
                    .setCancelButtonBackgroundColor(getApplicationContext().getColor(R.color.yellow))
                    .setCancelable(false);
            sweetDialog.show();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

        // Only the first requested permission is read, and its result is checked only for
        // CALL_PHONE.
        final String permission = permissions[0];

        if (permission.equals(Manifest.permission.CALL_PHONE)) {
            int result = grantResults[0];
        }
        return;

    }

    /**
     * Builds a yes/no dialog on con showing msg with the app icon. Yes stores true and No stores
     * false in DailogResult, then each cancels the dialog. The method returns DailogResult as it
     * stands when show() returns.
     */
    public boolean ShowDailog() {
        AlertDialog.Builder build = new AlertDialog.Builder(con);
        build.setTitle(R.string.DailogAlert_Title);
        build.setMessage(msg);
        build.setCancelable(false);
        build.setIcon(R.drawable.ic_cacmob);
        build.setPositiveButton(R.string.Yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DailogResult = true;
                dialog.cancel();
            }
        });

        build.setNegativeButton(R.string.No, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                DailogResult = false;
                dialog.cancel();
            }
        });
        AlertDialog alert = build.create();
        alert.show();
        return DailogResult;
    }
}
