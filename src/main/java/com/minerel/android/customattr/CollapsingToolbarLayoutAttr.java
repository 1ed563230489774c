/*
 * Applies a skin color to a CollapsingToolbarLayout's content scrim. When the skin library calls
 * applySkin on such a view and the attribute is a color, the referenced color is resolved through
 * SkinResourcesUtils and set as the scrim. Any other view or value is ignored.
 */
package com.minerel.android.customattr;

import android.support.design.widget.CollapsingToolbarLayout;
import android.view.View;

import solid.ren.skinlibrary.attr.base.SkinAttr;
import solid.ren.skinlibrary.utils.SkinResourcesUtils;

public class CollapsingToolbarLayoutAttr extends SkinAttr {

    @Override
    protected void applySkin(View view) {
        if (view instanceof CollapsingToolbarLayout) {
            CollapsingToolbarLayout toolbarLayout = (CollapsingToolbarLayout) view;
            if (isColor()) {
                int color = SkinResourcesUtils.getColor(attrValueRefId);
                toolbarLayout.setContentScrimColor(color);
            }

        }
    }
}
