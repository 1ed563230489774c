// Stand-in for solid.ren.skinlibrary (Android-Skin-Loader): small working replacement written from this app's calls.
package solid.ren.skinlibrary;

/** Progress of SkinManager.loadSkin, reported on the main thread. */
public interface SkinLoaderListener {
    void onStart();

    void onSuccess();

    void onFailed(String errMsg);

    void onProgress(int progress);
}
