/*
 * Bundles a point-in-time view of the stats into one value object with field-wise equality. Every
 * field is set once by the constructor and read directly. equals, hashCode and toString each walk
 * the same twenty fields in declaration order, so a field added to one must be added to the other
 * two. Nullable strings and boxed latencies compare with Objects.equals and hash as 0 when null,
 * while recentShellEvents is dereferenced directly and must not be null.
 */
package norlelia;

import util.HashCodes;

import java.util.ArrayList;
import java.util.Objects;

public final class Snapshot {
	public final String listeningSince;
	public final int wakeDetections;
	public final int completed;
	public final int needsAttention;
	public final int failed;
	/**
	 * Boxed so a snapshot can carry no latency at all; null is a legal value here and in
	 * averageLatencyMs.
	 */
	public final Long lastLatencyMs;
	public final Long averageLatencyMs;
	public final int serviceStops;
	public final int taskRemovedEvents;
	public final String lastTranscript;
	public final String lastReply;
	public final String lastTurn;
	public final String lastDetectionAt;
	public final int falseTriggers;
	public final String lastFalseTriggerAt;
	public final String lastErrorCategory;
	public final String lastErrorAt;
	public final String modelVersion;
	public final boolean modelLoaded;
	/**
	 * Raw list kept by reference exactly as passed in. The final modifier fixes the reference, not
	 * the contents, so later edits to that list change what equals and hashCode return.
	 */
	public final ArrayList recentShellEvents;

	/**
	 * Stores every argument as given, with no copying, validation or null checks.
	 */
	public Snapshot(String listeningSince, int wakeDetections, int completed, int needsAttention, int failed,
			Long lastLatencyMs, Long averageLatencyMs, int serviceStops, int taskRemovedEvents, String lastTranscript,
			String lastReply, String lastTurn, String lastDetectionAt, int falseTriggers, String lastFalseTriggerAt,
			String lastErrorCategory, String lastErrorAt, String modelVersion, boolean modelLoaded,
			ArrayList recentShellEvents) {
		this.listeningSince = listeningSince;
		this.wakeDetections = wakeDetections;
		this.completed = completed;
		this.needsAttention = needsAttention;
		this.failed = failed;
		this.lastLatencyMs = lastLatencyMs;
		this.averageLatencyMs = averageLatencyMs;
		this.serviceStops = serviceStops;
		this.taskRemovedEvents = taskRemovedEvents;
		this.lastTranscript = lastTranscript;
		this.lastReply = lastReply;
		this.lastTurn = lastTurn;
		this.lastDetectionAt = lastDetectionAt;
		this.falseTriggers = falseTriggers;
		this.lastFalseTriggerAt = lastFalseTriggerAt;
		this.lastErrorCategory = lastErrorCategory;
		this.lastErrorAt = lastErrorAt;
		this.modelVersion = modelVersion;
		this.modelLoaded = modelLoaded;
		this.recentShellEvents = recentShellEvents;
	}

	@Override
	public final boolean equals(Object other) {
		// Identity shortcut. A null argument falls through to the instanceof test and returns
		// false.
		if (this == other) {
			return true;
		}
		if (!(other instanceof Snapshot)) {
			return false;
		}
		Snapshot snapshot = (Snapshot) other;
		if (!Objects.equals(listeningSince, snapshot.listeningSince)) {
			return false;
		}
		if (wakeDetections != snapshot.wakeDetections) {
			return false;
		}
		if (completed != snapshot.completed) {
			return false;
		}
		if (needsAttention != snapshot.needsAttention) {
			return false;
		}
		if (failed != snapshot.failed) {
			return false;
		}
		// Latencies are compared as Long objects through Objects.equals, so two nulls are equal
		// and a null never equals a number.
		if (!Objects.equals(lastLatencyMs, snapshot.lastLatencyMs)) {
			return false;
		}
		if (!Objects.equals(averageLatencyMs, snapshot.averageLatencyMs)) {
			return false;
		}
		if (serviceStops != snapshot.serviceStops) {
			return false;
		}
		if (taskRemovedEvents != snapshot.taskRemovedEvents) {
			return false;
		}
		if (!Objects.equals(lastTranscript, snapshot.lastTranscript)) {
			return false;
		}
		if (!Objects.equals(lastReply, snapshot.lastReply)) {
			return false;
		}
		if (!Objects.equals(lastTurn, snapshot.lastTurn)) {
			return false;
		}
		if (!Objects.equals(lastDetectionAt, snapshot.lastDetectionAt)) {
			return false;
		}
		if (falseTriggers != snapshot.falseTriggers) {
			return false;
		}
		if (!Objects.equals(lastFalseTriggerAt, snapshot.lastFalseTriggerAt)) {
			return false;
		}
		if (!Objects.equals(lastErrorCategory, snapshot.lastErrorCategory)) {
			return false;
		}
		if (!Objects.equals(lastErrorAt, snapshot.lastErrorAt)) {
			return false;
		}
		if (!Objects.equals(modelVersion, snapshot.modelVersion)) {
			return false;
		}
		if (modelLoaded != snapshot.modelLoaded) {
			return false;
		}
		// Delegates to ArrayList.equals, which compares elements pairwise in order. A null
		// recentShellEvents on this side throws NullPointerException.
		if (!recentShellEvents.equals(snapshot.recentShellEvents)) {
			return false;
		}
		return true;
	}

