/*
 * Queues zip package downloads started by intents and runs them one at a time on a background
 * handler thread. Each package is written to a ".part" file in the cache directory and renamed to
 * its final name when the stream ends. onStartCommand records each new package id in downloadIds
 * and posts a message, and DownloadHandler passes the package to startForegroundDownload, which
 * sets up the notification and runs downloadFile. Progress and results go both to a notification
 * keyed by the package id and to a local "progressDownload" broadcast. notifyDownloadResult counts
 * results in currentIndex and stops the service once that count reaches the number of queued ids.
 */
package com.tallatix.epstopik.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;

import com.tallatix.epstopik.EPSApplication;
import com.tallatix.epstopik.R;
import com.tallatix.epstopik.model.Download;
import com.tallatix.epstopik.model.TestPackage;
import com.tallatix.epstopik.ui.MainActivity;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Downloads a zip from the path provided in the intent on a background handler thread.
 */
public class DownloadService extends Service {

    private Looper serviceLooper;
    private DownloadHandler serviceHandler;
    /**
     * Ids accepted since the last batch ended; its size is the "of" count in the notification text
     * and drives the stop condition.
     */
    private final ArrayList<Integer> downloadIds = new ArrayList<>();
    /**
     * Id of the latest start request, so stopping after a batch keeps a service that was asked for
     * another download meanwhile.
     */
    private int lastStartId;
    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;
    /**
     * Maps download id to last reported percent; recreated for each download, so it only holds the
     * running one.
     */
    private HashMap<Integer, Integer> downloadProgress;
    /**
     * One-based position of the running download in the batch; raised on every result and reset to
     * 1 when the batch ends.
     */
    private int currentIndex = 1;

    private final class DownloadHandler extends Handler {
        public DownloadHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // The message bundle is the start intent's extras, so "Data" holds the TestPackage the
            // caller put there.
            TestPackage testPackage = msg.getData().getParcelable("Data");
            int downloadId = testPackage.getId();
            String zipPath = testPackage.getZipPath();
            String title = testPackage.getTitle();

