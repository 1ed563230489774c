// Stand-in for the Banner library (com.youth.banner): told which page was tapped, written from this app's calls.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
