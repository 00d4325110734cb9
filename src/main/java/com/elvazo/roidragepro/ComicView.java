package com.elvazo.roidragepro;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import net.londatiga.android.QuickAction;

import org.metalev.multitouch.controller.MultiTouchController;

/**
 * Renders and handles interaction with a panel, containing comic entities.
 * Implements MultiTouchObjectCanvas for handling drag, scale and rotate events as well
 * as a Path for fingerpainting.
 */
public class ComicView extends View implements MultiTouchController.MultiTouchObjectCanvas<ComicEntity> {

	/* State data */
	private int mUIMode = UI_MODE_ROTATE; // current interaction mode
	/**
	 * 1 is drag and 2 is finger paint; any other value only logs on touch.
	 */
	private int mEditMode = 1; // drag mode
	private int mNumRows = INITAL_ROWS;
	private int mNumPanels = 4;
	private int mMeasuredHeight = 0;
	private int mPanelHeight = 0;
	private ArrayList<ComicEntity> mAddedEntities = new ArrayList<ComicEntity>();
	/**
	 * This is an index into mAddedEntities, set by selectObject.
	 */
	private int mSelectedIndex;
	private SerializablePath mFingerPaintPath = new SerializablePath();
	private ArrayList<SerializablePath> mAddedFPPaths = new ArrayList<SerializablePath>();	
	private Bitmap mFingerPaintBitmap; // bitmap for FP canvas
	private Canvas mFingerPaintCanvas; // canvas of FP bitmap
	private Paint mPaintFP = new Paint(); // our drawing paint
	private Paint mPaintFPBuffer = new Paint(); // paint used to draw to the bitmap
	private Paint mBitmapPaint = new Paint(Paint.DITHER_FLAG); // paint used to draw the bitmap to the canvas
	
	/* Other components */
	private final Context mContext;
	private static ResourceLoader mResourceLoader; // singleton
	private MultiTouchController<ComicEntity> mMultiTouchController = new MultiTouchController<ComicEntity>(this);
	private Paint mPaintPanels = new Paint();
	private Vibrator mVibrator; // for haptic feedback
	private QuickAction quickActionText, quickActionImage; // long hold context menus
	private float mFingerPaintX, mFingerPaintY; // last fingerpaint x,y coords

	/* UI constants */
	private static final int INITAL_ROWS = 2;
	private static final int MAX_ROWS = 6;
	private static final int MIN_ROWS = 0;
	public static final int SCREEN_MARGIN = 150;
	private static final int NUM_COLS = 2; // number of columns in the grid
	private static final int FINGER_P_TOUCH_TOLERENCE = 1; // fingerpaint touch tolerance (prevent duplicate points)
	public static final int MIN_FP_STROKE_WIDTH = 3; // minimum finger painting stroke width	
	public static final int UI_MODE_ROTATE = 1;
	public static final int UI_MODE_ANISOTROPIC_SCALE = 2;

	/* State save & restore constants */
	public static final String STATE_DATA = "comicview_state.dat";	
	
