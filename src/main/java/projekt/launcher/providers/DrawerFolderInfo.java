package projekt.launcher.providers;

import com.android.launcher3.ShortcutInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A drawer folder or tab: its title, the app shortcuts in it, its place, its tab id, and for a
 * folder the tab it shows in (-1 for none).
 */
public class DrawerFolderInfo {
    public String title = "";
    public List<ShortcutInfo> contents = new ArrayList<>();
    public int position;
    public int tabId;
    public int tabIdForFolder = -1;

    public void setTitle(String title) {
        this.title = title;
    }

    public void add(ShortcutInfo item, boolean animate) {
        contents.add(item);
    }
}
