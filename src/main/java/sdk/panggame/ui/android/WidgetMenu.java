/*
 * A floating quick-menu button that sits over the current activity. show inflates the widget
 * layout the first time, pins the main button to one of six screen positions and adds the layout
 * as a full-screen content view; hide detaches it. A touch listener on the main button tells a tap
 * from a drag by press time and finger travel in dp. A tap toggles the row of sub-buttons beside
 * the button, and a drag moves the button and closes the row. setWrapSubButtons decides on every
 * toggle which sub-buttons the row holds, from login state and a game option. The single instance
 * keeps the inflated view and the touch state between calls.
 */
package sdk.panggame.ui.android;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import fororojar.util.Utils;

import sdk.panggame.ui.android.pgmp2sdk.Pgmp2Sdk;
import sdk.panggame.ui.android.pgmp2sdk.model.InitGameVO;

public class WidgetMenu {

    private View view 							= null;
    private ImageButton ibtnWidgetMain 			= null;
    private LinearLayout wrapWidgetSubButtons 	= null;
    private ImageButton ibtnWidgetHome 			= null;
    private ImageButton ibtnWidgetLogin 		= null;
    private ImageButton ibtnWidgetCSCenter 		= null;
    private ImageButton ibtnWidgetPopupList     = null;
    // Quick Menu
    private final int MAX_CLICK_DURATION 		= 220;
    /**
     * Compared against the dp distance from quickMenuDistance, so the same finger travel counts
     * alike on screens of any density; MAX_CLICK_DURATION above is in milliseconds.
     */
    private final int MAX_CLICK_DISTANCE 		= 80;			// dp
    /**
     * Set on ACTION_DOWN and read by ACTION_UP and ACTION_MOVE to measure how long the finger has
     * been down.
     */
    private long quickMenuPressStartTime 		= 0;
    /**
     * Taken from event.getX/getY, so these are relative to the touched button, and ACTION_UP
     * compares them with the release point in the same frame.
     */
    private float quickMenuPressedX 			= 0;
    private float quickMenuPressedY 			= 0;

    /**
     * Holder class: the JVM creates the instance the first time getInstance touches this class, so
     * no locking is needed.
     */
    private static class Singleton {
        private static final WidgetMenu instance = new WidgetMenu();
    }
    
    /**
     * 생성자.
     */
    private WidgetMenu() {
    }

    /**
     * 싱글톤 인스턴스 반환.
     * @return WidgetMenu 인스턴스.
     */
    public static WidgetMenu getInstance() {
        return Singleton.instance;
    }

    /**
     * Codes accepted by show/createView. A value matching none of them adds no rule, so the main
     * button keeps whatever placement the layout file gives it.
     */
    public final int POS_LEFT_TOP 		= 100;
    public final int POS_LEFT_MIDDLE 	= 110;
    public final int POS_LEFT_BOTTOM 	= 0;

    public final int POS_RIGHT_TOP 		= 200;
    public final int POS_RIGHT_MIDDLE 	= 210;
    public final int POS_RIGHT_BOTTOM 	= 220;

