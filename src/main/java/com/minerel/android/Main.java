/*
 * Removes a trailing unfinished emoji tag from a sample string by cutting it at its last '[' and
 * prints each step.
 */
package com.minerel.android;

public class Main {
    public static void main(String[] args) {
        String emojiText = "[em_3][em_4][em_11][em_11][em_12][em_12][em_12][em_";
        if(!emojiText.endsWith("]")){
            System.out.println("[em_3][em_4][em_11][em_11][em_12][em_12][em_12][em_");
            // For the sample, i is 47, so the substring drops the partial "[em_".
            int i = emojiText.lastIndexOf("[");
            System.out.println("i== " + i);
            String substring = emojiText.substring(0, i);
            System.out.println(substring);
        }
    }
}
