/*
 * Shows a dialog about the "token" extra that cannot be dismissed except through its buttons. Copy
 * puts the token on the clipboard. Confirm opens the dialer with a dial string built from the
 * token. Cancel closes the activity. Each button ends by calling finish.
 * onRequestPermissionsResult opens the same dial string when CALL_PHONE is granted. ShowDailog
 * builds a separate yes/no AlertDialog on con and records the choice in DailogResult.
 */
package cac.mobile.net.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import cac.mobile.net.R;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class PopupActivity extends AppCompatActivity {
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
    Uri number;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ri = getIntent();
        // msg holds the token that every button copies or dials.
        msg = ri.getExtras().getString("token");
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        SweetAlertDialog sweetDialog = new SweetAlertDialog(this, SweetAlertDialog.NORMAL_TYPE);
        sweetDialog.setTitleText(getString(R.string.DailogAlert_Title))
                .setNeutralButton(this.getString(R.string.data_copy), new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        // The clip label is the data_copy string, and the clip text is the token.
                        ClipData clip = ClipData.newPlainText(PopupActivity.this.getString(R.string.data_copy), msg);
                        clipboard.setPrimaryClip(clip);
                        Toast.makeText(PopupActivity.this, PopupActivity.this.getString(R.string.data_copy), Toast.LENGTH_LONG).show();

                        finish();
                    }
                })
                .setContentText(getString(R.string.DailogAlert_SC_Msg))
                .setConfirmButton(getString(R.string.dialog_ok), new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        try {
                            // Builds "tel:", a fixed prefix, the token and a '#'. The '#' is
                            // percent-encoded as %23 so it is not read as a URI fragment. For
                            // example, token 1234 gives "tel:*166*1234%23".
                            number = Uri.parse("tel:" + "*166*" + msg + Uri.encode("#"));
                            //Open the dialer pad with the number filled in
                            Intent inet1 = new Intent(Intent.ACTION_DIAL, number);
                            inet1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(inet1);
                            sweetAlertDialog.cancel();
                            finish();
                        } catch (Exception ex) {
                            Toast.makeText(PopupActivity.this, ex.getMessage(), Toast.LENGTH_LONG).show();
                            ex.printStackTrace();
                        }
                        sweetAlertDialog.cancel();
                        finish();
                    }
                })
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        finish();
                    }
                })
                .setConfirmButtonBackgroundColor(getApplicationContext().getColor(R.color.BankColor))
                .setCancelButtonBackgroundColor(getApplicationContext().getColor(R.color.yellow))
                .setCancelable(false);
        sweetDialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

        // Only the first requested permission and its first result are checked.
        final String permission = permissions[0];

        if (permission.equals(Manifest.permission.CALL_PHONE)) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Opens the same dial string as the confirm button.
                number = Uri.parse("tel:" + "*166*" + msg + Uri.encode("#"));
                //Open the dialer pad with the number filled in
                Intent inet1 = new Intent(Intent.ACTION_DIAL, number);
                inet1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(inet1);
                finish();
            }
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
