/*
 * Workbench view for a Niagara virtual cache that lets a user pick a station and then inspect or
 * prune the cache entries held for it. Loading a cache fills the station drop-down from the
 * cache's comma-separated station names, selects the first one, and invokes the stationSelected
 * action. That action runs a BQL query on the cache and stores the sortable result, which the
 * inner Model reads. Table selection changes drive updateButtons, which enables removal only while
 * rows are selected. Removing sends the chosen entries' path values to the cache and then queries
 * again, and the last sort column and direction are replayed after every query.
 */
package com.tridium.nv.ui.cache;

import com.tridium.collection.BISortableTable;
import com.tridium.nv.cache.BNiagaraVirtualCache;
import com.tridium.ui.theme.Theme;

import javax.baja.bql.BqlQuery;
import javax.baja.collection.Column;
import javax.baja.gx.BFont;
import javax.baja.gx.BImage;
import javax.baja.naming.BOrd;
import javax.baja.naming.BOrdList;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.TextUtil;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BButton;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BListDropDown;
import javax.baja.ui.BWidget;
import javax.baja.ui.commands.ReflectCommand;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.list.BList;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.table.BTable;
import javax.baja.ui.table.DynamicTableModel;
import javax.baja.ui.table.TableController;
import javax.baja.ui.table.TableModel;
import javax.baja.ui.util.BTitlePane;
import javax.baja.util.Lexicon;
import javax.baja.workbench.view.BWbComponentView;

/**
 * The NiagaraVirtualCacheView Workbench UI
 *
 */
