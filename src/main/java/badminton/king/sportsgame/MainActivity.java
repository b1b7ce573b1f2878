/*
 * Home screen that asks for storage and camera permissions, takes an image from the camera or a
 * document picker, crops it with UCrop, and scales the crop to fit a square of screen-width
 * pixels. The scaled bitmap goes into SportsApplication.cropBitmap before FrameActivity opens.
 * Results flow through onActivityResult: picker and camera results go to startCrop, and the crop
 * result goes to handleCropResult or handleCropError. FrameActivity opens directly when the
 * interstitial is not loaded, or from onAdClosed after the ad. The other buttons start the app
 * rating and FolderActivity.
 */
package badminton.king.sportsgame;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;

import mehdi.sakout.fancybuttons.FancyButton;

public class MainActivity extends AppCompatActivity{
	public static Activity instance;
	AnimationDrawable animationDrawable;
	AdRequest adRequest;
	AdRequest adRequest2;
	InterstitialAd interstitialAd;
	Display display;
	private File tempFile;
	/**
	 * Request codes that tell the picker and camera results apart in onActivityResult.
	 */
	private static final int SELECT_PICTURE = 1;
	private static final int CAMERA_REQUEST = 2;
	/**
	 * Width of the default display in pixels, used as the side of the square that crops are scaled
	 * to fit.
	 */
	private int screenWidth;
	FancyButton cameraButton,galleryButton,folderButton,rateButton;
	AdView bannerAd,bannerAd2;
	String appFolderPath;
	Uri photoUri;
	File capturedFile;
	Animation animation;
	/**
	 * A fixed file name, so each capture overwrites the previous one.
	 */
	String cameraImageName = "Pick_camera_image";
	@SuppressLint("InlinedApi")
	PermissionListener permissionListener = new PermissionListener() {
		@Override
		public void onPermissionGranted() {
		}

		@Override
		public void onPermissionDenied(ArrayList<String> deniedPermissions) {
			// ask again until the permissions are given
			TedPermission.with(MainActivity.this)
					.setPermissionListener(MainActivity.this.permissionListener)
					.setDeniedMessage("If you reject permission,you can not use this service\n\nPlease turn on permissions at [Setting] > [Permission]")
					.setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
							Manifest.permission.WRITE_EXTERNAL_STORAGE,
							Manifest.permission.CAMERA)
					.check();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.home_page);
		instance = this;

		initAds();
		display = getWindowManager().getDefaultDisplay();
		screenWidth = display.getWidth();

