package com.brirador.klotskipuzzles;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;

/**
 * A movable piece. The shape map is indexed [column][row], and the screen position lives in the
 * drawable's bounds.
 */
public class Block {
	private BitmapDrawable mDrawable;
    private boolean mKeyBlock;
    private int mBlockScreenSize;   // screen size of one square element
    private Point mBoardCoordinates;   // position of the 1st board square
    private int mBlockElementWidth;
    private int mBlockElementHeight;
    // shape map encoding is the following:
    // 0 - no square
    // 1 - non slippable square
    // 2 - slippable (key) square
    private int[][] mShapeMap;

	/***
	 * Constructor
	 * @param blockBoardWidth, blockBoardHeight: block size, in board elements
	 * @param boardElementScreenSize: the size of a screen square in pixels
	 * @param shapeMap: shape array of this block
	 * @param drawable: bitmap drawn for this block
	 * @param keyBlock: true if this is the key block
	 */
	public Block(int blockBoardWidth, int blockBoardHeight,
			int boardElementScreenSize, int[][] shapeMap, BitmapDrawable drawable,
			boolean keyBlock) {
		// determine the size of this block in screen coordinates
		mDrawable = drawable;
		// Bounds start at the origin with the full block size. For example, a 2x1 block with
		// 40-pixel squares is 80x40.
		int blockScreenWidth = blockBoardWidth * boardElementScreenSize;
		int blockScreenHeight = blockBoardHeight * boardElementScreenSize;
		mBlockScreenSize = boardElementScreenSize;
        mDrawable.setBounds(0, 0, blockScreenWidth, blockScreenHeight);
		
        mBoardCoordinates = new Point(0,0);
        
        // create the shape map array; the first index is the column.
        mShapeMap = new int[blockBoardWidth][blockBoardHeight];
        
        // copy the given shape into the shape map
        mBlockElementWidth = blockBoardWidth;
        mBlockElementHeight = blockBoardHeight;

        for (int i=0; i<mBlockElementWidth;i++) {
        	for (int j=0; j<mBlockElementHeight;j++) {
        		// Values are copied, so later edits to the caller's array do not affect the block.
        		// shapeMap must be at least width by height.
        		mShapeMap[i][j] = shapeMap[i][j];
        	}
        }
        
        mKeyBlock = keyBlock;

	}
	
	
	
	/**
	 * Bounds are reset to the origin, so the screen location must be set again after a resize.
	 */
	public void updateBlockSize(int newBlockSize) {
		mBlockScreenSize = newBlockSize;
		int blockScreenWidth = mBlockElementWidth * mBlockScreenSize;
		int blockScreenHeight = mBlockElementHeight * mBlockScreenSize;
        mDrawable.setBounds(0, 0, blockScreenWidth, blockScreenHeight);
	}
	
	
	/**
	 * The size is fixed at construction, and the incoming shape must cover width by height.
	 */
	public void setShapeMap(int[][] shapeMap) {
        for (int i=0; i<mBlockElementWidth;i++) {
        	for (int j=0; j<mBlockElementHeight;j++) {
        		mShapeMap[i][j] = shapeMap[i][j];
        	}
        }
	}
	

	public void setScreenRect(int left, int top) {
		// Width and height are read from the current bounds, so moving keeps the size.
		int width = mDrawable.getBounds().width();
		int height = mDrawable.getBounds().height();
        mDrawable.setBounds(left, top, left+width, top+height);
	}
	

	public void setScreenRect(Point location) {
		int width = mDrawable.getBounds().width();
		int height = mDrawable.getBounds().height();
        mDrawable.setBounds(location.x, location.y, location.x+width, location.y+height);
	}

	
	public void setScreenLocation(int x, int y) {
		int width = mDrawable.getBounds().width();
		int height = mDrawable.getBounds().height();
        mDrawable.setBounds(x, y, x+width, y+height);
	}
	

	public void setScreenLocation(Point location) {
		int width = mDrawable.getBounds().width();
		int height = mDrawable.getBounds().height();
        mDrawable.setBounds(location.x, location.y, location.x+width, location.y+height);
	}
	

    public void showSelected() {
        // The tint stays until showUnSelected clears the filter.
        mDrawable.setColorFilter(0xFFFFBBBB, PorterDuff.Mode.MULTIPLY);
    }

    public void showUnSelected() {
        mDrawable.setColorFilter(null);   
    }
	

	public Rect getScreenRect() {
		// Returns the live bounds, so changing it moves the block. Use getScreenRectCopy for a
		// snapshot.
		return mDrawable.getBounds();
	}
	
	public Rect getScreenRectCopy() {
		Rect ret = new Rect();
		ret.left = mDrawable.getBounds().left;
		ret.right = mDrawable.getBounds().right;
		ret.top = mDrawable.getBounds().top;
		ret.bottom =  mDrawable.getBounds().bottom;
		return ret;
	}
	
    public void onDraw(Canvas canvas){
		mDrawable.draw(canvas);
    }
    
    public Point getBoardCoordinates() {
    	// A copy is returned so callers cannot change the block's board position.
    	return new Point(mBoardCoordinates);
    }
    
    public void setBoardCoordinates(Point b) {
    	mBoardCoordinates.x = b.x;
    	mBoardCoordinates.y = b.y;
    }
    
    public int getBlockWidth() {
    	return mBlockElementWidth;
    }
    
