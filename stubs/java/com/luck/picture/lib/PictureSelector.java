// Stand-in for com.luck.picture.lib (PictureSelector): small working replacement written from this app's calls.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks through the system: the gallery is ACTION_GET_CONTENT, the camera ACTION_IMAGE_CAPTURE,
 * started for the caller's request code. The result comes back the system's way (the picked Uri
 * as data or ClipData; a photo in the file handed to the camera) and obtainMultipleResult turns
 * it into LocalMedia, making the cut and compressed copies the request asked for.
 */
public final class PictureSelector {
    static Context appContext;
    /** Options of the last started request, read when its result arrives. */
    static PictureSelectionModel pending;

    private final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
        appContext = activity.getApplicationContext();
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    /**
     * mimeType is ignored here and in openCamera; the library limits the pick or the shot to that
     * kind of media.
     */
    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(activity, false);
    }

    public PictureSelectionModel openCamera(int mimeType) {
        return new PictureSelectionModel(activity, true);
    }

    /**
     * Options come from the static pending field here; the library reads the picked list from the
     * Intent's extras.
     */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> result = new ArrayList<>();
        PictureSelectionModel m = pending;
        if (appContext == null || m == null) return result;
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data == null ? null : data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) uris.add(clip.getItemAt(i).getUri());
        } else if (data != null && data.getData() != null) {
            uris.add(data.getData());
        } else if (m.cameraUri != null) {
            uris.add(m.cameraUri);
        }
        for (Uri uri : uris) {
            if (result.size() >= m.maxSelectNum) break;
            String path = toFile(uri);
            if (path == null || new File(path).length() == 0) continue;
            String mime = "file".equals(uri.getScheme()) ? null : appContext.getContentResolver().getType(uri);
            if (mime == null) mime = URLConnection.guessContentTypeFromName(path);
            LocalMedia media = new LocalMedia(path, mime == null ? "image/jpeg" : mime);
            String source = path;
            if (m.enableCrop) {
                // no crop frame is moved here, so the cut keeps the whole picture
                media.setCutPath(write(source, 2048, 90, "cut_"));
                if (media.getCutPath() != null) source = media.getCutPath();
            }
            if (m.compress && new File(source).length() > m.minimumCompressSize * 1024L) {
                media.setCompressPath(write(source, 1280, 70, "compress_"));
            }
            result.add(media);
        }
        return result;
    }

    /** The picture as a local file: file Uris as they are, others copied into the cache. */
    private static String toFile(Uri uri) {
        if ("file".equals(uri.getScheme())) return uri.getPath();
        File out = new File(dir(), "pick_" + System.nanoTime());
        try (InputStream in = appContext.getContentResolver().openInputStream(uri);
             OutputStream os = new FileOutputStream(out)) {
            if (in == null) return null;
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) os.write(buf, 0, n);
            return out.getPath();
        } catch (Exception e) {
            return null;
        }
    }

    /** Re-encodes the picture as JPEG, its longer side at most maxSide. */
    private static String write(String path, int maxSide, int quality, String prefix) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        o.inJustDecodeBounds = false;
        o.inSampleSize = 1;
        while (Math.max(o.outWidth, o.outHeight) / o.inSampleSize > maxSide) o.inSampleSize *= 2;
        Bitmap bitmap = BitmapFactory.decodeFile(path, o);
        if (bitmap == null) return null;
        File out = new File(dir(), prefix + System.nanoTime() + ".jpg");
        try (OutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os);
            return out.getPath();
        } catch (Exception e) {
            return null;
        }
    }

    private static File dir() {
        File dir = new File(appContext.getCacheDir(), "picture_selector");
        dir.mkdirs();
        return dir;
    }
}
