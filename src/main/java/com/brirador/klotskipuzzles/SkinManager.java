package com.brirador.klotskipuzzles;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Xml;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Loads one skin's drawable ids and colors from XML into a fixed slot array, and tints the action
 * bar to match.
 */
public class SkinManager {
  private Context mContext;
  private Map<String, Integer> mBitmapMap = new HashMap<String, Integer>();
  private Map<String, Integer> mSkinMap = new HashMap<String, Integer>();
  /**
   * ARGB action bar colors indexed by skin number; there must be one entry per skin.
   */
  private int[] mActionBarColor = {0xFF6A0707, 0xFF405694, 0xFF405694, 0xFF7F0F41};
  private int[] mResourceIdArray;
  private int[] mSkins;
  /**
   * Must cover every index in mBitmapMap. Slots 14 and 15 hold color values rather than resource
   * ids.
   */
  static final int MaxResourceIds = 18; // define max number of bitmap resource ids to store
  static final int MaxSkins = 4;        // define number of skins

  public SkinManager(Context c) {
	// remember my constructor parameters
	mContext = c;
	
    // Initialize my local variables
    mSkins = new int[MaxSkins];
    // Array position is the skin number. It must match the id of the Skin element in that resource
    // and the indexes used in mSkinMap and mActionBarColor.
    mSkins[0] = R.xml.skin_wood;
    mSkins[1] = R.xml.skin_metal;
    mSkins[2] = R.xml.skin_metal2;
    mSkins[3] = R.xml.skin_ceramic;

    // hard code the index of each skin bitmap
    mBitmapMap.put("Block1x1",    0);
    mBitmapMap.put("Block2x1",    1);
    mBitmapMap.put("Block1x2",    2);
    mBitmapMap.put("Block2x2",    3);
    mBitmapMap.put("Block1x3",    4);
    mBitmapMap.put("KeyBlock1",   5);
    mBitmapMap.put("KeyBlock2",   6);
    mBitmapMap.put("KeyBlock3",   7);
    mBitmapMap.put("KeyBlock4",   8);
    mBitmapMap.put("KeyBlock5",   9);
    mBitmapMap.put("KeyBlock6",  10);
    mBitmapMap.put("KeyBlock7",  11);
    mBitmapMap.put("KeyBlock8",  12);
    mBitmapMap.put("Background", 13);
    mBitmapMap.put("BorderColor",14);
    mBitmapMap.put("TextColor",  15);
    mBitmapMap.put("Block2x2R",  16);
    mBitmapMap.put("Block2x2L",  17);
    
    // Keys are localized strings, so lookups must pass the same resource strings.
    mSkinMap.put(c.getResources().getString(R.string.wood),  0);
    mSkinMap.put(c.getResources().getString(R.string.metal), 1);
    mSkinMap.put(c.getResources().getString(R.string.metal2), 2);
    mSkinMap.put(c.getResources().getString(R.string.gem),   3);

    // Define the array size so each resource id has space
    mResourceIdArray = new int[MaxResourceIds];
  }

