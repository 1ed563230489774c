// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator): the mark under the selected title.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.view.View;

import java.util.List;

/**
 * Unlike the library's, gets title views rather than position data.
 */
public interface IPagerIndicator {
    /** The pager shows page position moved by positionOffset towards the next; titles are laid out in the indicator's coordinates. */
    void onPageScrolled(List<View> titles, int position, float positionOffset);
}
