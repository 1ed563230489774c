/*
 * Runs Main.main with no arguments while System.out is redirected into a buffer, then checks the
 * three printed lines exactly.
 */
package com.minerel.android;

import static org.junit.Assert.assertArrayEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.junit.Test;

public class MainTest {
    @Test
    public void printsTheStringTheIndexOfTheUnfinishedTagAndTheStringWithoutIt() {
        PrintStream old = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out));
        try {
            Main.main(new String[0]);
        } finally {
            // The finally restores the real System.out even if main throws, so later tests print
            // normally.
            System.setOut(old);
        }
        // \R splits on any line break, and split drops trailing empty strings, so a final newline
        // adds no fourth element.
        assertArrayEquals(new String[]{
                "[em_3][em_4][em_11][em_11][em_12][em_12][em_12][em_",
                "i== 47",
                "[em_3][em_4][em_11][em_11][em_12][em_12][em_12]"}, out.toString().split("\\R"));
    }
}