	/**
	 * Constructor. Sets listeners and creates required paint objects.
	 */
	public ComicView(Context c, AttributeSet attrs) {
		super(c, attrs);
		
		mContext = c;
		mResourceLoader = ResourceLoader.getInstance(mContext);

		// Setup fingerpaint stuff
		mPaintFP.setAntiAlias(true);
		mPaintFP.setDither(true);
		mPaintFP.setColor(Color.BLACK);
		mPaintFP.setStyle(Paint.Style.STROKE);
		mPaintFP.setStrokeJoin(Paint.Join.ROUND);
		mPaintFP.setStrokeCap(Paint.Cap.ROUND);
		mPaintFP.setStrokeWidth(MIN_FP_STROKE_WIDTH); // default
		// This is a separate paint for replaying into the bitmap, so Xfermode changes on mPaintFP
		// don't leak into replay.
		mPaintFPBuffer.setAntiAlias(true);
		mPaintFPBuffer.setDither(true);
		mPaintFPBuffer.setColor(Color.BLACK);
		mPaintFPBuffer.setStyle(Paint.Style.STROKE);
		mPaintFPBuffer.setStrokeJoin(Paint.Join.ROUND);
		mPaintFPBuffer.setStrokeCap(Paint.Cap.ROUND);
		mPaintFPBuffer.setStrokeWidth(MIN_FP_STROKE_WIDTH);
		
		// for haptic feedback
		mVibrator = (Vibrator)mContext.getSystemService(Context.VIBRATOR_SERVICE);
		// This turns off the built-in long-press haptic, so only the explicit 30 ms vibration
		// below fires.
		setHapticFeedbackEnabled(false); 
		
		// context menus
		quickActionImage = new QuickAction(mContext);
		quickActionText = new QuickAction(mContext);
		
		// The listener returns false after showing a menu and true otherwise.
		setOnLongClickListener(new OnLongClickListener() {
			public boolean onLongClick(View v) {
				boolean isHandled = false;
				
				// only show a menu for a held, undragged single touch
				if (!mMultiTouchController.dragOccurred() &&
						mMultiTouchController.getMode() == 1) {
					mVibrator.vibrate(30);
					// This relies on mSelectedIndex, set in selectObject, pointing at the held
					// entity.
					ComicEntity selectedEntity = mAddedEntities.get(mSelectedIndex);
					if (selectedEntity instanceof ImageEntity) {
						quickActionImage.setAnchorRect(new Rect(
								(int) selectedEntity.getMinX(), (int) selectedEntity.getMinY(),
								(int) selectedEntity.getMaxX(), (int) selectedEntity.getMaxY()));
						quickActionImage.show(v);
					} else if (selectedEntity instanceof TextEntity) {
						quickActionText.setAnchorRect(new Rect(
								(int) selectedEntity.getMinX(), (int) selectedEntity.getMinY(),
								(int) selectedEntity.getMaxX(), (int) selectedEntity.getMaxY()));
						quickActionText.show(v);
					} else {
						Log.d("RoidRage", "Error: trying to init QA menu for unknown ComicEntity");
					}
				} else {
					isHandled = true;
				}

				return isHandled;
			}
		});		
	}
	
	/**
	 * Saves current state.
	 */
	public void saveState() {
		try {
			FileOutputStream fos = mContext.openFileOutput(STATE_DATA, Context.MODE_PRIVATE);
			ObjectOutputStream oos = new ObjectOutputStream(fos);
			// The write order must match the read order in loadState: four ints, then the entity
			// list, then the path list.
			oos.writeInt(mPanelHeight);
			oos.writeInt(mMeasuredHeight);
			oos.writeInt(mNumRows);
			oos.writeInt(mNumPanels);

			oos.writeObject(mAddedEntities);
			oos.writeObject(mAddedFPPaths);
			oos.close();			
		} catch (IOException e) {
			Log.e("RoidRage", "Error saving state in ComicView#saveState: " + e);
		}
	}
	
	/**
	 * Loads existing state from file.
	 */
	public void loadState() {
		try {
			FileInputStream fis = mContext.openFileInput(STATE_DATA);	
			ObjectInputStream ois = new ObjectInputStream(fis);
			try {
				mPanelHeight = ois.readInt();
				mMeasuredHeight = ois.readInt();
				mNumRows = ois.readInt();
				mNumPanels = ois.readInt();
				
				// If reading fails partway, fields already read keep their new values. A missing
				// file leaves every field unchanged.
				mAddedEntities = (ArrayList<ComicEntity>) ois.readObject();
				mAddedFPPaths = (ArrayList<SerializablePath>) ois.readObject();

				// Path segments are rebuilt from the recorded points, and entities reload their
				// resources with the current context.
				for (SerializablePath p : mAddedFPPaths) {
					p.loadPathPointsAsQuadTo();
				}

				for (ComicEntity e : mAddedEntities) {
					e.reload(mContext);					
				}

			} catch (ClassNotFoundException ce) {
				Log.e("RoidRage", "Error loading state in ComicView#loadState: " + ce);				
			} finally {
				ois.close();
			}
		} catch (IOException e) {
			Log.e("RoidRage", "Error loading state in ComicView#loadState: " + e);
		}
	}
	
