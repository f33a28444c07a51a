/*
 * Draws a login overlay in a fixed design space of 1280x720 (landscape) or 720x1280 (portrait) and
 * scales it to the view's real pixel size. The state in mState picks two things: what onDraw
 * renders, and which touch rectangles are registered with the shared GalaxyTouchMgr. A raw touch
 * goes from mOnTouchListener to the gesture recognizer, whose listener converts it to design
 * coordinates and passes it to the touch manager. The touch manager reports released keys back to
 * mMyTouchMgrListener, which toggles the agreement checks, moves to the next state or reports the
 * chosen channel. initialize must run before any drawing or state change, because it sets up the
 * sizes, bitmaps, layout values, touch rectangles and web views that everything else reads.
 * Alongside these, the class keeps a scrollable, checkable invite list with its own inertia logic.
 */
package com.telsalin.login;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.telsalin.login.Consts.LoginSelectType;
import com.telsalin.login.Consts.LoginStepState;
import com.telsalin.login.channel.AndroidGooglePlus;
import com.telsalin.login.net.GalaxyNetUtil;
import com.telsalin.login.ui.GalaxyGestureRecognizer;
import com.telsalin.login.ui.GalaxyTouchMgr;
import com.telsalin.login.ui.GalaxyWebView;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

// UI 화면 전체 담당하는 뷰
public class CyvilorLoginSystemUiView extends View {

	private final static String	TAG	= CyvilorLoginSystemUiView.class.getSimpleName();

	// singleton
	private static CyvilorLoginSystemUiView	mSingleton			= null;
	/**
	 * Returns the view built most recently; it is null until the constructor has run once, and
	 * each new construction replaces it.
	 */
	public static CyvilorLoginSystemUiView Instance() {
		return mSingleton;
	}
	
	// Device Information
	final public static int LANDSCAPE = 0;
	/**
	 * These two values also index the two-element bitmap arrays through mRotate, so LANDSCAPE is
	 * slot 0 and PORTRAIT is slot 1.
	 */
	final public static int PORTRAIT = 1;
	
	// Data
	static private boolean mResourcesLoaded = false;
	private Context mContext				= null;
	private FrameLayout mMainLayout 		= null;
	/**
	 * prepareRender rebuilds layout, touch rectangles and web view placement only while this is
	 * true, then clears it; the constructor starts it as false.
	 */
	private boolean mIsCalledSizeChanged	= false;
	private GalaxyGestureRecognizer mGestureRecognizer	= null;
	
	/**
	 * UIDs listed here are skipped by addInviteFriendsList; null or empty means nothing is
	 * skipped.
	 */
	public String[] mFacebookInviteReceivedIds			= null;
	public void setCurrentInviteNum(int num) {
		mCurrentInviteNum = num;
	}
	/**
	 * Takes negative values too: checkChildrenPressed passes 1 when a row becomes checked and -1
	 * when it is unchecked, and no bound is applied here.
	 */
	public void addCurrentInviteNum(int num) {
		mCurrentInviteNum+=num;
	}
	/**
	 * Running count of checked invite rows, compared against mMaxInviteNum by isOverInviteNum.
	 */
	private int mCurrentInviteNum = 0;
	public void setMaxInviteNum(int num) {
		mMaxInviteNum = num;
	}
	private int mMaxInviteNum = 0;
	
	/**
	 * True once the count reaches the limit. With max 3 and current 3 it returns true, so the next
	 * check is undone. With the default max of 0, every check is undone.
	 */
	public boolean isOverInviteNum(){
		return (mCurrentInviteNum>=mMaxInviteNum);
	}
	
	/**
	 * Keeps the given array reference itself and logs each entry; a null array is stored as-is and
	 * skips the logging.
	 */
	public void setFacebookInviteReceivedIds(String[] items) {
		mFacebookInviteReceivedIds = items;
		if(mFacebookInviteReceivedIds != null) {
			for(int i=0;i< mFacebookInviteReceivedIds.length; i++) {
				Log.i(TAG, "mFacebookInviteReceivedIds: "+ mFacebookInviteReceivedIds[i]);
			}

		}
	}
	
	/**
	 * Each array holds two slots indexed by mRotate, and only the slot for the orientation current
	 * at load time is filled.
	 */
	private Bitmap[] bitmapBackground					= null;
	private Bitmap[] bitmapAgreeCheck					= null;
	private Bitmap[] bitmapPrivateCheck					= null;
	/**
	 * Frame size of the agreement background bitmap, used to center that frame in design space.
	 */
	private int mAgreeFrameWidth;
	private int mAgreeFrameHeight;	
	/**
	 * Toggled by their touch keys; once both are true the listener records agreement and leaves
	 * the Agree state.
	 */
	private boolean mIsCheckedAgree						= false;
	private boolean mIsCheckedPrivate					= false;
	/**
	 * Web views placed over the agreement frame at getAgreeBoxClip and getPrivateBoxClip, in
	 * design coordinates scaled by mScaleW/mScaleH.
	 */
	private GalaxyWebView mAgreeWebView					= null;
	private GalaxyWebView mPrivateWebView				= null;
	
	/**
	 * Each value is an index into bitmapButton: OFF images are even, ON images are the following
	 * odd index, and MAX (10) is the array length.
	 */
	public enum BTN_TYPE {
		CYVILOR_OFF(0), CYVILOR_ON(1),
		FACEBOOK_OFF(2), FACEBOOK_ON(3),
		NAVER_OFF(4), NAVER_ON(5),
		GOOGLE_OFF(6),GOOGLE_ON(7),
		GUEST_OFF(8), GUEST_ON(9),
		MAX(10);
	      
	    private final int value;
	 
	    private BTN_TYPE(int value) {
	        this.value = value;
	    }
	 
	    public int value() {
	        return this.value;
	    }
	}
		
	/**
	 * Sized BTN_TYPE.MAX and indexed by BTN_TYPE.value(); filled by loadResourcesForList.
	 */
	private Bitmap[] bitmapButton						= null;
	private Bitmap bitmapTop							= null;
	private Bitmap bitmapMiddle							= null;
	private Bitmap bitmapBottom							= null;
	/**
	 * Width comes from the middle-frame bitmap; the total height is only known after
	 * setupLoginPriority sums the buttons.
	 */
	private int mSelectFrameWidth;
	private int mSelectFrameHeight;
	/**
	 * Height in design pixels of the button area between the top and bottom frames, computed by
	 * setupLoginPriority.
	 */
	private int mSelectMiddleHeight;
	private int mSelectTopHeight;
	private int mSelectBottomHeight;
	
	/**
	 * Same two-slot orientation scheme as the agreement arrays, filled by loadResourcesForInvite.
	 */
	private Bitmap[] bitmapInviteBack					= null;
	private Bitmap[] bitmapInviteCheck					= null;
	private Bitmap[] bitmapInviteCheckBox				= null;
	private Bitmap[] bitmapInviteClose					= null;
	private Bitmap[] bitmapInviteHorizontalBar			= null;
	private Bitmap[] bitmapInvitePicture				= null;
	private Bitmap[] bitmapInviteSendBtn				= null;
	private int mInviteFrameWidth;
	private int mInviteFrameHeight;
	/**
	 * Created and placed at getInviteBoxClip by intializeWebView, like the two agreement views.
	 */
	private GalaxyWebView mInviteWebView				= null;
	
	// etc
	private final Matrix mMatrix						= new Matrix();
	/**
	 * Set to the onDraw canvas at the start of every draw, so the draw helpers only work while
	 * onDraw is running; it is null before the first draw.
	 */
	private Canvas mCanvasBuffer						= null;		// 실제 뷰에 drawing되는 canvas	
	private Bitmap mBitmapBuffer						= null;	// canvas 생성을 위한 bitmap
			
	// Navigator Flow
	public LoginStepState mState 						= LoginStepState.None;
	/**
	 * LANDSCAPE or PORTRAIT; set by setLandscape and used as the index into the orientation bitmap
	 * arrays.
	 */
	public int mRotate									= LANDSCAPE;
	/**
	 * Real pixel size of the view, taken from CyvilorLoginSystem in initialize.
	 */
	public int mWidth;
	public int	mHeight;
		
	/**
	 * Design-space size that all layout numbers refer to; initializeScreen swaps it to 720x1280
	 * for portrait.
	 */
	public int mScreenWidth								= 1280;
	public int mScreenHeight							= 720;
	/**
	 * Real size divided by design size. A 1920x1080 landscape view gives 1.5 for both values.
	 */
	public float mScaleW								= 1.0f;
	public float mScaleH								= 1.0f;
		
	/**
	 * Shared touch manager singleton; it holds the key rectangles that the setup*StateTouch
	 * methods replace on each state change.
	 */
	private final GalaxyTouchMgr mTouchMgr;
	
	// GalaxyTouchMgr 에서 넘겨준 키값 처리
	private GalaxyTouchMgr.KeyListener mMyTouchMgrListener = new GalaxyTouchMgr.KeyListener()
	{
		// Handles a released touch key for the current state. Agree toggles a checkbox. Select
		// records the chosen channel and reports it, without changing mState. InProgress and Login
		// ignore keys.
		@Override
		public void onRelease(int key)
		{
			switch(mState)
			{
			case Agree:
				if(key == CYVILOR_KEY_AGREE_CHECKED)
				{
					mIsCheckedAgree = !mIsCheckedAgree;
				}
				else if(key == CYVILOR_KEY_PRIVATE_CHECKED)
				{
					mIsCheckedPrivate = !mIsCheckedPrivate;
				}
				
				// The check runs after every toggle, so the two boxes can be ticked in either
				// order; the second tick triggers the move on to GoogleAutoLogin.
				if(mIsCheckedAgree && mIsCheckedPrivate)
				{
					CyvilorLoginSystem.setAgree(true);
					onChangeState(LoginStepState.GoogleAutoLogin);
				}
				break;
				
			case Select:
				// A key that matches none of the five channel keys falls through without any
				// effect.
				switch(key)
				{
				case CYVILOR_KEY_SELECT_CYVILOR:
					CyvilorLoginSystem.setType(LoginSelectType.Cyvilor);
					CyvilorLoginSystem.listSelectorResult(LoginSelectType.Cyvilor);
					break;
					
				case CYVILOR_KEY_SELECT_FACEBOOK:
					CyvilorLoginSystem.setType(LoginSelectType.Facebook);
					CyvilorLoginSystem.listSelectorResult(LoginSelectType.Facebook);
					break;
					
				case CYVILOR_KEY_SELECT_NAVER:
					CyvilorLoginSystem.setType(LoginSelectType.Naver);
					CyvilorLoginSystem.listSelectorResult(LoginSelectType.Naver);
					break;
					
				case CYVILOR_KEY_SELECT_GOOGLE:
					CyvilorLoginSystem.setType(LoginSelectType.Google);
					CyvilorLoginSystem.listSelectorResult(LoginSelectType.Google);
					break;
					
				case CYVILOR_KEY_SELECT_GUEST:
					CyvilorLoginSystem.setType(LoginSelectType.Guest);
					CyvilorLoginSystem.listSelectorResult(LoginSelectType.Guest);
					break;
				}
				break;
					
			case InProgress:
				break;
				
			case Login:
				break;				
			}
		}
	
		// Every branch is empty, so a key press alone changes nothing; actions happen only on
		// release.
		@Override
		public void onPress(int key)
		{
			switch(mState)
			{
			case Select:
				break;
				
			case InProgress:		
				break;
				
			case Login:
				break;					
			}
		}
	};
	
