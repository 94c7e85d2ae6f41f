package user.sdk.thirdparty.igaworks;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;

import com.igaworks.IgawCommon;
import com.igaworks.adbrix.IgawAdbrix;
import com.igaworks.commerce.IgawCommerce;
import com.igaworks.commerce.IgawCommerceProductCategoryModel;
import com.igaworks.commerce.IgawCommerceProductModel;
import com.igaworks.interfaces.DeferredLinkListener;
import com.igaworks.liveops.IgawLiveOps;

import fororojar.util.DataMap;
import fororojar.util.Utils;
import fororojar.util.cryptology.Base64Utils;

import sdk.android.util.SharedPreferencesUtils;
import sdk.panggame.ui.android.PgpLink;
import sdk.panggame.ui.android.pgmp2sdk.Pgmp2Sdk;
import sdk.panggame.ui.android.pgmp2sdk.model.AppInfoVO;
import sdk.panggame.ui.android.pgmp2sdk.model.InitGameVO;
import user.ProjectConfig;

/**
 * @desc         igaworks 플러그인. IGAWorks(Adbrix) 마케팅 로그 기능 구현 (Deeplink 기능 구현 포함)
 *
 */
public class IGAWroksPlugin {

	/**
	 * 싱글톤 핸들러
	 */
	private static class Singleton {
        /**
         * The holder class defers creation until first getInstance call; class loading makes it
         * thread-safe.
         */
        private static final IGAWroksPlugin instance = new IGAWroksPlugin();
    }
    
    /**
     * 싱글톤 객체 반환
     * @return
     */
    public static IGAWroksPlugin getInstance() {
        return Singleton.instance;
    }
	
	/**
	 * @desc		생성자
	 */
	private IGAWroksPlugin() { }
	
	/**
	 * @desc		초기화 타이밍에 발생
	 */
	
	public void initialize() {
		
		try
		{
			AppInfoVO			appInfoVO	= Pgmp2Sdk.getInstance().getAppInfoVO();
			
			// Without an android_id no user ID can be built, so neither user ID nor LiveOps is set
			// up.
			if( appInfoVO == null || appInfoVO.getAndroid_id() == null || appInfoVO.getAndroid_id().isEmpty() ) return;		// android_id 없으면 처리안함
						
			InitGameVO			initGameVO	= Pgmp2Sdk.getInstance().getInitGameVO();
			
			DataMap				dataMap		= null;									// Initialize 시점에 전달된 추가정보
			
			// A missing map becomes an empty DataMap, so the getInt calls below still run.
			if( initGameVO == null || initGameVO.getGoogleApiMap() == null )
			{
				dataMap = new DataMap();				
			}
			else
			{
				dataMap = initGameVO.getGoogleApiMap();
			}
			
			String 		igawUserID		= null;
			
			// The type picks the user ID layout. 1 gives appno-market-android_id, 2 gives
			// android_id-market-appno; any other value gives android_id + "MK" + market + "PSKY" +
			// appno. Changing one changes the ID sent for existing users.
			if( dataMap.getInt("igaworks_userid_type") == 1 )
			{
				igawUserID = appInfoVO.getAppno() + "-" + appInfoVO.getMarket_type() + "-" + appInfoVO.getAndroid_id();
			}
			else if( dataMap.getInt("igaworks_userid_type") == 2 )
			{
				igawUserID = appInfoVO.getAndroid_id() + "-" + appInfoVO.getMarket_type() + "-" + appInfoVO.getAppno();
			}
			else
			{
				igawUserID = appInfoVO.getAndroid_id() + "MK" + appInfoVO.getMarket_type() + "PSKY" + appInfoVO.getAppno();				// android_id + market_type + appno 기준 userID
			}
			
			// 로그출력
			if( Pgmp2Sdk.getInstance().isDebug() ) Log.i(ProjectConfig.SDK_TAG, "PGMP2SDK, IGAWroksPlugin > initialize(). First Setting. igawUserID(" + igawUserID + ")");
			
			// UserID 설정
			IgawCommon.setUserId(PgpLink.getCurAct(), igawUserID);
			
			// Liveops 설정 
			IgawLiveOps.initialize(PgpLink.getCurAct());
		}
		catch(Exception e)
		{
			// 디버깅 상태면 예외 상세정보 출력
			if( Pgmp2Sdk.getInstance().isDebug() ) e.printStackTrace();
		}
		finally
		{
		}
	}
		
