/*
 * Decodes the loaded archive file into entries and shows them in a titled table, one row per
 * entry. The columns are the station name, the virtual ord, and then one column per property of a
 * fresh slot-info object, so their order follows that object's property array.
 */
package com.tridium.nv.ui.cache;

import com.tridium.nv.BSlotInfo;
import com.tridium.nv.cache.BNvaEntry;
import com.tridium.nv.cache.BNvaFile;
import com.tridium.nv.cache.NvaDecoder;

import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Cursor;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.table.BTable;
import javax.baja.ui.table.DefaultTableModel;
import javax.baja.ui.util.BTitlePane;
import javax.baja.util.Lexicon;
import javax.baja.workbench.view.BWbView;

/**
 * The BNvaFileView Workbench UI
 *
 */
public final class BNvaFileView
  extends BWbView
{

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNvaFileView.class);

  @Override
  protected void doLoadValue(
    BObject value,
    Context context) throws Exception
  {
    BNvaFile file = (BNvaFile)value;
    BSlotInfo si=new BSlotInfo();
    Property[] props=si.getPropertiesArray();
 
    // Two fixed columns come first, so property i lands in column i+2; with 5 properties the table
    // has 7 columns.
    String[] columns=new String[props.length+2];
    columns[0]=lex.getText("stationName");
    columns[1]=lex.getText("virtualOrd");
    for (int i=0;i<props.length;i++){
    	columns[i+2]=props[i].getDefaultDisplayName(null);
    }
    
    // Entries are read one at a time from the decoder's cursor, and each one becomes a row.
    Cursor cur = NvaDecoder.make(file).getCursor();
    DefaultTableModel myTableModel=new DefaultTableModel(columns);
    while (cur.next())
      {
        BNvaEntry entry = (BNvaEntry) cur.get();
        Object[] row=new Object[columns.length];
        row[0] = entry.getStationName();
        row[1] = entry.getVirtualOrd();
        
        BSlotInfo entrySlotInfo=entry.getSlotInfo();
        for (int i=0;i<props.length;i++){
        	// Slot flags are turned into display text with Flags.toDisplayString; every other
        	// property is put in the row as its stored value.
        	if (props[i]==BSlotInfo.slotFlags){
        		row[i+2]=Flags.toDisplayString(entrySlotInfo.getSlotFlags(),null);
        	}
        	else { 
        		row[i+2]=entrySlotInfo.get(props[i]);
        	}
        }
        myTableModel.addRow(row);
      }
    	
    // The table is built only after all rows have been added, under a title taken from the
    // lexicon.
    setContent(BTitlePane.makePane(lex.getText("niagaraVirtualArchive"),new BTable(myTableModel)));
  	
  }

  private final static Lexicon lex=Lexicon.make(BNvaFileView.class);
  
}
