package valsaza.displayplugin;

import java.awt.Color;
import java.awt.Font;

/**
 * This class contains column styles information for TableObject columns.
 * There is an object for every column on TableObject.
 */
public class TableObjectColumnStyleInfo {

	/**
	 * Every field is set in the constructor, so a getter returns null only after a setter was
	 * given null. Setters store values without checks.
	 */
	private Color headerFontColor;
	private Color headerColor;
	/**
	 * Body styles come in two sets, 1 and 2, each with font colour, background, font and
	 * alignment. columnAlignment is separate from both sets.
	 */
	private Color bodyFontColor1;
	private Color bodyFontColor2;
	private Color bodyColor1;
	private Color bodyColor2;
	private Font  headerFont;
	private Font  bodyFont1;
	private Font  bodyFont2;
	private int   headerAlignment;
	private int   columnAlignment;
	private int   columnAlignment1;
	private int   columnAlignment2;
	private int   columnWidth;

	/**
	 * Constructs a new object and sets default values for column
	 */
	public TableObjectColumnStyleInfo(){

		// If Arial is not installed, AWT maps the name to a default font rather than failing.
		Font stdFont = new Font("Arial", Font.PLAIN, 14);
		Font stdFontBold = new Font("Arial", Font.BOLD, 14);

		headerFontColor = Color.black;
		headerColor = Color.gray;
		bodyFontColor1 = Color.black;
		bodyFontColor2 = Color.black;
		bodyColor1 = Color.white;
		// Set 2 defaults to a pale yellow (255,255,224) so it differs from set 1's white. All
		// other set 2 defaults match set 1.
		bodyColor2 = new Color(255,255,224);

		// Font objects are immutable, so both body sets can share one instance.
		headerFont = stdFontBold;
		bodyFont1 = stdFont;
		bodyFont2 = stdFont;

		// 2 equals SwingConstants.LEFT. The alignment setters accept any int without a range
		// check.
		headerAlignment = 2;
		columnAlignment = 2;
		columnAlignment1 = 2;
		columnAlignment2 = 2;

		// -1 means no width was set.
		columnWidth = -1;
	}

	/**
	 * Sets the columnHeaderAlignment attribute of the TableObjectColumnStyleInfo object
	 *
	 * @param a The new columnHeaderAlignment value
	 */
	public void setColumnHeaderAlignment(int a){
		this.headerAlignment = a;
	}

	/**
	 * Sets the columnAlignment attribute of the TableObjectColumnStyleInfo object
	 *
	 * @param a The new columnAlignment value
	 */
	public void setColumnAlignment(int a){
		this.columnAlignment = a;
	}

	/**
	 * Sets the columnAlignment1 attribute of the TableObjectColumnStyleInfo object
	 *
	 * @param a The new columnAlignment1 value
	 */
	public void setColumnAlignment1(int a){
		this.columnAlignment1 = a;
	}

	/**
	 * Sets the columnAlignment2 attribute of the TableObjectColumnStyleInfo object
	 *
	 * @param a The new columnAlignment2 value
	 */
	public void setColumnAlignment2(int a){
		this.columnAlignment2 = a;
	}

	/**
	 * Sets the width of column
	 *
	 * @param w The new colWidth value
	 */
	public void setColWidth(int w){
		// Any negative width is normalised to -1, so callers need only test for -1. For example,
		// -5 stores -1, while 0 is kept as 0.
		if( w >= 0 ){
			this.columnWidth = w;
		} else {
			columnWidth = -1;
		}
	}

	/**
	 * Sets the columnHeaderColor attribute of the TableObjectColumnStyleInfo object
	 *
	 * @param c The new columnHeaderColor value
	 */
	public void setColumnHeaderColor(Color c){
		this.headerColor = c;
	}

	/**
	 * Sets the columnHeaderFontColor attribute of the TableObjectColumnStyleInfo object
	 *
	 * @param c The new columnHeaderFontColor value
	 */
	public void setColumnHeaderFontColor(Color c){
		this.headerFontColor = c;
	}

	/**
	 * Sets the columnHeaderFont attribute of the TableObjectColumnStyleInfo object
	 *
	 * @param f The new columnHeaderFont value
	 */
	public void setColumnHeaderFont(Font f){
		this.headerFont = f;
	}

	/**
	 * Sets the columnBodyFont1 attribute of the TableObjectColumnStyleInfo object
	 *
	 * @param f The new columnBodyFont1 value
	 */
	public void setColumnBodyFont1(Font f){
		this.bodyFont1 = f;
	}

