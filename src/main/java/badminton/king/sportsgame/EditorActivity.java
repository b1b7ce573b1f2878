/*
 * Composes a photo behind a chosen frame overlay, hands off to the text screen, and saves the
 * composed canvas as a JPEG before opening DoneActivity. State is shared through static
 * SportsApplication fields: counter picks the frame and its offsets, cachedBitmap holds the
 * overlay, cropBitmap the starting photo, and frameBitmap the canvas snapshot that saving reads.
 * Replacing the photo runs a permission request, the system picker and UCrop, then
 * loadScaledBitmap and photoView.loadImage. Saving needs cacheCanvasBitmap first, since saveImage
 * writes whatever frameBitmap holds; the save button may show an interstitial whose close starts
 * the save.
 */
package badminton.king.sportsgame;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.yalantis.ucrop.UCrop;

import badminton.king.sportsgame.adapter.ImageRowAdapter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import mehdi.sakout.fancybuttons.FancyButton;

public class EditorActivity extends Activity {

    public static PhotoSorterView photoView;
    public static FancyButton addImageButton;
    /**
     * Lets DoneActivity finish this screen when it leaves for the folder or home screen.
     */
    public static Activity currentActivity;
    /**
     * Centre point handed to photoView.loadImage, recomputed by applyFrameSize from the selected
     * frame and the screen size.
     */
    public static float frameOffsetX, frameOffsetY;
    /**
     * handleCropResult loads a cropped image into photoView only while this is 2; the add button
     * sets it to 2 before starting the pick.
     */
    public static int pickerMode = 2;
    public static String fileName;
    InterstitialAd interstitialAd;
    int screenHeight;
    int screenWidth;
    RelativeLayout framesLayout;
    FancyButton framesButton;
    RelativeLayout textLayout;
    FancyButton textButton;
    RelativeLayout saveLayout;
    FancyButton saveButton;
    Dialog framesDialog;
    Button framesCancelButton;
    TextView framesHeader;
    GridView framesGrid;
    Dialog clearDialog;
    Button clearYesButton;
    Button clearNoButton;
    TextView clearTitle;
    TextView clearMessage;
    Display display;
    Animation clickAnimation;
    String savedPath;
    String saveDirectory;
    String dialogTitle;
    String dialogMessage;
    Typeface typeface;
    int frameIndex;
    Uri photoUri;
    RelativeLayout canvasLayout;
    ImageView frameImageView;
    /**
     * Edge of the square that loadScaledBitmap fits images into, set to the display width in
     * initViews.
     */
    private int imageSize;
    ImageRowAdapter framesAdapter;
    private File outputFile;

    /**
     * Decodes in two passes: first only the bounds, then with an inSampleSize so a large file is
     * not decoded at full size, and finally scales to fit an imageSize square. Example with
     * imageSize 1080 and a 4000x3000 file: the ratios are 3 and 2, so inSampleSize is 3, and the
     * matrix then fits the decoded bitmap inside 1080x1080 keeping its shape, giving 1080x810.
     */
    private Bitmap loadScaledBitmap(String fileName) {
        Bitmap tempSizeBitmap;
        Bitmap scaledBitmap = null;
        try {
            InputStream stream = new FileInputStream(fileName);
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(stream, null, o);
            stream.close();

            int initialWidth = o.outWidth;
            int initialHeight = o.outHeight;

            stream = new FileInputStream(fileName);
            BitmapFactory.Options resize = new BitmapFactory.Options();
            // A file smaller than imageSize gives ratio 0, which the decoder treats like 1, so the
            // file is decoded at full size and the matrix below enlarges it; an imageSize of 0
            // throws here and ends in the catch.
            int widthRatio = initialWidth / imageSize;
            int heightRatio = initialHeight / imageSize;
            int maxRatio = Math.max(widthRatio, heightRatio);
            resize.inSampleSize = maxRatio;
            tempSizeBitmap = BitmapFactory.decodeStream(stream, null, resize);
            stream.close();

            Matrix m = new Matrix();
            // CENTER fits the bitmap inside the square without cropping; only the scale part of
            // the matrix is read below, never its translation.
            m.setRectToRect(new RectF(0, 0, tempSizeBitmap.getWidth(),
                            tempSizeBitmap.getHeight()),
                    new RectF(0, 0, imageSize, imageSize),
                    Matrix.ScaleToFit.CENTER);

            float[] values = new float[9];
            m.getValues(values);
            // With CENTER the x and y scale are equal, so the aspect ratio is kept.
            int tempWidth = (int) (values[Matrix.MSCALE_X] * tempSizeBitmap.getWidth());
            int tempHeight = (int) (values[Matrix.MSCALE_Y] * tempSizeBitmap.getHeight());

            scaledBitmap = Bitmap.createScaledBitmap(tempSizeBitmap, tempWidth,
                    tempHeight, true);
        } catch (Exception e) {
            // on failure null is returned
        }

        return scaledBitmap;
    }

