/*
 * Backs a grid of Models.Object items, where each cell shows a thumbnail, a marker for whether the
 * item's data file is on disk, and a progress ring while that file downloads. getView loads the
 * thumbnail from Helper.ApplicationDataFolder + "Images/" and fetches it from Helper.BaseUrl when
 * missing. Tapping a cell whose Data/<id>.obj exists stores the item in Helper, messages Unity and
 * finishes the Activity. Otherwise the server is asked through check_file.php: "free" items
 * download at once, and other items download only after a fully watched Tapsell rewarded ad.
 * Download state lives on the model (clicked, progress), so recycled cells redraw it.
 */
package com.galvovel.limoo_torsh.Adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.galvovel.limoo_torsh.General.ApiClient;
import com.galvovel.limoo_torsh.General.ApiInterface;
import com.galvovel.limoo_torsh.General.Downloader;
import com.galvovel.limoo_torsh.General.Helper;
import com.galvovel.limoo_torsh.R;
import com.galvovel.limoo_torsh.circleprogress.DonutProgress;
import com.unity3d.player.UnityPlayer;

import ir.tapsell.sdk.Tapsell;
import ir.tapsell.sdk.TapsellAd;
import ir.tapsell.sdk.TapsellAdRequestListener;
import ir.tapsell.sdk.TapsellAdRequestOptions;
import ir.tapsell.sdk.TapsellAdShowListener;
import ir.tapsell.sdk.TapsellRewardListener;
import ir.tapsell.sdk.TapsellShowOptions;

import java.io.File;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Every callback casts mContext to Activity, so the adapter must be built with an Activity
 * context, not an application context.
 */
public class ContentGridViewAdapter extends ArrayAdapter<com.galvovel.limoo_torsh.Models.Object> implements View.OnClickListener {
    /**
     * The list the grid shows, and the place where per-item download state is kept; the
     * position-based lookups in the callbacks below read and write it.
     */
    private ArrayList<com.galvovel.limoo_torsh.Models.Object> orginalData;
    Context mContext;


    /**
     * The same list goes to ArrayAdapter and to orginalData; getCount and getItem below read
     * orginalData directly.
     */
    public ContentGridViewAdapter(Context context, ArrayList<com.galvovel.limoo_torsh.Models.Object> data) {
        super(context, R.layout.fragment_content_item, data);
        this.orginalData = data;
        this.mContext=context;

    }

    @Override
    public void onClick(View v) {
        // Expects the clicked view's tag to hold an Integer position; a view without such a tag
        // would fail on the cast.
        int position = (Integer) v.getTag();
        com.galvovel.limoo_torsh.Models.Object object = getItem(position);

    }

    /**
     * The count is taken straight from orginalData, so additions to that list appear on the next
     * notifyDataSetChanged.
     */
    @Override
    public int getCount() {
        return orginalData.size();
    }

    @Override
    public com.galvovel.limoo_torsh.Models.Object getItem(int position) {
        return orginalData.get(position);
    }