	/**
	 * Sets the columnBodyFont2 attribute of the TableObjectColumnStyleInfo object
	 *
	 * @param f The new columnBodyFont2 value
	 */
	public void setColumnBodyFont2(Font f){
		this.bodyFont2 = f;
	}

	/**
	 * Sets the columnBodyColor1 attribute of the TableObjectColumnStyleInfo object
	 *
	 * @param c The new columnBodyColor1 value
	 */
	public void setColumnBodyColor1(Color c){
		this.bodyColor1 = c;
	}

	/**
	 * Sets the columnBodyColor2 attribute of the TableObjectColumnStyleInfo object
	 *
	 * @param c The new columnBodyColor2 value
	 */
	public void setColumnBodyColor2(Color c){
		this.bodyColor2 = c;
	}

	/**
	 * Sets the columnBodyFontColor1 attribute of the TableObjectColumnStyleInfo object
	 *
	 * @param c The new columnBodyFontColor1 value
	 */
	public void setColumnBodyFontColor1(Color c){
		this.bodyFontColor1 = c;
	}

	/**
	 * Sets the columnBodyFontColor2 attribute of the TableObjectColumnStyleInfo object
	 *
	 * @param c The new columnBodyFontColor2 value
	 */
	public void setColumnBodyFontColor2(Color c){
		this.bodyFontColor2 = c;
	}

	/**
	 * Gets the columnHeaderAlignment attribute of the TableObjectColumnStyleInfo object
	 *
	 * @return The columnHeaderAlignment value
	 */
	public int getColumnHeaderAlignment(){
		return( this.headerAlignment );
	}

	/**
	 * Gets the columnAlignment attribute of the TableObjectColumnStyleInfo object
	 *
	 * @return The columnAlignment value
	 */
	public int getColumnAlignment(){
		return( this.columnAlignment );
	}

	/**
	 * Gets the columnAlignment1 attribute of the TableObjectColumnStyleInfo object
	 *
	 * @return The columnAlignment1 value
	 */
	public int getColumnAlignment1(){
		return( this.columnAlignment1 );
	}

	/**
	 * Gets the columnAlignment2 attribute of the TableObjectColumnStyleInfo object
	 *
	 * @return The columnAlignment2 value
	 */
	public int getColumnAlignment2(){
		return( this.columnAlignment2 );
	}

	/**
	 * Gets the the width of column
	 *
	 * @return The columns width
	 */
	public int getColumnWidth(){
		return( columnWidth );
	}

	/**
	 * Gets the columnHeaderColor attribute of the TableObjectColumnStyleInfo object
	 *
	 * @return The columnHeaderColor value
	 */
	public Color getColumnHeaderColor(){
		return( this.headerColor );
	}

	/**
	 * Gets the columnHeaderFontColor attribute of the TableObjectColumnStyleInfo object
	 *
	 * @return The columnHeaderFontColor value
	 */
	public Color getColumnHeaderFontColor(){
		return( this.headerFontColor );
	}

	/**
	 * Gets the columnHeaderFont attribute of the TableObjectColumnStyleInfo object
	 *
	 * @return The columnHeaderFont value
	 */
	public Font getColumnHeaderFont(){
		return (this.headerFont );
	}

	/**
	 * Gets the columnBodyFont1 attribute of the TableObjectColumnStyleInfo object
	 *
	 * @return The columnBodyFont1 value
	 */
	public Font getColumnBodyFont1(){
		return( this.bodyFont1 );
	}

	/**
	 * Gets the columnBodyFont2 attribute of the TableObjectColumnStyleInfo object
	 *
	 * @return The columnBodyFont2 value
	 */
	public Font getColumnBodyFont2(){
		return( this.bodyFont2 );
	}

	/**
	 * Gets the columnBodyColor1 attribute of the TableObjectColumnStyleInfo object
	 *
	 * @return The columnBodyColor1 value
	 */
	public Color getColumnBodyColor1(){
		return( this.bodyColor1 );
	}

	/**
	 * Gets the columnBodyColor2 attribute of the TableObjectColumnStyleInfo object
	 *
	 * @return The columnBodyColor2 value
	 */
	public Color getColumnBodyColor2(){
		return( this.bodyColor2 );
	}

	/**
	 * Gets the columnBodyFontColor1 attribute of the TableObjectColumnStyleInfo object
	 *
	 * @return The columnBodyFontColor1 value
	 */
	public Color getColumnBodyFontColor1(){
		return( this.bodyFontColor1 );
	}

	/**
	 * Gets the columnBodyFontColor2 attribute of the TableObjectColumnStyleInfo object
	 *
	 * @return The columnBodyFontColor2 value
	 */
	public Color getColumnBodyFontColor2(){
		return( this.bodyFontColor2 );
	}
}