    /**
     * Reads the crop's output file back through loadScaledBitmap, so a missing URI and a failed
     * decode both end in the toast. The new bitmap replaces tempBitmapThree, is loaded into
     * photoView at the current frame offsets, and tempBitmapTwo is set to the same bitmap.
     */
    private void handleCropResult(Intent result) {

        Uri resultUri = UCrop.getOutput(result);
        Bitmap croppedBitmap = resultUri != null ? loadScaledBitmap(resultUri.getPath()) : null;

        if (croppedBitmap != null) {

            if (pickerMode == 2) {
                SportsApplication.tempBitmapThree = croppedBitmap;
                photoView.loadImage(SportsApplication.tempBitmapThree, screenWidth,
                        screenHeight, EditorActivity.frameOffsetX,
                        EditorActivity.frameOffsetY);
                SportsApplication.tempBitmapTwo = SportsApplication.tempBitmapThree;
            }
            // Re-applies the offsets and overlay of the selected frame after the photo changes.
            applyFrameSize();
        } else {
            Toast.makeText(this, R.string.toast_cannot_retrieve_cropped_image,
                    Toast.LENGTH_SHORT).show();
        }
    }

    private void startCrop(Uri uri) {

        // A fixed name in the cache directory, so each crop overwrites the previous result file.
        String destinationFileName = "SampleCropImage";


        UCrop uCrop = UCrop.of(uri, Uri.fromFile(new File(getCacheDir(),
                destinationFileName)));
        uCrop.start(this);
    }

    /**
     * Asks the media scanner to index the saved file so gallery apps list it; the completion
     * callback does nothing.
     */
    private void scanMedia(File photoFile) {
        MediaScannerConnection.scanFile(getApplicationContext(), new String[]{photoFile.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
            public void onScanCompleted(String path, Uri uri) {
            }
        });
    }

    private void handleCropError(Intent result) {
        final Throwable cropError = UCrop.getError(result);
        if (cropError != null) {
            Log.e("Tag", "handleCropError: ", cropError);
            Toast.makeText(this, cropError.getMessage(), Toast.LENGTH_LONG)
                    .show();
        } else {
            Toast.makeText(this, R.string.toast_unexpected_error,
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Below API 23 storage permission is granted at install, so the picker opens straight away;
     * from 23 on, it opens only from onRequestPermissionsResult after the user grants the request.
     */
    private void requestStoragePermission() {
        if (Build.VERSION.SDK_INT >= 23) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 786);
        } else {
            pickImage();
        }
    }

    private void initViews() {
        // Touches no views, so it can run before setContentView, and the interstitial starts
        // loading as soon as the screen is created.
        initAds();
        setContentView(R.layout.activity_editor);

        display = getWindowManager().getDefaultDisplay();
        // The display width becomes the square edge used when scaling picked photos.
        imageSize = display.getWidth();

        EditorActivity.currentActivity = this;
        clickAnimation = AnimationUtils.loadAnimation(this,
                R.anim.viewpush);
        typeface = Typeface.createFromAsset(this.getAssets(),
                SportsApplication.fontFileName);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);


        screenWidth = displaymetrics.widthPixels;
        screenHeight = displaymetrics.heightPixels;

        canvasLayout = (RelativeLayout) findViewById(R.id.editor_img_last);
        photoView = (PhotoSorterView) findViewById(R.id.editor_img_main);
        frameImageView = (ImageView) findViewById(R.id.editor_img_frame);

        Display display = getWindowManager().getDefaultDisplay();
        // The canvas, photo view and frame overlay are all sized to the full display, so the
        // overlay, the photo and the canvas snapshot share one area.
        ViewGroup.LayoutParams canvasLayoutLP = canvasLayout.getLayoutParams();
        canvasLayoutLP.width = display.getWidth();
        canvasLayoutLP.height = display.getHeight();

        ViewGroup.LayoutParams photoViewLP = photoView.getLayoutParams();
        photoViewLP.width = display.getWidth();
        photoViewLP.height = display.getHeight();

        ViewGroup.LayoutParams frameImageLP = frameImageView.getLayoutParams();
        frameImageLP.width = display.getWidth();
        frameImageLP.height = display.getHeight();
        addImageButton = (FancyButton) findViewById(R.id.editor_img_add_2);
        framesLayout = (RelativeLayout) findViewById(R.id.editor_rel_frames_layout);
        framesButton = (FancyButton) findViewById(R.id.editor_rel_frames);
        textLayout = (RelativeLayout) findViewById(R.id.editor_rel_text_layout);
        textButton = (FancyButton) findViewById(R.id.editor_rel_text);
        saveLayout = (RelativeLayout) findViewById(R.id.editor_rel_save_layout);
        saveButton = (FancyButton) findViewById(R.id.editor_rel_save);
        // Creates the app's folder on external storage up front; saveImage builds the same path
        // again before writing.
        String file_path = Environment.getExternalStorageDirectory()
                .getAbsolutePath()
                + "/"
                + getResources().getString(R.string.app_name);
        File dir = new File(file_path);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        if (!Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())) {
            outputFile = new File(dir, SportsApplication.croppedPhotoFileName);
        }
        outputFile = new File(dir, SportsApplication.croppedPhotoFileName);
        // Must run before loadImage below, because it sets the frame offsets that position the
        // photo; it also puts the selected overlay into frameImageView.
        applyFrameSize();

