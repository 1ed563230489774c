// Stand-in for solid.ren.skinlibrary (Android-Skin-Loader): small working replacement written from this app's calls.
package solid.ren.skinlibrary.base;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import solid.ren.skinlibrary.attr.base.SkinAttr;
import solid.ren.skinlibrary.loader.SkinManager;
import solid.ren.skinlibrary.utils.SkinResourcesUtils;

/**
 * A fragment whose layout follows the skin: while its view is inflated, every android:background
 * and android:textColor that names a colour resource is noted, and re-applied whenever
 * SkinManager changes the skin.
 */
public class SkinBaseFragment extends Fragment {
    private static final String[] PREFIXES = {"android.widget.", "android.webkit.", "android.app.", "android.view."};
    private final List<View> skinViews = new ArrayList<>();
    private final List<SkinAttr> skinAttrs = new ArrayList<>();

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        final LayoutInflater base = super.onGetLayoutInflater(savedInstanceState);
        final LayoutInflater inflater = base.cloneInContext(base.getContext());
        inflater.setFactory2(new LayoutInflater.Factory2() {
            @Override
            public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
                View view = null;
                try {
                    if (base.getFactory2() != null) view = base.getFactory2().onCreateView(parent, name, context, attrs);
                    if (view == null) view = create(inflater, name, context, attrs);
                } catch (Exception e) {
                    return null; // left to the inflater itself, unskinned
                }
                if (view != null) collect(view, attrs);
                return view;
            }

            @Override
            public View onCreateView(String name, Context context, AttributeSet attrs) {
                return onCreateView(null, name, context, attrs);
            }
        });
        SkinManager.getInstance().attach(this);
        return inflater;
    }

    private static View create(LayoutInflater inflater, String name, Context context, AttributeSet attrs) throws Exception {
        for (String prefix : name.indexOf('.') < 0 ? PREFIXES : new String[]{null}) {
            try {
                return Build.VERSION.SDK_INT >= 29 ? inflater.createView(context, name, prefix, attrs)
                        : inflater.createView(name, prefix, attrs);
            } catch (ClassNotFoundException e) {
                // try the next package
            }
        }
        return null;
    }

    private void collect(View view, AttributeSet attrs) {
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            String attr = attrs.getAttributeName(i);
            String value = attrs.getAttributeValue(i);
            // The library skins only views marked skin:enable unless global skinning is on, and it
            // also handles drawables and other attributes. This stub instead takes every
            // background or textColor that names a colour resource.
            if (!("background".equals(attr) || "textColor".equals(attr) && view instanceof TextView)
                    || value == null || !value.startsWith("@")) continue;
            int id;
            try {
                id = Integer.parseInt(value.substring(1));
                if (!"color".equals(view.getResources().getResourceTypeName(id))) continue;
            } catch (Exception e) {
                continue;
            }
            SkinAttr skinAttr = "background".equals(attr) ? new BackgroundAttr() : new TextColorAttr();
            skinAttr.attrName = attr;
            skinAttr.attrValueRefId = id;
            skinAttr.attrValueRefName = view.getResources().getResourceEntryName(id);
            skinAttr.attrValueTypeName = "color";
            skinViews.add(view);
            skinAttrs.add(skinAttr);
            if (SkinManager.getInstance().findColor(skinAttr.attrValueRefName) != null) skinAttr.apply(view);
        }
    }

    /** Re-applies the current skin to the noted views; SkinManager calls it on a change. */
    public void applySkin() {
        for (int i = 0; i < skinViews.size(); i++) skinAttrs.get(i).apply(skinViews.get(i));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        skinViews.clear();
        skinAttrs.clear();
        SkinManager.getInstance().detach(this);
    }

    private static class BackgroundAttr extends SkinAttr {
        @Override
        protected void applySkin(View view) {
            view.setBackgroundColor(SkinResourcesUtils.getColor(attrValueRefId));
        }
    }

    private static class TextColorAttr extends SkinAttr {
        @Override
        protected void applySkin(View view) {
            Integer skin = SkinManager.getInstance().findColor(attrValueRefName);
            ((TextView) view).setTextColor(skin != null ? ColorStateList.valueOf(skin)
                    : ContextCompat.getColorStateList(view.getContext(), attrValueRefId));
        }
    }
}
