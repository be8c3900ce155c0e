package com.brirador.klotskipuzzles;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.Xml;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.util.Locale;
import java.util.NoSuchElementException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

// Utility class for managing score files
public class ScoreFile {
	// Define my inner class for storing columns of a row
	public static class RowData {
		private String mName;
		private String mMoves;
		private String mTime;
		public RowData(String name, String moves, String time) {
			mName = new String(name);
			mMoves = new String(moves);
			mTime = new String(time);
		}
		String getName() {
			return mName;
		}
		String getMoves() {
			return mMoves;
		}
		String getTime() {
			return mTime;
		}
		void setName(String name) {
			mName = name;
		}
		void setMoves(String moves) {
			mMoves = moves;
		}
		void setTime(String time) {
			mTime = time;
		}
	}
	
	public static final int MaxEmptyScores = 10;
	
    // keep cached copies of the score tables
    private RowData[][] CachedScoreTables = new RowData[BlockMove.MaxLevels][];

    private String getScoreFileName(int level)
    {
		// Create the filename based on the level number
		return String.format(Locale.US, "scores%d.xml", level);
	}
		
	// Gets the score data from internal storage.
	// If the file is missing or holds no scores then return a score table with empty entries
	public RowData[] getScoreData(int levelId, Context context) 
			throws XmlPullParserException, IOException, NoSuchElementException {
		// levelId indexes a 25-slot cache, so it must be 0 to 24. A cached table is returned as
		// the same array object, so changes made by a caller show up in later calls.
		FileInputStream in = null;
        
        // Declare a local array to hold the score data which may need 
		// to be instantiated after the number of scores is read from the file.
        RowData[] data = null;
        
        // initialize flag to say when we are at the right level
    	boolean foundLevel = false;
    	
    	// create some local string variables to cache the row data
    	String name, moves, time;
        // These are not reset between scores, so a Score missing Name, Moves or Time, or whose
        // element has no text, reuses the previous score's value. Before any score is read, the
        // value is a single space.
        name = new String(" "); moves = new String(" "); time = new String(" ");

		// create my local level filename
    	String scoreFileName = getScoreFileName(levelId);

		// If a score table is already cached for this level then 
		// pass along the stored data to the caller
		if(CachedScoreTables[levelId] != null)
		{
			data = CachedScoreTables[levelId];			
		}
		else
		{

	        // Only FileNotFoundException is handled here. Parse and other I/O errors go to the
	        // caller and leave no cache entry.
	        try {
				// Open the input file
	            in = context.openFileInput(scoreFileName);
	            
	            // get a new XmlPullParser object from Factory
	            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
	            factory.setNamespaceAware(true);
	            XmlPullParser xpp = factory.newPullParser();
	            
	            // Create an attribute set to use for inspecting the tag attributes.
	            AttributeSet as = Xml.asAttributeSet(xpp);
	            
	            // specify the input source to use
	            xpp.setInput(in, null);
	            
	            // Loop until end of file is reached
	            int eventType = xpp.next();
	            while (eventType != XmlPullParser.END_DOCUMENT) 
	            {
	                if(eventType == XmlPullParser.START_DOCUMENT) {
	                	eventType = xpp.next(); // Just skip to the next event
	                	continue;
	                } 
	                if(eventType == XmlPullParser.START_TAG) {
	                	// Handle any tag pairs here
	                	String tagName = xpp.getName();
	                	// A Level without an id attribute reads as 0 and so matches level 0.
	                	if (tagName.compareTo("Level") == 0)
	                	{
	                		// Check whether this is the requested level
							int id = as.getAttributeIntValue(null, "id", 0); // null for no namespace
							// The flag is never cleared, so every later tag in the file is
							// processed as part of this level.
							if (id == levelId) 
							{	
								// Turn on my found level flag so the following tags are read
								foundLevel = true;
							}
	                	}
	                	else if (foundLevel)
	                	{	                			                
		                	// Get the number of scores
							String currentTagName = xpp.getName();
		                	boolean endOfScores = false;
		                	if (currentTagName.compareTo("NumScores") == 0)
		                	{
		                		// A missing value attribute gives 0. That yields an empty table
		                		// rather than null, so no default file is created for it.
		                		int numScores = as.getAttributeIntValue(null, "value", 0); // null for no namespace
		                		// Each Score fills the next slot, so the file must not hold more
		                		// Score elements than this count. Unfilled slots stay null.
		                		data = new RowData[numScores];
		                	}
		                			                	
			                // Loop over score records looking for my start tag, tag contents, end tag
		                	if (eventType == XmlPullParser.END_TAG
		                		&& currentTagName.compareTo("NumScores") == 0)
		                	{
		                		// If there were zero scores then mark flag to exit loop
		                		endOfScores = true;
		                	}
							
							// This inner scan consumes tokens itself up to the closing NumScores
							// tag, and the outer loop resumes after it.
							int scoreCount = 0;
		                	while (endOfScores == false)
		                	{
		                		eventType = xpp.next();
		                		currentTagName = xpp.getName();
		    	                if(eventType == XmlPullParser.START_TAG) {
		    	                	// Handle any tag pairs here
		    	                	currentTagName = xpp.getName();
		    	                	// Tokens are read up to the matching end Score tag. Name,
		    	                	// Moves and Time each take only the text token that follows
		    	                	// their start tag.
		    	                	if (currentTagName.compareTo("Score") == 0)
		    	                	{
		    	                		// Scan until we get to the end of the Score tag
		    	                		while (eventType != XmlPullParser.END_TAG 
		    	                			|| currentTagName.compareTo("Score") != 0)
		    	                		{
		    	                			eventType = xpp.next();
		    	                			currentTagName = xpp.getName();
		    	                			if (eventType == XmlPullParser.START_TAG)
		    	                			{
		        	                			if (currentTagName.compareTo("Name") == 0)
		        	                			{
		        	                				eventType = xpp.next();
		        		    	                	if (eventType == XmlPullParser.TEXT)     	                			
		        	                					name = xpp.getText();
		        	                			}
		        	                			if (currentTagName.compareTo("Moves") == 0)
		        	                			{
		        	                				eventType = xpp.next();
		                	                		if (eventType == XmlPullParser.TEXT)
		                	                			moves = xpp.getText();           							
		        	                			}
		        	                			if (currentTagName.compareTo("Time") == 0)
		        	                			{
		        	                				eventType = xpp.next();
		                	                		if (eventType == XmlPullParser.TEXT)
		                	                			time = xpp.getText();    	                			
		        	                			}
		    	                			}   	                			
		    	                		}
		    	                		// When we get to this point we have all the info stored for one score
		    	                		data[scoreCount] = new RowData(name, moves, time);
		    	                		scoreCount++;
		    	                	}    	                			                	
		    	                }
		    	                
		    	                // Stop at the end of the NumScores tag
		    	                if (eventType == XmlPullParser.END_TAG
		    	                	&& currentTagName.compareTo("NumScores") == 0)
		    	                {
		    	                	endOfScores = true;
		    	                }
	                		}
	                         		
	                	} 
	                	else 
	                	{
	                		// Start tags before the requested Level are skipped.
	                		eventType = xpp.next(); // Just skip to the next event
	                		continue;
	                	}
	                }	  
	                
	                eventType = xpp.next(); // Just skip to the next event
	     		}
	            
			} 
	        catch (FileNotFoundException e) 
	        {
	        	// Create an empty score file if it does not exist and return an array of default empty scores
	        	createEmptyScoreFile(context, levelId);
	        	// Ten rows of "Empty" with blank moves and time. Blank moves parse as no score, so
	        	// every row counts as free.
	        	data = new RowData[MaxEmptyScores];
	        	for (int count = 0; count < MaxEmptyScores; count++)
	        	{
	        		data[count] = new RowData("Empty", " ", " ");
	        	}
	        	CachedScoreTables[levelId] = data;
	        	return data;
			}
	        finally
	        {
	        	if (in != null)
	        		in.close();
	        }
	        
	        // Make sure that data was allocated and if not create an empty score file
	        if (data == null)
	        {	
	        	// Create an empty score file and return an array of default empty scores
	        	createEmptyScoreFile(context, levelId);
	        	// Reached when the file held no NumScores for this level. The file is rewritten
	        	// from the template, replacing whatever it held.
	        	data = new RowData[MaxEmptyScores];
	        	for (int count = 0; count < MaxEmptyScores; count++)
	        	{
	        		data[count] = new RowData("Empty", " ", " ");
	        	}
	        	CachedScoreTables[levelId] = data;
	        }
			// Caching means the file is parsed at most once per instance and level.
			CachedScoreTables[levelId] = data;
		}
		return data;
	}
	
