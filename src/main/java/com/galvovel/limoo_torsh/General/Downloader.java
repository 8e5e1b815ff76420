/*
 * Downloads one URL to a file path on a background thread and reports progress and a final success
 * flag through a callback. The constructor does all the work: it may return at once when the file
 * already exists; otherwise it builds the Retrofit call, runs a copy of it inside an AsyncTask and
 * streams the body to disk in downloadFile. CancelRequest sets a shared volatile flag that the
 * copy loop checks between chunks.
 */
package com.galvovel.limoo_torsh.General;

import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class Downloader {

    DownloaderIF mCallback = null;
    /**
     * CancelRequest writes this on the caller's thread and the download loop reads it on the
     * worker thread, hence volatile.
     */
    volatile Boolean Canceled=false;
    private String outPath;
    /**
     * Whole mebibytes of the content length, recomputed on every chunk.
     */
    private int totalFileSize;
    Call<ResponseBody> request;

    public Downloader(String url,String downloadPath,Boolean DeleteIfExist,DownloaderIF callback) {
        mCallback=callback;
        this.outPath =downloadPath;
        try{
            File f= new File(downloadPath);
            if(f.exists()){
                // An existing file with DeleteIfExist false counts as an immediate success on the
                // caller's thread; no request is made and request stays null.
                if(DeleteIfExist==false){
                    if(mCallback!=null)
                        mCallback.onDownloadComplete(true);
                    return;
                }else{
                    f.delete();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        ApiInterface apiService =
                ApiClient.getClient().create(ApiInterface.class);

        request = apiService.downloadFileWithDynamicUrlAsync(url);

        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    // clone() gives a fresh executable copy of the stored call, and execute()
                    // blocks this worker thread until the response arrives.
                    Response<ResponseBody> response = request.clone().execute();
                    // A null body gives a failure report; Retrofit returns null bodies for
                    // non-success responses, so HTTP errors end here.
                    if (response.body() != null)
                        downloadFile(response.body());
                    else {
                        if(mCallback!=null)
                            mCallback.onDownloadComplete(false);
                    }
                } catch (IOException e) {
                    // Only failures before the body is handed over land here; errors while copying
                    // are handled inside downloadFile.
                    e.printStackTrace();
                    if(mCallback!=null)
                        mCallback.onDownloadComplete(false);
                }
                return null;
            }
        }.execute();
    }

    /**
     * Sets the flag even when no request was built; a running copy stops at its next chunk,
     * deletes the partial file and reports failure.
     */
    public void CancelRequest(){
        if (request != null) request.cancel();
        Canceled=true;
    }
    /**
     * Copies the body to outPath in 4 KB reads through an 8 KB buffered stream, sending an update
     * after each chunk; the file is deleted on cancel or on an I/O error, so a true result always
     * leaves a complete file.
     */
    private void downloadFile(ResponseBody body) throws IOException {
        try {
            int count;
            byte data[] = new byte[4096];
            long fileSize = body.contentLength();
            InputStream bis = new BufferedInputStream(body.byteStream(), 1024 * 8);
            File outputFile = new File(outPath);
            OutputStream output = new FileOutputStream(outputFile);
            long total = 0;
            long startTime = System.currentTimeMillis();
            int timeCount = 1;
            while ((count = bis.read(data)) != -1) {
                // Checked after a read but before the write, so the chunk just read is dropped.
                if (Canceled)
                    break;
                total += count;
                // Sizes are reported in MiB: for a 5,242,880-byte body totalFileSize is 5, and
                // after 2,621,440 bytes current rounds 2.5 up to 3 while progress is 262,144,000 /
                // 5,242,880 = 50.
                totalFileSize = (int) (fileSize / (Math.pow(1024, 2)));
                double current = Math.round(total / (Math.pow(1024, 2)));


                int progress = (int) ((total * 100) / fileSize);

                long currentTime = System.currentTimeMillis() - startTime;

                Download download = new Download();
                download.setTotalFileSize(totalFileSize);
                download.setCurrentFileSize((int) current);
                download.setProgress(progress);

                if(mCallback!=null){
                    // Runs on the worker thread for every chunk, so a callback that touches views
                    // must post to the main thread.
                    mCallback.onDownloadUpdate(totalFileSize,download.getCurrentFileSize(),download.getProgress());
                }

                timeCount++;
                output.write(data, 0, count);
            }
            output.flush();
            output.close();
            bis.close();

            // A cancelled download is reported the same way as a failed one.
            if(Canceled){
                outputFile.delete();
                if(mCallback!=null)
                    mCallback.onDownloadComplete(false);
                return;
            }
            if(mCallback!=null)
                mCallback.onDownloadComplete(true);

        } catch (IOException e) {
            e.printStackTrace();
            new File(outPath).delete();
            if(mCallback!=null)
                mCallback.onDownloadComplete(false);
        }
    }
    public interface DownloaderIF {
        void onDownloadComplete(boolean IsSuccess);
        void onDownloadUpdate(int TotalSize,int CurrentSize,int Progress);
    }

}