  public void setSkin(int skinNumber) throws XmlPullParserException, IOException {
	loadSkinFromResources(skinNumber);
  }
  private void loadSkinFromResources(int skinNumber) 
		throws XmlPullParserException, IOException {

	// skinNumber must be 0 to 3.
	Resources res = mContext.getResources();
	
	// get a parser for the skin's XML resource
    XmlResourceParser xpp = res.getXml(mSkins[skinNumber]);
    
    // Create an attribute set to use for inspecting the tag attributes.
    AttributeSet as = Xml.asAttributeSet(xpp);
    
    // initialize flag to say when we are at the right skin
	boolean foundSkin = false;

    // Loop until end of file is reached
    int eventType = xpp.next();
    while (eventType != XmlPullParser.END_DOCUMENT) 
    {
        String name;

        if(eventType == XmlPullParser.START_DOCUMENT) {
        	eventType = xpp.next(); // Just skip to the next event
        	continue;
        } 
        else if(eventType == XmlPullParser.START_TAG) {
	        name = xpp.getName();
        	if (name.compareTo("Skin") == 0)
        	{
        		// Check whether this is the requested skin number
        		int id = as.getAttributeIntValue(null, "id", 0); // null for no namespace
				// A Skin without an id reads as 0. Once set, the flag is never cleared, so every
				// later tag in the resource is read.
				if (id == skinNumber) 
				{	
					// Turn on my found skin flag so the following tags are read
					foundSkin = true;
				}
        	}
        	else if (foundSkin)
        	{	                			                
            	// The only start tags I am looking for here are the skin tags
        		// Handle any tag pairs here
        		name = xpp.getName();
        		// Slots are not cleared between loads, so an element missing from a skin keeps the
        		// previous skin's value, or 0 if never set. A missing value attribute also gives
        		// 0.
        		if (name.compareTo("Block1x1") == 0)
        			mResourceIdArray[0] = as.getAttributeResourceValue(null, "value", 0);
        		if (name.compareTo("Block2x1") == 0)
        			mResourceIdArray[1] = as.getAttributeResourceValue(null, "value", 0);
        		if (name.compareTo("Block1x2") == 0)
        			mResourceIdArray[2] = as.getAttributeResourceValue(null, "value", 0);
        		if (name.compareTo("Block2x2") == 0)
        			mResourceIdArray[3] = as.getAttributeResourceValue(null, "value", 0);
        		if (name.compareTo("Block1x3") == 0)
        			mResourceIdArray[4] = as.getAttributeResourceValue(null, "value", 0);
        		if (name.compareTo("KeyBlock1") == 0)
        			mResourceIdArray[5] = as.getAttributeResourceValue(null, "value", 0);
        		if (name.compareTo("KeyBlock2") == 0)
        			mResourceIdArray[6] = as.getAttributeResourceValue(null, "value", 0);
        		if (name.compareTo("KeyBlock3") == 0)
        			mResourceIdArray[7] = as.getAttributeResourceValue(null, "value", 0);
        		if (name.compareTo("KeyBlock4") == 0)
        			mResourceIdArray[8] = as.getAttributeResourceValue(null, "value", 0);
        		if (name.compareTo("KeyBlock5") == 0)
        			mResourceIdArray[9] = as.getAttributeResourceValue(null, "value", 0);
        		if (name.compareTo("KeyBlock6") == 0)
        			mResourceIdArray[10] = as.getAttributeResourceValue(null, "value", 0);
        		if (name.compareTo("KeyBlock7") == 0)
        			mResourceIdArray[11] = as.getAttributeResourceValue(null, "value", 0);
        		if (name.compareTo("KeyBlock8") == 0)
        			mResourceIdArray[12] = as.getAttributeResourceValue(null, "value", 0);
        		if (name.compareTo("Background") == 0)
        			mResourceIdArray[13] = as.getAttributeResourceValue(null, "value", 0);
        		// Colors are read as plain integers, not resource references.
        		if (name.compareTo("BorderColor") == 0)
        			mResourceIdArray[14] = as.getAttributeIntValue(null, "value", 0);
        		if (name.compareTo("TextColor") == 0)
        			mResourceIdArray[15] = as.getAttributeIntValue(null, "value", 0);
        		if (name.compareTo("Block2x2R") == 0)
        			mResourceIdArray[16] = as.getAttributeResourceValue(null, "value", 0);
        		if (name.compareTo("Block2x2L") == 0)
        			mResourceIdArray[17] = as.getAttributeResourceValue(null, "value", 0);
        	}                     		
		}
        
        // Get next tag token
        eventType = xpp.next();
    } 
    xpp.close();
    
    // Set the action bar color from Honeycomb (API level 11) on
	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
	{
		// Get the action bar and set the background drawable
	    Activity a = (Activity)mContext;
	    // mContext must be an Activity here; on API 11 and later any other Context throws
	    // ClassCastException.
	    ActionBar actionbar = a.getActionBar();
	    if (actionbar != null)
	    {	
	    	// Reset the actionbar color to match the skin
	    	actionbar.setBackgroundDrawable(new ColorDrawable(mActionBarColor[skinNumber]));
	    	// Quick way to refresh the screen
	    	actionbar.setDisplayShowTitleEnabled(true);
	    	// Leaves the title hidden.
	    	actionbar.setDisplayShowTitleEnabled(false);
	    }
	}	 
  }
  
  // Gets the resource index of a bitmap given its string name
  public int getBitmapIndex(String bitmapName) {
	  // An unknown name makes get return null, and unboxing it throws NullPointerException.
	  return mBitmapMap.get(bitmapName);
  }

  public int getBorderColor() {
	  return mResourceIdArray[getBitmapIndex("BorderColor")];
  }
  
  public int getTextColor() {
	  return mResourceIdArray[getBitmapIndex("TextColor")];
  }
  
  // Returns a new drawable wrapping the bitmap of the given skin resource index
  public BitmapDrawable getBitmap(int i) {
	Resources res = mContext.getResources();
	// Slot i must hold a bitmap drawable id, so 14 and 15 are not valid here.
	BitmapDrawable bitmapDrawable = (BitmapDrawable)res.getDrawable(mResourceIdArray[i]);
	// A fresh drawable around the same Bitmap, so bounds or alpha set by the caller don't touch
	// the resource's drawable.
	return new BitmapDrawable(res, bitmapDrawable.getBitmap());
  }
  
  // Get skin number based on string value of skin name
  public int getSkinNumber(String skinName)
  {
	  // An unknown skin name throws NullPointerException when the null result is unboxed.
	  return mSkinMap.get(skinName);
  }
  
  // Get the resource id based on the integer index into the array
  public int getResourceId(int i) {
	  // 0 means no loaded skin has set this slot.
	  return mResourceIdArray[i];
  }

}