	// 터치 키 값
	public final static int CYVILOR_KEY_AGREE_CHECKED 			= 101;
	/**
	 * Distinct key ids registered with GalaxyTouchMgr through addTouchKeyRect and passed back to
	 * the listener above.
	 */
	public final static int CYVILOR_KEY_PRIVATE_CHECKED 			= 102;
	
	public final static int CYVILOR_KEY_SELECT_CYVILOR 			= 103;
	public final static int CYVILOR_KEY_SELECT_FACEBOOK 			= 104;
	public final static int CYVILOR_KEY_SELECT_NAVER 			= 105;
	public final static int CYVILOR_KEY_SELECT_GOOGLE 			= 106;
	public final static int CYVILOR_KEY_SELECT_GUEST 			= 107;	
	
	/**
	 * Registered by setupInviteNoticeStateTouch and setupInviteListStateTouch with no bitmap, so
	 * only their rectangles are hit-tested.
	 */
	public final static int CYVILOR_KEY_INVITE_NOTICE_CLOSE 		= 108;
	public final static int CYVILOR_KEY_INVITE_LIST_CLOSE 		= 109;
	public final static int CYVILOR_KEY_INVITE_LIST_SEND 		= 110;
	
	String[] mLoginPriority = null;
	/**
	 * Ordered channel names shown on the select screen. setupLoginPriority builds it, and
	 * setupSelectStateTouch and renderSelectState walk it in the same order.
	 */
	Vector<String> vecLoginPriority = new Vector<String>();
	
	/**
	 * Design-pixel spacing between select buttons and between invite rows.
	 */
	private static final int SELECT_FRAME_BUTTON_GAP 	= 5;
	private static final int FACEBOOK_INVITE_LIST_GAP 	= 5;
	/**
	 * Vertical distance in design pixels a finger must move from its start point before a drag
	 * counts as a scroll. With a start at y=300, y=292 moves 8 and does not scroll, while y=289
	 * moves 11 and starts scrolling.
	 */
	private static final int SCROLL_MOVE_RANGE 			= 10;
	
	// 스크롤 가속 값 계산
	public class ScrollAccel  {
		/**
		 * ScrollAccel turns successive scroll offsets into a velocity in value, which
		 * scrollCompute later spends as inertia. A time of 0 marks that no sample has been taken
		 * since clear.
		 */
		ScrollAccel() 		{			clear();		}
		/**
		 * before is the offset at the start of the current 100 ms window, current is the latest
		 * offset, value is the velocity derived from them, and time is the window start in
		 * milliseconds.
		 */
		Point before;
		Point value;
		Point current;
		long time;
		
		void clear(){
			before = new Point(0, 0);			
			value = new Point(0, 0);
			current = new Point(0, 0);
			time = 0;
		}
		
		/**
		 * The first call after clear only records v. Later calls start a new window after 100 ms
		 * and set value to current minus before, multiplied by 5 when isInArea is true. For
		 * example, before.y=0 and v.y=-40 with isInArea gives value.y=-200; without isInArea it
		 * gives -40.
		 */
		void set(Point v, boolean isInArea){			
			long cur = System.currentTimeMillis();
			if(time != 0 )
			{
				if( cur - time > 100 ){
					time = cur;
					// The window restarts from the previous sample, so the velocity covers at most
					// about one window of movement.
					before = current;
				}				
				
				current = v;			
				Point velocity = new Point(current.x - before.x, current.y - before.y);				
				velocity.x = velocity.x * ((isInArea==false)?1:5);
				velocity.y = velocity.y * ((isInArea==false)?1:5);
				value = velocity;
			}
			else{	// first
				time = cur;
				before = v;
				current = v;
			}
		}
		/**
		 * Called on release. If more than 500 ms have passed since the window start and an axis
		 * has not moved since the last set, that axis's velocity is zeroed, so a finger held still
		 * before lifting does not fling the list.
		 */
		void check(Point v){
			long cur = System.currentTimeMillis();	
			if(time != 0 )
			{
				if( cur - time > 500 ){
					time = cur;
					if((v.x - current.x) == 0)
						value.x = 0;
					if((v.y - current.y) == 0)
						value.y = 0;
				}	
			}
		}
	}		
	
	private ScrollAccel mAccelValue = new ScrollAccel();
	/**
	 * True while a touch that began inside the invite area is being tracked; scrollCompute skips
	 * its inertia step while this is set.
	 */
	private boolean	mIsFirstTouched 			= false;	
	/**
	 * Latched once the drag passes SCROLL_MOVE_RANGE, so later small moves keep scrolling.
	 */
	private boolean	mIsScrollingStart 			= false;
	private Point	mBeforeTouchPos 			= new Point(0, 0);
	private Point	mCurTouchPos 				= new Point(0, 0);
	private Point	mTouchStartPos 				= new Point(0, 0);	
	/**
	 * Scroll offset of the invite list in design pixels: y is 0 at the top, negative when scrolled
	 * down, and positive while pulled past the top.
	 */
	private Point	mCurPos 					= new Point(0, 0);
	/**
	 * Visible rectangle of the invite list in design coordinates, set by
	 * setupInviteListStateTouch.
	 */
	Rect 			mInviteArea 				= new Rect(0, 0, 0, 0);
	Size 			mInviteAreaSize 			= new Size(0, 0);
	/**
	 * Full height of all invite rows, from getFacebookInviteScrollListRect; compared with
	 * mInviteAreaSize to decide how far the list may scroll.
	 */
	Size 			mInviteListSize 			= new Size(0, 0);
	
	// 스크롤뷰 제스처 처리
	private GalaxyGestureRecognizer.Listener mMyGestureRecognizerListener = new GalaxyGestureRecognizer.Listener()
	{
		// Scaling is turned off in the constructor, so this always reports the event as unhandled.
		@Override
		public boolean onScale(float focusX, float focusY, float scale)
		{
			return false;
		}
		
		// Flings are not used; release velocity comes from ScrollAccel instead.
		@Override
		public boolean onFling(float velocityX, float velocityY)
		{
			return false;
		}
		
		// Converts the raw pixel point to design coordinates. On a 1920-wide view, x=960 becomes
		// 960*1280/1920=640. Multiplying before dividing keeps integer precision.
		@Override
		public void onDown(int idx, int x, int y)
		{
			Point p = new Point(x,y);
			p.x = p.x * mScreenWidth / mWidth;
			p.y = p.y * mScreenHeight / mHeight;			
			// Every down goes to the touch manager first, so its buttons respond even outside the
			// list.
			mTouchMgr.run(p, GalaxyTouchMgr.TOUCH_DOWN);
			// check pos
			// 첫 상태가 Press 인지 아닌지 
			mIsFirstTouched = checkCollisionWithChildren(p);
			// The second assignment decides the flag, which ends up true for any point inside the
			// invite area. The collision call before it still marks the row under the finger as
			// pressed.
			mIsFirstTouched = isScrollAreas(p);
			
			mIsScrollingStart = false;
			if( mIsFirstTouched ){
				mBeforeTouchPos = new Point(p.x, p.y);
				mCurTouchPos = new Point(p.x, p.y); 
				mAccelValue.clear();
				// Seeds the accelerator with the current scroll offset so later set calls measure
				// how the offset changes.
				mAccelValue.set(new Point(mCurPos.x, mCurPos.y), false);	// 터치 초기 이동거리
				mTouchStartPos = new Point(p.x, p.y); 
			}		
		}
		
		// Drags the invite list while the finger stays on a row. Once the finger leaves the rows,
		// it either sets a spring-back velocity for an overscrolled list or keeps scrolling from
		// the last row position.
		@Override
		public boolean onScroll(int idx, int dx, int dy, int lx, int ly)
		{
			Point p = new Point(lx,ly); // last
			p.x = p.x * mScreenWidth / mWidth;
			p.y = p.y * mScreenHeight / mHeight;
			mTouchMgr.run(p, GalaxyTouchMgr.TOUCH_MOVE);
			// Lowest position the list bottom may rest at. If the list is shorter than the area,
			// this is the list's own bottom, which pins the list to the top. For example, with
			// area top 200 and a list 150 tall, canvasBottom is 350, and any negative offset
			// counts as overscroll.
			int canvasBottom = mInviteArea.bottom;
			if(mInviteListSize.height < mInviteAreaSize.height)
				canvasBottom = mInviteArea.top + mInviteListSize.height;

			if( mIsFirstTouched ){
				// Re-tested on every move, which also re-marks the row under the finger as pressed
				// until scrolling clears it.
				mIsFirstTouched = checkCollisionWithChildren(p);
				if( mIsFirstTouched ){										
					mBeforeTouchPos = mCurTouchPos;
					mCurTouchPos = new Point(p.x, p.y);
					// Positive when the finger moves up; subtracting it from mCurPos.y moves the
					// list up with the finger.
					int yPos = mBeforeTouchPos.y - mCurTouchPos.y;
					if( Math.abs(mTouchStartPos.y - mCurTouchPos.y) >= SCROLL_MOVE_RANGE || mIsScrollingStart ){
						mIsScrollingStart = true;
						boolean bIsInArea = true;
						if(yPos != 0){	
							int bottom = mInviteArea.top + mCurPos.y + mInviteListSize.height;															
							if(mCurPos.y > 0){
								// While pulled past either end, the step is halved, giving a
								// rubber-band feel. >>1 rounds toward negative infinity, so -3
								// becomes -2. The sample is also flagged out-of-area, so
								// ScrollAccel uses a multiplier of 1.
								yPos = yPos>>1;bIsInArea = false;
							}else if(bottom < canvasBottom){
								yPos = yPos>>1;bIsInArea = false;
							}
						}
						
						// Once the drag is a scroll, pressed marks are cleared so lifting the
						// finger does not toggle a checkbox.
						removeChildrenPressed();
						mCurPos.y -= yPos;					
						mAccelValue.set(new Point(0, mCurPos.y), bIsInArea);
					}
				}else{
					int bottom = mInviteArea.top + mCurPos.y + mInviteListSize.height;
					if(mCurPos.y > 0){
						// Finger has left the rows while the list is pulled down past the top: the
						// velocity is set to return it, so an offset of 30 gives -30.
						mAccelValue.value.y = -mCurPos.y;
					}else if(bottom < canvasBottom){
						// List bottom sits above its lowest allowed position: the velocity is the
						// gap, so a bottom of 320 against 350 gives +30.
						mAccelValue.value.y = (canvasBottom) - (bottom);
					}else{
						// 범위 보정
						if( p.y < mInviteArea.top ) p.y = mInviteArea.top;
						if( p.y > mInviteArea.bottom ) p.y = mInviteArea.bottom;
						
						// Measured from mBeforeTouchPos, the last position recorded while the
						// finger was on a row; this branch does not update it.
						int yPos = mBeforeTouchPos.y - p.y;
						
						if( Math.abs(mTouchStartPos.y - mCurTouchPos.y) >= SCROLL_MOVE_RANGE || mIsScrollingStart ){
							boolean bIsInArea = true;
							if(yPos != 0){	
								bottom = mInviteArea.top + mCurPos.y + mInviteListSize.height;															
								if(mCurPos.y > GetLocation().y){
									yPos = yPos>>1;bIsInArea = false;
								}else if(bottom < canvasBottom){
									yPos = yPos>>1;bIsInArea = false;
								}
							}
							
							removeChildrenPressed();
							mCurPos.y -= yPos;	
							mAccelValue.set(new Point(0, mCurPos.y), bIsInArea);
						}
					}
				}
			}
			return false;
		}
		
		// Converts the point, sends the up to the touch manager, then toggles any row still marked
		// pressed. A row keeps its pressed mark only when the drag never became a scroll.
		@Override
		public void onUp(int idx, int x, int y)
		{
			Point p = new Point(x,y);
			p.x = p.x * mScreenWidth / mWidth;
			p.y = p.y * mScreenHeight / mHeight;
			mTouchMgr.run(p, GalaxyTouchMgr.TOUCH_UP);
			int canvasBottom = mInviteArea.bottom;
			if(mInviteListSize.height < mInviteAreaSize.height)
				canvasBottom = mInviteArea.top + mInviteListSize.height;
			
			checkChildrenPressed();
			mIsScrollingStart = false;
			if( mIsFirstTouched ){
				mIsFirstTouched = false;
				// Stops inertia if the finger was held still before lifting.
				mAccelValue.check(new Point(0, mCurPos.y));						
				int bottom = mInviteArea.top + mCurPos.y + mInviteListSize.height;
				// If the list was released past an end, the velocity is replaced by the distance
				// back. Otherwise the remaining ScrollAccel velocity carries on as inertia in
				// scrollCompute.
				if( mCurPos.y > 0 )			mAccelValue.value.y = -mCurPos.y;
				else if(bottom < canvasBottom)		mAccelValue.value.y = (canvasBottom) - (bottom);			
			}
		}
	};
	
