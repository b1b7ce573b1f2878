/*
 * Shows the files stored in an app-named folder on external storage as a grid, newest first, with
 * banner and interstitial ads. onCreate lists the folder and fills the parallel imagePaths and
 * imageNames arrays, whose indexes match grid positions, and hands them to the adapter. Tapping a
 * cell opens a full-screen dialog for that index with share, delete and home actions. Deleting
 * asks for confirmation, removes the file and restarts the activity so the listing is rebuilt from
 * disk. Leaving through home goes through showInterstitial, and closing the interstitial finishes
 * the screen; the static instance and emptyView let other code reach this screen.
 */
package badminton.king.sportsgame;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;

import mehdi.sakout.fancybuttons.FancyButton;

@SuppressLint("NewApi")
public class FolderActivity extends AppCompatActivity {
    /**
     * Set in onCreate and cleared in onDestroy, but only while it still points at this screen, so
     * a newer instance keeps its own reference.
     */
    public static Activity instance;
    /**
     * Static so that the static showEmptyView can reach it; it must be called only while a
     * FolderActivity is alive, because onDestroy sets this to null.
     */
    static LinearLayout emptyView;
    File folder;
    GridView gridView;
    AdRequest adRequest;
    InterstitialAd interstitialAd;
    AdView bannerAd;
    MyWorkAdapter adapter;
    Animation animation;
    /**
     * These three arrays start empty rather than null, so the length check and the adapter in
     * onCreate still work when no folder could be listed.
     */
    private String[] imagePaths = new String[0];
    private String[] imageNames = new String[0];
    private File[] files = new File[0];

