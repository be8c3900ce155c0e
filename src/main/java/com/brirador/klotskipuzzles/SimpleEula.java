package com.brirador.klotskipuzzles;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

/**
 * Creates dialog window for displaying new updates or the EULA
 * 
 * On first instance of being called this dialog window will display the update
 * changes and a click here link to display the EULA. Accepting the window 
 * will write a preference to not show the first screen again.
 * 
 * A cancel will exit without setting the preference so the first screen 
 * will be displayed the next time the app is run.
 *
 */
public class SimpleEula {
	/**
	 * Dialog building, preference access and string lookups all go through this activity.
	 */
	private Activity mActivity;
	private TextView updates;
	private TextView link;
	private TextView eula;
	SharedPreferences prefs;
	String eulaKey;
	private DialogInterface.OnClickListener mPositiveButton;
	private DialogInterface.OnClickListener mCancelButton;
	private String title;
	private String EULA_PREFIX = "eula_";

	/**
	 * The Constructor will be used to instantiate the SimpleEula in the
	 * calling activity
	 * @param context Pass in the calling activity's context
	 */
	public SimpleEula(Activity context) {
		mActivity = context;
	}
	
	/**
	 * This function is used to retrieve the package information such
	 * as name and version number of the parent activity
	 * @return PackageInfo Returns package info to set title of dialog 
	 * window to include version number
	 */
	private PackageInfo getPackageInfo() {
		// Null when the package lookup fails; show needs it to be non-null.
		PackageInfo pi = null;
		
		try {
			pi = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 
					PackageManager.GET_ACTIVITIES);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return pi;
	}
	
	/**
	 * Call this function to do something when the dialog window is accepted
	 * @param listener
	 */
	public void setPositiveListener(DialogInterface.OnClickListener listener) {
        mPositiveButton = listener;
    }
	
	/**
	 * Call this function to do something when the dialog window is cancelled
	 * @param listener
	 */
    public void setCancelListener(DialogInterface.OnClickListener listener) {
        mCancelButton = listener;
    }
    
    /**
     * Construct the preference key name and build the dialog screen
     * @param context Pass in the calling activity's context
     */
    public void show(Context context) {
        PackageInfo versionInfo = getPackageInfo();
        
		// Create a unique key based on the current version number so this title
        // appears at each update
        eulaKey = EULA_PREFIX + versionInfo.versionCode;
		prefs = PreferenceManager.getDefaultSharedPreferences(mActivity);
        // With versionCode 7 the key is "eula_7". An unset key reads false, so the dialog appears
        // on each call until OK is pressed for this version.
        boolean preferenceSettings = prefs.getBoolean(eulaKey, false);

        if (!preferenceSettings) {
        	// Build title to include version number of app
            title = mActivity.getString(R.string.app_name) + " v" + versionInfo.versionName;
            
            // Create and show the dialog 
            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
            
            LayoutInflater li = mActivity.getLayoutInflater();
            View layout = li.inflate(R.layout.eula_dialog, null);
            
            // Both listeners must be set before show, as the handlers below call them with no null
            // check.
            builder.setView(layout)
    			.setTitle(title)
    			.setOnCancelListener(new DialogInterface.OnCancelListener() {
    				
    				@Override
    				public void onCancel(DialogInterface dialogInterface) {
    					// Back press lands here with 0 as the button id. No preference is written,
    					// so the dialog returns on the next call.
    					mCancelButton.onClick(dialogInterface, 0);
    					dialogInterface.dismiss();
    				}
    			})
    			.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
    				   @Override
    				   public void onClick(DialogInterface dialogInterface, int i) {
    					   SharedPreferences.Editor editor = prefs.edit();
    			           editor.putBoolean(eulaKey, true);
    			           // commit writes synchronously, so the flag is stored before the
    			           // caller's listener runs.
    			           editor.commit();
    			           mPositiveButton.onClick(dialogInterface, i);
    					   dialogInterface.dismiss();
    				   }
    			 })
    			 .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
    				   @Override
    				   public void onClick(DialogInterface dialogInterface, int i) {
    					   mCancelButton.onClick(dialogInterface, i);
    					   dialogInterface.dismiss();
    				   }
    			 });
            // Sets text in dialog window, sets click listener for link
            updates = (TextView)layout.findViewById(R.id.txt_update);
            updates.setText(mActivity.getString(R.string.updates));
            link = (TextView)layout.findViewById(R.id.txt_link);
            // The link string is HTML formatted.
            link.setText(Html.fromHtml(mActivity.getString(R.string.link)));
            eula = (TextView)layout.findViewById(R.id.txt_eula);
            eula.setText(mActivity.getString(R.string.eula));
            
            // Click listener handles displaying of EULA when user hits the link
            // by hiding the link and making the EULA text visible
            link.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The EULA is revealed inside the same dialog instead of opening a new one.
					v.setVisibility(View.GONE);
					eula.setVisibility(View.VISIBLE);
				}
            });
			AlertDialog dialog = builder.create();
			dialog.show();
        }
    }
}
