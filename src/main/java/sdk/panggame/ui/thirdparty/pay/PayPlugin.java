/*
 * Wraps a single Google Play BillingClient for in-app products and turns store events into
 * CallBackListener calls. Each public entry point queues its work through executeServiceRequest,
 * which builds the client lazily, starts one connection and runs every queued request once setup
 * finishes, whether or not setup succeeded. A purchase is held in curRequest until
 * onPurchasesUpdated, which saves the game's request details in SharedPreferences under the order
 * id. queryNotCompleteConsume later reads those details back, and a successful consume deletes
 * them. Failures reach the game as a response-code name from getResponseName.
 */
package sdk.panggame.ui.thirdparty.pay;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponse;
import com.android.billingclient.api.BillingClient.SkuType;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import fororojar.util.DataMap;
import fororojar.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONObject;

import sdk.android.util.SharedPreferencesUtils;
import sdk.panggame.ui.android.PgpLink;
import sdk.panggame.ui.android.pgmp2sdk.Pgmp2Sdk;

/**
 * 
 * [Lib] 인앱 결제 플러그인 (Google Play 결제 라이브러리).
 * 결제(CallPurchase), 소비(CallConsumePurchase), 미소비 결제 재전달(init)을 처리하고 결과를 CallBackListener로 알린다.
 * 스토어 연결은 처음 사용할 때 맺는다.
 * 
 */
public class PayPlugin implements PurchasesUpdatedListener {

	/** 결제 콜백리스너 */
	public interface CallBackListener {
		/**
		 * 결제는 되었지만 소비되지 않은 건 (init 시 스토어에 남아있는 결제)
		 */
		void NotCompleteConsumeListener(PurchaseVO purchaseVO);
		/**
		 * 결제 성공
		 */
		void PurchaseSuccessListener(PurchaseVO purchaseVO);
		/**
		 * 결제 실패. errMsg 는 실패 사유 이름(예: USER_CANCELED)이며 ':' 를 포함하지 않는다.
		 */
		void PurchaseFailListener(String errMsg);
		/**
		 * 소비 완료. consumeInfo 는 소비된 결제의 주문번호
		 */
		void CompleteConsumeListener(String consumeInfo);
	}

	/**
	 * Static and shared by every callback site. Each site checks for null, so while no listener is
	 * set, events are skipped without error.
	 */
	private static CallBackListener callBackListener;
	public static void setCallBackListener(CallBackListener callBackListener) {
		// The first non-null listener wins, as with PgpLink.setCallBackListener.
		if( PayPlugin.callBackListener == null ) {
			PayPlugin.callBackListener = callBackListener;
			if(Pgmp2Sdk.getInstance().isDebug()) Log.d("PGMP2SDK", "PGMP2SDK, PayPlugin > Listener("+PayPlugin.callBackListener+")");
		}
	}

	/**
	 * 싱글톤 핸들러
	 */
	private static class Singleton {
		/**
		 * Created on the first getInstance call when the holder class is loaded, which makes
		 * creation thread-safe without explicit locking.
		 */
		private static final PayPlugin instance = new PayPlugin();
	}

	public static PayPlugin getInstance() {
		return Singleton.instance;
	}

	private PayPlugin() { }

	/** 주문번호별 결제 요청 정보(payload, 가격, 게임서버, 캐릭터명) 보관 키 */
	private static final String PREF_KEY_PURCHASE_REQUEST = "pay_purchase_request_";

	/**
	 * The application context captured when the client is first built. The SharedPreferences
	 * helpers also use it and do nothing while it is null.
	 */
	private Context context = null;
	private BillingClient billingClient = null;
	/**
	 * isServiceConnected becomes true only after a setup result of OK. isConnecting prevents a
	 * second startConnection while one is still pending.
	 */
	private boolean isServiceConnected = false;
	private boolean isConnecting = false;
	/** 스토어 연결을 기다리는 요청 */
	private final List<Runnable> waitingRequests = new ArrayList<Runnable>();
	/** 진행중인 결제 요청 (launchBillingFlow ~ onPurchasesUpdated) */
	private PurchaseRequest curRequest = null;

