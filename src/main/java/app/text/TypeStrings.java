package app.text;

import java.lang.reflect.Type;

/**
 * Helper class to append {@link Type} information to the given {@link String}.
 */
public final class TypeStrings {

  /**
   * Relies on string concatenation, so a null head or type appends the text "null".
   */
  public static String appendType(String aHead, Type aType) {
      return aHead + aType;
  }
}
