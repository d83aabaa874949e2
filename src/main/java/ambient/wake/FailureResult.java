/*
 * Immutable result holding a failure message and whether the operation may be retried. Equality
 * and hash cover both fields. toString gives the form "Failure(message=..., canRetry=...)".
 */
package ambient.wake;

public final class FailureResult {
   public final String message;
   public final boolean canRetry;

   public FailureResult(String message, boolean canRetry) {
      // message must not be null, which also lets hashCode call message.hashCode without a check.
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(message, "message");
      this.message = message;
      this.canRetry = canRetry;
   }

   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof FailureResult)) {
         return false;
      } else {
         FailureResult result = (FailureResult)other;
         String ownMessage = this.message;
         String theirMessage = result.message;
         if (!kotlin.jvm.internal.Intrinsics.areEqual(ownMessage, theirMessage)) {
            return false;
         } else {
            boolean ownCanRetry = this.canRetry;
            boolean theirCanRetry = result.canRetry;
            return ownCanRetry == theirCanRetry;
         }
      }
   }

   public int hashCode() {
      // Example: message "x" (hash 120) with canRetry true (Boolean hash 1231) gives 120*31+1231 =
      // 4951.
      return this.message.hashCode() * 31 + Boolean.hashCode(this.canRetry);
   }

   public String toString() {
      StringBuilder builder = new StringBuilder("Failure(message=");
      String message = this.message;
      builder.append(message);
      builder.append(", canRetry=");
      boolean canRetry = this.canRetry;
      builder.append(canRetry);
      return builder + ")";
   }
}
