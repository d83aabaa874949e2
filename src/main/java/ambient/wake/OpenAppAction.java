/*
 * Immutable value holding one non-null app path. Equality and hash depend only on that path.
 * toString starts with "OpenApp(appPath=" and hands the path and ")" to a helper.
 */
package ambient.wake;

public final class OpenAppAction {
   public final String appPath;

   public OpenAppAction(String appPath) {
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(appPath, "appPath");
      this.appPath = appPath;
   }

   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof OpenAppAction)) {
         return false;
      } else {
         OpenAppAction action = (OpenAppAction)other;
         if (!kotlin.jvm.internal.Intrinsics.areEqual(this.appPath, action.appPath)) {
            return false;
         } else {
            return true;
         }
      }
   }

   public int hashCode() {
      // Using the path's own hash keeps equal actions at equal hashes, matching equals.
      return this.appPath.hashCode();
   }

   public String toString() {
      StringBuilder builder = new StringBuilder("OpenApp(appPath=");
      String appPath = this.appPath;
      return app.text.StringBuilders.appendAndClose(builder, appPath, ")");
   }
}
