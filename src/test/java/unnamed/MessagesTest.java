/*
 * Tests message building and encoding: a builder starts on the shared default instance and copies
 * it before the first change, and CacheStats is written as protobuf tag and varint bytes.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.util.List;

import org.junit.Test;

public class MessagesTest {
    @Test
    public void configIsBuiltOnACopyAndAddedToAProfile() {
        SettingsBuilder settings = ConfigMessage.newBuilder();
        GeneratedMessage shared = settings.instance;
        assertSame(shared, GeneratedMessage.defaults.get(ConfigMessage.class));
        // copyOnWrite gives the builder its own copy, so enabling it leaves the default untouched;
        // a second call keeps that copy.
        settings.copyOnWrite();
        ConfigMessage config = (ConfigMessage) settings.instance;
        assertNotSame(shared, config);
        ConfigMessage.enable(config);
        settings.copyOnWrite();
        assertSame(config, settings.build());

        ConfigBuilder profile = (ConfigBuilder) new ProfileMessage().createBuilder();
        EntryValue entry = new EntryValue();
        profile.addSubscription(settings);
        profile.addEntry(new EntryWrapper(entry));
        ProfileMessage built = (ProfileMessage) profile.build();
        assertEquals(List.of(config), built.subscriptions);
        assertEquals(List.of(entry), built.entries);
        // Building the profile is expected to leave its shared default empty.
        assertTrue(((ProfileMessage) GeneratedMessage.defaults.get(ProfileMessage.class)).subscriptions.isEmpty());
    }

    @Test
    public void cacheStatsAreEncodedAsTaggedVarints() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        CacheStatsEncoder.instance.encode(new CacheStats(300, 1), new ProtoEncoderContext(out));
        // Tag 0x08 is field 1 as a varint; 300 is 0xAC 0x02, that is low seven bits 44 plus the
        // continue bit, then 2; tag 0x10 is field 2, value 1.
        assertArrayEquals(new byte[] {0x08, (byte) 0xAC, 0x02, 0x10, 0x01}, out.toByteArray());
    }
}
