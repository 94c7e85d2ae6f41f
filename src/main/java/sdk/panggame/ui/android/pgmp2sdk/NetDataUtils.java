/*
 * Provides AES-CBC encryption with PKCS5 padding for JSON payloads, keyed by a caller-supplied
 * string. encrypt prepends a random 16-byte IV to the ciphertext and Base64-encodes the whole;
 * decrypt splits the decoded bytes at offset 16 back into IV and ciphertext. The public JSON
 * wrappers turn every failure into "" or null.
 */
package sdk.panggame.ui.android.pgmp2sdk;

import java.nio.charset.Charset;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

import fororojar.util.cryptology.Base64Utils;

/**
 * netdata 암호화. init_game 에서 받은 netkey(16자)로 AES/CBC 암호화하고,
 * 결과는 base64( IV(16 byte) + 암호문 ) 이다.
 */
public class NetDataUtils {

	private static final Charset UTF_8 = Charset.forName("UTF-8");

	private static String encrypt(String key, String plainText) throws Exception {
		byte[] iv = new byte[16];
		// A fresh random IV on each call means identical JSON encrypts to different text every
		// time; decrypt reads it back from the front of the message.
		new SecureRandom().nextBytes(iv);
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		// The key's UTF-8 bytes are the AES key, so the key must encode to 16, 24 or 32 bytes;
		// otherwise init throws, and encryptJson returns "".
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(UTF_8), "AES"), new IvParameterSpec(iv));
		byte[] body = cipher.doFinal(plainText.getBytes(UTF_8));
		// Output layout is IV then ciphertext. Example: a 20-byte plaintext pads to 32 bytes,
		// giving 48 bytes before Base64.
		byte[] out = new byte[iv.length + body.length];
		System.arraycopy(iv, 0, out, 0, iv.length);
		System.arraycopy(body, 0, out, iv.length, body.length);
		return Base64Utils.encode(out);
	}

	private static String decrypt(String key, String encText) throws Exception {
		byte[] in = Base64Utils.decode(encText);
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		// The first 16 decoded bytes are the IV. Input shorter than that throws here, which
		// decryptJson turns into null.
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(UTF_8), "AES"), new IvParameterSpec(in, 0, 16));
		// Only the bytes after the IV are deciphered; a wrong key normally fails the padding check
		// and throws.
		return new String(cipher.doFinal(in, 16, in.length - 16), UTF_8);
	}

	/**
	 * JSON 을 암호화한다. 실패하면 "".
	 */
	public static String encryptJson(String key, JSONObject json) {
		try {
			return encrypt(key, json.toJSONString());
		} catch(Exception e) {
			// The stack trace is printed only in debug mode; callers just see "".
			if(Pgmp2Sdk.getInstance().isDebug()) e.printStackTrace();
			return "";
		}
	}

	/**
	 * 복호화한 JSON. 키가 다르거나 읽을 수 없으면 null.
	 */
	public static JSONObject decryptJson(String key, String encText) {
		try {
			// A valid JSON value that is not an object fails the cast and also yields null.
			return (JSONObject)new JSONParser().parse(decrypt(key, encText));
		} catch(Exception e) {
			return null;
		}
	}
}