	// 터치 스크린 이벤트
	View.OnTouchListener mOnTouchListener = new View.OnTouchListener(){
		// Every event goes to the gesture recognizer. Returning true consumes the gesture, so the
		// view keeps receiving its move and up events.
		@Override
		public boolean onTouch(View v, MotionEvent event) {				
			if (mGestureRecognizer != null)
				mGestureRecognizer.onTouchEvent(event);

			return true;
		}
	
	};
	
	/**
	 * Registers itself as the singleton and builds the gesture recognizer with scaling off. It
	 * also hooks the key listener into the shared touch manager. The touch scale is 1.0 here and
	 * is corrected later by initializeScreen.
	 */
	public CyvilorLoginSystemUiView(Context context)
	{
		super(context);
		mSingleton = this;
		mContext = context;
				
		mGestureRecognizer = new GalaxyGestureRecognizer(mContext, mMyGestureRecognizerListener);
		mGestureRecognizer.setEnableScaleDetector(false);
		
		// 버튼 액션 정의
		mTouchMgr = GalaxyTouchMgr.Instance();
		mTouchMgr.setKeyListener(mMyTouchMgrListener);
		mTouchMgr.setUseBuffer(false);
		mTouchMgr.setScale(mScaleW, mScaleH);
		setOnTouchListener(mOnTouchListener);
		
		mIsCalledSizeChanged = false;
	}
		
	/**
	 * Read-only access to the current state.
	 */
	public Consts.LoginStepState getState()
	{
		return mState;
	}

	// 초기화
	public void initialize(FrameLayout layout)
	{
		// The order is required. initializeScreen sets mRotate and the scale, which pick the
		// bitmaps loadResources reads. initializeCoordinate measures those bitmaps, and
		// setupAgreeStateTouch needs the measured frame. The web views, added after this view, sit
		// above it in the FrameLayout.
		mMainLayout = layout;
		mWidth = CyvilorLoginSystem.getWidth();
		mHeight = CyvilorLoginSystem.getHeight();
		
		initializeScreen();
		loadResources();
		initializeCoordinate();
		setupAgreeStateTouch();
		layout.addView(this, GalaxyWebView.FRAMELAYOUT_FILL);
		intializeWebView();
				
		Log.i(TAG, "initialized!!");
	}
	
	/**
	 * Releases any earlier bitmaps before loading, so a reload for a new orientation or locale
	 * does not keep the old images.
	 */
	public void loadResources()
	{
		// Only logs; nothing is allocated here.
		initializeBuffer();
		releaseResource();
		
		loadResourcesForAgree();
		loadResourcesForList();
		loadResourcesForInvite();
		
		mResourcesLoaded = true;
		
		Log.i(TAG, "loadResource!!!");
	}
	
	/**
	 * Recycles and nulls every bitmap, checking both orientation slots and every button index, and
	 * copes with arrays that were never created. System.gc is only a request to the runtime.
	 */
	public void releaseResource() {
		for(int i=0;i<2;i++) {
			if(bitmapBackground != null && bitmapBackground[i] != null) {
				bitmapBackground[i].recycle();
				bitmapBackground[i] = null;
			}
			if(bitmapAgreeCheck != null && bitmapAgreeCheck[i] != null) {
				bitmapAgreeCheck[i].recycle();
				bitmapAgreeCheck[i] = null;
			}
			if(bitmapPrivateCheck != null && bitmapPrivateCheck[i] != null) {
				bitmapPrivateCheck[i].recycle();
				bitmapPrivateCheck[i] = null;
			}
			
			if(bitmapInviteBack != null && bitmapInviteBack[i] != null) {
				bitmapInviteBack[i].recycle();
				bitmapInviteBack[i] = null;
			}
			if(bitmapInviteCheck != null && bitmapInviteCheck[i] != null) {
				bitmapInviteCheck[i].recycle();
				bitmapInviteCheck[i] = null;
			}
			if(bitmapInviteCheckBox != null && bitmapInviteCheckBox[i] != null) {
				bitmapInviteCheckBox[i].recycle();
				bitmapInviteCheckBox[i] = null;
			}
			if(bitmapInviteClose != null && bitmapInviteClose[i] != null) {
				bitmapInviteClose[i].recycle();
				bitmapInviteClose[i] = null;
			}
			if(bitmapInviteHorizontalBar != null && bitmapInviteHorizontalBar[i] != null) {
				bitmapInviteHorizontalBar[i].recycle();
				bitmapInviteHorizontalBar[i] = null;
			}
			if(bitmapInvitePicture != null && bitmapInvitePicture[i] != null) {
				bitmapInvitePicture[i].recycle();
				bitmapInvitePicture[i] = null;
			}
			if(bitmapInviteSendBtn != null && bitmapInviteSendBtn[i] != null) {
				bitmapInviteSendBtn[i].recycle();
				bitmapInviteSendBtn[i] = null;
			}			
		}
		bitmapBackground = null;	
		bitmapAgreeCheck = null;
		bitmapPrivateCheck = null;
		
		bitmapInviteBack = null;
		bitmapInviteCheck =  null;
		bitmapInviteCheckBox =  null;
		bitmapInviteClose =  null;
		bitmapInviteHorizontalBar =  null;
		bitmapInvitePicture =  null;
		bitmapInviteSendBtn =  null;
		
		// list
		if(bitmapTop != null) {
			bitmapTop.recycle();
			bitmapTop = null;
		}
		if(bitmapMiddle != null) {
			bitmapMiddle.recycle();
			bitmapMiddle = null;
		}
		if(bitmapBottom != null) {
			bitmapBottom.recycle();
			bitmapBottom = null;
		}
		if(bitmapButton != null) {
			for(int i=0; i<BTN_TYPE.MAX.value(); i++) {
				if(bitmapButton[i] != null) {
					bitmapButton[i].recycle();
					bitmapButton[i] = null;
				}
			}
			bitmapButton = null;
		}
		System.gc();
		
		mResourcesLoaded = false;
		
		Log.i(TAG, "releaseResource!!!");
	}

	private void initializeBuffer() {
		Log.i(TAG, "initializeBuffer use backbuffer: "+false);
	}
	
	/**
	 * Fills only the slot for the current orientation. If mRotate changes without a reload, the
	 * other slot stays null.
	 */
	private void loadResourcesForAgree() {
		bitmapBackground = new Bitmap[2];	
		bitmapAgreeCheck = new Bitmap[2];
		bitmapPrivateCheck = new Bitmap[2];
		
		if(isLandscape()) {
			bitmapBackground[LANDSCAPE]	= loadImage("agree/landscape_bg.png");
			bitmapAgreeCheck[LANDSCAPE]	= loadImage("agree/landscape_agree_btn.png");
			bitmapPrivateCheck[LANDSCAPE] = loadImage("agree/landscape_private_btn.png");
		}else{
			bitmapBackground[PORTRAIT] = loadImage("agree/portrait_bg.png");		
			bitmapAgreeCheck[PORTRAIT]	= loadImage("agree/portrait_agree_btn.png");
			bitmapPrivateCheck[PORTRAIT] = loadImage("agree/portrait_private_btn.png");
		}
	}
	
	/**
	 * The top frame and buttons come from the "kr" or "en" folder depending on locale; the middle
	 * and bottom frames are shared.
	 */
	private void loadResourcesForList() {
		String path = "kr";
		if(!CyvilorLoginSystemProperty.isLocaleKr())
			path = "en";	

		bitmapButton = new Bitmap[BTN_TYPE.MAX.value()];
		
		bitmapTop 	= loadImage("list/"+ path + "/top_frame.png");
		bitmapMiddle 	= loadImage("list/middle_frame.png");
		bitmapBottom 	= loadImage("list/bottom_frame.png");		
		bitmapButton[BTN_TYPE.CYVILOR_OFF.value()] 	= loadImage("list/"+ path + "/off_cyvilor.png");
		bitmapButton[BTN_TYPE.CYVILOR_ON.value()] 	= loadImage("list/"+ path + "/on_cyvilor.png");
		bitmapButton[BTN_TYPE.FACEBOOK_OFF.value()] = loadImage("list/"+ path + "/off_facebook.png");
		bitmapButton[BTN_TYPE.FACEBOOK_ON.value()] 	= loadImage("list/"+ path + "/on_facebook.png");
		bitmapButton[BTN_TYPE.NAVER_OFF.value()] 	= loadImage("list/"+ path + "/off_naver.png");
		bitmapButton[BTN_TYPE.NAVER_ON.value()] 	= loadImage("list/"+ path + "/on_naver.png");
		bitmapButton[BTN_TYPE.GOOGLE_OFF.value()] 	= loadImage("list/"+ path + "/off_google.png");
		bitmapButton[BTN_TYPE.GOOGLE_ON.value()] 	= loadImage("list/"+ path + "/on_google.png");
		bitmapButton[BTN_TYPE.GUEST_OFF.value()] 	= loadImage("list/"+ path + "/off_guest.png");
		bitmapButton[BTN_TYPE.GUEST_ON.value()]	 	= loadImage("list/"+ path + "/on_guest.png");		
	}
	