            startForegroundDownload(downloadId, zipPath, title);

        }


    }

    /**
     * Runs on the handler thread and puts the service in the foreground with this download's
     * notification before the blocking download starts.
     */
    private void startForegroundDownload(int downloadId, String zipPath, String title) {

        downloadProgress = new HashMap<>();
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationBuilder = new NotificationCompat.Builder(getApplicationContext())
                .setSmallIcon(R.drawable.ic_download_package)
                .setContentTitle(title)
                .setContentText("Downloading File")
                .setAutoCancel(true);
        Notification notification = notificationBuilder.build();
        // The package id doubles as notification id, so later notify calls with the same id update
        // this notification in place.
        startForeground(downloadId, notification);
        notificationManager.notify(downloadId, notification);
        downloadFile(zipPath, downloadId);
    }


    private void broadcastProgress(Download download) {
        Intent intent = new Intent("progressDownload");
        intent.putExtra("download", download);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * The text shows batch position and percent, e.g. "( 2 / 3) Downloading Progress 40%".
     */
    private void updateProgress(Download download, int downloadId) {

        //Sending progress details to the activity through broadcast.
        broadcastProgress(download);

        //Updating notification progress.
        notificationBuilder.setProgress(100, download.getProgress(), false);
        notificationBuilder.setOngoing(true);
        notificationBuilder.setContentText("( " + currentIndex + " / " + downloadIds.size() + ") Downloading Progress " + download.getProgress() + "%");
        notificationManager.notify(downloadId, notificationBuilder.build());
    }

    /**
     * Streams apiUrl + zip in 4 KB chunks; non-OK responses and connection errors are reported as
     * failures through notifyDownloadResult.
     */
    private void downloadFile(String zip, int downloadId) {

        int count;
        HttpURLConnection connection;
        String fileName = getFileName(zip);
        try {
            File partFile;
            connection = (HttpURLConnection) new URL(EPSApplication.apiUrl + zip).openConnection();
            connection.connect();

            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {

                byte data[] = new byte[4096];
                long total = 0;

                // This is -1 when the server sends no length, which keeps progress at 0 below.
                int fileLength = connection.getContentLength();
                InputStream input = new BufferedInputStream(connection.getInputStream());
                partFile = getCacheFile(fileName + ".part");
                OutputStream output = new FileOutputStream(partFile);

                long t = System.currentTimeMillis();
                // k counts whole seconds already reported, so a report goes out when elapsed time
                // passes the next whole second; after a long stall, consecutive reads each send
                // one until k catches up.
                int k = 1; //progress is reported about once per second

                try {
                    while ((count = input.read(data)) != -1) {

                        total += count;

                        // Example: a 5,242,880-byte file gives 5 MB, and after 2,621,440 bytes
                        // progress is 50; sizes are truncated, so 1.9 MB shows as 1.
                        int fileLengthInMb = (int) (fileLength / Math.pow(1024, 2));
                        int progress = fileLength > 0 ? (int) (total * 100 / fileLength) : 0;


                        long timeTaken = System.currentTimeMillis() - t;
                        Download download = new Download();
                        download.setTotalFileSize(fileLengthInMb);
                        download.setDownloadId(downloadId);
                        if (timeTaken > 1000 * k) {
                            k++;
                            downloadProgress.put(downloadId, progress);
                            download.setProgressHashMap(downloadProgress);

                            download.setCurrentFileSize((int) Math.round(total / (Math.pow(1024, 2)))); // MB


                            download.setProgress(progress);

                            updateProgress(download, downloadId);
                        }

                        output.write(data, 0, count);
                    }

                } catch (IOException e) {
                    // With the part file gone, the finally block's renameTo fails and no success
                    // is reported for this download.
                    partFile.delete();
                    notifyDownloadResult("Internet Connection Problem Retry Download", "fail", downloadId);
                }
                finally {
                    // Runs both after a normal end of stream and after a read error.
                    try {
                        File outFile = getCacheFile(fileName);
                        // An existing final file means the package is already present; the part
                        // file is discarded and the "file exists" message selects the "Package
                        // Already Exists" text below.
                        if (outFile.exists()) {
                            partFile.delete();
                            throw new IOException("file exists");
                        }

                        if (partFile.renameTo(outFile)) {
                            if (connection != null)
                                connection.disconnect();

                            // Success is reported only when the rename works.
                            notifyDownloadResult("File Downloaded", "success", downloadId);


                            output.flush();
                            output.close();
                            input.close();
                        }


                    } catch (IOException e) {

                        notifyDownloadResult("file exists".equals(e.getMessage()) ?
                                "Package Already Exists" :
                                "Internet Connection Problem Retry Download", "fail", downloadId);

                        return;
                    }

                }

            } else {
                notifyDownloadResult("Internet Connection Problem Retry Download", "fail", downloadId);
            }
        } catch (IOException e) {
            // Errors opening the connection or creating the part file arrive here.
            notifyDownloadResult("file exists".equals(e.getMessage()) ?
                    "Package Already Exists" :
                    "Internet Connection Problem Retry Download", "fail", downloadId);

            return;
        }

    }

    /**
     * Synchronized on the service like onStartCommand, since the handler thread here and the main
     * thread there both change downloadIds and currentIndex.
     */
    private synchronized void notifyDownloadResult(String message, String status, int downloadId) {

        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("FromNotification", true);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);

        // Receivers read -1 as failure and 100 as success.
        int progress = -1;
        if ("success".equals(status)) {
            progress = 100;

        }
        Download download = new Download();
        download.setProgress(progress);
        download.setSuccess(status);

        broadcastProgress(download);

        // Clears notification id 0, the id MyFirebaseMessagingService posts under, then rewrites
        // this download's notification as a dismissable result.
        notificationManager.cancel(0);
        notificationBuilder.setOngoing(false);
        notificationBuilder.setProgress(0, 0, false);
        notificationBuilder.setContentText(message);
        // Tapping the result opens MainActivity with "FromNotification" set.
        notificationBuilder.setContentIntent(pendingIntent);
        notificationManager.notify(downloadId, notificationBuilder.build());


        currentIndex++;
        // Example: with two ids queued, the first result makes currentIndex 2 and the second makes
        // it 3, and 3 - 1 == 2 ends the batch.
        if (currentIndex - 1 == downloadIds.size()) {
            //All the download requests are done. Stopping the service.
            currentIndex = 1;
            // Clearing the list lets the same package ids be requested again later.
            downloadIds.clear();
            stopSelf(lastStartId);

        }
    }

    /**
     * Takes the segment after the last "/", e.g. "packages/a.zip" gives "a.zip"; a path without
     * "/" is returned whole.
     */
    private String getFileName(String zip) {
        String[] parts = zip.split("/");
        String name = parts[parts.length - 1];
        return name;
    }

    /**
     * Prefers the external cache directory when it exists, else internal cache; part and final
     * files both use it, so the rename stays in one directory.
     */
    private File getCacheFile(String name) {

        File cacheDir;
        File externalCacheDir = getApplication().getExternalCacheDir();
        if (externalCacheDir != null && externalCacheDir.exists()) {
            cacheDir = externalCacheDir;
        } else {
            cacheDir = getApplication().getCacheDir();
        }
        return new File(cacheDir, name);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients can't bind; the service is only started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Start up the thread running the service.
        HandlerThread thread = new HandlerThread("ServiceStartArguments", Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();

        // Get the HandlerThread's Looper and use it for our Handler
        serviceLooper = thread.getLooper();

        serviceHandler = new DownloadHandler(serviceLooper);
    }

    @Override
    public void onDestroy() {

        // Quitting the looper drops queued messages, so downloads not yet started are abandoned.
        serviceLooper.quit();
        stopSelf();


        super.onDestroy();
    }

    @Override
    public synchronized int onStartCommand(Intent intent, int flags, int startId) {

        // A null intent carries no package, so nothing is queued.
        if (intent == null) return super.onStartCommand(intent, flags, startId);

        /**
         * Obtaining the package id from the intent which is used to update the progress in the list
         * and updating the downloads list.
         */
        TestPackage testPackage = intent.getParcelableExtra("Data");
        Integer downloadId = testPackage.getId();

        // Updated even for a duplicate id, so the final stopSelf covers this request too.
        lastStartId = startId;
        // A package already in the batch is ignored, so a second request doesn't fetch it twice.
        if (!downloadIds.contains(downloadId)) {

            downloadIds.add(downloadId);

            /**
             * Starting download service if the requested downloadId is not already the part of downloadIds list.
             * Each download is handled as part of Message.
             */
            // For each start request, send a message to start a job and deliver the
            // start ID so we know which request we're stopping when we finish the job
            Message msg = serviceHandler.obtainMessage();
            msg.arg1 = startId;
            msg.setData(intent.getExtras());
            serviceHandler.sendMessage(msg);
        }

        // If we get killed, after returning from here, restart
        return START_REDELIVER_INTENT;
    }
}
