/*
 * A full-screen notice about the game's grade, built from text, labels, a background colour name
 * and two URLs held by the GameGradePlugin singleton. Launch extras supply the orientation, game
 * server, character name and a flag asking to rerun the SDK init API. If the plugin fails to init
 * or grading is unused, the activity finishes at once. The close button only finishes. The Yes
 * button finishes, opens the grade app URL, falls back to the web URL when no app can handle it,
 * and then reports the URL that was tried through executeLogApi.
 */
package sdk.panggame.ui.android.gamegrade;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import fororojar.util.Utils;

import sdk.panggame.ui.android.PgpLink;
import sdk.panggame.ui.android.pgmp2sdk.Pgmp2Sdk;
import sdk.panggame.ui.android.pgmp2sdk.model.AppInfoVO;
import sdk.panggame.ui.android.pgmp2sdk.model.InitGameVO;
import sdk.panggame.ui.android.pgmp2sdk.model.LoginVO;

public class GameGradeAcitvity extends Activity {

    /**
     * Defaults to 0 when the extra is absent and is passed straight to setRequestedOrientation,
     * where 0 is ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE.
     */
    private int orientationResId				= 0;
    private String gameServer					= null;
    private String charName						= null;
    /**
     * When true, onCreate calls reLoadInitApi on the SDK after setting up the screen.
     */
    private boolean isReloadInit				= false;

    private LinearLayout outLineScreenGameGrade = null;
    private TextView textGameGradeTitle			= null;
    private TextView textGameGradeSubject		= null;
    private TextView textGameGradeContents		= null;
    private Button ibtnGameGradeYes				= null;
    private ImageButton ibtnGameGradeClose		= null;

    private Activity curAct						= null;
    private Context curCtx						= null;
    /**
     * The SDK objects are read once in onCreate; loginVO is later handed to the log call when Yes
     * is pressed.
     */
    private AppInfoVO appInfoVO                 = null;
    private InitGameVO initGameVO               = null;
    private LoginVO loginVO                     = null;