	/**
	 * @desc		OnResume 타이밍에 발생
	 */
	public void onResume() {

		// 로그출력
		if( Pgmp2Sdk.getInstance().isDebug() ) Log.i(ProjectConfig.SDK_TAG, "PGMP2SDK, IgawCommon. onResume() > startSession.");
		
		// Session start, push resume and deep link registration run in this order; an exception in
		// one skips the ones after it.
		try
		{
			// 접속시작 로그  
			IgawCommon.startSession(PgpLink.getCurAct());
			
			// IGAWorks Push 전달 
			IgawLiveOps.resume(PgpLink.getCurCtx());
			
			// IGAWorks DeferredLink 등록
			IGAWroksPlugin.getInstance().setIgawDeferredLink(PgpLink.getCurAct());
		}
		catch( Exception e )
		{
			// 디버깅 상태면 예외 상세정보 출력
			if( Pgmp2Sdk.getInstance().isDebug() ) e.printStackTrace();
		}
		finally
		{
		}
	}
	
	/**
	 * @uidf      onResume Override 
	 * @param     act
	 */
	public void onResume(Activity act) {
		
		// The activity argument is ignored; the current activity from PgpLink is used.
		onResume();
	}

	/**
	 * @desc		OnPause 타이밍에 발생
	 */
	public void onPause() {
		
		// 로그출력
		if( Pgmp2Sdk.getInstance().isDebug() ) Log.i(ProjectConfig.SDK_TAG, "PGMP2SDK, IgawCommon. onPause() > endSession");
		
		try
		{
			// 접속종료 로그 
			IgawCommon.endSession();
		}
		catch(Exception e)
		{
			// 디버깅 상태면 예외 상세정보 출력
			if( Pgmp2Sdk.getInstance().isDebug() ) e.printStackTrace();
		}
		finally
		{
		}
	}
		
	/**
	 * @desc		IGAWorks 세션 트래킹 보호 설정
	 * @param 		activity
	 */
	public void protectSessionTracking( Activity activity ) {
		
		// 로그출력
		if( Pgmp2Sdk.getInstance().isDebug() ) Log.i(ProjectConfig.SDK_TAG, "PGMP2SDK, IgawCommon protectSessionTracking");
		
		try
		{
			IgawCommon.protectSessionTracking(activity);
		}
		catch(Exception e)
		{
			// 디버깅 상태면 예외 상세정보 출력
			if( Pgmp2Sdk.getInstance().isDebug() ) e.printStackTrace();
		}
		finally
		{
		}
	}
	