	@Override
	public final int hashCode() {
		// Starts from the first field's hash times 31, or 0 when that field is null. Each inline
		// step after it adds a field's hash (0 for null) and multiplies by 31, while the int and
		// boolean fields go through HashCodes with the same multiplier.
		int hash = (listeningSince == null ? 0 : listeningSince.hashCode()) * 31;
		hash = HashCodes.addInt(wakeDetections, hash, 31);
		hash = HashCodes.addInt(completed, hash, 31);
		hash = HashCodes.addInt(needsAttention, hash, 31);
		hash = HashCodes.addInt(failed, hash, 31);
		hash = (hash + (lastLatencyMs == null ? 0 : lastLatencyMs.hashCode())) * 31;
		hash = (hash + (averageLatencyMs == null ? 0 : averageLatencyMs.hashCode())) * 31;
		hash = HashCodes.addInt(serviceStops, hash, 31);
		hash = HashCodes.addInt(taskRemovedEvents, hash, 31);
		hash = (hash + (lastTranscript == null ? 0 : lastTranscript.hashCode())) * 31;
		hash = (hash + (lastReply == null ? 0 : lastReply.hashCode())) * 31;
		hash = (hash + (lastTurn == null ? 0 : lastTurn.hashCode())) * 31;
		hash = (hash + (lastDetectionAt == null ? 0 : lastDetectionAt.hashCode())) * 31;
		hash = HashCodes.addInt(falseTriggers, hash, 31);
		hash = (hash + (lastFalseTriggerAt == null ? 0 : lastFalseTriggerAt.hashCode())) * 31;
		hash = (hash + (lastErrorCategory == null ? 0 : lastErrorCategory.hashCode())) * 31;
		hash = (hash + (lastErrorAt == null ? 0 : lastErrorAt.hashCode())) * 31;
		hash = HashCodes.addBoolean((hash + (modelVersion != null ? modelVersion.hashCode() : 0)) * 31, 31, modelLoaded);
		// The list hash is added last with no final multiply, so equal lists in otherwise equal
		// snapshots give equal totals.
		return recentShellEvents.hashCode() + hash;
	}

	@Override
	public final String toString() {
		// Prints the fields in declaration order. Nulls appear as the text null, and the list uses
		// its own toString.
		return "Snapshot(listeningSince=" + listeningSince + ", wakeDetections=" + wakeDetections + ", completed="
				+ completed + ", needsAttention=" + needsAttention + ", failed=" + failed + ", lastLatencyMs="
				+ lastLatencyMs + ", averageLatencyMs=" + averageLatencyMs + ", serviceStops=" + serviceStops
				+ ", taskRemovedEvents=" + taskRemovedEvents + ", lastTranscript=" + lastTranscript + ", lastReply="
				+ lastReply + ", lastTurn=" + lastTurn + ", lastDetectionAt=" + lastDetectionAt + ", falseTriggers="
				+ falseTriggers + ", lastFalseTriggerAt=" + lastFalseTriggerAt + ", lastErrorCategory="
				+ lastErrorCategory + ", lastErrorAt=" + lastErrorAt + ", modelVersion=" + modelVersion
				+ ", modelLoaded=" + modelLoaded + ", recentShellEvents=" + recentShellEvents + ")";
	}
}
