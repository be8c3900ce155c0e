/*
 * Runs a sliding-block puzzle screen. Level XML resources are parsed into a Board of Blocks, and
 * touch gestures drag those blocks under collision limits. The screen counts moves, detects a
 * solved board and keeps progress in activity preferences and the instance-state bundle. Control
 * flows from onCreate (preferences, skin, level load, saved positions) to onResume (board geometry
 * from display size minus status line, ad and action bar, then saved positions again) and on to
 * touch events, which pass through touchStart, touchMove, touchDone and collisionDetect.
 * loadLevelFromResource must run before restoreBoard, resetPuzzle or saveBoard, because it builds
 * mBoard and sets mNumBlocks.
 */
package com.brirador.klotskipuzzles;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Registered as the touch listener of mBlockView in onCreate, so all drag input for the board
 * arrives through onTouch.
 */
public class BlockMove extends Activity implements OnTouchListener {
    /**
     * Ad unit identifier handed to the banner view created in onCreate.
     */
    public static final String MY_AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
    /**
     * Dialog id for the plain congratulations dialog, shown when a solve does not beat the stored
     * best score.
     */
    private static final int DIALOG_PUZZLE_SOLVED_ID = 1;

  /**
   * Last accepted touch position; touchMove measures dx and dy from it and only updates it once
   * the tolerance is passed.
   */
  private float mX;
	private float mY;
	/**
	 * Pixel threshold: a move event closer than this on both axes to the last accepted point is
	 * ignored.
	 */
	private static final float TOUCH_TOLERANCE = 4;
	/**
	 * Block grabbed on ACTION_DOWN; null when the touch began on an empty cell, off the board or
	 * after the puzzle was solved, and touchMove and touchDone then do nothing.
	 */
	private Block mActiveBlock;
	private Resources mAppResources;
	/**
	 * True after a drop counted a move for the current block, so dropping it back on its grab-time
	 * cell can take that move back.
	 */
	private boolean mBlockHasMoved = false;
	
	/**
	 * Grid size in cells, 4 by 5 by default, overwritten by the elementWidth and elementHeight
	 * tags of the loaded level.
	 */
	private int mElementWidth = 4;
	private int mElementHeight = 5;
	private BlockView mBlockView;
	private SkinManager mSkinManager;
	private int mCurrentSkinNumber;
	private int mDisplayWidth;
	private int mDisplayHeight;
	private Board mBoard;
	/**
	 * Border rows read from the level: index 0 top and 1 bottom (elementWidth entries each), 2
	 * left and 3 right (elementHeight entries each).
	 */
	private int[][] mBorderArray;

	private int mMoveCount;
	private boolean mPuzzleSolved = false;
	/**
	 * Keeps a series of drags on the same block from adding more than one move.
	 */
	private boolean mMoveCountIncremented;
	/**
	 * Board cell of mPreviousActiveBlock when it was first grabbed; both are replaced only when a
	 * different block is touched, so regrabbing the same block continues one move.
	 */
	private Point mPreviousBlockLocation;
	private Block mPreviousActiveBlock;
	private TextView mStatusLineText;
	
	/**
	 * Level XML resource ids indexed by level number; loadLevelFromResource opens
	 * mLevels[levelId].
	 */
	private int[] mLevels;
	private int mCurrentLevel;
	
	/**
	 * Copy of the active block's screen rectangle at touch-down, used on drop to free the cells it
	 * covered before the block moved.
	 */
	private Rect mPreviousScreenRect;
	/**
	 * Axis the current drag is locked to; collisionDetect sets it once on the first free neighbour
	 * cell and touchDone resets it to NONE.
	 */
	private Axis mBlockMoveAxis;

	private int mNumBlocks;
	/**
	 * Start cell [x, y] for each block, in the order of startLocation tags in the level file;
	 * resetPuzzle places blocks from it.
	 */
	private int[][] mStartLocations;
	/**
	 * Target cells of the level, passed to the Board constructor for its solved check.
	 */
	private int[][] mSolvedLocation;
	private String mLevelName;
	private ScoreFile mScoreFile;

	private static final int DIALOG_TOUCH_AFTER_PUZZLE_SOLVED = 2;
  private SoundManager mSoundManager;
	private boolean mSoundEnabled;
	/**
	 * Limits the slide sound to once per drag; cleared in touchDone.
	 */
	private boolean mSoundPlayed;
	/**
	 * True once restoreState has rebuilt the board from a bundle, so the level load in onCreate
	 * and the restore in onRestoreInstanceState are skipped.
	 */
	private boolean mStateRestored;
	/**
	 * Set when preferences already held a level, meaning saveBoard had stored block positions that
	 * can be restored.
	 */
	private boolean mBoardSaveStateAvailable = false;
	/**
	 * Timer used by startHelpTask; cancelled in onDestroy.
	 */
	private Timer mTimer;

  /**
   * Request codes that onActivityResult uses to tell the level picker and the name entry apart.
   */
  private static final int ACTIVITY_PICK=0;
  private static final int ACTIVITY_GETNAME=1;
  private boolean mInitialHelpShown;
  private boolean mAdsEnabled;
  private AdView mAdView;
	/**
	 * Action bar height in pixels, subtracted from the height given to the board; zero until
	 * resolved in onResume.
	 */
	private int mActionBarHeight;
  
  /** Called when the activity is first created. */
    @SuppressWarnings("deprecation")
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only restoreState below may set this, so a fresh start always falls through to the
        // preference-based load.
        mStateRestored = false;

        mTimer = new Timer();
        

