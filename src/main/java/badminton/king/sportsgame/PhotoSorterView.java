/*
 * Shows a stack of bitmaps that the user can drag, scale and rotate by touch. Items sit in the
 * items list in draw order: onDraw paints them from index 0 upward, and hit testing walks the list
 * backwards, so the item painted last is found first. TochTracker receives the raw touch events
 * and calls back through the TouchListener methods to find, select and retransform items, and a
 * picked item moves to the end of the list. loadImage adds or refreshes items at startX/startY or
 * endX/endY, chosen by EditorActivity.pickerMode, which must be set before the call.
 */
package badminton.king.sportsgame;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import badminton.king.sportsgame.TochTracker.TochPoint;

import java.io.Serializable;
import java.util.ArrayList;

public class PhotoSorterView extends View implements TochTracker.TouchListener{

	/**
	 * Bit flags: bit 2 makes transformItem and applyTransform use separate X and Y scales, and bit
	 * 1 sets the flag passed beside the rotation in applyTransform. With the value 1, scaling
	 * stays uniform.
	 */
	private int touchMode =  1;
	
	public TochTracker<SorterListener> touchTracker;

	private TochPoint touchPoint;

	private int measuredWidth;
	private int measuredHeight;
	
	public ArrayList<SorterListener> items = new ArrayList<SorterListener>();
	private SorterListener pendingItem;
	private SorterListener matchedItem;
	
	int drawWidth;
	int drawHeight;
	
	/**
	 * Placement points for the two picker modes. loadImage writes them before it calls
	 * updateBitmap, and the inner item reads them from there.
	 */
	float startX;
	float startY;
	float endX;
	float endY;
	
	int selectedIndex;
	
	
	 
	private Paint greenPaint = new Paint();
	
	Context context;

	boolean interacting = false;
	
	private Paint redPaint=new Paint();
	private Paint yellowPaint=new Paint();
	private Paint bluePaint=new Paint();

	/**
	 * One placed bitmap. setTransform keeps the bounding box left/top/right/bottom in step with
	 * the center and scale, and draw and contains both read that box.
	 */
	class SorterListener implements Serializable{

		private float centerX = 0 , centerY = 0;
		private float scale = 1;
		private float rotation = 0;
		private float left, top, right, bottom;
		private Bitmap bitmap;
		private int bitmapWidth, bitmapHeight;
		private int screenWidth, screenHeight;
		private boolean firstTime;
		String id;

		public SorterListener(Bitmap bitmap){
			this.id = bitmap.toString();
			this.firstTime = true;
			updateScreenSize();
		}

		/**
		 * Half extents use integer division of the bitmap size, then the scale. A 400x300 bitmap
		 * at scale 0.5 centered at (500, 400) gets the box 400..600 by 325..475.
		 */
		private boolean setTransform(float centerX, float centerY, float scale, float scaleY, float rotation) {
			float scaleWidth = bitmap.getWidth() / 2 * scale;
			float scaleHeight = bitmap.getHeight() / 2 * scaleY;

			this.centerX = centerX;
			this.centerY = centerY;
			this.scale = scale;
			this.rotation = rotation;
			this.left = centerX - scaleWidth;
			this.top = centerY - scaleHeight;
			this.right = centerX + scaleWidth;
			this.bottom = centerY + scaleHeight;
			return true;
		}

	
		/**
		 * Landscape takes the larger display side as width and portrait the smaller, so both
		 * values match the current orientation whichever way the metrics report.
		 */
		private void updateScreenSize() {
			Resources resources = getResources();
			DisplayMetrics metrics = resources.getDisplayMetrics();
			this.screenWidth = resources.getConfiguration().orientation
					== Configuration.ORIENTATION_LANDSCAPE ? Math.max(metrics.widthPixels,metrics.heightPixels) : Math.min(metrics.widthPixels, metrics.heightPixels);
			this.screenHeight = resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? Math.min(metrics.widthPixels, metrics.heightPixels) : Math.max(metrics.widthPixels, metrics.heightPixels);
		}
		
		public void recycle(){
			bitmap = null;
		}
		
		/**
		 * Must run before the item is drawn or hit-tested, since it sets the bitmap and the first
		 * real bounding box.
		 */
		public void updateBitmap(Bitmap b){
			updateScreenSize();
			this.setBitmap(b);
			bitmapWidth=b.getWidth();
			bitmapHeight=b.getHeight();
			float newCenterX, newCenterY, newScale, newRotation;
			if(this.firstTime){
				// The center falls in [100, screen size - 100). The scale is the ratio of the
				// larger screen side to the larger bitmap side, times a random factor below 0.3,
				// plus 0.2. A 1920 screen and a 960 bitmap give a scale in [0.2, 0.8).
				newCenterX = (float) ((screenWidth - 200) * Math.random() + 100);
				newCenterY = (float) ((screenHeight - 200) * Math.random() + 100);
				newScale = (float) (((float)Math.max(screenWidth, screenHeight) / Math.max(bitmapWidth, bitmapHeight)) * Math.random() * .3 + .2);
				newRotation = 0f;
				this.firstTime = false;
			}
			else {
				newCenterX = centerX;
				newCenterY = centerY;
				newScale = scale;
				newRotation = rotation;
				if (right < 100) {
					newCenterX = 100;
				} else if (left > screenWidth - 100) {
					newCenterX = screenWidth - 100;
				}
				if (bottom > 100) {
					newCenterY = 100;
				} else if (top > screenHeight - 100) {
					newCenterY = screenHeight - 100;
				}
			}
			
			// The position always comes from the outer view's stored point. Only scale and
			// rotation come from the branch above.
			if(EditorActivity.pickerMode == 1){

				setTransform(startX, startY, newScale, newScale, newRotation);
			}

			else{

				setTransform(endX, endY, newScale, newScale, newRotation);
			}
		}

