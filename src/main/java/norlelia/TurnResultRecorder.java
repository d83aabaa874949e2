package norlelia;

import functions.Transform;
import lang.UnitValue;
import turns.Completed;
import turns.Failed;
import turns.NeedsAttention;
import turns.TurnResult;

import org.json.JSONObject;

// Records a turn outcome and its latency in the stats
public final class TurnResultRecorder implements Transform {
	public final TurnResult result;
	public final long latencyMs;

	public TurnResultRecorder(TurnResult result, long latencyMs) {
		this.result = result;
		this.latencyMs = latencyMs;
	}

	@Override
	public final Object apply(Object value) {
		try {
			JSONObject json = (JSONObject) value;
			TurnResult result = this.result;
			// Each outcome bumps its own counter. lastTranscript becomes an empty string if no
			// pending transcript was stored.
			if (result instanceof Completed) {
				json.put("completed", json.optInt("completed") + 1);
				json.put("lastTranscript", json.optString("pendingTranscript"));
				json.put("lastReply", ((Completed) result).reply);
			} else if (result instanceof NeedsAttention) {
				json.put("needsAttention", json.optInt("needsAttention") + 1);
				json.put("lastTranscript", json.optString("pendingTranscript"));
				json.put("lastReply", ((NeedsAttention) result).reply);
			} else if (result instanceof Failed) {
				json.put("failed", json.optInt("failed") + 1);
				json.put("lastTranscript", json.optString("pendingTranscript"));
				json.put("lastReply", ((Failed) result).message);
			}
			long latency = latencyMs;
			// Latency is recorded and summed for every result, including types that bump no
			// counter.
			json.put("lastLatencyMs", latency);
			int completed = json.optInt("completed");
			int answered = json.optInt("needsAttention") + completed;
			int total = json.optInt("failed") + answered;
			long latencySum = json.optLong("latencySumMs") + latency;
			json.put("latencySumMs", latencySum);
			// Integer division over all counted turns. Example: sum 2500 over 3 turns gives 833.
			// Zero turns gives 0, avoiding division by zero.
			json.put("averageLatencyMs", total > 0 ? latencySum / total : 0L);
			return UnitValue.INSTANCE;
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
