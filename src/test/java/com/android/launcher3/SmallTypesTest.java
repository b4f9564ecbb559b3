/*
 * Runs plain JVM checks on small value and helper types. It covers the equality and hashing rules
 * of the pair and payload types, the message built from a key, which file names are accepted, a
 * keyframe value computed by a callback, providers that must hand out the same object on every
 * get, and callbacks that must reach their target. Each test builds its own objects except the
 * singletons, whose shared state it reads as found.
 */
package com.android.launcher3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.google.common.collect.ImmutableList;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class SmallTypesTest {

    private static <T> ValuePair<T> pair(T first, T second) {
        return new ValuePair<>(first, second);
    }

    @Test
    public void pairsCompareFieldByFieldAndHashSymmetrically() {
        // Equality copes with null fields, so a pair whose second is null still equals its copy.
        assertEquals(pair("a", null), pair("a", null));
        assertNotEquals(pair("a", "b"), pair("a", "c"));
        assertNotEquals(pair(null, "b"), pair("a", "b"));
        // Swapping the two fields keeps the hash, and two nulls hash to 0, so the hash cannot
        // depend on field order.
        assertEquals(pair("a", "b").hashCode(), pair("b", "a").hashCode());
        assertEquals(0, pair(null, null).hashCode());

        final Pair<String> plain = new Pair<>();
        plain.first = "a";
        plain.second = "b";
        assertEquals(plain, plain);
        // A plain Pair with the same fields equals a ValuePair, and a HashSet holding the Pair
        // finds the ValuePair, so the two agree on both equals and hashCode.
        assertEquals(pair("a", "b"), plain);
        assertTrue(new java.util.HashSet<>(Arrays.asList(plain)).contains(pair("a", "b")));
        // toString puts both fields inside braces, separated by a space.
        assertEquals("Pair{a b}", plain.toString());
    }

    @Test
    public void filesPayloadsCompareFilesAndOrgId() {
        final Entry entry = new Entry();
        final FilesPayload payload = new FilesPayload(ImmutableList.of(entry), "org", null);

        // The third argument is not part of equality: a null one and a Builder compare equal.
        assertEquals(payload, new FilesPayload(ImmutableList.of(entry), "org", new FilesPayload$Builder()));
        assertEquals(payload.hashCode(), new FilesPayload(ImmutableList.of(entry), "org", null).hashCode());
        // A null org id or an empty file list makes the payloads differ, and a String or another
        // Payload.Base never equals one.
        assertNotEquals(payload, new FilesPayload(ImmutableList.of(entry), null, null));
        assertNotEquals(payload, new FilesPayload(ImmutableList.of(), "org", null));
        assertEquals(new FilesPayload(ImmutableList.of(), null, null), new FilesPayload(ImmutableList.of(), null, null));
        assertNotEquals(payload, "org");
        assertNotEquals(payload, new Payload.Base() { });
    }

    @Test
    public void missingValueNamesItsKey() {
        // The message is the word followed by the key name, and a null key is written as null.
        assertEquals("Missing pref_dock_height", new MissingValueException(new KeyReference("pref_dock_height")).getMessage());
        assertEquals("Missing null", new MissingValueException(null).getMessage());
    }

    @Test
    public void fileNameFilterKeepsPortableNames() throws Exception {
        final File folder = Files.createTempDirectory("names").toFile();
        // The names with a colon, a question mark or a backslash are rejected, leaving the two
        // plain names, sorted for a stable comparison.
        for (String name : new String[] {"icons.zip", "a:b", "why?", "back\\slash", "font.ttf"}) {
            assertTrue(new File(folder, name).createNewFile());
        }
        final String[] accepted = folder.list(FileNameFilter.INSTANCE);
        Arrays.sort(accepted);

        assertArrayEquals(new String[] {"font.ttf", "icons.zip"}, accepted);
        // The validator also rejects the parent folder name and a name of 256 characters.
        assertFalse(FileNameValidator.isValid(".."));
        assertFalse(FileNameValidator.isValid(new String(new char[256]).replace('\0', 'x')));
    }

    @Test
    public void staticKeyframeValueComesFromItsCallback() {
        final StaticKeyframeValue<Integer, String> keyframe = new StaticKeyframeValue<>(
                (startFrame, endFrame, start, end, linear, interpolated, overall) ->
                        start + "=" + end + "@" + overall, "x");
        final AtomicInteger updates = new AtomicInteger();
        keyframe.addUpdateListener(updates::incrementAndGet);

        keyframe.setProgress(0.25f);
        assertEquals("x=x@0.25", keyframe.getValue());
        // The progress argument of 0.9 is not used for the value; the result still reflects the
        // progress set before.
        assertEquals("x=x@0.25", keyframe.getValue(null, 0.9f));
        assertEquals(1f, keyframe.getEndProgress(), 0f);
        // Two updates leave the count at 1, so only the update made while a callback is set
        // reaches the listener.
        keyframe.update();
        keyframe.setValueCallback(null);
        keyframe.update();
        assertEquals(1, updates.get());
    }

    @Test
    public void providersBuildTheirValueOnce() {
        // Repeated get calls on each provider return the same object, while a new
        // ProvidedSingleton builds a value of its own.
        assertTrue(EnabledChecker.isEnabled());
        assertSame(EntryProvider.INSTANCE.get(), EntryProvider.INSTANCE.get());
        assertSame(ProvidedSingleton.INSTANCE.get(), ProvidedSingleton.INSTANCE.get());
        assertTrue(ProvidedSingleton.INSTANCE.get() instanceof ProvidedValue);
        assertSame(SingletonProvider.instance.get(), SingletonProvider.instance.get());
        assertTrue(new ProvidedSingleton().get() != ProvidedSingleton.INSTANCE.get());

        final SingletonHost host = SingletonHost.SingletonHolder.INSTANCE;
        // The cache keeps one object per key and gives each a reference back to its host.
        assertSame(host.cache.get("dock"), host.cache.get("dock"));
        assertNotEquals(host.cache.get("dock"), host.cache.get("drawer"));
        assertSame(host, host.cache.get("dock").host);
    }

    @Test
    public void runnablesAndCallbacksReachTheirTargets() {
        final AtomicInteger calls = new AtomicInteger();
        // Each wrapper calls the given function once; the second returns Unit, and together they
        // bring the count to 2.
        new CallbackRunnable(calls::incrementAndGet).run();
        assertEquals(kotlin.Unit.INSTANCE, new CancelOnThrowable(calls::incrementAndGet).invoke(new RuntimeException()));
        assertEquals(2, calls.get());

        // An id put into GridOccupancy is seen by ItemPresenceChecker, and removing an id that was
        // never put gives null.
        GridOccupancy.INSTANCE.put(7, "item");
        assertTrue(ItemPresenceChecker.INSTANCE.test(7));
        assertFalse(ItemPresenceChecker.INSTANCE.test(8));
        assertNull(GridOccupancy.INSTANCE.remove(8));
    }
}