		public void draw(Canvas canvas) {
			
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);
			
			float centerX=(this.right+this.left)/2;
			float centerY=(this.bottom+this.top)/2;
			
			
			canvas.save();
			canvas.translate(centerX, centerY);
			// Rotation is kept in radians and turned into degrees for Canvas, pivoting on the box
			// center.
			canvas.rotate(this.rotation*180/(float) Math.PI);
			canvas.translate(-centerX, -centerY);
			if(bitmap!=null){
				Rect src=new Rect(0,0,bitmap.getWidth(), bitmap.getHeight());
				Rect dst=new Rect((int)left,(int)top, (int)right, (int)bottom);

				canvas.drawBitmap(bitmap, src, dst, paint);

				canvas.restore();
	
			}
		}

		
		/**
		 * Tests the unrotated box, so a rotated item is hit by its axis-aligned rectangle.
		 */
		public boolean contains(float x, float y){
			return (x >= this.left && x <= this.right && y >= this.top && y <= this.bottom);
		}
	
		/**
		 * With fixMyAnchor, the item keeps its own center and takes only scale and rotation from
		 * the gesture. When touchMode shares a bit with elasticFlags, X and Y scale separately.
		 * With touchMode 1 and elasticFlags 2, 1&2 is 0, so getScale is used for both.
		 */
		public boolean transform(TochTracker.TransformParams data, int touchMode, int elasticFlags, boolean fixMyAnchor){
			float centerX = data.getCenterX();
			float centerY = data.getCenterY();
			if(fixMyAnchor){
				centerX = this.centerX;
				centerY = this.centerY;
			}
			return setTransform(
					centerX, 
					centerY, 
					((touchMode & elasticFlags) != 0) ? data.getScaleX() : data.getScale(),
							((touchMode & elasticFlags) != 0) ? data.getScaleY() : data.getScale(), 
							data.getRotation());
		}
		public float getCenterX() {
			return centerX;
		}


