/*
 * Shows the JPEG files in Helper.ApplicationMediaFolder as a grid and lets the user open one in
 * ShowImageActivity or select several to delete. onCreate sets up folders and ads, then loads
 * ImageItems through getImageFileFromPath into the static gridAdapter, which writes a
 * one-fifth-size thumbnail into a Tmp subfolder for each image that lacks one. A long press turns
 * on selection mode and shows the button bar. In that mode taps toggle items, and count_selected
 * tracks how many are marked. Every handler reads and changes gridAdapter.data, which holds each
 * item's selected state. onDestroy sends two messages to the Unity object "Quad".
 */
package com.galvovel.limoo_torsh;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvovel.limoo_torsh.Adapter.GalleryGridViewAdapter;
import com.galvovel.limoo_torsh.General.Helper;
import com.galvovel.limoo_torsh.Models.ImageItem;
import com.unity3d.player.UnityPlayer;

import ir.adad.client.AdListener;
import ir.adad.client.Adad;
import ir.adad.client.Banner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONObject;

public class ListGalleryActivity extends AppCompatActivity {

    private GridView gridView;
    /**
     * Static and replaced on every onCreate. Its data list holds the selected flag of each item,
     * and every handler below reads or changes it.
     */
    public static GalleryGridViewAdapter gridAdapter;
    private RelativeLayout rl_gallery_btn;
    private Button btn_delete_selected_image;
    private Button btn_de_selected_image;
    /**
     * Set to this activity in onCreate. Because the field is static, each new instance overwrites
     * it.
     */
    public static Context mContext;
    public static Context ApplicationContext;
    public static TextView tv_please_wait;
    private boolean showCompleteDialog = false;
    private boolean rewarded = false;
    private boolean completed = false;
    public static Banner banner_ad_view;

    /**
     * Number of items now marked selected. It is reset to 0 whenever selection mode ends.
     */
    public int count_selected = 0;
    /**
     * Selection mode flag. While it is true, a tap toggles an item instead of opening it.
     */
    boolean gridviewIsLongItemClicked = false;


