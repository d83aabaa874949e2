/*
 * Acts as a one-argument callback that receives the stats JSONObject and changes it in place,
 * returning Unit. The constructor captures the store, the event text and the two flags, and invoke
 * stamps them with PreferenceStore.nowIso() into a new entry. Checked exceptions from the JSON
 * calls pass through rethrow unwrapped.
 */
package norlelia;

import kotlin.jvm.functions.Function1;
import kotlin.Unit;

import org.json.JSONArray;
import org.json.JSONObject;

// Appends a shell event to the stats, keeping only the 30 most recent ones
public final class ShellEventAppender implements Function1 {
	public final PreferenceStore store;
	public final String event;
	public final boolean home;
	public final boolean assistant;

	public ShellEventAppender(PreferenceStore store, String event, boolean home, boolean assistant) {
		this.store = store;
		this.event = event;
		this.home = home;
		this.assistant = assistant;
	}

	@Override
	public final Object invoke(Object value) {
		try {
			JSONObject json = (JSONObject) value;
			// A missing or non-array value yields a fresh array, which is why the array is written
			// back at the end.
			JSONArray events = json.optJSONArray("shellEvents");
			if (events == null) {
				events = new JSONArray();
			}
			JSONObject entry = new JSONObject();
			events.put(entry.put("at", PreferenceStore.nowIso()).put("event", event).put("home", home).put("assistant", assistant));
			// Removes from the front, the oldest end. With 30 stored entries the append makes 31,
			// and one removal brings the count back to 30.
			while (events.length() > 30) {
				events.remove(0);
			}
			json.put("shellEvents", events);
			return Unit.INSTANCE;
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	// Rethrows checked exceptions without declaring them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
