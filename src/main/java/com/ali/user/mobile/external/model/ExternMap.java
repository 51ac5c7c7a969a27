/*
 * A Wire protobuf message carrying one string key and one string value, under field tags 1 and 2.
 * The copy constructor copies both fields from another instance, and fillTagValue sets one field
 * by tag number and returns the same object so calls can be chained. equals compares both fields
 * with the inherited equals helper, and hashCode stores its result in the inherited hashCode
 * field.
 */
package com.ali.user.mobile.external.model;

import com.squareup.wire.Message;
import com.squareup.wire.Message$Datatype;
import com.squareup.wire.ProtoField;

public final class ExternMap extends Message {
   public static final String DEFAULT_KEY = "";
   public static final String DEFAULT_VALUE = "";
   public static final int TAG_KEY = 1;
   public static final int TAG_VALUE = 2;
   @ProtoField( tag = 1,type = Message$Datatype.STRING)
   public String key;
   @ProtoField( tag = 2,type = Message$Datatype.STRING)
   public String value;

   public ExternMap(ExternMap map) {
      super(map);
      if(map != null) {
         this.key = map.key;
         this.value = map.value;
      }

   }

   public ExternMap() {
   }

   /**
    * Tags other than 1 and 2 are ignored; obj must be a String or null, or the cast throws
    * ClassCastException.
    */
   public final ExternMap fillTagValue(int tag, Object obj) {
      switch(tag) {
      case 1:
         this.key = (String)obj;
         break;
      case 2:
         this.value = (String)obj;
         break;
      default:
         //Do nothing
      }

      return this;
   }

   @Override
   public final boolean equals(Object other) {
      boolean isEqual;
      if(other == this) {
         isEqual = true;
      } else {
         boolean fieldsEqual;
         // Reaching the false branch means other is not an ExternMap or a field differs; break
         // allMatch skips it and yields true.
         notEqual: {
            allMatch: {
               if(other instanceof ExternMap) {
                  Message message = (Message)other;
                  if(this.equals(this.key, ((ExternMap)message).key) && this.equals(this.value, ((ExternMap)message).value)) {
                     break allMatch;
                  }
               }

               fieldsEqual = false;
               break notEqual;
            }

            fieldsEqual = true;
         }

         isEqual = fieldsEqual;
      }

      return isEqual;
   }

   @Override
   public final int hashCode() {
      int result = this.hashCode;
      // Zero means not computed yet, so a pair whose hash really is zero, such as a null key and
      // null value, is recomputed on every call.
      if(result == 0) {
         int keyHash;
         if(this.key != null) {
            keyHash = this.key.hashCode();
         } else {
            keyHash = 0;
         }

         // For example, key "a" (hash 97) with a null value gives 97 * 37 + 0 = 3589.
         result = keyHash * 37;
         int valueHash;
         if(this.value != null) {
            valueHash = this.value.hashCode();
         } else {
            valueHash = 0;
         }

         result += valueHash;
         this.hashCode = result;
      }

      return result;
   }
}
