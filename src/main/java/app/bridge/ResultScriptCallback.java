/*
 * Receives a LaunchResult after a media app launch attempt and reports it to the web page, then
 * refreshes the matching native status. The result is turned into a JSON detail holding requestId,
 * ok, mechanism, elapsedMs and error; mode 0 also adds viaBrowser. That detail is dispatched as a
 * window CustomEvent in the WebView, with mode 0 reporting Apple Music starts and every other mode
 * reporting Audible starts.
 */
package app.bridge;

import android.webkit.WebView;

import kotlin.jvm.functions.Function1;
import kotlin.Unit;
import app.media.LaunchResult;
import kotlin.jvm.internal.Intrinsics;

import net.raldatix.rundellos.ui.home.HomeActivity;

import org.json.JSONObject;

public final class ResultScriptCallback implements Function1 {

	public final int mode;
	public final String requestId;
	public final HomeActivity activity;

	public ResultScriptCallback(int mode, String requestId, HomeActivity activity) {
		this.mode = mode;
		this.requestId = requestId;
		this.activity = activity;
	}

	@Override
	public final Object invoke(Object value) {
		try {
			// A value that is not a LaunchResult throws ClassCastException, which the catch below
			// rethrows unchanged.
			LaunchResult result = (LaunchResult) value;
			switch (mode) {
			case 0: {
				JSONObject base = new JSONObject().put("requestId", requestId).put("ok", result.ok);
				Object mechanism = result.mechanism;
				// Null mechanism and error are written as JSONObject.NULL rather than null,
				// because put with null removes the key; the page then always sees the key with a
				// JavaScript null.
				JSONObject timed = base.put("mechanism", mechanism == null ? JSONObject.NULL : mechanism)
						.put("viaBrowser", result.viaBrowser).put("elapsedMs", result.elapsedMs);
				Object error = result.error;
				JSONObject detail = timed.put("error", error == null ? JSONObject.NULL : error);
				WebView webView = activity.webView;
				// An unset webView throws UninitializedPropertyAccessException. The following
				// throw is never reached and only satisfies the compiler.
				if (webView == null) {
					Intrinsics.throwUninitializedPropertyAccessException("webView");
					throw null;
				}
				// Concatenating the JSONObject uses its toString, which yields a JSON literal that
				// the script reads as the event's detail object.
				webView.evaluateJavascript("window.dispatchEvent(new CustomEvent('acmeos-apple-music-start', { detail: "
						+ detail + " }))", null);
				activity.refreshNowPlaying();
				return Unit.INSTANCE;
			}
			default: {
				JSONObject base = new JSONObject().put("requestId", requestId).put("ok", result.ok);
				Object mechanism = result.mechanism;
				JSONObject timed = base.put("mechanism", mechanism == null ? JSONObject.NULL : mechanism)
						.put("elapsedMs", result.elapsedMs);
				Object error = result.error;
				JSONObject detail = timed.put("error", error == null ? JSONObject.NULL : error);
				WebView webView = activity.webView;
				if (webView == null) {
					Intrinsics.throwUninitializedPropertyAccessException("webView");
					throw null;
				}
				// The same dispatch as mode 0, but without viaBrowser and under the Audible event
				// name.
				webView.evaluateJavascript("window.dispatchEvent(new CustomEvent('acmeos-audible-start', { detail: "
						+ detail + " }))", null);
				activity.refreshAudibleStatus();
				return Unit.INSTANCE;
			}
			}
		} catch (Throwable thrown) {
			// Any Throwable, including the checked JSONException from put, passes through
			// unwrapped.
			throw sneakyThrow(thrown);
		}
	}

	// Rethrows checked exceptions (JSONException) without wrapping them
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is erased at runtime, so the original exception is thrown as it is. The
		// RuntimeException return type lets callers write "throw".
		throw (T) thrown;
	}
}
