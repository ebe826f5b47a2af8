/*
 * Encodes a CacheStats object as two fields, current and maximum cache size in bytes. The static
 * block builds each field's descriptor once, and each descriptor carries a ProtoTag property with
 * tag 1 or 2. encode casts its arguments and adds both values to the encoder context, current size
 * first.
 */
package unnamed;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;

public final class CacheStatsEncoder implements ObjectEncoder {
  public static final CacheStatsEncoder instance = new CacheStatsEncoder();
  public static final FieldDescriptor currentCacheSizeDescriptor;
  public static final FieldDescriptor maxCacheSizeDescriptor;

  static {
    // The tag numbers name the fields in the encoded output, so changing them breaks data already
    // written or readers expecting them.
    ProtoTagObjectFactory currentTag = new ProtoTagObjectFactory(1);
    HashMap<Class<?>, Object> currentProps = new HashMap<>();
    currentProps.put(ProtoTag.class, currentTag);
    currentCacheSizeDescriptor = new FieldDescriptor("currentCacheSizeBytes",
            Collections.unmodifiableMap(new HashMap<>(currentProps)));
    ProtoTagObjectFactory maxTag = new ProtoTagObjectFactory(2);
    HashMap<Class<?>, Object> maxProps = new HashMap<>();
    maxProps.put(ProtoTag.class, maxTag);
    maxCacheSizeDescriptor = new FieldDescriptor("maxCacheSizeBytes",
            Collections.unmodifiableMap(new HashMap<>(maxProps)));
  }

  @Override public void encode(
    Object value,
    Object context
  ) throws IOException {
    // Any value other than CacheStats, or a context other than ObjectEncoderContext, throws
    // ClassCastException here.
    CacheStats stats = (CacheStats) value;
    ObjectEncoderContext encoderContext = (ObjectEncoderContext) context;
    encoderContext.add(currentCacheSizeDescriptor, stats.currentCacheSizeBytes);
    encoderContext.add(maxCacheSizeDescriptor, stats.maxCacheSizeBytes);
  }
}
