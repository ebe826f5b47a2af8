/*
 * Holds text auto-size settings, with -1, 0 or an empty array meaning unset, and the context taken
 * from the target. normalizeSizes turns a list of preset sizes into an ascending list without
 * duplicates or non-positive values.
 */
package unnamed;

import android.content.Context;
import android.graphics.RectF;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public final class AutoSizeHelper {
  public int autoSizeTextType = 0;

  public float autoSizeMinTextSize = -1;

  public float autoSizeMaxTextSize = -1;

  public float autoSizeStepGranularity = -1;

  public int[] autoSizeTextSizes = new int[0];

  public boolean autoSizeEnabled = false;

  private static final RectF tempRect = new RectF();

  private static final ConcurrentHashMap<String, Method> sTextViewMethodByNameCache = new ConcurrentHashMap<>();
  private static final ConcurrentHashMap<String, Field> sTextViewFieldByNameCache = new ConcurrentHashMap<>();

  public final Context context;

  public AutoSizeHelper(AutoSizeTarget v) {
    context = v.getContext();
  }

  /**
   * Sorts the given array in place, then keeps the positive values that are not yet in the list.
   * For example, {12, 0, 12, 8} sorts to {0, 8, 12, 12} and yields a new array {8, 12}. Because
   * values arrive in ascending order, binarySearch on the list stays valid. An empty array, or one
   * where nothing was dropped, is returned as the same (now sorted) object.
   */
  public static int[] normalizeSizes(int[] sizes) {
    int length = sizes.length;
    if (length == 0) return sizes;
    Arrays.sort(sizes);
    List<Integer> list = new ArrayList<>();
    for (int j = 0; j < length; ++j) {
      int value = sizes[j];
      if (value > 0 && Collections.binarySearch(list, value) < 0)list.add(value);
      }
    if (length == list.size()) return sizes;
    int size = list.size();
    int[] result = new int[size];
    for (int k = 0; k < size; k++) {
      result[k] = list.get(k);
    }
    return result;
  }


}