	/** 결제 요청 시 게임이 넘긴 정보 */
	private static class PurchaseRequest {
		String pid;
		String payload;
		String product_price;
		String game_server;
		String char_name;

		PurchaseRequest(String pid, String payload, String product_price, String game_server, String char_name) {
			this.pid = Utils.isNull(pid);
			this.payload = Utils.isNull(payload);
			this.product_price = Utils.isNull(product_price);
			this.game_server = Utils.isNull(game_server);
			this.char_name = Utils.isNull(char_name);
		}
	}

	/**
	 * 초기화 성공 후 호출. 스토어에 연결하고, 소비되지 않은 결제를 NotCompleteConsumeListener 로 하나씩 알린다.
	 */
	public void init(Context ctx) {
		if(Pgmp2Sdk.getInstance().isDebug()) Log.d("PGMP2SDK", "PGMP2SDK, PayPlugin > init()");
		try {
			// Passing ctx here lets the client be built at startup. CallPurchase and
			// CallConsumePurchase use PgpLink.getCurCtx instead.
			executeServiceRequest(ctx, new Runnable() {
				@Override
				public void run() {
					queryNotCompleteConsume();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 결제 요청
	 * @param pid 스토어 상품 ID
	 * @param payload 게임사 결제 식별 정보
	 * @param product_price 상품 가격
	 * @param product_count 상품 개수 (스토어는 1개씩 결제)
	 * @param cur_game_server 게임서버
	 * @param char_name 캐릭터명
	 */
	public void CallPurchase(String pid, String payload, String product_price, int product_count, String cur_game_server, String char_name) {
		if(Pgmp2Sdk.getInstance().isDebug()) Log.d("PGMP2SDK", "PGMP2SDK, PayPlugin > CallPurchase(). pid("+pid+"), payload("+payload+"), product_price("+product_price+"), product_count("+product_count+"), game_server("+cur_game_server+"), char_name("+char_name+")");
		try {
			// The parameters are captured up front so they are still available when the queued
			// Runnable runs later. product_count is logged but not used any further.
			final PurchaseRequest request = new PurchaseRequest(pid, payload, product_price, cur_game_server, char_name);
			executeServiceRequest(PgpLink.getCurCtx(), new Runnable() {
				@Override
				public void run() {
					launchPurchase(request);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			// An exception while queuing is still reported to the game, as PurchaseFailListener
			// with ERROR.
			purchaseFail(BillingResponse.ERROR);
		}
	}

	/**
	 * 결제 소비 요청. 소비되면 CompleteConsumeListener(주문번호)
	 */
	public void CallConsumePurchase(final PurchaseVO purchaseVO) {
		if(Pgmp2Sdk.getInstance().isDebug()) Log.d("PGMP2SDK", "PGMP2SDK, PayPlugin > CallConsumePurchase(). "+purchaseVO);
		try {
			// Without a purchase token nothing can be consumed, so a null VO or an empty token
			// returns with no callback at all.
			if(purchaseVO == null || purchaseVO.getPurchaseToken() == null || purchaseVO.getPurchaseToken().isEmpty()) {
				if(Pgmp2Sdk.getInstance().isDebug()) Log.d("PGMP2SDK", "PGMP2SDK, PayPlugin > CallConsumePurchase(). No PurchaseToken.");
				return;
			}
			executeServiceRequest(PgpLink.getCurCtx(), new Runnable() {
				@Override
				public void run() {
					consumePurchase(purchaseVO);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 스토어 결제 결과
	 */
	@Override
	public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
		if(Pgmp2Sdk.getInstance().isDebug()) Log.d("PGMP2SDK", "PGMP2SDK, PayPlugin > onPurchasesUpdated(). responseCode("+getResponseName(responseCode)+"), purchases("+(purchases != null ? purchases.size() : 0)+")");

		// curRequest is cleared before processing, so a result is matched to at most one launch
		// even if the loop below throws.
		PurchaseRequest request = curRequest;
		curRequest = null;
		try {
			// An OK code with a null or empty list has nothing to deliver, so it is reported as
			// ERROR.
			if(responseCode == BillingResponse.OK && purchases != null && purchases.size() > 0) {
				for(Purchase purchase : purchases) {
					// The request belongs to the purchase only when it was for the same product.
					PurchaseRequest purchaseRequest = (request != null && request.pid.equals(purchase.getSku())) ? request : null;
					// Saving under the order id lets makePurchaseVO recover the payload, price,
					// server and character name later, for example when the purchase reappears
					// from queryNotCompleteConsume after a restart.
					if(purchaseRequest != null) savePurchaseRequest(purchase.getOrderId(), purchaseRequest);

					PurchaseVO purchaseVO = makePurchaseVO(purchase, purchaseRequest);
					if(callBackListener != null) callBackListener.PurchaseSuccessListener(purchaseVO);
				}
			} else if(responseCode == BillingResponse.OK) {
				purchaseFail(BillingResponse.ERROR);
			} else {
				purchaseFail(responseCode);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 스토어에 연결된 상태에서 request 를 실행한다. 연결 전이면 연결 후(성공/실패 모두) 실행한다.
	 * 연결이 안 된 상태의 요청은 스토어의 응답코드로 각자 실패 처리된다.
	 */
	private void executeServiceRequest(Context ctx, Runnable request) {
		// Already connected, so the request runs at once on the caller's thread.
		if(billingClient != null && isServiceConnected) {
			request.run();
			return;
		}

		if(billingClient == null) {
			// With no context the client cannot be built. The request runs anyway and handles the
			// null billingClient itself; launchPurchase, for example, reports BILLING_UNAVAILABLE.
			if(ctx == null) {
				if(Pgmp2Sdk.getInstance().isDebug()) Log.d("PGMP2SDK", "PGMP2SDK, PayPlugin > Context is null. Can't connect to the store.");
				request.run();
				return;
			}
			// Prefers the application context, because the singleton client outlives any single
			// Activity.
			context = (ctx.getApplicationContext() != null) ? ctx.getApplicationContext() : ctx;
			billingClient = BillingClient.newBuilder(context).setListener(this).build();
		}

		// Requests are queued even while a connection is in progress, so every call made before
		// setup finishes runs in arrival order.
		waitingRequests.add(request);

		if(!isConnecting) {
			isConnecting = true;
			billingClient.startConnection(new BillingClientStateListener() {
				@Override
				public void onBillingSetupFinished(int responseCode) {
					if(Pgmp2Sdk.getInstance().isDebug()) Log.d("PGMP2SDK", "PGMP2SDK, PayPlugin > onBillingSetupFinished("+getResponseName(responseCode)+")");
					isConnecting = false;
					isServiceConnected = (responseCode == BillingResponse.OK);

					// The queue is copied and cleared before running. A request that calls
					// executeServiceRequest again, as happens after a failed setup, is then queued
					// for a new connection instead of changing the list being iterated.
					List<Runnable> requests = new ArrayList<Runnable>(waitingRequests);
					waitingRequests.clear();
					for(Runnable waiting : requests) {
						// Each waiting request runs in its own try, so one exception does not stop
						// the rest.
						try {
							waiting.run();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}

				@Override
				public void onBillingServiceDisconnected() {
					if(Pgmp2Sdk.getInstance().isDebug()) Log.d("PGMP2SDK", "PGMP2SDK, PayPlugin > onBillingServiceDisconnected()");
					// The next request connects again.
					isConnecting = false;
					isServiceConnected = false;
				}
			});
		}
	}

	private void launchPurchase(PurchaseRequest request) {
		// billingClient is null only when no context was available on the first request.
		if(billingClient == null) {
			purchaseFail(BillingResponse.BILLING_UNAVAILABLE);
			return;
		}
		Activity activity = PgpLink.getCurAct();
		BillingFlowParams params = BillingFlowParams.newBuilder().setSku(request.pid).setType(SkuType.INAPP).build();

		// Set before launchBillingFlow because the result arrives later in onPurchasesUpdated,
		// which reads and clears it.
		curRequest = request;
		int responseCode = billingClient.launchBillingFlow(activity, params);
		if(Pgmp2Sdk.getInstance().isDebug()) Log.d("PGMP2SDK", "PGMP2SDK, PayPlugin > launchBillingFlow("+request.pid+"). responseCode("+getResponseName(responseCode)+")");

		// Anything but OK means the purchase screen did not open, so no purchase result follows.
		if(responseCode != BillingResponse.OK) {
			curRequest = null;
			purchaseFail(responseCode);
		}
	}

	private void queryNotCompleteConsume() {
		if(billingClient == null) return;

		// Reads owned in-app purchases synchronously. Each one is reported as not yet consumed,
		// with its request details loaded from storage by order id.
		Purchase.PurchasesResult result = billingClient.queryPurchases(SkuType.INAPP);
		// A null result, a non-OK code or a null list ends here with no callback.
		if(result == null || result.getResponseCode() != BillingResponse.OK || result.getPurchasesList() == null) {
			if(Pgmp2Sdk.getInstance().isDebug()) Log.d("PGMP2SDK", "PGMP2SDK, PayPlugin > queryPurchases() Fail("+(result != null ? getResponseName(result.getResponseCode()) : null)+")");
			return;
		}

		if(Pgmp2Sdk.getInstance().isDebug()) Log.d("PGMP2SDK", "PGMP2SDK, PayPlugin > queryPurchases(). NotCompleteConsume("+result.getPurchasesList().size()+")");
		for(Purchase purchase : result.getPurchasesList()) {
			// Each purchase has its own try, so one bad entry does not stop the others from being
			// reported.
			try {
				PurchaseVO purchaseVO = makePurchaseVO(purchase, null);
				if(callBackListener != null) callBackListener.NotCompleteConsumeListener(purchaseVO);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void consumePurchase(final PurchaseVO purchaseVO) {
		if(billingClient == null) return;

		// Consumption completes asynchronously. Only an OK response removes the saved details and
		// reports the order id. A failed consume gives the game no callback, and the purchase
		// stays owned, so queryNotCompleteConsume can report it again.
		billingClient.consumeAsync(purchaseVO.getPurchaseToken(), new ConsumeResponseListener() {
			@Override
			public void onConsumeResponse(int responseCode, String purchaseToken) {
				if(Pgmp2Sdk.getInstance().isDebug()) Log.d("PGMP2SDK", "PGMP2SDK, PayPlugin > onConsumeResponse("+getResponseName(responseCode)+"). orderId("+purchaseVO.getOrderId()+")");
				try {
					if(responseCode == BillingResponse.OK) {
						removePurchaseRequest(purchaseVO.getOrderId());
						if(callBackListener != null) callBackListener.CompleteConsumeListener(purchaseVO.getOrderId());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 스토어 결제 정보 + 결제 요청 정보로 PurchaseVO 를 만든다. request 가 없으면 보관해 둔 요청 정보를 쓴다.
	 */
	private PurchaseVO makePurchaseVO(Purchase purchase, PurchaseRequest request) {
		// The request passed in takes priority. Otherwise the details come from storage, or from
		// an empty request that holds only the sku, so request is never null below.
		if(request == null) request = loadPurchaseRequest(purchase.getOrderId(), purchase.getSku());

		PurchaseVO purchaseVO = new PurchaseVO();
		purchaseVO.setOrderId(Utils.isNull(purchase.getOrderId()));
		purchaseVO.setProduct_id(Utils.isNull(purchase.getSku()));
		purchaseVO.setPurchaseToken(Utils.isNull(purchase.getPurchaseToken()));
		purchaseVO.setSignature(Utils.isNull(purchase.getSignature()));
		purchaseVO.setOriginalJson(Utils.isNull(purchase.getOriginalJson()));
		purchaseVO.setPayload(request.payload);
		purchaseVO.setProduct_price(request.product_price);
		purchaseVO.setGame_server(request.game_server);
		purchaseVO.setChar_name(request.char_name);
		return purchaseVO;
	}

	private void savePurchaseRequest(String orderId, PurchaseRequest request) {
		// Orders without an id are not stored, so their details fall back to empty values later.
		if(context == null || orderId == null || orderId.isEmpty()) return;
		JSONObject json = new JSONObject();
		json.put("pid", request.pid);
		json.put("payload", request.payload);
		json.put("product_price", request.product_price);
		json.put("game_server", request.game_server);
		json.put("char_name", request.char_name);
		// For example, order id abc is stored under pay_purchase_request_abc as a JSON string of
		// the five request fields.
		SharedPreferencesUtils.getInstance().write(PREF_KEY_PURCHASE_REQUEST + orderId, json.toJSONString(), context);
	}

	/** 보관된 요청 정보. 없으면 상품 ID만 채운 빈 정보 */
	private PurchaseRequest loadPurchaseRequest(String orderId, String sku) {
		// Reads back the JSON written by savePurchaseRequest. When saved details exist, the stored
		// pid is used rather than the sku argument.
		String saved = (context != null) ? SharedPreferencesUtils.getInstance().read(PREF_KEY_PURCHASE_REQUEST + orderId, context) : null;
		if(saved == null)
			return new PurchaseRequest(sku, "", "", "", "");
		DataMap json = DataMap.from(saved);
		return new PurchaseRequest(json.getString("pid"), json.getString("payload"), json.getString("product_price"), json.getString("game_server"), json.getString("char_name"));
	}

	private void removePurchaseRequest(String orderId) {
		if(context != null)
			SharedPreferencesUtils.getInstance().removeAll(PREF_KEY_PURCHASE_REQUEST + orderId, context);
	}

	/**
	 * Every failure path ends here, so the game always receives a name from getResponseName and
	 * never a bare number.
	 */
	private void purchaseFail(int responseCode) {
		String errMsg = getResponseName(responseCode);
		if(Pgmp2Sdk.getInstance().isDebug()) Log.d("PGMP2SDK", "PGMP2SDK, PayPlugin > PurchaseFail("+errMsg+")");
		if(callBackListener != null) callBackListener.PurchaseFailListener(errMsg);
	}

	/** 스토어 응답코드 이름 (':' 없음) */
	private static String getResponseName(int responseCode) {
		switch (responseCode) {
			case BillingResponse.SERVICE_DISCONNECTED:	return "SERVICE_DISCONNECTED";
			case BillingResponse.OK:					return "OK";
			case BillingResponse.USER_CANCELED:			return "USER_CANCELED";
			case BillingResponse.SERVICE_UNAVAILABLE:	return "SERVICE_UNAVAILABLE";
			case BillingResponse.BILLING_UNAVAILABLE:	return "BILLING_UNAVAILABLE";
			case BillingResponse.ITEM_UNAVAILABLE:		return "ITEM_UNAVAILABLE";
			case BillingResponse.DEVELOPER_ERROR:		return "DEVELOPER_ERROR";
			case BillingResponse.ERROR:					return "ERROR";
			case BillingResponse.ITEM_ALREADY_OWNED:	return "ITEM_ALREADY_OWNED";
			case BillingResponse.ITEM_NOT_OWNED:		return "ITEM_NOT_OWNED";
			// Unlisted codes keep their number, so 99 becomes ERROR_99, still without a ':'.
			default:									return "ERROR_" + responseCode;
		}
	}
}
