/*
 * Runs a two-step money transfer against a web service and reports the outcome in dialogs.
 * transaction() opens a progress dialog and sends the transfer request on a background task. If
 * the reply does not start with "2", confirm() sends a confirmation request carrying an OTP cut
 * from that reply, and the second task closes the progress dialog with an error or success dialog.
 * Both tasks share context, pDialog, resStr and param with the outer object, so transaction() must
 * run first, on an instance built with the five-argument constructor.
 */
package cac.mobile.net.quicktransfer;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import cac.mobile.net.R;
import cac.mobile.net.helper.MyApp;
import cac.mobile.net.helper.RequestParam;
import cac.mobile.net.helper.SettingsHelper;
import cac.mobile.net.helper.WebHelper;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.io.IOException;

public class transfer_function {
    private String txt_amount, toaccount, from_account, currency;
    Context context;
    String resStr;
    /**
     * Set when a request starts and reset to null when its task finishes or is cancelled; mTask2
     * follows the same rule for the confirmation step.
     */
    transfer_function.downloadWebRequest mTask;
    transfer_function.downloadWebRequest_confirmation mTask2;
    RequestParam param;
    SweetAlertDialog pDialog;

    public transfer_function(Context context, String amount, String toacc, String fromacc, String cur) {
        this.txt_amount = amount;
        this.toaccount = toacc;
        this.from_account = fromacc;
        this.currency = cur;
        this.context = context;
    }

    /**
     * Leaves context and the transfer fields null, so transaction() would throw at the first
     * dialog or color lookup on such an instance.
     */
    public transfer_function() {
    }




    /**
     * Sends the first request of the transfer and, depending on the reply, either shows an error
     * or starts the confirmation step.
     */
    public class downloadWebRequest extends AsyncTask<String, Integer, String> {
        private int counter = 0;
        private RequestParam requestParam;

        public downloadWebRequest(RequestParam obj) {
            this.requestParam = obj;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... url) {
            try {
                // Only the first URL argument is used; an IOException becomes a null result, which
                // onPostExecute reports as a connection problem.
                return MyApp.downloadUrl(url[0], requestParam);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {


        }

        @Override
        protected void onPostExecute(String result) {
            mTask = null;
            resStr = result;
            // A null reply ends the flow here: the progress dialog closes and the no-internet
            // message is shown.
            if (resStr == null) {
                pDialog.dismissWithAnimation();
                Toast.makeText(context, context.getString(R.string.no_internet), Toast.LENGTH_LONG).show();
                return;
            } else if (resStr != null) {
                // Replies are semicolon-separated; a leading "2" marks failure, so for a reply
                // like "2;Insufficient funds" the second field, "Insufficient funds", appears in
                // both a toast and an error dialog.
                if (resStr.startsWith("2")) {
                    String responseMessage = result.split(";")[1];
                    Toast.makeText(context, responseMessage, Toast.LENGTH_LONG).show();
                    pDialog.dismissWithAnimation();
                    SweetAlertDialog errorDialog=new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Oops...")
                            .setCancelButtonBackgroundColor(context.getColor(R.color.BankColor))
                            .setConfirmButtonBackgroundColor(context.getColor(R.color.BankColor))
                            .setContentText(resStr.split(";")[1]);
                            errorDialog.show();

                } else {

                    // The progress dialog stays open in this branch because the confirmation task
                    // closes it.
                    pDialog.setTitle("transfering amount");
                    try {
                        // The OTP is characters 4..8 of the sixth response field
                        confirm(resStr.split(";")[5].substring(4, 8));
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        protected void onCancelled() {
            mTask = null;
        }
    }

    /**
     * Builds a confirmation request from the OTP and the stored credentials, then starts the
     * second background task.
     */
    private void confirm(String otp) throws InterruptedException {
        param = new RequestParam(context);
        // The static helper's context is assigned before the preference reads below.
        SettingsHelper.context = context;
        param.request_type = RequestParam.Web_Request_Type.TransferConfirm;

        param.OTP = otp;

        param.secCode = SettingsHelper.getStrPreference(SettingsHelper.SecKey);
        param.password = SettingsHelper.getStrPreference(SettingsHelper.password_key);
        param.Number = SettingsHelper.getStrPreference(SettingsHelper.Number_key);
        mTask2 = new transfer_function.downloadWebRequest_confirmation(param);
        mTask2.execute(new String[]{WebHelper.urlStr});
    }


    /**
     * Handles the reply to the confirmation request and ends the flow.
     */
    public class downloadWebRequest_confirmation extends AsyncTask<String, Integer, String> {
        private int counter = 0;
        private RequestParam requestParam;

        public downloadWebRequest_confirmation(RequestParam obj) {
            this.requestParam = obj;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... url) {
            try {
                return MyApp.downloadUrl(url[0], requestParam);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {


        }

        @Override
        protected void onPostExecute(String result) {
            mTask2 = null;
            resStr = result;
            // Dismissed before any branch, so the progress dialog closes whether the reply is
            // null, an error or a success.
            pDialog.dismissWithAnimation();
            if (resStr == null) {
                Toast.makeText(context, context.getString(R.string.no_internet), Toast.LENGTH_LONG).show();
                return;
            } else if (resStr != null) {

                // Uses the same leading "2" failure rule as the first step, but shows a fixed
                // message instead of the server text.
                if (resStr.startsWith("2")) {
                    new SweetAlertDialog(context , SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Oops...")
                            .setConfirmButtonBackgroundColor(context.getColor(R.color.BankColor))
                            .setContentText("Something went wrong!")
                      .show();


                } else{
                    new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                            .setTitleText("success...")
                            .setConfirmButtonBackgroundColor(context.getColor(R.color.BankColor))
                            .setContentText("transactiion completed!")
                            .show();
                }
            }
        }

        @Override
        protected void onCancelled() {
            mTask2 = null;
        }
    }





    /**
     * Entry point: it creates pDialog, which both tasks' callbacks later dismiss, so it must run
     * before either task completes.
     */
    public void transaction() {
        pDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(context.getColor(R.color.BankColor));
        pDialog.setTitleText("Loading");
        // The user can close the dialog, but that does not stop the running task.
        pDialog.setCancelable(true);
        pDialog.show();

        param = new RequestParam(context);
        SettingsHelper.context = context;
        param.request_type = RequestParam.Web_Request_Type.TransferRequest;
        param.fromAcct = from_account;
        param.toAcct = toaccount;
        param.amount = txt_amount;
        param.currency = currency;
        // The security code, password and number come from saved preferences, not from the
        // constructor arguments.
        param.secCode = SettingsHelper.getStrPreference(SettingsHelper.SecKey);
        param.password = SettingsHelper.getStrPreference(SettingsHelper.password_key);
        param.Number = SettingsHelper.getStrPreference(SettingsHelper.Number_key);
        mTask = new transfer_function.downloadWebRequest(param);
        mTask.execute(new String[]{WebHelper.urlStr});

    }


}
