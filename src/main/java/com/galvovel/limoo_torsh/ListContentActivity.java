/*
 * Shows one category of the downloadable content list as a grid. onCreate makes the window full
 * screen, sets up the folder paths on first use, starts the ad SDK and logs the screen. It then
 * either reuses the list already held in Helper or fetches list.json into the data folder, parses
 * it with Gson into Helper.FaceObjectList and its categories, and fills the grid. The grid shows
 * the category at Helper.SelectedTab, so that index must fall within the parsed category list.
 */
package com.galvovel.limoo_torsh;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;

import com.galvovel.limoo_torsh.Adapter.ContentGridViewAdapter;
import com.galvovel.limoo_torsh.General.Downloader;
import com.galvovel.limoo_torsh.General.Helper;
import com.galvovel.limoo_torsh.Models.CategoryAndObjectList;
import com.google.gson.Gson;

import ir.tapsell.sdk.Tapsell;

import java.io.FileReader;

public class ListContentActivity extends AppCompatActivity {

    private GridView gridView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Folder paths are set up only while no data folder is recorded, so later openings keep
        // the paths already held in Helper.
        if (Helper.ApplicationDataFolder.equals("")) {
            Helper.SetApplicationDataFolder();
            Helper.ApplicationMediaFolder = "/mnt/sdcard/DCIM/LimooTorsh";
        }
        Tapsell.initialize(this, Helper.TapcellAppKey);
        Helper.GoogleAnalyticLogScreen.add("OpenList");
        setContentView(R.layout.activity_content_list);
        gridView = (GridView) findViewById(R.id.gridView);

        // The list is fetched once per process; a saved copy is replaced only when NewJsonFile
        // is "true".
        if (Helper.FaceObjectList == null) {
            new Downloader(Helper.BaseUrl + "list.json", Helper.ApplicationDataFolder + "list.json", Helper.NewJsonFile.equals("true"), new Downloader.DownloaderIF() {
                @Override
                public void onDownloadComplete(boolean IsSuccess) {
                    // The callback may arrive off the UI thread, so reading the list and calling
                    // setAdapter are moved onto it, because the grid view may only be touched
                    // there.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // IsSuccess is not checked: the grid is built from whatever list.json
                            // is on disk, and a missing or unparsable file is only logged, which
                            // leaves the grid empty.
                            try {
                                FileReader reader = new FileReader(Helper.ApplicationDataFolder + "list.json");
                                Helper.FaceObjectList = new Gson().fromJson(reader, CategoryAndObjectList.class);
                                reader.close();
                                Helper.FaceObjectCategoryList = Helper.FaceObjectList.getCategories();
                                showList();
                            } catch (Exception e) {
                                Log.d("list", "list.json could not be read");
                            }
                        }
                    });
                }

                @Override
                public void onDownloadUpdate(int TotalSize, int CurrentSize, int Progress) {
                }
            });
        } else {
            showList();
        }
    }

    private void showList() {
        gridView.setAdapter(new ContentGridViewAdapter(this, Helper.FaceObjectCategoryList.get(Helper.SelectedTab).getObjects()));
    }
}
