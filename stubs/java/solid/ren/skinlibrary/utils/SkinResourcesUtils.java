// Stand-in for solid.ren.skinlibrary (Android-Skin-Loader): small working replacement written from this app's calls.
package solid.ren.skinlibrary.utils;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import solid.ren.skinlibrary.loader.SkinManager;

public final class SkinResourcesUtils {
    /** The colour as the current skin has it, else the app's own. */
    public static int getColor(int resId) {
        Context context = SkinManager.getInstance().getContext();
        Integer skin = SkinManager.getInstance().findColor(context.getResources().getResourceEntryName(resId));
        return skin != null ? skin : ContextCompat.getColor(context, resId);
    }
}
