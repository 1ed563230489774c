// Stand-in for solid.ren.skinlibrary (Android-Skin-Loader): small working replacement written from this app's calls.
package solid.ren.skinlibrary.attr.base;

import android.view.View;

/** One skinnable attribute of a view: which attribute, and the resource it names. */
public abstract class SkinAttr {
    /** e.g. "background" */
    public String attrName;
    public int attrValueRefId;
    /** e.g. "main_title_bg_color" */
    public String attrValueRefName;
    /** e.g. "color" */
    public String attrValueTypeName;

    protected boolean isColor() {
        return "color".equals(attrValueTypeName);
    }

    /** Applies the current skin (or the default) to the view. */
    public void apply(View view) {
        applySkin(view);
    }

    protected abstract void applySkin(View view);
}
