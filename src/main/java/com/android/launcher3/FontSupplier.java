/*
 * Produces a Typeface for one of five fixed index values. It prefers a user font file managed by
 * CustomFontManager and otherwise picks a bundled font resource from the text-style and
 * condensed-text preferences. Indices 0 and 2 read the secondary file, 1 and 4 read the primary
 * file, and 3 reads the smartspace file; any other index throws NullPointerException. Each produce
 * call re-reads the file and the preferences, and CustomFontManager's lazies cache the result
 * until they are reset.
 */
package com.android.launcher3;

import android.graphics.Typeface;

import androidx.core.content.res.ResourcesCompat;

import projekt.launcher.App;
import projekt.launcher.R;

public final class FontSupplier extends FunctionBase implements Producer<Typeface> {
    public final int index;

    public FontSupplier(int index) {
        super(0);
        this.index = index;
    }

    @Override
    public final Typeface produce() {
        int which = this.index;
        Typeface typeface;
        boolean italic = false;
        int textStyle;
        // Index 4 reads the primary file like index 1 but falls back only to a regular or italic
        // resource, ignoring bold and the condensed setting.
        if (which == 4) {
            if (CustomFontManager.instance.getPrimaryFontFile().exists()) {
                // Comparing state with itself always holds, so an existing file yields the custom
                // font. This holds only if the calls above it succeed: a null Constants.idSource
                // throws NullPointerException, and a non-numeric Constants.idValue makes parseInt
                // throw NumberFormatException.
                int state = DeviceState.getState();
                if (Constants.idSource == null) {
                    throw new NullPointerException();
                }
                Integer.parseInt(Constants.idValue);
                if (state == state) {
                    typeface = Typeface.createFromFile(CustomFontManager.instance.getPrimaryFontFile());
                    return typeface;
                }
            }
            textStyle = App.app.getPrefs().getTextStyle();
            // Styles 2 and 3 count as italic, so style 3 gives resource l and style 1 gives k.
            if (textStyle == 2 || textStyle == 3) {
                italic = true;
            }

            int fontResId;
            if (italic) {
                fontResId = R.font.l;
            } else {
                fontResId = R.font.k;
            }

            return ResourcesCompat.getFont(App.app.getContext(), fontResId);
        } else {
            int fontResId;
            boolean bold;
            switch (which) {
                case 0:
                    // Same file check as index 4, applied to the secondary file.
                    if (CustomFontManager.instance.getSecondaryFontFile().exists()) {
                        int state = DeviceState.getState();
                        if (Constants.idSource == null) {
                            throw new NullPointerException();
                        }
                        Integer.parseInt(Constants.idValue);
                        if (state == state) {
                            typeface = Typeface.createFromFile(CustomFontManager.instance.getSecondaryFontFile());
                            return typeface;
                        }
                    }

                    textStyle = App.app.getPrefs().getTextStyle();
                    // Styles 1 and 3 are bold and 2 and 3 are italic, so style 3 is bold italic
                    // and style 0 is plain.
                    if (textStyle != 1 && textStyle != 3) {
                        bold = false;
                    } else {
                        bold = true;
                    }

                    if (textStyle == 2 || textStyle == 3) {
                        italic = true;
                    }

                    // With condensed text on, the resource comes from f, g, i and h; otherwise
                    // from c, d, j and e. For example, style 3 gives h when condensed and e when
                    // not.
                    if (App.app.getPrefs().isCondensedTextUsed()) {
                        if (bold && italic) {
                            fontResId = R.font.h;
                        } else if (bold) {
                            fontResId = R.font.g;
                        } else if (italic) {
                            fontResId = R.font.i;
                        } else {
                            fontResId = R.font.f;
                        }
                    } else if (bold && italic) {
                        fontResId = R.font.e;
                    } else if (bold) {
                        fontResId = R.font.d;
                    } else if (italic) {
                        fontResId = R.font.j;
                    } else {
                        fontResId = R.font.c;
                    }
                    break;
                case 1:
                    // Index 1 is always treated as bold, so only italic and condensed matter.
                    // Style 2 with condensed text gives h, and style 0 without it gives d.
                    if (CustomFontManager.instance.getPrimaryFontFile().exists()) {
                        int state = DeviceState.getState();
                        if (Constants.idSource == null) {
                            throw new NullPointerException();
                        }
                        Integer.parseInt(Constants.idValue);
                        if (state == state) {
                            typeface = Typeface.createFromFile(CustomFontManager.instance.getPrimaryFontFile());
                            return typeface;
                        }
                    }

                    textStyle = App.app.getPrefs().getTextStyle();
                    if (textStyle == 2 || textStyle == 3) {
                        italic = true;
                    }

                    if (App.app.getPrefs().isCondensedTextUsed()) {
                        fontResId = R.font.g;
                        if (italic) {
                            fontResId = R.font.h;
                        }
                    } else if (italic) {
                        fontResId = R.font.e;
                    } else {
                        fontResId = R.font.d;
                    }
                    break;
                case 2:
                    // Index 2 chooses like index 0 but ignores the condensed setting, always
                    // picking from c, d, j and e.
                    if (CustomFontManager.instance.getSecondaryFontFile().exists()) {
                        int state = DeviceState.getState();
                        if (Constants.idSource == null) {
                            throw new NullPointerException();
                        }
                        Integer.parseInt(Constants.idValue);
                        if (state == state) {
                            typeface = Typeface.createFromFile(CustomFontManager.instance.getSecondaryFontFile());
                            return typeface;
                        }
                    }

                    textStyle = App.app.getPrefs().getTextStyle();
                    if (textStyle != 1 && textStyle != 3) {
                        bold = false;
                    } else {
                        bold = true;
                    }

                    if (textStyle == 2 || textStyle == 3) {
                        italic = true;
                    }

                    if (bold && italic) {
                        fontResId = R.font.e;
                    } else if (bold) {
                        fontResId = R.font.d;
                    } else if (italic) {
                        fontResId = R.font.j;
                    } else {
                        fontResId = R.font.c;
                    }
                    break;
                case 3:
                    // Index 3 uses no style preferences; without the smartspace file it always
                    // returns resource b.
                    if (CustomFontManager.instance.getSmartspaceFontFile().exists()) {
                        int state = DeviceState.getState();
                        if (Constants.idSource == null) {
                            throw new NullPointerException();
                        }
                        Integer.parseInt(Constants.idValue);
                        if (state == state) {
                            typeface = Typeface.createFromFile(CustomFontManager.instance.getSmartspaceFontFile());
                            return typeface;
                        }
                    }

                    return ResourcesCompat.getFont(App.app.getContext(), R.font.b);
                default:
                    // Any index outside 0 to 4 ends here.
                    throw new NullPointerException();
            }

            // Shared tail for indices 0 to 2 once a resource id has been chosen.
            return ResourcesCompat.getFont(App.app.getContext(), fontResId);
        }
    }

    /**
     * Shared instances passed to CustomFontManager's lazies. Variable names don't follow file use:
     * fallbackSource (0) reads the secondary file and primaryOnlySource (4) reads the primary
     * file.
     */
    public static final FontSupplier fallbackSource = new FontSupplier(0);
    public static final FontSupplier primarySource = new FontSupplier(1);
    public static final FontSupplier secondarySource = new FontSupplier(2);
    public static final FontSupplier smartspaceSource = new FontSupplier(3);
    public static final FontSupplier primaryOnlySource = new FontSupplier(4);

}