    public int getBlockHeight() {
    	return mBlockElementHeight;
    }
    
    /**
     * Returns one past the lowest solid square in the column, or 0 if the column is empty or out
     * of range. For example, a column of [1,0,1] gives 3.
     */
    public int getBlockHeight(int column) {
    	int blockHeight = 0;
    	if (column + 1 <= mBlockElementWidth) {
    		for (int i=0; i<mBlockElementHeight;i++) { 
    			if (mShapeMap[column][i] > 0) {
    				blockHeight = i+1;
    			}
    		}
    	}
    	return blockHeight;	
    }
    
    // get the screen coordinate of the solid square's right side for the given board row 
    public int getScreenColumnRight(int row) {
		int screenRight = 0;
		if (row + 1 <= mBlockElementHeight) {
			for (int i=0; i<mBlockElementWidth; i++) { // increment until the last solid square
				if (mShapeMap[i][row] > 0) {
					// The offset is from the block's left edge. For example, the last solid square
					// at index 1 with 40-pixel squares gives 80.
					screenRight = (i+1) * mBlockScreenSize;
				}
			}
		}
		return screenRight;
    }
    
    // get the screen coordinate of the solid square's left side for the given board row 
    public int getScreenColumnLeft(int row) {
		int screenLeft = 0;
		// A result of 0 means either an empty row or a solid first square.
		if (row < mBlockElementHeight) {
			for (int i=0; i<mBlockElementWidth; i++) { // stop at first solid square
				if (mShapeMap[i][row] > 0) {
					screenLeft = i * mBlockScreenSize;
					break;
				}
			}
		}
		return screenLeft;
    }
    
    // get the screen coordinate of the solid square's top side for the given board column
    public int getScreenColumnTop(int column) {
		int screenTop = 0;
		if (column + 1 <= mBlockElementWidth) {
			for (int i=0; i<mBlockElementHeight; i++) { // stop at first solid square
				if (mShapeMap[column][i] > 0) {
					screenTop = i * mBlockScreenSize;
					break;
				}
			}
		}
		return screenTop;
    }
    
    // get the screen coordinate of the solid square's bottom side for the given board column 
    public int getScreenColumnBottom(int column) {
		int screenBottom = 0;
		if (column < mBlockElementWidth) {
			for (int i=0; i<mBlockElementHeight; i++) { // increment until the last solid square
				if (mShapeMap[column][i] > 0) {
					screenBottom = (i+1) * mBlockScreenSize;
				}
			}
		}
		return screenBottom;
    }
    

	//---- query the board element shape at index x,y
	public boolean isBlockSolid (int x, int y) {
		return (mShapeMap[x][y]!=0);
	}
	
	//---- query if this board element is slippable
	public boolean isBlockSlippable (int x, int y) {
		boolean slipOk = false;
		// A square can slip only in the key block and only when its shape value is 2.
		if (mKeyBlock && (mShapeMap[x][y]==2)) {
			slipOk = true;
		}
		return slipOk;
	}

	//---- check if this is the key block
	public boolean isKeyBlock() {
		return mKeyBlock;
	}
	
    // get the screen coordinate of the non-slippable square's right side for the given board row 
    public int getBlockNonSlippableWidthRight(int row) {
		int screenWidth = 0;
		if (row < mBlockElementHeight) {
			for (int i=0; i<mBlockElementWidth; i++) { // increment until the last non-slippable solid square
				// Counts every non-zero value other than 2 as non-slippable. An empty row gives 0.
				if ((mShapeMap[i][row]!=2) && (mShapeMap[i][row]!=0)) {
					screenWidth = (i+1) * mBlockScreenSize;
				}
			}
		}
		return screenWidth;
    }
    
	// get the screen coordinate of the non-slippable square's bottom side for the given board column 
    public int getBlockNonSlippableHeightBottom(int column) {
		int screenHeight = 0;
		if (column < mBlockElementWidth) {
			for (int i=0; i<mBlockElementHeight; i++) { // increment until the last non-slippable solid square
				if ((mShapeMap[column][i]!=2) && (mShapeMap[column][i]!=0)) {
					screenHeight = (i+1) * mBlockScreenSize;
				}
			}
		}
		return screenHeight;
    }

    // get the screen coordinate of the first slippable square's right side for the given board row 
    public int getBlockNonSlippableWidthLeft(int row) {
		int screenWidth = 0;
		if (row < mBlockElementHeight) {
			for (int i=0; i<mBlockElementWidth; i++) { // stop at the first slippable square
				if ((mShapeMap[i][row]==2) && (mShapeMap[i][row]!=0)) {
					// Returns the right edge, not the left, of the first slippable square. For
					// example, index 2 with 40-pixel squares gives 120.
					screenWidth = (i+1) * mBlockScreenSize;
					break;
				}
			}
		}
		return screenWidth;
    }
    
	// get the screen coordinate of the first slippable square's bottom side for the given board column 
    public int getBlockNonSlippableHeightTop(int column) {
		int screenHeight = 0;
		if (column < mBlockElementWidth) {
			for (int i=0; i<mBlockElementHeight; i++) { // stop at the first slippable square
				if (mShapeMap[column][i]==2 && (mShapeMap[column][i]!=0)) {
					screenHeight = (i+1) * mBlockScreenSize;
					break;
				}
			}
		}
		return screenHeight;
    }
    
}