	/**
	 * @desc		IGAWorks 딥링크를 설정한다
     * @info        Sets to process the deeplink with deferred deeplink.
	 * @param 		activity
	 */
	public void setIgawDeferredLink( final Activity activity ) {
		
		// 로그출력
		if( Pgmp2Sdk.getInstance().isDebug() ) Log.i(ProjectConfig.SDK_TAG, "PGMP2SDK, IgawCommon Set DeferredLink");
		
		try
		{
			// 수신한 딥링크를 ACTION_VIEW 인텐트로 실행
			IgawCommon.setDeferredLinkListener(activity, new DeferredLinkListener() {
		        @Override
		        public void onReceiveDeeplink(String deeplink) {
							
					try
					{
		    			// 로그출력
		    			if( Pgmp2Sdk.getInstance().isDebug() ) Log.i(ProjectConfig.SDK_TAG, "PGMP2SDK, Facebook Deeplink(Use IgawCommon): " + deeplink);					
										
						Intent intent= new Intent(Intent.ACTION_VIEW);
						intent.addCategory(Intent.CATEGORY_BROWSABLE);
						
				        intent.setData(Uri.parse(deeplink));
				        
				        activity.startActivity(intent);
				    }
					catch(Exception e)
					{ 
		    			// Failure to open a link is logged in debug mode only, so a bad link fails
		    			// silently in release.
		    			if( Pgmp2Sdk.getInstance().isDebug() ) Log.e(ProjectConfig.SDK_TAG, "PGMP2SDK, " + Utils.printStackTraceToString(e));  
					}
				}
			});
		}
		catch(Exception e)
		{
			if( Pgmp2Sdk.getInstance().isDebug() ) e.printStackTrace();
		}
		finally
		{
		}
	}
	
	/**
	 * @desc		IGAWorks firstTimeExperience 로그
	 * 
	 * 함수구성순서:
	 * 		1) 저장소 값을 확인하고 이미 로그가 전송된 경우에는 처리하지 않음
	 * 		2) firstTimeExperience 로그를 전송함
	 *      3) 전송완료를 저장소에 기록함
	 */
	public void firstTimeExperience(String experienceName) {

		try
		{
			// 1) 저장소 값을 확인하고 이미 로그가 전송된 경우에는 처리하지 않음
			String  		firstTimeExperienceValue 		= pgmp2PlugGetFirstTimeExperience(experienceName);
			
			// Any stored value, even a failed read returning null, decides it; null or empty means
			// "not sent yet".
			if( firstTimeExperienceValue == null || firstTimeExperienceValue.isEmpty() )
			{
				if( Pgmp2Sdk.getInstance().isDebug() ) Log.i(ProjectConfig.SDK_TAG, "PGMP2SDK, IgawAdbrix Call firstTimeExperience" + (Pgmp2Sdk.getInstance().isDebug() ? "("+experienceName+")" : "") + "");
				
				// 2) firstTimeExperience 로그를 전송함
				// 접속시작 로그
				if( PgpLink.getCurAct() != null ) IgawCommon.startSession(PgpLink.getCurAct());
				
				IgawAdbrix.firstTimeExperience(experienceName);	
				
				// 3) 전송완료를 저장소에 기록함
				pgmp2PlugSetFirstTimeExperience(experienceName, "y");						// 처리완료
			}
			else 
			{
				if( Pgmp2Sdk.getInstance().isDebug() ) Log.i(ProjectConfig.SDK_TAG, "PGMP2SDK, IgawAdbrix Already Call. FirstTimeExperience" + (Pgmp2Sdk.getInstance().isDebug() ? "("+experienceName+")" : "") + "");
			}
		}
		catch(Exception e)
		{
			if( Pgmp2Sdk.getInstance().isDebug() ) e.printStackTrace();
		}
		finally
		{
		}
	}
	
	/**
	 * @desc	  	저장소에 firsttimeexperience를 삭제 후 재요청
	 * @param       experienceName    (experience 이름)
	 */
	public void reFirstTimeExperience(String experienceName) {

		try
		{			
			// 로그출력
			if( Pgmp2Sdk.getInstance().isDebug() ) Log.i(ProjectConfig.SDK_TAG, "PGMP2SDK, IgawAdbrix reFirstTimeExperience(" + experienceName + ")");
			
			// Only a successful delete triggers a new send; otherwise the stored mark stays and
			// nothing is sent.
			if( pgmp2PlugDeleteFirstTimeExperience(experienceName) == true ) 
			{
				// 저장소에 값이 삭제되었을 경우에만
				firstTimeExperience(experienceName);	
			}
		}
		catch(Exception e)
		{
			if( Pgmp2Sdk.getInstance().isDebug() ) e.printStackTrace();
		}
		finally
		{
		}
	}
	