	// Copy the score template into an internal storage location with the right level name and number
	public void createEmptyScoreFile(Context context, int level) 
			throws FileNotFoundException, IOException 
	{
      	// R.array.all_puzzles must have an entry at index level.
      	Resources res = context.getResources();
      	CharSequence[] levelNames = res.getTextArray(R.array.all_puzzles);
    	InputStream in = res.openRawResource(R.raw.score_template);

		// Replace the name and level number in the template
		String filename = getScoreFileName(level);
        // MODE_PRIVATE replaces any existing file of the same name.
        FileOutputStream fos = context.openFileOutput(filename, Context.MODE_PRIVATE);
        InputStreamReader isr = new InputStreamReader(in);  
        BufferedReader bin = new BufferedReader(isr);  
        String buffer = bin.readLine();  
        while (buffer != null) {  
        	// A line containing "Level name" is used as a format string with the level name and
        	// level number as arguments, so it must hold matching specifiers. Other lines are
        	// copied verbatim, so a percent sign there needs no escaping.
        	if (buffer.contains("Level name"))
        	{
        		buffer = String.format(buffer, levelNames[level], level);
        		// Lines are written in the platform default charset and always end with '\n',
        		// whatever the template used.
        		fos.write(buffer.getBytes());
        		fos.write('\n');
        	}
        	else
        	{
        		fos.write(buffer.getBytes());
        		fos.write('\n');
        	}
        	buffer = bin.readLine();  
        }  		
       
		fos.close();
        in.close();
	}
	
