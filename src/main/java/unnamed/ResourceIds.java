/*
 * Collects constant attribute-id arrays for text appearance with compound drawables, layout
 * parameters, and background-related attributes.
 */
package unnamed;

/**
 * Contains arrays of Android resource identifiers that can be used with TypedArray.
 */
public abstract class ResourceIds {
  /**
   * Callers read each value by its position in the array, so reordering entries shifts every
   * index.
   */
  public static final int[] viewAttrs = {android.R.attr.textAppearance, android.R.attr.drawableTop, android.R.attr.drawableBottom, android.R.attr.drawableLeft, android.R.attr.drawableRight, android.R.attr.drawableStart, android.R.attr.drawableEnd};

  public static final int[] emptyIdsB = {};

  public static final int[] emptyIdsC = {};

  public static final int[] layoutAttrs = {android.R.attr.layout_gravity, android.R.attr.layout_width, android.R.attr.layout_height, android.R.attr.layout_weight};

  public static final int[] emptyIdsE = {};

  public static final int[] emptyIdsF = {};

  public static final int[] compatAttrs = {android.R.attr.background, 2130903100, 2130903101};
}
