// Stand-in for the Banner library (com.youth.banner): page change animations, written from this app's calls.
package com.youth.banner;

public enum Transformer {
    /** The ViewPager's own slide. */
    Default
}
