/*
 * Frame picker that decodes drawables named SportsApplication.defaultLetter plus an index from 1
 * to maxItems, publishes them as SportsApplication.photoItems and shows them in a grid. Tapping a
 * cell stores the zero-based index in SportsApplication.counter, decodes that frame into
 * SportsApplication.cachedBitmap and then opens EditorActivity, either at once or after the
 * interstitial closes. The editor therefore relies on these static fields being set before it
 * starts.
 */
package badminton.king.sportsgame;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import badminton.king.sportsgame.adapter.DrawableRowAdapter;
import badminton.king.sportsgame.model.BitmapItem;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

public class FrameActivity extends Activity
{
    public static Activity instance;
    AdRequest adRequest;
    InterstitialAd interstitialAd;
    AdView bannerAd;
    Typeface typeface ;
    GridView gridView;
    BitmapItem frameItem;
    /**
     * Reused across loads; loadFrames clears it before refilling it.
     */
    ArrayList<BitmapItem> frameItems = new ArrayList<BitmapItem>();
    DrawableRowAdapter adapter = null;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView()
    {
        setContentView(R.layout.page_frame);
        instance = this;
        typeface =Typeface.createFromAsset(getAssets(), SportsApplication.fontFileName);
        TextView title=(TextView) findViewById(R.id.fhgdbn);
        title.setTypeface(typeface);
        initAds();
        gridView = (GridView)findViewById(R.id.frames_grid);
        loadFrames();
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id)
            {
                SportsApplication.counter=pos;
                // Grid positions start at 0 while resource names start at 1, so position 0 maps to
                // defaultLetter + "1".
                String resName = SportsApplication.defaultLetter + (pos +1);
                int resID = getResources().getIdentifier(resName, "drawable", getPackageName());
                // Decoded again from the resource, at full size, into the shared static for the
                // editor.
                SportsApplication.cachedBitmap = BitmapFactory.decodeResource(getResources(), resID);
                showInterstitialThenEdit();
            }
        });
    }

    private void initAds() {
        bannerAd = (AdView)findViewById(R.id.banner_ad);
        adRequest = new AdRequest.Builder().build();
        bannerAd.loadAd(adRequest);
        interstitialAd = new InterstitialAd(this);
        String interstitialAdUnitId = getResources().getString(R.string.admob_interstial_ad_unit);
        interstitialAd.setAdUnitId(interstitialAdUnitId);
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
                // Closing the ad opens the editor, so the ad always comes before editing when it
                // was loaded.
                openEditor();
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Applies the slide-out transition to the finish.
     */
    private void closeWithAnimation() {
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    protected void showInterstitialThenEdit() {
        if (interstitialAd != null) {
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            } else {
                openEditor();
            }
        } else {
            openEditor();
        }
    }

    protected void openEditor() {
        startActivity(new Intent(this, EditorActivity.class));
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Decodes all maxItems frames up front on the calling thread; resource names run from 1 to
     * maxItems in the same order as the grid.
     */
    protected void loadFrames() {
        frameItems.clear();

        for (int i = 1; i <= SportsApplication.maxItems; i++) {
            frameItem = new BitmapItem();
            String resName = SportsApplication.defaultLetter + i;
            int resID = getResources().getIdentifier(resName, "drawable", getPackageName());
            frameItem.bitmap = BitmapFactory.decodeResource(getResources(), resID);
            frameItems.add(frameItem);
        }
        // The static field and this activity share the same list object rather than a copy.
        SportsApplication.photoItems = frameItems;
        adapter = new DrawableRowAdapter(this, R.layout.frames_row, frameItems);
        gridView.setAdapter(adapter);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed already finishes the activity; the call after it adds the slide
        // transition.
        closeWithAnimation();
    }
}
