/*
 * Push message kinds; the payload's messageType value must match a constant name exactly.
 */
package de.cyverix.app.push;

public enum MessageTypeEnum {
  news,
  favorite,
  participant,
}
