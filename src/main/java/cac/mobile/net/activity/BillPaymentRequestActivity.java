package cac.mobile.net.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import cac.mobile.net.R;
import cac.mobile.net.designe.AccountListItem;
import cac.mobile.net.helper.MyApp;
import cac.mobile.net.helper.RequestParam;
import cac.mobile.net.helper.SettingsHelper;
import cac.mobile.net.helper.WebHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Collects a bill number and a source account, sends the bill request, and hands the response to
 * BillPaymentConfirmActivity.
 */
public class BillPaymentRequestActivity extends AppCompatActivity {
	
	 /**
     * Keep track of the download task
     */
	downloadWebRequest mTask;
	
	   // UI references
    EditText txtBillNo;
    Button btnOk;
    Button btnCancel;
    RelativeLayout view1;
    Spinner billAcctSpinner;
    String bType;
    // Object to hold the parameters for the request to the back end 
    RequestParam param;
    
    ArrayList <AccountListItem> list_of_Acct;
    
    // data
    String data,resStr;
    Toolbar toolbar;  
    ProgressBar progressBar; 
    LinearLayout linearLayoutMain;
    ImageView ivBillLogo;
    
 // Bill type
    RequestParam.Bill_Type bill_type;
	ProgressDialog progressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bill_payment);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		// Set the application's context preference
		SettingsHelper.context = this;
		
		// Toolbar
		setSupportActionBar((Toolbar) findViewById(R.id.home_bar));
		
		// This must be assigned before setActionTitle, which sets the logo on it.
		ivBillLogo = (ImageView)findViewById(R.id.iv_bill_logo);
		
		// Set up the correct action menu title and header title based on the selected bill type 
		setActionTitle();
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			
		// get the controls
		progressBar = (ProgressBar) findViewById(R.id.BillPaymnt_progress);	
		billAcctSpinner = (Spinner) findViewById(R.id.BillAcctspinner);
		linearLayoutMain =(LinearLayout)findViewById(R.id.LinearLayoutMain);
		
		// get the account data from shared preference
		SettingsHelper.context = this;
		data = SettingsHelper.getStrPreference(SettingsHelper.acct_data);
		
		 // Set up the bill no form
		
		view1 = (RelativeLayout) findViewById(R.id.view1);		
		txtBillNo = (EditText) findViewById(R.id.txtBillNo);
		btnOk = (Button) findViewById(R.id.btnOK_EmailDailog);
		btnCancel = (Button) findViewById(R.id.btnCancel_EmailDailog);
		progressBar.setVisibility(View.GONE);
		
		final InputMethodManager inputMethodManager = (InputMethodManager)
		getSystemService(Context.INPUT_METHOD_SERVICE);
		
		
		btnOk.setOnClickListener(new OnClickListener() {  
			
			@Override
			public void onClick(View v) {       
				// The window's own token, so the keyboard is hidden even when no view has focus.
				inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);          			
				
				if(!WebHelper.isNetworkAvailable()){
					Toast.makeText(getApplicationContext(), getString(R.string.no_internet), Toast.LENGTH_LONG).show();
				    return;
				}
	
				// The bill number needs at least 3 characters.
				if(txtBillNo.getText().toString().length()<=2){
					txtBillNo.setError(getString(R.string.error_field_required));
					return;
				}
	
				// The preference reads below use the application context rather than the activity.
				SettingsHelper.context = getApplicationContext();
				
				// Fill the parameters for the backend request
				param = new RequestParam(BillPaymentRequestActivity.this);
				param.request_type = RequestParam.Web_Request_Type.BillRequest;
				param.bill_type = MyApp.getBillType();
				param.BillNo = txtBillNo.getText().toString();
				// Takes the first 10 characters of the selected entry, which is the account number
				// that setUpSpinner puts in front. For example, "1234567890    Savings" gives
				// "1234567890". An entry shorter than 10 characters throws
				// StringIndexOutOfBoundsException.
				param.acctNo = billAcctSpinner.getSelectedItem().toString().substring(0, 10);
				
				param.secCode = SettingsHelper.getStrPreference(SettingsHelper.SecKey);
				param.password = SettingsHelper.getStrPreference(SettingsHelper.password_key);
				param.Number = SettingsHelper.getStrPreference(SettingsHelper.Number_key);	    	  		
		    	mTask = new downloadWebRequest(param);
		    	mTask.execute(WebHelper.urlStr);
			}
		});
		
		// Cancel and exit the activity
		btnCancel.setOnClickListener(new OnClickListener() {     			
				@Override
				public void onClick(View v) {
					finish();    					
				}
		});
		
		// Restore the last state  
		if (savedInstanceState != null) {
			// getBoolean returns false when the key is absent. The stored response is forwarded to
			// the confirm screen only when "sState" is true.
			if(savedInstanceState.getBoolean("sState")){
				 resStr = savedInstanceState.getString("data");
				 btnOk.setEnabled(savedInstanceState.getBoolean("switchState"));	 
				 // PrepareBillConfirm calls finish(), but the rest of onCreate, including the
				 // spinner setup, still runs.
				 PrepareBillConfirm();	
			}			
        }
		
		// fill the spinner with the account data
		setUpSpinner(data);
	}
	

	// Set up the bills spinner
	private void setUpSpinner(String data) {
		
		String [] DataToken;
		String [] Accts; 
		List<String> list = new ArrayList<String>();
		List<String> displayItems = new ArrayList<String>();
		ArrayAdapter<String> dataAdapter;
		
		// The preference string is ';'-separated, and field 4 holds the accounts separated by ':'.
		// Fewer than five fields, or a null string, makes this throw.
		DataToken = data.split(";");
		
		Accts = DataToken[4].split(":");
		for(String str: Accts)		
		{									
			// Each account entry is '_'-separated and needs at least three parts. Parts 1 and 2
			// are joined with four spaces, so "x_1234567890_Savings" shows as "1234567890
			// Savings".
			list.add(str.split("_")[1]+"    "+str.split("_")[2]);
			displayItems.add(str.split("_")[1]+"    "+str.split("_")[2]);
		}
	    
	    // Creating adapter for spinner
	    dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);
		              
		// Drop down layout style - list view with radio button
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);			              
		
		// attaching data adapter to spinner
		billAcctSpinner.setAdapter(dataAdapter);
	}
	
	private void setActionTitle(){
		// The ADSL and FixedLine cases set only the titles, so the logo keeps its layout default.
		switch(MyApp.getBillType()){
			case EDD:
				// Retrieving the action bar to set the title
				getSupportActionBar().setTitle(getString(R.string.Elec_Bill_Title));
				bType = getString(R.string.ElectMenu);
		       
				ivBillLogo.setImageDrawable(getResources().getDrawable(R.drawable.ic_edd_new));
			  
				break;
			case ONEAD:
				// Retrieving the action bar to set the title
				getSupportActionBar().setTitle(getString(R.string.Water_Bill_Title));
				bType = getString(R.string.WaterMenu);
				ivBillLogo.setImageDrawable(getResources().getDrawable(R.drawable.ic_onead_new));
				break;
			case ADSL:
				// Retrieving the action bar to set the title
				getSupportActionBar().setTitle(getString(R.string.ADSL_Bill_Title));
				bType = getString(R.string.ADSLMenu);			
				break;
			case FixedLine:
				// Retrieving the action bar to set the title
				getSupportActionBar().setTitle(getString(R.string.LandLine_Bill_Title));
				bType = getString(R.string.LandLineMenu);			
				break;
			default:			
				break;
		   }
	}
	
	// On Save instance state
	@Override public void onSaveInstanceState(Bundle savedInstanceState) 
	{
	  // Only the last response is saved; the form fields are not.
	  savedInstanceState.putString("data",resStr);
	  
	  super.onSaveInstanceState(savedInstanceState);
	}
	
	// On Restore the instance state
	@Override protected void onRestoreInstanceState(Bundle savedInstanceState) 
	{
	  super.onRestoreInstanceState(savedInstanceState);
	 
	}
	
	// A request still running is cancelled, so its answer is not shown on a closed screen
	@Override protected void onDestroy() 
	{
	  if (mTask != null) mTask.cancel(true);
	  super.onDestroy();
	}
	
	// Creating the intent and launch the confirm activity 
	private void PrepareBillConfirm(){
		
		// create the intent
		Intent intent = new Intent();

		// attach data
		intent.putExtra("data", resStr);

		// Put some tokens to the bundle
		Bundle bundle = new Bundle();
		// The confirm screen gets both the raw response and its ';' tokens. A null response throws
		// here.
		bundle.putStringArray("b_tokens", resStr.split(";"));	
		bundle.putSerializable("b_type", MyApp.getBillType());
		intent.putExtras(bundle);

		// Start in a new task, hidden from the recent apps list
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

		// Target the confirm activity
		intent.setClass(this, BillPaymentConfirmActivity.class);

		// Start the activity
		startActivity(intent);
		// This closes the request form so that back navigation does not return to it.
		finish();
		
	}
	
	
	// Shows the progress UI and hides the main layout.
	@SuppressLint("NewApi")
	private void showProgress(final boolean show) {
		// Older versions only switch visibility and do not animate.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

			linearLayoutMain.setVisibility(show ? View.GONE : View.VISIBLE);
			linearLayoutMain.animate().setDuration(shortAnimTime).alpha(show ? 0 : 1)
					.setListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							// Visibility is set again when the fade ends, so the final state holds
							// even if the fade is interrupted.
							linearLayoutMain.setVisibility(show ? View.GONE : View.VISIBLE);
						}
					});

			progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
			progressBar.animate().setDuration(shortAnimTime).alpha(show ? 1 : 0)
					.setListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
						}
					});
		} else {
			progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
			linearLayoutMain.setVisibility(show ? View.GONE : View.VISIBLE);
		}
	}
	// Sends the bill request to the backend server.
	public class downloadWebRequest extends AsyncTask<String, Integer, String> {
		
		private RequestParam requestParam;
    	private int count = 0;

    	public downloadWebRequest(RequestParam rp) {
    		requestParam = rp;
    	}

		@Override
		protected void onPreExecute(){
			//display progress bar
			showProgress(true);
		}
		@Override
		protected String doInBackground(String... urls) {
			
			           // urls comes from the execute() call: urls[0] is the url.
	        try {
	            // An IOException yields null, and onPostExecute reports that as no internet.
	            return MyApp.downloadUrl(urls[0],requestParam);
	        } catch (IOException e) {
	            e.printStackTrace();
	            return null;
	        }
		}
		// onPostExecute displays the results of the AsyncTask.
		@Override
		protected void onPostExecute(String result)
		{
		   // The result is stored here and passed to MyApp before the null check, so a failed
		   // request leaves both holding null.
		   resStr = result;
		   
		   MyApp.setResponse(resStr);
		   showProgress(false);
		   
		   if(result==null){
			   Toast.makeText(BillPaymentRequestActivity.this, getString(R.string.no_internet), Toast.LENGTH_LONG).show();
			   return;
		   }
		 	   		   		   
		   if(resStr!=null){
			// A response starting with "2" is an error, and its message is the second ';' field.
			// "2;Invalid bill" shows "Invalid bill". An error response without a ';' throws here.
			if(resStr.startsWith("2")){
				ShowDailog(BillPaymentRequestActivity.this,getString(R.string.DailogAlert_Err_Title),resStr.split(";")[1],R.drawable.ic_warning,"OK_ERR");
				return;
			}    	
						
			PrepareBillConfirm();
			// The task reference is cleared only on the success path. The error dialog path
			// returns before reaching this line.
			mTask = null;  
		   } 
				
		}
		
		@Override  
		protected void onProgressUpdate(Integer... values) {

		}
   
		@Override
		protected void onCancelled() {
			// On cancel the task is dropped and the form is shown again.
			mTask = null;
			showProgress(false); 
		}
	}
	
	
	// Show dailog with given message and title based on the action 
	public void ShowDailog(final Context context, String title, String text,int ImgRes,String Action)	{
					
				AlertDialog.Builder alert = new AlertDialog.Builder(context);
			
				alert.setTitle(title);
				alert.setCancelable(false);
				alert.setIcon(ImgRes);				
				alert.setMessage(text);    
				
				// getIdentifier returns 0 when the platform has no title divider, so findViewById
				// gives null and the tint is skipped.
				View divider = findViewById(context.getResources().getIdentifier("android:id/titleDivider", null, null));
	            if (divider != null) {
	                divider.setBackgroundColor(Color.YELLOW);
	               
	            }
				// The action string picks the buttons. Any other value leaves the dialog with no
				// buttons, and because it is not cancelable it then cannot be dismissed.
				if(Action.equals("YES_NO")){
					alert.setPositiveButton(R.string.Yes, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {        	  
							// Cancel dailog
							dialog.cancel();
							// close the activity
							finish();
						}
					});
					
					alert.setNegativeButton(R.string.No, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {        	  
							// Cancel dailog
							dialog.cancel();
							// return to the app
							
						}
					});		
				
					
				}else if(Action.equals("OK_CANCEL")){
					alert.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {        	  
							// Cancel dailog
							dialog.cancel();
							
						}
					});
					
					alert.setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {        	  
							// Cancel dailog
							dialog.cancel();
							
						}
					});
					
				}else if (Action.equals("OK_ERR")){
					
					alert.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							
							// Cancel dailog
							dialog.cancel();

						}
					});
				}else if (Action.equals("OK")){
					
					alert.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							
							// Cancel dailog
							dialog.cancel();
							
							// Close the activity
                            finish();
						}
					});
				}
				
				alert.show();
				
			}
}
