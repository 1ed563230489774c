// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator): a tab title that shows how selected it is.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

/**
 * Replaces the library's onSelected, onDeselected, onEnter and onLeave.
 */
public interface IPagerTitleView {
    /** 1 when its page is shown, 0 when not, in between while the pager scrolls. */
    void onSelectFraction(float fraction);
}