    /**
     * Activity onCreate 함수.
     * @param savedInstanceState 인스턴스 변수.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        try {
            this.curAct = this;
            this.curCtx = this;
            this.appInfoVO = Pgmp2Sdk.getInstance().getAppInfoVO();
            this.initGameVO = Pgmp2Sdk.getInstance().getInitGameVO();
            this.loginVO = Pgmp2Sdk.getInstance().getLoginVO();
            // init must succeed before isUseGameGrade is asked; either failure ends the activity
            // without a layout.
            if(GameGradePlugin.getInstance().init()) {
                if(GameGradePlugin.getInstance().isUseGameGrade()) {
                    Bundle data = getIntent().getExtras();
                    // Each extra is optional, and a missing key leaves its field at the default
                    // above.
                    if(data != null && data.size() > 0) {
                        if(data.containsKey("orientationResId"))
                            this.orientationResId = data.getInt("orientationResId");
                        if(data.containsKey("game_server"))
                            this.gameServer = data.getString("game_server");
                        if(data.containsKey("char_name"))
                            this.charName = data.getString("char_name");
                        if(data.containsKey("isReloadInit"))
                            this.isReloadInit = data.getBoolean("isReloadInit");       // 재 게임 initialize API 호출 여부.
                    }
                    try {
                        // The platform can refuse an orientation request with
                        // IllegalStateException; the screen then keeps its current orientation
                        // instead of failing.
                        this.setRequestedOrientation(this.orientationResId);
                    } catch(IllegalStateException e) {}
                    setContentView(PgpLink.getResourceIdToLayout("pgmpsdk_activity_game_grade"));
                    this.outLineScreenGameGrade = (LinearLayout)this.findViewById(PgpLink.getResourceId("outLineScreenGameGrade"));
                    int bgResId = 0;
                    // Only a non-empty colour name is looked up, and a lookup result of 0 leaves
                    // the layout's own background.
                    if(!Utils.isNull(GameGradePlugin.getInstance().transparent).isEmpty())
                        bgResId = PgpLink.getResourceIdToColor(GameGradePlugin.getInstance().transparent);
                    if(this.outLineScreenGameGrade != null && bgResId != 0)
                        this.outLineScreenGameGrade.setBackgroundResource(bgResId);
                    this.textGameGradeTitle = (TextView)this.findViewById(PgpLink.getResourceId("textGameGradeTitle"));
                    this.textGameGradeSubject = (TextView)this.findViewById(PgpLink.getResourceId("textGameGradeSubject"));
                    this.textGameGradeContents = (TextView)this.findViewById(PgpLink.getResourceId("textGameGradeContents"));

                    this.ibtnGameGradeYes = (Button)this.findViewById(PgpLink.getResourceId("ibtnGameGradeYes"));
                    this.ibtnGameGradeClose = (ImageButton)this.findViewById(PgpLink.getResourceId("ibtnGameGradeClose"));
                    if(this.textGameGradeTitle != null) this.textGameGradeTitle.setText(GameGradePlugin.getInstance().txtTitle);
                    if(this.textGameGradeSubject != null) this.textGameGradeSubject.setText(GameGradePlugin.getInstance().txtSubject);
                    if(this.textGameGradeContents != null) this.textGameGradeContents.setText(GameGradePlugin.getInstance().txtDescription);

                    if(this.ibtnGameGradeClose != null) this.ibtnGameGradeClose.setImageResource(PgpLink.getResourceIdToDrawable("pgmpsdk_close"));
                    if(this.ibtnGameGradeYes != null) this.ibtnGameGradeYes.setText(GameGradePlugin.getInstance().btnMoveMarket);
                    if(this.ibtnGameGradeYes != null)
                        this.ibtnGameGradeYes.setOnClickListener(this.setOnClick);
                    if(this.ibtnGameGradeClose != null)
                        this.ibtnGameGradeClose.setOnClickListener(this.setOnClick);
                } else {
                    finish();
                }
            } else {
                if(Pgmp2Sdk.getInstance().isDebug())
                    Log.d("PGMP2SDK", "GameGradeAcitvity. GameGradePlugin init() is fail !!!");
                finish();
            }
            // This sits outside the init branches, so the reload request is made even when the
            // activity has already called finish above.
            if(this.isReloadInit) {
                Pgmp2Sdk.getInstance().reLoadInitApi();
            }
        } catch(Exception e) {
            // Any other setup error ends the activity rather than leaving a half-built screen.
            e.printStackTrace();
            finish();
        }
    }

    /**
     * Activity onPause 함수.
     */
    @Override
    public void onPause() {
        // The lifecycle overrides only delegate to the superclass.
        super.onPause();
    }

    /**
     * Activity onResume 함수.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Activity onDestroy 함수.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 게임 등급 이벤트 처리.
     */
    private View.OnClickListener setOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v.getId() == PgpLink.getResourceId("ibtnGameGradeClose")) {
                finish();
            } else if(v.getId() == PgpLink.getResourceId("ibtnGameGradeYes")) {
                // finish only marks the activity to close, so the rest of this handler still runs
                // and starts the next screen.
                finish();
                String gradeURL = null;
                try {
                    gradeURL = GameGradePlugin.getInstance().gradeAppURL;
                    // ActivityNotFoundException means no installed app handles the app URL, which
                    // triggers the web fallback below.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(gradeURL)));
                } catch(ActivityNotFoundException anfe) {
                    // 앱으로 열 수 없으면 웹 URL 로 연다.
                    gradeURL = GameGradePlugin.getInstance().gradeHttpURL;
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(gradeURL)));
                } finally {
                    // Runs whether the app URL or the web URL was used, and gradeURL holds the one
                    // tried last. If the fallback launch also throws, the log is still sent before
                    // the exception leaves the handler.
                    GameGradePlugin.getInstance().executeLogApi(gameServer, loginVO, charName, 2, gradeURL);
                    if(Pgmp2Sdk.getInstance().isDebug())
                        Log.d("PGMP2SDK", "GameGradeAcitvity. gradeURL(" + gradeURL + ")");
                }
            }
        }
    };
}
