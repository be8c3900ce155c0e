/*
 * Shows a name-entry screen without a title bar and hands what the user typed back to the calling
 * activity through setResult. An input filter lets only letters and digits into the field. OK
 * returns the text under the "name" extra with RESULT_OK. Cancel returns RESULT_CANCELED with an
 * empty intent. Both then finish the activity.
 */
package com.brirador.klotskipuzzles;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

public class GetName extends Activity {
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.get_name);
		
		// accept only letters and digits in the name
		InputFilter filter = new InputFilter() { 
		    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) { 
		        for (int i = start; i < end; i++) { 
		            if (!Character.isLetterOrDigit(source.charAt(i))) { 
		                // Returning an empty string drops the whole inserted range, so pasting
		                // "ab-c" inserts nothing at all rather than "abc".
		                return ""; 
		            } 
		        } 
		        // Returning null tells the framework to keep the source text unchanged.
		        return null; 
		    } 
		};
		
		final EditText et = (EditText) this.findViewById(R.id.edittext);
		// setFilters replaces the field's whole filter array, so any filter declared on the field
		// in the layout no longer applies.
		et.setFilters(new InputFilter[] {filter});
	}
	
    public void onButtonClickedOK(View v) {
        Intent i = new Intent();
        
        EditText et = (EditText) this.findViewById(R.id.edittext);
        // This can be empty, because the filter limits characters but not length, and an empty
        // name is still returned with RESULT_OK.
        String name = et.getText().toString();
        i.putExtra("name", name);
        setResult(RESULT_OK, i);
        
        GetName.this.finish();
    } 
    
    public void onButtonClickedCancel(View v) {
        Intent i = new Intent();
        setResult(RESULT_CANCELED, i);
        GetName.this.finish();
    } 


}
