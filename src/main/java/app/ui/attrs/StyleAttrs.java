/*
 * Holds one fixed, ordered array of integer attribute resource identifiers and no behaviour.
 */
package app.ui.attrs;

public final class StyleAttrs {
  public static final int [] attributeIds = {
    16842948,
    16842964,
    2130968730,
    2130968945,
    2130969254,
    2130969293,
    2130969350,
    2130969378,
    2130969379
  };
}
