/*
 * Acts as a one-argument callback that updates the stats JSONObject after a turn. It bumps the
 * counter matching the outcome's type, moves pendingTranscript into lastTranscript, stores the
 * outcome's reply or text, then refreshes the latency fields. Missing keys read as 0 or the empty
 * string through the opt getters.
 */
package norlelia;

import kotlin.jvm.functions.Function1;
import kotlin.Unit;
import outcome.CompletedOutcome;
import outcome.FailedOutcome;
import outcome.NeedsAttentionOutcome;
import outcome.Outcome;

import org.json.JSONObject;

// Records a turn outcome and its latency in the stats
public final class TurnResultRecorder implements Function1 {
	public final Outcome result;
	public final long latencyMs;

	public TurnResultRecorder(Outcome result, long latencyMs) {
		this.result = result;
		this.latencyMs = latencyMs;
	}

	@Override
	public final Object invoke(Object value) {
		try {
			JSONObject json = (JSONObject) value;
			// An outcome of any other type changes no counter and no text, but its latency is
			// still stored and added to the sum below.
			if (result instanceof CompletedOutcome) {
				json.put("completed", json.optInt("completed") + 1);
				json.put("lastTranscript", json.optString("pendingTranscript"));
				json.put("lastReply", ((CompletedOutcome) result).reply);
			} else if (result instanceof NeedsAttentionOutcome) {
				json.put("needsAttention", json.optInt("needsAttention") + 1);
				json.put("lastTranscript", json.optString("pendingTranscript"));
				json.put("lastReply", ((NeedsAttentionOutcome) result).reply);
			} else if (result instanceof FailedOutcome) {
				json.put("failed", json.optInt("failed") + 1);
				json.put("lastTranscript", json.optString("pendingTranscript"));
				json.put("lastReply", ((FailedOutcome) result).text);
			}
			long latency = latencyMs;
			json.put("lastLatencyMs", latency);
			int completed = json.optInt("completed");
			// Read after the increment above, so the total already counts this turn.
			int answered = json.optInt("needsAttention") + completed;
			int total = json.optInt("failed") + answered;
			long latencySum = json.optLong("latencySumMs") + latency;
			json.put("latencySumMs", latencySum);
			// Integer average over all counted turns: a sum of 1200 ms over 3 turns gives 400.
			// With no counted turns it stores 0 instead of dividing by zero.
			json.put("averageLatencyMs", total > 0 ? latencySum / total : 0L);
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
