/*
 * Shows a three-page help screen without a title bar. Next and Back step between the pages, and
 * Cancel leaves with RESULT_CANCELED. mHelpPageNumber holds the current page, and each click
 * handler changes it and then resets the shared text, link, image and button views for the page
 * reached. Page one shows the first help text with the app's version name put in place of a token,
 * plus a tappable link. Pages two and three hide the link and show an image instead.
 */
package com.brirador.klotskipuzzles;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class HelpActivity extends Activity {
	private int mHelpPageNumber = 0;
	private Button mBackButton;
	private Button mNextButton;	
	private TextView mText;
	private TextView mTextLink;
	private ImageView mImage;		
	
	private String mAppVersion;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			// The version name is read once here and reused by onButtonClickedBack whenever page
			// one is rebuilt.
			mAppVersion = this.getPackageManager().getPackageInfo(
					this.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("Error", e.getMessage());
		}		
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.help_activity);

		// The screen starts on page one, so below Back is disabled and the image hidden to match
		// that page.
		mHelpPageNumber = 1;
		mBackButton = (Button) findViewById(R.id.button1);
		mNextButton = (Button) findViewById(R.id.button2);		

		mText = (TextView) findViewById(R.id.text1);
		mTextLink = (TextView) findViewById(R.id.text2);			
		// LinkMovementMethod makes links in the help_link text respond to taps.
		mTextLink.setMovementMethod(LinkMovementMethod.getInstance());

		String text = this.getString(R.string.help_text1);
		// replace token string with version string
		text = text.replace("%%%%%", mAppVersion);
		mText.setText(text);
		mTextLink.setText(R.string.help_link);		
		mImage = (ImageView) findViewById(R.id.imageView1);

		mBackButton.setEnabled(false);
		mImage.setVisibility(View.GONE);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	// on click for the Next button
	public void onButtonClickedNext(View v) {
		mHelpPageNumber++;

		// Moving from page 1 to 2 shows the image without setting its drawable, so it keeps the
		// layout's image or the help1 image set by an earlier Back.
		if (mHelpPageNumber == 2) {
			mImage.setVisibility(View.VISIBLE);
			mBackButton.setEnabled(true);
			mText.setText(R.string.help_text2);
			mTextLink.setVisibility(View.GONE);
		}

		// Reaching page 3 disables Next, so clicks can never push the page number past 3.
		if (mHelpPageNumber >= 3) {
			mText.setText(R.string.help_text3);

			mNextButton.setEnabled(false);

			Drawable image = this.getResources().getDrawable(R.drawable.help2);
			mImage.setImageDrawable(image);
			mTextLink.setVisibility(View.GONE);
		}
	}

	// on click for the Back button
	public void onButtonClickedBack(View v) {
		// Back is disabled on page one, so this decrement never takes the page number below 1.
		mHelpPageNumber--;

		if (mHelpPageNumber == 1) {
			mImage.setVisibility(View.GONE);
			mBackButton.setEnabled(false);

			String text = this.getString(R.string.help_text1);
			text = text.replace("%%%%%", mAppVersion);// replace token string with
													// version string
			
			mText.setText(text);
			mTextLink.setVisibility(View.VISIBLE);
			mTextLink.setText(R.string.help_link);
		}

		// Moving back from page 3 to 2 re-enables Next and swaps the help2 image shown on page 3
		// back to help1.
		if (mHelpPageNumber == 2) {
			mImage.setVisibility(View.VISIBLE);
			mText.setText(R.string.help_text2);
			mNextButton.setEnabled(true);

			Drawable image = this.getResources().getDrawable(R.drawable.help1);
			mImage.setImageDrawable(image);
		}
	}

	// handles the Cancel button click
	public void onButtonClickedCancel(View v) { Intent i = new Intent();
		setResult(RESULT_CANCELED, i); 
		HelpActivity.this.finish(); 
	}	

}
