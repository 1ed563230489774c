// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator): gives the navigator its titles and line, written from this app's calls.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.content.Context;

public abstract class CommonNavigatorAdapter {
    public abstract int getCount();

    /** The title view for one page; it must be a View. */
    public abstract IPagerTitleView getTitleView(Context context, int index);

    /** The view drawn over the titles that marks the selected one (a View), or null. */
    public abstract IPagerIndicator getIndicator(Context context);
}
