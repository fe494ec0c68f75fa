/*
 * Carries everything needed to draw one table cell: its position, the value shown, colours, font,
 * alignment, a type tag with a matching data object, the row id and a checkbox text. Each of these
 * is filled from the constructor and exposed as a field. The renderer is the one field with no
 * constructor argument and is set later through its setter. equals and hashCode compare the same
 * thirteen fields and leave the renderer out, so two models that differ only in their renderer are
 * equal and hash alike.
 */
package valsaza.displayplugin;

import java.awt.Color;
import java.awt.Font;

class CellValueModel {

  /**
   * Soll Text umgebrochen werden?
   */
  protected boolean isMultiline;
  
  public int rownumber;
  public int cellindex;
  public int preselectedcolumn;
  public Object value;
  public Color bodycol;
  public Color fontcol;
  public Font cellfont;
  public String align;
  public String cellType;
  
  /**
   * Zum "cellType" passendes Datenobjekt der Zelle.
   */
  public Object cellDataObject;
  
  //Informationen ueber das je Zeile gespeichert ist
  public String rowId;
 
  protected String checkboxtext;
  
  /**
   * Stays null until setCellRenderer is called, and is not compared in equals or hashCode.
   */
  private MultiLineTableCellRenderer cellRenderer;

  
  
  
  /**
   * Copies each argument into its field unchanged; null objects are accepted, and equals treats a
   * null field as matching only another null.
   */
  public CellValueModel(
    boolean isMultiline,
    int rownumber, int cellindex,
    int preselectedcolumn,
    Object value,
    Color bodycol, Color fontcol,
    Font cellfont,
    String align,
    String cellType, Object cellDataObject,
    String rowId,
    String checkboxtext )
  {
    this.isMultiline = isMultiline;
    this.rownumber = rownumber;
    this.cellindex = cellindex;
    this.preselectedcolumn = preselectedcolumn;
    this.value = value;
    this.bodycol = bodycol;
    this.fontcol = fontcol;
    this.cellfont = cellfont;
    this.align = align;
    this.cellType = cellType;
    this.cellDataObject = cellDataObject;
    
    this.rowId = rowId;
    
    this.checkboxtext = checkboxtext;
    
  }



  /**
   * @return Renderer für die Zelle
   */
  public MultiLineTableCellRenderer getCellRenderer() {
    // Returns null until a renderer has been set.
    return cellRenderer;
  }



  /**
   * @param multilineCellRenderer Renderer, der Text in der Zelle auf mehrere Zeilen verteilt
   */
  public void setCellRenderer(MultiLineTableCellRenderer multilineCellRenderer) {
    this.cellRenderer = multilineCellRenderer;
  }
  
  
  
  /**
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString() {
    
    // The cell text is whatever the value object's own toString gives, so it depends entirely on
    // the value's type.
    return value.toString();
  }
  
  
  
  

  /**
   * @see java.lang.Object#hashCode()
   */
  @Override
  public int hashCode() {
    // Folds the fields into one number with the multiply-by-31 scheme, starting from 1; a null
    // object counts as 0, and every field compared in equals must also appear here.
    final int prime = 31;
    int result = 1;
    result = prime * result + ((align == null) ? 0 : align.hashCode());
    result = prime * result + ((bodycol == null) ? 0 : bodycol.hashCode());
    result = prime * result + ((cellDataObject == null) ? 0 : cellDataObject.hashCode());
    result = prime * result + ((cellType == null) ? 0 : cellType.hashCode());
    result = prime * result + ((cellfont == null) ? 0 : cellfont.hashCode());
    result = prime * result + cellindex;
    result = prime * result + ((checkboxtext == null) ? 0 : checkboxtext.hashCode());
    result = prime * result + ((fontcol == null) ? 0 : fontcol.hashCode());
    // 1231 and 1237 are the values Boolean.hashCode gives for true and false.
    result = prime * result + (isMultiline ? 1231 : 1237);
    result = prime * result + preselectedcolumn;
    result = prime * result + ((rowId == null) ? 0 : rowId.hashCode());
    result = prime * result + rownumber;
    result = prime * result + ((value == null) ? 0 : value.hashCode());
    return result;
  }





  /**
   * @see java.lang.Object#equals(java.lang.Object)
   */
  @Override
  public boolean equals( Object obj ) {
    // Checks the same fields as hashCode one by one and returns false at the first difference; the
    // exact-class test means a subclass instance never equals a plain CellValueModel.
    if( this == obj )
      return true;
    if( obj == null )
      return false;
    if( getClass() != obj.getClass() )
      return false;
    CellValueModel other = (CellValueModel) obj;
    if( align == null ) {
      if( other.align != null )
        return false;
    } else if( !align.equals( other.align ) )
      return false;
    if( bodycol == null ) {
      if( other.bodycol != null )
        return false;
    } else if( !bodycol.equals( other.bodycol ) )
      return false;
    if( cellDataObject == null ) {
      if( other.cellDataObject != null )
        return false;
    } else if( !cellDataObject.equals( other.cellDataObject ) )
      return false;
    if( cellType == null ) {
      if( other.cellType != null )
        return false;
    } else if( !cellType.equals( other.cellType ) )
      return false;
    if( cellfont == null ) {
      if( other.cellfont != null )
        return false;
    } else if( !cellfont.equals( other.cellfont ) )
      return false;
    if( cellindex != other.cellindex )
      return false;
    if( checkboxtext == null ) {
      if( other.checkboxtext != null )
        return false;
    } else if( !checkboxtext.equals( other.checkboxtext ) )
      return false;
    if( fontcol == null ) {
      if( other.fontcol != null )
        return false;
    } else if( !fontcol.equals( other.fontcol ) )
      return false;
    if( isMultiline != other.isMultiline )
      return false;
    if( preselectedcolumn != other.preselectedcolumn )
      return false;
    if( rowId == null ) {
      if( other.rowId != null )
        return false;
    } else if( !rowId.equals( other.rowId ) )
      return false;
    if( rownumber != other.rownumber )
      return false;
    if( value == null ) {
      if( other.value != null )
        return false;
    } else if( !value.equals( other.value ) )
      return false;
    return true;
  }

}