    /**
     * WidgetMenu 보여주기.
     */
    protected void show(boolean isShow, int position) {
        // Every failure here is swallowed without logging; passing false only logs and adds
        // nothing.
        try {
            if(isShow) {
                createView(position);
                PgpLink.getCurAct().addContentView(this.view, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            } else {
                Log.d("PGMP2SDK", "No Use Widget.");
            }
        } catch(Exception e) {

        }
    }

    /**
     * WidgetMenu 감추기.
     */
    protected void hide() {
        try {
        	// The view reference is kept after removal, so a later show reuses the same inflated
        	// layout instead of inflating again.
        	if(this.view != null)
        		((ViewGroup) this.view.getParent()).removeView(this.view);
        } catch(Exception e) {
            
        }
    }

    /**
     * View 생성.
     * @param position Widget 위치.
     */
    protected void createView(int position) {
        try {
            // Inflates only once; with no current activity and no cached view, nothing below runs
            // and show adds nothing.
            if(PgpLink.getCurAct() != null && this.view == null)
                this.view = PgpLink.getCurAct().getLayoutInflater().inflate(PgpLink.getResourceIdToLayout("pgmp_common_view_widget"), null);
            if(this.view != null) {
                this.ibtnWidgetMain = (ImageButton)this.view.findViewById(PgpLink.getResourceId("ibtnWidgetMain"));
                this.ibtnWidgetHome = (ImageButton) this.view.findViewById(PgpLink.getResourceId("ibtnWidgetHome"));
                this.wrapWidgetSubButtons = (LinearLayout)this.view.findViewById(PgpLink.getResourceId("wrapWidgetSubButtons"));
                this.ibtnWidgetLogin = (ImageButton)this.view.findViewById(PgpLink.getResourceId("ibtnWidgetLogin"));
                this.ibtnWidgetCSCenter = (ImageButton)this.view.findViewById(PgpLink.getResourceId("ibtnWidgetCSCenter"));
                this.ibtnWidgetPopupList = (ImageButton)this.view.findViewById(PgpLink.getResourceId("ibtnWidgetPopupList"));
                // Placement, icons and listeners are wired only when both the main button and the
                // sub-button row exist; a missing sub-button is just skipped.
                if(this.ibtnWidgetMain != null && this.wrapWidgetSubButtons != null) {
                    RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) this.ibtnWidgetMain.getLayoutParams();
                    if(position == POS_LEFT_TOP) {
                        imageParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                        imageParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    } else if(position == POS_LEFT_MIDDLE) {
                        imageParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                        imageParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    } else if(position == POS_LEFT_BOTTOM) {
                        imageParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                        imageParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    } else if(position == POS_RIGHT_TOP) {
                        imageParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        imageParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    } else if(position == POS_RIGHT_MIDDLE) {
                        imageParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        imageParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    } else if(position == POS_RIGHT_BOTTOM) {
                        imageParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        imageParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    }
                    this.ibtnWidgetMain.setLayoutParams(imageParams);
                    this.ibtnWidgetMain.setImageResource(PgpLink.getResourceIdToDrawable("pgmpsdk_widget_btn_main_normal"));
                    // The widget starts with the row closed and the normal main icon.
                    this.setWrapSubButtons(false);
                    // The main button gets a touch listener rather than a click listener because
                    // it must handle both taps and drags itself.
                    this.ibtnWidgetMain.setOnTouchListener(this.setOnTouchMainButton);
                    if(this.ibtnWidgetHome != null) {
                        this.ibtnWidgetHome.setImageResource(PgpLink.getResourceIdToDrawable("pgmpsdk_widget_icon_home"));
                        this.ibtnWidgetHome.setOnClickListener(setOnClick);
                    }
                    if(this.ibtnWidgetLogin != null) {
                        this.ibtnWidgetLogin.setImageResource(PgpLink.getResourceIdToDrawable("pgmpsdk_widget_icon_login"));
                        this.ibtnWidgetLogin.setOnClickListener(setOnClick);
                    }
                    if(this.ibtnWidgetCSCenter != null) {
                        this.ibtnWidgetCSCenter.setImageResource(PgpLink.getResourceIdToDrawable("pgmpsdk_widget_icon_cscenter"));
                        this.ibtnWidgetCSCenter.setOnClickListener(setOnClick);
                    }
                    if(this.ibtnWidgetPopupList != null) {
                        this.ibtnWidgetPopupList.setImageResource(PgpLink.getResourceIdToDrawable("pgmpsdk_widget_icon_popuplist"));
                        this.ibtnWidgetPopupList.setOnClickListener(setOnClick);
                    }
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
            if(Pgmp2Sdk.getInstance().isDebug())
                Log.e("PGMP2SDK", "PGMP2SDK, error : " + Utils.printStackTraceToString(e));
        }
    }

    /**
     * WidgetMenu 클릭 및 Drag 처리.
     */
    private View.OnTouchListener setOnTouchMainButton = new View.OnTouchListener() {
        
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returns true for every event, so the button consumes the whole gesture and no click
            // listener on it would fire.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
              quickMenuPressStartTime = System.currentTimeMillis();
              quickMenuPressedX = event.getX();
              quickMenuPressedY = event.getY();
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                // A release counts as a tap only under 220 ms and under 80 dp of travel. For
                // example, 150 ms with 30 px of movement at density 2.0 is 15 dp, so it is a tap.
                if(view != null && ibtnWidgetMain != null && wrapWidgetSubButtons != null) {
                    long pressDuration = System.currentTimeMillis() - quickMenuPressStartTime;
                    if (pressDuration < MAX_CLICK_DURATION
                            && quickMenuDistance(quickMenuPressedX, quickMenuPressedY, event.getX(), event.getY()) < MAX_CLICK_DISTANCE) {
                      if(wrapWidgetSubButtons.isShown()) {
                          setWrapSubButtons(false);
                      } else {
                          // 화면 왼쪽이면 버튼 오른쪽에, 오른쪽이면 버튼 왼쪽에 서브 메뉴 표시.
                          boolean left = view.getWidth() / 2 > event.getRawX();
                          int _xDelta = (int) ibtnWidgetMain.getX();
                          int _yDelta = (int) ibtnWidgetMain.getY();
                          if (left) {
                              _xDelta += ibtnWidgetMain.getWidth();
                          } else {
                              // On the right half, the row's right edge is set against the
                              // button's left edge, using the row's current width.
                              _xDelta -= wrapWidgetSubButtons.getWidth();
                          }
                          wrapWidgetSubButtons.setX(_xDelta);
                          wrapWidgetSubButtons.setY(_yDelta);
                          // The row is positioned before it is made visible, so it appears at the
                          // new spot.
                          setWrapSubButtons(true);
                      }
                    }
                }
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                if(view != null) {
                    // Dragging starts only after half the tap time (110 ms) since the press, so
                    // small jitter during a quick tap does not move the button.
                    if ((System.currentTimeMillis() - quickMenuPressStartTime) >= MAX_CLICK_DURATION / 2) {
                        int x_cord = (int) event.getRawX();
                        int y_cord = (int) event.getRawY();
                        int _xDelta = 0;
                        int _yDelta = 0;

                        // Past the right or bottom edge the button is placed against that edge.
                        // Otherwise the button is centred under the finger, which can leave it
                        // partly off screen near the left or top.
                        if (x_cord > view.getWidth()) {
                            // Example: overlay 1080 wide, button 120 wide, raw x 1100 gives x =
                            // 960, flush with the right edge.
                            _xDelta = view.getWidth() - v.getWidth();
                        } else {
                            _xDelta = x_cord - v.getWidth() / 2;
                        }

                        if (y_cord > view.getHeight()) {
                            _yDelta = view.getHeight() - v.getHeight();
                        } else {
                            _yDelta = y_cord - v.getHeight() / 2;
                        }
                        v.setX(_xDelta);
                        v.setY(_yDelta);
                        // Any drag closes the row, because its position was computed from the
                        // button's old place.
                        setWrapSubButtons(false);
                    }
                }
            }

            return true;
        }
    };