	/**
	 * @uidf          결제 완료 로그
	 * @param         orderID            (주문번호)
	 * @param         productID          (제품ID)
	 * @param         productName        (제품명)
	 * @param         price              (결제금액)
	 * @param         categoryStr        (카테고리)
	 */
	public void purchaseCompleteLog(String orderID, String productID, String productName, Double price, String categoryStr) {

		try
		{
			// 로그출력
			if( Pgmp2Sdk.getInstance().isDebug() ) Log.i(ProjectConfig.SDK_TAG, "PGMP2SDK, IgawAdbrix purchaseCompleteLog. categoryStr(" + categoryStr + "), orderID(" + orderID + "), productID(" + productID + "), productName(" + productName + "), price(" + price + ")");
			
			// Logged as one unit at the given price, no discount, KRW, paid by mobile payment; the
			// currency is fixed whatever the real one is.
			IgawAdbrix.purchase(PgpLink.getCurAct(), orderID, 
										IgawCommerceProductModel.create(
																productID, productName, price, 0.0D, 1, 
																IgawCommerce.Currency.KR_KRW,
																IgawCommerceProductCategoryModel.create(categoryStr),
																null
															), IgawCommerce.IgawPaymentMethod.MobilePayment);
		}
		catch(Exception e)
		{
			if( Pgmp2Sdk.getInstance().isDebug() ) e.printStackTrace();
		}
		finally
		{
		}
	}
	/**
	 * @desc						Retention 로그를 전송한다
	 * @param value					Retention 이벤트명
	 */
	public void retention(String value) {
		
		try
		{
			// 로그출력
			if( Pgmp2Sdk.getInstance().isDebug() ) Log.i(ProjectConfig.SDK_TAG, "PGMP2SDK, IgawAdbrix retention(" + (Pgmp2Sdk.getInstance().isDebug() ? value : "") + ")");
			
			IgawAdbrix.retention(value);
		}
		catch(Exception e)
		{
			if( Pgmp2Sdk.getInstance().isDebug() ) e.printStackTrace();
		}
	}
	
	/**
	 * @desc						푸시 알림 수신을 설정한다.
	 * @param value					true: 푸시 사용
	 * 								false: 푸시 사용 X
	 */
	public void pushEnable(boolean value) {

		try
		{
			// 로그출력
			if( Pgmp2Sdk.getInstance().isDebug() ) Log.i(ProjectConfig.SDK_TAG, "PGMP2SDK, IgawLiveOps pushEnable!!!." + "(" + (Pgmp2Sdk.getInstance().isDebug() ? value : "") + ")");
			
			IgawLiveOps.enableService(PgpLink.getCurAct(), value);
		}
		catch(Exception e)
		{
			if( Pgmp2Sdk.getInstance().isDebug() ) e.printStackTrace();
		}
		finally
		{
		}
	}
	
	/**
	 * @desc						야간 푸시 사용 설정
	 * @param value					true: 야간 푸시 사용
	 * 								false: 야간 푸시 사용 X
	 */
	public void nightPushEnable(boolean value) {
		
		try
		{
			// 로그출력
			if( Pgmp2Sdk.getInstance().isDebug() ) Log.i(ProjectConfig.SDK_TAG, "PGMP2SDK, IgawLiveOps nightPushEnable!!!." + "(" + (Pgmp2Sdk.getInstance().isDebug() ? value : "") + ")");
			
		    IgawLiveOps.setTargetingData(PgpLink.getCurAct(), "nightpush", value);
		}
		catch(Exception e)
		{
			if( Pgmp2Sdk.getInstance().isDebug() ) e.printStackTrace();
		}
		finally
		{
		}
	}
	
