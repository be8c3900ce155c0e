/*
 * Exercises ScoreFile on the test application's private files. Reading a level that has no file
 * yields ten Empty rows and writes scoresN.xml from a template. Repeated updates keep a ten-row
 * table sorted by moves. table flattens the rows into NameMoves tokens, so a whole table compares
 * as one string.
 */
package com.brirador.klotskipuzzles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The best-score table: where a score goes, what drops out, and the file behind it. */
@RunWith(RobolectricTestRunner.class)
public class ScoreFileTest {
    Context context = RuntimeEnvironment.getApplication();

    static String table(ScoreFile.RowData[] rows) {
        StringBuilder s = new StringBuilder();
        for (ScoreFile.RowData row : rows) {
            // Moves are trimmed and joined to the name, so B with 10 reads B10, while an empty
            // row's moves trim away and leave just Empty.
            s.append(row.getName()).append(row.getMoves().trim()).append(' ');
        }
        return s.toString().trim();
    }

    @Test
    public void aMissingFileGivesTenEmptyRowsAndIsMadeFromTheTemplate() throws Exception {
        assertEquals("Empty Empty Empty Empty Empty Empty Empty Empty Empty Empty",
                table(new ScoreFile().getScoreData(3, context)));
        // Level 3's file is scores3.xml.
        String file = new String(Files.readAllBytes(context.getFileStreamPath("scores3.xml").toPath()));
        assertTrue(file.contains("<Level name=\"Bone\" id=\"3\">"));
        // Splitting on the tag gives one more piece than there are occurrences.
        assertEquals(10, file.split("<Name>Empty</Name>").length - 1);
    }

    @Test
    public void scoresGoBeforeWorseOnesAfterEqualOnesAndTheLastDropsOut() throws Exception {
        ScoreFile scores = new ScoreFile();
        scores.updateBestScoreFile(context, 0, 20, "A", "");
        scores.updateBestScoreFile(context, 0, 10, "B", "");
        // C ties A at 20 and lands after it, so equal scores keep their order of arrival.
        scores.updateBestScoreFile(context, 0, 20, "C", "");
        assertEquals("B10 A20 C20 Empty Empty Empty Empty Empty Empty Empty", table(scores.getScoreData(0, context)));
        // Seven D scores, 30 to 36, fill the seven remaining rows.
        for (int i = 0; i < 7; i++) {
            scores.updateBestScoreFile(context, 0, 30 + i, "D", "");
        }
        // A full table takes no score equal to its last one.
        assertFalse(scores.checkForBestScore(context, 36, 0));
        scores.updateBestScoreFile(context, 0, 36, "E", "");
        assertTrue(scores.checkForBestScore(context, 35, 0));
        // F at 35 beats the last row, D36, goes in after the existing D35 and pushes D36 out.
        scores.updateBestScoreFile(context, 0, 35, "F", "");
        String full = "B10 A20 C20 D30 D31 D32 D33 D34 D35 F35";
        assertEquals(full, table(scores.getScoreData(0, context)));
        // A fresh ScoreFile reads the same table, so the updates reached the file.
        assertEquals(full, table(new ScoreFile().getScoreData(0, context)));
    }
}
