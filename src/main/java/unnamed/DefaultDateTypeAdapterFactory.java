/*
 * Supplies a DateTypeAdapter only when the requested raw type is exactly java.util.Date, and
 * returns null for any other type so other factories handle it.
 */
package unnamed;

import java.util.Date;

public class DefaultDateTypeAdapterFactory implements TypeAdapterFactory {
   @Override
   public final TypeAdapter create(Gson gson, TypeToken typeToken) {
      return typeToken.rawType == Date.class ? new DateTypeAdapter() : null;
   }

   @Override
   public final String toString() {
      return "DefaultDateTypeAdapter#DEFAULT_STYLE_FACTORY";
   }
}
