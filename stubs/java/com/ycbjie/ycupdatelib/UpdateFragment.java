// Stand-in for com.ycbjie.ycupdatelib (YCUpdateApp): small working replacement written from this app's calls.
package com.ycbjie.ycupdatelib;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The update dialog: the change log, and a button that downloads the apk into
 * UpdateUtils.APP_UPDATE_DOWN_APK_PATH and then opens it for installing. A forced update can't be
 * closed.
 */
public class UpdateFragment extends DialogFragment {
    private final Handler main = new Handler(Looper.getMainLooper());
    private Call call;
    private Button update;
    private ProgressBar progress;
    private TextView status;

    public static void showFragment(FragmentActivity activity, boolean isForceUpdate, String apkUrl,
                                    String apkName, String desc, String packageName) {
        Bundle args = new Bundle();
        args.putBoolean("force", isForceUpdate);
        args.putString("url", apkUrl);
        args.putString("name", apkName);
        args.putString("desc", desc);
        UpdateFragment f = new UpdateFragment();
        f.setArguments(args);
        f.setCancelable(!isForceUpdate);
        f.show(activity.getSupportFragmentManager(), "UpdateFragment");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        int pad = (int) (20 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(getContext());
        title.setText("发现新版本");
        title.setTextSize(18);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        root.addView(title);
        TextView desc = new TextView(getContext());
        desc.setText(args.getString("desc"));
        desc.setPadding(0, pad / 2, 0, pad / 2);
        root.addView(desc);
        progress = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
        progress.setVisibility(View.GONE);
        root.addView(progress);
        status = new TextView(getContext());
        root.addView(status);
        LinearLayout buttons = new LinearLayout(getContext());
        buttons.setGravity(Gravity.END);
        if (!args.getBoolean("force")) {
            Button later = new Button(getContext());
            later.setText("以后再说");
            later.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            buttons.addView(later);
        }
        update = new Button(getContext());
        update.setText("立即更新");
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                download();
            }
        });
        buttons.addView(update);
        root.addView(buttons);
        return root;
    }

    private void download() {
        final File dir = UpdateUtils.downloadDir();
        final File apk = new File(dir, getArguments().getString("name") + ".apk");
        update.setEnabled(false);
        progress.setVisibility(View.VISIBLE);
        progress.setProgress(0);
        status.setText("下载中…");
        call = new OkHttpClient().newCall(new Request.Builder().url(getArguments().getString("url")).build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                done(null);
            }

            @Override
            public void onResponse(Call c, Response response) {
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
                    dir.mkdirs();
                    long total = body.contentLength(), read = 0;
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(apk)) {
                        byte[] buf = new byte[8192];
                        for (int n; (n = in.read(buf)) > 0; ) {
                            out.write(buf, 0, n);
                            read += n;
                            final int percent = total > 0 ? (int) (read * 100 / total) : 0;
                            main.post(new Runnable() {
                                @Override
                                public void run() {
                                    progress.setProgress(percent);
                                }
                            });
                        }
                    }
                    done(apk);
                } catch (IOException e) {
                    apk.delete();
                    done(null);
                }
            }
        });
    }

    /** Back on the main thread: offers the install of the file, or a retry. */
    private void done(final File apk) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) return;
                update.setEnabled(true);
                if (apk == null) {
                    status.setText("下载失败");
                    update.setText("重新下载");
                    return;
                }
                progress.setProgress(100);
                status.setText("下载完成");
                update.setText("安装");
                update.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        install(apk);
                    }
                });
                install(apk);
            }
        });
    }

    private void install(File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void onDestroyView() {
        if (call != null) call.cancel();
        super.onDestroyView();
    }
}
