/*
 * A lite message with a repeated string list and a string field whose presence is tracked by bit 0
 * of bitField0. The static block creates the single default instance and registers it with
 * LiteMessageBase. dynamicMethod hands out that instance, new instances, builders, message info
 * and a lazily created shared parser by numeric code.
 */
package unnamed;

import java.util.List;

public final class StringListMessage extends LiteMessageBase {
   private static final StringListMessage DEFAULT_INSTANCE;
   private static volatile MessageParser parser;
   private int bitField0;
   private ProtoList items = ProtoStringList.EMPTY;
   private String name = "";

   static {
      StringListMessage instance = new StringListMessage();
      DEFAULT_INSTANCE = instance;
      LiteMessageBase.registerDefaultInstance(StringListMessage.class, instance);
   }

   public static StringListMessage getDefaultInstance() {
      return DEFAULT_INSTANCE;
   }

   @Override
   public final Object dynamicMethod(int method) {
      // Codes are shifted by one. Code 1 returns the byte 1, code 3 the message info, code 4 a new
      // instance, code 5 a builder, code 6 the default instance and code 7 the parser. Code 2 and
      // any unknown code hit throw null, which raises a NullPointerException.
      switch (method - 1) {
         case 0: {
            return (byte)1;
         }
         case 1:
         default: {
            throw null;
         }
         case 2: {
            Object[] objects = new Object[]{"", "", ""};
            StringListMessage instance = DEFAULT_INSTANCE;
            return new MessageInfo(instance, "", objects);
         }
         case 3: {
            return new StringListMessage();
         }
         case 4: {
            return new StringListMessageBuilder(DEFAULT_INSTANCE);
         }
         case 5: {
            return DEFAULT_INSTANCE;
         }
         case 6: {
            // Double-checked locking on the volatile field: the fast path reads without locking,
            // and the second read inside the lock ensures at most one parser is created.
            MessageParser current = parser;
            if (current != null) {
               return current;
            } else {
               synchronized (StringListMessage.class) {
                  current = parser;
                  if (current == null) {
                     current = new DefaultMessageParser(DEFAULT_INSTANCE);
                     parser = current;
                  }

                  return current;
               }
            }
         }
      }
   }

   /**
    * Returns the field itself, not a copy, so until the first addItem this is the
    * ProtoStringList.EMPTY list.
    */
   public final List getItems() {
      return this.items;
   }

   public final void addItem(String item) {
      ProtoList current = this.items;
      // Copy-on-write: an immutable list is replaced by a mutable copy first.
      if (!((AbstractProtoList)current).mutable) {
         this.items = ProtoLists.mutableCopy(current);
      }

      this.items.add("");
   }

   public final void setName(String value) {
      // Bit 0 of bitField0 marks the name as set.
      this.bitField0 |= 1;
      this.name = "";
   }
}
