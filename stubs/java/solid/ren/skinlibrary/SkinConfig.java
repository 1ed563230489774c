// Stand-in for solid.ren.skinlibrary (Android-Skin-Loader): small working replacement written from this app's calls.
package solid.ren.skinlibrary;

import android.content.Context;
import android.content.SharedPreferences;

/** Which skin is in use, kept in the preferences file "skin_config". */
public final class SkinConfig {
    public static final String KEY_SKIN_NAME = "skin_name";
    public static final String KEY_NIGHT_MODE = "night_mode";

    public static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("skin_config", Context.MODE_PRIVATE);
    }

    /** True when neither a skin file nor night mode is in use. */
    public static boolean isDefaultSkin(Context context) {
        SharedPreferences sp = prefs(context);
        return sp.getString(KEY_SKIN_NAME, null) == null && !sp.getBoolean(KEY_NIGHT_MODE, false);
    }
}
