/*
 * Runs a Google sign-in inside a plain black, tappable full-screen activity, then uses the account
 * for a server login, a guest upgrade or a logout, or for unlocking or opening Play Games
 * achievements, depending on the launching Intent's extras. onCreate reads the extras, picks
 * orientation and background opacity from the server-sent googleApiMap, and checks Play services
 * before calling init. init builds a GoogleSignInClient for standard or games sign-in and stores
 * it on the PgpGoogle singleton. A cached account goes straight to executePGMP; otherwise signIn
 * opens the chooser, whose result reaches executePGMP through onActivityResult and
 * handleSignInResult. The PgpGoogle fields gso, mGoogleSignInClient and account are shared state
 * that signOut clears, and every finishing path goes through closeActivity.
 */
package user.sdk.thirdparty.sns.google;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import fororojar.util.DataMap;

import java.util.ArrayList;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

import sdk.AndroidConfig;
import sdk.android.util.AppUtils;
import sdk.panggame.ui.android.PgpLink;
import sdk.panggame.ui.android.pgmp2sdk.Pgmp2Sdk;
import sdk.panggame.ui.android.pgmp2sdk.PgmpApiResultVO;

/**
 * All three fields are filled once from the Intent extras in onCreate and only read afterwards.
 */
public class GooglePlusActionActivity extends Activity {
   /**
    * Server page name that selects the action in executePGMP: "upgrade_guest_to_google.jsp" and
    * "google_login.jsp" call the server, "logout.jsp" signs out and also forces the non-portrait
    * layout, a null or empty name closes without the callback, and any other name closes with it.
    */
   private String objApiName           = null;
   /**
    * Compared against PgpGoogle.GOOGLE_PLUS_SIGN_IN, GOOGLE_PLAY_GAMES_ACHIEVEMENTS_UNLOCK and
    * GOOGLE_PLAY_GAMES_ACHIEVEMENTS_VIEW; it stays 0 when the extra is absent, which matches none
    * of the branches that test it directly.
    */
   private int objPlayGamesType        = 0;
   
   /**
    * Passed unchanged to googleAchievementsUnlock on the unlock path; it stays null when the extra
    * is absent.
    */
   private ArrayList<String> objAchievementsIDArr  = null;
	