	// Helper function to insert a row in the score table and throw the other rows down
	private RowData[] insertScore(int row, int moves, String name, String time, RowData[] score_table)
	{
		// row must lie within score_table. The table keeps its length, so inserting above a real
		// score drops the last row.
		RowData local_score = new RowData(name, Integer.toString(moves), time); 
		
		int position = 0;
		try
		{
			position = Integer.parseInt(score_table[row].getMoves());
		}
		catch(NumberFormatException e)
		{			
		}
		// A row with numeric, non-zero moves is a real score, so it and everything below move down
		// one. With 10 rows and row 2, rows 0-1 stay, old rows 2-8 become 3-9, and old row 9 is
		// dropped.
		if (position != 0) /* move others */
		{
			// This branch builds a new array and leaves the caller's array unchanged, while the
			// else branch changes it in place; callers must use the returned array.
			RowData[] new_score = new RowData[score_table.length];
			for (int count = 0; count < row; count++)
			{
				new_score[count] = score_table[count];
			}
			for (int count = row; count < score_table.length - 1; count++)
			{
				new_score[count + 1] = score_table[count];
			}
			new_score[row] = local_score;
		
			score_table = new_score;
		}
		else /* Just copy it in place of the empty score */
		{
			score_table[row] = local_score;
		}
		return score_table;
		
	}

