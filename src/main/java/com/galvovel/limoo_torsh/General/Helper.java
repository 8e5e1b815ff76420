/*
 * Holds the app's process-wide settings and selections as mutable static fields, with one-line
 * setters that return the stored value and getters that read it back. Other classes read these
 * fields directly; for example, ApiClient takes BaseUrl when it is first initialized, so values
 * must be set before the code that reads them runs. Two methods choose storage folders from the
 * locations ExternalStorage reports and create them as needed. Two others check connectivity, and
 * one of those can show a no-internet dialog.
 */
package com.galvovel.limoo_torsh.General;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.galvovel.limoo_torsh.ExternalStorage;
import com.galvovel.limoo_torsh.MainActivity;
import com.galvovel.limoo_torsh.Models.Category;
import com.galvovel.limoo_torsh.Models.CategoryAndObjectList;
import com.galvovel.limoo_torsh.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Helper {
    /**
     * UI selection state shared across screens through these static fields.
     */
    public static int SelectedTab=0;
    public static int SelectedPosition=0;
    /**
     * Copied into ApiClient.BASE_URL when ApiClient initializes; changing it later through
     * SetBaseUrl does not reach that constant.
     */
    public static String BaseUrl="http://app-host.example/LimooTorsh/LimooTorshV1.0.2/";
    /**
     * Empty until SetApplicationDataFolder succeeds; the no-argument version stores it with a
     * trailing slash.
     */
    public static String ApplicationDataFolder="";
    /**
     * Set by SetApplicationMediaFolder, without a trailing slash.
     */
    public static String ApplicationMediaFolder="";
    /**
     * A relative path; nothing in this class joins it to a storage folder.
     */
    public static String CacheFolder="/Globals/_Cache/Files/";
    public static String AssetPerfix="";
    public static String AssetExtention=".obj";
    public static String Language="fa";
    public static String ProductNameEn="LimooTorsh";
    public static String ProductNameFa="لیموترش";
    public static String TapcellAppKey="YOUR_TAPCELL_APP_KEY";
    /**
     * Flags and version values are kept as strings; SetNewJsonFileTrue and SetNewJsonFileFalse
     * write the literal texts "true" and "false" into NewJsonFile.
     */
    public static String AdadPlugin="true";
    public static String VersionCode="3";
    public static String VersionName="";
    public static String NewJsonFile="true";
    public static String UpdateCode="1";
    /**
     * Serialized to JSON by GetGoogleAnalyticLogScreen and swapped for an empty list by
     * SetEmptyGoogleAnalyticLogScreen.
     */
    public static ArrayList<String> GoogleAnalyticLogScreen=new ArrayList<String>();
    public static String SelectedFaceObject="";
    public static String SelectedFaceObjectJson="";
    /**
     * Both stay null until code outside this class assigns them; SetEmptyFaceObjectList resets
     * only FaceObjectList.
     */
    public static List<Category> FaceObjectCategoryList=null;
    public static CategoryAndObjectList FaceObjectList=null;


    /**
     * This setter and the ones below overwrite their static field and return the new value, so a
     * call can be used inline.
     */
    public static String SetBaseUrl(String base_url)
    {
        BaseUrl=base_url;
        return BaseUrl;
    }

    public static String SetApplicationDataFolder(String path){
        ApplicationDataFolder=path;
        return ApplicationDataFolder;
    }

    /**
     * Creates /LimooTorsh with its Images, Data and LimooTorsh subfolders on each location that
     * ExternalStorage reports under the keys sdCard and externalSdCard. The external card is
     * handled second, so it wins when both exist. If neither is present, or creation fails, the
     * previous value is returned, which is empty at first.
     */
    public static String SetApplicationDataFolder(){
        Map<String, File> externalLocations = ExternalStorage.getAllStorageLocations();
        File sdCard = externalLocations.get("sdCard");
        File externalSdCard = externalLocations.get("externalSdCard");

        String pathSaveLocation="/LimooTorsh";
        String pathImages="/LimooTorsh/Images";
        String pathData="/LimooTorsh/Data";
        String pathLimooTorsh="/LimooTorsh/LimooTorsh";

        if(sdCard != null) {
            try {
                File PathSaveLocation = new File(sdCard.getAbsolutePath() + pathSaveLocation);
                // mkdir makes one level only; each subfolder below works because its parent folder
                // is created first.
                if (!PathSaveLocation.exists()) PathSaveLocation.mkdir();
                // The folder is only recorded when it really exists after the mkdir attempt.
                if (PathSaveLocation.exists())
                    ApplicationDataFolder = sdCard.getAbsolutePath() + pathSaveLocation + "/";

                File PathImage = new File(sdCard.getAbsolutePath() + pathImages);
                if (!PathImage.exists()) PathImage.mkdir();

                File PathData = new File(sdCard.getAbsolutePath() + pathData);
                if (!PathData.exists()) PathData.mkdir();

                File PathLimooTorsh = new File(sdCard.getAbsolutePath() + pathLimooTorsh);
                if (!PathLimooTorsh.exists()) PathLimooTorsh.mkdir();

            } catch (Exception e) {
            }
        }

        if(externalSdCard != null) {
            try{
                File PathSaveLocation = new File(externalSdCard.getAbsolutePath() + pathSaveLocation);
                if (!PathSaveLocation.exists()) PathSaveLocation.mkdir();
                if (PathSaveLocation.exists())
                    ApplicationDataFolder = externalSdCard.getAbsolutePath() + pathSaveLocation + "/";

                File PathImage = new File(externalSdCard.getAbsolutePath() + pathImages);
                if (!PathImage.exists()) PathImage.mkdir();

                File PathData = new File(externalSdCard.getAbsolutePath() + pathData);
                if (!PathData.exists()) PathData.mkdir();

                File PathLimooTorsh = new File(externalSdCard.getAbsolutePath() + pathLimooTorsh);
                if (!PathLimooTorsh.exists()) PathLimooTorsh.mkdir();
            }catch (Exception e){
                // Only this branch logs; errors on the internal card are ignored without a trace.
                Log.d("init",e.getMessage());}
        }
        return ApplicationDataFolder;
    }

    /**
     * On sdCard it tries DCIM/<Application_dir>, then <Application_dir> at the card root;
     * externalSdCard is tried only when sdCard is absent. Any failure, or having no card at all,
     * falls back to DefaultPath. If that also fails, the earlier ApplicationMediaFolder is kept
     * and returned.
     */
    public static String SetApplicationMediaFolder(String Application_dir
            , String DefaultPath) {
        // Any value above zero means no folder was chosen yet; 1 and 2 only mark which card
        // failed, and both lead to the DefaultPath fallback, as does the untouched 1 when no card
        // exists.
        int Error=1;
        Map<String, File> externalLocations = ExternalStorage.getAllStorageLocations();
        File sdCard = externalLocations.get("sdCard");
        File externalSdCard = externalLocations.get("externalSdCard");
        File path;
        String ApplicationDirectory;
        if(sdCard != null) {
            try {
                ApplicationDirectory = sdCard.getAbsolutePath()+ "/DCIM/"+ Application_dir;
                path = new File(ApplicationDirectory);
                // The result of mkdir is ignored and exists() decides, so a folder that was
                // already there counts as success; the DCIM attempt needs DCIM itself to exist.
                path.mkdir();
                if (path.exists()) {
                    ApplicationMediaFolder = ApplicationDirectory;
                    Error=0;
                } else {
                    ApplicationDirectory = sdCard.getAbsolutePath() + "/"+ Application_dir;
                    path = new File(ApplicationDirectory);
                    path.mkdir();
                    if (path.exists()) {
                        ApplicationMediaFolder = ApplicationDirectory;
                        Error=0;
                    } else {
                        Error=1;
                    }
                }
            } catch (Exception e) {
                Error=1;
            }
        }else
         if(externalSdCard != null) {
            try {
                ApplicationDirectory = externalSdCard.getAbsolutePath() + "/DCIM/"+ Application_dir;
                path = new File(ApplicationDirectory);
                path.mkdir();
                if (path.exists()) {
                    ApplicationMediaFolder = ApplicationDirectory;
                    Error=0;
                } else {
                    ApplicationDirectory = externalSdCard.getAbsolutePath() + "/"+ Application_dir;
                    path = new File(ApplicationDirectory);
                    path.mkdir();
                    if (path.exists()) {
                        ApplicationMediaFolder = ApplicationDirectory;
                        Error=0;
                    } else {
                        Error=2;
                    }
                }
            } catch (Exception e) {
                Error=2;
            }
        }

        // Reached with Error 1 when no card was found or the internal card failed, and with Error
        // 2 when the external card failed.
        if (Error>0){
            try {
                ApplicationDirectory = DefaultPath;
                path = new File(ApplicationDirectory);
                path.mkdir();
                if (path.exists()) {
                    ApplicationMediaFolder = ApplicationDirectory;
                }
            } catch (Exception ediror) {
            }
        }
        return ApplicationMediaFolder;
    }

    public static String SetCacheFolder(String cacheFolder) {
        CacheFolder=cacheFolder;
        return CacheFolder;
    }
    public static String SetAssetPerfix(String assetPerfix) {
        AssetPerfix=assetPerfix;
        return AssetPerfix;
    }
    public static String SetAssetExtention(String assetExtention) {
        AssetExtention=assetExtention;
        return AssetExtention;
    }
    public static String SetLanguage(String language) {
        Language=language;
        return Language;
    }
    public static String SetProductNameEn(String productNameEn) {
        ProductNameEn=productNameEn;
        return ProductNameEn;
    }
    public static String SetProductNameFa(String productNameFa) {
        ProductNameFa=productNameFa;
        return ProductNameFa;
    }

    public static String SetTapcellAppKey(String tapcellAppKey) {
        TapcellAppKey=tapcellAppKey;
        return TapcellAppKey;
    }
    public static String SetAdadPlugin(String adadPlugin) {
        AdadPlugin=adadPlugin;
        return AdadPlugin;
    }
    public static String GetAdadPlugin() {
        return AdadPlugin;
    }
    public static String SetVersionCode(String versionCode) {
        VersionCode=versionCode;
        return VersionCode;
    }
    public static String GetVersionCode() {
        return VersionCode;
    }
    public static String SetVersionName(String versionName) {
        VersionName=versionName;
        return VersionName;
    }
    public static String GetVersionName() {
        return VersionName;
    }
    public static String SetNewJsonFile(String newJsonFile) {
        NewJsonFile=newJsonFile;
        return NewJsonFile;
    }
    /**
     * NewJsonFile holds text, so these two write the literal strings rather than booleans.
     */
    public static String SetNewJsonFileFalse() {
        NewJsonFile="false";
        return NewJsonFile;
    }
    public static String SetNewJsonFileTrue() {
        NewJsonFile="true";
        return NewJsonFile;
    }
    public static String SetUpdateCode(String update_code) {
        UpdateCode=update_code;
        return UpdateCode;
    }

    public static String GetUpdateCode() {
        return UpdateCode;
    }
    /**
     * Returns the screen names as a pretty-printed JSON array, spread over several lines when
     * there are entries; an empty list gives [].
     */
    public static String GetGoogleAnalyticLogScreen() {

        Gson gson = new GsonBuilder().setPrettyPrinting().create();
        String json = gson.toJson(GoogleAnalyticLogScreen);
        return json;
    }
    public static String SetEmptyGoogleAnalyticLogScreen() {

        // Assigns a new list instead of clearing the old one, so a reference taken earlier still
        // holds the old entries.
        GoogleAnalyticLogScreen=new ArrayList<String>();
        return "";
    }
    /**
     * This and the other reset methods return an empty string instead of being void.
     */
    public static String SetEmptySelectedFaceObject() {

        SelectedFaceObject="";
        return "";
    }
    public static String GetSelectedFaceObject() {

        return SelectedFaceObject;
    }
    public static String SetEmptySelectedFaceObjectJson() {
        SelectedFaceObjectJson="";
        return "";
    }

    public static String GetSelectedFaceObjectJson() {
        return SelectedFaceObjectJson;
    }

    public static String  SetEmptyFaceObjectList() {
        FaceObjectList=null;
        return "";
    }

    public static String GetMessage1() {
        return "Hello";
    }

    public static String GetMessage2() {
        // Returns whatever MainActivity.GetMessage yields.
        return MainActivity.GetMessage();
    }

    /**
     * True only when there is an active network that reports itself connected; with no active
     * network getActiveNetworkInfo returns null, which gives false.
     */
    public static boolean isNetworkAvailable(Context mainContext) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) mainContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Returns true only when a network is available; otherwise it returns false and, if ShowDialog
     * is set, shows a titleless dialog from R.layout.dialog_box with the no-internet image, whose
     * button dismisses it. Canclable controls whether the back key or an outside tap can close it.
     * Any exception, such as a context that cannot host a dialog, is logged and also gives false.
     */
    public static boolean checkIntentet2(Context mainContext,boolean Canclable,boolean ShowDialog){
        try{
            boolean checkNetwork=isNetworkAvailable(mainContext);
            if (!checkNetwork) {
                Log.d("message","false");
                if (ShowDialog){
                    final Dialog dialog = new Dialog(mainContext);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setCancelable(Canclable);
                    dialog.setContentView(R.layout.dialog_box);
                    // The transparent window background replaces the default dialog frame, so only
                    // the layout's own drawing shows.
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                    ImageView image_text=(ImageView)dialog.findViewById(R.id.image_text);
                    image_text.setImageResource(R.drawable.ic_internet1);
                    Button dialogButton = (Button) dialog.findViewById(R.id.btn_submit);
                    dialogButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            }else {
                Log.d("message","true");
                return  true;
            }
        }catch (Exception er){
            Log.d("message",er.getMessage());
        }
        // Reached both after the no-network path and after a caught exception.
        return false;
    }
}
