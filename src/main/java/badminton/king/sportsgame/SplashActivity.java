package badminton.king.sportsgame;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class SplashActivity extends Activity {
	/**
	 * Cleared by the first path that moves on (ad shown, load failure, or the 15-second timeout),
	 * or when the splash is destroyed, so the later paths do nothing.
	 */
	boolean waitingForAd=false;
	private InterstitialAd interstitialAd;

	private void loadAd(){
		this.interstitialAd = new InterstitialAd(this);
		
		this.interstitialAd.setAdUnitId(getResources().getString(R.string.admob_interstial_ad_unit));
		
		
		AdRequest adRequest= new AdRequest.Builder().build();
		this.interstitialAd.loadAd(adRequest);
		
		waitingForAd=true;
		
		this.interstitialAd.setAdListener(new AdListener(){
	
			//what to do when interstial ad loads ready
			@Override
			public void onAdLoaded(){
				
				
				// An ad that finishes loading after the splash has already moved on is not shown.
				if(SplashActivity.this.interstitialAd.isLoaded() && SplashActivity.this.waitingForAd){
					SplashActivity.this.waitingForAd=false;
					SplashActivity.this.interstitialAd.show();
				}
			}
			
			@Override
			public void onAdFailedToLoad(int i){
				// On a load failure the splash waits 3 more seconds before opening the main
				// screen.
				new Handler().postDelayed(
				new Runnable(){
					@Override
					public void run(){
						if(SplashActivity.this.waitingForAd){
							showMainActivity(); 
						}
					}
				}, 3000);
				
			}
		
			@Override
			public void onAdClosed(){
				showMainActivity();
			}
	
				
			@Override
			public void onAdOpened(){
				super.onAdOpened();
			}
			
			@Override
			public void onAdLeftApplication(){
				super.onAdLeftApplication();
			}
		});
	}	
	
	private void showMainActivity(){
		this.waitingForAd=false;
		Intent i = new Intent(SplashActivity.this,MainActivity.class); 
		startActivity(i);

		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		
		// Fallback so the splash never waits longer than 15 seconds for an ad.
		new Handler().postDelayed(
			new Runnable(){
				@Override
				public void run(){
					if(waitingForAd)
						showMainActivity();
				}
			}, 15000);
		loadAd();
	}

	@Override
	protected void onDestroy() {
		// Leaving the splash cancels the pending moves on to the main screen.
		waitingForAd=false;
		super.onDestroy();
	}
}