    /**
     * position indexes imagePaths, which matches the grid order built in onCreate. Any failure
     * inside is caught and ignored, so the user then simply sees no dialog.
     */
    private void showImageDialog(final int position) {

        try {
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawableResource(
                    android.R.color.transparent);
            dialog.setContentView(R.layout.activity_dailog_zoom);

            ImageView imgDialogZoom = (ImageView) dialog
                    .findViewById(R.id.imageView1);
            File f = new File(imagePaths[position]);
            // Decoded downsampled rather than at full size; a null result leaves the ImageView
            // without an image.
            Bitmap bitmap = decodeSampledBitmap(f);

            AdView mAdView = (AdView) dialog.findViewById(R.id.banner_ad2);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
            imgDialogZoom.setImageBitmap(bitmap);

            FancyButton share = (FancyButton) dialog.findViewById(R.id.share);

            share.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    try {
                        view.startAnimation(animation);
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("image/jpeg");
                        // Shares the file by its path; position is captured when the dialog opens,
                        // so it still names the same entry while the dialog stays up.
                        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri
                                .fromFile(new File(imagePaths[position])));
                        startActivity(Intent.createChooser(shareIntent,
                                "Share image using"));

                    } catch (Exception e) {
                        e.toString();
                    }
                }
            });

            FancyButton delete = (FancyButton) dialog.findViewById(R.id.delete);

            delete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    v.startAnimation(animation);
                    // Opens a confirmation dialog on top of this one; this zoom dialog itself is
                    // not dismissed here.
                    deleteImage(position);
                }
            });

            FancyButton home = (FancyButton) dialog.findViewById(R.id.home);
            home.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    v.startAnimation(animation);
                    dialog.dismiss();
                    // Either branch of showInterstitial ends by finishing the activity: directly
                    // when no ad is loaded, or from onAdClosed after the ad.
                    showInterstitial();
                }
            });

            dialog.show();
            // Run after show() so that the dialog's window fills the whole screen.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);

        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * Asks for confirmation before deleting the file at imagePaths[position]; choosing no only
     * closes the prompt.
     */
    private void deleteImage(final int position) {

        try {
            final Dialog dialog = new Dialog(this);

            dialog.getWindow().setBackgroundDrawableResource(
                    android.R.color.transparent);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.popup_dailog);

            TextView tv = (TextView) dialog.findViewById(R.id.txtmsg);
            tv.setText("Do you want to delete image?");
            Button yesBTN = (Button) dialog.findViewById(R.id.btyesss);
            yesBTN.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    view.startAnimation(animation);
                    dialog.dismiss();
                    File file = new File(imagePaths[position]);
                    // The boolean result of delete is not checked; the restart below re-lists the
                    // folder, so the grid reflects what is actually on disk.
                    file.delete();
                    adapter.notifyDataSetChanged();
                    gridView.setAdapter(adapter);
                    // Restarting with the same intent is what really refreshes the grid, because
                    // the adapter still holds the old arrays and notifyDataSetChanged alone cannot
                    // drop the deleted entry.
                    Intent myIntent = getIntent();
                    finish();
                    startActivity(myIntent);
                }
            });
            Button noBTN = (Button) dialog.findViewById(R.id.btnooo);
            noBTN.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    v.startAnimation(animation);
                    dialog.dismiss();
                }
            });
            dialog.show();
        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * Reveals the "no images" layout; it is called from onCreate when the folder yields no files.
     */
    public static void showEmptyView() {
        emptyView.setVisibility(View.VISIBLE);
    }

    private void initAds() {
        bannerAd = (AdView) findViewById(R.id.banner_ad);
        adRequest = new AdRequest.Builder().build();
        bannerAd.loadAd(adRequest);
        interstitialAd = new InterstitialAd(this);
        String interstitialAdUnitId = getResources().getString(R.string.admob_interstial_ad_unit);
        interstitialAd.setAdUnitId(interstitialAdUnitId);
        // Only onAdClosed acts: closing the ad finishes this screen, which makes the ad the last
        // step of leaving.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {

            }

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                closeActivity();
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        // Loaded during onCreate so the ad may be ready by the time the user leaves the screen.
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Shows the interstitial if it is loaded; otherwise it finishes the activity at once.
     */
    private void showInterstitial() {
        if (interstitialAd != null) {
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            } else {
                closeActivity();
            }
        } else {
            closeActivity();
        }
    }

    /**
     * Reads the bounds first and then decodes with a power-of-two inSampleSize, doubling i while
     * both halved dimensions stay at least 390. Example: a 1600x1200 image gives 800 and 600 at
     * i=1, so i becomes 2; at i=2 it gives 400 and 300, and 300 < 390 ends the loop, so the image
     * is decoded at about 800x600. On IOException it returns null.
     */
    public Bitmap decodeSampledBitmap(File f) {
        int i = 1;
        Bitmap b = null;
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;

            FileInputStream fis = new FileInputStream(f);
            BitmapFactory.decodeStream(fis, null, opts);
            fis.close();

            // Both sides must pass, so the shorter side limits the reduction; the loop can only
            // raise i while each side divided by 2i is still at least 390.
            while (opts.outWidth / i / 2 >= 390 && opts.outHeight / i / 2 >= 390) {
                i *= 2;
            }

            BitmapFactory.Options opts2 = new BitmapFactory.Options();
            opts2.inSampleSize = i;

            FileInputStream fis2 = new FileInputStream(f);
            b = BitmapFactory.decodeStream(fis2, null, opts2);
            fis2.close();
        } catch (IOException e) {
            e.toString();
        }
        return b;
    }

    protected void closeActivity() {
        finish();
    }

    @Override
    public void onBackPressed() {
        showInterstitial();
        // Default back handling runs right after showInterstitial, so the screen finishes whether
        // or not the ad appears.
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The statics let go of this screen unless a newer one has taken them.
        if (instance == this) {
            instance = null;
            emptyView = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.folder);
            animation = AnimationUtils.loadAnimation(this, R.anim.viewpush);
            initAds();
            instance = this;
            emptyView = (LinearLayout) findViewById(R.id.ll_nofav);
            if (!Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                Toast.makeText(this, "Error! No SDCARD Found!", Toast.LENGTH_LONG)
                        .show();
            } else {
                folder = new File(Environment.getExternalStorageDirectory()
                        .getAbsolutePath() + "/" + getResources().getString(R.string.app_name));
                // Creates the folder if it is missing; the return value is ignored because
                // isDirectory is checked below.
                folder.mkdirs();
            }

            // If storage is not mounted, folder stays null and the grid is set up empty.
            if (folder != null && folder.isDirectory()) {
                // Every entry in the folder is listed, with no filter on file type.
                files = folder.listFiles();

                // newest files first
                Arrays.sort(files, new Comparator<File>() {
                    @Override
                    public int compare(File o1, File o2) {
                        // Compares the longs explicitly rather than subtracting them, because
                        // casting a long difference to int could overflow and flip the order;
                        // larger lastModified sorts first.
                        if (o1.lastModified() > o2.lastModified()) {
                            return -1;
                        } else if (o1.lastModified() < o2.lastModified()) {
                            return +1;
                        } else {
                            return 0;
                        }
                    }
                });

                imagePaths = new String[files.length];
                imageNames = new String[files.length];

                for (int i = 0; i < files.length; i++) {
                    imagePaths[i] = files[i].getAbsolutePath();
                    imageNames[i] = files[i].getName();
                }
            }
            // Also true when storage was not mounted, since files then keeps its empty initial
            // array.
            if (files.length == 0) {
                showEmptyView();
            }
            gridView = (GridView) findViewById(R.id.gridviewimage);
            // The adapter gets the arrays built above; a later delete is picked up only by the
            // restart in deleteImage.
            adapter = new MyWorkAdapter(this, imagePaths, imageNames);
            gridView.setAdapter(adapter);

            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v,
                                        int position, long id) {
                    showImageDialog(position);
                }
            });

        } catch (Exception e) {
            e.toString();
        }
    }

}