	/**
	 * Same single-slot loading as loadResourcesForAgree, for the invite dialog images.
	 */
	private void loadResourcesForInvite() {
		bitmapInviteBack = new Bitmap[2];	
		bitmapInviteCheck = new Bitmap[2];
		bitmapInviteCheckBox = new Bitmap[2];
		bitmapInviteClose = new Bitmap[2];
		bitmapInviteHorizontalBar = new Bitmap[2];
		bitmapInvitePicture = new Bitmap[2];
		bitmapInviteSendBtn = new Bitmap[2];
		
		if(isLandscape()) {
			bitmapInviteBack[LANDSCAPE] = loadImage("facebook/landscape/back.png");
			bitmapInviteCheck[LANDSCAPE] = loadImage("facebook/landscape/check.png");
			bitmapInviteCheckBox[LANDSCAPE] = loadImage("facebook/landscape/check_box.png");
			bitmapInviteClose[LANDSCAPE] = loadImage("facebook/landscape/close.png");
			bitmapInviteHorizontalBar[LANDSCAPE] = loadImage("facebook/landscape/horizontal_bar.png");
			bitmapInvitePicture[LANDSCAPE] = loadImage("facebook/landscape/picture.png");
			bitmapInviteSendBtn[LANDSCAPE] = loadImage("facebook/landscape/send_btn.png");
		}else{
			bitmapInviteBack[PORTRAIT] = loadImage("facebook/portrait/back.png");		
			bitmapInviteCheck[PORTRAIT] = loadImage("facebook/portrait/check.png");
			bitmapInviteCheckBox[PORTRAIT] = loadImage("facebook/portrait/check_box.png");
			bitmapInviteClose[PORTRAIT] = loadImage("facebook/portrait/close.png");
			bitmapInviteHorizontalBar[PORTRAIT] = loadImage("facebook/portrait/horizontal_bar.png");
			bitmapInvitePicture[PORTRAIT] = loadImage("facebook/portrait/picture.png");
			bitmapInviteSendBtn[PORTRAIT] = loadImage("facebook/portrait/send_btn.png");
		}
	}
		
	/**
	 * Portrait is any size that is not strictly wider than tall, so a square view counts as
	 * portrait. For example, 1080x1920 becomes portrait with a 720x1280 design space and a scale
	 * of 1.5 on both axes.
	 */
	private void initializeScreen()
	{	
		if( mWidth > mHeight )	setLandscape(true);
		else	setLandscape(false);

		if(!isLandscape()){
			mScreenWidth = 720;
			mScreenHeight = 1280;
		}
			
		mScaleW = (float) mWidth / (float) mScreenWidth;
		mScaleH = (float) mHeight / (float) mScreenHeight;
		if(mTouchMgr != null)
			mTouchMgr.setScale(mScaleW, mScaleH);

		if(isLandscape()){
			Log.i(TAG, "initializeScreen is portrait scaleW: "+ mScaleW +", scaleH: "+ mScaleH);
		}else{
			Log.i(TAG, "initializeScreen is landscape scaleW: "+ mScaleW +", scaleH: "+ mScaleH);
		}
	}
	
	/**
	 * Needs bitmaps loaded for the current mRotate. mSelectFrameHeight stays 0 until
	 * setupLoginPriority computes it.
	 */
	private void initializeCoordinate() {
		mAgreeFrameWidth = bitmapBackground[mRotate].getWidth();
		mAgreeFrameHeight = bitmapBackground[mRotate].getHeight();

		mSelectFrameHeight = 0;
		mSelectFrameWidth = bitmapMiddle.getWidth();
		mSelectTopHeight = bitmapTop.getHeight();
		mSelectBottomHeight = bitmapBottom.getHeight();
		
		mInviteFrameWidth = bitmapInviteBack[mRotate].getWidth();
		mInviteFrameHeight = bitmapInviteBack[mRotate].getHeight();
	}
	
	/**
	 * LANDSCAPE maps to true and PORTRAIT to false; setLandscape is the inverse.
	 */
	public boolean isLandscape()
	{
		return (mRotate == LANDSCAPE);
	}
	
	public void setLandscape(boolean landscape)
	{
		mRotate = (landscape) ? LANDSCAPE : PORTRAIT;
	}
	