    /**
     * Shared by every banner set up in onCreate. Only onAdLoaded acts, adding an entry to
     * Helper.GoogleAnalyticLogScreen; the other callbacks ignore their events.
     */
    public static AdListener mAdListener=new AdListener() {
        @Override
        public void onAdLoaded() {
            Helper.GoogleAnalyticLogScreen.add("Adad onAdLoaded");
        }

        @Override
        public void onAdFailedToLoad() {

        }

        @Override
        public void onMessageReceive(JSONObject jsonObject) {

        }

        @Override
        public void onRemoveAdsRequested() {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Runs only while the data folder is still empty. It then asks Helper to set the folder
        // and pins the media folder to a fixed DCIM path; otherwise the paths Helper already holds
        // are kept.
        if (Helper.ApplicationDataFolder.equals("")) {
            Helper.SetApplicationDataFolder();
            Helper.ApplicationMediaFolder="/mnt/sdcard/DCIM/LimooTorsh";
        }

        ApplicationContext=getApplicationContext();
        mContext = this;
        // The ad SDK starts only if checkIntentet2 returns true and AdadPlugin is "true". Any
        // exception is swallowed, so the gallery still opens.
        if(Helper.checkIntentet2(mContext,true,false)==true) {
            try {

                if (Helper.AdadPlugin.equals("true")) {
                    Adad.initialize(getApplicationContext());
                }
            }
            catch (Exception e){
            }
        }
        Helper.GoogleAnalyticLogScreen.add("OpenGallery");
        setContentView(R.layout.activity_gallery_list);

        Log.d("path image", Helper.ApplicationDataFolder);
        rl_gallery_btn = (RelativeLayout) findViewById(R.id.rl_gallery_btn);
        tv_please_wait=(TextView)findViewById(R.id.tv_please_wait);
        btn_delete_selected_image = (Button) findViewById(R.id.btn_delete_selected_image);

        btn_de_selected_image = (Button) findViewById(R.id.btn_de_selected_image);
        gridView = (GridView) findViewById(R.id.gridView);

        // The scan runs inside onCreate, so all missing thumbnails are written before the grid
        // first appears.
        gridAdapter = new GalleryGridViewAdapter(ListGalleryActivity.this, R.layout.gallery_item, getImageFileFromPath(Helper.ApplicationMediaFolder));

        // tv_please_wait also serves as the empty-list notice. With no images it shows the first
        // text. Otherwise it is hidden and its text is reset to the second string, and the delete
        // handler repeats the same check.
        if(gridAdapter.data.size()<=0){
            tv_please_wait.setText("تصویری جهت نمایش وجود ندارد!");
            tv_please_wait.setVisibility(View.VISIBLE);
        }
        else{
            tv_please_wait.setVisibility(View.GONE);
            tv_please_wait.setText("لطفا منتظر بمانید...");
        }

        gridView.setAdapter(gridAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // In selection mode the tapped view's background is changed directly, and the
                // item's flag is flipped in the adapter data.
                if (gridviewIsLongItemClicked) {
                    boolean isSelected = (gridAdapter.data.get(position).isSelected());
                    if (isSelected) {
                        gridAdapter.data.get(position).setSelected(false);
                        LinearLayout ll_galler_item = (LinearLayout) view.findViewById(R.id.ll_galler_item);
                        ll_galler_item.setBackgroundColor(Color.TRANSPARENT);
                        count_selected--;
                        // Unselecting the last marked item ends selection mode and hides the bar.
                        // Example: with one item selected, a tap drops the count to 0, so the flag
                        // turns off. Setting it back to 0 keeps the counter from going negative.
                        if (count_selected <= 0) {
                            gridviewIsLongItemClicked = false;
                            rl_gallery_btn.setVisibility(View.GONE);
                            count_selected = 0;
                        }

                    } else {
                        gridAdapter.data.get(position).setSelected(true);
                        LinearLayout ll_galler_item = (LinearLayout) view.findViewById(R.id.ll_galler_item);
                        ll_galler_item.setBackgroundResource(R.drawable.rounded_gallery_filled);
                        count_selected++;
                    }
                } else {
                    // The extra keys here match those that MainActivity.OpenImage sends, which
                    // passes -1 instead of a grid position.
                    ImageItem item = (ImageItem) parent.getItemAtPosition(position);
                    Intent intent = new Intent(ListGalleryActivity.this, ShowImageActivity.class);
                    intent.putExtra("imageName", item.getName());
                    intent.putExtra("imageMainPath", item.getMainPath());
                    intent.putExtra("imageTempPath", item.getTempPath());
                    intent.putExtra("imagePosition", position);
                    startActivity(intent);
                }
            }
        });

        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
                // A long press always turns on selection mode and shows the bar, then toggles the
                // item just as a tap does. Returning true consumes the event, so onItemClick does
                // not also fire.
                gridviewIsLongItemClicked = true;
                rl_gallery_btn.setVisibility(View.VISIBLE);
                boolean isSelected = (gridAdapter.data.get(position).isSelected());
                if (isSelected) {
                    gridAdapter.data.get(position).setSelected(false);
                    LinearLayout ll_galler_item = (LinearLayout) view.findViewById(R.id.ll_galler_item);
                    ll_galler_item.setBackgroundColor(Color.TRANSPARENT);
                    count_selected--;
                } else {
                    gridAdapter.data.get(position).setSelected(true);
                    LinearLayout ll_galler_item = (LinearLayout) view.findViewById(R.id.ll_galler_item);
                    ll_galler_item.setBackgroundResource(R.drawable.rounded_gallery_filled);
                    count_selected++;
                }
                return true;
            }
        });

        gridView.setVisibility(View.VISIBLE);
        rl_gallery_btn.setVisibility(View.GONE);
        btn_delete_selected_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removing index i shifts later items left, so i-- checks the same index again.
                // Example: items 2 and 3 are selected. Item 2 is removed, the old item 3 moves to
                // index 2, and i-- followed by i++ returns to 2, so it is caught too.
                for (int i = 0; i < gridAdapter.data.size(); i++) {
                    if (gridAdapter.data.get(i).isSelected()) {
                        gridAdapter.data.get(i).setSelected(false);
                        // Both the full JPEG and its thumbnail are deleted when they exist. The
                        // result of delete is not checked, and the entry leaves the list either
                        // way.
                        File fileMain = new File(gridAdapter.data.get(i).getMainPath());
                        if(fileMain.exists()){
                            fileMain.delete();
                        }
                        File fileTemp = new File(gridAdapter.data.get(i).getTempPath());
                        if(fileTemp.exists()){
                            fileTemp.delete();
                        }
                        gridAdapter.data.remove(i);
                        i--;
                    }
                }
                // The grid is redrawn once after all removals. Then the empty-list notice is
                // updated.
                gridAdapter.notifyDataSetChanged();

                if(gridAdapter.data.size()<=0){
                    tv_please_wait.setText("تصویری جهت نمایش وجود ندارد!");
                    tv_please_wait.setVisibility(View.VISIBLE);
                }
                else{
                    tv_please_wait.setVisibility(View.GONE);
                    tv_please_wait.setText("لطفا منتظر بمانید...");
                }

                gridviewIsLongItemClicked = false;
                rl_gallery_btn.setVisibility(View.GONE);
                count_selected = 0;
            }
        });

        btn_de_selected_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every item is unselected and the whole grid is redrawn, so no per-view
                // background changes are needed.
                for (int i = 0; i < gridAdapter.data.size(); i++) {
                    gridAdapter.data.get(i).setSelected(false);
                }
                gridAdapter.notifyDataSetChanged();

                gridviewIsLongItemClicked = false;
                rl_gallery_btn.setVisibility(View.GONE);
                count_selected = 0;
            }
        });

        final Button btn_back = (Button) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Only when AdadPlugin is "true" does the banner get JavaScript and DOM storage enabled
        // and mAdListener attached; otherwise it is hidden.
        banner_ad_view=(Banner) findViewById(R.id.banner_ad_view);
        if(Helper.AdadPlugin.equals("true")) {
            banner_ad_view.getSettings().setJavaScriptEnabled(true);
            banner_ad_view.getSettings().setDomStorageEnabled(true);
            banner_ad_view.setAdListener(mAdListener);
        }
        else{banner_ad_view.setVisibility(View.GONE);}

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so no menu items appear.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // UnitySendMessage calls the method GetDataFromAndroid on the Unity GameObject "Quad"
        // twice, first with "Cancel" and then with "GoogleAnalyticLogScreen".
        UnityPlayer.UnitySendMessage("Quad", "GetDataFromAndroid", "Cancel");
        UnityPlayer.UnitySendMessage("Quad", "GetDataFromAndroid", "GoogleAnalyticLogScreen");
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Returns an empty list when path is not a directory or cannot be listed. The Tmp subfolder is
     * created first either way. Each ".jpg" file maps to Tmp/<name>.tmp. When that thumbnail is
     * missing, the full image is decoded and saved at one fifth of its size, so a 4000x3000 photo
     * becomes 800x600.
     */
    public ArrayList<ImageItem> getImageFileFromPath(String path) {

        ArrayList<ImageItem> listFiles = new ArrayList<>();
        String TempFile = "";
        File file = new File(path, "");
        File fileTemp = new File(path, "Tmp");
        if (!fileTemp.exists()) {
            fileTemp.mkdir();
        }
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files == null) return listFiles;
            // Walks the array from the end. File.listFiles gives no guaranteed order, so this only
            // reverses whatever order the file system returns.
            for(int i = files.length - 1; i >= 0; i--) {
                if (files[i].getName().endsWith(".jpg")) {
                    TempFile = fileTemp.getPath() + "/" +
                            files[i].getName().replace(".jpg", ".tmp").toString();
                    File checkImageFile = new File(TempFile);
                    // Create a scaled-down thumbnail in the Tmp folder if it does not exist yet
                    if (!checkImageFile.exists()){
                        Bitmap bmp = BitmapFactory.decodeFile(files[i].toString());
                        // decodeFile returns null when it cannot decode the file. Such files are
                        // skipped and never listed.
                        if (bmp == null) continue;
                        Bitmap bmpimage = Bitmap.createScaledBitmap(bmp, bmp.getWidth() / 5, bmp.getHeight() / 5, false);
                        FileOutputStream out = null;
                        try {
                            out = new FileOutputStream(TempFile);
                            // Writes JPEG data at quality 80 despite the .tmp extension. The
                            // finally block closes the stream even if compress throws.
                            bmpimage.compress(Bitmap.CompressFormat.JPEG, 80, out);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            try {
                                if (out != null) {
                                    out.close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // The item is added whether its thumbnail already existed or was just written.
                    listFiles.add(new ImageItem(files[i].getName(), files[i].toString(), TempFile));
                }
            }
        }
        return listFiles;
    }

}
