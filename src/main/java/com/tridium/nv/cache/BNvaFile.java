package com.tridium.nv.cache;

import javax.baja.file.BDataFile;
import javax.baja.file.BIFileStore;
import javax.baja.sys.BIcon;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BNvaFile
  extends BDataFile
{

  public BNvaFile(BIFileStore f)
  {
    super(f);
  }

  /**
   * Zero argument constructor.
   */
  public BNvaFile() {}

//region Generated code - DO NOT MODIFY BELOW THIS LINE

/*+ @generated +*/
  public static final Type TYPE = Sys.loadType(BNvaFile.class);

  @Override
  public final Type getType() { return TYPE; }

/*- @generated -*/

//endregion Generated code - DO NOT MODIFY ABOVE THIS LINE

//region MimeType

@Override
  public final String getMimeType() { return "application/x-baja-niagara-virtual-archive"; }

//endregion MimeType

  //region Icon

  /**
   * Get the icon for this type.
   */
  @Override
  public final BIcon getIcon() { return icon; }
  private static final BIcon icon = BIcon.std("database.png");

  //endregion Icon
}