        Context context = getApplicationContext();
        mAppResources = context.getResources();
        
        
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,     
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        // requestWindowFeature has to come before setContentView; newer platforms get an
        // overlaying action mode, older ones simply lose the title bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
        	this.requestWindowFeature(Window.FEATURE_ACTION_MODE_OVERLAY);
         } else {
        	this.requestWindowFeature(Window.FEATURE_NO_TITLE);
         }      
        
        setContentView(R.layout.main);
        mBlockView = (BlockView) findViewById(R.id.mainview);
        mStatusLineText = (TextView) findViewById(R.id.text1);

        // Create the adView
        mAdView = new AdView(this);
        mAdView.setAdSize(AdSize.BANNER);
        mAdView.setAdUnitId(MY_AD_UNIT_ID);

        
        LinearLayout mainLayout = (LinearLayout) findViewById(R.id.mainLayout);
        
        LayoutParams params = new ViewGroup.LayoutParams(
        		LayoutParams.MATCH_PARENT,
        		LayoutParams.WRAP_CONTENT);

        
        // Appending at getChildCount() puts the banner after every child already in the layout.
        mainLayout.addView(mAdView, mainLayout.getChildCount(), params);
        
        // Full display size in pixels; each geometry calculation subtracts the status line, ad and
        // action bar heights from this height.
        mDisplayWidth = this.getBaseContext().getResources().getDisplayMetrics().widthPixels;
        mDisplayHeight = this.getBaseContext().getResources().getDisplayMetrics().heightPixels;
        
        mSkinManager = new SkinManager(this);

        mCurrentLevel = 0;
        
        // Restore preferences
        SharedPreferences settings = getPreferences(MODE_PRIVATE);
        // -1 means no level was saved yet, so play starts at level 0 with nothing to restore.
        mCurrentLevel = settings.getInt("CurrentLevel", -1);
        if( mCurrentLevel == -1) {
            mCurrentLevel = 0;
        }
        else {
            // Try to restore the previous saved setting for this puzzle
            mBoardSaveStateAvailable  = true;
        }
        mPuzzleSolved = settings.getBoolean("Solved", false);
        
        AppSharedPreferences prefs = new AppSharedPreferences();

        // Overwrites all three defaults of AppSharedPreferences with the values stored by the
        // settings screen.
        getSharedPrefs(prefs);

        mCurrentSkinNumber =  prefs.mSkinNumber;
        mSoundEnabled = prefs.mSoundEnabled;
        mAdsEnabled = prefs.mAdsEnabled;
        // GONE rather than INVISIBLE removes the banner from the layout, matching the zero ad
        // height used in board sizing.
        if(mAdsEnabled) {
	        mAdView.setVisibility(View.VISIBLE);
	        AdRequest adRequest = new AdRequest.Builder().build();
	        mAdView.loadAd(adRequest);
        }
        else {
        	mAdView.setVisibility(View.GONE);
        }
                       
        // The skin must be set before the level loads, because block bitmaps are looked up in the
        // current skin.
        updateBoardType(mCurrentSkinNumber);
        
        mBlockView.setBackgroundResource(mSkinManager.getResourceId(mSkinManager.getBitmapIndex("Background")));
        mBlockView.setBorderColor(mSkinManager.getBorderColor());
        

        // Array positions are level ids; the same id is searched for in the Level tag, so the
        // order here must match the files.
        mLevels = new int[MaxLevels];
        
        mLevels[0] = R.xml.level1;
        mLevels[1] = R.xml.level2;
        mLevels[2] = R.xml.level3;
        mLevels[3] = R.xml.level4;
        mLevels[4] = R.xml.level5;
        mLevels[5] = R.xml.level6;
        mLevels[6] = R.xml.level7;
        mLevels[7] = R.xml.level8;
        mLevels[8] = R.xml.level9;
        mLevels[9] = R.xml.level10;
        mLevels[10] = R.xml.level11;
        mLevels[11] = R.xml.level12;
        mLevels[12] = R.xml.level13;
        mLevels[13] = R.xml.level14;
        mLevels[14] = R.xml.level15;
        mLevels[15] = R.xml.level16;
        mLevels[16] = R.xml.level17;
        mLevels[17] = R.xml.level18;
        mLevels[18] = R.xml.level19;
        mLevels[19] = R.xml.level20;
        mLevels[20] = R.xml.level21;
        mLevels[21] = R.xml.level22;
        mLevels[22] = R.xml.level23;
        mLevels[23] = R.xml.level24;
        mLevels[24] = R.xml.level25;

        // A bundle exists only when the activity is recreated; it carries level, move count and
        // block cells.
        if (savedInstanceState != null) {
            mStateRestored = restoreState(savedInstanceState);
        }

        // Without a usable bundle, the level from preferences is loaded; a parse or read failure
        // ends the activity.
        if (!mStateRestored) {
            try {
        	    loadLevelFromResource(mAppResources, mCurrentLevel);
            } catch (XmlPullParserException e) {
        	    finish();
        	    e.printStackTrace();
            } catch (IOException e) {
        	    finish();
        	    e.printStackTrace();
            }
        	
        	// Loading places blocks at their start cells, so the positions saved by saveBoard are
        	// laid over them here.
        	if(mBoardSaveStateAvailable) {
        		restoreBoard();
        	}
        }
        mBlockMoveAxis = Axis.NONE;
        
        
        mStatusLineText.setText("Moves: " + mMoveCount + "                    " + mLevelName);
        
        
        mScoreFile = new ScoreFile();
        
        // Requires mBoard, which only a successful level load has built.
        mBlockView.setBorderArray(mBoard.getScreenBorder());
        
        mBlockView.setOnTouchListener(this);
        
        // Writes level, solved flag, moves and positions at once, so preferences match what is on
        // screen.
        saveBoard();
        
        mSoundManager = SoundManager.getInstance();
        mSoundManager.initSounds(this);
        mSoundManager.loadSounds();
        
        // Volume keys then change the stream the game sounds play on.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        mInitialHelpShown =  false;
        // Accepting the licence dialog runs helpShownListener; cancelling it runs exitListener and
        // closes the activity.
        SimpleEula eula = new SimpleEula(this);
        eula.setPositiveListener(helpShownListener);
        eula.setCancelListener(exitListener);
        eula.show(context);
   }

    /**
     * Opens the help screen only on the first acceptance ever, recording HelpShown in activity
     * preferences beforehand so later launches skip it.
     */
    public DialogInterface.OnClickListener helpShownListener = new DialogInterface.OnClickListener(){
        public void onClick(final DialogInterface dialog, final int which)
        {
        	
            SharedPreferences settings = getPreferences(MODE_PRIVATE);
            mInitialHelpShown = settings.getBoolean("HelpShown", false);
            if(mInitialHelpShown != true) {
            	mInitialHelpShown = true;
            	SharedPreferences.Editor editor = settings.edit();
            	editor.putBoolean("HelpShown", mInitialHelpShown);
            	editor.commit();
                Intent i = new Intent(BlockMove.this, HelpActivity.class);
                startActivity(i);
            }
        }
    };
    
    /**
     * Dismisses the licence dialog and ends the activity when the licence is declined.
     */
    public DialogInterface.OnClickListener exitListener = new DialogInterface.OnClickListener(){
    	public void onClick(final DialogInterface dialog, final int which)
    	{
    		dialog.dismiss();
    		finish();
    	}
    };

    
    @Override
    protected void onResume() {
    	int textHeight;
    	int adHeight;
    	super.onResume();
    	AppSharedPreferences prefs = new AppSharedPreferences();

    	getSharedPrefs(prefs);
    	// A skin change in settings reapplies the skin and reloads the level so blocks get the new
    	// bitmaps; the reload puts blocks at start cells, and restoreBoard at the end brings back
    	// the positions saved in onPause.
    	if(prefs.mSkinNumber != mCurrentSkinNumber) {
    		mCurrentSkinNumber = prefs.mSkinNumber;
    		this.updateBoardType(mCurrentSkinNumber);
            try {
                loadLevelFromResource(mAppResources, mCurrentLevel);
            } catch (XmlPullParserException e) {
                finish();
                e.printStackTrace();
            } catch (IOException e) {
                finish();
                e.printStackTrace();
            }
    	}
    	mSoundEnabled = prefs.mSoundEnabled;
    	mAdsEnabled = prefs.mAdsEnabled;
    	
        if(mAdsEnabled) {
	    	// Measuring with 0, the unspecified spec, on both axes gives the view's natural height
	    	// before layout has run.
	    	mAdView.measure(0, 0);
            adHeight = mAdView.getMeasuredHeight();
	        mAdView.setVisibility(View.VISIBLE);
	        AdRequest adRequest = new AdRequest.Builder().build();
	        mAdView.loadAd(adRequest);
	        mAdView.resume();
        }
        else {
        	adHeight = 0;
        	mAdView.setVisibility(View.GONE);
        }       
        
   
        mStatusLineText.measure(0, 0);
        // The extra 5 pixels leave a gap between the status line and the board.
        textHeight = mStatusLineText.getMeasuredHeight()+5;       
                

        //set up board display based on size of current device
        final TypedValue tv = new TypedValue();
        // If the theme defines no action bar size, the previously stored height is kept.
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
        {
            mActionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
        }
        // Available height is display height less status line, banner and action bar; for example
        // 1280 - 45 - 100 - 112 = 1023 pixels for a 4 by 5 grid.
        mBoard.CalculateBoardValues(mDisplayWidth, mDisplayHeight-textHeight-adHeight-mActionBarHeight, mElementWidth, mElementHeight);
        mBoard.initializeBoard();

        mBlockView.setBorderArray(mBoard.getScreenBorder());
        mBlockView.update(mBoard.getBlockList(), mDisplayWidth, mDisplayHeight-textHeight-adHeight-mActionBarHeight);

        // Positions are restored after the geometry is rebuilt, so blocks land on cells at the new
        // pixel positions.
        restoreBoard();

    }

    /**
     * Holder filled by getSharedPrefs; getSharedPrefs sets all three fields, replacing these
     * defaults.
     */
    public class AppSharedPreferences {
        public int mSkinNumber = 0;
        public boolean mSoundEnabled = false;
        public boolean mAdsEnabled = true;
    }
    
    /**
     * Reapplies the move count, solved flag and per-block cells written by saveBoard. Blocks are
     * looked up by their index in the board list, which follows block order in the level file. A
     * missing key puts a block on cell (0,0). mBoard and mNumBlocks must already come from a
     * loaded level.
     */
    void restoreBoard() {
        // Restore preferences
        SharedPreferences settings = getPreferences(MODE_PRIVATE);
        int i;
        int locX;
        int locY;
        Block block;
        // A rectangle spanning the whole board, so clearing against it frees every cell a block
        // may hold before any block is placed again.
        Rect onScreen = new Rect(mBoard.getMarginLeft(), mBoard.getMarginTop(), 
	    		   mBoard.getMarginRight(),mBoard.getMarginBottom() );
        
	    mMoveCount = settings.getInt("moves", 0);
        mPuzzleSolved = settings.getBoolean("Solved", false);
        // Every block is cleared first; placing blocks one at a time onto cells not yet freed
        // would collide with blocks still in their old spots.
        for (i=0; i< mNumBlocks; i++) {
             mBoard.clearBoardLocation(mBoard.getBlockList().get(i), onScreen);
        }
        
        for(i = 0; i < mNumBlocks; i++) {
            
            block = mBoard.getBlockList().get(i);

            locX = settings.getInt("blockX"+i, 0);
        	locY = settings.getInt("blockY"+i, 0);
            mBoard.moveBlockToBoardLocation(block, 
            	 			mBoard.getMarginLeft(), 
            	 			mBoard.getMarginTop(),
            	 			locX,
            	 			locY);
         }    	
    }
	
    /**
     * Stores level, solved flag, move count and each block's board cell under blockX and blockY
     * keys indexed by block position in the board list; restoreBoard reads the same keys.
     */
    void saveBoard() {
        SharedPreferences settings = getPreferences(MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        Block block;
        Point p;
        int i;

        
        // save puzzle number
        editor.putInt("CurrentLevel", mCurrentLevel);
        editor.putBoolean("Solved", mPuzzleSolved);

        editor.putInt("moves", mMoveCount);
        for(i = 0; i < mNumBlocks; i++) {
            block = mBoard.getBlockList().get(i);
            p = block.getBoardCoordinates();
            editor.putInt("blockX"+i, p.x);
            editor.putInt("blockY"+i, p.y);
        }
        // Commit the edits!
        editor.commit();
    }

    @Override
    protected void onPause() {
        if (mAdsEnabled && mAdView != null) {
            mAdView.pause();
        }

        super.onPause();

        // Saving on every pause keeps the preferences current for the next onResume or onCreate.
        saveBoard();
    }	
    
    @Override
    protected void onDestroy() {
        if (mAdView != null) {
          mAdView.destroy();
        }
        // A cancelled Timer can schedule no further tasks; this also stops its background thread.
        mTimer.cancel();
        mSoundManager.cleanup();
        super.onDestroy();
    }
    
    /**
     * Reads the settings screen's default shared preferences; with no board type chosen, the skin
     * number is -1, which updateBoardType treats as skin 0.
     */
    private void getSharedPrefs(AppSharedPreferences localPrefs) {
    	// See if there is a preference for board type
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String boardType = prefs.getString("boardType", "notSet");
        if(boardType.equals("notSet") ==  false){
          localPrefs.mSkinNumber = mSkinManager.getSkinNumber(boardType);
        }
        else {
            localPrefs.mSkinNumber = -1;
        }

        localPrefs.mSoundEnabled = prefs.getBoolean("sound", false);
        localPrefs.mAdsEnabled = prefs.getBoolean("ads", true);
    }
    
    private void updateBoardType(int skinNumber) {
		try {
			// The -1 "not set" value maps to the first skin.
			int skinToSet = (skinNumber == -1) ? 0 : skinNumber;
			mSkinManager.setSkin(skinToSet);
		} catch (XmlPullParserException e) {
			// On a failed skin load only a message is shown, and the previously set skin stays in
			// use.
			Toast.makeText(BlockMove.this, "Serious internal error, please reinstall", Toast.LENGTH_SHORT).show();
		} catch (IOException e) {
			Toast.makeText(BlockMove.this, "Serious internal error, please reinstall", Toast.LENGTH_SHORT).show();
		}
    }
    
    /**
     * Scans the grid column by column for the cell whose screen rectangle holds the touch and
     * returns that cell's block, or null. Move tracking restarts only when the block differs from
     * the previously grabbed one. After a solve it opens the solved dialog instead and returns
     * null, so no drag can start.
     */
    private Block touchStart(float x, float y) {
    	BoardLocation bl;
    	Block block = null;
    	if(!mPuzzleSolved) {
	    	for(int i = 0; i < mElementWidth; i++) {
	    		for(int j = 0; j < mElementHeight; j++) {
	    			bl = mBoard.getBoardLocation(i, j);
	    			if(bl.getScreenCoordinates().contains((int)x, (int)y)) {
	    				block = bl.getBlock();
	    				if(block != null) {
	    					if(mPreviousActiveBlock != block) {
		    					mPreviousBlockLocation = block.getBoardCoordinates();
		    					mPreviousActiveBlock = block;
		    					mMoveCountIncremented = false;
		    					mBlockHasMoved = false;
	    					}
	    					block.showSelected();
	    					// Snapshot taken before any drag changes the block's rectangle;
	    					// touchDone frees cells against it.
	    					mPreviousScreenRect = block.getScreenRectCopy();
	    					mBlockView.invalidate();
	    					mBlockView.requestLayout();
	    				}
	    				// This ends only the row scan; when the hit cell was empty, the outer loop
	    				// keeps scanning the remaining columns.
	    				break;
	    			}
	    		}
	    		if(block != null) {
	    			break;
	    		}
	    	}
	        // Recorded even when no block was hit; later moves are ignored because mActiveBlock is
	        // null.
	        mX = x;
	        mY = y;
    	}
    	else {
    		showDialog(DIALOG_TOUCH_AFTER_PUZZLE_SOLVED);
    		return null;
    	}
    	return block;
    }
    
    /**
     * Moves the grabbed block to the position collisionDetect allows once the finger has moved at
     * least TOUCH_TOLERANCE pixels. The stored point only advances on accepted steps, so small
     * steps add up: two 2-pixel moves give dx 2 (ignored), then dx 4 (accepted).
     */
    private void touchMove(float x, float y) {
    	if(mActiveBlock != null) {
	        float dx = Math.abs(x - mX);
	        float dy = Math.abs(y - mY);
	        Point p;
	        if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
	        	// re-calculate block with collision detection
	        	p = collisionDetect(mActiveBlock, x, y, dx, dy);
	        	mActiveBlock.setScreenRect(p.x, p.y );
                mBlockView.invalidate();
                mBlockView.requestLayout();
                mStatusLineText.setText("Moves: " + mMoveCount + "                    " + mLevelName);
                mStatusLineText.invalidate();
                mStatusLineText.requestLayout();
	            mX = x;
	            mY = y;
		        // Plays the slide sound on the first accepted step of a drag only.
		        if(mSoundEnabled && mSoundPlayed ==  false) {
		        	mSoundPlayed = true;
		        	mSoundManager.playSound(1, 1);
		        }
	        }
    	}
    }
    
    /**
     * Drops the active block at the last allowed position and snaps it to the nearest cell. It
     * then updates the move count against the cell held at first grab and checks for a solved
     * board.
     */
    private void touchDone(float x, float y) { 
    	float dx = Math.abs(x - mX);
        float dy = Math.abs(y - mY);
    	Point p;
    	Point location;
    	Point currentBoardLocation;

    	if(mActiveBlock != null) {
    		p = collisionDetect(mActiveBlock, x, y, dx, dy);
    		// Resetting the axis lets the next drag choose its axis afresh.
    		mBlockMoveAxis = Axis.NONE;
			// clear old location
			mBoard.clearBoardLocation(mActiveBlock, mPreviousScreenRect);
    		mActiveBlock.setScreenRect(p.x, p.y );
    		
    		location = mBoard.findClosestBoardLocation (mActiveBlock);
    		mBoard.moveBlockToBoardLocation(mActiveBlock, p.x, p.y, location.x, location.y  );
    		currentBoardLocation = mActiveBlock.getBoardCoordinates();
    		
               // Example: block grabbed at (1,2) and dropped at (1,3) raises the count 0 to 1.
               // Dragged on to (1,4), it stays at 1 because mMoveCountIncremented is set. Dropped
               // back at (1,2), mBlockHasMoved undoes it to 0.
               if( (currentBoardLocation.x == mPreviousBlockLocation.x)
                		&& (currentBoardLocation.y == mPreviousBlockLocation.y)) {
                	if(mBlockHasMoved ==  true) {
                    	mBlockHasMoved =  false;
                		mMoveCount--;
                		mMoveCountIncremented = false;
                		// Keeps the count from going negative.
                		if(mMoveCount < 0) {
                			mMoveCount = 0;
                		}
                	}
                }
                else {
                	if(mMoveCountIncremented ==  false) {
                		mMoveCountIncremented =  true;
                		mBlockHasMoved = true;
                		mMoveCount++;
                	}
                }
 	        	// A better score than the stored best opens name entry, and onActivityResult saves
 	        	// it; otherwise the congratulations dialog shows. The solved flag then makes the
 	        	// next touch open the reset or next dialog.
 	        	if(mBoard.checkForPuzzleSolved(mActiveBlock) ==  true) {
		        	if(mSoundEnabled) {
			        	mSoundManager.playSound(2, 1);
			        }
 	        		if(mScoreFile.checkForBestScore(this, mMoveCount, mCurrentLevel)) {
 	        			// pop up dialog to get user name
		                Intent i = new Intent(BlockMove.this, GetName.class);
		                startActivityForResult(i, ACTIVITY_GETNAME);
 	        		}
 	        		else {
 	        			showDialog(DIALOG_PUZZLE_SOLVED_ID);
 	        		}
                    mPuzzleSolved = true; 
                }
                
                // Re-arms the slide sound for the next drag.
                if(mSoundPlayed ==  true) {
                	mSoundPlayed = false;
                }
                mActiveBlock.showUnSelected();
	            mBlockView.invalidate();
                mBlockView.requestLayout();
                mStatusLineText.setText("Moves: " + mMoveCount + "                    " + mLevelName);
                mStatusLineText.invalidate();
                mStatusLineText.requestLayout();
    	}
    }

    /**
     * Drag axis state: NONE until a free neighbour cell in the motion direction is found.
     */
    private enum Axis {X, Y, NONE};
    /**
     * Returns the block's new top-left screen position for a touch point. It first proposes
     * centring the block under the finger. For each covered cell it then scans outward in each
     * direction the finger lies from the block centre, pulling the offset back to the first
     * occupied cell the proposed edge reaches. The locked axis is clamped to the board margins,
     * where key blocks may pass open borders. The other axis, and both axes while no axis is
     * locked, stays at the block's current position.
     */
    private Point collisionDetect(Block block, float touchX, float touchY, float dx, float dy) {
    	BoardLocation bl;
    	
    	int blockXOffset;
    	int blockYOffset;
    	// The current centre decides the scan directions and holds the position on any axis that
    	// is not locked.
    	int currentBlockX = block.getScreenRect().centerX();
    	int currentBlockY = block.getScreenRect().centerY();
    	int column;
    	
    	
    	int minX = mBoard.getMarginLeft();
    	int maxX = mBoard.getMarginRight();
    	int minY = mBoard.getMarginTop();
    	int maxY = mBoard.getMarginBottom();
    	
    	// Example: width 200 and touchX 530 give a proposed left edge of 430.
    	int xOffset = ((int)touchX) - block.getScreenRect().width()/2;
    	int yOffset = ((int)touchY) - block.getScreenRect().height()/2;

    	Point p = new Point(0, 0);
    	boolean locationFound;
    	
    	int startBoardXLocation;
    	int startBoardYLocation;
    	
    	// The block's anchor cell; each covered cell's distance from it selects which row or
    	// column edge of an irregular block is tested.
    	startBoardXLocation = block.getBoardCoordinates().x;
    	startBoardYLocation = block.getBoardCoordinates().y;
    	locationFound = mBoard.getBlockBoardLocation(block,p);
    	
    	while(locationFound ==  true){
    		minX = mBoard.getMarginLeft();
    		maxX = mBoard.getMarginRight();
    		minY = mBoard.getMarginTop();
    		maxY = mBoard.getMarginBottom();
    		if(mBoard.getBoardLocation(p).getBlock() == null) {
    	    	locationFound = mBoard.getNextBoardCoordinates(block,p);
    		}
    	
    		// Example: a two-wide block anchored at x=1 gives blockXOffset 1 for its cell at x=2.
    		blockXOffset = p.x-startBoardXLocation; // starting location
    		blockYOffset = p.y-startBoardYLocation;
    	
	    	int row = p.y;
	    	column = p.x;
	    	
	    	// Leftward scan: the first occupied cell the block's left edge for this row would
	    	// reach raises xOffset to that cell's right edge. The larger value is kept, so the
	    	// nearest obstacle across all covered rows wins.
	    	if((column - 1 >= 0)  && (touchX < currentBlockX)) {
	    		// we want to move left
	    		for(int i = column - 1; i >= 0; i-- ) {
	    			bl = mBoard.getBoardLocation(i, row);
	    			if(bl.isOccupied(block)) {
	    				if((block.getScreenColumnLeft(blockYOffset)+xOffset) <= bl.getScreenCoordinates().right) {
	    					int tempXOffset = bl.getScreenCoordinates().right - block.getScreenColumnLeft(blockYOffset);
	    					if(tempXOffset > xOffset) {
	    						xOffset = tempXOffset;
	    					}
	    					break;
	    				}
	    			}
	    			else {
	    	    		// A free cell in the motion direction locks the X axis when horizontal
	    	    		// motion is at least as large as vertical; ties go to X.
	    	    		if((dx>=dy) && (mBlockMoveAxis == Axis.NONE)) {
	    	    			mBlockMoveAxis = Axis.X;
	    				}
	    			}
	    		}
	    	}
	    	
	    	// Rightward mirror of the left scan: the limit is the obstacle's left edge, and the
	    	// smaller offset is kept.
	    	if((column + 1 < mElementWidth)  && (touchX > currentBlockX)) {
	    		// we want to move right
	    		for(int i = column+1; i < mElementWidth; i++ ) {
	    			bl = mBoard.getBoardLocation(i, row);
	    			if(bl.isOccupied(block)) {
	    				if((block.getScreenColumnRight(blockYOffset)+xOffset) >= bl.getScreenCoordinates().left) {
	    					int tempXOffset = bl.getScreenCoordinates().left - block.getScreenColumnRight(blockYOffset);
	    					if(tempXOffset < xOffset) {
	    						xOffset = tempXOffset;
	    					}
	    					break;
	    				}
	    			}
	    			else {
	    	    		if((dx>=dy) && (mBlockMoveAxis == Axis.NONE)) {
	    	    			mBlockMoveAxis = Axis.X;
	    				}
	    			}	    			
	    		}
	    	}
	    	
	    	// Upward scan against obstacle bottoms using the block's top edge for this column,
	    	// keeping the larger offset.
	    	if((row - 1 >= 0)  && (touchY < currentBlockY)) {
	    		// we want to move up.
	    		for(int i = row - 1; i >= 0; i-- ) {
	    			bl = mBoard.getBoardLocation(column, i);
	    			if(bl.isOccupied(block)) {
	    				if((block.getScreenColumnTop(blockXOffset)+yOffset) <= bl.getScreenCoordinates().bottom) {
	    					int tempYOffset = bl.getScreenCoordinates().bottom - block.getScreenColumnTop(blockXOffset);
	    					if(tempYOffset > yOffset) {
	    						yOffset = tempYOffset;
	    					}
	    					break;
	    				}
	    			}
	    			else {
	    	    		// Vertical locking needs dy strictly greater than dx, since ties already
	    	    		// went to X.
	    	    		if((dy>dx) && (mBlockMoveAxis == Axis.NONE)) {
	    	    			mBlockMoveAxis = Axis.Y;
	    				}
	    			}
	    		}
	    	}
	    	
	    	// Downward mirror of the upward scan, limited by obstacle tops and keeping the smaller
	    	// offset.
	    	if((row + 1 < mElementHeight)  && (touchY > currentBlockY)) {
	    		// we want to move down
	    		for(int i = row + 1; i < mElementHeight; i++ ) {
	    			bl = mBoard.getBoardLocation(column, i);
	    			if(bl.isOccupied(block)) {
	    				if((block.getScreenColumnBottom(blockXOffset)+yOffset) >= bl.getScreenCoordinates().top) {
	    					int tempYOffset = bl.getScreenCoordinates().top - block.getScreenColumnBottom(blockXOffset);
	    					if(tempYOffset < yOffset) {
	    						yOffset = tempYOffset;
	    					}
	    					break;
	    				}
	    			}
	    			else {
	    	    		if((dy>dx) && (mBlockMoveAxis == Axis.NONE)) {
	    	    			mBlockMoveAxis = Axis.Y;
	    				}
	    			}
	    		}
	    	}
	    	// Advances to the next covered cell; the loop ends once the block has no more.
	    	locationFound = mBoard.getNextBoardCoordinates(block,p);	
    	}
    	// Bounds are only enforced on the locked axis; for any other state the horizontal position
    	// is reset to the current one below.
    	if(mBlockMoveAxis == Axis.X) { 
	    	// Past the left margin, ordinary blocks stop at minX. A key block is checked row by
	    	// row. A slippable edge cell against an open border may pass until its non-slippable
	    	// part reaches minX. A solid border, or a solid edge cell, stops it at the margin.
	    	if(xOffset < minX) {
	    		if(block.isKeyBlock() ==  true) {
	    			// check for exit location
	    			int blockHeight = block.getBlockHeight();
	    			for(int i = 0; i < blockHeight; i++) {
	    				if(block.isBlockSlippable(0, i)) {
	    					if(mBoard.isBorderSolid(mBoard.getBorderDescriptionOrdinalLeft(), startBoardYLocation+i) ==  true){
	    						xOffset = minX;
	    					}
	    					else {
	    						if((block.getBlockNonSlippableWidthLeft(i) + xOffset) < minX) {
	    							xOffset = minX - block.getBlockNonSlippableWidthLeft(i);
	    						}
	    					}
	    				}
	    				else {
	    					// important not to let block exit region that is not slippable
	    					if(block.isBlockSolid(0, i) ) {
	    						xOffset = minX;
	    					}
	    				}
	    			}
	    		}
	   			else 
	    		{
	    			xOffset = minX;
	    		}
	    	}
	    	// Right-side mirror: a block whose right edge passes maxX is limited the same way,
	    	// with the block width taken off so its right edge stops at the margin.
	    	if((block.getScreenRect().width() + xOffset)  > maxX) {
	    		if(block.isKeyBlock() ==  true) {
	    			// check for exit location
	    			int blockHeight = block.getBlockHeight();
	    			int blockWidth = block.getBlockWidth();
	    			for(int i = 0; i < blockHeight; i++) {
	    				if(block.isBlockSlippable(blockWidth-1, i)) {
	    					if(mBoard.isBorderSolid(mBoard.getBorderDescriptionOrdinalRight(), startBoardYLocation+i)){
	    						xOffset = maxX - block.getScreenRect().width();
	    					}
	    					else {
	    						if((block.getBlockNonSlippableWidthRight(i) + xOffset) > maxX) {
	    							xOffset = maxX - block.getBlockNonSlippableWidthRight(i);
	    						}
	    					}
	    				}
	    				else {
	    					if(block.isBlockSolid(blockWidth-1, i)) {
	    						xOffset = maxX - block.getScreenRect().width();
	    					}
	    				}
	    			}
	    		}
	    		else {
	    			xOffset = maxX - block.getScreenRect().width();
	    		}
	    	}
    	}
    	else {
    		// Horizontal motion not allowed this step: keep the current left edge, derived from
    		// the centre.
    		xOffset = currentBlockX - block.getScreenRect().width()/2;
    	}
    	if(mBlockMoveAxis == Axis.Y) {
	    	// Top-edge mirror of the left-edge exit check, walking the block's columns against the
	    	// top border.
	    	if(yOffset < minY) {
	    		if(block.isKeyBlock() ==  true) {
	    			// check exit location
	    			int blockWidth = block.getBlockWidth();
	    			for(int i = 0; i < blockWidth; i++) {
	    				if(block.isBlockSlippable(i, 0)) {
	    					if(mBoard.isBorderSolid(mBoard.getBorderDescriptionOrdinalTop(), startBoardXLocation+i)){
	    						yOffset = minY;
	    					}
	    					else {
	    						if((block.getBlockNonSlippableHeightTop(i) + yOffset) < minY) {
	    							yOffset = minY - block.getBlockNonSlippableHeightTop(i);
	    						}
	    					}
	    				}
	    				else {
	    					if(block.isBlockSolid(i, 0)) {
	    						yOffset = minY;
	    					}
	    				}
	    			}
	    		}
	    		else {
	    			yOffset = minY;
	    		}
	    	}
	    	// Bottom-edge mirror, with the block height taken off so its bottom stops at maxY
	    	// unless a slippable cell meets an open border.
	    	if((block.getScreenRect().height() + yOffset)  > maxY) {
	    		if(block.isKeyBlock() ==  true) {
	    		// check exit location
	    			int blockWidth = block.getBlockWidth();
	    			int blockHeight = block.getBlockHeight();
	    			for(int i = 0; i < blockWidth; i++) {
	    				if(block.isBlockSlippable(i, blockHeight-1)) {
	    					if(mBoard.isBorderSolid(mBoard.getBorderDescriptionOrdinalBottom(), startBoardXLocation+i)){
	    						yOffset = maxY - block.getScreenRect().height();
	    					}
	    					else {
	    						if((block.getBlockNonSlippableHeightBottom(i) + yOffset) > maxY) {
	    							yOffset = maxY - block.getBlockNonSlippableHeightBottom(i);
	    						}
	    					}
	    				}
	    				else {
	    					if(block.isBlockSolid(i, blockHeight-1) ) {
	    						yOffset = maxY - block.getScreenRect().height();
	    					}
	    				}
	    			}
	    		}
	    		else {
	    			yOffset = maxY - block.getScreenRect().height();
	    		}
	    	}
    	}
    	else {
    		// Vertical motion not allowed this step: keep the current top edge.
    		yOffset = currentBlockY - block.getScreenRect().height()/2;
    	}
    	return(new Point(xOffset, yOffset));
    }
    
    /**
     * Routes down, move and up actions to the three touch handlers; other actions are ignored.
     * Returning true claims the gesture, so move and up events keep arriving.
     */
    public boolean onTouch(View v, MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        switch (event.getAction()) {
           case MotionEvent.ACTION_DOWN:
        	   mActiveBlock = touchStart(x, y);
        	   break;
           case MotionEvent.ACTION_MOVE:
        	   touchMove(x, y);
        	   break;
           case MotionEvent.ACTION_UP:
        	   touchDone(x, y);
        	   break;
        }
        return true;
    }
    
    /**
     * Builds the congratulations dialog and the after-solve dialog offering reset, next puzzle or
     * cancel. The latter is removed rather than dismissed, so it is rebuilt on each showing.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        AlertDialog alert = null;
        switch(id) {
        case DIALOG_PUZZLE_SOLVED_ID:
        	{
        	AlertDialog.Builder builder = new AlertDialog.Builder(this);
        	builder.setMessage(R.string.congrats)
               .setCancelable(false)
               .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                   }
               });
        	alert = builder.create();
        	}
        	break;
        case DIALOG_TOUCH_AFTER_PUZZLE_SOLVED:
    	{
			AlertDialog.Builder builder = new AlertDialog.Builder(this); 
			View dialogview = LayoutInflater.from(this).inflate(R.layout.solved_dialog,null); 
			builder.setView(dialogview);
			
			TextView msg = (TextView)dialogview.findViewById(R.id.txt_message);
			msg.setText(getString(R.string.puzzle_solved));
			
			Button yes = (Button)dialogview.findViewById(R.id.btn_yes);
			yes.setText("Reset Puzzle");
			yes.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v){	
	                resetPuzzle();
					removeDialog(DIALOG_TOUCH_AFTER_PUZZLE_SOLVED);
				}
			});
			
			Button next = (Button)dialogview.findViewById(R.id.btn_next);
			next.setText("Next Puzzle");
			next.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v){
					mCurrentLevel++;
					// Wraps past the last level: 24 becomes 25, which is reset to 0.
					if(mCurrentLevel >= MaxLevels) {
						mCurrentLevel = 0;
					}
                    // Loading builds a new board; resetPuzzle then clears the solved state and
                    // recomputes geometry, and saveBoard writes the new level.
                    try {
	    			    loadLevelFromResource(mAppResources, mCurrentLevel);
	    			    resetPuzzle();
	    			    saveBoard();
                    } catch (XmlPullParserException e) {
    	    	        e.printStackTrace();
                    } catch (IOException e) {
    	    	        e.printStackTrace();
                    }
                    removeDialog(DIALOG_TOUCH_AFTER_PUZZLE_SOLVED);
				}
			});

			Button no = (Button)dialogview.findViewById(R.id.btn_no);
			no.setText("Cancel");
							
			no.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
					removeDialog(DIALOG_TOUCH_AFTER_PUZZLE_SOLVED);
				}
			});
			alert = builder.create();
    	}
    	break;
        }
        return alert;
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	MenuInflater inflater = getMenuInflater();
    	inflater.inflate(R.menu.menu, menu);
        return true;
    }
    
    /**
     * Number of level resources; must match the entries filled into mLevels.
     */
    public static final int MaxLevels = 25;
    /**
     * Returns the loaded level to its start: clears move tracking and the solved flag, frees every
     * cell, recomputes geometry as onResume does, then places each block at its recorded start
     * cell. The action bar height stored by onResume is reused here rather than resolved again.
     */
    public void resetPuzzle() {
        int i;
        int adHeight;
        
        mMoveCount = 0;
        mPreviousBlockLocation = null;
        mMoveCountIncremented = false;
        mPreviousActiveBlock = null;
        mBlockHasMoved =  false;
        mPuzzleSolved = false;
        
        Rect onScreen = new Rect(mBoard.getMarginLeft(), mBoard.getMarginTop(), 
		    		   mBoard.getMarginRight(),mBoard.getMarginBottom() );
		   
        // Clears the whole grid, then frees each block's cells over the full board rectangle,
        // before any block is placed again.
        mBoard.clearFullBoard();
		for (i=0; i< mNumBlocks; i++) {
	        mBoard.clearBoardLocation(mBoard.getBlockList().get(i), onScreen);
        }
		
        int textHeight;
        if(mAdsEnabled) {
        	mAdView.measure(0, 0);
            adHeight = mAdView.getMeasuredHeight();
	        mAdView.setVisibility(View.VISIBLE);
	        AdRequest adRequest = new AdRequest.Builder().build();
	        mAdView.loadAd(adRequest);
        }
        else {
        	adHeight = 0;
        	mAdView.setVisibility(View.GONE);
        }       
   
        mStatusLineText.measure(0, 0);
        textHeight = mStatusLineText.getMeasuredHeight()+5;       
                
        mBoard.CalculateBoardValues(mDisplayWidth, mDisplayHeight-textHeight-adHeight-mActionBarHeight, mElementWidth, mElementHeight);
        mBoard.initializeBoard();

		
        mBlockView.setBorderArray(mBoard.getScreenBorder());
        
        for(i = 0; i < mNumBlocks; i++) {
             mBoard.moveBlockToBoardLocation(mBoard.getBlockList().get(i), 
		 			mBoard.getMarginLeft(), 
		 			mBoard.getMarginTop(),
		 			mStartLocations[i][0],
		 			mStartLocations[i][1]);
        }
        
        mStatusLineText.setText("Moves: " + mMoveCount + "                    " + mLevelName);
        mBlockView.update(mBoard.getBlockList(), mDisplayWidth, mDisplayHeight-textHeight-adHeight-mActionBarHeight);
        mBlockView.invalidate();
        mBlockView.requestLayout();
        mStatusLineText.invalidate();
        mStatusLineText.requestLayout();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	// Handle item selection
    	switch (item.getItemId()) {
	    	case R.id.reset_puzzle:
                resetPuzzle();
                return true;
	    	case R.id.pick_level:
	            {
	            Intent i = new Intent(BlockMove.this, LevelSelectList.class);
	            // The current skin is passed along for the list screen.
	            i.putExtra("skin", mCurrentSkinNumber);
	            startActivityForResult(i, ACTIVITY_PICK);
	            }
	    		return true;
	    	case R.id.best_scores:
	            {
	            Intent i = new Intent(BlockMove.this, BestScoreList.class);
	            i.putExtra("level", mCurrentLevel);
	            i.putExtra("skin", mCurrentSkinNumber);
	            startActivity(i);
	            }
	    		return true;
	    	case R.id.settings:
	            {
	            Intent i = new Intent(BlockMove.this, Preferences.class);
	            startActivity(i);
	            }
	    		return true;
	    	case R.id.help:
	            {
	            Intent i = new Intent(BlockMove.this, HelpActivity.class);
	            startActivity(i);
	            }
	    		return true;
    	}
        return super.onOptionsItemSelected(item);
    }
    
    /**
     * Rebuilds the board from a recreation bundle: level and moves were stored as longs and are
     * narrowed back to int, and each block's cell comes from its block-indexed array. It returns
     * false when the level is not found or cannot be parsed, and onCreate then loads from
     * preferences. saveBoard runs either way, so preferences follow the bundle.
     */
    private boolean restoreState(Bundle savedInstanceState) {
        boolean bRet = true;
    	mCurrentLevel = (int)savedInstanceState.getLong("level");
	    try {
	        if(!loadLevelFromResource(mAppResources, mCurrentLevel))
	        {
	        	bRet = false;
	        }
        } catch (XmlPullParserException e) {
	        bRet = false;
	        e.printStackTrace();
        } catch (IOException e) {
	        bRet = false;
	        e.printStackTrace();
        }
        
    	mMoveCount = (int)savedInstanceState.getLong("moves");
    	if(bRet){
    		// Start positions from the fresh load are wiped before the saved cells are applied.
    		mBoard.clearFullBoard();
	    	for(int i = 0; i < mNumBlocks; i++) {
	    		Block block = mBoard.getBlockList().get(i);
	    		int[] location = savedInstanceState.getIntArray("block"+i);
	    		mBoard.moveBlockToBoardLocation(block, mBoard.getMarginLeft(), mBoard.getMarginTop(), location[0], location[1]);
	    	}
    	}
        saveBoard();

        return bRet;
    }
	

	/**
	 * Walks the level XML with a pull parser and returns whether a Level tag with id equal to
	 * levelId was found. Only tags after that Level are applied. A new Board is built at the
	 * numBlocks tag, so elementWidth, elementHeight, borderArray and solveLocation must come
	 * before it. Each nested section is consumed by an inner loop up to its matching end tag.
	 */
	private boolean loadLevelFromResource(Resources res, int levelId) throws XmlPullParserException, IOException
	{
		boolean foundLevel = false;
		int eventType;
		String tagName;
		int blockIndex = 0;
		
		XmlResourceParser xpp = res.getXml(mLevels[levelId]);
		// This attribute set is bound to the parser, so it always reads the tag the parser is
		// currently on.
		AttributeSet attributes = Xml.asAttributeSet(xpp);
		
        xpp.next();
        eventType = xpp.getEventType();

        while (eventType != XmlPullParser.END_DOCUMENT) 
        {
    	    if (eventType == XmlPullParser.START_DOCUMENT) 
    	    {
    	    	eventType = xpp.next();
    	    	continue;
    	    } 
    	    else if (eventType == XmlPullParser.START_TAG) 
    	    {
    	    	tagName=xpp.getName();
    	    	if(tagName.compareTo("Level") == 0 )
    	    	{
    	            // A missing id reads as 0.
    	            int id = attributes.getAttributeIntValue(null, "id", 0);
    	            if(id == levelId)
    	            {
                        foundLevel = true;
                        mLevelName = xpp.getAttributeValue(null, "name");
    	            }
    	    	}
    	        else {
    	        	if(foundLevel ==  true) {
	    	            tagName=xpp.getName();

	    	            
	    	            if(tagName.compareTo("elementWidth") == 0)
	    	            {
	    	                mElementWidth = attributes.getAttributeIntValue(null, "value", 0);
	    	            }

    	            	if(tagName.compareTo("elementHeight") == 0)
	    	            {
	    	                mElementHeight = attributes.getAttributeIntValue(null, "value", 0);
	    	            }

	    	            // Each border child tag lists one value per cell by attribute position:
	    	            // top and bottom carry elementWidth values, left and right elementHeight,
	    	            // so the grid size must already be read.
	    	            if(tagName.compareTo("borderArray") == 0)
	    	            {
	    	                mBorderArray = new int[4][];
	    	                while(eventType != XmlPullParser.END_TAG ||
	    	                			tagName.compareTo("borderArray") != 0)
	    	                {
		    	                eventType = xpp.next();
		    	                tagName=xpp.getName();
		    	                if(eventType == XmlPullParser.START_TAG)
		    	                {
			    	                if(tagName.compareTo("top") == 0) {
			    	                	mBorderArray[0] = new int[mElementWidth];
			    	                	for(int j = 0; j < mElementWidth; j++) {
			    	                		mBorderArray[0][j] = attributes.getAttributeIntValue(j, 0);
			    	                	}
			    	                }
			    	                if(tagName.compareTo("bottom") == 0) {
			    	                	mBorderArray[1] = new int[mElementWidth];
			    	                	for(int j = 0; j < mElementWidth; j++) {
			    	                		mBorderArray[1][j] = attributes.getAttributeIntValue(j, 0);
			    	                	}
			    	                }
			    	                if(tagName.compareTo("left") == 0) {
			    	                	mBorderArray[2] = new int[mElementHeight];
			    	                	for(int j = 0; j < mElementHeight; j++) {
			    	                		mBorderArray[2][j] = attributes.getAttributeIntValue(j, 0);
			    	                	}
			    	                }
			    	                if(tagName.compareTo("right") == 0) {
			    	                	mBorderArray[3] = new int[mElementHeight];
			    	                	for(int j = 0; j < mElementHeight; j++) {
			    	                		mBorderArray[3][j] = attributes.getAttributeIntValue(j, 0);
			    	                	}
			    	                }
		    	                }
	    	                }
	    	            }

	    	            if(tagName.compareTo("solveLocation") == 0)
	    	            {
	    	    	        // Sizes the target array; each child start tag moves to the next row.
	    	    	        int numberOfSolveLocations = attributes.getAttributeIntValue(null, "numberLocations", 0);
	    	    	    	if(numberOfSolveLocations > 0) {
	    	    				mSolvedLocation = new int[numberOfSolveLocations][2];
	    	    			}
	    	                int row = 0;
	    	                while(eventType != XmlPullParser.END_TAG ||
	    	                			tagName.compareTo("solveLocation") != 0)
	    	                {	
	    	                	eventType = xpp.next();
	    	                	tagName=xpp.getName();
	    	                	if(eventType == XmlPullParser.START_TAG)
	    	                	{
	    	                		if(tagName.compareTo("location") == 0) {
	    	                			mSolvedLocation[row][0] = attributes.getAttributeIntValue(null, "x", 0);
	    	                			mSolvedLocation[row][1] = attributes.getAttributeIntValue(null, "y", 0);
	    	                		}
	    	                		row++;
	    	                	}
	    	                }	                
	    	            }
	    	            // Sizes the board like onResume, from display height less banner, status
	    	            // line and action bar, builds it, then reads the blocks nested in this
	    	            // tag.
	    	            if(tagName.compareTo("numBlocks") == 0)
	    	            {
	    	            	int adHeight;
	    	   	            
	    	            	if(mAdsEnabled) {
		    	            	mAdView.measure(0, 0);
		    	   	            adHeight = mAdView.getMeasuredHeight();
	    	   		            mAdView.setVisibility(View.VISIBLE);
	    	   		            AdRequest adRequest = new AdRequest.Builder().build();
	    	   		            mAdView.loadAd(adRequest);
	    	            	}
	    	            	else {
	    	            		adHeight = 0;
	    	            		mAdView.setVisibility(View.GONE);
	    	            	}
	    	        	   
	    	                mStatusLineText.measure(0, 0);
	    	                
	    	                int textHeight = mStatusLineText.getMeasuredHeight()+5;

	    	                
	    	                // set up board display based on size of current device
	    	                mBoard = new Board(mDisplayWidth, mDisplayHeight-textHeight-adHeight-mActionBarHeight, 
	    					mElementWidth, mElementHeight, mBorderArray, mSolvedLocation);
	    	                
	    	                mBoard.initializeBoard();
	    		        
	    	                // Cell size in pixels from the new board, used by every Block created
	    	                // below.
	    	                int blockSize = mBoard.getBlockSize();
	    	                
	    	        		mNumBlocks = attributes.getAttributeIntValue(null, "value", 0);
	    	          	    if(mNumBlocks > 0) {
	    	        			mStartLocations = new int[mNumBlocks][2];
	    	        	    }
	    	                while(eventType != XmlPullParser.END_TAG ||
	    	                			tagName.compareTo("numBlocks") != 0)
	    	                {	
	    	                	eventType = xpp.next();
	    	                	tagName=xpp.getName();
	    	                	if(eventType == XmlPullParser.START_TAG)
	    	                	{
	    	        	            // Block sections: startLocation fills the next mStartLocations
	    	        	            // row. width and height must come before map, which allocates
	    	        	            // width by height. Each map child tag fills one row of the map
	    	        	            // by attribute position; for example width 2 and height 1
	    	        	            // takes two child tags with one attribute each.
	    	        	            if(tagName.compareTo("block") == 0) {
         	    	        		int startX = 0;
         	    	        		int startY = 0;
	    	        	    		int width = 0;
	    	        	     		int height = 0;
	    	        	     		int[][] blockMap = null;
	    	        	     		boolean key = false;
	    	        				int bitmapIndex = 0;
	    	        		        while(eventType != XmlPullParser.END_TAG ||
	    	        		               tagName.compareTo("block") != 0)
	    	        		        {	
	    	        		        	eventType = xpp.next();
	    	        		        	tagName=xpp.getName();
	    	        		        	if(eventType == XmlPullParser.START_TAG)
	    	        		        	{
	    	        		        		if(tagName.compareTo("startLocation") == 0) {
	    	        		        			mStartLocations[blockIndex][0] = attributes.getAttributeIntValue(null, "x", 0);
	    	        		        			startX = mStartLocations[blockIndex][0];
	    	        		        			mStartLocations[blockIndex][1] = attributes.getAttributeIntValue(null, "y", 0);
	    	        		        			startY = mStartLocations[blockIndex][1];
	    	        		        			blockIndex++;
	    	        		        		}
	    	        	    	        	if(tagName.compareTo("width") == 0) {
	    	        	    	        		width = attributes.getAttributeIntValue(null, "value", 0);
	    	        	     		        }
	    	        	    	        	if(tagName.compareTo("height") == 0) {
	    	        	    	        		height = attributes.getAttributeIntValue(null, "value", 0);
	    	        	     		        }
	    	        		    	        if(tagName.compareTo("map") == 0) {
	    	        		    	            blockMap = new int[width][height];
	    	        		                	int row = 0;
	    	        		               	    while(eventType != XmlPullParser.END_TAG ||
	    	        		               	               tagName.compareTo("map") != 0)
	    	        		               	    {	
	    	        		               	    	eventType = xpp.next();
	    	        		               	    	tagName=xpp.getName();
	    	        		               	    	if(eventType == XmlPullParser.START_TAG) {
	    	        		               	    		for(int j = 0; j < height; j++) {
	    	        		               	    			blockMap[row][j] = attributes.getAttributeIntValue(j, 0);
	    	        		               	    		}
	    	        		               	    		row++;		
	    	        		               	        }
	    	        		        	    	}
	    	        		    	        }
	    	        		    	        // Only the value 1 marks a key block, the kind allowed
	    	        		    	        // to pass open borders in collisionDetect.
	    	        		    	        if(tagName.compareTo("key") == 0) {
	    	        		    	        	int keyvalue = attributes.getAttributeIntValue(null, "value", 0);
	    	        		    	        	if(keyvalue == 1){
	    	        		    	        		key = true;
	    	        		    	        	}
	    	        		    	        	else {
	    	        		    	        		key = false;
	    	        		    	        	}
	    	        		    	        }
	    	        		    	        // The bitmap name is resolved in the current skin;
	    	        		    	        // without a bitmap tag, index 0 is used.
	    	        		    	        if(tagName.compareTo("bitmap") == 0) {
	    	        		    	        	String bitMapName = attributes.getAttributeValue(null, "value");
	    	        		    	        	bitmapIndex = mSkinManager.getBitmapIndex(bitMapName);
	    	        		    	        }
	    	        		        	}
	    	        		        }
	    	        		        // Each block is created at its end tag and appended in file
	    	        		        // order, which is the index order saveBoard and
	    	        		        // onSaveInstanceState use.
	    	        		        BitmapDrawable bitmap = mSkinManager.getBitmap(bitmapIndex);
	    	        		    	Block block = new Block(width, height, blockSize, blockMap, bitmap, key);
	    	        	    		mBoard.getBlockList().add(block);
	    		   		     		mBoard.moveBlockToBoardLocation(block, mBoard.getMarginLeft(), mBoard.getMarginTop(), startX, startY);
	    	        	    	}
	    	                	}
	    	                }	                
	    	            }
        	        }
	    	        }
        	    }
    	    eventType = xpp.next();
	    }
	    xpp.close();

	    // The level is remembered and the skin background applied only when the level was found.
	    if(foundLevel)
	    {
	    	// remember the loaded level
	        SharedPreferences settings = getPreferences(MODE_PRIVATE);
	        SharedPreferences.Editor editor = settings.edit();
	        editor.putInt("CurrentLevel", levelId );
	        editor.commit();

        	mBlockView.setBackgroundResource(mSkinManager.getResourceId(mSkinManager.getBitmapIndex("Background")));
            mBlockView.setBorderColor(mSkinManager.getBorderColor());
        }
	    return(foundLevel);
	}
    
    /**
     * Clears the bundle and stores level and moves as longs, plus each block's board cell as an
     * int[2] under a key indexed by block order; restoreState reads this layout.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
    	int i;
    	Block block;
    	mStateRestored = false;
        outState.clear();
        outState.putLong("level", mCurrentLevel);
        outState.putLong("moves", mMoveCount);
    	for(i = 0; i < mNumBlocks; i++) {
    		int[] location = new int[2];
    		block = mBoard.getBlockList().get(i);
    		Point p = block.getBoardCoordinates();
    		location[0] = p.x;
    		location[1] = p.y;
    		outState.putIntArray("block"+i, location);
    	}
     }

    /**
     * onCreate has already restored from the same bundle when it could; the flag stops a second
     * rebuild.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) 
    {
        if(savedInstanceState != null) {
            if(mStateRestored == false) {
                mStateRestored = restoreState(savedInstanceState);
            }
        }
      }
         
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
       // The picker returns a level within a group plus the group number: groups 0, 1 and 2 add 0,
       // 9 and 19, so group 1 level 3 becomes level 12. Other groups are ignored.
       if(requestCode == ACTIVITY_PICK && resultCode == RESULT_OK)  {

    	   Bundle extras = data.getExtras(); 
    	   int level;
    	   int group;
    	   level = extras.getInt("level");
    	   group = extras.getInt("group");
    	   switch(group) {
    	   	case 0:
	    	   try {
				mCurrentLevel = level;
				loadLevelFromResource(mAppResources, mCurrentLevel);
				resetPuzzle();
	    		saveBoard();
    	   	   } 
	    	   catch (XmlPullParserException e) {
				  e.printStackTrace();
	    	   } 
	    	   catch (IOException e) {
				  e.printStackTrace();
	    	   }
    	    break;
    	   	case 1:
    	   		level += 9;
     	    	try {
    				mCurrentLevel = level;
    				loadLevelFromResource(mAppResources, mCurrentLevel);
    				resetPuzzle();
    	    		saveBoard();
        	    } catch (XmlPullParserException e) {
    	    		e.printStackTrace();
    	    	} catch (IOException e) {
    	    		e.printStackTrace();
    	    	}
        	   break;
    	   	case 2:
    	   		level += 19;
     	   		try {
    				mCurrentLevel = level;
    				loadLevelFromResource(mAppResources, mCurrentLevel);
    				resetPuzzle();
    	    		saveBoard();
        	    } catch (XmlPullParserException e) {
    	    		e.printStackTrace();
    	    	} catch (IOException e) {
    	    		e.printStackTrace();
    	    	}
       		   break;
    	   	default:
    	   		break;
    	   }
       }
       // Name entry after a best score: the score is saved under the current level and moves, then
       // the best-score list opens.
       if(requestCode == ACTIVITY_GETNAME && resultCode == RESULT_OK && data.hasExtra("name")){
    	   String name = data.getExtras().getString("name");
    	   mScoreFile.updateBestScoreFile(this, mCurrentLevel, mMoveCount, name, "");
           Intent i = new Intent(BlockMove.this, BestScoreList.class);
           i.putExtra("level", mCurrentLevel);
           i.putExtra("skin", mCurrentSkinNumber);
           startActivity(i);

        }
         
    }
    /**
     * Timer task that opens the help screen and then cancels mTimer; it runs on the timer's
     * thread.
     */
    class startHelpTask extends TimerTask {
        public void run() {
            Intent i = new Intent(BlockMove.this, HelpActivity.class);
            startActivity(i);
            mTimer.cancel(); //Terminate the timer thread
            }
    }
 
    
}
