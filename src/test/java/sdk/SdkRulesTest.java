/*
 * Checks SDK core rules that the app's screens rely on, each test on its own without launching the
 * game. The rules covered are: encryption of app and net data round-trips only with the right key,
 * DataMap reads leniently, API answers are parsed even when they are bare numbers, preference
 * groups read and remove only their own keys, and only ungranted permissions are asked for.
 */
package sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import fororojar.util.DataMap;

import java.util.HashMap;
import java.util.Map;

import org.json.simple.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import sdk.android.util.SharedPreferencesUtils;
import sdk.panggame.ui.android.pgmp2sdk.AppDataUtils;
import sdk.panggame.ui.android.pgmp2sdk.NetDataUtils;
import sdk.panggame.ui.android.pgmp2sdk.Pgmp2Sdk;
import sdk.panggame.ui.android.pgmp2sdk.PgmpApiResultVO;

/** Rules of the SDK core that the app's screens and calls rest on. */
@RunWith(RobolectricTestRunner.class)
public class SdkRulesTest {

	/**
	 * The net key is 16 characters long; a shorter key makes encryption return "".
	 */
	private static final String NETKEY = "GameNetKey000016";

	@Test
	@SuppressWarnings("unchecked")
	public void protocolCryptoRoundTripsOnlyWithItsKey() {
		Map<String, Object> app = new HashMap<String, Object>();
		app.put("appno", 5L);
		app.put("appkey", "key-5");
		app.put("netkey", NETKEY);
		String appdata = AppDataUtils.encrypt(app);
		// Encrypting the same map twice gives different text, so tests compare decrypted content,
		// never ciphertext.
		assertNotEquals(appdata, AppDataUtils.encrypt(app));
		// Decrypting restores an equal map, with 5L still a Long.
		assertEquals(app, AppDataUtils.decryptJson(appdata));
		assertEquals(app, AppDataUtils.decryptJson(AppDataUtils.encrypt(app)));

		JSONObject net = new JSONObject();
		net.put("id", "김철수");
		net.put("level", 30L);
		String netdata = NetDataUtils.encryptJson(NETKEY, net);
		assertEquals(net, NetDataUtils.decryptJson(NETKEY, netdata));
		// The wrong key, the other decryptor, or text that is not base64 each give null instead of
		// throwing.
		assertNull(NetDataUtils.decryptJson("GameNetKey000017", netdata));
		assertNull(AppDataUtils.decryptJson(netdata));
		assertNull(NetDataUtils.decryptJson(NETKEY, "not base64 at all"));
		// Encrypting with too short a key gives an empty string, not an exception.
		assertEquals("", NetDataUtils.encryptJson("short", net));
	}

	@Test
	public void dataMapReadsMissingAsEmptyAndNonNumbersAsZero() {
		DataMap map = DataMap.from("{\"code\":1,\"open_type\":\"4130\",\"level\":\" 30 \",\"id\":\"kim\",\"seq\":null}");
		// A missing key reads as "" and as 0.
		assertEquals("", map.getString("message"));
		assertEquals(0, map.getInt("message"));
		// A JSON null reads as "".
		assertEquals("", map.getString("seq"));
		assertEquals(1, map.getInt("code"));
		assertEquals("1", map.getString("code"));
		// Numeric strings are parsed, and surrounding spaces are trimmed: " 30 " gives 30.
		assertEquals(4130, map.getInt("open_type"));
		assertEquals(30, map.getInt("level"));
		// A non-numeric value reads as 0.
		assertEquals(0, map.getInt("id"));
		// A JSON array and broken JSON both give an empty map.
		assertEquals(0, DataMap.from("[1,2]").size());
		assertEquals(0, DataMap.from("{\"code\":").size());
	}

	@Test
	public void apiAnswersThatAreNotAnObjectGiveTheirNumberOrMinusOne() {
		// An object answer gives its code, its open_type, and the response as a DataMap; the
		// number 7 for guid reads as "7".
		PgmpApiResultVO ok = Pgmp2Sdk.getInstance().apiResponseToJSONObject("{\"code\":1,\"open_type\":4130,\"response\":{\"guid\":7}}");
		assertEquals(1, ok.getCode());
		assertEquals(4130, ok.getOpenType());
		assertEquals("7", ok.getResponseMap().getString("guid"));
		// A bare number, even with whitespace around it, becomes the code, and there is no
		// response map.
		PgmpApiResultVO notOk = Pgmp2Sdk.getInstance().apiResponseToJSONObject(" -3\n");
		assertEquals(-3, notOk.getCode());
		assertNull(notOk.getResponseMap());
		// Empty or null input gives code -1.
		assertEquals(-1, Pgmp2Sdk.getInstance().apiResponseToJSONObject("").getCode());
		assertEquals(-1, Pgmp2Sdk.getInstance().apiResponseToJSONObject(null).getCode());
	}

	@Test
	public void preferenceGroupsRemoveWhatTheyWrote() {
		// The activity is only built, not created; it serves as the context for preferences.
		Activity ctx = Robolectric.buildActivity(Activity.class).get();
		SharedPreferencesUtils pref = SharedPreferencesUtils.getInstance();
		// Same group layout as the popup "not today" marks: app number, guid, then
		// "_popup_expired".
		String group = "1_5_popup_expired";
		// The three-argument write stores a key inside the group. The two-argument write below
		// stores one plain value under the group's name.
		pref.write(group, "10", "20240101", ctx);
		pref.write(group, "11", "20240102", ctx);
		pref.write(group, "plain", ctx);
		pref.write(group + "_old", "12", "20231231", ctx);
		pref.write("other", "keep", ctx);
		Map<String, Object> expected = new HashMap<String, Object>();
		expected.put("10", "20240101");
		expected.put("11", "20240102");
		// readAll returns only the group's keyed entries. It leaves out the plain value and the
		// "_old" group, even though that group's name starts with this one.
		assertEquals(expected, pref.readAll(group, ctx));

		// removeAll removes the keyed entries and the plain value. A group sharing the prefix and
		// unrelated keys stay.
		assertTrue(pref.removeAll(group, ctx));
		assertTrue(pref.readAll(group, ctx).isEmpty());
		assertNull(pref.read(group, ctx));
		assertEquals("20231231", pref.readAll(group + "_old", ctx).get("12"));
		assertEquals("keep", pref.read("other", ctx));
	}

	@Test
	public void onlyPermissionsNotGrantedAreAskedFor() {
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		shadowOf(act.getApplication()).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.CAMERA);
		String[] asked = {Manifest.permission.RECORD_AUDIO, Manifest.permission.INTERNET, Manifest.permission.CAMERA,
			Manifest.permission.READ_EXTERNAL_STORAGE};
		Pgmp2Sdk sdk = Pgmp2Sdk.getInstance();
		// The result holds only the ungranted permissions, in the order they were asked for.
		assertArrayEquals(new String[] {Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE},
			sdk.getDoNotAllowPermissions(act, act, asked));
		shadowOf(act.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE);
		// All granted gives an empty array; null input gives null.
		assertEquals(0, sdk.getDoNotAllowPermissions(act, act, asked).length);
		assertNull(sdk.getDoNotAllowPermissions(act, act, null));
	}
}
