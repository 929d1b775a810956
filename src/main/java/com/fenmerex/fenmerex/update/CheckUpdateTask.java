/*
 * Runs as an AsyncTask. onPreExecute can show a progress dialog on the UI thread, doInBackground
 * blocks on getAppVersion, and onPostExecute dismisses the dialog and compares the server version
 * with BuildConfig.VERSION_NAME. Only a strictly newer version with a non-empty url is offered:
 * type 2 in a notification and any other type in an AlertDialog. Both open the url through
 * downloadIntent.
 */
package com.fenmerex.fenmerex.update;

import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.tordefen.lib_common.http.MLhttp;
import com.tordefen.lib_common.model.AppVersionEntity;
import com.tordefen.lib_common.model.ReqInfo;
import com.fenmerex.fenmerex.BuildConfig;
import com.fenmerex.fenmerex.R;

/**
 * Asks the server for the latest version; when it is newer than this build, type 1 offers it in a
 * dialog and type 2 in a notification. Either one opens the download url.
 */
class CheckUpdateTask extends AsyncTask<Void, Void, AppVersionEntity> {

    /**
     * The same id is used to create the channel and to build the notification, which ties the
     * notification to that channel.
     */
    private static final String CHANNEL_ID = "update";

    private Context mContext;
    private int mType;
    private boolean mShowProgressDialog;
    /**
     * Stays null unless a progress dialog was requested, which onPostExecute checks before
     * dismissing.
     */
    private ProgressDialog dialog;

    CheckUpdateTask(Context context, int type, boolean showProgressDialog) {
        this.mContext = context;
        this.mType = type;
        this.mShowProgressDialog = showProgressDialog;
    }

    @Override
    protected void onPreExecute() {
        if (mShowProgressDialog) {
            dialog = new ProgressDialog(mContext);
            dialog.setMessage("正在检查新版本");
            dialog.show();
        }
    }

    @Override
    protected AppVersionEntity doInBackground(Void... voids) {
        try {
            // blockingFirst is acceptable here because doInBackground runs off the main thread;
            // any error falls into the catch.
            ReqInfo<AppVersionEntity> reqInfo = MLhttp.getInstance().getApiService().getAppVersion().blockingFirst();
            // An unsuccessful response counts as no answer.
            return reqInfo.isSuccessful() ? reqInfo.getData() : null;
        } catch (Exception e) {
            // No answer: nothing is offered.
            return null;
        }
    }

    @Override
    protected void onPostExecute(AppVersionEntity appVersion) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (appVersion == null || TextUtils.isEmpty(appVersion.url)
                || compareVersion(appVersion.version, BuildConfig.VERSION_NAME) <= 0) {
            return;
        }
        // Any type other than 2 shows the dialog, which needs a context that can show windows.
        if (mType == 2) {
            showNotification(appVersion);
        } else {
            showDialog(appVersion);
        }
    }

    private void showDialog(final AppVersionEntity appVersion) {
        new AlertDialog.Builder(mContext)
                .setTitle("发现新版本")
                .setMessage("新版本 " + appVersion.version + " 已发布，是否立即更新？")
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        mContext.startActivity(downloadIntent(appVersion));
                    }
                })
                .setNegativeButton("以后再说", null)
                .show();
    }

    private void showNotification(AppVersionEntity appVersion) {
        NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels are required from Android O on; creating one again with the same id is
            // allowed.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "版本更新",
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        // FLAG_UPDATE_CURRENT updates the extras of a matching pending intent that already exists.
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, downloadIntent(appVersion),
                PendingIntent.FLAG_UPDATE_CURRENT);
        // The launcher icon's resource id serves as the notification id, so a later check replaces
        // the earlier notification.
        manager.notify(R.mipmap.ic_launcher, new NotificationCompat.Builder(mContext, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("发现新版本")
                .setContentText("新版本 " + appVersion.version + " 已发布，点击下载")
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build());
    }

    private Intent downloadIntent(AppVersionEntity appVersion) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(appVersion.url));
        // NEW_TASK lets the intent start from a non-activity context, including through the
        // pending intent.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Compares dotted versions number by number ("1.0.10" is newer than "1.0.9"); a part that is
     * not a number counts as 0.
     */
    private static int compareVersion(String a, String b) {
        // An empty server version compares as older, so nothing is offered.
        if (TextUtils.isEmpty(a)) {
            return -1;
        }
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        // Missing parts count as 0: "1.1" against "1.1.0" gives 0, and "1.0.10" against "1.0.9"
        // differs first at 10 > 9 and returns 1.
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int na = i < pa.length ? toInt(pa[i]) : 0;
            int nb = i < pb.length ? toInt(pb[i]) : 0;
            if (na != nb) {
                return na < nb ? -1 : 1;
            }
        }
        return 0;
    }

    private static int toInt(String s) {
        try {
            // Surrounding spaces are trimmed, so "2 " reads as 2, while "2b" reads as 0.
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