        // The editor starts from the photo stored in cropBitmap; tempBitmapTwo and tempBitmapThree
        // then point at the same bitmap.
        SportsApplication.tempBitmapThree = SportsApplication.cropBitmap;
        photoView.loadImage(SportsApplication.tempBitmapThree, screenWidth, screenHeight,
                EditorActivity.frameOffsetX, EditorActivity.frameOffsetY);
        SportsApplication.tempBitmapTwo = SportsApplication.tempBitmapThree;

        // Each action is wired to both its layout tile and its button, so tapping either one runs
        // it.
        framesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                arg0.startAnimation(clickAnimation);
                showFramesDialog();
            }
        });

        framesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                arg0.startAnimation(clickAnimation);
                showFramesDialog();
            }
        });

        textLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                arg0.startAnimation(clickAnimation);
                openTextEditor();
            }
        });

        textButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                arg0.startAnimation(clickAnimation);
                openTextEditor();
            }
        });

        saveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                arg0.startAnimation(clickAnimation);
                showClearDialog();
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                arg0.startAnimation(clickAnimation);
                showClearDialog();
            }
        });

        addImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                arg0.startAnimation(clickAnimation);
                // Sets the mode that handleCropResult checks, then starts the permission and
                // picker flow.
                EditorActivity.pickerMode = 2;
                requestStoragePermission();
            }
        });

    }

    /**
     * Picks the photo centre for the selected frame as fractions of the screen. Example on a
     * 1080x1920 screen with frame 2: x = 1080 / 1.8 = 600 and y = 1920 / 3.8 ≈ 505. A counter
     * outside 0 to 9 matches no branch and leaves the previous offsets unchanged.
     */
    private void applyFrameSize() {
        frameIndex = SportsApplication.counter;
        if (frameIndex == 0) {
            frameOffsetX = (float) screenWidth / 2;
            frameOffsetY = (float) screenHeight / 4.7f;
        } else if (frameIndex == 1) {
            frameOffsetX = (float) screenWidth / 2;
            frameOffsetY = (float) screenHeight / 4.7f;
        } else if (frameIndex == 2) {
            frameOffsetX = (float) screenWidth / 1.8f;
            frameOffsetY = (float) screenHeight / 3.8f;
        } else if (frameIndex == 3) {
            frameOffsetX = (float) screenWidth / 2;
            frameOffsetY = (float) screenHeight / 2;
        } else if (frameIndex == 4) {
            frameOffsetX = (float) screenWidth / 2;
            frameOffsetY = (float) screenHeight / 2;
        } else if (frameIndex == 5) {
            frameOffsetX = (float) screenWidth / 2;
            frameOffsetY = (float) screenHeight / 4.8f;
        } else if (frameIndex == 6) {
            frameOffsetX = (float) screenWidth / 2.5f;
            frameOffsetY = (float) screenHeight / 1.5f;
        } else if (frameIndex == 7) {
            frameOffsetX = (float) screenWidth / 2;
            frameOffsetY = (float) screenHeight / 2;
        } else if (frameIndex == 8) {
            frameOffsetX = (float) screenWidth / 2;
            frameOffsetY = (float) screenHeight / 1.5f;
        } else if (frameIndex == 9) {
            frameOffsetX = (float) screenWidth / 2;
            frameOffsetY = (float) screenHeight / 4.5f;
        }

        // The overlay is replaced only when a frame bitmap exists; otherwise frameImageView keeps
        // its current image.
        if (SportsApplication.cachedBitmap != null) {
            frameImageView.setImageBitmap(SportsApplication.cachedBitmap);
        }
    }

    private void pickImage() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // Request code 1 is the one onActivityResult routes to startCrop.
        startActivityForResult(
                Intent.createChooser(intent,
                        getString(R.string.label_select_picture)),
                1);
    }

    /**
     * Closing the interstitial is what saves the image, so the save dialog calls saveImage itself
     * only when no ad has loaded.
     */
    private void initAds() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.admob_interstial_ad_unit));
        interstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdFailedToLoad(int arg0) {

            }

            @Override
            public void onAdClosed() {
                saveImage();
            }
        });
        AdRequest interstitialRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(interstitialRequest);
    }

    private void openDoneScreen() {
        // Takes another snapshot and makes canvasBitmap equal frameBitmap, which DoneActivity
        // shows as its preview. The editor is not finished here; DoneActivity finishes it through
        // currentActivity when it leaves.
        cacheCanvasBitmap();
        SportsApplication.canvasBitmap = SportsApplication.frameBitmap;

        Intent c = new Intent(EditorActivity.this, DoneActivity.class);
        startActivity(c);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

    }

    private void exitEditor() {
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * Disabling and re-enabling the drawing cache before building it makes getDrawingCache return
     * a new render of the current canvas, photo and overlay together, and both SportsApplication
     * fields receive that same bitmap. With no canvas layout nothing changes.
     */
    protected void cacheCanvasBitmap() {
        if (canvasLayout != null) {
            canvasLayout.buildDrawingCache(false);
            canvasLayout.setDrawingCacheEnabled(false);
            canvasLayout.setDrawingCacheEnabled(true);
            canvasLayout.buildDrawingCache(true);
            SportsApplication.frameBitmap = canvasLayout.getDrawingCache();
            SportsApplication.canvasBitmap = canvasLayout.getDrawingCache();
        }
    }

    protected void openTextEditor() {
        // The text screen starts only after the snapshot has been taken.
        cacheCanvasBitmap();
        Intent c = new Intent(EditorActivity.this, TextActivity.class);
        startActivity(c);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Builds a new dialog on each call and lists SportsApplication.photoItems in it; when that
     * list is empty no adapter is set and the grid stays empty.
     */
    public void showFramesDialog() {

        framesDialog = new Dialog(EditorActivity.this, R.style.TransparentBackground);
        framesDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        framesDialog.setContentView(R.layout.activity_frame);
        framesGrid = (GridView) framesDialog
                .findViewById(R.id.dialog_frames_grid);
        framesCancelButton = (Button) framesDialog
                .findViewById(R.id.dialog_frames_btn_cancel);
        framesHeader = (TextView) framesDialog
                .findViewById(R.id.dialog_frames_txt_header);
        framesCancelButton.setTypeface(typeface);
        framesHeader.setTypeface(typeface);
        framesHeader.setText("Frames");

        if (SportsApplication.photoItems.size() > 0) {

            framesAdapter = new ImageRowAdapter(EditorActivity.this,
                    R.layout.frames_row, SportsApplication.photoItems);
            framesGrid.setAdapter(framesAdapter);

        }

        framesGrid
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1,
                                            int position, long arg3) {
                        // The chosen position becomes the shared frame index, and the drawable is
                        // looked up by name as defaultLetter followed by position plus one, so
                        // position 0 maps to defaultLetter + "1".
                        SportsApplication.counter = position;
                        String defaultFrameID = SportsApplication.defaultLetter
                                + (SportsApplication.counter + 1);
                        int mResourceDrawable = getResources().getIdentifier(
                                defaultFrameID, "drawable", getPackageName());
                        SportsApplication.cachedBitmap = BitmapFactory
                                .decodeResource(getResources(), mResourceDrawable);
                        // If no bitmap decodes, the previous overlay stays on screen while counter
                        // already holds the new position.
                        if (SportsApplication.cachedBitmap != null) {
                            frameImageView
                                    .setImageBitmap(SportsApplication.cachedBitmap);
                        }
                        // Recomputes the offsets for the new frame index; the photo already on
                        // screen is not reloaded here.
                        applyFrameSize();
                        framesDialog.dismiss();

                    }
                });

        framesCancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                framesDialog.dismiss();
            }
        });
        framesDialog.show();
    }

    /**
     * Reuses the clear-confirmation layout to ask whether to save.
     */
    public void showClearDialog() {

        clearDialog = new Dialog(EditorActivity.this,
                R.style.TransparentBackground);
        clearDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        clearDialog.setContentView(R.layout.dialog_conform_clear);
        clearYesButton = (Button) clearDialog
                .findViewById(R.id.dialog_clear_btn_yes);
        clearNoButton = (Button) clearDialog
                .findViewById(R.id.dialog_clear_btn_no);
        clearTitle = (TextView) clearDialog
                .findViewById(R.id.dialog_clear_txt_header);
        clearMessage = (TextView) clearDialog
                .findViewById(R.id.dialog_clear_txt_message);

        clearYesButton.setTypeface(typeface);
        clearNoButton.setTypeface(typeface);
        clearTitle.setTypeface(typeface);
        clearMessage.setTypeface(typeface);

        dialogTitle = "Save";
        dialogMessage = "Would you like to save your work?";

        clearTitle.setText(dialogTitle);
        clearMessage.setText(dialogMessage);

        clearYesButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The snapshot is taken before the ad appears, so saveImage, whether run directly
                // or from onAdClosed, writes the canvas as it was when the user tapped yes.
                cacheCanvasBitmap();
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                } else {
                    saveImage();
                }

                clearDialog.dismiss();
            }
        });

        clearNoButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                clearDialog.dismiss();
            }
        });
        clearDialog.show();
    }

    protected void saveImage() {
        try {
            // Expects frameBitmap from cacheCanvasBitmap; a null bitmap or any IO error lands in
            // the catch, which tells the user, so the done screen is not opened.
            Bitmap mBitmapToSave = SportsApplication.frameBitmap;

            // The name is the trimmed prefix, an underscore, the time text from Utils and the
            // trimmed extension; the bytes are always JPEG, whatever that extension says.
            String currentTime = Utils.getCurrentTime();
            fileName = SportsApplication.photoNamePrefix.trim() + "_" + currentTime
                    + SportsApplication.photoExtension.trim();
            saveDirectory = Environment.getExternalStorageDirectory()
                    .getAbsolutePath()
                    + "/"
                    + getResources().getString(R.string.app_name);

            File dir = new File(saveDirectory);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            File file = new File(dir, fileName);
            savedPath = file.toString();
            // Stored before writing so that DoneActivity's share button points at this file.
            SportsApplication.savedPath = savedPath.trim();
            OutputStream fOut = new FileOutputStream(file);

            try {
                // Quality 100 is the highest JPEG setting; the finally block closes the stream
                // even if compress or flush throws.
                mBitmapToSave.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                fOut.flush();
            } finally {
                fOut.close();
            }
            Utils.showToast(this, "Image Saved successfully to SD Card...");
            // The done screen opens first and the media scan is requested after it; the two do not
            // wait on each other.
            openDoneScreen();
            scanMedia(file);

        } catch (Exception e) {
            e.printStackTrace();
            Utils.showToast(this, "Image could not be saved...");
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // A crop error is shown; other cancelled or failed results are dropped here without a
        // message.
        if (resultCode != Activity.RESULT_OK) {
            if (resultCode == UCrop.RESULT_ERROR) {
                handleCropError(data);
            }
            return;
        }

        switch (requestCode) {
            case 1:

                // The picked image's URI goes to UCrop, and the crop result comes back here under
                // UCrop.REQUEST_CROP.
                final Uri selectedUri = data.getData();
                if (selectedUri != null) {
                    startCrop(selectedUri);
                } else {
                    Toast.makeText(EditorActivity.this,
                            R.string.toast_cannot_retrieve_selected_image,
                            Toast.LENGTH_SHORT).show();
                }
                break;

            case 2:

                if (resultCode == RESULT_OK) {

                    startCrop(photoUri);

                } else if (resultCode == RESULT_CANCELED) {
                    // User cancelled the image capture
                    Toast.makeText(getApplicationContext(), "User cancelled image capture", Toast.LENGTH_SHORT)
                            .show();

                } else {
                    // Image capture failed, advise user
                    Toast.makeText(getApplicationContext(), "Sorry! Failed to capture image", Toast.LENGTH_SHORT)
                            .show();
                }

                break;

            case UCrop.REQUEST_CROP:
                handleCropResult(data);
                break;

            // its error code comes as the result code, handled above
            case UCrop.RESULT_ERROR:
                handleCropError(data);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, exitEditor finishes the screen with the reverse slide
        // transition.
        super.onBackPressed();
        exitEditor();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 786:
                // A denied or empty result does nothing, so the picker does not open.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    pickImage();
                }
        }
    }
}
