/*
 * Runs a settings screen whose values are kept through SettingsHelper, where a language or PIN
 * change must be confirmed by a server before it is saved. onPreferenceChange parks the proposed
 * value and request type in MyApp, rolls the shown value back and returns false for those keys,
 * then asks for confirmation with ShowDailog. A Yes answer builds a RequestParam and runs
 * downloadWebRequest, whose reply goes to ProcessRequest; only a reply beginning with "1" stores
 * the new value and makes it MyApp's old value. MyApp's temporary value and request type are the
 * state shared between these steps, so a second change made before the reply arrives overwrites
 * them. Ringtone, switch and other preferences are handled locally without a request.
 */
package cac.mobile.net.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.RingtonePreference;
import android.preference.SwitchPreference;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import cac.mobile.net.R;
import cac.mobile.net.helper.MyApp;
import cac.mobile.net.helper.RequestParam;
import cac.mobile.net.helper.SettingsHelper;
import cac.mobile.net.helper.WebHelper;

import java.io.IOException;

/**
 * Acts as the change listener for every preference bound in onCreate.
 */
public class AppSettingsActivity extends AppCompatPreferenceActivity implements Preference.OnPreferenceChangeListener {

    /**
     * Shared by downloadWebRequest: onPreExecute creates it and onPostExecute dismisses it.
     */
    ProgressDialog progressDialog;
    /**
     * The running request task, set before execute and cleared when it finishes or is cancelled.
     */
    downloadWebRequest mTask;
    /**
     * Parameters of the latest request, built in the Yes handler of ShowDailog.
     */
    RequestParam param;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // SettingsHelper reads and writes preferences through this static context, so it is set
        // before the stored language is read and the locale applied.
        SettingsHelper.context = this;
        SettingsHelper.applyLocale(SettingsHelper.getStrPreference(SettingsHelper.App_Lang));

        setupActionBar();

