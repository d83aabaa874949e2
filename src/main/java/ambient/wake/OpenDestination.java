/*
 * Immutable pair of a reply and an optional url. equals compares both through null-tolerant
 * checks, so two null urls count as equal. toString prints both, including a literal "null" for a
 * missing url.
 */
package ambient.wake;

public final class OpenDestination {
   public final String reply;
   public final String url;

   public OpenDestination(String reply, String url) {
      // Neither field is checked here; url may be null.
      this.reply = reply;
      this.url = url;
   }

   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof OpenDestination)) {
         return false;
      } else {
         OpenDestination destination = (OpenDestination)other;
         String ownReply = this.reply;
         String theirReply = destination.reply;
         if (!kotlin.jvm.internal.Intrinsics.areEqual(ownReply, theirReply)) {
            return false;
         } else {
            String ownUrl = this.url;
            String theirUrl = destination.url;
            return kotlin.jvm.internal.Intrinsics.areEqual(ownUrl, theirUrl);
         }
      }
   }

   public int hashCode() {
      int replyHash = this.reply.hashCode();
      String url = this.url;
      int urlHash;
      // A null url contributes 0. For example, reply "ok" (hash 3548) with no url hashes to
      // 3548*31 = 109988.
      if (url == null) {
         urlHash = 0;
      } else {
         urlHash = url.hashCode();
      }

      return replyHash * 31 + urlHash;
   }

   public String toString() {
      StringBuilder builder = new StringBuilder("OpenDestination(reply=");
      String reply = this.reply;
      builder.append(reply);
      builder.append(", url=");
      String url = this.url;
      builder.append(url);
      return builder + ")";
   }
}