	// This is a helper function to create an xml file with the score data in it
	private void writeScoreDataToFile(Context context, int level, RowData[] score_table) 
			throws FileNotFoundException, IOException 
	{
		// Create a file in internal storage using the XML document framework
	    FileOutputStream fos = null;
      	// The layout written matches what getScoreData reads: Level with name and id, NumScores
      	// whose value is the row count, then one Score per row with Name, Moves and Time. Every
      	// row must be non-null.
      	Resources res = context.getResources();
        XmlSerializer serializer = Xml.newSerializer();
        // The whole document is built in memory and written to the file in one call.
        StringWriter writer = new StringWriter();

      	CharSequence[] levelNames = res.getTextArray(R.array.all_puzzles);
    	// level must index R.array.all_puzzles.
    	String levelname = levelNames[level].toString();
		String filename = getScoreFileName(level);
        try 
        {
	        // Open the file 
	        fos = context.openFileOutput(filename, Context.MODE_PRIVATE);
	    	
	        // Create the header tokens
	        serializer.setOutput(writer);
	        serializer.startDocument("UTF-8", true); 
	        serializer.startTag("xmlns:android=\"http://schemas.android.com/apk/res/android\">", "Scores");
        	serializer.startTag("", "Level");
        	serializer.attribute("", "name", levelname);
        	serializer.attribute("", "id", Integer.toString(level));
        	serializer.startTag("", "NumScores");
        	serializer.attribute("", "value", Integer.toString(score_table.length));
	        
	        for (int scoreCount = 0; scoreCount < score_table.length; scoreCount++)
	        {
	            serializer.startTag("", "Score");
		        serializer.startTag("", "Name");
		        serializer.text(score_table[scoreCount].getName());
		        serializer.endTag("", "Name");
	            serializer.startTag("", "Moves");
	            serializer.text(score_table[scoreCount].getMoves()); 
	            serializer.endTag("", "Moves");
	            serializer.startTag("", "Time");
	            serializer.text(score_table[scoreCount].getTime()); 
	            serializer.endTag("", "Time");
	            serializer.endTag("", "Score");   

	        }

        	serializer.endTag("", "NumScores");
        	serializer.endTag("", "Level");
	        serializer.endTag("xmlns:android=\"http://schemas.android.com/apk/res/android\">", "Scores");
	        serializer.endDocument();

	        fos.write(writer.toString().getBytes());
        }
	    finally
	    {
	    	if (fos != null)
	    	{
	    		fos.close();
	    	}
	    }
	}
	
	public void updateBestScoreFile(Context context, int level, int moves, String name, String time)
	{
		// Get my score table
    	RowData[] scoreData;
		try {
			// Any read failure drops the new score silently.
			scoreData = getScoreData(level, context);
		} catch (XmlPullParserException e) {
			return;
		} catch (IOException e) {
			return;
		} catch (NoSuchElementException e) {
			return;
		}

    	// find where to insert this score in the correct table
		int row = 0;
		// Takes the first row that is free (moves blank, non-numeric or 0) or holds more moves.
		// Strict less-than keeps an older equal score ahead. With moves 12, 15 and blank, a new 15
		// lands in row 2. This rule must stay the same as in checkForBestScore.
		for ( row = 0; row < scoreData.length; row++)
		{
			int position = 0;
			try
			{
				position = Integer.parseInt(scoreData[row].getMoves());
			}
			catch(NumberFormatException e)
			{
				
			}
			if (position == 0 || moves < position)
			{
				// Insert score here and exit loop			
				scoreData = insertScore(row, moves, name, time, scoreData);
				// Breaking leaves row below the length, and insertScore keeps the length, which is
				// how the check after the loop knows a row was taken.
				break;
			}
		}
		
		// If it was just added to the score table then write the updated score table
    	if (row < scoreData.length)
    	{
			// Save the cached copy of scores to internal storage
			CachedScoreTables[level] = scoreData;
			// The cache is updated before writing and write errors are ignored, so the new score
			// stays visible to this instance even if the file was not saved.
			try {
				writeScoreDataToFile(context, level, scoreData);
			} catch (FileNotFoundException e) {
				
			} catch (IOException e) {
				
			}
    	}
	}
	
	// Return true if the score should be added to the score file
	// Return false otherwise (older score not as good)
	public boolean checkForBestScore(Context context, int moves, int level)
	{
		// Decide whether to save my score and update the score file
    	boolean insert_score = false;

		// Get my score table
    	RowData[] scoreData;
		try {
			// A read failure reports false.
			scoreData = getScoreData(level, context);
		} catch (XmlPullParserException e) {
			return insert_score;
		} catch (IOException e) {
			return insert_score;
		} catch (NoSuchElementException e) {
			return insert_score;
		}

    	// find where to insert this score in the correct table
		int row = 0;
		// Uses the same placement rule as updateBestScoreFile; if the two differ, a score can be
		// reported as best and then not stored. An empty table gives false.
		for ( row = 0; row < scoreData.length; row++)
		{
			int position = 0;
			try
			{
				position = Integer.parseInt(scoreData[row].getMoves());
			}
			catch(NumberFormatException e)
			{
				
			}
			if (position == 0 || moves < position)
			{
				// Score belongs here so exit loop
				insert_score = true;
				break;
			}
		}
		return insert_score;
	}
}