@NiagaraType
@NiagaraAction(
  name = "stationSelected"
)
@NiagaraAction(
  name = "updateButtons"
)
public final class BNiagaraVirtualCacheView
  extends BWbComponentView
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //region Action "stationSelected"

  /**
   * Slot for the {@code stationSelected} action.
   * @see com.tridium.nv.ui.cache.BNiagaraVirtualCacheView#stationSelected()
   */
  public static final Action stationSelected = newAction(0, null);

  /**
   * Invoke the {@code stationSelected} action.
   * @see com.tridium.nv.ui.cache.BNiagaraVirtualCacheView#stationSelected
   */
  public void stationSelected() { invoke(stationSelected, null, null); }

  //endregion Action "stationSelected"

  //region Action "updateButtons"

  /**
   * Slot for the {@code updateButtons} action.
   * @see com.tridium.nv.ui.cache.BNiagaraVirtualCacheView#updateButtons()
   */
  public static final Action updateButtons = newAction(0, null);

  /**
   * Invoke the {@code updateButtons} action.
   * @see com.tridium.nv.ui.cache.BNiagaraVirtualCacheView#updateButtons
   */
  public void updateButtons() { invoke(updateButtons, null, null); }

  //endregion Action "updateButtons"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNiagaraVirtualCacheView.class);

  //endregion Type

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  
  @Override
  protected void doLoadValue(
    BObject value,
    Context context) throws Exception
  {
    // The value is treated as a virtual cache, and the drop-down is cleared before refilling so
    // that reloading does not duplicate stations.
    cache = (BNiagaraVirtualCache)value;
    BList stationListP = stationList.getList();
    stationListP.removeAllItems();
    
    // Station names arrive as one comma-separated string, so "a, b" yields the items "a" and "b"
    // after trimming.
    String[] stationNames=TextUtil.splitAndTrim(cache.getStationNames().toString(),',');
    for (int i=0;i<stationNames.length;i++){
    	stationListP.addItem(stationNames[i]);
    }
    
    // Selects only when something was added; with no stations the selection stays empty and the
    // query step clears the table.
    if (stationListP.getItemCount()>0) stationList.setSelectedIndex(0);
    stationList.relayout();
    
    // Runs the query for the current station so the table matches the newly loaded cache.
    stationSelected();
  }
  
  /**
   * Handler for the stationSelected action: rebuilds cacheResult for the selected station, or sets
   * it to null when nothing is selected or the query fails, then refreshes the table and buttons.
   * Busy state is entered first and always exited in the finally block.
   */
  public void doStationSelected(){      	
  	try{
  		enterBusy();
  		
	  	String selected=(String)stationList.getList().getSelectedItem();
	  	if (selected!=null){
	  	  try {
	      	// The query is resolved relative to the cache's handle ord, and the station name is
	      	// turned into a BQL literal so it is passed as a single string argument.
	      	BOrd newOrd = BOrd.make(cache.getHandleOrd(), "bql:niagaraVirtual:NiagaraVirtualCache.queryCacheInfo(" + BqlQuery.toBqlLiteral(BString.make(selected)) + ')');
	      	cacheResult = (BISortableTable)newOrd.get(cache);

	        // A sort chosen earlier is replayed on the fresh result; -1 means no sort has been
	        // chosen yet.
	        if (lastSortCol>-1) tableModel.getModel().sortByColumn(lastSortCol,lastSortAscending);
	        // hide columns 2 and 3 on the first load only
	        if (!tableFirstLoaded){
	        	tableModel.setShowColumn(2,false);
	        	tableModel.setShowColumn(3,false);
	        	tableFirstLoaded=true;
	        }
        } 
	  	  catch (Exception e) {
	        System.out.println("Error updating Cache Result Table...");
	        e.printStackTrace();
	        // On failure the table shows empty instead of stale rows from the previous station.
	        cacheResult=null;
	      }
	  	}
	  	else {
	  		cacheResult=null;
	  	}
	  	
	    // Old row selections refer to the previous result, so they are cleared before the model is
	    // told to refresh.
	    table.getSelection().deselectAll();
	    table.getModel().updateTable();
	    // The selection was just cleared, so this normally disables the remove button.
	    updateButtons();
		
  	}
  	finally{
  		exitBusy();
  	}
  }
  
  /**
   * Handler for updateButtons: remove is usable only while at least one row is selected, and
   * select-all is never changed here.
   */
  public void doUpdateButtons(){
  	removeButton.setEnabled(!table.getSelection().isEmpty());
  }
  
  /**
   * Invoked by method name through the select-all button's ReflectCommand.
   */
  public void selectAll(){
  	table.getSelection().selectAll();
  }
  
  /**
   * Invoked by method name through the remove button's ReflectCommand. Returns silently when there
   * is no result, no selected row or no column named path, and asks for confirmation before
   * changing the cache.
   */
  public void removeSelectedItems(){
    if (cacheResult ==null) return;
  	int[] selectedRows=table.getSelection().getRows();
  	if (selectedRows.length==0) return;
  	
  	Column pathColumn=null;
  	Column[] cols=cacheResult.getColumns().list();
  	for (int i=0;i<cols.length;i++){
  		if (cols[i].getName().equals("path")){
  			pathColumn=cols[i];
  			break;
  		}
  	}
  	if (pathColumn==null) return;
  	
  	int confirm = BDialog.confirm(this, lex.getText("niagaraVirtualCache.removeMsg"));
    // Any answer other than yes cancels the removal.
    if (confirm != BDialog.YES) {
    	return;
    }
    
    // Each selected row's path value becomes one ord, so selected rows 0 and 4 give two ords in
    // selection order.
    BOrd[] vOrds = new BOrd[selectedRows.length];
    for (int i = 0; i < selectedRows.length; i++){
    	vOrds[i] = BOrd.make(cacheResult.getString(selectedRows[i], pathColumn));
    }
    // The request is a plain component that carries the station name and the ord list as
    // properties named stationName and vOrds.
    BComponent requestObject = new BComponent();
    requestObject.add("stationName", BString.make(stationList.getSelectedItem().toString()));
    requestObject.add("vOrds", BOrdList.make(vOrds));
    cache.removeFromCache(requestObject);
    // Queries again so that removed entries disappear from the table.
    stationSelected();
    
  }
  
  /**
   * Table model that reads straight from cacheResult; while it is null the table has no rows or
   * columns.
   */
  class Model
    extends TableModel
  {
    public int getColumnCount()
    {
    	if(cacheResult == null)
    		return 0;
      return cacheResult.getColumns().size();
    }

    public String getColumnName(int col)
    {
    	if(cacheResult == null)
    		return "";
      // Column names are used as lexicon keys for the header text.
      return lex.getText(cacheResult.getColumns().get(col).getName());
    }

    public int getRowCount()
    {
    	if(cacheResult == null)
    		return 0;
      return cacheResult.size();
    }

    public Object getValueAt(int row, int col)
    {
    	if(cacheResult == null)
    		return "";
    	Column column=cacheResult.getColumns().get(col);
    	return cacheResult.get(row,column);
    }

    public boolean isColumnSortable(int col)
    {
    	return true;    	
    }

    /**
     * Sorting replaces cacheResult with a sorted table, and it records the column and direction
     * even when there is no result, so the next query is sorted the same way.
     */
    public void sortByColumn(int col, boolean fwd)
    {
    	if (cacheResult!=null){
	      cacheResult=cacheResult.sort(cacheResult.getColumns().list()[col], fwd);
	      table.getModel().updateTable();
	    }
	    lastSortCol=col;
	    lastSortAscending=fwd;
    }
  }

  /**
   * Double-clicking a cell opens a dialog that lists every column of that row as name and value
   * pairs.
   */
  class Controller
    extends TableController
  {  
  	protected void cellDoubleClicked(BMouseEvent event, int row, int col)
    {
    	if(cacheResult == null)
    		return;
    	
    	BWidget widget;
    	BGridPane gridPane=new BGridPane(2);
    	gridPane.setColumnGap(8);
    		
    	Column [] columns=cacheResult.getColumns().list();
    	// The grid has two columns, so each table column takes two cells: an even index i holds
    	// the bold name of columns[i/2] and an odd i holds its value. With 3 columns cnt is 6, and
    	// i=5 shows the value of columns[2].
    	int cnt=columns.length * 2;
    	BFont boldFont=Theme.label().getBoldText();    	
    	for (int i=0;i<cnt;i++){
    		if (i % 2 ==0){
    			widget=new BLabel(columns[i/2].getDisplayName(null),boldFont);
    		}
    		else{
    			widget=new BLabel(cacheResult.getString(row,columns[i/2]));
    		}
    		gridPane.add(null,widget);
    	}
        
    	BDialog.message(BNiagaraVirtualCacheView.this, new BBorderPane(gridPane));      
    }
  }

  /**
   * Builds the widgets before the constructor lays them out; the buttons call selectAll and
   * removeSelectedItems by method name.
   */
  private void initialize()
  {
    stationList=new BListDropDown();
    tableModel=new DynamicTableModel(new Model());
    table=new BTable(tableModel,new Controller());
    selectAllButton=new BButton( new ReflectCommand(this, lex.getText("niagaraVirtualCache.selectAll"),selectAllImage, "selectAll"));
    removeButton=new BButton(new ReflectCommand(this,lex.getText("niagaraVirtualCache.remove"),removeImage, "removeSelectedItems"));                                    

    // At this point no sort has been chosen and no columns have been hidden.
    lastSortCol=-1;
    lastSortAscending=false;
    tableFirstLoaded=false;
  }

  public BNiagaraVirtualCacheView()
  {
    initialize();

    BEdgePane dialogPane=new BEdgePane();
    BWidget widget;  
    
    BGridPane gridPane=new BGridPane(2);
    gridPane.setColumnAlign(BHalign.left);
    gridPane.setHalign(BHalign.left);
    widget=new BLabel(lex.getText("niagaraVirtualCacheView.station")+" ");    
    gridPane.add(null,widget);    
    gridPane.add(null,stationList);
    dialogPane.setTop(new BBorderPane(gridPane, 5, 5, 5, 5));
    // Changing the station in the drop-down invokes the stationSelected action.
    this.linkTo(stationList, BListDropDown.valueModified, stationSelected);
    
    //Table Pane
    BTitlePane niagaraVirtualCacheTitlePane=
    	BTitlePane.makePane(lex.getText("niagaraVirtualCacheView.niagaraVirtualCache"),table);
    dialogPane.setCenter(niagaraVirtualCacheTitlePane);
    // Any change to the table selection re-evaluates whether the remove button is enabled.
    this.linkTo(table, BTable.selectionModified, updateButtons);
    
    // Buttons for table pane
    gridPane=new BGridPane();
    gridPane.add(null,selectAllButton);
    gridPane.add(null,removeButton);
    dialogPane.setBottom(new BBorderPane(gridPane, 5, 5, 5, 5));

    this.setContent(dialogPane);

  }  
  
  /**
   * Set by doLoadValue; every query and removal goes through it.
   */
  private BNiagaraVirtualCache cache;
  /**
   * Result of the last query; null when no station is selected or the query failed.
   */
  private BISortableTable cacheResult;
  private BListDropDown stationList;
  private DynamicTableModel tableModel;  
  private BTable table;
  private BButton selectAllButton,removeButton;
  
  /**
   * Column index of the last sort, or -1 before any sort; kept with lastSortAscending so the sort
   * can be replayed after each query.
   */
  private int lastSortCol;
  private boolean lastSortAscending;
  /**
   * Set once columns 2 and 3 have been hidden, so later queries do not hide them again.
   */
  private boolean tableFirstLoaded;
  
  private final static BImage selectAllImage=BImage.make(BIcon.std("selectAll.png"));
  private final static BImage removeImage=BImage.make(BIcon.std("delete.png"));  

  private final static Lexicon lex=Lexicon.make(BNiagaraVirtualCacheView.class);
  
}
