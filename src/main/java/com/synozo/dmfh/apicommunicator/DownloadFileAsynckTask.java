/*
 * Downloads one URL to a file on a background thread and reports start and finish to a single
 * static DownloadStatusHandler. setOnDownloadStatusHandler must be called before execute, because
 * onPreExecute calls the handler without a null check. The target path, set by setFileDownloadPath
 * or defaulting to a file in external storage, is static and shared by every task. doInBackground
 * copies the body in 1024-byte chunks while publishing percent progress, then returns the path, or
 * null after any exception; onPostExecute hands that result to the handler.
 */
package com.synozo.dmfh.apicommunicator;

import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownloadFileAsynckTask extends AsyncTask<String, String, String> {

    public interface DownloadStatusHandler {
        void onDownloadStart();
        void onDownloadComplete(String downloadFilePath);
    }

    /**
     * Because this field is static, every task calls whichever handler was set last, including
     * tasks already running.
     */
    private static DownloadStatusHandler mHandler;
    private static String downloadFilePath = Environment.getExternalStorageDirectory()+"/df_fb_pic.jpg";

    public static void setOnDownloadStatusHandler(DownloadStatusHandler downloadStatusHandler) {
        mHandler = downloadStatusHandler;
    }

    public static void setFileDownloadPath(String path) {
        downloadFilePath = path;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mHandler.onDownloadStart();
    }

    @Override
    protected String doInBackground(String... f_url) {
        int count;
        InputStream input = null;
        OutputStream output = null;
        try {
            // Only the first argument is used. Calling execute with no URL throws an index
            // exception, which the catch below turns into a null result.
            URL url = new URL(f_url[0]);
            URLConnection conection = url.openConnection();
            conection.connect();

            File toPath = new File(downloadFilePath);
            if (!toPath.exists()) {
                toPath.createNewFile();
            }

            // used to report a 0-100% progress
            int lenghtOfFile = conection.getContentLength();

            // download the file
            input = new BufferedInputStream(url.openStream(), 8192);

            // Output stream
            output = new FileOutputStream(downloadFilePath);

            byte data[] = new byte[1024];

            long total = 0;

            while ((count = input.read(data)) != -1) {
                total += count;
                // publishing the progress....
                publishProgress(""+(int)((total*100)/lenghtOfFile));

                // writing data to file
                output.write(data, 0, count);
            }

            // flushing output
            output.flush();

            // closing streams
            output.close();
            input.close();
            return downloadFilePath;

        } catch (Exception e) {
            // A failure is logged and reported to the handler as a null path.
            Log.e("ErrorModel: ", "Download failed", e);
        } finally {
            try {
                if (output != null) output.close();
            } catch (IOException ignored) {
            }
            try {
                if (input != null) input.close();
            } catch (IOException ignored) {
            }
        }

        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        // Runs on the UI thread and passes the downloaded file's path, or null when the download
        // failed.
        mHandler.onDownloadComplete(result);
    }

}
