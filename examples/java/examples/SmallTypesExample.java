/*
 * Prints what a few small types do. It checks whether a pair equals its swapped form and whether
 * EntryProvider returns the same entry twice. It compares two FilesPayloads built alike, and
 * prints a missing-value message for a preference key. It runs four names through the file-name
 * filter and reads a cached value twice.
 */
package examples;

import com.android.launcher3.EnabledChecker;
import com.android.launcher3.Entry;
import com.android.launcher3.EntryProvider;
import com.android.launcher3.FileNameFilter;
import com.android.launcher3.FilesPayload;
import com.android.launcher3.KeyReference;
import com.android.launcher3.MissingValueException;
import com.android.launcher3.SingletonHost;
import com.android.launcher3.ValuePair;
import com.google.common.collect.ImmutableList;

import java.io.File;

/** Pairs, payloads, a missing value, the file-name filter and the providers that build once. */
public class SmallTypesExample {
    public static void main(String[] args) {
        // The printed boolean shows whether ValuePair.equals takes order into account.
        System.out.println(new ValuePair<>("dock", "drawer") + " equals its swap: "
                + new ValuePair<>("dock", "drawer").equals(new ValuePair<>("drawer", "dock")));

        // get() is cast to Entry, and the identity test that follows shows whether the provider
        // hands back one instance.
        final Entry entry = (Entry) EntryProvider.INSTANCE.get();
        System.out.println("Same entry twice: " + (entry == EntryProvider.INSTANCE.get())
                + ", payloads equal: " + new FilesPayload(ImmutableList.of(entry), "org", null)
                .equals(new FilesPayload(ImmutableList.of(entry), "org", null)));

        System.out.println(new MissingValueException(new KeyReference("pref_icon_pack")).getMessage());

        // The names are an ordinary file name, a name with a colon, a second ordinary name and the
        // parent-directory name.
        final String[] names = {"icons.zip", "a:b", "font.ttf", ".."};
        for (String name : names) {
            System.out.println("'" + name + "' accepted: " + FileNameFilter.INSTANCE.accept(new File("."), name));
        }

        // Reads the same cache key twice and compares the results by identity, not by equals.
        System.out.println("Enabled: " + EnabledChecker.isEnabled() + ", cached value kept: "
                + (SingletonHost.SingletonHolder.INSTANCE.cache.get("k")
                == SingletonHost.SingletonHolder.INSTANCE.cache.get("k")));
    }
}
