/*
 * Draws a list of blocks and an optional border outline, sized from the dimensions passed to
 * update. The view keeps the caller's block list by reference, so later changes to it show on the
 * next draw. update must be called before the first draw, because the list starts out null.
 */
package com.brirador.klotskipuzzles;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

public class BlockView extends View {
    private ArrayList<Block> mBlockList;
    private int mWidth;
    private int mHeight;
    /**
     * Line segments for Canvas.drawLines, four floats per segment; null means no border is drawn.
     */
    private float[] mBorder=null;
    Paint mBorderPaint = new Paint();
    private int mBorderColor=0xFFAAAAAA;

    public BlockView(Context context) {
        super(context);
    }

    public BlockView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BlockView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void update(ArrayList<Block> blockList,int width,int height) {
        mBlockList = blockList;
        mWidth = width;
        mHeight = height;
    }
    
    public void setBorderArray(float[] border) {
    	mBorder = border;
    }
    
    public void setBorderColor(int color) {
    	mBorderColor = color;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Blocks are drawn in list order, so later blocks paint over earlier ones, and the border
        // goes on top of all of them.
        for(int i=0;i<mBlockList.size();i++) {
        	mBlockList.get(i).onDraw(canvas);
        }
        if (mBorder != null) {
        	mBorderPaint.setColor(mBorderColor);
        	mBorderPaint.setStrokeWidth(10.0f);
        	canvas.drawLines(mBorder, mBorderPaint);
        }
    }

    @Override
    public void onMeasure(int wMeasureSpec, int hMeasureSpec) {
        // shrink to the given size when it is smaller than the requested one
    	int width = mWidth;
    	int height = mHeight;
    	// The view never grows past the size given to update. With 480 requested, AT_MOST 400
    	// gives 400 and EXACTLY 600 gives 480, while UNSPECIFIED keeps 480.
    	if ((MeasureSpec.getMode(wMeasureSpec) == MeasureSpec.EXACTLY) ||
    	    (MeasureSpec.getMode(wMeasureSpec) == MeasureSpec.AT_MOST))
    		if (MeasureSpec.getSize(wMeasureSpec) < width)
    			width = MeasureSpec.getSize(wMeasureSpec);
    	if ((MeasureSpec.getMode(hMeasureSpec) == MeasureSpec.EXACTLY) ||
        	(MeasureSpec.getMode(hMeasureSpec) == MeasureSpec.AT_MOST))
        	if (MeasureSpec.getSize(hMeasureSpec) < height)
        		height = MeasureSpec.getSize(hMeasureSpec);

        setMeasuredDimension(width, height);
    }
}
