// Stand-in for solid.ren.skinlibrary (Android-Skin-Loader): small working replacement written from this app's calls.
package solid.ren.skinlibrary.loader;

import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import solid.ren.skinlibrary.SkinConfig;
import solid.ren.skinlibrary.SkinLoaderListener;
import solid.ren.skinlibrary.base.SkinBaseFragment;

/**
 * A skin is a text file in the app's assets, one colour per line: {@code colour_name=#RRGGBB} (or
 * #AARRGGBB), the name being a colour resource of the app; lines starting with # are comments.
 * While it is loaded those colours replace the app's own. Night mode instead uses, for a colour X,
 * the app's colour resource X_night where one exists. The choice is kept across starts.
 */
public class SkinManager {
    private static SkinManager instance;
    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<SkinBaseFragment> observers = new ArrayList<>();
    private Map<String, Integer> skinColors = new HashMap<>();
    private boolean night;

    private SkinManager(Context context) {
        this.context = context;
        String saved = SkinConfig.prefs(context).getString(SkinConfig.KEY_SKIN_NAME, null);
        try {
            if (saved != null) skinColors = read(saved);
        } catch (Exception e) {
            SkinConfig.prefs(context).edit().remove(SkinConfig.KEY_SKIN_NAME).apply();
        }
        night = SkinConfig.prefs(context).getBoolean(SkinConfig.KEY_NIGHT_MODE, false);
    }

    /**
     * Finds the running application itself; the library instead needs SkinManager.init called with
     * a context first.
     */
    public static synchronized SkinManager getInstance() {
        if (instance == null) {
            try {
                // no application hands us a context: ask the framework for the running one
                Application app = (Application) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
                instance = new SkinManager(app);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public void loadSkin(final String skinName, final SkinLoaderListener listener) {
        listener.onStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, Integer> colors = null;
                String error = null;
                try {
                    colors = read(skinName);
                } catch (Exception e) {
                    error = "skin " + skinName + ": " + e;
                }
                final Map<String, Integer> loaded = colors;
                final String failed = error;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (failed != null) {
                            listener.onFailed(failed);
                            return;
                        }
                        use(loaded, false, skinName);
                        listener.onSuccess();
                    }
                });
            }
        }).start();
    }

    public void restoreDefaultTheme() {
        use(new HashMap<String, Integer>(), false, null);
    }

    public void nightMode() {
        use(new HashMap<String, Integer>(), true, null);
    }

    /** The current skin's colour for a colour resource name, or null when it keeps the app's own. */
    public Integer findColor(String name) {
        Integer color = skinColors.get(name);
        if (color == null && night) {
            int id = context.getResources().getIdentifier(name + "_night", "color", context.getPackageName());
            if (id != 0) color = ContextCompat.getColor(context, id);
        }
        return color;
    }

    public void attach(SkinBaseFragment fragment) {
        if (!observers.contains(fragment)) observers.add(fragment);
    }

    public void detach(SkinBaseFragment fragment) {
        observers.remove(fragment);
    }

    private void use(Map<String, Integer> colors, boolean nightMode, String skinName) {
        skinColors = colors;
        night = nightMode;
        SkinConfig.prefs(context).edit().putString(SkinConfig.KEY_SKIN_NAME, skinName)
                .putBoolean(SkinConfig.KEY_NIGHT_MODE, nightMode).apply();
        for (SkinBaseFragment f : new ArrayList<>(observers)) f.applySkin();
    }

    /**
     * Reads a properties text file, where the library loads a skin package (an .apk) and takes its
     * resources.
     */
    private Map<String, Integer> read(String skinName) throws Exception {
        Properties p = new Properties();
        try (InputStream in = context.getAssets().open(skinName)) {
            p.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        }
        Map<String, Integer> colors = new HashMap<>();
        for (String name : p.stringPropertyNames()) colors.put(name.trim(), Color.parseColor(p.getProperty(name).trim()));
        return colors;
    }
}