	/**
	 * Renders the comic to a new bitmap scaled to the requested size.
	 * Draws:
	 * 1. white background
	 * 2. panels
	 * 3. entities, scaled to request
	 * 4. fingerpaint, scaled to request
	 * 5. watermark, if enabled
	 * 
	 * @param requestedX scaled bitmap width
	 * @param requestedY scaled bitmap height
	 * @return android.graphics Bitmap object containing the rendered comic
	 */
	public Bitmap scaleAndRender(float requestedX, float requestedY) {
		// Current on-screen dimensions, used as the base of the scaling factor
		float currentCanvasWidth = getWidth();
		float currentCanvasHeight = mPanelHeight * mNumRows;

		/* Determine height of a scaled panel */
		float scaledPanelHeight = (requestedY / 2) / mPanelHeight * mPanelHeight;

		// The cast applies to scaledPanelHeight before multiplying, so each panel is truncated
		// first. For example, 400.5 becomes 400, and with 2 rows the bitmap is 800 high.
		Bitmap bg = Bitmap.createBitmap((int) requestedX, (int) scaledPanelHeight * mNumRows, Bitmap.Config.RGB_565); 
		Canvas bgCanvas = new Canvas(bg);
		bgCanvas.drawARGB(255, 255, 255, 255); // white
		
		// The order of drawing here sets the stacking order: background, panels, entities, strokes,
		// watermark. Strokes are replayed on a transparent layer of their own, so that an erase
		// stroke clears only the strokes before it, as on screen.
		Canvas topLayerCanvas = new Canvas(bg); // outline canvas, panels + text is rendered to this
		drawPanels(topLayerCanvas, true); // draw panels
		
		for (ComicEntity e : mAddedEntities) {
			e.drawScaled(currentCanvasWidth, currentCanvasHeight, topLayerCanvas);
		}	
		
		Bitmap fpLayer = Bitmap.createBitmap(bg.getWidth(), bg.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas fpCanvas = new Canvas(fpLayer); // fingerpaint canvas 
		Matrix scaleMatrix = new Matrix();
		// The matrix maps on-screen stroke coordinates onto the output bitmap. For example, a 480
		// px wide view rendered at 960 gives an x factor of 2.0.
		scaleMatrix.setScale(topLayerCanvas.getWidth() / currentCanvasWidth,
				topLayerCanvas.getHeight() / currentCanvasHeight);

		for (SerializablePath p : mAddedFPPaths) {
			Path tmp = new Path();
			// The stored path keeps its screen coordinates; only tmp holds the scaled copy.
			p.transform(scaleMatrix, tmp); // scale requires a new path
			mPaintFPBuffer.setColor(p.getColor());
			mPaintFPBuffer.setStrokeWidth(p.getStrokeWidth());

			// The replay paint takes each stroke's erase flag, so the live eraser setting stays
			// as the user chose it.
			if (p.eraseModeIsOn()) {
				mPaintFPBuffer.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
			} else {
				mPaintFPBuffer.setXfermode(null);
			}

			fpCanvas.drawPath(tmp, mPaintFPBuffer);
		}
		topLayerCanvas.drawBitmap(fpLayer, 0, 0, null);

		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
		if (sharedPrefs.getBoolean("enableWatermark", false)) {
			String msg = sharedPrefs.getString("editWatermarkPref", "");
			// An empty message or the default text falls back to the built-in three-part
			// watermark.
			if (msg.equals("") || msg.equals("Created with ROiD RAGE for Android")) {
				drawWatermark(topLayerCanvas);
			} else {
				drawWatermark(topLayerCanvas, msg);
			}
		}
		
		return bg;		
	}
	
	private void drawWatermark(Canvas renderTo, String msg) {
		Paint textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setTextSize(18);
		textPaint.setColor(0xff858585);
		Rect wmRect = new Rect();
		textPaint.getTextBounds(msg, 0, msg.length(), wmRect);
		int x = renderTo.getWidth() - wmRect.width() - 5;
		// y is the text baseline, so the text sits near the bottom edge. x keeps a 5 px right
		// margin.
		int y = renderTo.getHeight() - wmRect.height() + 5;
		renderTo.drawText(msg, x, y, textPaint);
	}	
	
	private void drawWatermark(Canvas renderTo) {
		String wmMessageA = mContext.getString(R.string.watermark_a);
		String wmMessageB = "ROiD RAGE ";
		String wmMessageC = mContext.getString(R.string.watermark_c);
		String wmMessageFull = wmMessageA + wmMessageB + wmMessageC;

		Paint textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setTextSize(14);
		textPaint.setColor(0xff858585);

		Rect wmRect = new Rect();
		textPaint.getTextBounds(wmMessageFull, 0, wmMessageFull.length(), wmRect);
		int x = renderTo.getWidth() - wmRect.width() - 5;
		int y = renderTo.getHeight() - wmRect.height() + 5;

		renderTo.drawText(wmMessageA, x, y, textPaint);		

		Typeface tf = Typeface.createFromAsset(mContext.getAssets(), "fonts/Impact.ttf");
		textPaint.setTypeface(tf);
		textPaint.getTextBounds(wmMessageA, 0, wmMessageA.length(), wmRect);
		// Each part starts after the measured width of the part before it. The +15 and -5 offsets
		// adjust the spacing between typefaces.
		x += wmRect.width() + 15;
		renderTo.drawText(wmMessageB, x, y, textPaint);

		textPaint.setTypeface(null);
		textPaint.getTextBounds(wmMessageB, 0, wmMessageB.length(), wmRect);
		renderTo.drawText(wmMessageC, x + wmRect.width() - 5, y, textPaint);		
	}	
	
	
	/**
	 * Draws entities to canvas.
	 * Note that anything in canvas to draw must be explicity be
	 * invalidate()'ed first (see MultiTouchController#getPositionAndScale). 
	 */
	@Override
	protected void onDraw(Canvas canvas) {		
		drawPanels(canvas, false);
	
		for (ComicEntity e : mAddedEntities) {
			e.draw(canvas, false);
		}		
		
		// The bitmap is created on the first draw because its size depends on the measured width
		// and mPanelHeight.
		if (mFingerPaintCanvas == null) {
			refreshFPCanvas();
		}
		
		// Committed strokes come from the bitmap. The in-progress path is drawn live on top until
		// touch-up commits it.
		canvas.drawBitmap(mFingerPaintBitmap, 0, 0, mBitmapPaint);
		mPaintFP.setColor(mFingerPaintPath.getColor());
		mPaintFP.setStrokeWidth(mFingerPaintPath.getStrokeWidth());
		canvas.drawPath(mFingerPaintPath, mPaintFP);			
	}
	
	/**
	 * Redraws fingerpaint bitmap and canvas (screen resizing, etc).
	 */
	public void refreshFPCanvas() {
		if (mFingerPaintBitmap != null) {
			mFingerPaintBitmap.recycle();
		}
		
		// createBitmap rejects a zero width or height, so this needs a measured width and
		// mPanelHeight > 0.
		mFingerPaintBitmap = Bitmap.createBitmap(getMeasuredWidth(), mPanelHeight * mNumRows, Bitmap.Config.ARGB_8888);
		mFingerPaintCanvas = new Canvas(mFingerPaintBitmap);
		
		// Strokes are replayed in the order they were added. An erase stroke clears only pixels of
		// strokes before it, leaving transparent holes that show panels and entities underneath.
		for (SerializablePath p : mAddedFPPaths) {
			if (p.eraseModeIsOn()) {
				mPaintFPBuffer.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
			} else {
				mPaintFPBuffer.setXfermode(null);
			}
			
			mPaintFPBuffer.setColor(p.getColor());
			mPaintFPBuffer.setStrokeWidth(p.getStrokeWidth());
			mFingerPaintCanvas.drawPath(p, mPaintFPBuffer);
		}				
	}
	
	/**
	 * Draws panel layout to a canvas. Used twice in this class:
	 * 1. screen render: comic is rendered for preview
	 * 2. off-screen render: comic is rendered to a Bitmap for outputting as file
	 * 
	 * @param canvas
	 */
	private void drawPanels(Canvas canvas, boolean scaleToCanvas) {
		final int numberOfVerticalLines = 1;
		float stopX, stopY;

		mPaintPanels.setColor(Color.BLACK);
		mPaintPanels.setStrokeWidth(2);

		final int viewWidth;
		final int panelHeight;
		
		// two different scaling paths: for screen and offscreen rendering
		if (scaleToCanvas) {
			viewWidth = canvas.getWidth();
			// Off-screen panel height comes from the target canvas with integer division, not from
			// mPanelHeight.
			panelHeight = canvas.getHeight() / mNumRows;
		} else {
			viewWidth = getWidth();
			panelHeight = mPanelHeight;
		} 

		/* Horizontal lines */
		for (int i = 1; i <= mNumRows; i++) {
			stopX = viewWidth;
			stopY = panelHeight * i;
			canvas.drawLine(0, stopY, stopX, stopY, mPaintPanels);
		}

		/* Vertical lines */
		for (int i = 0; i < numberOfVerticalLines; i++) {
			// an odd panel count leaves the last row as one double-width panel
			boolean lastIsDouble = (mNumPanels % 2) == 1;
			stopX = viewWidth / NUM_COLS;
			// With an odd panel count the divider stops one panel short of the bottom. For
			// example, 5 panels, 3 rows and a 200 px panel height give a line from 0 to 400.
			stopY = lastIsDouble ? (mNumRows * panelHeight) - panelHeight : panelHeight * mNumRows;
			canvas.drawLine(stopX, 0, stopX, stopY, mPaintPanels);
		}
	}
	
	/**
	 * Intercept touch events.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {		
		boolean ret = true;
	
		if (mEditMode == 1) { // drag mode
			mMultiTouchController.onTouchEvent(event);
			// Passing the event to View as well lets the long-click listener fire in drag mode.
			ret = super.onTouchEvent(event);
		} else if (mEditMode == 2) { // finger paint mode
			// Tell parent to stop intercepting touch events
			getParent().requestDisallowInterceptTouchEvent(true);
			
			final float x = event.getX();
			final float y = event.getY();
			
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: 
					fingerPaintTouchStart(x, y);
					invalidate();
					break;
				case MotionEvent.ACTION_UP: 
					fingerPaintTouchUp();
					invalidate();
					break;
				case MotionEvent.ACTION_MOVE: 
					fingerPaintTouchMove(x, y);
					invalidate();
					break;
			}
		} else {
			Log.w("RoidRage", "Unknown editMode: " + mEditMode + " in ComicView#onTouchEvent");
		}

		return ret;
	}
		
	/**
	 * Starts finger painting when DOWN event is triggered and
	 * we're in the appropriate mEditMode.
	 * 
	 * @param x
	 * @param y
	 */
	private void fingerPaintTouchStart(float x, float y) {
		mFingerPaintPath.addPathPoints(new float[] {x, y});
		mFingerPaintPath.reset();
		mFingerPaintPath.moveTo(x, y);
		mFingerPaintX = x;
		mFingerPaintY = y;
	}
		
	/**
	 * Adds new points to the current finger painting path.
	 * 
	 * @param x
	 * @param y
	 */
	private void fingerPaintTouchMove(float x, float y) {
		final float dx = Math.abs(x - mFingerPaintX);
		final float dy = Math.abs(y - mFingerPaintY);

		// Movements under 1 px on both axes are ignored.
		if (dx >= FINGER_P_TOUCH_TOLERENCE || dy >= FINGER_P_TOUCH_TOLERENCE) {
			// The previous point is the control point and the midpoint is the end point, which
			// smooths the stroke. For example, previous (10,10) and new (20,14) give control
			// (10,10) and end (15,12).
			mFingerPaintPath.quadTo(mFingerPaintX, mFingerPaintY, (x + mFingerPaintX)/2, (y + mFingerPaintY)/2);
			// The same four values are recorded so loadPathPointsAsQuadTo can rebuild the curve
			// after deserialization.
			mFingerPaintPath.addPathPoints(new float[] {mFingerPaintX, mFingerPaintY, 
					(x + mFingerPaintX) / 2, (y + mFingerPaintY) / 2});
			mFingerPaintX = x;
			mFingerPaintY = y;
		}
	}
		
	/**
	 * Finishes current path and ends the painting action.
	 */
	private void fingerPaintTouchUp() { 
		mFingerPaintPath.lineTo(mFingerPaintX, mFingerPaintY);
		mFingerPaintPath.setColor(mPaintFP.getColor());

		// mPaintFP carries the current Xfermode, so in eraser mode this clears bitmap pixels
		// instead of painting.
		mFingerPaintCanvas.drawPath(mFingerPaintPath, mPaintFP);
		mAddedFPPaths.add(new SerializablePath(mFingerPaintPath));
		// The new live path keeps the color, stroke width and erase flag, but its points and
		// segments are cleared below.
		mFingerPaintPath = new SerializablePath(mFingerPaintPath); // retain orig color and stroke	
		mFingerPaintPath.clearPathPoints();
		mFingerPaintPath.reset();		
		((RoidRage) mContext).addUndoAction(RoidRage.UNDO_STROKE);
	}
	
	/********************************************************
	 * MultiTouchable Methods 
	 ********************************************************/
	public void addComicEntity(ComicEntity ce) {				
		// Without multitouch, the new entity becomes the only selected one. The loop clears it
		// too, and the lines after the loop set it again.
		mAddedEntities.add(ce);
		
		if (!RoidRage.MULTITOUCH_SUPPORTED) {
			for (ComicEntity e : mAddedEntities) {
				e.setIsLatestSelected(false);
				e.setIsSelected(false);
			}
			ce.setIsLatestSelected(true);
			ce.setIsSelected(true);
		}

		invalidate();
	}
	
	// Implementation of MultiTouchable methods required by Entity Classes
	@Override
	public ComicEntity getDraggableObjectAtPoint(MultiTouchController.PointInfo pt) {
		final float x = pt.getX();
		final float y = pt.getY();
		ComicEntity touchedEntity = null;
		
		for (ComicEntity e : mAddedEntities) {
			// Every touch clears all selection flags; selectObject then marks the touched entity.
			e.setIsSelected(false);
			e.setIsLatestSelected(false);
			
			// If entities overlap, the last match in the list wins, which is the one drawn on top.
			if (e.containsPoint(x, y)) {
				getParent().requestDisallowInterceptTouchEvent(true);
				touchedEntity = e;
			}
		} 

		invalidate(); // post to render
		return touchedEntity;
	}

	
	@Override
	public boolean pointInObjectGrabArea(MultiTouchController.PointInfo pt, ComicEntity e) {
		final float x = pt.getX();
		final float y = pt.getY();
		boolean ret = false;

		if (e.grabAreaContainsPoint(x, y)) {
			getParent().requestDisallowInterceptTouchEvent(true);
			ret = true;
		}
		
		return ret;
	}
	
	/**
	 * Called when an entity is selected or unselected (i.e. first touched) - only on the best
	 * multi-touch controller implementations.
	 */
	@Override
	public void selectObject(ComicEntity entity, MultiTouchController.PointInfo touchPoint) {
		if (entity != null) {
			entity.setIsSelected(true);
			if (!RoidRage.MULTITOUCH_SUPPORTED) {
				entity.setIsLatestSelected(true);
			}
			
			// if locked, will never be removed from the entity list
			if (!entity.isLocked()) {
				// Moving an unlocked entity to the end of the list makes it draw last, on top, and
				// win later hit tests. A locked entity keeps its place.
				mAddedEntities.remove(entity);
				mAddedEntities.add(entity);
			}
			
			// This is recomputed after the move, because the entity's index has just changed.
			mSelectedIndex = mAddedEntities.indexOf(entity);
		} else if (RoidRage.MULTITOUCH_SUPPORTED) { // release all
			mAddedEntities.get(mSelectedIndex).setIsSelected(false);
		}
		
		invalidate();  // post to render
	}
		
	@Override
	public void getPositionAndScale(ComicEntity entity, MultiTouchController.PositionAndScale objPosAndScaleOut) {
		// mUIMode is a bit set, so 3 enables both rotation and anisotropic scale. The isotropic
		// scale is the mean of the two axes; for example, 1.2 and 0.8 give 1.0.
		objPosAndScaleOut.set(entity.getCenterX(), entity.getCenterY(), 
				(mUIMode & UI_MODE_ANISOTROPIC_SCALE) == 0,
				(entity.getScaleX() + entity.getScaleY()) / 2,
				(mUIMode & UI_MODE_ANISOTROPIC_SCALE) != 0,
				entity.getScaleX(), entity.getScaleY(),
				(mUIMode & UI_MODE_ROTATE) != 0,
				entity.getAngle());
	}

	@Override
	public boolean setPositionAndScale(ComicEntity entity, MultiTouchController.PositionAndScale newPosAndScale,
			MultiTouchController.PointInfo touchPoint) {
		
		boolean ok = true;

		// A locked entity reports success but never moves and triggers no redraw.
		if (entity.isLocked()) {
			ok = true; // lie...
		} else {
			ok = entity.setPos(newPosAndScale);
			if (ok) { 
				invalidate(); // post to render
			}			
		}

		return ok;
	}	
	
	/**
	 * Adds a panel to the current editor screen and enlarges canvas.
	 */
	public void addPanel() {
		mNumPanels++;
		// Rows are the panel count divided by 2, rounded up. For example, 5 panels give 3 rows.
		// More than 6 rows, meaning more than 12 panels, undoes the increment.
		int newRows = (int) Math.ceil((double) mNumPanels / NUM_COLS);

		if (newRows > MAX_ROWS) {
			Toast.makeText(mContext, mContext.getString(R.string.toast_max_panels), Toast.LENGTH_SHORT).show();
			mNumPanels--;
		} else {
			mNumRows = newRows;
			setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, mPanelHeight * mNumRows));
			refreshFPCanvas();
			invalidate();			
		}
	}
	
	/**
	 * Removes a panel to the current editor screen and shrinks canvas.
	 */
	public void removePanel() {
		int newPanels = mNumPanels - 1;

		// At least one panel always remains.
		if (newPanels > 0) {
			mNumPanels--;
			mNumRows = (int) Math.ceil((double) mNumPanels / NUM_COLS);
			setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, mPanelHeight * mNumRows));
			invalidate();			
		}
	}
	
	/**
	 * Needed for adjusting view height at runtime so panels fill the
	 * parent's height.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The parent must be a LinearLayout or this cast throws.
		LinearLayout parent = (LinearLayout) getParent();
		int initalMeasuredHeight = parent.getHeight();

		// The panel height is fixed once, from the parent's first nonzero height. For example, a
		// parent of 800 with 2 rows gives 400 per panel, and 3 rows later give 1200. A height
		// restored by loadState is nonzero, so it is not recomputed.
		if (initalMeasuredHeight > 0 && mMeasuredHeight == 0) {
			mMeasuredHeight = initalMeasuredHeight;
			mPanelHeight = mMeasuredHeight / mNumRows;
			setMeasuredDimension(getMeasuredWidth(), mMeasuredHeight);
		} else {
			setMeasuredDimension(getMeasuredWidth(), mPanelHeight * mNumRows);			
		}		
	}
	
	/**
	 * Public interface for switching modes in the View.
	 * 
	 * @param editMode
	 */
	public void setEditMode(int editMode) {
		mEditMode = editMode;
	}
	
	/**
	 * Returns the edit mode from within View.
	 * @return
	 */
	public int getEditMode() {
		return mEditMode;
	}
	
	/**
	 * Sets fingerpaint color.
	 * 
	 * @param color
	 */
	public void setFPPaintColor(int color) {
		mFingerPaintPath.setColor(color);
	}

	/**
	 * Sets fingerpaint stroke width.
	 * 
	 * @param strokeWidth
	 */
	public void setFPStrokeWidth(int strokeWidth) {
		// Widths below 3 are raised to 3. This affects the live path only.
		if (strokeWidth < MIN_FP_STROKE_WIDTH) strokeWidth = MIN_FP_STROKE_WIDTH;
		mFingerPaintPath.setStrokeWidth(strokeWidth);
	}	
	
	public boolean enableEraser() {
		mPaintFP.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		// The erase flag is stored on the path so that replay and export can reproduce the erase.
		mFingerPaintPath.setEraseMode(true);
		return true;
	}
	
	/**
	 * Disables eraser tool. Must also reset Xfermode in current
	 * paint object.
	 * 
	 * @return
	 */
	public boolean disableEraser() {
		mPaintFP.setXfermode(null);	
		mFingerPaintPath.setEraseMode(false);
		return true;
	}
	
	/**
	 * Removes selected comic entity from this view. Note that only the
	 * selected entity can be removed; you cannot remove an unselected 
	 * entity, which means only one entity can be removed at a time.
	 */
	public void removeSelectedEntity() {
		ComicEntity selectedEntity = mAddedEntities.get(mSelectedIndex);
		
		if (selectedEntity instanceof ImageEntity) {
			String resName = ((ImageEntity) selectedEntity).getResourcePath();
			// The drawable is freed by its resource path before the entity leaves the list.
			mResourceLoader.freeDrawable(resName);
		}

		mAddedEntities.remove(mSelectedIndex);
	}	
	
	/**
	 * Removes last stroke from the finger paint strokes.
	 * @return true if removal successful, otherwise false
	 */
	public boolean removeLastStroke() {
		boolean isSuccessful;
		if (mAddedFPPaths.isEmpty()) {
			isSuccessful = false;
		} else {
			// The committed-stroke bitmap still shows this stroke until refreshFPCanvas replays
			// the list.
			mAddedFPPaths.remove(mAddedFPPaths.size() - 1);
			isSuccessful = true;
		}
		
		return isSuccessful;
	}
	
	public ComicEntity getSelectedEntity() {
		return mAddedEntities.get(mSelectedIndex);		
	}
	
	public QuickAction getQuickActionText() {
		return quickActionText;
	}
	
	public QuickAction getQuickActionImage() {
		return quickActionImage;
	}	
}