    /**
     * WidgetMenu 버튼 관련 이벤트 처리.
     */
    View.OnClickListener setOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Ids are resolved by resource name on each click. Every recognised button closes the
            // row after starting its action, and the main button is not handled here.
            if(v.getId() == PgpLink.getResourceId("ibtnWidgetLogin")) {
                Pgmp2Sdk.getInstance().gameStart();
                setWrapSubButtons(false);
            } else if(v.getId() == PgpLink.getResourceId("ibtnWidgetHome")) {
                Pgmp2Sdk.getInstance().openHome();
                setWrapSubButtons(false);
            } else if(v.getId() == PgpLink.getResourceId("ibtnWidgetCSCenter")) {
                Pgmp2Sdk.getInstance().openCSCenterAcitivity();
                setWrapSubButtons(false);
            } else if(v.getId() == PgpLink.getResourceId("ibtnWidgetPopupList")) {
                Pgmp2Sdk.getInstance().openPopupListActivity();
                setWrapSubButtons(false);
            }
        }
    };

    /**
     * 두 좌표 사이 거리 계산 (dp).
     * @param x1 대상의 시작 x 좌표.
     * @param y1 대상의 시작 y 좌표.
     * @param x2 대상의 끝 x 좌표.
     * @param y2 대상의 끝 y 좌표.
     * @return 두 좌표 사이 거리(dp).
     */
    private float quickMenuDistance(float x1, float y1, float x2, float y2) {
        // Works out the straight-line pixel distance, then converts it. For example, dx 30 and dy
        // 40 give 50 px, which is 20 dp at density 2.5.
        float dx = x1 - x2;
        float dy = y1 - y2;
        float distanceInPx = (float) Math.sqrt(dx * dx + dy * dy);

        return quickMenuPxToDp(distanceInPx);
    }

    /**
     * px -> dp (WidgetMenu 사용 Dp 계산)
     * @param px px 수치.
     * @return dp값.
     */
    private  float quickMenuPxToDp(float px) {
        float dp = 0.f;
        // With no current activity this returns 0, so any short press then passes the distance
        // check as a tap.
        if(PgpLink.getCurAct() != null) {
            Resources resources = PgpLink.getCurAct().getResources();
            DisplayMetrics metrics = resources.getDisplayMetrics();
            dp = px / metrics.density;
        }
        return dp;
    }

    /**
     * WidgetMenu 서브 메뉴 버튼 처리.
     * @param isShowWrap 버튼 보여주기 여부.
     */
    private void setWrapSubButtons(boolean isShowWrap) {
        try {
            // The three toggled sub-buttons are hidden first, then only the allowed ones are shown
            // again; the home button is never changed here.
            if(this.ibtnWidgetLogin != null) this.ibtnWidgetLogin.setVisibility(View.GONE);
            if(this.ibtnWidgetCSCenter != null) this.ibtnWidgetCSCenter.setVisibility(View.GONE);
            if(this.ibtnWidgetPopupList != null) this.ibtnWidgetPopupList.setVisibility(View.GONE);
            InitGameVO buttonInitGameVO = Pgmp2Sdk.getInstance().getInitGameVO();
            // Without init data or its option map, nothing is shown and neither the row nor the
            // main icon changes, so taps have no visible effect.
            if(buttonInitGameVO != null && buttonInitGameVO.getGameOptionMap() != null && this.wrapWidgetSubButtons != null && this.ibtnWidgetMain != null) {
                // Logged in: the CS centre button, plus the popup list only when the option
                // android_use_quickmenu_popup equals 1. Logged out: only the login button.
                if(Pgmp2Sdk.getInstance().isLogined()) {
                    if(this.ibtnWidgetCSCenter != null) this.ibtnWidgetCSCenter.setVisibility(View.VISIBLE);
                    if(this.ibtnWidgetPopupList != null && buttonInitGameVO.getGameOptionMap().getInt("android_use_quickmenu_popup") == 1) this.ibtnWidgetPopupList.setVisibility(View.VISIBLE);
                } else {
                    if(this.ibtnWidgetLogin != null) this.ibtnWidgetLogin.setVisibility(View.VISIBLE);
                }
                // The main icon switches between its pressed and normal drawables to follow the
                // row's open or closed state.
                if(isShowWrap) {
                    this.wrapWidgetSubButtons.setVisibility(View.VISIBLE);
                    this.ibtnWidgetMain.setImageResource(PgpLink.getResourceIdToDrawable("pgmpsdk_widget_btn_main_press"));
                } else {
                    this.wrapWidgetSubButtons.setVisibility(View.GONE);
                    this.ibtnWidgetMain.setImageResource(PgpLink.getResourceIdToDrawable("pgmpsdk_widget_btn_main_normal"));
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
}
