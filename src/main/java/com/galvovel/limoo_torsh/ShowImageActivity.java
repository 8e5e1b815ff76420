/*
 * Shows one saved image full screen, writes a reduced thumbnail for it if none exists, and lets
 * the user delete or share it. The caller passes the image name, main path, thumbnail path and
 * list position as intent extras, which onCreate reads before wiring the buttons. Deleting reaches
 * into ListGalleryActivity's static grid adapter and status text, so the gallery matches the file
 * system when this screen closes. Ad setup depends on Helper.AdadPlugin being "true", and
 * onDestroy sends two messages to the Unity player. getImageFileFromPath scans a folder for .jpg
 * files, creating their thumbnails as it goes.
 */
package com.galvovel.limoo_torsh;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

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

public class ShowImageActivity extends AppCompatActivity {
    /**
     * Static, so other code can reach them; each onCreate overwrites both with the newest
     * instance's values.
     */
    public static Context mContext;
    public static Context ApplicationContext;
    private Button btn_delete, btn_share;
    private boolean showCompleteDialog = false;
    private boolean rewarded = false, completed = false;
    public static Banner banner_ad_view;
    /**
     * One listener shared by every instance; only a successful load is acted on, by appending a
     * label to Helper.GoogleAnalyticLogScreen, and the other callbacks do nothing.
     */
    public static AdListener mAdListener = new AdListener() {
        @Override
        public void onAdLoaded() {
            Helper.GoogleAnalyticLogScreen.add("Adad onAdLoaded");
        }
        @Override
        public void onAdFailedToLoad() { }
        @Override
        public void onRemoveAdsRequested() { }
        @Override
        public void onMessageReceive(JSONObject message) { }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // If the data folder is still unset it is initialized here, and the media folder is then
        // pinned to the DCIM path.
        if (Helper.ApplicationDataFolder.equals("")) {
            Helper.SetApplicationDataFolder();
            Helper.ApplicationMediaFolder = "/mnt/sdcard/DCIM/LimooTorsh";
        }
        ApplicationContext = getApplicationContext();
        mContext = ShowImageActivity.this;
        // Adad is initialized only when the connectivity check passes and the plugin flag is
        // "true"; any exception is swallowed so the screen still opens.
        if (Helper.checkIntentet2(mContext, true, false)) {
            try {
                if (Helper.AdadPlugin.equals("true")) {
                    Adad.initialize(this.getApplicationContext());
                }
            } catch (Exception e) { }
        }
        Helper.GoogleAnalyticLogScreen.add("OpenGallery");
        setContentView(R.layout.activity_show_image);

        final String imageName = getIntent().getStringExtra("imageName");
        final String imageMainPath = getIntent().getStringExtra("imageMainPath");
        final String imageTempPath = getIntent().getStringExtra("imageTempPath");
        // -1 means the caller supplied no gallery position; the delete handler then only closes
        // the screen instead of editing the gallery list.
        final int imagePosition = getIntent().getIntExtra("imagePosition", -1);
        Log.d("imageName", imageName);
        Log.d("imageMainPath", imageMainPath);
        Log.d("imageTempPath", imageTempPath);
        Log.d("imagePosition", String.valueOf(imagePosition));

        // decodeFile gives null for a missing or unreadable file; the view then shows nothing and
        // the null check below skips the thumbnail step.
        Bitmap bmp = BitmapFactory.decodeFile(imageMainPath);
        ImageView imageView = (ImageView) findViewById(R.id.image);
        imageView.setImageBitmap(bmp);
        File checkImageFile = new File(imageTempPath);
        // Write a reduced thumbnail next to the image if it does not exist yet
        if (!checkImageFile.exists() && bmp != null) {
            // Integer division shrinks each side to a fifth, for example 2000x1500 becomes
            // 400x300.
            Bitmap bmpimage = Bitmap.createScaledBitmap(bmp, bmp.getWidth() / 5, (bmp.getHeight() / 5), false);
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(imageTempPath);
                // Saved as JPEG at quality 30; the finally block closes the stream even when
                // compress or the open fails.
                bmpimage.compress(Bitmap.CompressFormat.JPEG, 30, out);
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

        btn_delete = (Button) this.findViewById(R.id.btn_delete);
        btn_share = (Button) this.findViewById(R.id.btn_share);
        btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the image and its thumbnail are removed, and the delete results are not
                // checked.
                File fileMain = new File(imageMainPath);
                if (fileMain.exists()) {
                    fileMain.delete();
                }
                File fileTemp = new File(imageTempPath);
                if (fileTemp.exists()) {
                    fileTemp.delete();
                }
                if (imagePosition == -1) {
                    onBackPressed();
                } else {
                    // Relies on imagePosition still indexing the same entry in the gallery's
                    // adapter list as when this screen was opened; a stale index would remove a
                    // different item.
                    ListGalleryActivity.gridAdapter.data.remove(imagePosition);
                    ListGalleryActivity.gridAdapter.notifyDataSetChanged();
                    // Once the last entry is gone the gallery's status text shows an empty-gallery
                    // message; otherwise it is hidden and reset to its waiting text.
                    if (ListGalleryActivity.gridAdapter.data.size() <= 0) {
                        ListGalleryActivity.tv_please_wait.setText("تصویری جهت نمایش وجود ندارد!");
                        ListGalleryActivity.tv_please_wait.setVisibility(View.VISIBLE);
                    } else {
                        ListGalleryActivity.tv_please_wait.setVisibility(View.GONE);
                        ListGalleryActivity.tv_please_wait.setText("لطفا منتظر بمانید...");
                    }
                    onBackPressed();
                }
            }
        });

        btn_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                sharingIntent.setType("image/*");
                sharingIntent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.parse("file://" + imageMainPath));
                startActivity(Intent.createChooser(sharingIntent, "ارسال تصویر با "));
            }
        });

        Button btn_back = (Button) this.findViewById(R.id.btn_back);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        banner_ad_view = (Banner) findViewById(R.id.banner_ad_view);
        // With the flag off the banner is just hidden; with it on, JavaScript and DOM storage are
        // enabled and the shared listener attached.
        if (Helper.AdadPlugin.equals("true")) {
            banner_ad_view.getSettings().setJavaScriptEnabled(true);
            banner_ad_view.getSettings().setDomStorageEnabled(true);
            banner_ad_view.setAdListener(mAdListener);
        } else {
            banner_ad_view.setVisibility(View.GONE);
        }
    }

    /**
     * Returns one ImageItem per .jpg in StringPath, creating a Tmp subfolder for thumbnails if
     * needed. For "a.jpg" the thumbnail path is StringPath/Tmp/a.tmp; replace swaps every ".jpg"
     * in the name, not only the ending. A path that is not a directory yields an empty list.
     */
    public ArrayList<ImageItem> getImageFileFromPath(String StringPath) {
        ArrayList<ImageItem> listFiles = new ArrayList<ImageItem>();
        File file = new File(StringPath, "");
        File fileTemp = new File(StringPath, "Tmp");
        if (!fileTemp.exists()) {
            fileTemp.mkdir();
        }
        if (file.isDirectory()) {
            File[] listFile = file.listFiles();
            // listFiles returns null when the folder cannot be read, so an empty list is returned.
            if (listFile == null) return listFiles;
            // Walks the listing from the last index to the first, so items are added in reverse
            // listing order.
            for (int i = (listFile.length - 1); i >= 0; i--) {
                if (listFile[i].getName().endsWith(".jpg")) {
                    String tempFile = fileTemp.getPath() + "/" + listFile[i].getName().replace(".jpg", ".tmp").toString();
                    File checkImageFile = new File(tempFile);
                    if (!checkImageFile.exists()) {
                        Bitmap bmp = BitmapFactory.decodeFile(listFile[i].toString());
                        // An image that cannot be decoded is left out of the result, but only when
                        // it has no thumbnail yet; with an existing thumbnail no decoding happens
                        // and the file is listed.
                        if (bmp == null) continue;
                        Bitmap bmpimage = Bitmap.createScaledBitmap(bmp, bmp.getWidth() / 5, (bmp.getHeight() / 5), false);
                        FileOutputStream out = null;
                        try {
                            out = new FileOutputStream(tempFile);
                            // Thumbnails made here use JPEG quality 80, unlike the ones written in
                            // onCreate.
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
                    listFiles.add(new ImageItem(listFile[i].getName(), listFile[i].toString(), tempFile));
                }
            }
        }
        return listFiles;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Nothing is inflated, so returning true shows an options menu with no items.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both messages go to the Unity object "Quad" through its GetDataFromAndroid method,
        // "Cancel" first and then "GoogleAnalyticLogScreen".
        UnityPlayer.UnitySendMessage("Quad", "GetDataFromAndroid", "Cancel");
        UnityPlayer.UnitySendMessage("Quad", "GetDataFromAndroid", "GoogleAnalyticLogScreen");
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

}