		// Denial triggers the same request again from the listener; a grant needs no further
		// action.
		TedPermission.with(this)
				.setPermissionListener(permissionListener)
				.setDeniedMessage("If you reject permission,you can not use this service\n\nPlease turn on permissions at [Setting] > [Permission]")
				.setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
						Manifest.permission.WRITE_EXTERNAL_STORAGE,
						Manifest.permission.CAMERA)
				.check();

		animation = AnimationUtils.loadAnimation(this, R.anim.viewpush);
		// Camera captures are written into this folder on external storage.
		appFolderPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "2131492897";
		// Create image folder if not found
		File propertyDir = new File(appFolderPath);
		if (!propertyDir.exists()) {
			propertyDir.mkdirs();
		}
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			tempFile = new File(propertyDir, cameraImageName);
		} else {
			tempFile = new File(propertyDir, cameraImageName);
		}

		cameraButton = (FancyButton) findViewById(R.id.camera);
		galleryButton = (FancyButton) findViewById(R.id.gallery);
		rateButton = (FancyButton) findViewById(R.id.rate);
		folderButton = (FancyButton) findViewById(R.id.folder);


		cameraButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				v.startAnimation(animation);
				openCamera();
			}
		});
		galleryButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				v.startAnimation(animation);
				Intent intent = new Intent();
				intent.setType("image/*");
				intent.setAction(Intent.ACTION_GET_CONTENT);
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				// The result comes back with SELECT_PICTURE and its data URI is then cropped.
				startActivityForResult(Intent.createChooser(intent, getString(R.string.label_select_picture)), SELECT_PICTURE);
			}
		});
		rateButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				view.startAnimation(animation);
				Utils.rateApp(MainActivity.this);
			}
		});
		folderButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				v.startAnimation(animation);
				Intent intent = new Intent(MainActivity.this,FolderActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * Decodes the file downsampled, then scales it so that it fits inside a screenWidth square
	 * with its aspect ratio kept. Any exception, including a null bitmap, returns null.
	 */
	private Bitmap loadScaledBitmap(final String filePath) {
		try {
			{
				InputStream is = new FileInputStream(filePath);
				final BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
				bitmapOptions.inJustDecodeBounds = true;
				BitmapFactory.decodeStream(is, null, bitmapOptions);
				is.close();

				final int imageWidth = bitmapOptions.outWidth;
				final int imageHeight = bitmapOptions.outHeight;
				is = new FileInputStream(filePath);
				// Integer division gives the sample factor. Example: 4000x3000 with screenWidth
				// 1080 gives max(3, 2) = 3. An image smaller than the screen gives 0, which
				// BitmapFactory treats as 1.
				bitmapOptions.inSampleSize = Math.max(imageWidth/screenWidth, imageHeight/screenWidth);
				bitmapOptions.inJustDecodeBounds = false;

				Bitmap bitmap = BitmapFactory.decodeStream(is, null, bitmapOptions);
				is.close();

				Matrix matrix = new Matrix();
				// CENTER keeps the aspect ratio, so both scale values equal min(screenWidth/width,
				// screenWidth/height).
				matrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), new RectF(0, 0, screenWidth, screenWidth), Matrix.ScaleToFit.CENTER);

				float[] values = new float[9];
				matrix.getValues(values);
				// Example: a decoded 2000x1500 bitmap with screenWidth 1080 has scale 0.54 and
				// becomes 1080x810; smaller bitmaps are scaled up.
				bitmap = Bitmap.createScaledBitmap(bitmap,
						(int) (bitmap.getWidth() * values[Matrix.MSCALE_X]),
						(int) (bitmap.getHeight() * values[Matrix.MSCALE_Y]), true);
				return bitmap;
			}
		} catch (Exception e) {

			// Any failure, including a null decode, yields null; the crop result then shows a toast.
			return null;
		}
	}

	private void startCrop(final Uri source) {
		// The crop result always goes to the same cache file, overwriting any earlier crop.
		UCrop.of(source, Uri.fromFile(new File(getCacheDir(), "SampleCropImage")))
				.start(this);
	}

	private void handleCropResult(final Intent result) {
		final Uri resultUri = UCrop.getOutput(result);
		// A missing output URI and a failed decode both lead to the toast below.
		final Bitmap cropped = resultUri != null ? loadScaledBitmap(resultUri.getPath()) : null;
		if (cropped != null) {
			SportsApplication.cropBitmap = cropped;
			// interstitialAd is created in initAds during onCreate, so it is non-null here.
			if (interstitialAd.isLoaded()) {
				interstitialAd.show();
			} else {
				startActivity(new Intent(MainActivity.this, FrameActivity.class));
			}
		} else {
			Toast.makeText(this, R.string.toast_cannot_retrieve_cropped_image, Toast.LENGTH_SHORT).show();
		}
	}

	private void handleCropError(final Intent result) {
		final Throwable cropError = UCrop.getError(result);
		if (cropError != null) {
			Log.e("Tag", "handleCropError: ", cropError);
			Toast.makeText(this, cropError.getMessage(), Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(this, R.string.toast_unexpected_error, Toast.LENGTH_SHORT).show();
		}
	}

	private void initAds() {
		bannerAd = (AdView) findViewById(R.id.banner_ad);
		adRequest = new AdRequest.Builder().build();
		bannerAd2 = (AdView) findViewById(R.id.banner_ad1);
		adRequest2 = new AdRequest.Builder().build();
		bannerAd.loadAd(adRequest);
		bannerAd2.loadAd(adRequest2);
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
				// The interstitial is shown only from handleCropResult, so closing it continues to
				// FrameActivity with cropBitmap already set.
				Intent intent = new Intent(
						MainActivity.this,
						FrameActivity.class);
				startActivity(intent);
			}
		});
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitialAd.loadAd(adRequest);
	}

	protected void openCamera() {
		try {
			// A local variable that shadows the field; the field is assigned below once the intent
			// is built.
			File capturedFile = new File(appFolderPath+"/"+cameraImageName);
			// The folder made in onCreate may predate the storage grant, so it is made again here.
			capturedFile.getParentFile().mkdirs();
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			this.capturedFile = capturedFile;
			// Kept in a field because the camera result is cropped from this URI rather than from
			// the returned intent.
			photoUri = Uri.fromFile(capturedFile);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
			startActivityForResult(intent, CAMERA_REQUEST);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent extras) {
		// Only RESULT_OK and the crop error are handled, so the cancelled and failed branches in
		// the camera case are never reached.
		if (resultCode == UCrop.RESULT_ERROR) {
			handleCropError(extras);
		} else if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case SELECT_PICTURE: // from SAF
				// A picker result without a data URI cannot be cropped, so a toast is shown
				// instead.
				if (extras.getData() != null) {
					startCrop(extras.getData());
				} else {
					Toast.makeText(this, R.string.toast_cannot_retrieve_selected_image, Toast.LENGTH_SHORT).show();
				}
				break;
			case CAMERA_REQUEST: // from Camera
				if (resultCode == RESULT_OK) {

					startCrop(photoUri);
				} else if (resultCode == RESULT_CANCELED) {
					Toast.makeText(getApplicationContext(), "User cancelled image capture", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getApplicationContext(), "Sorry! Failed to capture image", Toast.LENGTH_SHORT).show();
				}
				break;
			case UCrop.REQUEST_CROP:
				handleCropResult(extras);
				break;
			// its error code comes as the result code, taken above
			case UCrop.RESULT_ERROR:
				handleCropError(extras);
				break;
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Finishes without calling super.
		finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (animationDrawable != null) {
			if (animationDrawable.isRunning()) {
				animationDrawable.stop();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (animationDrawable != null) {
			if (!animationDrawable.isRunning()) {
				animationDrawable.start();
			}
		}
	}
}
