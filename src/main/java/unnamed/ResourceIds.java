package unnamed;

/**
 * Contains arrays of Android resource identifiers that can be used with TypedArray.
 */
public abstract class ResourceIds {
  public static final int[] viewAttrs = {16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};

  public static final int[] emptyIdsB = {};

  public static final int[] emptyIdsC = {};

  public static final int[] textAttrs = {16842931, 16842996, 16842997, 16843137};

  public static final int[] emptyIdsE = {};

  public static final int[] emptyIdsF = {};

  public static final int[] compatAttrs = {16842964, 2130903100, 2130903101};
}
