/*
 * Holds process-wide static state that screens share instead of passing it through intents:
 * bitmaps handed from one editing step to the next, the last saved file path, and naming settings
 * for fonts and saved photos. Static fields live as long as the process, so a bitmap stored here
 * stays referenced until some screen overwrites it or sets it to null.
 */
package badminton.king.sportsgame;

import android.app.Application;
import android.graphics.Bitmap;

import java.util.ArrayList;

import badminton.king.sportsgame.model.BitmapItem;

public class SportsApplication extends Application
{

	public static String savedPath;
	public static Bitmap cachedBitmap;
	public static String fontFileName = "Dyname SSi.ttf";
	public static String appStoreUrlPrefix = "https://play.google.com/store/apps/details?id=";
	public static Bitmap cropBitmap = null; 
	public static String croppedPhotoFileName = "cropped_photo.jpg";
	public static String photoNamePrefix = "Photo";
	public static String photoExtension = ".jpg";
	public static int maxItems = 10; 
	/**
	 * TextActivity.loadFonts opens fontsFolder + fontPrefix + i + fontExtension for i from 1 to
	 * this count, so 25 means assets fonts/font1.ttf through fonts/font25.ttf must all exist.
	 */
	public static int fontCount = 25;
	public static String fontsFolder = "fonts/"; 
    public static String fontPrefix = "font";
     public static String fontExtension = ".ttf";
     public static String defaultLetter = "a";
     public static int counter =0;
     public static Bitmap tempBitmapOne=null;
     public static Bitmap tempBitmapTwo=null;
     public static Bitmap tempBitmapThree=null;
     public static PhotoSorterView.SorterListener sorterListenerOne=null;
     public static PhotoSorterView.SorterListener sorterListenerTwo=null;
     public static Bitmap frameBitmap=null;
     /**
      * Written by TextActivity.captureCanvas with the canvas layout's drawing cache and read back
      * by saveImage.
      */
     public static Bitmap canvasBitmap = null;
    
     
     public static ArrayList<BitmapItem> photoItems = new ArrayList<BitmapItem>();

}