        getSupportActionBar().setTitle(getString(R.string.title_activity_settings));
        getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);

        // Points the preference framework at SettingsHelper's file, so the preferences inflated
        // next read and persist their values there.
        getPreferenceManager().setSharedPreferencesName(SettingsHelper.prefFileName);
        addPreferencesFromResource(R.xml.pref_general);

        SettingsHelper.context = this;

        // Notification
        iniPref(findPreference("notifications_new_message_ringtone"));

        // General
        iniPref(findPreference(SettingsHelper.App_Lang));
        // The same key is handled in onPreferenceChange whether the XML makes it a ListPreference
        // or an EditTextPreference.
        iniPref(findPreference(SettingsHelper.password_key));
        iniPref(findPreference(SettingsHelper.ring_tone));

    }

    /**
     * Registers this activity as the listener and fills the summary at startup. The string read
     * here comes from PreferenceManager's default file, with an empty string for a missing key;
     * bindPrefValues2Summary uses it only in its last branch, because list and ringtone summaries
     * are re-read through SettingsHelper and the PIN is masked.
     */
    private void iniPref(Preference pref) {
        pref.setOnPreferenceChangeListener(this);
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(pref.getContext());
        String stringValue = defaultSharedPreferences.getString(pref.getKey(), "");
        bindPrefValues2Summary(pref, stringValue);
    }

    @Override
    public boolean onPreferenceChange(Preference pref, Object newValue) {

        // Stays null, so a language value not found in the list clears the summary.
        CharSequence summaryValue = null;

        String stringValue = newValue.toString();

        try {

            if (pref instanceof ListPreference) {

                ListPreference listPreference = (ListPreference) pref;
                // findIndexOfValue returns -1 for a value not in the list, which clears the
                // summary.
                int index = listPreference.findIndexOfValue(stringValue);
                pref.setSummary(index >= 0 ? listPreference.getEntries()[index] : null);
                SettingsHelper.context = this;

                //---- Check preference key value ----
                if (listPreference.getKey().equals(SettingsHelper.App_Lang)) {

                    // The proposed language waits in MyApp and is only stored by ProcessRequest
                    // after the server confirms it.
                    MyApp.setTmpValue((String) newValue);
                    MyApp.setRequest_type(RequestParam.Web_Request_Type.ChangeLanguage);

                    // The dialog does not block, so the rollback below runs at once, before the
                    // user answers; the list keeps showing the old language until a confirmed
                    // change restarts the activity.
                    ShowDailog(this, getString(R.string.DailogAlert_Lang_Title),
                            getString(R.string.DailogAlert_Lang_Msg), R.drawable.ic_question, "YES_NO");

                    SettingsHelper.context = this;
                    // Resets the stored value, the list selection and its summary to the last
                    // confirmed language.
                    SettingsHelper.setStrPreference(SettingsHelper.App_Lang, MyApp.getOldLang());
                    ((ListPreference) pref).setValue(MyApp.getOldLang());

                    int index1 = listPreference.findIndexOfValue(MyApp.getOldLang());
                    pref.setSummary(index1 >= 0 ? listPreference.getEntries()[index1] : summaryValue);
                } else if (listPreference.getKey().equals(SettingsHelper.password_key)) {

                    // A PIN kept in a list preference follows the same confirm flow but is not
                    // rolled back here; the Yes and No handlers write the old PIN back.
                    MyApp.setTmpValue((String) newValue);
                    MyApp.setRequest_type(RequestParam.Web_Request_Type.ChangePin);

                    ShowDailog(this, getString(R.string.DailogAlert_Pin_Title),
                            getString(R.string.DailogAlert_Pin_Msg), R.drawable.ic_question, "YES_NO");

                }

            } else if (pref instanceof EditTextPreference) {
                EditTextPreference editTextPreference = (EditTextPreference) pref;

                if (pref.getKey().equals(SettingsHelper.password_key)) {

                    MyApp.setTmpValue((String) newValue);
                    MyApp.setRequest_type(RequestParam.Web_Request_Type.ChangePin);

                    SettingsHelper.context = this;
                    // Rolls the PIN back before the dialog, so the stored and displayed values
                    // stay at the last confirmed PIN while the new one waits in MyApp's temporary
                    // value.
                    SettingsHelper.setStrPreference(SettingsHelper.password_key, MyApp.getOldPin());
                    editTextPreference.setText(MyApp.getOldPin());
                    editTextPreference.setDefaultValue(MyApp.getOldPin());

                    // The summary never shows the PIN itself.
                    pref.setSummary("*********");

                    ShowDailog(this, getString(R.string.DailogAlert_Pin_Title),
                            getString(R.string.DailogAlert_Pin_Msg), R.drawable.ic_question, "YES_NO");
                }

            } else if (pref instanceof RingtonePreference) {

                if (TextUtils.isEmpty(stringValue)) {
                    // Empty values correspond to 'silent' (no ringtone).
                    pref.setSummary(R.string.pref_ringtone_silent);

                } else {
                    Ringtone ringtone = RingtoneManager.getRingtone(
                            pref.getContext(), Uri.parse(stringValue));

                    if (ringtone == null) {
                        // Clear the summary if there was a lookup error.
                        pref.setSummary(null);
                    } else {
                        // Set the summary to reflect the new ringtone display
                        // name.
                        String name = ringtone.getTitle(pref.getContext());
                        pref.setSummary(name);
                    }
                }

            } else if (pref instanceof SwitchPreference) {
                SwitchPreference switchPreference = (SwitchPreference) pref;
                SettingsHelper.context = this;
                // Copies the switch's isChecked() into SettingsHelper under the preference's own
                // key.
                SettingsHelper.setBooleanPreference(pref.getKey(), switchPreference.isChecked());
            } else {

                // Any other preference type shows its raw new value as the summary.
                pref.setSummary(stringValue);
            }

        } catch (Exception e) {
            // Any failure is only logged; the return below decides whether the change is kept.
            Log.d("TAG", "onPreferenceChange: " + e.getMessage());
        }

        // A new PIN or language waits for the server (ProcessRequest stores it), so the framework
        // keeps the old value; every other change is accepted.
        return !pref.getKey().equals(SettingsHelper.password_key) && !pref.getKey().equals(SettingsHelper.App_Lang);
    }

    /**
     * Sets a summary when the screen opens without writing any preference; value is only used in
     * the last branch.
     */
    private void bindPrefValues2Summary(Preference pref, Object value) {

        String stringValue = value.toString();

        SettingsHelper.context = this;

        try {
            // A list preference shows its entry, the PIN a fixed mask and the ringtone its title.
            if (pref instanceof ListPreference) {

                // The passed value is replaced by the one stored through SettingsHelper, so the
                // list shows what SettingsHelper holds.
                stringValue = SettingsHelper.getStrPreference(pref.getKey());
                ListPreference listPreference = (ListPreference) pref;
                int index = listPreference.findIndexOfValue(stringValue);

                // Set the summary to reflect the new value.
                CharSequence[] charSequence = listPreference.getEntries();

                // A stored value not in the list gives an empty summary rather than null.
                pref.setSummary(index >= 0 ? charSequence[index] : "");

                } else if (pref instanceof EditTextPreference) {
                    pref.setSummary("*********");
                } else if (pref instanceof RingtonePreference) {
                    // For ringtone preferences, look up the correct display value
                    // using RingtoneManager.

                    SettingsHelper.context = this;
                    String ringTone = SettingsHelper.getStrPreference(SettingsHelper.ring_tone);

                    if (TextUtils.isEmpty(ringTone)) {
                        // Empty values correspond to 'silent' (no ringtone).
                        pref.setSummary(R.string.pref_ringtone_silent);

                    } else {
                        Ringtone ringtone = RingtoneManager.getRingtone(
                                pref.getContext(), Uri.parse(ringTone));

                        if (ringtone == null) {
                            // Clear the summary if there was a lookup error.
                            pref.setSummary(null);
                        } else {
                            // Set the summary to reflect the new ringtone display
                            // name.
                            String name = ringtone.getTitle(pref.getContext());
                            pref.setSummary(name);
                        }
                    }

                } else if (pref instanceof SwitchPreference) {
                    // Switches keep the summary given in the XML.
                    SwitchPreference switchPreference = (SwitchPreference) pref;
                    SettingsHelper.context = this;
                } else {

                    pref.setSummary(stringValue);
                }

        } catch (Exception e) {
            Log.d("TAG", "onPreferenceChange: " + e.getMessage());
        }
    }

    /**
     * Inserts a Toolbar from R.layout.app_bar above the preference list and makes it the support
     * action bar.
     */
    private void setupActionBar() {

        Toolbar toolbar;

        // Set a Toolbar to replace the ActionBar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // make sure to wrap the Toolbar inside a list item of the preferences.
            ViewGroup root = (ViewGroup) findViewById(android.R.id.list).getParent().getParent().getParent();
            // Inflated against root only for its layout params, not attached, so addView can place
            // it first.
            toolbar = (Toolbar) LayoutInflater.from(this).inflate(R.layout.app_bar, root, false);
            // insert at top
            root.addView(toolbar, 0);
        } else {
            // set padding of the listview at the top to the height of the actionbar
            ViewGroup root = (ViewGroup) findViewById(android.R.id.content);
            // Assumes the list is the only child of the content view; it is removed and re-added
            // under the toolbar.
            ListView content = (ListView) root.getChildAt(0);

            root.removeAllViews();
            toolbar = (Toolbar) LayoutInflater.from(this).inflate(R.layout.app_bar, root, false);

            int height;
            TypedValue tv = new TypedValue();
            // The height is the theme's actionBarSize converted to pixels; without that attribute
            // it falls back to the toolbar's own height.
            if (getTheme().resolveAttribute(R.attr.actionBarSize, tv, true)) {
                height = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
            } else {
                height = toolbar.getHeight();
            }
            // The top padding keeps the first preference from sitting under the toolbar.
            content.setPadding(0, height, 0, 0);

            root.addView(content);
            // Added last so the toolbar is drawn over the padded list.
            root.addView(toolbar);
        }

        // Must run before onCreate sets the title, which goes to this action bar.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    }

    /**
     * Rebuilds the screen from its own intent, as after a locale change; when serverMsg is given,
     * the dialog is opened from the instance that is finishing.
     */
    private void restartActivity(String serverMsg) {

        Intent intent = getIntent();
        finish();
        startActivity(intent);

        if (serverMsg != null) {
            MyApp.ShowDailog(this, getString(R.string.DailogAlert_Info_Title), serverMsg,
                    R.drawable.ic_ok, "OK");
        }

    }

    /**
     * Handles the server reply, whose first character is a status and whose message follows the
     * first ';'. For "2;msg" it shows msg as an error and stores nothing; for "1;msg" it commits
     * MyApp's temporary value for the pending request type; any other reply is ignored. A reply
     * without ';' makes split(";")[1] throw, and this method does not catch it.
     */
    private void ProcessRequest(String serverResponse) {

        if (serverResponse.startsWith("2")) {

            MyApp.ShowDailog(this, getString(R.string.DailogAlert_Err_Title),
                    serverResponse.split(";")[1], R.drawable.ic_warning, "OK");

            return;

        } else if (serverResponse.startsWith("1")) {

            // The request type was set in onPreferenceChange and again in the Yes handler, so it
            // names the request this reply answers.
            if (MyApp.getRequest_type() == RequestParam.Web_Request_Type.ChangeLanguage) {

                SettingsHelper.context = this;
                SettingsHelper.setStrPreference(SettingsHelper.App_Lang, MyApp.getTmpValue());
                // Becomes the value that later rollbacks and the No button restore.
                MyApp.setOldLang(MyApp.getTmpValue());
                SettingsHelper.applyLocale(SettingsHelper.getStrPreference(SettingsHelper.App_Lang));

                MyApp.setAppLangChanged(true);

                // The activity is recreated from the same intent so its screens are rebuilt after
                // the language change. This one is finishing, so it shows no dialog: the toast
                // carries the message.
                restartActivity(null);

                // Show Success Message
                String successMsg = serverResponse.split(";")[1];
                Toast.makeText(this, successMsg, Toast.LENGTH_LONG).show();

            } else if (MyApp.getRequest_type() == RequestParam.Web_Request_Type.ChangePin) {

                SettingsHelper.context = this;
                SettingsHelper.setStrPreference(SettingsHelper.password_key, MyApp.getTmpValue());
                // The confirmed PIN becomes the value rollbacks restore and the one sent as the
                // current password in the next request.
                MyApp.setOldPin(MyApp.getTmpValue());

                // The same message is shown both in this dialog and in the toast below.
                MyApp.ShowDailog(this, getString(R.string.DailogAlert_Info_Title),
                        serverResponse.split(";")[1], R.drawable.ic_ok, "OK");

                //Show Success Message
                String successMsg = serverResponse.split(";")[1];
                Toast.makeText(this, successMsg, Toast.LENGTH_LONG).show();
            }

        }
    }

    /**
     * Builds a dialog that cannot be cancelled, with buttons chosen by Action: YES_NO drives the
     * language and PIN confirmation, OK_CANCEL and OK_ERR only close it, and OK closes it and
     * finishes the activity. Any other Action gives a dialog with no buttons, which then has no
     * way to be closed.
     */
    public void ShowDailog(final Context Context, final String DailogTitle, String DailogMsg,
                           int Icon, String Action) {
        // Create alert dialog

        AlertDialog.Builder dialogBulider = new AlertDialog.Builder(Context);
        dialogBulider.setTitle(DailogTitle);
        dialogBulider.setCancelable(false);
        dialogBulider.setIcon(Icon);
        dialogBulider.setMessage(DailogMsg);

        if (Action.equals("YES_NO")) {
            dialogBulider.setPositiveButton(R.string.Yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // Without a network the dialog closes and nothing is sent; onPreferenceChange
                    // returned false, so the change is dropped.
                    if (!WebHelper.isNetworkAvailable()) {
                        Toast.makeText(AppSettingsActivity.this, getString(R.string.no_internet), Toast.LENGTH_LONG).show();
                        dialog.dismiss();
                        return;
                    }

                    if (MyApp.getRequest_type() == RequestParam.Web_Request_Type.ChangeLanguage) {

                        param = new RequestParam(AppSettingsActivity.this);

                        param.prefLanguage = MyApp.getTmpValue();
                        param.request_type = RequestParam.Web_Request_Type.ChangeLanguage;
                        // secCode, password and Number come from stored preferences; password is
                        // still the current PIN.
                        param.secCode = SettingsHelper.getStrPreference(SettingsHelper.SecKey);
                        param.password = SettingsHelper.getStrPreference(SettingsHelper.password_key);
                        param.Number = SettingsHelper.getStrPreference(SettingsHelper.Number_key);

                        // ProcessRequest reads this request type when the reply arrives.
                        MyApp.setRequest_type(RequestParam.Web_Request_Type.ChangeLanguage);
                        mTask = new downloadWebRequest(param);
                        // The request runs off the UI thread and its reply arrives in
                        // onPostExecute.
                        mTask.execute(WebHelper.urlStr);
                        dialog.cancel();
                        dialog.dismiss();

                    } else if (MyApp.getRequest_type() == RequestParam.Web_Request_Type.ChangePin) {

                        // Writes the old PIN back before password_key is read below, so the
                        // request carries the current PIN as password and the new one as
                        // newPasswrd.
                        SettingsHelper.setStrPreference(SettingsHelper.password_key, MyApp.getOldPin());

                        param = new RequestParam(AppSettingsActivity.this);

                        param.newPasswrd = MyApp.getTmpValue();
                        param.request_type = RequestParam.Web_Request_Type.ChangePin;
                        param.secCode = SettingsHelper.getStrPreference(SettingsHelper.SecKey);
                        param.password = SettingsHelper.getStrPreference(SettingsHelper.password_key);
                        param.Number = SettingsHelper.getStrPreference(SettingsHelper.Number_key);
                        MyApp.setRequest_type(RequestParam.Web_Request_Type.ChangePin);
                        mTask = new downloadWebRequest(param);
                        mTask.execute(WebHelper.urlStr);

                        dialog.dismiss();
                    }
                }
            });

            dialogBulider.setNegativeButton(R.string.No, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // No restores the last confirmed value and sends nothing; MyApp's temporary
                    // value stays until the next change overwrites it.
                    if (MyApp.getRequest_type() == RequestParam.Web_Request_Type.ChangeLanguage) {

                        SettingsHelper.context = AppSettingsActivity.this;
                        SettingsHelper.setStrPreference(SettingsHelper.App_Lang, MyApp.getOldLang());

                    } else if (MyApp.getRequest_type() == RequestParam.Web_Request_Type.ChangePin) {

                        SettingsHelper.context = AppSettingsActivity.this;
                        SettingsHelper.setStrPreference(SettingsHelper.password_key, MyApp.getOldPin());

                    }
                    dialog.cancel();
                }
            });

        } else if (Action.equals("OK_CANCEL")) {
            dialogBulider.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });

            dialogBulider.setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
        } else if (Action.equals("OK_ERR")) {
            dialogBulider.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
        } else if (Action.equals("OK")) {
            dialogBulider.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    // Closing this dialog also closes the settings screen.
                    finish();
                }
            });
        }

        dialogBulider.show();
    }

    /**
     * Async Task to make Connection
     */
    public class downloadWebRequest extends AsyncTask<String, Integer, String> {

        private int count = 0;
        /**
         * The parameters sent with this task's request.
         */
        private RequestParam requestParam;

        public downloadWebRequest(RequestParam param) {
            this.requestParam = param;
        }

        @Override
        protected void onPreExecute() {
            // Kept in the activity field so onPostExecute can dismiss it.
            progressDialog = new ProgressDialog(AppSettingsActivity.this);
            progressDialog.setTitle(getString(R.string.progressDialog_Title));
            progressDialog.setMessage(getString(R.string.progressDialog_Msg));
            progressDialog.setIndeterminate(true);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {

            String response = null;
            try {

                // MyApp.downloadUrl gets the URL passed to execute, WebHelper.urlStr, together
                // with the request parameters.
                response = MyApp.downloadUrl(params[0],requestParam);

            } catch (IOException e) {
                // An IOException leaves response null, which onPostExecute reports as no internet.
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        @Override
        protected void onPostExecute(String result) {

            // Sets the orientation to follow the sensor once the request is over.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            // Clearing the reference marks that no request is running.
            mTask = null;

            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // A null result means the download failed; ProcessRequest is only called with a
            // non-null reply.
            if (result == null) {
                progressDialog.dismiss();
                Toast.makeText(AppSettingsActivity.this, getString(R.string.no_internet), Toast.LENGTH_LONG).show();
                return;
            }

            if (result != null) {
                ProcessRequest(result);
            }
        }

        @Override
        protected void onCancelled() {
            // A cancelled task only drops the reference; it neither dismisses the progress dialog
            // nor processes a reply.
            mTask = null;
        }


    }
}
