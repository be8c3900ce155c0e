/*
 * Shows the best scores for one puzzle level in a full-screen list styled by a skin. onCreate
 * reads the level and skin from the launching intent and applies the skin to get the text color.
 * It then loads the level's rows through findScoreData and builds the list only when that load
 * succeeds. A header holding a puzzle spinner sits above the rows, and picking an entry reloads
 * the rows for that level and swaps in a new list adapter. Both adapters read the shared
 * mTextColor and the activity's inflater, so these must be set before the adapters are created.
 */
package com.brirador.klotskipuzzles;

import android.app.ListActivity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.NoSuchElementException;

import org.xmlpull.v1.XmlPullParserException;

import com.brirador.klotskipuzzles.ScoreFile.RowData;

public class BestScoreList extends ListActivity {

    private LayoutInflater mInflater;
    private ListView mListView;
    private MySpinnerAdapter mSpinnerAdapter;
    private MyListAdapter mAdapter;
    private ScoreFile mScoreFile;
    private RowData[] mData;
    /**
     * Lets the inner listener pass the activity as context when it builds a new list adapter.
     */
    private BestScoreList mParent = this;
    private SkinManager mSkinManager;
	/**
	 * Placeholder color, replaced by the skin's text color in onCreate before either adapter is
	 * created.
	 */
	private int mTextColor = Color.RED;
	/**
	 * Index of the level being shown; it is also used as the spinner position, so level numbers
	 * and spinner entries share one order.
	 */
	private int mCurrentLevel;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Must run before the content view exists; for a ListActivity that happens when
        // getListView is first called further down.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        mCurrentLevel = getIntent().getIntExtra("level", 0);
        mSkinManager = new SkinManager(this);
        int currentSkinNumber = getIntent().getIntExtra("skin", 0);
        // A skin number of -1 falls back to the first skin inside updateBoardType.
        updateBoardType(currentSkinNumber);
        mTextColor = mSkinManager.getTextColor();
		mScoreFile = new ScoreFile();
		mData = findScoreData(mCurrentLevel);
		// findScoreData has already shown the error and returned null, so nothing else is built.
		if (mData==null) {
			finish();
		} else {
			mListView = getListView();
			// MySpinnerAdapter also uses this field, since it has no inflater of its own, so it
			// must be assigned before that adapter is created.
			mInflater = getLayoutInflater();
			ViewGroup header = (ViewGroup) mInflater.inflate(
		                R.layout.level_select_spinner, mListView, false);
			mListView.addHeaderView(header);
			TextView tv = (TextView) findViewById(R.id.bscoretitle);
			tv.setTextColor(mTextColor);
			
			// A transparent cache hint keeps the skin background visible while the list scrolls,
			// instead of a solid fill.
			mListView.setCacheColorHint(Color.TRANSPARENT);
			mListView.setPadding(0, 0, 0, 30);
			
			// set background from the current skin
	        mListView.setBackgroundResource(mSkinManager.getResourceId(mSkinManager.getBitmapIndex("Background")));

			Spinner spinner = (Spinner) findViewById(R.id.spinner);
			String[] puzzlesArray = getResources().getStringArray(R.array.all_puzzles);
			mSpinnerAdapter = new MySpinnerAdapter(this, android.R.layout.simple_spinner_item, puzzlesArray);
			mSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinner.setAdapter(mSpinnerAdapter);
			// Selects the entry whose position equals the level, matching how the listener maps a
			// selection back to a level.
			spinner.setSelection(mCurrentLevel);
			spinner.setOnItemSelectedListener(new MyOnItemSelectedListener());
			mAdapter = new MyListAdapter(this, R.layout.score_list, R.id.name, mData);
	        setListAdapter(mAdapter);
		}

	}
	
	// apply the given skin, using the first skin when -1 is passed
	private void updateBoardType(int skinNumber) {
        try {
        	if (skinNumber == -1) {
        		skinNumber = 0;
        	}
            mSkinManager.setSkin(skinNumber);
        } catch (XmlPullParserException e) {
            Toast.makeText(this, "Serious internal error, please reinstall", Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            Toast.makeText(this, "Serious internal error, please reinstall", Toast.LENGTH_SHORT).show();
        }
	}

	

	
	/**
	 * Loads the rows for a level into mData and returns them. A parse, I/O or missing-element
	 * error shows its message as a toast, closes the activity and returns null, so callers need
	 * only a null check.
	 */
	private RowData[] findScoreData(int level) {
		try {
			mData = mScoreFile.getScoreData(level, this);
		} catch (XmlPullParserException e) {
			CharSequence text = "Error parsing score XML data " + e.getMessage();
            int duration = Toast.LENGTH_SHORT;
            Toast toast = Toast.makeText(this, text, duration);
            toast.show();
            finish();
            return null;
		} catch (IOException e) {
			CharSequence text = "IO error reading score file " + e.getMessage();
            int duration = Toast.LENGTH_SHORT;
            Toast toast = Toast.makeText(this, text, duration);
            toast.show();
            finish();
            return null;
		} catch (NoSuchElementException e) {
			CharSequence text = e.getMessage();
            int duration = Toast.LENGTH_SHORT;
            Toast toast = Toast.makeText(getApplicationContext(), text, duration);
            toast.show();
            finish();
            return null;
		}
        return mData;
	}
	
	public class MyOnItemSelectedListener implements OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int pos,
				long id) {
			// For an ArrayAdapter the item id equals the position, so this is the chosen level
			// index.
			mData = findScoreData((int)id);
			if (mData != null) {
				// A new adapter replaces the old one rather than changing its array in place,
				// because each adapter keeps its own reference to the array it was given.
				mAdapter = new MyListAdapter(mParent, R.layout.score_list, R.id.name, mData);
		        setListAdapter(mAdapter);
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			// nothing to do
		}
		
	}
	
	public class MyListAdapter extends ArrayAdapter<RowData> {
		
		private LayoutInflater mInflater;
		RowData[] mData;

		public MyListAdapter(Context ctx, int layout, int txtViewResourceId, RowData[] objects) {
			super(ctx, layout, txtViewResourceId, objects);
			mInflater = LayoutInflater.from(ctx);
			mData = objects;
		}

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // Row views are recycled: the three text views are looked up only for a freshly
            // inflated row; otherwise the holder stored in the tag is reused.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.score_list, null);
                holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.moves = (TextView) convertView.findViewById(R.id.moves);
                holder.time = (TextView) convertView.findViewById(R.id.time);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.name.setText(mData[position].getName());
            // The color is set on every bind, so recycled rows also get the skin color.
            holder.name.setTextColor(mTextColor);
            holder.moves.setText(mData[position].getMoves());
            holder.moves.setTextColor(mTextColor);
            holder.time.setText(mData[position].getTime());
            holder.time.setTextColor(mTextColor);
            return convertView;
          }
		
	}
	

	
	public class MySpinnerAdapter extends ArrayAdapter<String> {
	
		String[] puzzleNames;
		
		public MySpinnerAdapter(Context ctx, int txtViewResourceId, String[] objects) {
			super(ctx, txtViewResourceId, objects);
			this.puzzleNames = objects;
		}
	
		@Override
		public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
			return getCustomView(position, cnvtView, prnt, true);
		}
		@Override
		public View getView(int pos, View cnvtView, ViewGroup prnt) {
			return getCustomView(pos, cnvtView, prnt, false);
		}
		/**
		 * Inflates a fresh view on every call and ignores convertView.
		 */
		public View getCustomView(int position, View convertView, ViewGroup parent, boolean isDropDown) {
			View mySpinner = mInflater.inflate(android.R.layout.simple_spinner_item, parent, false);
			TextView tv = (TextView) mySpinner.findViewById(android.R.id.text1);
			if (tv != null) {
				tv.setText(puzzleNames[position]);
				// Drop-down rows are indented further and keep the default color; only the closed
				// spinner uses the skin color.
				if (isDropDown) {
					tv.setPadding(30, 25, 0, 25);
				} else {
					tv.setPadding(10, 25, 0, 25);
					tv.setTextColor(mTextColor);

				}
			}
			return mySpinner;
		}
	}
	
	
	
	/**
	 * Per-row cache of the score text views, stored in the row's tag.
	 */
	static class ViewHolder {
		TextView name;
		TextView moves;
		TextView time;
	}
	




}