    /**
     * The id is just the position, so ids are not stable if items are inserted or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Child views are looked up on every call with no holder, so every visible state (bitmap,
     * marker, progress, click listener) is set in both directions here, because a recycled view
     * keeps whatever the previous item left.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        final com.galvovel.limoo_torsh.Models.Object dataModel = orginalData.get(position);
        // Written on every bind, so after a layout pass it holds the last position drawn; the open
        // path below sets it again for the tapped item.
        Helper.SelectedPosition = position;

        // Check if an existing view is being reused, otherwise inflate the view

        View viewHolder=convertView;
        // Inflation happens only for a new cell; a recycled convertView is reused as is and fully
        // rebound below.
        if (convertView == null) {
            LayoutInflater li = LayoutInflater.from(getContext());
            viewHolder = li.inflate(R.layout.fragment_content_item, parent, false);


        }



        final RelativeLayout  rl_download_progress=(RelativeLayout) viewHolder.findViewById(R.id.rl_download_progress);
        final ImageView iv_image=(ImageView)viewHolder.findViewById(R.id.iv_image);
        final ImageView iv_image_download_remove=(ImageView)viewHolder.findViewById(R.id.iv_image_download_remove);
        final DonutProgress donut_progress=(DonutProgress)viewHolder.findViewById(R.id.donut_progress);


        // The cache path is derived from the id; for id 42 it is ApplicationDataFolder +
        // "Images/42.png", and the download below writes to this same path so the next bind finds
        // it.
        File checkImageFile = new File(Helper.ApplicationDataFolder + "Images/" + dataModel.getId() + ".png");
        if (checkImageFile.exists()) {
            Bitmap bmpimage = BitmapFactory.decodeFile(Helper.ApplicationDataFolder + "Images/" + dataModel.getId() + ".png");
            iv_image.setImageBitmap(bmpimage);

        } else {
            // Clears the previous item's bitmap from a recycled view so it does not show while the
            // new thumbnail loads or when there is no connection.
            iv_image.setImageBitmap(null);
            if (Helper.checkIntentet2(mContext,true,false) == true) {

                    // The remote URL mirrors the local layout (BaseUrl + "Images/<id>.png"). The
                    // Downloader receives the URL, target path and callbacks; nothing else is
                    // called on it here.
                    new Downloader(Helper.BaseUrl + "Images/" + dataModel.getId() + ".png", Helper.ApplicationDataFolder + "Images/" + dataModel.getId() + ".png", false, new Downloader.DownloaderIF() {

                        @Override
                        public void onDownloadUpdate(final int totalFileSize, int currentFileSize, final int progress) {

                            ((Activity) mContext).runOnUiThread(new Runnable() {

                                @Override
                                public void run() {


                                }
                            });
                        }

                        @Override
                        public void onDownloadComplete(boolean state) {

                            // On success the saved file is decoded off the UI thread, and only
                            // setImageBitmap is posted through runOnUiThread.
                            if (state == true) {

                                // Decode errors are swallowed, so the cell simply stays without an
                                // image.
                                try {
                                    final Bitmap bmpimage = BitmapFactory.decodeFile(Helper.ApplicationDataFolder + "Images/" + dataModel.getId() + ".png");

                                    ((Activity) mContext).runOnUiThread(new Runnable() {

                                        @Override
                                        public void run() {
                                            iv_image.setImageBitmap(bmpimage);
                                        }
                                    });

                                } catch (Exception ex) {

                                }

                            }
                        }
                    });




            }

        }

        // The marker is visible only while Data/<id>.obj is missing. This is the same file that
        // the tap handler checks and the downloads write.
        File checkFaceObject = new File(Helper.ApplicationDataFolder+"Data/"+dataModel.getId()+".obj");
        if (checkFaceObject.exists()){
            iv_image_download_remove.setVisibility(View.GONE);
        }else{
            iv_image_download_remove.setVisibility(View.VISIBLE);
        }


        // Drives the progress ring from the model rather than from the view, so a download in
        // flight is redrawn correctly after scrolling or notifyDataSetChanged.
        if (orginalData.get(position).isClicked()){
            rl_download_progress.setVisibility(View.VISIBLE);
            donut_progress.setVisibility(View.VISIBLE);
            donut_progress.setProgress(orginalData.get(position).getProgress());


        }else{

            rl_download_progress.setVisibility(View.GONE);
            donut_progress.setVisibility(View.GONE);
        }




        // A new listener replaces the old one on each bind, capturing this bind's position,
        // dataModel and child views.
        iv_image.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Taps are ignored while this cell's ring is showing, which blocks a second
                // download of the same item.
                if (donut_progress.getVisibility() != View.VISIBLE) {
                    File checkFile = new File(Helper.ApplicationDataFolder+"Data/"+dataModel.getId()+".obj");
                    // File on disk means the item is ready to open, so no network call is made.
                    if (checkFile.exists() && donut_progress.getVisibility()==View.GONE) {
                        // The id and a pretty-printed JSON copy of the whole model are stored in
                        // Helper statics before messaging Unity, so they are already in place when
                        // the messages arrive.
                        Helper.SelectedFaceObject = dataModel.getId();
                        Gson gson = new GsonBuilder().setPrettyPrinting().create();
                        Helper.SelectedFaceObjectJson = gson.toJson(dataModel);

                        Helper.GoogleAnalyticLogScreen.add("OpenItem:"+dataModel.getId().toString()+" - "+dataModel.getName());

                        // Calls method GetDataFromAndroid on the Unity GameObject "Quad" twice,
                        // each time passing the name of the Helper value to read; the log entry is
                        // sent first, then the selected object.
                        UnityPlayer.UnitySendMessage("Quad", "GetDataFromAndroid", "GoogleAnalyticLogScreen");
                        UnityPlayer.UnitySendMessage("Quad", "GetDataFromAndroid", "GetSelectedFaceObject");

                        Helper.SelectedPosition =position;


                        ((Activity) mContext).finish();


                    } else {


                        // Only when Helper.checkIntentet2 reports a connection is the server asked
                        // how this item may be obtained; otherwise the tap does nothing further
                        // here.
                        if (Helper.checkIntentet2(mContext, true,true) == true) {
                            ApiInterface apiService =
                                    ApiClient.getClient().create(ApiInterface.class);
                            // For id 42 the request goes to BaseUrl + "check_file.php?id=42"; the
                            // body is read as plain text.
                            Call<ResponseBody> request = apiService.checkFile(
                                    Helper.BaseUrl + "check_file.php?id="
                                            + dataModel.getId()


                            );

                            // Created before the request so that every response, error and ad
                            // callback can hide it, although only the ad branch sets it up and
                            // shows it.
                            final Dialog dialog = new Dialog(mContext);

                            request.enqueue(new Callback<ResponseBody>() {
                                @Override
                                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                    try {
                                        // A null body (for example on a non-2xx response) logs and
                                        // hides the dialog without starting anything.
                                        if (response.body() != null) {
                                            String res = response.body().string().toString();
                                            Log.d("rest", res);

                                            // The body must have the form TYPE##URL##FLAG;
                                            // "free##<url>##false" gives TypeFile "free",
                                            // UrlDownload "<url>" and EnableCancleAds "false".
                                            // Fewer than three parts throws, which lands in the
                                            // outer catch that hides the dialog, and extra parts
                                            // are ignored.
                                            String[] res1 = res.split("##");

                                            final String TypeFile = res1[0];
                                            final String UrlDownload = res1[1];
                                            final String EnableCancleAds = res1[2];


                                            // Only the exact, case-sensitive string "free"
                                            // downloads directly; any other TypeFile is passed to
                                            // Tapsell as the ad zone.
                                            if (TypeFile.equals("free")) {

                                                Helper.GoogleAnalyticLogScreen.add("FreeItem:"+dataModel.getId().toString()+" - "+dataModel.getName());


                                                // The model is marked before the download starts, so
                                                // the guard on tap and any recycled view both see
                                                // the item as busy right away.
                                                orginalData.get(position).setClicked(true);
                                                donut_progress.setVisibility(View.VISIBLE);
                                                rl_download_progress.setVisibility(View.VISIBLE);
                                                iv_image_download_remove.setVisibility(View.GONE);

                                                // The target Data/<id>.obj is the file checked at
                                                // bind time and on tap, so a finished download flips
                                                // the cell to openable.
                                                new Downloader(UrlDownload, Helper.ApplicationDataFolder + "Data/" + dataModel.getId() + ".obj", false, new Downloader.DownloaderIF() {

                                                    @Override
                                                    public void onDownloadUpdate(final int totalFileSize, int currentFileSize, final int progress) {

                                                        ((Activity) mContext).runOnUiThread(new Runnable() {

                                                            @Override
                                                            public void run() {

                                                                // The ring is updated directly, and the value is
                                                                // also stored on the model, so the next rebind shows
                                                                // the same percentage.
                                                                donut_progress.setProgress(progress);
                                                                orginalData.get(position).setProgress(progress);
                                                                // The whole grid is refreshed only at multiples of
                                                                // 20 (0, 20, 40 … 100); at 37, say, only this ring
                                                                // and the model change.
                                                                if (progress%20==0){
                                                                    notifyDataSetChanged();
                                                                }

                                                            }
                                                        });
                                                    }

                                                    // Completion is posted to the UI thread because
                                                    // every branch touches views and the model.
                                                    @Override
                                                    public void onDownloadComplete(final boolean state) {

                                                        ((Activity) mContext).runOnUiThread(new Runnable() {

                                                            @Override
                                                            public void run() {


                                                                try {

                                                                    // On success the ring and marker are cleared, the
                                                                    // model is appended to entry 1 of
                                                                    // Helper.FaceObjectCategoryList, and clicked is
                                                                    // reset so the next tap takes the open path.
                                                                    if (state == true) {


                                                                        ((Activity) mContext).runOnUiThread(new Runnable() {

                                                                            @Override
                                                                            public void run() {



                                                                                donut_progress.setVisibility(View.GONE);
                                                                                rl_download_progress.setVisibility(View.GONE);
                                                                                iv_image_download_remove.setVisibility(View.GONE);
                                                                                Helper.FaceObjectCategoryList.get(1).addObject(dataModel);

                                                                                orginalData.get(position).setClicked(false);




                                                                            }
                                                                        });






                                                                    } else {

                                                                        // On failure the marker ends up VISIBLE and clicked
                                                                        // is reset, so the user can tap to try again; no
                                                                        // partial file check is made here.
                                                                        donut_progress.setVisibility(View.GONE);
                                                                        rl_download_progress.setVisibility(View.GONE);
                                                                        iv_image_download_remove.setVisibility(View.GONE);
                                                                        orginalData.get(position).setClicked(false);
                                                                        iv_image_download_remove.setVisibility(View.VISIBLE);

                                                                    }
                                                                } catch (Exception ex) {

                                                                    // Any exception from the success branch leaves the
                                                                    // cell in the same retry state as a failed download.
                                                                    donut_progress.setVisibility(View.GONE);
                                                                    rl_download_progress.setVisibility(View.GONE);
                                                                    iv_image_download_remove.setVisibility(View.GONE);
                                                                    orginalData.get(position).setClicked(false);
                                                                    iv_image_download_remove.setVisibility(View.VISIBLE);
                                                                }

                                                            }
                                                        });

                                                    }
                                                });

                                            } else {

                                                // Paid path: a title-less, non-cancelable wait
                                                // dialog with a transparent background, the wait
                                                // image and no button covers the screen while an ad
                                                // is fetched.
                                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                dialog.setCancelable(false);
                                                dialog.setContentView(R.layout.dialog_box);
                                                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

                                                final ImageView image_text = (ImageView) dialog.findViewById(R.id.image_text);
                                                image_text.setImageResource(R.drawable.ic_please_wait);

                                                final Button btn_submit = (Button) dialog.findViewById(R.id.btn_submit);
                                                btn_submit.setVisibility(View.GONE);

                                                dialog.show();

                                                // The ad is requested with TypeFile as the zone id;
                                                // every outcome of the request listener hides the
                                                // wait dialog.
                                                final TapsellAdRequestOptions options = new TapsellAdRequestOptions(1);
                                                Tapsell.requestAd((Activity) mContext, TypeFile, options,
                                                        new TapsellAdRequestListener() {
                                                            @Override
                                                            public void onError(String error) {
                                                                Log.d("Tapsell", "Error: " + error);

                                                                dialog.hide();
                                                            }

                                                            @Override
                                                            public void onAdAvailable(TapsellAd ad) {

                                                                // A null or invalid ad only hides the dialog;
                                                                // nothing is downloaded and the cell stays as it
                                                                // was.
                                                                if (ad == null || !ad.isValid()) {

                                                                    dialog.hide();


                                                                } else {


                                                                    final TapsellShowOptions showOptions = new TapsellShowOptions();

                                                                    // Only the exact string "true" lets the back key
                                                                    // leave the ad; any other value, including "True",
                                                                    // disables back. Both branches turn off the SDK's
                                                                    // own dialog.
                                                                    if (EnableCancleAds.equals("true")) {
                                                                        showOptions.setBackDisabled(false);
                                                                        showOptions.setShowDialog(false);

                                                                    } else {
                                                                        showOptions.setBackDisabled(true);
                                                                        showOptions.setShowDialog(false);

                                                                    }
                                                                    showOptions.setImmersiveMode(true);
                                                                    showOptions.setRotationMode(1);

                                                                    // The show listener only logs and hides the wait
                                                                    // dialog; the download depends on the reward
                                                                    // listener below, not on onOpened or onClosed.
                                                                    ad.show(mContext, showOptions, new TapsellAdShowListener() {

                                                                        @Override
                                                                        public void onOpened(TapsellAd ad) {
                                                                            Log.e("tapsell", "ad opened");

                                                                            Helper.GoogleAnalyticLogScreen.add("ShowAdsForItem:"+dataModel.getId().toString()+" - "+dataModel.getName());

                                                                            dialog.hide();

                                                                        }

                                                                        @Override
                                                                        public void onClosed(TapsellAd ad) {
                                                                            dialog.hide();
                                                                            Log.e("tapsell", "ad closed");

                                                                        }
                                                                    });


                                                                    // The reward listener is registered on the static
                                                                    // Tapsell class, so each paid tap replaces the
                                                                    // listener from any earlier tap, and the callback
                                                                    // works on the position and views captured by that
                                                                    // latest tap.
                                                                    Tapsell.setRewardListener(
                                                                            new TapsellRewardListener() {
                                                                                @Override
                                                                                public void onAdShowFinished(TapsellAd ad,
                                                                                                             boolean completed) {

                                                                                    dialog.hide();
                                                                                    // The file downloads only when the ad was watched to
                                                                                    // the end; a skipped ad just records a
                                                                                    // ClosedAdsForItem entry.
                                                                                    if (completed == true) {


                                                                                        Helper.GoogleAnalyticLogScreen.add("CompeleteAdsForItem:"+dataModel.getId().toString()+" - "+dataModel.getName());

                                                                                        // Same busy marking as the free branch, so the tap
                                                                                        // guard applies during this download too.
                                                                                        orginalData.get(position).setClicked(true);
                                                                                        donut_progress.setVisibility(View.VISIBLE);
                                                                                        rl_download_progress.setVisibility(View.VISIBLE);
                                                                                        iv_image_download_remove.setVisibility(View.GONE);


                                                                                        // Same target file and callbacks as the free
                                                                                        // download, except that progress updates also keep
                                                                                        // the marker hidden.
                                                                                        new Downloader(UrlDownload, Helper.ApplicationDataFolder + "Data/" + dataModel.getId() + ".obj", false, new Downloader.DownloaderIF() {

                                                                                            @Override
                                                                                            public void onDownloadUpdate(final int totalFileSize, int currentFileSize, final int progress) {

                                                                                                ((Activity) mContext).runOnUiThread(new Runnable() {

                                                                                                    @Override
                                                                                                    public void run() {

                                                                                                        donut_progress.setProgress(progress);
                                                                                                        orginalData.get(position).setProgress(progress);
                                                                                                        iv_image_download_remove.setVisibility(View.GONE);

                                                                                                        // As in the free branch, the grid refreshes only at
                                                                                                        // multiples of 20 percent.
                                                                                                        if (progress%20==0){
                                                                                                            notifyDataSetChanged();
                                                                                                        }

                                                                                                    }
                                                                                                });
                                                                                            }

                                                                                            @Override
                                                                                            public void onDownloadComplete(final boolean state) {

                                                                                                ((Activity) mContext).runOnUiThread(new Runnable() {

                                                                                                    @Override
                                                                                                    public void run() {


                                                                                                        try {

                                                                                                            // A successful paid download ends in the same state
                                                                                                            // as a free one: ring hidden, item added to category
                                                                                                            // entry 1, clicked cleared.
                                                                                                            if (state == true) {


                                                                                                                ((Activity) mContext).runOnUiThread(new Runnable() {

                                                                                                                    @Override
                                                                                                                    public void run() {



                                                                                                                        donut_progress.setVisibility(View.GONE);
                                                                                                                        rl_download_progress.setVisibility(View.GONE);
                                                                                                                        iv_image_download_remove.setVisibility(View.GONE);

                                                                                                                        Helper.FaceObjectCategoryList.get(1).addObject(dataModel);

                                                                                                                        orginalData.get(position).setClicked(false);
                                                                                                                    }
                                                                                                                });






                                                                                                            } else {

                                                                                                                // A failed paid download restores the marker so
                                                                                                                // another tap starts over, which requires watching a
                                                                                                                // new ad.
                                                                                                                donut_progress.setVisibility(View.GONE);
                                                                                                                rl_download_progress.setVisibility(View.GONE);
                                                                                                                iv_image_download_remove.setVisibility(View.GONE);
                                                                                                                orginalData.get(position).setClicked(false);
                                                                                                                iv_image_download_remove.setVisibility(View.VISIBLE);


                                                                                                            }
                                                                                                        } catch (Exception ex) {
                                                                                                            donut_progress.setVisibility(View.GONE);
                                                                                                            rl_download_progress.setVisibility(View.GONE);
                                                                                                            iv_image_download_remove.setVisibility(View.GONE);
                                                                                                            orginalData.get(position).setClicked(false);
                                                                                                            iv_image_download_remove.setVisibility(View.VISIBLE);

                                                                                                        }

                                                                                                    }
                                                                                                });

                                                                                            }
                                                                                        });






                                                                                    } else {

                                                                                        Helper.GoogleAnalyticLogScreen.add("ClosedAdsForItem:"+dataModel.getId().toString()+" - "+dataModel.getName());

                                                                                    }


                                                                                }
                                                                            });


                                                                }
                                                            }

                                                            // Having no ad, no network or an expiring ad each
                                                            // just hides the wait dialog, so no download starts
                                                            // without a completed ad.
                                                            @Override
                                                            public void onNoAdAvailable() {
                                                                Log.d("Tapsell", "No ad available");

                                                                dialog.hide();

                                                            }

                                                            @Override
                                                            public void onNoNetwork() {
                                                                Log.d("Tapsell", "No network");

                                                                dialog.hide();
                                                            }

                                                            @Override
                                                            public void onExpiring(TapsellAd ad) {
                                                                Log.d("Tapsell", "onExpiring");

                                                                dialog.hide();
                                                            }
                                                        });


                                            }

                                        } else {

                                            Log.e("rest", "body null");
                                            dialog.hide();
                                        }
                                    } catch (Exception ex) {
                                        // Reading the body or splitting it can throw; every such
                                        // error only hides the dialog and logs.
                                        dialog.hide();
                                        Log.d("ActNoti", "Error in connect to webservice ! retrofit error");
                                    }
                                }

                                // Transport failures (no route, timeout) hide the dialog so the
                                // screen is not left blocked.
                                @Override
                                public void onFailure(Call<ResponseBody> call, Throwable t) {
                                    Log.e("rest", t.toString());
                                    dialog.hide();
                                }
                            });


                        }



                    }


                }

            }
        });



        // The same view is returned whether it was inflated or reused, after all state and
        // listeners were rebound.
        return viewHolder;
    }
}
