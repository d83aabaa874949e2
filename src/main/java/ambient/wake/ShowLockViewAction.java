/*
 * Immutable value holding a lock-view URL, a view and an app path, all three required to be
 * non-null. equals compares the fields in that order and stops at the first difference. hashCode
 * combines them through a helper, and toString lists them as "ShowLockView(lockViewUrl=...,
 * view=..., appPath=...)".
 */
package ambient.wake;

public final class ShowLockViewAction {
   public final String lockViewUrl;
   public final String view;
   public final String appPath;

   public ShowLockViewAction(String lockViewUrl, String view, String appPath) {
      // The checks run in order, so the first null among lockViewUrl, view and appPath is the one
      // reported.
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(lockViewUrl, "lockViewUrl");
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(view, "view");
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(appPath, "appPath");
      this.lockViewUrl = lockViewUrl;
      this.view = view;
      this.appPath = appPath;
   }

   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof ShowLockViewAction)) {
         return false;
      } else {
         ShowLockViewAction action = (ShowLockViewAction)other;
         // A single pair of locals is reused for all three comparisons; each field pair is
         // compared before moving to the next.
         String own = this.lockViewUrl;
         String theirs = action.lockViewUrl;
         if (!kotlin.jvm.internal.Intrinsics.areEqual(own, theirs)) {
            return false;
         } else {
            own = this.view;
            theirs = action.view;
            if (!kotlin.jvm.internal.Intrinsics.areEqual(own, theirs)) {
               return false;
            } else {
               own = this.appPath;
               theirs = action.appPath;
               return kotlin.jvm.internal.Intrinsics.areEqual(own, theirs);
            }
         }
      }
   }

   public int hashCode() {
      // The hash takes lockViewUrl's hash times 31, combines it with view through the helper, then
      // adds appPath's hash. Every input is a field that equals compares, so equal actions hash
      // alike.
      return util.HashCodes.addString(this.lockViewUrl.hashCode() * 31, 31, this.view) + this.appPath.hashCode();
   }

   public String toString() {
      StringBuilder builder = new StringBuilder("ShowLockView(lockViewUrl=");
      String lockViewUrl = this.lockViewUrl;
      builder.append(lockViewUrl);
      builder.append(", view=");
      String view = this.view;
      builder.append(view);
      builder.append(", appPath=");
      String appPath = this.appPath;
      return app.text.StringBuilders.appendAndClose(builder, appPath, ")");
   }
}
