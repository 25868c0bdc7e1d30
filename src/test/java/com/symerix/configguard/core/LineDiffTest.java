/*
 * Checks LineDiff's line splitting, its binary test and its diff folding. Inputs are
 * comma-separated and folded with one line of context, so each expected entry shows the op, the
 * text and both line numbers.
 */
package com.symerix.configguard.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.jupiter.api.Test;

class LineDiffTest {

    private static List<String> folded(String before, String after) {
        return LineDiff.withContext(LineDiff.diff(List.of(before.split(",")), List.of(after.split(","))), 1).stream()
                .map(line -> line.op() + " " + line.text() + " " + line.oldLine() + ":" + line.newLine()).toList();
    }

    @Test
    void unchangedStretchesFoldAtTheStartTheMiddleAndTheEnd() {
        // The stretches at either end keep no outer context, so a,b and k,l each fold to SKIP 2;
        // the middle f,g folds between e and h, and j's new number drops by one after i is
        // removed.
        assertEquals(List.of("SKIP 2 0:0", "SAME c 3:3", "REMOVED d 4:0", "ADDED D 0:4", "SAME e 5:5", "SKIP 2 0:0",
                        "SAME h 8:8", "REMOVED i 9:0", "SAME j 10:9", "SKIP 2 0:0"),
                folded("a,b,c,d,e,f,g,h,i,j,k,l", "a,b,c,D,e,f,g,h,j,k,l"));
        // An added first line has nothing before it, and the trailing b folds on its own.
        assertEquals(List.of("ADDED x 0:1", "SAME a 1:2", "SKIP 1 0:0"), folded("a,b", "x,a,b"));
    }

    @Test
    void equalFilesGiveNoLines() {
        // Equal inputs give an empty list, not a single SKIP line.
        assertEquals(List.of(), folded("a,b,c", "a,b,c"));
    }

    @Test
    void linesEndAtLfOrCrLfAndANulByteMeansBinary() {
        byte[] text = "a\r\nb\n\nc\n".getBytes(StandardCharsets.UTF_8);
        // CRLF and LF both end lines, an empty middle line is kept, and the final line break adds
        // no line; empty content gives no lines at all.
        assertEquals(List.of("a", "b", "", "c"), LineDiff.lines(text));
        assertEquals(List.of(), LineDiff.lines(new byte[0]));
        assertFalse(LineDiff.isBinary(text));
        assertTrue(LineDiff.isBinary(new byte[] {'a', 0, 'b'}));
    }
}
