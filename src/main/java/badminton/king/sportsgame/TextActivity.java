/*
 * Text-overlay editor that places movable text stickers over a background bitmap taken from
 * SportsApplication.frameBitmap, restyles the selected sticker and saves the composed layout as a
 * JPEG. Every styling control acts on selectedText, the one sticker in edit mode, and shows a
 * toast when there is none. Saving calls captureCanvas and then saveImage: the first stores a
 * bitmap in SportsApplication.canvasBitmap and the second writes it under external storage. After
 * a successful save, DoneActivity opens either at once or, when the interstitial has loaded, once
 * the ad is closed. Pressing back leads to the same save prompt.
 */
package badminton.king.sportsgame;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import badminton.king.sportsgame.adapter.TypefaceRowAdapter;
import badminton.king.sportsgame.model.FontItem;
import badminton.king.sportsgame.util.EditableView;
import badminton.king.sportsgame.util.TextEditDialog;
import badminton.king.sportsgame.util.TextSticker;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import mehdi.sakout.fancybuttons.FancyButton;

public class TextActivity extends AppCompatActivity
{
	ImageView backgroundImage;
	FancyButton addTextButton,saveButton,textSizeButton,textStyleButton,textShadowButton,textColorButton;
	RelativeLayout canvasLayout;
	RelativeLayout addLayout,sizeLayout,styleLayout,shadowLayout,colorLayout;
	RelativeLayout fontStyleCloseLayout,fontSizeCloseLayout,shadowCloseLayout;
	RelativeLayout innerSizeLayout,innerStyleLayout,innerShadowLayout;

	FancyButton fontStyleCloseButton,fontSizeCloseButton,shadowCloseButton;
	
	ListView fontListView;
	SeekBar fontSizeSeekBar,shadowRadiusSeekBar,shadowXSeekBar,shadowYSeekBar;
	Animation slideUpAnimation,slideDownAnimation,pushAnimation;
	
	Dialog clearDialog;
	Button clearYesButton,clearNoButton;
	Typeface appTypeface;
	TextView clearHeaderText,clearMessageText;
	String headerText,messageText;
	/**
	 * Public and static, so it outlives this activity and holds the file name of the most recent
	 * save; each save overwrites it.
	 */
	public static String savedFileName;
	String savedDirPath,savedFilePath;
	
	/**
	 * Set in setupViews to the newest instance; the static reference keeps that activity reachable
	 * after it finishes.
	 */
	public static Activity currentActivity;

	private ArrayList<FontItem> fontItems;
	private TypefaceRowAdapter fontAdapter;
	FontItem currentFont;
	
	private EditableView previousEditable;
	/**
	 * The sticker in edit mode. It is null before the first addText and after the selected sticker
	 * is removed, and every styling listener checks it first.
	 */
	TextSticker selectedText;
	TextEditDialog textEditDialog;
	/**
	 * Starts at white, the same color new stickers are created with, and seeds the color picker.
	 * It changes only when Ok is pressed and is shared by all stickers rather than kept per
	 * sticker.
	 */
	int selectedColor = Color.WHITE;

	/**
	 * Stacking order of stickers, with the topmost last. addText appends, onRemove deletes and
	 * onBringToFront moves an entry to the end; this list is separate from canvasLayout's child
	 * order.
	 */
	private ArrayList<View> stickerViews;
	InterstitialAd interstitialAd;

	public TextActivity()
	{
		fontItems = new ArrayList<FontItem>();
		
		stickerViews = new ArrayList<View>();
	}

	/**
	 * Takes edit mode off the current selection before turning it on for the new sticker, so the
	 * old sticker is no longer shown as being edited; textSticker must be non-null.
	 */
	private void selectText(TextSticker textSticker)
	{
		if (previousEditable != null) {
			previousEditable.setInEdit(false);
		}

		if (selectedText != null) {
			selectedText.setInEdit(false);
		}

		selectedText = textSticker;

		selectedText.setInEdit(true);
	}
	
