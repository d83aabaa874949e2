/*
 * An immutable value holding a url, a file name and a version, all three rejected when null in the
 * constructor. Equality and hashing both use all three fields.
 */
package app.bridge;

import app.home.status.Strings;

/**
 * A parsed source: its url, file name and version.
 */
public final class ParsedSource {
   public final String url;
   public final String fileName;
   public final String version;

   public ParsedSource(String url, String fileName, String version) {
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(url, "url");
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(fileName, "fileName");
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(version, "version");
      this.url = url;
      this.fileName = fileName;
      this.version = version;
   }

   @Override
   public boolean equals(Object object) {
      if (this == object) {
         return true;
      } else if (!(object instanceof ParsedSource)) {
         return false;
      } else {
         ParsedSource other = (ParsedSource)object;
         if (!kotlin.jvm.internal.Intrinsics.areEqual(this.url, other.url)) {
            return false;
         } else if (!kotlin.jvm.internal.Intrinsics.areEqual(this.fileName, other.fileName)) {
            return false;
         } else {
            return kotlin.jvm.internal.Intrinsics.areEqual(this.version, other.version);
         }
      }
   }

   @Override
   public int hashCode() {
      // The url hash times 31 is mixed with fileName through Strings.combineHash, and then
      // version's hash is added, so equal objects always hash alike.
      return this.version.hashCode() + Strings.combineHash(this.url.hashCode() * 31, 31, this.fileName);
   }

   @Override
   public String toString() {
      return Strings.closeWith(new StringBuilder("Parsed(url=").append(this.url).append(", fileName=").append(this.fileName).append(", version="), this.version, ")");
   }
}
