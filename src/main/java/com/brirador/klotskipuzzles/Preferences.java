package com.brirador.klotskipuzzles;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The settings screen: board type, sound and ads, stored in the default shared preferences that
 * BlockMove reads.
 */
public class Preferences extends PreferenceActivity {
    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
