/*
 * Immutable pair of a failure count and a flag saying whether to disable. Equality and hash cover
 * both fields, and toString prints them in the form "StartGuardDecision(failures=...,
 * disable=...)".
 */
package ambient.wake;

public final class StartGuardDecision {
   public final int failures;
   public final boolean disable;

   /**
    * No range check is made, so any int, including a negative one, is kept as given.
    */
   public StartGuardDecision(int failures, boolean disable) {
      this.failures = failures;
      this.disable = disable;
   }

   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof StartGuardDecision)) {
         return false;
      } else {
         StartGuardDecision decision = (StartGuardDecision)other;
         int ownFailures = this.failures;
         int theirFailures = decision.failures;
         if (ownFailures != theirFailures) {
            return false;
         } else {
            boolean ownDisable = this.disable;
            boolean theirDisable = decision.disable;
            return ownDisable == theirDisable;
         }
      }
   }

   public int hashCode() {
      // Example: failures 3 with disable false (Boolean hash 1237) gives 3*31+1237 = 1330.
      return Integer.hashCode(this.failures) * 31 + Boolean.hashCode(this.disable);
   }

   public String toString() {
      StringBuilder builder = new StringBuilder("StartGuardDecision(failures=");
      int failures = this.failures;
      builder.append(failures);
      builder.append(", disable=");
      boolean disable = this.disable;
      builder.append(disable);
      return builder + ")";
   }
}