		public void setBitmap(Bitmap bitmap) {
			this.bitmap = bitmap;
		}
		public float getCenterY() {
			return centerY;
		}
		public float getScale() {
			return scale;
		}
		public float getRotation() {
			return rotation;
		}
		public Bitmap getBitmap() {
			return bitmap;
		}
	}

	/**
	 * The shorter constructors chain into the three-argument one, which builds the tracker and
	 * paints.
	 */
	public PhotoSorterView(Context context) {
		this(context, null);
		this.context = context;
	}

	public PhotoSorterView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		this.context = context;
	}

	public PhotoSorterView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initPaints();
	}
	
	private void initPaints() {
		// The tracker gets this view as its TouchListener, so touches come back through getItemAt,
		// selectItem and the transform callbacks.
		this.touchTracker = new TochTracker<SorterListener>(this, context);
		this.touchPoint = new TochPoint();
		
		greenPaint.setColor(Color.GREEN);
		greenPaint.setStrokeWidth(5f);
		greenPaint.setStyle(Paint.Style.STROKE);
		greenPaint.setAntiAlias(true);
		
		this.redPaint.setColor(Color.RED);
		this.redPaint.setStrokeWidth(5f);
		this.redPaint.setStyle(Paint.Style.STROKE);
		this.redPaint.setAntiAlias(true);
		
		yellowPaint.setColor(Color.YELLOW);
		yellowPaint.setStrokeWidth(5f);
		yellowPaint.setStyle(Paint.Style.STROKE);
		yellowPaint.setAntiAlias(true);
		
		
		bluePaint.setColor(Color.BLUE);
		bluePaint.setStrokeWidth(5f);
		bluePaint.setStyle(Paint.Style.STROKE);
		bluePaint.setAntiAlias(true);

	}

	/**
	 * Scans from the last item down so the topmost drawn item wins where items overlap. Returns
	 * null when no box holds the point.
	 */
	public SorterListener findItemAt(TochPoint touchPoint) {
		float x = touchPoint.getX();
		float y = touchPoint.getY();
		SorterListener returnedItem = null;
		SorterListener item;
		for(int i=items.size()-1; i >= 0; i--){
			item = items.get(i);
			if(item.contains(x, y)){
				returnedItem = item;
				break;
			}
		}
		
			
		return returnedItem;
	}

	public void loadImage(Bitmap bitmap, int width, int height, float x, float y) {
		this.drawWidth = width;
		this.drawHeight = height;
		// The new item goes in at the last current position, just before the current last item.
		// With 3 items, index is 2 and the old last item shifts to 3. An empty list uses 0.
		int index = items.size() - 1;
		if (index < 0) {
			index = 0;
		}
		
		this.pendingItem=new SorterListener(bitmap);
		
		// In mode 1, an item already showing SportsApplication.tempBitmapOne is reused at its own
		// index and given the new bitmap. Otherwise the new item is inserted.
		if(EditorActivity.pickerMode==1){
			this.startX=x;
			this.startY=y;
			SportsApplication.sorterListenerOne=this.pendingItem;
			matchedItem=null;
			if(SportsApplication.tempBitmapOne!=null){
					Bitmap tempBitmapOne=SportsApplication.tempBitmapOne;
					int size=items.size();
					for(int i=0; i<size; i++){
						
				
						// Compares references, so only the same Bitmap object matches, not an
						// equal image.
						if(items.get(i).getBitmap()==tempBitmapOne){
							matchedItem=this.items.get(i);
							selectedIndex=i;
							break;
						}
						else
							matchedItem=null;
					
				}
			}
			
			if(matchedItem==null){
			this.items.add(index, this.pendingItem);
			this.items.get(index).updateBitmap(bitmap);
			}
			else{
				this.items.set(selectedIndex, matchedItem);
				this.items.get(selectedIndex).updateBitmap(bitmap);
			}
			return;
		}
		
		else if(EditorActivity.pickerMode==2){
			// Mode 2 stores the end point and then falls through to the shared insert below, as
			// any other mode does.
			this.endX=x;
			this.endY=y;
			SportsApplication.sorterListenerTwo=this.pendingItem;
		}
		
		this.items.add(index, this.pendingItem);
		
		this.items.get(index).updateBitmap(bitmap);
	}

	public void removeItem(SorterListener item) {
		int size=items.size();
		for(int i=0; i<size; i++){
			if(items.get(i).equals(item)){
				items.get(i).recycle();
				items.remove(item);
				// the list just shrank, so look at the same index again
				i--;
				size--;
			}
		}
	}

	/**
	 * Moving the item to the end of the list makes it draw on top and be hit first.
	 */
	public void moveItem(SorterListener item, TochPoint touchPoint) {
		this.touchPoint.set(touchPoint);
		if(item != null){
			this.items.remove(item);
			this.items.add(item);
		}				
		invalidate();
		
	}

	public void dropItem(SorterListener item,TochPoint touchPoint, boolean success) {
		this.touchPoint.set(touchPoint);

		if(item != null){
			items.remove(item);
			this.items.add(item);
		}
		
		invalidate();
		
		int lastIndex=items.size()-1;
		// Records the item now at the end of the list, which is the one just dropped when item is
		// non-null.
		selectedItem=items.get(lastIndex);
	}

	public void applyTransform(SorterListener item, TochTracker.TransformParams data) {
		// Gives the tracker the item's current center, scale and rotation as the gesture start.
		// The scale is passed as the average of two equal values and again as separate X and Y.
		data.set(
				item.getCenterX(),
				item.getCenterY(),
				(touchMode & 2) == 0,
				
				((item.getScale() + item.getScale()) / 2.0f),
				(touchMode & 2) != 0,
				item.getScale(),
				item.getScale(),
				(touchMode & 1) != 0,
				item.getRotation());
	}
	
	@Override
	public void getItemTransform(Object item, TochTracker.TransformParams data) {
		applyTransform((SorterListener) item, data);
	}

	@Override
	public void selectItem(Object item, TochPoint touchPoint) {
		moveItem((SorterListener) item, touchPoint);
	}

	public boolean transformItem(SorterListener item,
			TochTracker.TransformParams data, TochPoint touchPoint) {
		this.touchPoint.set(touchPoint);

		// Passes 2 as elasticFlags, so touchMode bit 2 decides between uniform and per-axis scale.
		boolean success = item.transform(data, touchMode, 2, touchPoint.isAnchorFixed());

		if(success){
			invalidate();					
		}
		return success;
	}
	
	@Override
	public boolean setItemTransform(Object item, TochTracker.TransformParams data, TochPoint touchPoint) {
		return transformItem((SorterListener) item, data, touchPoint);
	}

	@Override
	public Object getItemAt(TochPoint touchPoint) {
		return findItemAt(touchPoint);
	}
	
	
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int len = items.size();
		for(int i=0; i < len; i++){
			items.get(i).draw(canvas);
		}
		
		// Invalidating from onDraw asks for another frame right away, so the view keeps redrawing.
		invalidate();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// Takes the size the parent allows, falling back to the suggested minimum when
		// unconstrained.
		measuredWidth = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		measuredHeight = resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		setMeasuredDimension(measuredWidth, measuredHeight);

	}
		
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		// Every touch goes to the tracker, and its result tells the framework whether the event
		// was consumed.
		return touchTracker.onTouchEvent(event);
	}


	public SorterListener selectedItem;
}
