/* Stand-in for the host's look-and-feel theme: the fonts a label uses; nothing is drawn. */
package com.tridium.ui.theme;

import javax.baja.gx.BFont;

public final class Theme
{
  private Theme() {}

  /** The label part of the theme. */
  public static Label label() { return LABEL; }

  /** A label's fonts: its bold text is the default font made bold. */
  public static final class Label
  {
    private Label() {}

    public BFont getBoldText() { return BOLD; }

    private static final BFont BOLD = BFont.make(BFont.DEFAULT.getName(), BFont.DEFAULT.getSize(), true);
  }

  private static final Label LABEL = new Label();
}