	/**
	 * @desc						push icon style set
	 * @param smallIcon		Icon file name of notification bar when expanding push messages
	 * 
	 * @param largeIcon		 	large Icon file name when expanding push messages
	 * 									
	 * @param bgColor				background color in which the icon is located.
	 * 								Parameter type is color value of integer
	 * 									  Use Color.argb(alpha, red, green, blue)
	 */
	public void setPushIcon(String smallIcon, String largeIcon, int bgColor) {
		
		try
		{
			// 로그출력
			if( Pgmp2Sdk.getInstance().isDebug() ) Log.i(ProjectConfig.SDK_TAG, "PGMP2SDK, IgawLiveOps setPushIcon!!!." + "(" + (Pgmp2Sdk.getInstance().isDebug() ? "s:"+smallIcon+", L:"+largeIcon+", bg:"+bgColor : "") + ")");
			
			IgawLiveOps.setNotificationIconStyle(PgpLink.getCurAct(), smallIcon, largeIcon, bgColor);
		}
		catch(Exception e)
		{
			if( Pgmp2Sdk.getInstance().isDebug() ) e.printStackTrace();
		}
		finally
		{
		}
	}
	
	/**
	 * @desc						push icon style set (투명 배경)
	 * @param smallIcon				작은 아이콘 drawable 파일을 지정.
	 * @param largeIcon				큰 그림 drawable 파일을 지정.
	 */
	public void setPushIcon(String smallIcon, String largeIcon) {
		
		// 배경색을 투명으로 설정
		setPushIcon(smallIcon, largeIcon, Color.argb(0, 0, 0, 0));
	}
	
	/**
	 * @desc						푸시 수신과 아이콘을 설정한다.
	 * @param smallIcon				작은 아이콘 drawable 파일을 지정.
	 * @param largeIcon				큰 그림 drawable 파일을 지정.
	 * @param bgColor				배경 색상을 지정
	 */
	public void setPushEnableAndIcon(String smallIcon, String largeIcon, int bgColor) {
		
		// Push is enabled before the icon style is applied.
		pushEnable(true);
		setPushIcon(smallIcon, largeIcon, bgColor);
	}
	
	/**
	 * @desc						푸시 수신과 아이콘을 설정한다.
	 * @param smallIcon				작은 아이콘 drawable 파일을 지정.
	 * @param largeIcon				큰 그림 drawable 파일을 지정.
	 */
	public void setPushEnableAndIcon(String smallIcon, String largeIcon) {
		
		setPushEnableAndIcon(smallIcon, largeIcon, Color.argb(0, 0, 0, 0));
	}
	
	
	
	/////////////////////////////////////
	// FirstTimeExperience 저장소 연계 함수 - 시작
	/////////////////////////////////////
	
	/**
	 * @desc	  	저장소에 기록된 firstTimeExperience 값을 읽는다
	 * @return      저장된 값 (없으면 null 또는 빈 문자열)
	 */
	protected String pgmp2PlugGetFirstTimeExperience( String experienceName) {
		
		String 		firstTimeExperienceValue 	= null;
		
		try
		{
			AppInfoVO			appInfoVO	= Pgmp2Sdk.getInstance().getAppInfoVO();
			Context				context		= PgpLink.getCurCtx();
			
        	// 기본키체크
        	if( appInfoVO == null || context == null || experienceName == null ) return firstTimeExperienceValue;			// 처리불가
        	
	        // Key is per experience, app number and environment, e.g. "igaworks_ftexp_" +
	        // "tutorial" + "12" + "_dev". Outside dev it ends in "_". All three helpers must build
	        // the same key.
	        String         preferencesKey        = "igaworks_ftexp_" + experienceName + appInfoVO.getAppno() + "_" + (Pgmp2Sdk.getInstance().isDev() ? "dev" : "");
	        firstTimeExperienceValue = SharedPreferencesUtils.getInstance().read(preferencesKey, context);
	        
	        if( firstTimeExperienceValue == null || firstTimeExperienceValue.isEmpty() ) 	return firstTimeExperienceValue;
	        
	        // Values are stored Base64 encoded, matching the encode in the setter.
	        firstTimeExperienceValue = Base64Utils.decodeText(firstTimeExperienceValue);									// base64 로 저장된 값 복원
	        
	        // 로그출력
			if( Pgmp2Sdk.getInstance().isDebug() ) Log.d(ProjectConfig.SDK_TAG, "PGMP2SDK, FirstTimeExperience Value : " + firstTimeExperienceValue);
	        
        }
        catch(Exception e)
		{
        	e.printStackTrace();
		}
        
		return firstTimeExperienceValue;
	}
	