	/**
	 * Only logs; layout is not recomputed on resize here.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		Log.i(TAG, "onSizeChanged w: "+ w +", h: "+ h +", oldw: "+ oldw +", oldh: "+ oldh);
	}	
	
	/**
	 * Reads the file from the "/assets/" resource path through the context's class, decodes it,
	 * and closes the stream. A missing or undecodable file returns null and is logged, so callers
	 * see null bitmaps.
	 */
	public Bitmap loadImage(String fileName) {
		String finalName = "/assets/" + fileName;
		InputStream stream = mContext.getClass().getResourceAsStream(finalName);
		Bitmap bitmap = BitmapFactory.decodeStream(stream);
		try { if (stream != null) stream.close(); } catch (IOException e) { }
		if(bitmap == null) {
			Log.i(TAG, "loadImage failed fileName: "+ finalName);
		}
		
		return bitmap;
	}
	
	
	/**
	 * Draws an opaque 12-pixel rounded rectangle, then draws the source with SRC_IN, so only
	 * pixels inside the rounded shape keep the image and the corners stay transparent. The result
	 * is a new ARGB_8888 bitmap; the input is left untouched.
	 */
	public Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
		  Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
		          Bitmap.Config.ARGB_8888);

		  Canvas canvas = new Canvas(output);

		  final int color = 0xff424242;
		  final Paint paint = new Paint();
		  final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		  final RectF rectF = new RectF(rect);
		  final float roundPx = 12;

		  paint.setAntiAlias(true);
		  canvas.drawARGB(0, 0, 0, 0);
		  paint.setColor(color);
		  canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

		  paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		  canvas.drawBitmap(bitmap, rect, rect, paint);

		  return output;		 
	}
	
	/**
	 * Decodes the downloaded bytes and scales them 3 pixels smaller than the picture frame, so a
	 * 70x70 frame gives 67x67. The rounded result is attached to the first row with no profile
	 * whose picture URL equals url.
	 */
	public void loadProfile(String url, byte[] data){
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);		
		if(bitmap != null) {	
			int w = bitmapInvitePicture[mRotate].getWidth();
			int h = bitmapInvitePicture[mRotate].getHeight();

			for(int i=0; i<vecInviteList.size(); i++){
				InviteUserInfo invite_frd = vecInviteList.get(i);
				if(invite_frd.profile == null){
					if(invite_frd.picture.equals(url)){	
						invite_frd.profile = getRoundedCornerBitmap(Bitmap.createScaledBitmap(bitmap, w-3, h-3, true));
						bitmap.recycle();
						break;
					}
				}
			}
		}
	}	
	
	// webview position set
	public Rect getAgreeBoxClip(){
		// Origin of the centered agreement frame plus fixed design offsets for the left text box.
		// For example, a 928-wide frame on 1280 gives x=176.
		int x = (mScreenWidth - mAgreeFrameWidth)/2;
		int y = (mScreenHeight - mAgreeFrameHeight)/2;
		Rect rect = new Rect();
		if(isLandscape())
		{
			rect.left 	= x+27;
			rect.top 	= y+143;
			rect.right 	= rect.left + 413;
			rect.bottom 	= rect.top + 228;		
		}else{
			rect.left 	= x+28;
			rect.top 	= y+145;
			rect.right 	= rect.left + 621;
			rect.bottom 	= rect.top + 224;		
		}			
		return rect;
	}	
	
	/**
	 * Same centered origin as getAgreeBoxClip. The second box sits beside the first in landscape
	 * and below it in portrait.
	 */
	public Rect getPrivateBoxClip(){
		int x = (mScreenWidth - mAgreeFrameWidth)/2;
		int y = (mScreenHeight - mAgreeFrameHeight)/2;
		Rect rect = new Rect();
		if(isLandscape())
		{
			rect.left 	= x+479;
			rect.top 	= y+143;
			rect.right 	= rect.left + 413;
			rect.bottom 	= rect.top + 228;		
		}else{
			rect.left 	= x+28;
			rect.top 	= y+526;
			rect.right 	= rect.left + 621;
			rect.bottom 	= rect.top + 224;		
		}			
		return rect;
	}		
	
	/**
	 * Web view rectangle inside the centered invite frame, in design coordinates.
	 */
	public Rect getInviteBoxClip(){
		int x = (mScreenWidth - mInviteFrameWidth)/2;
		int y = (mScreenHeight - mInviteFrameHeight)/2;
		Rect rect = new Rect();
		if(isLandscape())
		{
			rect.left 	= x + 6;
			rect.top 	= y + 85;
			rect.right 	= rect.left + 907;
			rect.bottom 	= rect.top + 396;		
		}else{
			rect.left 	= x + 6;
			rect.top 	= y + 85;
			rect.right 	= rect.left + 666;
			rect.bottom 	= rect.top + 786;		
		}			
		return rect;
	}
	
	public void setupLoginPriority(){
		// Cleared first, so each entry into Select rebuilds the list. A name repeated in the
		// priority array is added once per appearance.
		vecLoginPriority.clear();
				
		// With no priority array configured, the order is fixed: Cyvilor, Facebook, Google, Naver,
		// Guest, limited to enabled channels. With an array, its order is kept, names are matched
		// ignoring case, and disabled or unknown entries are left out.
		if(CyvilorLoginSystemProperty.CyvilorLoginSystem_LoginListPriorityArray == null){
			if(CyvilorLoginSystemProperty.isUseCyvilor())
				vecLoginPriority.add("Cyvilor");
			if(CyvilorLoginSystemProperty.isUseFacebook())
				vecLoginPriority.add("Facebook");
			if(CyvilorLoginSystemProperty.isUseGoogle())
				vecLoginPriority.add("Google");
			if(CyvilorLoginSystemProperty.isUseNaver())
				vecLoginPriority.add("Naver");
			if(CyvilorLoginSystemProperty.isUseGuest())
				vecLoginPriority.add("Guest");		
	}
	else{
		for(int i=0; i<CyvilorLoginSystemProperty.CyvilorLoginSystem_LoginListPriorityArray.length; i++){
			String loginChannel = CyvilorLoginSystemProperty.CyvilorLoginSystem_LoginListPriorityArray[i];
			// The entry is stored with the case it had in the array; every later comparison also
			// ignores case.
			if(loginChannel.equalsIgnoreCase("Cyvilor")){
				if(CyvilorLoginSystemProperty.isUseCyvilor())
					vecLoginPriority.add(loginChannel);
				else
					Log.w(TAG, "setupLoginPriority BLS_LoginListProiority와 BLS_Cyvilor 설정을 맞춰주세요!!");
			}else if(loginChannel.equalsIgnoreCase("Facebook")){
				if(CyvilorLoginSystemProperty.isUseFacebook())
					vecLoginPriority.add(loginChannel);
				else
					Log.w(TAG, "setupLoginPriority BLS_LoginListProiority와 BLS_FacebookId(없음) 설정을 맞춰주세요!!");

			}else if(loginChannel.equalsIgnoreCase("Google")){
				if(CyvilorLoginSystemProperty.isUseGoogle())
					vecLoginPriority.add(loginChannel);
				else
					Log.w(TAG, "setupLoginPriority BLS_LoginListProiority와 BLS_GoogleId(없음) 설정을 맞춰주세요!!");

			}else if(loginChannel.equalsIgnoreCase("Naver")){
				if(CyvilorLoginSystemProperty.isUseNaver())
					vecLoginPriority.add(loginChannel);
				else
					Log.w(TAG, "setupLoginPriority BLS_LoginListProiority와 BLS_NaverChannelingKey(없음) 설정을 맞춰주세요!!");

			}else if(loginChannel.equalsIgnoreCase("Guest")){
				if(CyvilorLoginSystemProperty.isUseGuest())
					vecLoginPriority.add(loginChannel);
				else
					Log.w(TAG, "setupLoginPriority BLS_LoginListProiority와 BLS_Guest 설정을 맞춰주세요!!");
			}
		}
	}	
		
		// The 10 matches the top padding added in setupSelectStateTouch and renderSelectState. A
		// gap is added before every channel except Cyvilor, which matches the i>0 gap rule only
		// when Cyvilor, if present, is listed first.
		mSelectMiddleHeight = 10;
		
		// Example: Cyvilor then one other channel, both with 69-pixel buttons, gives
		// 10+69+5+69=153.
		for(int i=0; i<vecLoginPriority.size(); i++){
			String loginChannel = vecLoginPriority.get(i);
			if(loginChannel.equalsIgnoreCase("Cyvilor")){
				mSelectMiddleHeight += bitmapButton[BTN_TYPE.CYVILOR_OFF.value()].getHeight();
			}else if(loginChannel.equalsIgnoreCase("Facebook")){
				mSelectMiddleHeight += SELECT_FRAME_BUTTON_GAP;
				mSelectMiddleHeight += bitmapButton[BTN_TYPE.FACEBOOK_OFF.value()].getHeight();
			}else if(loginChannel.equalsIgnoreCase("Google")){
				mSelectMiddleHeight += SELECT_FRAME_BUTTON_GAP;
				mSelectMiddleHeight += bitmapButton[BTN_TYPE.GOOGLE_OFF.value()].getHeight();
			}else if(loginChannel.equalsIgnoreCase("Naver")){
				mSelectMiddleHeight += SELECT_FRAME_BUTTON_GAP;
				mSelectMiddleHeight += bitmapButton[BTN_TYPE.NAVER_OFF.value()].getHeight();
			}else if(loginChannel.equalsIgnoreCase("Guest")){
				mSelectMiddleHeight += SELECT_FRAME_BUTTON_GAP;
				mSelectMiddleHeight += bitmapButton[BTN_TYPE.GUEST_OFF.value()].getHeight();
			}
		}
		// Full select frame height, which centers the frame vertically in both
		// setupSelectStateTouch and renderSelectState.
		mSelectFrameHeight = mSelectTopHeight+mSelectMiddleHeight+mSelectBottomHeight;
	}	
	
	/**
	 * Clears all touch rectangles and unticks both boxes. It then registers the two check areas
	 * with their ticked-state bitmaps, at the same offsets renderAgreeState uses for the tick
	 * overlays.
	 */
	public void setupAgreeStateTouch(){
		mTouchMgr.clearAllTouchRect();
		mIsCheckedAgree = false;
		mIsCheckedPrivate = false;
		int x = (mScreenWidth - mAgreeFrameWidth)/2;
		int y = (mScreenHeight - mAgreeFrameHeight)/2;
		
		// 레이아웃 터치 처리
		if(isLandscape())
		{
			mTouchMgr.addTouchKeyRect(CYVILOR_KEY_AGREE_CHECKED, x+16, y+387, 436, 69, bitmapAgreeCheck[mRotate]);
			mTouchMgr.addTouchKeyRect(CYVILOR_KEY_PRIVATE_CHECKED, x+466, y+387, 436, 69, bitmapPrivateCheck[mRotate]);
		}else{
			mTouchMgr.addTouchKeyRect(CYVILOR_KEY_AGREE_CHECKED, x+16, y+386, 647, 69, bitmapAgreeCheck[mRotate]);
			mTouchMgr.addTouchKeyRect(CYVILOR_KEY_PRIVATE_CHECKED, x+16, y+768, 647, 69, bitmapPrivateCheck[mRotate]);
		}
	}
	
	/**
	 * Walks vecLoginPriority using the same vertical layout as renderSelectState. Each rectangle
	 * is centered horizontally on the ON image and lifted by half the ON/OFF height difference, so
	 * an ON image 79 tall over an OFF image 69 tall starts 5 pixels higher. The size passed is
	 * 647x69 in every case.
	 */
	public void setupSelectStateTouch(){
		mTouchMgr.clearAllTouchRect();
		int x = (mScreenWidth - mSelectFrameWidth)/2;
		int y = (mScreenHeight - mSelectFrameHeight)/2;
		// The 10 matches the top padding that setupLoginPriority adds and renderSelectState draws.
		y = y + mSelectTopHeight + 10;
		
		for(int i=0; i<vecLoginPriority.size(); i++){
			String loginChannel = vecLoginPriority.get(i);
			if(i>0) y += SELECT_FRAME_BUTTON_GAP;
			int onY, onX;
			if(loginChannel.equalsIgnoreCase("Cyvilor")){
				onY = (bitmapButton[BTN_TYPE.CYVILOR_ON.value()].getHeight() - bitmapButton[BTN_TYPE.CYVILOR_OFF.value()].getHeight()) / 2;
				onX = (mScreenWidth/2) - (bitmapButton[BTN_TYPE.CYVILOR_ON.value()].getWidth()/2);
				mTouchMgr.addTouchKeyRect(CYVILOR_KEY_SELECT_CYVILOR, onX, y - onY, 647, 69, bitmapButton[BTN_TYPE.CYVILOR_ON.value()]);
				if(i<vecLoginPriority.size()-1)
					y += bitmapButton[BTN_TYPE.CYVILOR_OFF.value()].getHeight();
				
			}else if(loginChannel.equalsIgnoreCase("Facebook")){
				onY = (bitmapButton[BTN_TYPE.FACEBOOK_ON.value()].getHeight() - bitmapButton[BTN_TYPE.FACEBOOK_OFF.value()].getHeight()) / 2;
				onX = (mScreenWidth/2) - (bitmapButton[BTN_TYPE.FACEBOOK_ON.value()].getWidth()/2);
				mTouchMgr.addTouchKeyRect(CYVILOR_KEY_SELECT_FACEBOOK, onX, y - onY, 647, 69, bitmapButton[BTN_TYPE.FACEBOOK_ON.value()]);				
				if(i<vecLoginPriority.size()-1)
					y += bitmapButton[BTN_TYPE.FACEBOOK_OFF.value()].getHeight();			
				
			}else if(loginChannel.equalsIgnoreCase("Google")){
				onY = (bitmapButton[BTN_TYPE.GOOGLE_ON.value()].getHeight() - bitmapButton[BTN_TYPE.GOOGLE_OFF.value()].getHeight()) / 2;
				onX = (mScreenWidth/2) - (bitmapButton[BTN_TYPE.GOOGLE_ON.value()].getWidth()/2);
				mTouchMgr.addTouchKeyRect(CYVILOR_KEY_SELECT_GOOGLE, onX, y - onY, 647, 69, bitmapButton[BTN_TYPE.GOOGLE_ON.value()]);
				if(i<vecLoginPriority.size()-1)
					y += bitmapButton[BTN_TYPE.GOOGLE_OFF.value()].getHeight();				

			}else if(loginChannel.equalsIgnoreCase("Naver")){
				onY = (bitmapButton[BTN_TYPE.NAVER_ON.value()].getHeight() - bitmapButton[BTN_TYPE.NAVER_OFF.value()].getHeight()) / 2;
				onX = (mScreenWidth/2) - (bitmapButton[BTN_TYPE.NAVER_ON.value()].getWidth()/2);
				mTouchMgr.addTouchKeyRect(CYVILOR_KEY_SELECT_NAVER, onX, y - onY, 647, 69, bitmapButton[BTN_TYPE.NAVER_ON.value()]);				
				if(i<vecLoginPriority.size()-1)
					y += bitmapButton[BTN_TYPE.NAVER_OFF.value()].getHeight();
				
			}else if(loginChannel.equalsIgnoreCase("Guest")){
				onY = (bitmapButton[BTN_TYPE.GUEST_ON.value()].getHeight() - bitmapButton[BTN_TYPE.GUEST_OFF.value()].getHeight()) / 2;
				onX = (mScreenWidth/2) - (bitmapButton[BTN_TYPE.GUEST_ON.value()].getWidth()/2);
				mTouchMgr.addTouchKeyRect(CYVILOR_KEY_SELECT_GUEST, onX, y - onY, 647, 69, bitmapButton[BTN_TYPE.GUEST_ON.value()]);				
				if(i<vecLoginPriority.size()-1)
					y += bitmapButton[BTN_TYPE.GUEST_OFF.value()].getHeight();				
				
			}
		}	
			
	}
	
	/**
	 * Clears all touch rectangles and registers only a 50x50 close area near the frame's top-right
	 * corner.
	 */
	public void setupInviteNoticeStateTouch(){
		mTouchMgr.clearAllTouchRect();
		int x = (mScreenWidth - mInviteFrameWidth)/2;
		int y = (mScreenHeight - mInviteFrameHeight)/2;
		
		// 레이아웃 터치 처리
		if(isLandscape()) {
			mTouchMgr.addTouchKeyRect(CYVILOR_KEY_INVITE_NOTICE_CLOSE, x + 855, y + 15, 50, 50, null);
		}else{
			mTouchMgr.addTouchKeyRect(CYVILOR_KEY_INVITE_NOTICE_CLOSE, x + 615, y + 15, 50, 50, null);			
		}	
	}
	
	/**
	 * Rows currently offered for invitation, in display order; checkCollisionWithChildren and the
	 * renderers index them identically.
	 */
	Vector<InviteUserInfo> vecInviteList					= new Vector<InviteUserInfo>();
	/**
	 * UIDs of checked rows and their comma-joined form, filled by makeInviteFriendsList.
	 */
	Vector<String> vecWillInviteList						= new Vector<String>();
	String mInviteFriends = new String();
	
	/**
	 * Collects checked UIDs in list order and joins them with commas. UIDs "a" and "b" give "a,b";
	 * no checked rows give an empty string.
	 */
	public void makeInviteFriendsList(){
		vecWillInviteList.clear();
		for(int i=0;i<vecInviteList.size();i++){
			if(vecInviteList.get(i).is_checked == true)
				vecWillInviteList.add(vecInviteList.get(i).uid);
		}
		
		mInviteFriends = "";
		for(int i=0;i<vecWillInviteList.size();i++){
			mInviteFriends += vecWillInviteList.get(i);
			if(i<vecWillInviteList.size()-1)
				mInviteFriends += ",";
		}	
	}
	
	/**
	 * Toggles every row marked pressed and keeps mCurrentInviteNum in step. A check beyond the
	 * limit is reverted: with max 2 and current 2, a new tick is undone and the count stays 2. An
	 * untick decrements the count.
	 */
	public void checkChildrenPressed(){
		for(int i=0; i<vecInviteList.size(); i++)
		{
			if(vecInviteList.get(i).is_pressed) {
				vecInviteList.get(i).is_pressed = false;				
				vecInviteList.get(i).toogleChecked();
				
				if(vecInviteList.get(i).is_checked) {
					if(isOverInviteNum()) {
						vecInviteList.get(i).toogleChecked();
					}else{
						addCurrentInviteNum(1);
					}
				}else{
					addCurrentInviteNum(-1);
				}
			}
		}
	}
	
	/**
	 * Drops pressed marks without toggling anything; used once a drag turns into a scroll.
	 */
	public void removeChildrenPressed(){
		for(int i=0; i<vecInviteList.size(); i++)
		{
			if(vecInviteList.get(i).is_pressed == true)
				vecInviteList.get(i).is_pressed = false;
		}
	}
	
	/**
	 * Lays out rows exactly as renderFacebookInviteScrollView does, including the scroll offset,
	 * and marks the first row containing the point as pressed. Each hit box extends 2 pixels into
	 * the 5-pixel gaps, leaving a 1-pixel dead line between neighbouring rows.
	 */
	public boolean checkCollisionWithChildren(Point pnt){
		int x = mInviteArea.left, y = mInviteArea.top;
		Rect rcChildren = new Rect();
		for(int i=0; i<vecInviteList.size(); i++)
		{
			rcChildren.left = mCurPos.x + x;
			rcChildren.right = rcChildren.left + bitmapInviteHorizontalBar[mRotate].getWidth();
			rcChildren.top = mCurPos.y + y;
			rcChildren.bottom = rcChildren.top + bitmapInviteHorizontalBar[mRotate].getHeight();
			if( i > 0 )
				rcChildren.top -= 2;		// 아래 간격 잡아두기(2px)
			if( i < vecInviteList.size() - 1 )
				rcChildren.bottom += 2;
			if(rcChildren.contains(pnt.x, pnt.y) == true){
				vecInviteList.get(i).is_pressed = true;
				return true;
			}
			y += bitmapInviteHorizontalBar[mRotate].getHeight();
			if( i < vecInviteList.size() - 1 )
				y += FACEBOOK_INVITE_LIST_GAP;
		}
		return false;
	}
	
	/**
	 * True when the design-space point lies inside the visible list rectangle.
	 */
	public boolean isScrollAreas( Point pnt ){
		return mInviteArea.contains(pnt.x, pnt.y);
	}
	
	/**
	 * Empties the rows; mCurrentInviteNum is left as it is.
	 */
	public void clearInviteFriendsList(){
		vecInviteList.clear();		
	}
	
	/**
	 * Skips a UID that exactly matches a received id. Otherwise it appends a new row, whose
	 * constructor starts the picture download. UIDs already in the list are not checked again.
	 */
	public void addInviteFriendsList(String uid, String name, String picture){
		
		boolean isCanbeInserted = true;
		
		if(mFacebookInviteReceivedIds != null && mFacebookInviteReceivedIds.length >0) {
			for(int i=0; i<mFacebookInviteReceivedIds.length; i++) {
				
				if(mFacebookInviteReceivedIds[i].equals(uid)) {
					isCanbeInserted = false;
					return;
				}
				
			}
		}
		
		if(isCanbeInserted) {
			vecInviteList.add(new InviteUserInfo(uid, name, picture));
		}
	}
	
	/**
	 * Registers close and send areas and sets the visible list rectangle. The list height is
	 * measured from the current rows, so the list must be filled before this is called. The scroll
	 * is reset to the top.
	 */
	public void setupInviteListStateTouch(){
		mTouchMgr.clearAllTouchRect();
		int x = (mScreenWidth - mInviteFrameWidth)/2;
		int y = (mScreenHeight - mInviteFrameHeight)/2;
		
		// 레이아웃 터치 처리
		if(isLandscape())
		{
			mTouchMgr.addTouchKeyRect(CYVILOR_KEY_INVITE_LIST_CLOSE, x + 855, y + 15, 50, 50, null);
			mTouchMgr.addTouchKeyRect(CYVILOR_KEY_INVITE_LIST_SEND, x + 699, y + 422, 200, 50, null);
			mInviteArea = new Rect(x + 16, y + 124, (x + 16) + 888, (y + 124) + 281);		
		}else{
			mTouchMgr.addTouchKeyRect(CYVILOR_KEY_INVITE_LIST_CLOSE, x + 615, y + 15, 50, 50, null);			
			mTouchMgr.addTouchKeyRect(CYVILOR_KEY_INVITE_LIST_SEND, x + 457, y + 815, 200, 50, null);
			mInviteArea = new Rect(x + 16, y + 124, (x + 16) + 650, (y + 124) + 676);
		}
		// In landscape the area is 888x281 and in portrait 650x676, both in design pixels.
		mInviteAreaSize = new Size(mInviteArea.right - mInviteArea.left, mInviteArea.bottom - mInviteArea.top);
		
		mInviteListSize = getFacebookInviteScrollListRect();
		
		mCurPos.x = 0;
		mCurPos.y = 0;		
	}
	
	/**
	 * Positions are in design units. The matrix is set inside save/restore, so the scale applies
	 * only to this bitmap, and a clip set earlier by a caller stays in force.
	 */
	public void drawScaledBitmap(Bitmap bitmap, int posx, int posy, Paint paint) {
		mMatrix.reset();
		mMatrix.setScale(mScaleW, mScaleH);
		
		mCanvasBuffer.save();
		mCanvasBuffer.setMatrix(mMatrix);
		mCanvasBuffer.drawBitmap(bitmap, posx, posy, paint);
		mCanvasBuffer.restore();
	}
	
	/**
	 * Same scaling as drawScaledBitmap, so the text size is scaled too: a size of 33 at scale 1.5
	 * draws about 49.5 real pixels.
	 */
	public void drawScaledText(String text, int posx, int posy, Paint paint) {
		mMatrix.reset();
		mMatrix.setScale(mScaleW, mScaleH);
		
		mCanvasBuffer.save();
		mCanvasBuffer.setMatrix(mMatrix);
		mCanvasBuffer.drawText(text, posx, posy, paint);
		mCanvasBuffer.restore();
	}
	
	/**
	 * Draws the background, lets the touch manager draw both check buttons, then overlays a tick
	 * image for each box that is checked, at the offsets used by setupAgreeStateTouch.
	 */
	private void renderAgreeState()
	{
		int x = (mScreenWidth - mAgreeFrameWidth)/2;
		int y = (mScreenHeight - mAgreeFrameHeight)/2;

		drawScaledBitmap(bitmapBackground[mRotate],x,y, null);
		
		if(isLandscape())
		{
			mTouchMgr.drawBtn(mCanvasBuffer, CYVILOR_KEY_AGREE_CHECKED);
			mTouchMgr.drawBtn(mCanvasBuffer, CYVILOR_KEY_PRIVATE_CHECKED);
			
			if(mIsCheckedAgree)
				drawScaledBitmap(bitmapAgreeCheck[mRotate],x+16, y+387, null);
			if(mIsCheckedPrivate)
				drawScaledBitmap(bitmapPrivateCheck[mRotate],x+466, y+387, null);
		}else{
			mTouchMgr.drawBtn(mCanvasBuffer, CYVILOR_KEY_AGREE_CHECKED);
			mTouchMgr.drawBtn(mCanvasBuffer, CYVILOR_KEY_PRIVATE_CHECKED);
			
			if(mIsCheckedAgree)
				drawScaledBitmap(bitmapAgreeCheck[mRotate],x+16, y+386, null);
			if(mIsCheckedPrivate)
				drawScaledBitmap(bitmapPrivateCheck[mRotate],x+16, y+768, null);
		}
			
	}
	
	/**
	 * Draws the top frame, then stacks bitmapMiddle mSelectMiddleHeight times, each copy one
	 * middle-bitmap height lower. The OFF button images follow in vecLoginPriority order, then the
	 * bottom frame, and finally the touch manager draws the buttons for each enabled channel.
	 */
	private void renderSelectState()
	{
		int x = (mScreenWidth - mSelectFrameWidth)/2;
		int y = (mScreenHeight - mSelectFrameHeight)/2;
		
		drawScaledBitmap(bitmapTop,x, y, null);
		y += mSelectTopHeight;
		int offset = 0;
		for(int i=0; i<mSelectMiddleHeight; i++) {
			drawScaledBitmap(bitmapMiddle, x, y + offset, null);
			offset += bitmapMiddle.getHeight();
		}
		// Same 10-pixel top padding counted in setupLoginPriority and setupSelectStateTouch.
		y += 10;
		
		for(int i=0; i<vecLoginPriority.size(); i++){
			String loginChannel = vecLoginPriority.get(i);
			if(i>0) y += SELECT_FRAME_BUTTON_GAP;
			if(loginChannel.equalsIgnoreCase("Cyvilor")){
				int onX = (mScreenWidth/2) - (bitmapButton[BTN_TYPE.CYVILOR_OFF.value()].getWidth()/2);
				drawScaledBitmap(bitmapButton[BTN_TYPE.CYVILOR_OFF.value()], onX, y, null);
				y += bitmapButton[BTN_TYPE.CYVILOR_OFF.value()].getHeight();
			}else if(loginChannel.equalsIgnoreCase("Facebook")){
				int onX = (mScreenWidth/2) - (bitmapButton[BTN_TYPE.FACEBOOK_OFF.value()].getWidth()/2);
				drawScaledBitmap(bitmapButton[BTN_TYPE.FACEBOOK_OFF.value()], onX, y, null);
				y += bitmapButton[BTN_TYPE.FACEBOOK_OFF.value()].getHeight();
			}else if(loginChannel.equalsIgnoreCase("Google")){
				int onX = (mScreenWidth/2) - (bitmapButton[BTN_TYPE.GOOGLE_OFF.value()].getWidth()/2);
				drawScaledBitmap(bitmapButton[BTN_TYPE.GOOGLE_OFF.value()], onX, y, null);
				y += bitmapButton[BTN_TYPE.GOOGLE_OFF.value()].getHeight();
			}else if(loginChannel.equalsIgnoreCase("Naver")){
				int onX = (mScreenWidth/2) - (bitmapButton[BTN_TYPE.NAVER_OFF.value()].getWidth()/2);
				drawScaledBitmap(bitmapButton[BTN_TYPE.NAVER_OFF.value()], onX, y, null);				
				y += bitmapButton[BTN_TYPE.NAVER_OFF.value()].getHeight();
			}else if(loginChannel.equalsIgnoreCase("Guest")){
				int onX = (mScreenWidth/2) - (bitmapButton[BTN_TYPE.GUEST_OFF.value()].getWidth()/2);
				drawScaledBitmap(bitmapButton[BTN_TYPE.GUEST_OFF.value()], onX, y, null);
				y += bitmapButton[BTN_TYPE.GUEST_OFF.value()].getHeight();
			}
		}
		
		// After the loop y is the end of the last button, so the bottom frame sits directly under
		// the buttons.
		drawScaledBitmap(bitmapBottom, x, y, null);
		
		// Drawn for each enabled channel, whether or not the priority array listed it.
		if(CyvilorLoginSystemProperty.isUseCyvilor())
			mTouchMgr.drawBtn(mCanvasBuffer, CYVILOR_KEY_SELECT_CYVILOR);
		if(CyvilorLoginSystemProperty.isUseFacebook())
			mTouchMgr.drawBtn(mCanvasBuffer, CYVILOR_KEY_SELECT_FACEBOOK);
		if(CyvilorLoginSystemProperty.isUseNaver())
			mTouchMgr.drawBtn(mCanvasBuffer, CYVILOR_KEY_SELECT_NAVER);
		if(CyvilorLoginSystemProperty.isUseGoogle())
			mTouchMgr.drawBtn(mCanvasBuffer, CYVILOR_KEY_SELECT_GOOGLE);
		if(CyvilorLoginSystemProperty.isUseGuest())
			mTouchMgr.drawBtn(mCanvasBuffer, CYVILOR_KEY_SELECT_GUEST);
		
	}
	
	/**
	 * Draws the invite frame, a locale-dependent title and the close icon. The icon is drawn
	 * inside the 50x50 close rectangle, for example x+864 lies within x+855..x+905 in landscape.
	 */
	private void renderFacebookInviteNotice() {
		int x = (mScreenWidth - mInviteFrameWidth)/2;
		int y = (mScreenHeight - mInviteFrameHeight)/2;	
		Paint p = new Paint();
		Typeface typeface_bold = Typeface.create(Typeface.DEFAULT_BOLD, Typeface.NORMAL);
		
		drawScaledBitmap(bitmapInviteBack[mRotate], x, y, null);
		if(isLandscape()) {
			p.setTypeface(typeface_bold);
			p.setAntiAlias(true);
			p.setColor(Color.rgb(255, 255, 255));
			p.setTextSize(33);
			p.setTextAlign(Align.LEFT);
			if(CyvilorLoginSystemProperty.isLocaleKr()) {
				drawScaledText("페이스북 초대 이벤트", x + 33, y + 50, p);
			}else{
				drawScaledText("Facebook Invitation Event", x + 33, y + 50, p);				
			}
			drawScaledBitmap(bitmapInviteClose[mRotate], x + 864, y + 21, null);
		}else{

			p.setTypeface(typeface_bold);
			p.setAntiAlias(true);
			p.setColor(Color.rgb(255, 255, 255));
			p.setTextSize(33);
			p.setTextAlign(Align.LEFT);
			if(CyvilorLoginSystemProperty.isLocaleKr()) {
				drawScaledText("페이스북 초대 이벤트", x + 29, y + 34, p);
			}else{
				drawScaledText("Facebook Invitation Event", x + 29, y + 34, p);				
			}
			drawScaledBitmap(bitmapInviteClose[mRotate], x + 624, y + 24, null);
		}
	}

	/**
	 * Draws one row at design position x,y: the bar, the picture frame, the profile image inset 2
	 * pixels inside it, the name, and the tick when checked. The debug outlines use canvas
	 * drawRect directly, so they multiply by the scale by hand.
	 */
	private void renderFacebookFriends(int idx, int x, int y) {
		Paint p = new Paint();
		
		InviteUserInfo invite_frd = vecInviteList.get(idx);
		drawScaledBitmap(bitmapInviteHorizontalBar[mRotate], x, y, null);
		drawScaledBitmap(bitmapInvitePicture[mRotate], x + 85, y + 6, null);
		if(invite_frd.profile != null){
			drawScaledBitmap(invite_frd.profile, x + 87, y + 8, null);
		}
		
		p.setTypeface(Typeface.create(Typeface.DEFAULT_BOLD, Typeface.NORMAL));
		p.setAntiAlias(true);
		p.setColor(Color.rgb(72, 72, 72));
		p.setTextSize(23);
		p.setTextAlign(Align.LEFT);		
		drawScaledText(invite_frd.name, x + 165, y + 40, p);
		
		
		if(invite_frd.is_checked) {
			if(bitmapInviteCheck[mRotate] == null) Log.i(TAG, "bitmapInviteCheck[mRotate] is null!!!!!!!!!!!");
			drawScaledBitmap(bitmapInviteCheck[mRotate], x+26, y + 15, null);
		}		
		
		if(GalaxyTouchMgr.isDebugGuideLine()){
			Paint p2 = new Paint();
			p2.setAntiAlias(false);
			p2.setColor(Color.RED);
			p2.setStyle(Style.STROKE);
			p2.setStrokeWidth(2);			
			mCanvasBuffer.drawRect(x*mScaleW, y*mScaleH, (x+bitmapInviteHorizontalBar[mRotate].getWidth())*mScaleW, (y+bitmapInviteHorizontalBar[mRotate].getHeight())*mScaleH, p2);			
			p2.setColor(Color.YELLOW);
			mCanvasBuffer.drawRect(mInviteArea.left*mScaleW, mInviteArea.top*mScaleH, mInviteArea.right*mScaleW, mInviteArea.bottom*mScaleH, p2);
			if(invite_frd.is_pressed){
				p2.setAntiAlias(true);
				p2.setColor(Color.argb(128, 255, 255, 0));
				p2.setStyle(Style.FILL);
				mCanvasBuffer.drawRect(x*mScaleW, y*mScaleH, (x+bitmapInviteHorizontalBar[mRotate].getWidth())*mScaleW, (y+bitmapInviteHorizontalBar[mRotate].getHeight())*mScaleH, p2);				
			}
		}
	}
	
	/**
	 * Width is one bar; height is n bars plus n-1 gaps. Three rows 90 tall give 270+10=280.
	 */
	private Size getFacebookInviteScrollListRect(){

		Size size = new Size(0,0);
		size.width = bitmapInviteHorizontalBar[mRotate].getWidth();
		
		for(int i=0; i<vecInviteList.size(); i++){
			size.height += bitmapInviteHorizontalBar[mRotate].getHeight();
			if(i < vecInviteList.size() - 1)
				size.height += FACEBOOK_INVITE_LIST_GAP;
		}
		return size;
	}
	
	/**
	 * Skips an empty list and advances inertia by one step. It then clips to the list area in real
	 * pixels and draws each row shifted by the scroll offset, using the same spacing as
	 * checkCollisionWithChildren.
	 */
	private void renderFacebookInviteScrollView() {
		if(vecInviteList.size() == 0)
			return;
		
		scrollCompute();
		
		mCanvasBuffer.save();
		mCanvasBuffer.clipRect(new Rect((int)(mInviteArea.left*mScaleW), (int)(mInviteArea.top*mScaleH), (int)(mInviteArea.right*mScaleW), (int)(mInviteArea.bottom*mScaleH)));
		int x = mInviteArea.left, y = mInviteArea.top;
		for(int i=0; i<vecInviteList.size(); i++)
		{
			renderFacebookFriends(i, mCurPos.x + x, mCurPos.y + y);
			y += bitmapInviteHorizontalBar[mRotate].getHeight();
			if( i < vecInviteList.size() - 1 )
				y += FACEBOOK_INVITE_LIST_GAP;
		}
		mCanvasBuffer.restore();
	}	
	
	/**
	 * Draws the invite frame with the title, close icon, remaining-count text and send button,
	 * then the scrolling rows. In portrait the title and label are the English strings and the
	 * count line is not drawn.
	 */
	private void renderFacebookInviteList() {
		int x = (mScreenWidth - mInviteFrameWidth)/2;
		int y = (mScreenHeight - mInviteFrameHeight)/2;	
		Paint p = new Paint();

		drawScaledBitmap(bitmapInviteBack[mRotate], x, y, null);
		
		if(isLandscape()) {
			p.setTypeface(Typeface.create(Typeface.DEFAULT_BOLD, Typeface.NORMAL));
			p.setAntiAlias(true);
			p.setColor(Color.rgb(255, 255, 255));
			p.setTextSize(33);
			p.setTextAlign(Align.LEFT);
			if(CyvilorLoginSystemProperty.isLocaleKr()) {
				drawScaledText("페이스북 초대 이벤트", x + 33, y + 50, p);
			}else{
				drawScaledText("Facebook Invitation Event", x + 33, y + 50, p);				
			}
			drawScaledBitmap(bitmapInviteClose[mRotate], x + 864, y + 21, null);
			
			p.setTypeface(Typeface.create(Typeface.DEFAULT_BOLD, Typeface.NORMAL));
			p.setAntiAlias(true);
			p.setColor(Color.rgb(72, 72, 72));
			p.setTextSize(23);
			p.setTextAlign(Align.RIGHT);
			if(CyvilorLoginSystemProperty.isLocaleKr()) {
				// Right-aligned at x+890, so the count text ends at that point whatever its
				// length.
				drawScaledText("초대 가능 인원 " + mCurrentInviteNum + "/" + mMaxInviteNum, x + 890, y + 110, p);
			}else{
				drawScaledText("Available Invitations " + mCurrentInviteNum + "/" + mMaxInviteNum, x + 890, y + 110, p);				
			}
			
			drawScaledBitmap(bitmapInviteSendBtn[mRotate], x + 699, y + 422, null);		
			p.setTypeface(Typeface.create(Typeface.DEFAULT_BOLD, Typeface.NORMAL));
			p.setAntiAlias(true);
			p.setColor(Color.rgb(255, 255, 255));
			p.setTextSize(27);
			p.setTextAlign(Align.CENTER);
			if(CyvilorLoginSystemProperty.isLocaleKr()) {
				// Centered on the send button's width, with its baseline 33 design pixels below
				// the button top.
				drawScaledText("보내기", x + 699 + (bitmapInviteSendBtn[mRotate].getWidth()/2), y + 422 + 33, p);
			}else{
				drawScaledText("Send", x + 699 + (bitmapInviteSendBtn[mRotate].getWidth()/2), y + 422 + 33, p);				
			}
			
			renderFacebookInviteScrollView();
		}else{
			p.setTypeface(Typeface.create(Typeface.DEFAULT_BOLD, Typeface.NORMAL));
			p.setAntiAlias(true);
			p.setColor(Color.rgb(255, 255, 255));
			p.setTextSize(33);
			p.setTextAlign(Align.LEFT);
			drawScaledText("Facebook Invitation Event", x + 29, y + 34, p);
			drawScaledBitmap(bitmapInviteClose[mRotate], x + 624, y + 24, null);
			
			drawScaledBitmap(bitmapInviteSendBtn[mRotate], x + 457, y + 815, null);		
			p.setTypeface(Typeface.create(Typeface.DEFAULT_BOLD, Typeface.NORMAL));
			p.setAntiAlias(true);
			p.setColor(Color.rgb(255, 255, 255));
			p.setTextSize(27);
			p.setTextAlign(Align.CENTER);
			drawScaledText("Send", x + 457 + (bitmapInviteSendBtn[mRotate].getWidth()/2), y + 815 + 33, p);
			
			renderFacebookInviteScrollView();
		}
	}
	
	/**
	 * Runs only while mIsCalledSizeChanged is set. It recomputes scale and frame sizes, rebuilds
	 * the current state's touch rectangles, and re-places the agreement web views. Loaded pages
	 * are closed first; setAgreeWebViewVisible(true) then opens any view whose isLoaded reports
	 * false.
	 */
	private void prepareRender(){
		if(mIsCalledSizeChanged)
		{
			initializeScreen();
			initializeCoordinate();			
			switch(mState) {
				case Agree:
					setupAgreeStateTouch();
					Rect agreeRect = getAgreeBoxClip();
					mAgreeWebView.setScale(mScaleW, mScaleH);
					mAgreeWebView.initView(agreeRect.left, agreeRect.top, agreeRect.right-agreeRect.left, agreeRect.bottom-agreeRect.top);
					mAgreeWebView.calculateView();
					if(mAgreeWebView.isLoaded())
						mAgreeWebView.closeUrl();
					
					Rect privateRect = getPrivateBoxClip();
					mPrivateWebView.setScale(mScaleW, mScaleH);
					mPrivateWebView.initView(privateRect.left, privateRect.top, privateRect.right-privateRect.left, privateRect.bottom-privateRect.top);
					mPrivateWebView.calculateView();				
					if(mPrivateWebView.isLoaded())
						mPrivateWebView.closeUrl();
					
					setAgreeWebViewVisible(true);
					break;
					
				case Select:
					setupSelectStateTouch();
					break;
					
				case InProgress:
					break;
					
				case Login:
					break;
			}
						
			mIsCalledSizeChanged = false;
		}
	}
	
	/**
	 * Only the Agree state has something to release: its two web views.
	 */
	public void onRelease()
	{
		switch(mState)
		{
		case Agree:
			releaseAgreeWebView();
			break;
		case Select:
			break;
		case InProgress:		
			break;				
		case Login:
			break;
		}
	}
	
	/**
	 * Does nothing when the state is unchanged. Otherwise it runs the leave step for the old
	 * state, switches mState, then runs the enter step, which sets up touch rectangles and reports
	 * the new state to CyvilorLoginSystem.
	 */
	public void onChangeState(LoginStepState state)
	{
		if(mState != state)
		{
			switch(mState)
			{
			case Agree:
				setAgreeWebViewVisible(false);
				break;
				
			case Select:
				break;
				
			case InProgress:	
				break;
				
			case Login:
				break;
			}
			
			Log.i(TAG,"onChangeState preState: "+mState+", curState: "+ state);
			mState = state;

			switch(mState)
			{
			case Agree:
				setAgreeWebViewVisible(true);
				setupAgreeStateTouch();
				CyvilorLoginSystem.setState(LoginStepState.Agree);
				break;
				
			case GoogleAutoLogin:
				// With auto login on, the state is reported and login starts through the
				// AndroidGooglePlus instance, created if Instance returns null.
				if(Consts.bUseGoogleAutoLogin) {
					CyvilorLoginSystem.setState(LoginStepState.GoogleAutoLogin);
					CyvilorLoginSystem.mGooglePlus = AndroidGooglePlus.Instance();
					if(CyvilorLoginSystem.mGooglePlus == null) {
						CyvilorLoginSystem.mGooglePlus = new AndroidGooglePlus();
					}
					CyvilorLoginSystem.mGooglePlus.login();
				}else{
					// With auto login off, mState is switched straight to Select and the Select
					// setup runs here, without another leave/enter pass.
					mState = LoginStepState.Select;
					setupLoginPriority();
					setupSelectStateTouch();
					CyvilorLoginSystem.setState(LoginStepState.Select);
				}
				break;		
				
			case Select:
				// Must come before setupSelectStateTouch, which reads the channel list and frame
				// height that this call computes.
				setupLoginPriority();
				setupSelectStateTouch();
				CyvilorLoginSystem.setState(LoginStepState.Select);
				break;
				
			case InProgress:	
				// Clearing all rectangles leaves no button active while login runs.
				mTouchMgr.clearAllTouchRect();
				CyvilorLoginSystem.setState(LoginStepState.InProgress);
				break;
				
			case Login:
				mTouchMgr.clearAllTouchRect();
				CyvilorLoginSystem.setState(LoginStepState.Login);
				break;
			}
		}
	}
	
	/**
	 * Clears the canvas and dims the whole view with 50% black (alpha 128). Only Agree and Select
	 * draw content. invalidate at the end schedules the next frame, so the view redraws
	 * continuously.
	 */
	@Override
	public void onDraw(Canvas canvas)
	{
		// The draw helpers read this field, so it must be set before prepareRender or any render
		// call.
		mCanvasBuffer = canvas;
		
		prepareRender();
		
		mCanvasBuffer.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		
		Paint p = new Paint();
		Rect rcScreen = new Rect(0, 0, mWidth, mHeight);
		
		p.setColor(Color.argb(128, 0, 0, 0));
		p.setStyle(Style.FILL);
		mCanvasBuffer.drawRect(rcScreen, p);		
		
		float oldSW = mScaleW;
		float oldSH = mScaleH;
		
		// Scale is recomputed from the actual canvas for this frame. A 1920x1080 canvas against a
		// 1280x720 design gives 1.5.
		mScaleW = (float) mCanvasBuffer.getWidth() / mScreenWidth;
		mScaleH = (float) mCanvasBuffer.getHeight() / mScreenHeight;
		if(mTouchMgr != null)
			mTouchMgr.setScale(mScaleW, mScaleH);
		
		switch(mState) {
			case Agree:
				renderAgreeState();
				break;
			case Select:
				renderSelectState();
				break;
			case InProgress:		
				break;
			case Login:
				break;
		}
		mTouchMgr.drawTouchRect(mCanvasBuffer);
		
		// The fields go back to their earlier values after drawing, while the touch manager keeps
		// the canvas-based scale set above.
		mScaleW = oldSW;
		mScaleH = oldSH;
		
		invalidate();
	}
	
	/**
	 * Creates the two agreement web views and the invite web view at their design rectangles with
	 * the current scale. It then adds them to mMainLayout after this view, which places them on
	 * top.
	 */
	private void intializeWebView() {
		Rect agreeRect = getAgreeBoxClip();
		mAgreeWebView = new GalaxyWebView(mContext);	
		mAgreeWebView.setBackgroundColor(204, 204, 204);
		mAgreeWebView.setScale(mScaleW, mScaleH);
		mAgreeWebView.initView(agreeRect.left, agreeRect.top, agreeRect.right-agreeRect.left, agreeRect.bottom-agreeRect.top);
				
		mAgreeWebView.calculateView();
	
		Rect privateRect = getPrivateBoxClip();
		mPrivateWebView = new GalaxyWebView(mContext);	
		mPrivateWebView.setBackgroundColor(204, 204, 204);
		mPrivateWebView.setScale(mScaleW, mScaleH);
		mPrivateWebView.initView(privateRect.left, privateRect.top, privateRect.right-privateRect.left, privateRect.bottom-privateRect.top);				
		mPrivateWebView.calculateView();
		
		Rect inviteRect = getInviteBoxClip();
		mInviteWebView = new GalaxyWebView(mContext);
		mInviteWebView.setBackgroundColor(255, 255, 255);
		mInviteWebView.setScale(mScaleW, mScaleH);
		mInviteWebView.initView(inviteRect.left, inviteRect.top, inviteRect.right-inviteRect.left, inviteRect.bottom-inviteRect.top);
		mInviteWebView.calculateView();
		
		mMainLayout.addView(mAgreeWebView, GalaxyWebView.FRAMELAYOUT_FILL);
		mMainLayout.addView(mPrivateWebView, GalaxyWebView.FRAMELAYOUT_FILL);
		mMainLayout.addView(mInviteWebView, GalaxyWebView.FRAMELAYOUT_FILL);
	}	

	/**
	 * One invite row. Building it starts an image download for its picture URL, and loadProfile
	 * later matches entries by that URL to fill profile.
	 */
	class InviteUserInfo {
	    String uid;
		String name;
		String picture;
		Bitmap profile;
		boolean is_checked;
		boolean is_pressed;
		
		InviteUserInfo(String _uid, String _name, String _picture){
			uid = _uid;
			name = _name;
			picture = _picture;
			profile = null;
			is_checked = false;
			is_pressed = false;	
			
			GalaxyNetUtil.callDownloadImageToJPEG(CyvilorLoginSystem.mActivity, true, picture, null);
		}
		
		/**
		 * Flips the tick; checkChildrenPressed adjusts the invite count around it.
		 */
		void toogleChecked(){
			is_checked = !is_checked;
		}
	}	
	
	/**
	 * Top-left of the list area in design coordinates.
	 */
	Point GetLocation(){
		return new Point(mInviteArea.left, mInviteArea.top);
	}
	
	/**
	 * One inertia step per frame, skipped while a finger is down. A velocity above 4 moves the
	 * list by a quarter (rounded down) and keeps the rest: -40 moves -10 and leaves -30, then
	 * moves -8. Smaller velocities are applied whole, then a spring-back velocity is set if the
	 * list ended past an end.
	 */
	private boolean scrollCompute(){
		if(mIsFirstTouched)		return false;
				
		int canvasBottom = mInviteArea.bottom;
		if(mInviteListSize.height < mInviteAreaSize.height)
			canvasBottom = mInviteArea.top + mInviteListSize.height;
		
		if(Math.abs(mAccelValue.value.y) > 4){
			int plus = mAccelValue.value.y>>2;
			mCurPos.y += plus;
			mAccelValue.value.y -= plus;
		}else{
			mCurPos.y += mAccelValue.value.y;
			mAccelValue.value.y = 0;
			int bottom = mInviteArea.top + mCurPos.y + mInviteListSize.height;
			if(mCurPos.y > 0){
				mAccelValue.value.y = -mCurPos.y;			
			}else if(bottom < canvasBottom){
				mAccelValue.value.y = (canvasBottom) - (bottom);
			}
		}

		return true;
	}
	
	/**
	 * Posted to the UI thread because Android views must be changed there, so this may be called
	 * from any thread.
	 */
	public void releaseAgreeWebView() {
		CyvilorLoginSystem.mActivity.runOnUiThread(new Runnable () {
			public void run() {
				mAgreeWebView.closeUrl();
				mAgreeWebView.setVisibility(View.INVISIBLE);
				mPrivateWebView.closeUrl();
				mPrivateWebView.setVisibility(View.INVISIBLE);
				mMainLayout.requestLayout();			
			}
		});
	}
	
	/**
	 * Runs on the UI thread. When showing, it loads each agreement page that is not loaded, then
	 * sets both views' visibility and asks the layout to update.
	 */
	public void setAgreeWebViewVisible(final boolean visible) {
		CyvilorLoginSystem.mActivity.runOnUiThread(new Runnable () {
			public void run() {
				if(visible) {
					if(mAgreeWebView.isLoaded() == false)
						mAgreeWebView.openUrl(CyvilorLoginSystemProperty.CyvilorLoginSystem_AgreementUrl);
					if(mPrivateWebView.isLoaded() == false)
						mPrivateWebView.openUrl(CyvilorLoginSystemProperty.CyvilorLoginSystem_PrivateUrl);
				}
				mAgreeWebView.setVisibility((visible)?View.VISIBLE:View.INVISIBLE);
				mPrivateWebView.setVisibility((visible)?View.VISIBLE:View.INVISIBLE);
				mMainLayout.requestLayout();			
			}
		});
	}
	
	/**
	 * Plain integer width and height pair; the no-argument form is 0x0.
	 */
	public class Size {
		int width, height;
		Size(){
			width = height = 0;
		}
		Size(int w, int h){
			width = w;
			height = h;
		}
	}
}
