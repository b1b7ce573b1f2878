/*
 * Shows the finished picture after a save and offers three ways out: share the saved file, open
 * the folder screen, or go home. The preview comes from SportsApplication.canvasBitmap and the
 * share target from SportsApplication.savedPath, and the editor fills both before it starts this
 * screen. Leaving for the folder or home screen first finishes each earlier screen still reachable
 * through its static instance field, then starts the target and finishes this one. Going home
 * passes through an interstitial ad when one has loaded, and closing the ad continues to the home
 * screen.
 */
package badminton.king.sportsgame;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;

import mehdi.sakout.fancybuttons.FancyButton;

public class DoneActivity extends Activity {

    /**
     * Static handle to the running instance, set in initViews and not cleared in this class.
     */
    public static Activity currentActivity;
    ImageView shareImage;
    FancyButton shareButton;
    FancyButton folderButton;
    FancyButton homeButton;
    AdView bannerAd;
    AdRequest adRequest;
    InterstitialAd interstitialAd;
    Animation clickAnimation;

    private void initViews() {
        setContentView(R.layout.activity_final);

        currentActivity = this;
        clickAnimation = AnimationUtils.loadAnimation(this,
                R.anim.viewpush);
        // Runs after setContentView because it looks up the banner view in the layout.
        initAds();

        shareImage = (ImageView) findViewById(R.id.share_image);

        // Without a stored canvas bitmap the image view keeps whatever the layout gives it.
        if (SportsApplication.canvasBitmap != null) {
            shareImage.setImageBitmap(SportsApplication.canvasBitmap);
        }
        shareButton = (FancyButton) findViewById(R.id.share);
        folderButton = (FancyButton) findViewById(R.id.folder_folder);
        homeButton = (FancyButton) findViewById(R.id.home);


        shareButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                arg0.startAnimation(clickAnimation);
                shareImage();
            }
        });

        folderButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                arg0.startAnimation(clickAnimation);
                openFolder();
            }
        });

        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                arg0.startAnimation(clickAnimation);
                showAdThenGoHome();
            }
        });

    }


    /**
     * Loads the banner at once and starts loading the interstitial in the background; the
     * interstitial is shown later only if isLoaded reports it ready when the user leaves.
     */
    private void initAds() {
        bannerAd = (AdView) findViewById(R.id.banner_ad);
        adRequest = new AdRequest.Builder().build();
        bannerAd.loadAd(adRequest);
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.admob_interstial_ad_unit));
        interstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int arg0) {

            }

            // Closing the ad is what moves on to the home screen, so showAdThenGoHome does not
            // call goHome itself after showing the ad.
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                goHome();
            }

        });
        AdRequest interstitialRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(interstitialRequest);
    }

    /**
     * Goes home either directly or, when the interstitial has loaded, after the user closes it.
     */
    private void showAdThenGoHome() {
        if (interstitialAd != null) {
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            } else {
                goHome();
            }
        } else {
            goHome();
        }
    }

    protected void shareImage() {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");
        // Shares the file the editor last saved: savedPath is trimmed and turned into a file URI
        // for EXTRA_STREAM, and the chooser lets the user pick the receiving app.
        File file = new File(SportsApplication.savedPath.trim());
        Uri uri = Uri.fromFile(file);
        share.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(Intent.createChooser(share, "Share via"));
    }

    protected void openFolder() {

        // Finishes each earlier editing screen still reachable through its static field, so they
        // do not sit behind the folder screen; MainActivity is left in place here, unlike in
        // goHome.
        if (FolderActivity.instance != null) {
            FolderActivity.instance.finish();
        }
        if (FrameActivity.instance != null) {
            FrameActivity.instance.finish();
        }
        if (EditorActivity.currentActivity != null) {
            EditorActivity.currentActivity.finish();
        }
        if (TextActivity.currentActivity != null) {
            TextActivity.currentActivity.finish();
        }

        Intent toGo = new Intent(DoneActivity.this, FolderActivity.class);
        startActivity(toGo);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        finish();
    }

    /**
     * Finishes the main screen too and then starts a new one, so home is reached through a fresh
     * MainActivity rather than by going back to the old instance.
     */
    protected void goHome() {

        if (MainActivity.instance != null) {
            MainActivity.instance.finish();
        }
        if (FolderActivity.instance != null) {
            FolderActivity.instance.finish();
        }
        if (FrameActivity.instance != null) {
            FrameActivity.instance.finish();
        }
        if (EditorActivity.currentActivity != null) {
            EditorActivity.currentActivity.finish();
        }
        if (TextActivity.currentActivity != null) {
            TextActivity.currentActivity.finish();
        }

        Intent c = new Intent(DoneActivity.this, MainActivity.class);
        startActivity(c);
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling, still routes through the ad-then-home path.
        showAdThenGoHome();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }
}