	/**
	 * @desc	  	firstTimeExperience 값을 저장소에 기록한다
	 * @return      저장 성공 여부
	 */
	protected boolean pgmp2PlugSetFirstTimeExperience( String experienceName, String experienceValue) {
		
		boolean 		executeResult		= false;
		
		try
		{
			AppInfoVO			appInfoVO	= Pgmp2Sdk.getInstance().getAppInfoVO();
			Context				context		= PgpLink.getCurCtx();
			
        	// 기본키체크
        	if( appInfoVO == null || context == null || experienceName == null || experienceValue == null ) return executeResult;			// 처리불가

	        String	        preferencesKey        		= "igaworks_ftexp_" + experienceName + appInfoVO.getAppno() + "_" + (Pgmp2Sdk.getInstance().isDev() ? "dev" : "");
	        // Encoded so the reader's Base64 decode restores the original value.
	        String          saveExperienceValue			= Base64Utils.encodeText(experienceValue);		// base64로 저장

	        boolean         resultBool                  = SharedPreferencesUtils.getInstance().write(preferencesKey, saveExperienceValue, context);
	        
	        // 처리결과체크
	        if( resultBool == true )
	        {
	        	executeResult = true;
	        	
	        	// 로그출력
				if( Pgmp2Sdk.getInstance().isDebug() ) Log.d(ProjectConfig.SDK_TAG, "PGMP2SDK, FirstTimeExperience Set : " + preferencesKey + ", " + experienceValue);
	        }
		}
		catch(Exception e)
		{			
			if( Pgmp2Sdk.getInstance().isDebug() ) e.printStackTrace();
		}
		
		return executeResult;
	}
	
	/**
	 * @desc	  	Preferences Key 값을 삭제한다.
	 * @return      resultBool (삭제 성공 여부)
	 */
	protected boolean pgmp2PlugDeleteFirstTimeExperience( String experienceName) {
		
		boolean		resultBool			= false;
		
		try
		{
			AppInfoVO			appInfoVO	= Pgmp2Sdk.getInstance().getAppInfoVO();
			Context				context		= PgpLink.getCurCtx();
			
        	// 기본키체크
        	if( appInfoVO == null || context == null || experienceName == null )  return resultBool;															// 처리불가
        	
	        String         preferencesKey        = "igaworks_ftexp_" + experienceName + appInfoVO.getAppno() + "_" + (Pgmp2Sdk.getInstance().isDev() ? "dev" : "");
	        
	        // removeAll result is returned as-is; reFirstTimeExperience resends only when it is
	        // true.
	        resultBool = SharedPreferencesUtils.getInstance().removeAll(preferencesKey, context);
	        
	        // 로그출력
			if( Pgmp2Sdk.getInstance().isDebug() ) Log.d(ProjectConfig.SDK_TAG, "PGMP2SDK, FirstTimeExperience Delete (" + resultBool + ") : " + preferencesKey);
        }
        catch(Exception e)
		{
        	if( Pgmp2Sdk.getInstance().isDebug() ) e.printStackTrace();
		}
		return resultBool;
	}
	
	/////////////////////////////////////
	// FirstTimeExperience 저장소 연계 함수 - 종료
	/////////////////////////////////////
	
}
