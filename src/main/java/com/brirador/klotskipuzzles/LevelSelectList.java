/*
 * Shows the level names in an expandable list, one group per entry of the group array, drawn in
 * the current skin's text color over the skin's background, and hands the chosen level back to the
 * caller. onCreate loads the skin from the "skin" extra first, because the text color and
 * background are read from it afterwards. It then sets mInflater and mTextColor, which the inner
 * adapter reads from the activity when it builds each row, and only then installs the adapter. A
 * click on a level ends the activity with RESULT_OK and the extras "group" and "level".
 */
package com.brirador.klotskipuzzles;

import android.app.ExpandableListActivity;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Lists the levels in three groups. Picking a level returns RESULT_OK with the extras "group" and
 * "level", the level's position in its group. The skin comes from the intent extra "skin".
 */
public class LevelSelectList extends ExpandableListActivity {

    /**
     * Set in onCreate before the adapter is created; both row builders inflate through it.
     */
    private LayoutInflater mInflater;
    private SkinManager mSkinManager;
	/**
	 * Stays red only until onCreate replaces it with the skin's color, and that is done before any
	 * row is drawn.
	 */
	private int mTextColor = Color.RED;

	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Must run before getExpandableListView below, which installs the list's content view; a
        // window feature cannot be requested once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        mSkinManager = new SkinManager(this);
        // A missing extra gives 0, the first skin.
        int currentSkinNumber = getIntent().getIntExtra("skin", 0);
        try {
            // -1 means no board type was chosen, which is the first skin
            mSkinManager.setSkin(currentSkinNumber == -1 ? 0 : currentSkinNumber);
        } catch (XmlPullParserException e) {
            // Parse and read failures both show the same short toast, and the screen is still
            // built from whatever the skin manager then holds.
            Toast.makeText(this, "Serious internal error, please reinstall", Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            Toast.makeText(this, "Serious internal error, please reinstall", Toast.LENGTH_SHORT).show();
        }
        mTextColor = mSkinManager.getTextColor();
        mInflater = getLayoutInflater();

        ExpandableListView listView = getExpandableListView();
        // A transparent cache hint stops the list from painting a solid color over the skin
        // background while it scrolls.
        listView.setCacheColorHint(Color.TRANSPARENT);
        // set background from the current skin
        listView.setBackgroundResource(mSkinManager.getResourceId(mSkinManager.getBitmapIndex("Background")));
        // Created after mTextColor and mInflater are set, since the adapter reads both every time
        // it builds a row.
        setListAdapter(new MyExpandableListAdapter(getResources()));
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
			int childPosition, long id) {
		// childPosition is only the index inside the group, so the caller needs both extras to
		// find the level; for example, the third level of the second group comes back as group 1,
		// level 2.
		Intent i = new Intent();
		i.putExtra("group", groupPosition);
		i.putExtra("level", childPosition);
		setResult(RESULT_OK, i);
		finish();
		// Returning true marks the click as handled.
		return true;
	}

	public class MyExpandableListAdapter extends BaseExpandableListAdapter {
		private String[] mGroups;
		private String[][] mLevelNames;
		private TypedArray[] mIcons;

		public MyExpandableListAdapter(Resources res) {
			// The group count comes from this array, but there are only three name and icon
			// arrays, so it must hold at most three names or getChildrenCount goes out of range.
			mGroups = res.getStringArray(R.array.group_names);
			mLevelNames = new String[][] { res.getStringArray(R.array.level_names1),
					res.getStringArray(R.array.level_names2), res.getStringArray(R.array.level_names3) };
			// Icon array n lines up with name array n; an icon is looked up at the same child
			// index as the name it goes with.
			mIcons = new TypedArray[] { res.obtainTypedArray(R.array.child_icons_1),
					res.obtainTypedArray(R.array.child_icons_2), res.obtainTypedArray(R.array.child_icons_3) };
		}

		@Override
		public int getGroupCount() {
			return mGroups.length;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return mLevelNames[groupPosition].length;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return mGroups[groupPosition];
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return mLevelNames[groupPosition][childPosition];
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// Child ids restart at 0 in each group, so ids are unique only within one group.
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			// A recycled row is reused as it is, so its text and color are set again below on
			// every call.
			if (convertView == null) {
				convertView = mInflater.inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
			}
			TextView tv = (TextView) convertView.findViewById(android.R.id.text1);
			tv.setText(mGroups[groupPosition]);
			tv.setTextColor(mTextColor);
			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
				View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.list_item_icon_text, parent, false);
			}
			ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
			// 0 is the default when the icon array has no resource at this index.
			icon.setImageResource(mIcons[groupPosition].getResourceId(childPosition, 0));
			TextView tv = (TextView) convertView.findViewById(R.id.text);
			tv.setText(mLevelNames[groupPosition][childPosition]);
			// Set on every bind because a recycled view may come from any row.
			tv.setTextColor(mTextColor);
			return convertView;
		}
	}
}
