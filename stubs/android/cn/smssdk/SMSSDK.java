// Stand-in for the SMS SDK: sending a code makes a four-digit code (kept in lastCode and written
// to the log, as no SMS goes out) and submitting accepts that code only, for the same number.
// The outcome reaches every registered handler on the main thread, after the call has returned.
package cn.smssdk;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;

public class SMSSDK {
	public static final int EVENT_GET_VERIFICATION_CODE = 1;
	public static final int EVENT_SUBMIT_VERIFICATION_CODE = 2;
	public static final int RESULT_COMPLETE = 1;
	private static final int RESULT_ERROR = 0;

	/** The last code sent, null before any. */
	public static volatile String lastCode;

	private static String lastNumber;
	private static final ArrayList<EventHandler> handlers = new ArrayList<EventHandler>();
	private static final Handler mainThread = new Handler(Looper.getMainLooper());
	private static final SecureRandom random = new SecureRandom();

	/** Every handler registered, and not unregistered since, gets the events. */
	public static synchronized void registerEventHandler(EventHandler eventHandler) {
		handlers.add(eventHandler);
	}

	public static synchronized void unregisterEventHandler(EventHandler eventHandler) {
		handlers.remove(eventHandler);
	}

	public static synchronized void getVerificationCode(String countryCode, String phone) {
		if (!isNumber(countryCode) || !isNumber(phone)) {
			report(EVENT_GET_VERIFICATION_CODE, RESULT_ERROR,
					new IllegalArgumentException("not a phone number: +" + countryCode + " " + phone));
			return;
		}
		lastNumber = countryCode + " " + phone;
		lastCode = String.format("%04d", random.nextInt(10000));
		Log.i("SMSSDK", "verification code for +" + lastNumber + ": " + lastCode);
		report(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, details(countryCode, phone));
	}

	public static synchronized void submitVerificationCode(String countryCode, String phone,
			String code) {
		String number = countryCode + " " + phone;
		if (lastCode != null && lastCode.equals(code) && number.equals(lastNumber)) {
			report(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE, details(countryCode, phone));
		} else {
			report(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR,
					new IllegalArgumentException("wrong verification code for +" + number));
		}
	}

	private static boolean isNumber(String text) {
		return !TextUtils.isEmpty(text) && TextUtils.isDigitsOnly(text);
	}

	private static HashMap<String, Object> details(String countryCode, String phone) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("country", countryCode);
		map.put("phone", phone);
		return map;
	}

	private static void report(final int event, final int result, final Object data) {
		for (final EventHandler target : handlers) {
			mainThread.post(new Runnable() {
				@Override
				public void run() {
					target.afterEvent(event, result, data);
				}
			});
		}
	}
}
