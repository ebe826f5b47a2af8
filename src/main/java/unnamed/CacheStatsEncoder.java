package unnamed;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;

public final class CacheStatsEncoder implements wz {
  public static final CacheStatsEncoder instance = new CacheStatsEncoder();
  public static final vi currentCacheSizeDescriptor;
  public static final vi maxCacheSizeDescriptor;

  static {
    ProtoTagObjectFactory currentTag = new ProtoTagObjectFactory(1);
    HashMap<Class<?>, Object> currentProps = new HashMap<>();
    currentProps.put(ProtoTag.class, currentTag);
    currentCacheSizeDescriptor = new vi("currentCacheSizeBytes",
            Collections.unmodifiableMap(new HashMap<>(currentProps)));
    ProtoTagObjectFactory maxTag = new ProtoTagObjectFactory(2);
    HashMap<Class<?>, Object> maxProps = new HashMap<>();
    maxProps.put(ProtoTag.class, maxTag);
    maxCacheSizeDescriptor = new vi("maxCacheSizeBytes",
            Collections.unmodifiableMap(new HashMap<>(maxProps)));
  }

  @Override public void a(
    Object o,
    Object o1
  ) throws IOException {
    CacheStats stats = (CacheStats) o;
    xz encoderContext = (xz) o1;
    encoderContext.d(currentCacheSizeDescriptor, stats.currentCacheSizeBytes);
    encoderContext.d(maxCacheSizeDescriptor, stats.maxCacheSizeBytes);
  }
}
