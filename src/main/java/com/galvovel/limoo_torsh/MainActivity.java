/*
 * Acts as a dispatcher that other code starts through the static Call. Call packs a function name
 * and six string parameters into an Intent aimed at this activity. onCreate reads FUNCTION_NAME
 * and hands off to one handler. Each handler finishes this activity, then launches a share
 * chooser, a media scan, a viewer, the gallery or the list screen, or reads version info into
 * Helper. None of the branches reads PARAM4 to PARAM6.
 */
package com.galvovel.limoo_torsh;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Bundle;

import com.galvovel.limoo_torsh.General.Helper;

import ir.adad.client.Adad;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends Activity {

	private Intent myIntent;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // The ad SDK starts here with no checks, unlike in ListGalleryActivity.
        Adad.initialize(getApplicationContext());
		Bundle extras = getIntent().getExtras();
        String FUNCTION_NAME;
        final String Param1,Param2,Param3;
		// Only a non-null FUNCTION_NAME is dispatched, and names that match no case simply finish
		// the activity.
		if (extras.getString("FUNCTION_NAME") != null)
         {
             FUNCTION_NAME = extras.getString("FUNCTION_NAME");
             Param1 = extras.getString("PARAM1");
             Param2 = extras.getString("PARAM2");
             Param3 = extras.getString("PARAM3");
             final String Param4 = extras.getString("PARAM4");
             final String Param5 = extras.getString("PARAM5");
             final String Param6 = extras.getString("PARAM6");
             // A string switch compares with equals, so function names are case-sensitive.
             switch (FUNCTION_NAME) {
                 case "Initial":
                     Initial();
                     break;
                 case "ShareApp":
                     ShareApp(Param1);
                     break;
                 case "ShareText":
                     ShareText(Param1, Param2, Param3);
                     break;
                 case "ScanMedia":
                     ScanMedia(Param1);
                     break;
                 case "OpenImage":
                     OpenImage(Param1, Param2);
                     break;
                 case "OpenVideo":
                     OpenVideo(Param1);
                     break;
                 case "OpenGallery":
                     OpenGallery();
                     break;
                 case "OpenList":
                     OpenList();
                     break;
                 default:
                     finish();
                     break;
             }
         }
	}




	/**
	 * Every parameter is put as an extra, even when null. The key names must match the ones
	 * onCreate reads.
	 */
	public static void Call(Activity activity, final String FUNCTION_NAME,final String Param1, final String Param2, final String Param3, final String Param4, final String Param5, final String Param6) {

		Intent myIntent = new Intent(activity,MainActivity.class);
		myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		myIntent.putExtra("FUNCTION_NAME", FUNCTION_NAME);
		myIntent.putExtra("PARAM1", Param1);
		myIntent.putExtra("PARAM2", Param2);
		myIntent.putExtra("PARAM3", Param3);
		myIntent.putExtra("PARAM4", Param4);
		myIntent.putExtra("PARAM5", Param5);
		myIntent.putExtra("PARAM6", Param6);
		activity.startActivity(myIntent);

	}

	/**
	 * Shares the installed APK from sourceDir as a file URI with a wildcard type, using Param1 as
	 * the chooser title. finish() only schedules closing, so the later startActivity still runs.
	 */
	public void ShareApp(String Param1) {
		finish();
		ApplicationInfo app = getApplicationInfo();
		String filePath = app.sourceDir;

		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		// Attach the APK
		intent.setType("*/*");
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(filePath)));
		startActivity(Intent.createChooser(intent, Param1));


	}
	/**
	 * Title becomes the chooser title, while Subject and Body travel as the subject and text
	 * extras.
	 */
	public void ShareText(String Title, String Subject, String Body) {
		finish();
		Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
		sharingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		sharingIntent.setType("text/plain");
		sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, Subject);
		sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, Body);
		startActivity(Intent.createChooser(sharingIntent, Title));


	}

	/**
	 * Reads the version code (as a string) and the version name into Helper. If the lookup throws,
	 * the old values stay.
	 */
	public void Initial() {
		finish();
		try {
			Helper.VersionCode = String.valueOf(getPackageManager().getPackageInfo(getPackageName(), 0).versionCode);
			Helper.VersionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (Exception ex) {

		}

	}
	/**
	 * Wraps the path in a File and passes it to SingleMediaScanner. Any exception is swallowed.
	 */
	public void ScanMedia(String Location) {
		finish();
		try {

			File f = new File(Location);

			new SingleMediaScanner(this, f);


		} catch (Exception ex) {
		}
	}

	/**
	 * MainPath must end with a separator because names are joined to it directly. Example: "/x/"
	 * and "a.jpg" give "/x/a.jpg" and "/x/Tmp/a.tmp", the same layout getImageFileFromPath uses.
	 */
	public void OpenImage(String FileName,String MainPath) {
		finish();
        Intent intent = new Intent(this , ShowImageActivity.class);
        intent.putExtra("imageName", FileName);
        intent.putExtra("imageMainPath", MainPath+ FileName);
        intent.putExtra("imageTempPath", MainPath +"Tmp/"+ FileName.replace(".jpg", ".tmp").toString());
        intent.putExtra("imagePosition",-1);
        startActivity(intent);

    	}
	public void OpenImage_Deprecated(String Param1) {
		finish();
		Intent intent = new Intent();
		intent.setAction(android.content.Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse("file://" + Param1), "image/*");
		startActivity(intent);

	}

	public void OpenVideo(String Param1) {
		finish();
		Intent intent = new Intent();
		intent.setAction(android.content.Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse("file://" + Param1), "video/*");
		startActivity(intent);

	}

	/**
	 * Opens the gallery grid screen.
	 */
	public void OpenGallery() {
		finish();
        Intent mainIntent = new Intent(MainActivity.this, ListGalleryActivity.class);
        MainActivity.this.startActivity(mainIntent);
	}

	public void OpenGallery_Deprecated(String Param1) {
		finish();
		Intent intent = new Intent();
		intent.setAction(android.content.Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse("file://" + Param1), "image/*");
		startActivity(intent);

	}


	/**
	 * Always returns the same fixed string.
	 */
	public static String GetMessage()
	{
		return "Hello ";
	}

	/**
	 * Recursively collects the ".png" files under parentDir and all of its subfolders.
	 */
	private List<File> getListFiles(File parentDir) {
		ArrayList<File> inFiles = new ArrayList<File>();
		File[] files = parentDir.listFiles();
		for (File file : files) {
			if (file.isDirectory()) {
				inFiles.addAll(getListFiles(file));
			} else {
				if(file.getName().endsWith(".png")){
					inFiles.add(file);
				}
			}
		}
		return inFiles;
	}

	/**
	 * Opens the ListContentActivity screen.
	 */
	public void OpenList() {
		finish();
        Intent mainIntent = new Intent(MainActivity.this, ListContentActivity.class);
        MainActivity.this.startActivity(mainIntent);
	}

}
