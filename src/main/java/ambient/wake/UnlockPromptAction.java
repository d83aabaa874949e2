/*
 * Immutable value holding one non-null app path. Equality and hash depend only on that path.
 * toString starts with "UnlockPrompt(appPath=" and hands the path and ")" to a helper.
 */
package ambient.wake;

public final class UnlockPromptAction {
   public final String appPath;

   public UnlockPromptAction(String appPath) {
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(appPath, "appPath");
      this.appPath = appPath;
   }

   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof UnlockPromptAction)) {
         return false;
      } else {
         UnlockPromptAction action = (UnlockPromptAction)other;
         if (!kotlin.jvm.internal.Intrinsics.areEqual(this.appPath, action.appPath)) {
            return false;
         } else {
            return true;
         }
      }
   }
   public int hashCode() {
      // Hashing only the path matches equals, which compares nothing else.
      return this.appPath.hashCode();
   }

   public String toString() {
      StringBuilder builder = new StringBuilder("UnlockPrompt(appPath=");
      String appPath = this.appPath;
      return app.text.StringBuilders.appendAndClose(builder, appPath, ")");
   }
}