	/*-----------------------------------------------------------------------------------
	 * 프로그램 최초 실행시 생성
	-------------------------------------------------------------------------------------*/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);

      // Any exception during setup is only printed, so setup stops where it failed and the
      // activity is left open without calling closeActivity.
      try {
        Bundle extras = getIntent().getExtras();
        if(extras != null){
          if(extras.size() > 0) {
            if(extras.containsKey("apiName")) {
               objApiName = extras.getString("apiName");
            }
            if(extras.containsKey("playGamesType")) {
               objPlayGamesType = extras.getInt("playGamesType");
            }
            if(extras.containsKey("achievementsIDArr")) {
               objAchievementsIDArr = extras.getStringArrayList("achievementsIDArr");
            }
          }
        }
        // Debug-only log of the three values read from the extras.
        if (Pgmp2Sdk.getInstance().isDebug()) Log.d("PGMP2SDK",  "GooglePlusActionActivity > objApiName("+objApiName+"), objPlayGamesType("+objPlayGamesType+"), objAchievementsIDArr("+objAchievementsIDArr+")");

        // True selects forced portrait with a possibly translucent background; false keeps the
        // game's own orientation.
        boolean swOpacity = false;
        
        // The portrait rule is only evaluated when the server has sent a non-empty Google settings
        // map; otherwise swOpacity stays false.
        DataMap googleApiMap = Pgmp2Sdk.getInstance().getInitGameVO().getGoogleApiMap();        
        if(googleApiMap != null && googleApiMap.size() > 0){   
           // Both bounds default to 26, so with no server override only devices on API level 26
           // get the portrait layout; a stored 0 keeps the default.
           int google_plus_portrait_above_version = 26;
           int google_plus_portrait_below_version = 26;
           int google_plus_portrait_use_gameservice = 0;
           
           if(googleApiMap.getInt("google_plus_portrait_above_version") != 0){
              google_plus_portrait_above_version =  googleApiMap.getInt("google_plus_portrait_above_version");
           }
           if(googleApiMap.getInt("google_plus_portrait_below_version") != 0){
              google_plus_portrait_below_version =  googleApiMap.getInt("google_plus_portrait_below_version");
           }
           
           // No default here: a 0 means the game-service flag is off, and any other value enables
           // portrait for every request type.
           google_plus_portrait_use_gameservice = googleApiMap.getInt("google_plus_portrait_use_gameservice");



           //1. A ~ B 범위의 OS버전인가??
           if(google_plus_portrait_above_version > 0 && google_plus_portrait_below_version > 0){                 
              // Inclusive range check, e.g. above 26 and below 27 selects API 26 and 27 devices,
              // while an API 28 device keeps the game orientation.
              if(google_plus_portrait_above_version <= Build.VERSION.SDK_INT && Build.VERSION.SDK_INT <= google_plus_portrait_below_version) {
                 // Inside the range, only a sign-in request, or any request when the game-service
                 // flag is set, switches to portrait.
                 if(objPlayGamesType == PgpGoogle.GOOGLE_PLUS_SIGN_IN                                     // 구글 로그인
                         || google_plus_portrait_use_gameservice != 0                                         // 또는 구글 반투명
                         ) {
                    swOpacity = true;
                 }                                         
              }
           }
        }
        
        
        if(objApiName != null) {        
           // A logout request never uses the portrait layout, whatever the version range said.
           if(objApiName.equals("logout.jsp")) {        
              swOpacity = false;
           }
        }
        
        // Default alpha 0.5 lets the game show through the black background; it changes to 1 only
        // in portrait mode when the game itself is not portrait, so the differently oriented game
        // stays hidden.
        float objOpacity = 0.5f; // 메인화면 반투명화
        if(swOpacity) {        
           // An IllegalStateException here is ignored, so the activity keeps its current
           // orientation and setup continues.
           try {
              // Set to portrait
              setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
           } catch (IllegalStateException e) {
              
           }
           
           // Compares the game's configured orientation constant with the portrait value from
           // AppUtils to decide whether to make the background opaque.
           if(Pgmp2Sdk.getInstance().getGameOrientationResId() != AppUtils.getScreenOrientationPortrait()) {
              objOpacity = 1;
           }
        }
        else {        
           // The exception is likewise ignored here, leaving the default orientation in place.
           try {
              // Set to landscape or portrait
              setRequestedOrientation(Pgmp2Sdk.getInstance().getGameOrientationResId());
           } catch (IllegalStateException e) {
              
           }
        }

        //maingamebackground
        LinearLayout mainLayout = new LinearLayout(this);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        mainLayout.setBackgroundColor(Color.rgb(0, 0, 0));
        // The whole background, not just a colour channel, takes the chosen opacity.
        mainLayout.setAlpha(objOpacity);
        mainLayout.setLayoutParams(new LinearLayout.LayoutParams(
              LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));        
        // Tapping anywhere on the background cancels the flow without firing the no-login
        // callback.
        mainLayout.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
              if (Pgmp2Sdk.getInstance().isDebug()) Log.d("PGMP2SDK",  "GooglePlusActionActivity > mainLayout click");
              
              closeActivity(false);
           }
        });        
        
        //Activity 화면에 생성
        setContentView(mainLayout);
 
        //*********************************************************************//
        //------------------------ 구글 API작업 -------------------------------//
        //*********************************************************************//
        
        //1. 구글 플레이 서비스 체크
        int checkGooglePlayStore = PgpGoogle.getInstance().checkGooglePlayService(this);
        
        //구글 플레이 서비스 설치
        if(PgpGoogle.getInstance().isGooglePlayService(checkGooglePlayStore)){
           //2. 구글 API 생성
           init();
        }
        else {
           // When Play services are missing or unusable, the platform error dialog is shown with
           // PLAY_SERVICES_RESOLUTION_REQUEST; onActivityResult re-checks after the user returns,
           // and cancelling the dialog closes the activity without the callback.
           if (Pgmp2Sdk.getInstance().isDebug()) Log.d("PGMP2SDK",  "GooglePlusActionActivity > resultCode("+checkGooglePlayStore+"). message("+GoogleApiAvailability.getInstance().getErrorString(checkGooglePlayStore)+") !!!!.");
              
           // 오류 다이얼로그가 취소되면 액티비티를 닫는다.
           GoogleApiAvailability.getInstance().getErrorDialog(GooglePlusActionActivity.this, checkGooglePlayStore, PgpGoogle.PLAY_SERVICES_RESOLUTION_REQUEST,
                 new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                       closeActivity(false);
                    }
                 }).show();                                 
        }       
      }
      catch(Exception ex) {
         // Only printed; the activity is not closed here.
         ex.printStackTrace();
      }
      
   }
   
   //***************************************************************************//
   //************************** Life Cycles ************************************//
   //***************************************************************************//
   @Override
   public void onConfigurationChanged(Configuration newConfig) {
      // Only logs the new orientation; layout and sign-in state are left unchanged.
      super.onConfigurationChanged(newConfig);
      
      if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) { //가로
         if (Pgmp2Sdk.getInstance().isDebug()) Log.d("PGMP2SDK",  "GooglePlugActionActivity. onConfigurationChanged(ORIENTATION_LANDSCAPE)");
      }        
      else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) { //세로
         if (Pgmp2Sdk.getInstance().isDebug()) Log.d("PGMP2SDK",  "GooglePlugActionActivity. onConfigurationChanged(ORIENTATION_PORTRAIT)");
      }
   }   

   
   //***************************************************************************//
   //************************ 구글 API작업 ***********************************//
   //***************************************************************************//
   
   protected void init() {
      // Picks a sign-in mode from googleApiMap, creates the matching client, then either reuses a
      // cached account or starts the chooser.
      try {
         //디폴트 설정.
         int swCreateGoogleAPI  = 999; //아무 정보가 없음.
         
         //구글 API정보 가져오기.
         DataMap googleApiMap = Pgmp2Sdk.getInstance().getInitGameVO().getGoogleApiMap();
         if(googleApiMap != null && googleApiMap.size() > 0) {   
            if(Pgmp2Sdk.getInstance().isDebug()) Log.d("PGMP2SDK",  "GooglePlusActionActivity. use_app_login : "+googleApiMap.getInt("use_app_login"));
            // Google login is considered only when the server sets use_app_login to 1; any other
            // value leaves the mode at 999.
            if(googleApiMap.getInt("use_app_login") == 1) {
               if(Pgmp2Sdk.getInstance().isDebug()) Log.d("PGMP2SDK",  "GooglePlusActionActivity. use_play_games : "+googleApiMap.getInt("use_play_games")+", meta google id : "+Pgmp2Sdk.getInstance().getMeta_data_google_games_app_id()+", pgp google id : "+googleApiMap.getString("games_app_id"));
               // Games sign-in needs both the server flag use_play_games set to 1 and a non-empty
               // games app id in the app's metadata; failing either falls back to standard sign-in
               // mode 1.
               if(googleApiMap.getInt("use_play_games") == 1 && Pgmp2Sdk.getInstance().getMeta_data_google_games_app_id() != null && !Pgmp2Sdk.getInstance().getMeta_data_google_games_app_id().isEmpty()){                  
                  // 1. meta id 와 pgp id 일치 체크.. 
                  if(googleApiMap.getInt("check_games_app_id") == 1 && !Pgmp2Sdk.getInstance().getMeta_data_google_games_app_id().equals(googleApiMap.getString("games_app_id"))){
                     // When the server asks for the id check and the metadata id differs from the
                     // server's games_app_id, mode 100 is chosen and no client is built.
                     if (Pgmp2Sdk.getInstance().isDebug()) Log.d("PGMP2SDK",  "GooglePlusActionActivity. mata id don't equal pgp_id : "+(100));
                     swCreateGoogleAPI = 100; // 불일치
                  }
                  else {
                     //게임 서비스 로그인
                     swCreateGoogleAPI = 2;
                  }
               }
               else {
                  //일반 접속(게스트)
                  //Google SDK의 GoogleSignIn 사용
                  swCreateGoogleAPI = 1;
               }
            }
            else {
               if(Pgmp2Sdk.getInstance().isDebug()) Log.d("PGMP2SDK",  "GooglePlusActionActivity. use_app_login 사용하지 않음. swCreateGoogleAPI : "+swCreateGoogleAPI);
            }        
            
            if(Pgmp2Sdk.getInstance().isDebug()) Log.d("PGMP2SDK",  "GooglePlusActionActivity. Create  mGoogleApiClient("+swCreateGoogleAPI+")!!!");
            
            // 사용자 ID, 기본 프로필, 이메일을 요청하는 GoogleSignInOptions로 GoogleSignInClient를 만든다.
            if(swCreateGoogleAPI == 1){
               PgpGoogle.getInstance().gso =  new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestId().requestProfile().requestEmail().build();
               PgpGoogle.getInstance().mGoogleSignInClient = GoogleSignIn.getClient(this, PgpGoogle.getInstance().gso);
            }
            else if(swCreateGoogleAPI == 2){
               PgpGoogle.getInstance().gso =  new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).requestId().requestProfile().requestEmail().build();
               PgpGoogle.getInstance().mGoogleSignInClient = GoogleSignIn.getClient(this, PgpGoogle.getInstance().gso);
            }
         }
         else {
            // With no settings map at all, the shared client, options and account are cleared
            // before the mode check.
            PgpGoogle.getInstance().mGoogleSignInClient = null;
            PgpGoogle.getInstance().gso = null;
            PgpGoogle.getInstance().account = null;
            
            if(Pgmp2Sdk.getInstance().isDebug()) Log.d("PGMP2SDK",  "GooglePlusActionActivity. googleApiMap 정보가 없음. swCreateGoogleAPI : "+swCreateGoogleAPI);
         }
         
         if (Pgmp2Sdk.getInstance().isDebug()) Log.d("PGMP2SDK",  "GooglePlusActionActivity. Create GoogleSignInClient. mGoogleSignInClient("+PgpGoogle.getInstance().mGoogleSignInClient+"), swCreateGoogleAPI("+swCreateGoogleAPI+")");
         
         //기존 로그인 되어있다면 사용한다.
         if (PgpGoogle.getInstance().checkGoogleApiClientObject(this, swCreateGoogleAPI)) {
            // Runs only when PgpGoogle accepts the client for this mode; a non-null last signed-in
            // account skips the chooser entirely.
            PgpGoogle.getInstance().account = GoogleSignIn.getLastSignedInAccount(this);
            if(PgpGoogle.getInstance().account != null) { //자동으로 이미 로그인 상태이면.. 
               executePGMP(PgpGoogle.getInstance().account);
            }
            else { //로그인 창을 연다. 결과는 onActivityResult()에서 받는다.
               signIn();
            }
         }
         else {
            // Otherwise the activity closes without the no-login callback.
            closeActivity(false);
            return;
         }
      }
      catch(Exception ex) {
         // Exceptions are only printed, leaving the activity open.
         ex.printStackTrace();
      }
   }
   
   
   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      // Results come from four launches: the sign-in chooser, the two achievement screens and the
      // Play services error dialog.
      super.onActivityResult(requestCode, resultCode, data);
      if(Pgmp2Sdk.getInstance().isDebug()) Log.d("PGMP2SDK",  "GooglePlusActionActivity. onActivityResult(). requestCode("+requestCode+"), resultCode("+resultCode+") ");
      
      if(requestCode == PgpGoogle.GOOGLE_PLUS_SIGN_IN) {  //구글 로그인
         // Wraps the returned Intent in a completed Task so handleSignInResult can extract either
         // the account or an ApiException.
         Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
         
         handleSignInResult(task);
      }
      else if(requestCode == PgpGoogle.GOOGLE_PLAY_GAMES_ACHIEVEMENTS_UNLOCK) {  //구글 업적개방
         // Result code 10001 from the unlock screen triggers signOut, which clears the shared
         // sign-in state and closes with the callback check; other result codes leave the activity
         // as it is.
         if(resultCode == 10001) {
            signOut();
         }
      }
      else if(requestCode == PgpGoogle.GOOGLE_PLAY_GAMES_ACHIEVEMENTS_VIEW) {  //구글 업적개방 팝업
         // Same 10001 handling as the unlock screen, for the achievements view.
         if(resultCode == 10001) {
            signOut();
         }
      }
      else if(requestCode == PgpGoogle.PLAY_SERVICES_RESOLUTION_REQUEST) {  //구글 플레이 서비스 오류 다이얼로그
         // Back from updating or enabling Play services: go on if they are usable now.
         if(PgpGoogle.getInstance().isGooglePlayService(PgpGoogle.getInstance().checkGooglePlayService(this))) init();
         else closeActivity(false);
      }
   }
   
   
   
   /**
    * Success stores the account on PgpGoogle and continues in executePGMP; failure leaves the
    * stored account unchanged and ends in executePGMP(null), which closes without the callback.
    */
   private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
      try {
         // getResult with ApiException.class rethrows a sign-in failure as that checked exception
         // instead of a generic runtime exception.
         PgpGoogle.getInstance().account = completedTask.getResult(ApiException.class);
         
         executePGMP(PgpGoogle.getInstance().account);
         
      } catch (ApiException e) {
         // The ApiException status code indicates the detailed failure reason.
         if (Pgmp2Sdk.getInstance().isDebug()) Log.w("PGMP2SDK",  "PGMP2SDK, signInResult:failed code=" + e.getStatusCode());
         
         try {
            // Only a SIGN_IN_REQUIRED status shows a localized toast, and only for the
            // achievements-view or sign-in request types; other status codes close silently.
            if(e.getStatusCode() == CommonStatusCodes.SIGN_IN_REQUIRED){
               if (Pgmp2Sdk.getInstance().isDebug()) Log.d("PGMP2SDK",  "PGMP2SDK, GooglePlusActionActivity. RESULT_SIGN_IN_FAILED. objPlayGamesType("+objPlayGamesType+")");
               
               if(objPlayGamesType == PgpGoogle.GOOGLE_PLAY_GAMES_ACHIEVEMENTS_VIEW) { //구글 업적 개방 팝업 실패시.
                  String message = PgpLink.getLanguageString().getGoogle_another_account_unlock_message();
                  if (Pgmp2Sdk.getInstance().isDebug()) Log.d("PGMP2SDK",  "PGMP2SDK, GooglePlusActionActivity. message("+message+") ");
                  
                  Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
               }
               else if(objPlayGamesType == PgpGoogle.GOOGLE_PLUS_SIGN_IN) {     // 로그인 실패
                  String message = PgpLink.getLanguageString().getGoogle_another_account_logn_message();
                  if (Pgmp2Sdk.getInstance().isDebug()) Log.d("PGMP2SDK",  "PGMP2SDK, GooglePlusActionActivity. message("+message+") ");
                  
                  Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
               }         
            }
         }
         catch(Exception ex) {}
         
         executePGMP(null);
      }
      
   }
   
   //***************************************************************************//
   //************************ 구글 사용자 정보 로그인 ***********************************//
   //***************************************************************************//
   private void signIn() {
      // Reached only after checkGoogleApiClientObject accepted the client in init and no cached
      // account existed.
      if (Pgmp2Sdk.getInstance().isDebug()) Log.d("PGMP2SDK",  "GooglePlusActionActivity > signIn(). objApiName("+objApiName+") ");
      
      if(objApiName != null) {        
         // A logout with no signed-in account has nothing to sign out, so it closes with the
         // callback check instead of showing the chooser.
         if(objApiName.equals("logout.jsp")) {
            closeActivity(true);
            return;
         }            
      }
   
      
      Intent signInIntent = PgpGoogle.getInstance().mGoogleSignInClient.getSignInIntent();
      
      // The chooser's result returns to onActivityResult under GOOGLE_PLUS_SIGN_IN.
      startActivityForResult(signInIntent, PgpGoogle.GOOGLE_PLUS_SIGN_IN);
   }
   
   //***************************************************************************//
   //************************ 구글 사용자 정보 로그 아 웃***********************************//
   //***************************************************************************//
   private void signOut() {
      // Signs out asynchronously; the activity-bound listener clears the three shared PgpGoogle
      // fields only after sign-out completes, then closes with the callback check.
      if (Pgmp2Sdk.getInstance().isDebug()) Log.d("PGMP2SDK",  "GooglePlusActionActivity > signOut()");
      
      PgpGoogle.getInstance().mGoogleSignInClient.signOut().addOnCompleteListener(this, new OnCompleteListener<Void>() {
         @Override
         public void onComplete(@NonNull Task<Void> task) {
            
            //로그아웃 시 정보 삭제.
            PgpGoogle.getInstance().mGoogleSignInClient = null;
            PgpGoogle.getInstance().gso = null;
            PgpGoogle.getInstance().account = null;
            
            closeActivity(true);
         }
      });
   }
   
   //***************************************************************************//
   //************************ Revoke Access***********************************//
   //***************************************************************************//
   private void revokeAccess() {
      // Revokes the app's access asynchronously and then closes with the callback check; unlike
      // signOut it does not clear the shared PgpGoogle fields.
      if (Pgmp2Sdk.getInstance().isDebug()) Log.d("PGMP2SDK",  "GooglePlusActionActivity > revokeAccess()");
      
      PgpGoogle.getInstance().mGoogleSignInClient.revokeAccess().addOnCompleteListener(this, new OnCompleteListener<Void>() {
         @Override
         public void onComplete(@NonNull Task<Void> task) {
            closeActivity(true);
         }
      });
   }
   
   //***************************************************************************//
   //**************** 액티비티 종료  및 콜백 처리(로그인때에만) ************************//
   //***************************************************************************//
   private void closeActivity(boolean checkType) {
      // The callback fires only when checkType is true, the SDK reports no logged-in member, a
      // listener is registered and the request was a sign-in; e.g. a failed google_login call
      // while logged out notifies the game through OnNoLoginCloseListener.
      if(checkType) {
         //비회원 상태이고 콜백이 널이 아니며 구글 로그인일 때만 콜백을 호출한다.
         if(!Pgmp2Sdk.getInstance().isLogined()) {

            if(PgpLink.getCallBackListener() != null) {
               if(objPlayGamesType == PgpGoogle.GOOGLE_PLUS_SIGN_IN) {
                  PgpLink.getCallBackListener().OnNoLoginCloseListener();
                  if (Pgmp2Sdk.getInstance().isDebug()) Log.d("PGMP2SDK",  "PGMP2SDK, GooglePlusActionActivity. CallBack OnNoLoginCloseListener(Click Background)");
               }            
            }
         }
      }
      // finish always runs, whether or not the callback fired.
      finish();
   }
   
   //***************************************************************************//
   //*** 구글 로그인 정보를 가지고 서버에 회원인지 체크  **************************//
   //***************************************************************************//
   private void executePGMP(@Nullable GoogleSignInAccount acct) {
      // A null account or any exception ends in closeActivity(false); otherwise the request type
      // and objApiName pick the action.
      if (Pgmp2Sdk.getInstance().isDebug()) Log.d("PGMP2SDK",  "GooglePlusActionActivity > executePGMP." );
      
      try {
         if(acct != null) {
            
            //1. 기본정보.
            if (Pgmp2Sdk.getInstance().isDebug()) Log.d("PGMP2SDK",  "GooglePlusActionActivity > executePGMP. getId("+acct.getId()+")");
            if (Pgmp2Sdk.getInstance().isDebug()) Log.d("PGMP2SDK",  "GooglePlusActionActivity > executePGMP. getFamilyName("+acct.getFamilyName()+")");
            if (Pgmp2Sdk.getInstance().isDebug()) Log.d("PGMP2SDK",  "GooglePlusActionActivity > executePGMP. getDisplayName("+acct.getDisplayName()+")");
            if (Pgmp2Sdk.getInstance().isDebug()) Log.d("PGMP2SDK",  "GooglePlusActionActivity > executePGMP. getAccount("+acct.getAccount()+")");
            if (Pgmp2Sdk.getInstance().isDebug()) Log.d("PGMP2SDK",  "GooglePlusActionActivity > executePGMP. getEmail("+acct.getEmail()+")");
            if (Pgmp2Sdk.getInstance().isDebug()) Log.d("PGMP2SDK",  "GooglePlusActionActivity > executePGMP. getGivenName("+acct.getGivenName()+")");
            // 토큰 값은 로그에 남기지 않는다.
            if (Pgmp2Sdk.getInstance().isDebug()) Log.d("PGMP2SDK",  "GooglePlusActionActivity > executePGMP. getIdToken("+(acct.getIdToken() != null ? "***" : null)+")");
            if (Pgmp2Sdk.getInstance().isDebug()) Log.d("PGMP2SDK",  "GooglePlusActionActivity > executePGMP. getServerAuthCode("+(acct.getServerAuthCode() != null ? "***" : null)+")");
            if (Pgmp2Sdk.getInstance().isDebug()) Log.d("PGMP2SDK",  "GooglePlusActionActivity > executePGMP. getGrantedScopes("+acct.getGrantedScopes()+")");
            if (Pgmp2Sdk.getInstance().isDebug()) Log.d("PGMP2SDK",  "GooglePlusActionActivity > executePGMP. getPhotoUrl("+acct.getPhotoUrl()+")");
            if (Pgmp2Sdk.getInstance().isDebug()) Log.d("PGMP2SDK",  "GooglePlusActionActivity > executePGMP. toString("+acct.toString()+")");
            
            // Builds the server payload before branching; it is used only on the sign-in path.
            JSONObject dataJSON = makeDataJSON(acct);
            if (Pgmp2Sdk.getInstance().isDebug()) Log.d("PGMP2SDK",  "GooglePlusActionActivity > executePGMP. dataJSON: "+dataJSON);
            
            
            if(objPlayGamesType == PgpGoogle.GOOGLE_PLUS_SIGN_IN) { //구글 로그인
               if(objApiName != null && !objApiName.isEmpty()){   
                  if(objApiName.equals("logout.jsp")) {        
                     signOut();            
                  }
                  else {
                     // Server calls are made only when the payload was built and non-empty.
                     if(dataJSON != null && dataJSON.size() > 0) {
                        if(objApiName.equals("upgrade_guest_to_google.jsp")) {
                           // The server result decides the outcome: code 1 closes and then opens
                           // the upgrade success screen, anything else shows the server message if
                           // non-empty and signs the Google account out.
                           PgmpApiResultVO resultVO = PgpGoogle.getInstance().upgradeGuestToGoogle(dataJSON, acct.getEmail());

                           if(resultVO.getCode() == 1)
                           {
                              closeActivity(true);
                              Pgmp2Sdk.getInstance().openGuestUpgradeSuccessActivity(resultVO);
                           }
                           else {
                              if(!resultVO.getMessage().isEmpty()) {
                                 Toast.makeText(this, PgpLink.getLanguageString().getGoogle_upgrade_guest_title() + "\n" + resultVO.getMessage(), Toast.LENGTH_SHORT).show();
                              }
                              // signOut also closes the activity once it finishes.
                              signOut();
                           }
                        }
                        else if(objApiName.equals("google_login.jsp")) {
                           // Code 1 closes and then opens the follow-up screen chosen by the
                           // result's open type; an open type matching none of the four branches
                           // just closes.
                           PgmpApiResultVO resultVO = PgpGoogle.getInstance().googleLogin(dataJSON, acct.getEmail());

                           if(resultVO.getCode() == 1)
                           {
                              closeActivity(true);
                              
                              // 로그인 후 열 화면 종류에 따라 처리
                              if(resultVO.getOpenType() == AndroidConfig.TYPE_PopupList) {
                                 Pgmp2Sdk.getInstance().openPopupListActivity();
                              }
                              else if(resultVO.getOpenType() == 4100) {
                                 Pgmp2Sdk.getInstance().openLoginAftrNotice();
                              }         
                              else if(resultVO.getOpenType() == 460) {
                                 Pgmp2Sdk.getInstance().openDeleteMemberActivity();   
                              }
                              else if(resultVO.getOpenType() == 420) {
                                 Pgmp2Sdk.getInstance().openBlockMemberActivity();   
                              }
                           }
                           else if(resultVO.getCode() == 1104) { //사용복구
                              closeActivity(true);
                              
                              Pgmp2Sdk.getInstance().setLoginCompleteVO(resultVO);
                              Pgmp2Sdk.getInstance().openUnrecover();
                           }
                           else {
                              closeActivity(true);
                           }
                        }
                        else {
                           // An unrecognised API name closes with the callback check.
                           closeActivity(true);
                        }
                     }
                  }         
               }            
               else {
                  closeActivity(false);
               }
            }
            else if(objPlayGamesType == PgpGoogle.GOOGLE_PLAY_GAMES_ACHIEVEMENTS_UNLOCK) { //구글 업적개방
               // finish does not stop the method, so the unlock call still runs after
               // closeActivity; only this path uses objAchievementsIDArr.
               closeActivity(false);
               
               PgpLink.getGoogleService().googleAchievementsUnlock(objAchievementsIDArr); 
            }
            else if(objPlayGamesType == PgpGoogle.GOOGLE_PLAY_GAMES_ACHIEVEMENTS_VIEW) { //구글 업적 개방 팝업
               closeActivity(false);
               
               // Only the view path checks the Google service for null.
               if(PgpLink.getGoogleService() != null) {
                  PgpLink.getGoogleService().openGoogleAchievements();        
               }
               
            }
         }
         else {
            closeActivity(false);
         }            
      }
      catch(Exception ex) {
         ex.printStackTrace();
         
         // After a failure the activity still closes, without the callback.
         closeActivity(false);
      }
   }
   
   //***************************************************************************//
   //******************* Google 회원정보로 Json 데이터 만든다. 
   //*****************[데이터 구조.](서버에서 사용)
   //id, displayName, emailValue, url, name{} , emails[{type:account, value:}]
   //***************************************************************************//
   private JSONObject makeDataJSON(@Nullable GoogleSignInAccount acct) {
      // Returns null for a null account; an exception part way through returns the partly filled
      // object.
      JSONObject dataJSON = null;
      try {
         if(acct != null) {
            dataJSON = new JSONObject();
            
            dataJSON.put("id", acct.getId());
            dataJSON.put("displayName", acct.getDisplayName());
            dataJSON.put("emailValue", acct.getEmail());
            
            // A missing photo URL is sent as an empty string.
            String url = "";
            if(acct.getPhotoUrl() != null) {
               url = acct.getPhotoUrl().toString();
            }
            dataJSON.put("url", url);
   
            JSONObject nameJSON  = new JSONObject();
            
            nameJSON.put("familyName", acct.getFamilyName());
            nameJSON.put("givenName", acct.getGivenName());
            
            // The name object is stored as a JSON string, not a nested object, e.g.
            // "{\"familyName\":...,\"givenName\":...}".
            dataJSON.put("name", nameJSON.toString());
            
            JSONObject emailsJSON   = new JSONObject();
            emailsJSON.put("type", "account");
            emailsJSON.put("value", acct.getEmail());
            
            JSONArray emailsArr   = new JSONArray();
            emailsArr.add(emailsJSON);
            // The emails array is also stored as a string holding one element whose type is
            // "account" and whose value is the account email.
            dataJSON.put("emails", emailsArr.toString());
            
         }
      }
      catch(Exception ex) { 
         ex.printStackTrace(); 
      }
      
      return dataJSON;
   }   
   
}