	private void scanSavedFile(File savedFile)
	{
		// Asks the media scanner to index the new file so gallery apps can list it; the completion
		// callback does nothing.
		MediaScannerConnection.scanFile(getApplicationContext(), new String[] { savedFile.toString() },null, new MediaScannerConnection.OnScanCompletedListener() {
			public void onScanCompleted(String path, Uri uri) {
			}
		});
	}

	/**
	 * Called from onCreate after super.onCreate. It sets the content view first because every
	 * findViewById below depends on it, so the view fields stay null until this method has run.
	 */
	private void setupViews() 
	{
		setContentView(R.layout.activity_editor_text);
		
		currentActivity = this;
		
		appTypeface = Typeface.createFromAsset(getAssets(), SportsApplication.fontFileName);
		pushAnimation = AnimationUtils.loadAnimation(this, R.anim.viewpush);

		saveButton = (FancyButton) findViewById(R.id.saveee);
		addTextButton = (FancyButton) findViewById(R.id.add_text);
		
		textSizeButton = (FancyButton) findViewById(R.id.edit_textsize);
		textStyleButton = (FancyButton) findViewById(R.id.edit_textstyle);
		textShadowButton = (FancyButton) findViewById(R.id.edit_textshadow);
		textColorButton = (FancyButton) findViewById(R.id.edit_textcolor);
		
		// Starts loading the interstitial early so that showAdOrFinish can find it loaded by the
		// time a save finishes.
		setupAds();
		
		slideUpAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_dialog);
		slideDownAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_dialog);

		canvasLayout = (RelativeLayout) findViewById(R.id.edittext_image_layout);
		backgroundImage = (ImageView)findViewById(R.id.edittext_img_frame1);

		saveButton.setOnClickListener(new OnClickListener() 
		{
			public void onClick(View arg0) 
			{
				showSaveDialog();
			}
		});

		addLayout = (RelativeLayout) findViewById(R.id.edittext_rel_add);		
		sizeLayout = (RelativeLayout) findViewById(R.id.edittext_rel_size);
		styleLayout = (RelativeLayout) findViewById(R.id.edittext_rel_style); 
		shadowLayout = (RelativeLayout) findViewById(R.id.edittext_rel_shadow);
		colorLayout = (RelativeLayout) findViewById(R.id.edittext_rel_color);
		
		innerSizeLayout = (RelativeLayout) findViewById(R.id.edittext_inner_rel_size);
		innerStyleLayout = (RelativeLayout) findViewById(R.id.edittext_inner_rel_style);
		innerShadowLayout = (RelativeLayout) findViewById(R.id.edittext_inner_rel_shadow);
		
		// The background is whatever bitmap an earlier screen left in SportsApplication; when that
		// is null, the ImageView keeps what the layout gives it.
		if(SportsApplication.frameBitmap !=null)
		{
			backgroundImage.setImageBitmap(SportsApplication.frameBitmap);
		}		
		
		textEditDialog = new TextEditDialog(this);
		// The dialog reports the view it was targeted at, and the cast holds because onEdit below
		// always targets it at a TextSticker.
		textEditDialog.setTextInputListener(new TextEditDialog.TextInputListener() {
			@Override
			public void onTextInput(final View v, final String text) {
				((TextSticker) v).setText(text);
			}
		});
		
	
		fontStyleCloseLayout = (RelativeLayout)findViewById(R.id.font_style_rel_close);
		fontStyleCloseButton = (FancyButton)findViewById(R.id.font_style_rel_closeeee);
		
		fontListView = (ListView)findViewById(R.id.font_style_list);
		
		// Needs fontListView, looked up just above, because loadFonts sets that list's adapter.
		loadFonts();
		
		fontListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(final AdapterView<?> parent, final View view,
					final int position, final long id) 
			{
		           if(selectedText!=null)
		           {
		        	   // Rebuilds an asset path from the entry name; for example, position 6 holds
		        	   // "font7.ttf" and gives "fonts/font7.ttf". The sticker receives the path,
		        	   // not the Typeface stored in the item.
		        	   String fontName = SportsApplication.fontsFolder+fontItems.get(position).name.trim();
		        	   selectedText.setTextTypeface(fontName);
		           }
		           else
		           {
		        	   Utils.showToast(TextActivity.this, "Please add text first...");
		           }
			}
		});
		
		fontStyleCloseLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				v.startAnimation(pushAnimation);
				
				innerStyleLayout.setVisibility(View.GONE);
				innerStyleLayout.startAnimation(slideDownAnimation);
			}
		});

		fontStyleCloseButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				v.startAnimation(pushAnimation);

				innerStyleLayout.setVisibility(View.GONE);
				innerStyleLayout.startAnimation(slideDownAnimation);
			}
		});

		fontSizeCloseLayout = (RelativeLayout)findViewById(R.id.font_size_rel_close);
		fontSizeCloseButton = (FancyButton)findViewById(R.id.font_size_rel_closeeee);

		fontSizeSeekBar = (SeekBar)findViewById(R.id.font_size_seek_size);
		// The bar starts at 60. The change listener is attached only after this call, so the
		// initial value resizes no sticker.
		fontSizeSeekBar.setProgress(60);
		fontSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() 
		{
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) 
			{
				// Progress below 20 is ignored, so 20 is the smallest size ever applied; dragging
				// to 12 leaves the sticker at whatever size it last had.
				if(progress>=20 && selectedText!=null)
				{
					selectedText.setFontSize(progress);
				}
			}
			public void onStartTrackingTouch(SeekBar seekBar) 
			{
				
			}
			public void onStopTrackingTouch(SeekBar seekBar) 
			{
				// The toast fires once when the drag ends rather than on every progress step.
				if(selectedText==null)
				{
					Utils.showToast(TextActivity.this, "Please add text first...");
				}
			}
		});
		
		fontSizeCloseLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				 innerSizeLayout.setVisibility(View.GONE);
				 innerSizeLayout.startAnimation(slideDownAnimation);
			}
		});
		
		fontSizeCloseButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				innerSizeLayout.setVisibility(View.GONE);
				innerSizeLayout.startAnimation(slideDownAnimation);
			}
		});

		shadowCloseLayout = (RelativeLayout)findViewById(R.id.font_shadow_rel_close);
		shadowCloseButton = (FancyButton)findViewById(R.id.font_shadow_rel_closeeee);

		shadowRadiusSeekBar = (SeekBar)findViewById(R.id.font_shadow_seekRadius);
		shadowXSeekBar = (SeekBar)findViewById(R.id.font_shadow_seekX);
		shadowYSeekBar = (SeekBar)findViewById(R.id.font_shadow_seekY);

		// Set before the listeners below are attached, so these starting values reach no sticker.
		shadowRadiusSeekBar.setProgress(1);
		shadowXSeekBar.setProgress(1);
		shadowYSeekBar.setProgress(1);

		shadowRadiusSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() 
		{
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) 
			{
				if(selectedText!=null)
				{
					// Raw progress is passed on unscaled, so the bar's maximum in the layout caps
					// the radius.
					selectedText.setShadowRadius(progress);
				}
			}
			public void onStartTrackingTouch(SeekBar seekBar) 
			{
				
			}
			public void onStopTrackingTouch(SeekBar seekBar) 
			{
				if(selectedText==null)
				  {
				    Utils.showToast(TextActivity.this, "Please add text first...");
				  }
			}
		});
		
		shadowXSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() 
		{
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) 
			{
				if(selectedText!=null)
				{
					selectedText.setShadowX(progress);
				}
			}
			public void onStartTrackingTouch(SeekBar seekBar) 
			{
				
			}
			public void onStopTrackingTouch(SeekBar seekBar) 
			{
				if(selectedText==null)
				  {
				    Utils.showToast(TextActivity.this, "Please add text first...");
				  }
			}
		});
		
		shadowYSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() 
		{
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) 
			{
				if(selectedText!=null)
				{
					selectedText.setShadowY(progress);
				}
			}
			public void onStartTrackingTouch(SeekBar seekBar) 
			{
				
			}
			public void onStopTrackingTouch(SeekBar seekBar) 
			{
				if(selectedText==null)
				{
					Utils.showToast(TextActivity.this, "Please add text first...");
				}
			}
		});
		
		shadowCloseLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {

				v.startAnimation(pushAnimation);

				innerShadowLayout.setVisibility(View.GONE);
				innerShadowLayout.startAnimation(slideDownAnimation);
				
			}
		});
		
         shadowCloseButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				v.startAnimation(pushAnimation);

				innerShadowLayout.setVisibility(View.GONE);
				innerShadowLayout.startAnimation(slideDownAnimation);
				
			}
		});
				
		// Each tool has both a layout area and a button that run the same action, so a change to
		// one tool's behaviour must be made in both listeners.
		addLayout.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
			
				v.startAnimation(pushAnimation);
				addText();				
			}
		});

		addTextButton.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
			
				v.startAnimation(pushAnimation);
				addText();
			}
		});
		
		sizeLayout.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
			
				v.startAnimation(pushAnimation);
				toggleSizePanel();
			}
		});
		
		textSizeButton.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
			
				v.startAnimation(pushAnimation);
				toggleSizePanel();
			}
		});
	
		styleLayout.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
			
				v.startAnimation(pushAnimation);
				toggleStylePanel();
			}
		});
		
		textStyleButton.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
			
				v.startAnimation(pushAnimation);
				toggleStylePanel();
			}
		});
		
		shadowLayout.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
			
				v.startAnimation(pushAnimation);
				toggleShadowPanel();
			}
		});
		
		textShadowButton.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
			
				v.startAnimation(pushAnimation);
				toggleShadowPanel();
			}
		});
		
		colorLayout.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
			
				v.startAnimation(pushAnimation);
				
				// The null check lives here because the picker's Ok handler writes to selectedText
				// without checking it.
				if(selectedText!=null)
				{
					showColorPicker();
				}
				else
				{
					Utils.showToast(TextActivity.this,"Please First click Edit Button ");
				}
			}
		});
		
		textColorButton.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
			
				v.startAnimation(pushAnimation);
				
				if(selectedText!=null)
				{
					showColorPicker();
				}
				else
				{
					Utils.showToast(TextActivity.this,"Please First click Edit Button ");
				}
			}
		});
		
	}
	
    /**
     * Opens the color wheel starting at the last chosen color. Ok applies the color to whichever
     * sticker is selected at the moment Ok is pressed and remembers it; Cancel changes nothing.
     */
    private void showColorPicker()
    {
    	ColorPickerDialogBuilder.with(this).setTitle("Select Color").initialColor(selectedColor).wheelType(ColorPickerView.WHEEL_TYPE.FLOWER).density(15).setPositiveButton("Ok", new ColorPickerClickListener() {

   			@Override
   			public void onClick(DialogInterface dialog, int color, Integer[] allColors) {
   				selectedText.setTextColor(color);				
   				selectedColor = color;
   			}
   		}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

   			@Override
   			public void onClick(DialogInterface dialog, int which) {
   			}
   		}).build().show();
    }

	/**
	 * Creates the interstitial and starts one load right away. showAdOrFinish later checks
	 * isLoaded, so a failed or unfinished load just skips the ad.
	 */
	private void setupAds()
	{
		interstitialAd = new InterstitialAd(this);
	    interstitialAd.setAdUnitId(getResources().getString(R.string.admob_interstial_ad_unit));
	    interstitialAd.setAdListener(new AdListener() 
	    {
	      // Only onAdClosed() acts: opening the done screen there means the user moves on once
	      // the interstitial goes away.
	      public void onAdLoaded() 
	      {
	      }

	      public void onAdFailedToLoad(int errorCode) 
	      {
	      }

	      public void onAdClosed() 
	      {
	        super.onAdClosed();
	        
	        openDoneScreen();
	      }
	    });

	    AdRequest adRequest = new AdRequest.Builder().build();
	    interstitialAd.loadAd(adRequest);
	}
	
	 /**
	  * Starts DoneActivity with a slide transition; this activity does not call finish, so it
	  * stays on the back stack.
	  */
	 private void openDoneScreen()
		{
			Intent i = new Intent(this, DoneActivity.class);
			startActivity(i);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		}
	 
	 /**
	  * onBackPressed routes here without calling super, so back only opens the save prompt, and
	  * choosing No dismisses it and leaves the editor open.
	  */
	 private void handleBack()
	 {
		 showSaveDialog();
	 }
	 
	 /**
	  * Rebuilds fontItems from the assets fonts/font1.ttf through fonts/font{fontCount}.ttf, one
	  * row each, and binds them to fontListView through TypefaceRowAdapter. Clearing first keeps a
	  * repeated call from duplicating rows.
	  */
	 protected void loadFonts() 
		{
			fontItems.clear();
			
		  for(int i = 1 ; i<=SportsApplication.fontCount ; i++)
		  {
			  // currentFont is a field used as this loop's scratch item, so after the loop it
			  // refers to the last font built.
			  currentFont = new FontItem();

			  // the first font is listed as "Default"
			  if(i==1)
			  {

				  String path = SportsApplication.fontsFolder.trim()+SportsApplication.fontPrefix.trim()+i+SportsApplication.fontExtension.trim();

				  Typeface face =
						  Typeface.createFromAsset(getAssets(), path);

				  currentFont.typeface = face;
				  currentFont.name = "Default";
			  }
			  else
			  {
					// This name is both the list label and what the item click handler joins to
					// fontsFolder; for example, i = 3 gives "font3.ttf".
					String fontName = SportsApplication.fontPrefix.trim()+i+SportsApplication.fontExtension.trim();

					String path = SportsApplication.fontsFolder.trim()+SportsApplication.fontPrefix.trim()+i+SportsApplication.fontExtension.trim();

					Typeface face =
							Typeface.createFromAsset(getAssets(), path);

					currentFont.typeface = face;
					currentFont.name = fontName;

			  }
			  
			  fontItems.add(currentFont);
		  }
		  
		  
			fontAdapter = new TypefaceRowAdapter(this, R.layout.row_layout, fontItems);

			fontListView.setAdapter(fontAdapter);
			fontListView.setItemsCanFocus(false);
		}

	 /**
	  * Hides the other two panels without animation, then flips this one: if it is visible it is
	  * hidden with a slide down, otherwise it is shown, raised to the front and slid up. After any
	  * of the three toggles, at most one panel is open.
	  */
	 protected void toggleSizePanel() 
		{
		    innerShadowLayout.setVisibility(View.GONE);
		    innerStyleLayout.setVisibility(View.GONE);
		    
			if (innerSizeLayout.getVisibility() == View.VISIBLE) {
				innerSizeLayout.setVisibility(View.GONE);
				innerSizeLayout.startAnimation(slideDownAnimation);
			} else 
			{
				innerSizeLayout.setVisibility(View.VISIBLE);
				innerSizeLayout.bringToFront();
				innerSizeLayout.startAnimation(slideUpAnimation);
			}
		}
		
		/**
		 * Same scheme as toggleSizePanel, applied to the font list panel.
		 */
		protected void toggleStylePanel() 
		{
			innerShadowLayout.setVisibility(View.GONE);
		    innerSizeLayout.setVisibility(View.GONE);
			
			if (innerStyleLayout.getVisibility() == View.VISIBLE) {
				innerStyleLayout.setVisibility(View.GONE);
				innerStyleLayout.startAnimation(slideDownAnimation);
			} else 
			{
				innerStyleLayout.setVisibility(View.VISIBLE);
				innerStyleLayout.bringToFront();
				innerStyleLayout.startAnimation(slideUpAnimation);
			}
		}
		
		/**
		 * Same scheme as toggleSizePanel, applied to the shadow panel.
		 */
		protected void toggleShadowPanel() {
			
			innerStyleLayout.setVisibility(View.GONE);
		    innerSizeLayout.setVisibility(View.GONE);
			
			if (innerShadowLayout.getVisibility() == View.VISIBLE) {
				innerShadowLayout.setVisibility(View.GONE);
				innerShadowLayout.startAnimation(slideDownAnimation);
			} else {
				innerShadowLayout.setVisibility(View.VISIBLE);
				innerShadowLayout.bringToFront();
				innerShadowLayout.startAnimation(slideUpAnimation);
			}
		}
	 
	 /**
	  * Creates a white sticker, wires its callbacks, adds it to the canvas, appends it to
	  * stickerViews and selects it. Exceptions are printed and swallowed, so a failure shows the
	  * user nothing.
	  */
	 protected void addText()
	 {
		 try
		 {
				final TextSticker textSticker = new TextSticker(this, Color.WHITE, 0L);

				textSticker.setImageResource(R.drawable.efaerf);
				textSticker.setOperationListener(new TextSticker.OperationListener() {
					@Override
					public void onRemove() {
						// Drops the sticker from both the order list and the canvas, and clears
						// the selection if this sticker was selected, so later styling calls
						// cannot reach a detached view.
						stickerViews.remove(textSticker);
						canvasLayout.removeView(textSticker);
						if (selectedText == textSticker) {
							selectedText = null;
						}
					}

					@Override
					public void onSelect(final TextSticker textSticker) 
					{
						if (previousEditable != null) 
						{
							previousEditable.setInEdit(false);
						}
						
						// The selection is empty after the selected sticker was deleted.
						if (selectedText != null)
						{
							selectedText.setInEdit(false);
						}
						selectedText = textSticker;
						selectedText.setInEdit(true);
					}

					@Override
					public void onEdit(final TextSticker textSticker) {
						// Targets the dialog at this sticker before showing it, so the text
						// entered is written to it by the listener set up in setupViews.
						textEditDialog.setTargetSticker(textSticker);
						textEditDialog.show();
					}

					@Override
					public void onBringToFront(final TextSticker textSticker) {
						// Moves the sticker to the end of stickerViews. For example, with three
						// stickers and this one at index 0, remove(0) followed by add places it at
						// index 2. Only the list is reordered here, not canvasLayout's children.
						final int current_pos = stickerViews.indexOf(textSticker);
						final int last_pos = stickerViews.size() - 1;
						if (current_pos != last_pos) {
							stickerViews.add(stickerViews.remove(current_pos));
						}
					}
				});

				// Each sticker view spans the whole canvas, so all sticker views overlap the full
				// area of the layout.
				canvasLayout.addView(textSticker, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.MATCH_PARENT));
				stickerViews.add(textSticker);
				selectText(textSticker);
		 }
		 catch(Exception ex)
		 {
			 ex.printStackTrace();
		 }
					
	 }
	 
	 @Override
	 public void onBackPressed()
	 {
		 handleBack();
	 }
	 
	 @Override
		protected void onCreate(Bundle savedInstanceState)
		{
			super.onCreate(savedInstanceState);	
			
			setupViews();
		}
	
	 /**
	  * Builds a new dialog on every call, replacing the clear* fields, and styles its texts with
	  * appTypeface from setupViews. Yes must capture before saving, because saveImage reads the
	  * bitmap that captureCanvas stores. The dialog is dismissed only after saveImage has already
	  * shown the ad or started the done screen.
	  */
	 public void showSaveDialog()
	 {
		clearDialog = new Dialog(this, R.style.TransparentBackground);
		
		clearDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		clearDialog.setContentView(R.layout.dialog_conform_clear);

		clearYesButton = (Button) clearDialog.findViewById(R.id.dialog_clear_btn_yes);
		clearNoButton = (Button)  clearDialog.findViewById(R.id.dialog_clear_btn_no);
		
		clearHeaderText = (TextView) clearDialog.findViewById(R.id.dialog_clear_txt_header);
		clearMessageText = (TextView) clearDialog.findViewById(R.id.dialog_clear_txt_message);
		
		clearYesButton.setTypeface(appTypeface);
		clearNoButton.setTypeface(appTypeface);
		clearHeaderText.setTypeface(appTypeface);
		clearMessageText.setTypeface(appTypeface);
		
		headerText="Save";
		messageText="Would you like to save your work?";
		
		clearHeaderText.setText(headerText);
		clearMessageText.setText(messageText);
		
		clearYesButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				 captureCanvas();				
				 saveImage();
				
				clearDialog.dismiss();
			}
		});
		
		clearNoButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				clearDialog.dismiss();
			}
		});
		
        clearDialog.show();
        
	 }
	 
	 /**
	  * Takes edit mode off the selected sticker first, so it is drawn in its non-edit state. It
	  * then renders canvasLayout into its drawing cache and publishes that bitmap through
	  * SportsApplication.canvasBitmap.
	  */
	 protected void captureCanvas()
	 {
		 if (selectedText != null) 
		 {
				selectedText.setInEdit(false);
		 }
		 
		 if(canvasLayout!=null)
		 {
			 // reset the drawing cache so it reflects the current canvas
			 canvasLayout.buildDrawingCache(false);
			 canvasLayout.setDrawingCacheEnabled(false);
			 canvasLayout.setDrawingCacheEnabled(true);
			 canvasLayout.buildDrawingCache(true);
			 
			 // The bitmap belongs to the view's drawing cache, so it can be replaced or recycled
			 // the next time the cache is rebuilt or disabled.
			 SportsApplication.canvasBitmap = canvasLayout.getDrawingCache();
		 }	  
	 }
	 
	 protected void saveImage()
	 {
		 try
		 {			 			 
			 // Requires captureCanvas to have run first; a null bitmap throws at compress and is
			 // caught below, which tells the user, so the ad or done screen is not shown.
			 Bitmap canvasBitmapToSave = SportsApplication.canvasBitmap;
			 
			 String timeStamp = Utils.getCurrentTime();			 
			  // Names the file prefix_time.jpg, for example "Photo_" + time + ".jpg", so saves get
			  // separate files as long as getCurrentTime returns different values.
			  savedFileName = SportsApplication.photoNamePrefix.trim()+"_"+timeStamp+SportsApplication.photoExtension.trim();			  
			 
			  // The folder is named after the app and sits under the external storage root. The
			  // mkdirs result is not checked; if creation fails, the FileOutputStream below throws
			  // and the catch reports the failure.
			  savedDirPath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+getResources().getString(R.string.app_name);			 
			  File dir = new File(savedDirPath);
			  
			  if (!dir.exists())
			  {
			   dir.mkdirs();
			  }
			  
			  File savedFile = new File(dir,savedFileName);
			  
			  savedFilePath = savedFile.toString();
			  
			  SportsApplication.savedPath = savedFilePath.trim();
			
			  FileOutputStream fileOutputStream = new FileOutputStream(savedFile);
			  try
			  {
				  // Quality 100 is the highest JPEG setting, and the finally block closes the
				  // stream even when compress or flush throws.
				  canvasBitmapToSave.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
				  fileOutputStream.flush();
			  }
			  finally
			  {
				  fileOutputStream.close();
			  }
			  
			  Utils.showToast(this, "Image Saved successfully to SD Card...");
			  
			  // Runs before the scan is requested; scanFile works asynchronously, so indexing
			  // carries on while the next screen opens.
			  showAdOrFinish();
			  
			  scanSavedFile(savedFile);
		 }
		 catch(Exception ex)
		 {
			 ex.printStackTrace();
			 Utils.showToast(this, "Image could not be saved...");
		 }
	 }
	 
	 /**
	  * Shows the interstitial when it has loaded and leaves onAdClosed to open the done screen.
	  * When the ad is missing or not yet loaded, it opens the done screen directly.
	  */
	 protected void showAdOrFinish()
		{	
			if (interstitialAd != null)
			{
				if (interstitialAd.isLoaded() )
				{
					interstitialAd.show();
				}
				else
				{
				   openDoneScreen();
				}
			}
			else
			{
			   openDoneScreen();
			}
		}
}
