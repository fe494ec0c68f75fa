/*
 * Turns the markup inside a table tag into rows of cells and renders them as one report table. The
 * constructor keeps only top-level tr tags, builds a TableRow from each, and scales every image
 * cell to an equal share of the page width. generateReport copies the rows into a rectangular cell
 * array, padding short rows with null. It wraps that array in an anonymous table lens whose
 * getters read each cell's own font, borders, colors, size and span, falling back to library
 * defaults for null cells. The style built on that lens gets border color, image presenters,
 * auto-sizing, header row and width before it is added.
 */
package valsaza.displayplugin;

import AppServer.basic.PDBasicObject;

import inetsoft.report.TableLens;
import inetsoft.report.j2d.StyleSheet2D;
import inetsoft.report.lens.AbstractTableLens;
import inetsoft.report.style.TableStyle;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.ImageIcon;

import valsaza.basic.BasicObject;

class HTMLTable extends HTMLElement {
	private int tableBorder = 1;
	/**
	 * Table width in inches; 0 means no width was given and the default table width is used.
	 */
	private double width = 0d;
	/**
	 * Raw border color text such as "#ff0090"; null draws black borders.
	 */
	private String borderColor = null;
	Tag tagClass;
	/**
	 * TableRow objects in source order, one per tr tag.
	 */
	Vector tableRows = new Vector();
	
	public HTMLTable(String text, Tag tagClass, int tableBorder, String borderColor, String width) {
		this.tableBorder = tableBorder;
		this.width = convertWidthToInch(width);
		this.borderColor = borderColor;
		this.tagClass = tagClass;
		elementType = HTML_TABLE;
		String subStr = text;
		
		// Any tag other than tr is skipped together with its content, so rows nested inside other
		// tags are not found, and text between tags is dropped.
		while (subStr.length() > 0) {
			int pos = getPositionOfNextOpenTag(subStr);
			
			if (pos == -1) {
				break;
			}	  
			subStr = subStr.substring(pos);
			String tagName = getTagName(subStr).toLowerCase();
			Tag newTag = Tag.createTag(subStr);
			int pos2 = getPositionOfCloseTag(subStr, newTag);
			
			if (tagName.equals("tr")) {
				int height = 0;
				if (newTag.attributes != null) {
					Hashtable map = newTag.attributes;
					if (map.get("height") != null) {
						// The height must be a plain integer; other text makes Integer.valueOf
						// throw NumberFormatException out of the constructor.
						height = Integer.valueOf((String)map.get("height")).intValue();
					}
				}
			
				TableRow row = TableRow.createTableRow(subStr.substring(newTag.length, pos2), height);
				// equal share of the page width per cell, used to scale pictures
				double factor = row.cellsVector.isEmpty() ? 0 : 100 / row.cellsVector.size();
				// Integer division gives whole percentages: 3 cells give 33, passed on as "33.0%",
				// which convertWidthToInch turns into 33 percent of the viewable page width.
				double inchwidth = convertWidthToInch(factor+"%");
				// Inches times 72 gives the target width in points.
				double pixelwidth = inchwidth * 72.0;
				for (Iterator it = row.cellsVector.iterator(); it.hasNext(); ) {
	                 HTMLTableCell cell = (HTMLTableCell) it.next();
	                 if (cell.getValue() instanceof ImageIcon) {
	                     ImageIcon icon = (ImageIcon)cell.getValue();
	                     int iconheight = icon.getIconHeight();
	                     int iconwidth = icon.getIconWidth();
	                     // keep the aspect ratio
	                     double f1 = iconwidth/pixelwidth;
	                     double f2 = iconheight/(f1);

	                     // Example: a 400 by 300 icon with pixelwidth 200 gives f1 = 2 and f2 =
	                     // 150, so it becomes 200 by 150. Smaller icons are enlarged the same way.
	                     Image img = icon.getImage().getScaledInstance((int)pixelwidth, (int)f2, Image.SCALE_SMOOTH);
	                     cell.setValue(new ImageIcon(img));
	                 }
				}
				tableRows.add(row);
			}
			subStr = subStr.substring(pos2 + newTag.closeTag.length());
		}
	}
	
	/**
	 * Columns are the widest row's cell count; slots past a shorter row's end stay null, which
	 * every lens getter treats as an empty cell.
	 */
	public void generateReport(final StyleSheet2D report) {
		boolean header = false;
		boolean colWidthAvailable = false;
		boolean rowHeightAvailable = false; 
		HTMLTableCell[][] data;
		int i;
		
		int cols = 0;
		try {
			for(i = 0; i < tableRows.size(); i++) {
				int j = ((TableRow)tableRows.get(i)).cellsVector.size();
				if (j > cols)
					cols = j;
			}
		} catch (Exception e) {
			cols = ((TableRow)tableRows.get(0)).cellsVector.size();
		}
		data = new HTMLTableCell[tableRows.size()][cols];
		
		for(i = 0; i < tableRows.size(); i++) {
			Vector temp = ((TableRow)tableRows.elementAt(i)).cellsVector;
			// header becomes true once any row is marked as header and then stays true.
			if (!header)
				header = ((TableRow)tableRows.elementAt(i)).header;
			for(int j = 0; j < temp.size(); j++) {
				data[i][j] = (HTMLTableCell)temp.elementAt(j);
				// A single cell with a positive width or height is enough to turn off auto-sizing
				// for all columns or all rows.
				if (data[i][j].getWidth() > 0) colWidthAvailable = true;
				if (data[i][j].getHeight() > 0) rowHeightAvailable = true;
			}        
		}
		
		TableLens abstractTableLens = new AbstractTableLens() {
			// Span of the most recent cell returned by getSpan; the border getters use it for null
			// cells.
			Dimension dim = null;
			
			// Border of the last non-null cell read, reused for null cells inside a span, so
			// returned values depend on the order in which the library calls these getters.
			int colBorder = 0;
			int rowBorder = 0;
			
		  	// Starts from Arial, plain, 10 and overrides each part with the cell's own non-zero or
		  	// non-null value. Example: size 0, style Font.BOLD and no name give Arial bold 10.
		  	public Font getFont(int row, int col) {
				HTMLTableCell cell = data[row][col];
				int size = 10;
				int style = Font.PLAIN;
				String name = "Arial";
				if (cell != null) {
					if (cell.getFontSize() != 0)
						size = cell.getFontSize();
					if (cell.getStyle() != 0)
						style = cell.getStyle();
					if (cell.getFontName() != null)
						name = cell.getFontName();
					return new Font(name, style, size);
				} else {
					return super.getFont(row, col);
				}
			}
		  	
		    public int getColBorder(int row, int col) {
		        HTMLTableCell cell = null;
		        // Column -1 stands for the left edge and takes the row's first cell.
		        if (col == -1) {
		        	cell = data[row][0];
		        } else {
		           	cell = data[row][col];
		        }
		        if (cell != null) { 
		        	colBorder = cell.getColBorder();
		        	return colBorder;
		        } else {
		        	// A null cell with col below the last span's width reuses the last border
		        	// read; otherwise the default applies.
		        	if (dim != null && col < dim.width)
		        		return colBorder;
		        	
		        	return super.getColBorder(row, col);
		        }
		    }

		    public int getRowBorder(int row, int col) {
		        HTMLTableCell cell = null;
		        // Row -1 stands for the top edge and takes the first row's cell in that column.
		        if (row == -1) {
		        	 cell = data[0][col];
		        } else {
		        	cell = data[row][col];
		        }
		        if (cell != null) {
		        	rowBorder = cell.getRowBorder();
		        	return rowBorder;
		        } else {
		        	if (dim != null && row < dim.height)
		        		return rowBorder;
		        	
		        	return super.getRowBorder(row, col);
		        }
		    }
		  	
		    /**
		     * Get cell aligmnent.
		     */
		    public int getAlignment(int row, int col) {
				HTMLTableCell cell = data[row][col];
				// An alignment of 0 counts as unset and falls back to the default.
				if (cell != null && cell.getAlignment() != 0)
					return cell.getAlignment();
				else
					return super.getAlignment(row, col);
		    }
		          	  
		    public int getRowCount() {
		    	return data.length;
		    }
		          
		    public int getColCount() {
		    	// All rows were padded to the same length, so the first row's length is the column
		    	// count.
		    	return data[0].length;
		    }

		    public Object getObject(int r, int c) {
		    	if (data[r][c] != null)
		    		return data[r][c].getValue(); 
		    	else
		    		return "";
		    }
		          
		    public Color getBackground(int row, int col) {
		        if (data[row][col] != null && data[row][col].getBackgroundColor() != null)
		        	return data[row][col].getBackgroundColor();
		        else
		        	return super.getBackground(row, col);
		    }
		          
		    public int getColWidth(int col) {
		        // The first non-zero width from the top of the column wins.
		        for (int i = 0; i < data.length; i++) {
		            if (data[i][col] != null) {
		            	HTMLTableCell cell = data[i][col];
		            	if (cell.getWidth() != 0)
		            		return cell.getWidth();
		            }
		        }
		    	return super.getColWidth(col);
		    }
		          
		    public Color getForeground(int row, int col) {
		        if (data[row][col] != null && data[row][col].getForegroundColor() != null)
		        	return data[row][col].getForegroundColor();
		    	else
		    		return super.getForeground(row, col);
		    }
		  	
		    public int getRowHeight(int row) {
		        // The first non-zero height from the left of the row wins.
		        for (int i = 0; i < data[row].length; i++) {
		            if (data[row][i] != null)
		                if (data[row][i].getHeight() != 0)
		                    return data[row][i].getHeight();   
		        }
		        return super.getRowHeight(row);
		    }
		    
		    public boolean isLineWrap(int row, int col) {
		        if (data[row][col] == null)
		            return super.isLineWrap(row, col);
		        
		        return data[row][col].isLineWrap();
		    }
		    
		    public Dimension getSpan(int row, int col) {
		        if (data[row][col] != null && data[row][col].getSpan() != null) {
		            // Remembers this span for the border getters.
		            dim = data[row][col].getSpan();
		            return data[row][col].getSpan();
		        } else {
		            return super.getSpan(row, col);
		        }
		    }
		};

		TableStyle tableStyle = new TableStyle(abstractTableLens);
		if (borderColor != null) {
			// Colors shorter than 6 characters are ignored and the style keeps its default. For
			// "#ff0090" the '#' is dropped and the pairs give red 255, green 0 and blue 144; a
			// non-hex pair throws NumberFormatException.
			if (borderColor.length() >= 6) {
				// #FF0090
				String colTmp = borderColor;
				if (colTmp.startsWith("#"))
					colTmp = colTmp.substring(1);
				
				int r = Integer.valueOf(colTmp.substring(0, 2), 16).intValue();
				int g = Integer.valueOf(colTmp.substring(2, 4), 16).intValue();
				int b = Integer.valueOf(colTmp.substring(4, 6), 16).intValue();
				tableStyle.setRowBorderColor(new Color(r, g, b));
				tableStyle.setColBorderColor(new Color(r, g, b));
			}
		} else {
			tableStyle.setRowBorderColor(Color.BLACK);
			tableStyle.setColBorderColor(Color.BLACK); // default black solid.
		}
		// every column can show pictures
		for (i = 0; i < tableStyle.getColCount(); i++) {
			tableStyle.setPresenter(i, new HTMLTableCellImageIconPresenter());
		}

		if (!colWidthAvailable) tableStyle.setColAutoSize(true);
		if (!rowHeightAvailable) tableStyle.setRowAutoSize(true);
		
		// Only one header row is set, whichever row carried the header mark.
		if (header)
			tableStyle.setHeaderRowCount(1);
			
		report.setCurrentTableLayout(1);
		// A width from the tag wins over PrintReport.defaultTableWidth.
		if (width > 0.0) {
			report.setCurrentTableWidth(width);
		} else {
			report.setCurrentTableWidth(PrintReport.defaultTableWidth);
		}
		report.addTable(tableStyle);
		
		for (i = 0; i < this.elements.size(); i++) {
			this.elements.elementAt(i).generateReport(report);
		}  		
	}
	
	private double getPageWidthForTableSize(StyleSheet2D report) {
		Properties p = report.getProperties();
		String value =  (String)p.getProperty("PageSize");
		if (value != null) {
			// PageSize = [594 x 842]
			double x=0,y=0;
			double factor = 72.0;
			
			StringTokenizer token = new StringTokenizer(value, "[x] ", false);
			String tmp;
			while (token.hasMoreTokens()) {
				tmp = token.nextToken();
				if ("mm".equals(tmp))
					factor = 25.4;
				else if ("in".equals(tmp))
					factor = 1.0;
				
				double d = BasicObject.getDouble(tmp);
				if (0.0 != d) {
					if (x == 0)
						x = d; 
					else if (y == 0)
						y = d;
				}
			}
			x = x / factor; // inch
			y = y / factor; // inch
			return x;
		} else {
			return 0.0;
		}
	}
	
	/**
	 * A null width gives 0, meaning none. "100%" and "100 %" give the full viewable page width,
	 * another percentage gives that share of it, and anything else is read as points at 72 per
	 * inch, so "360" gives 5.0 inches.
	 */
	private double convertWidthToInch(String width) {
	    double wp, dwidth;
	    if (width == null)
	        return 0.0;

	    if ("100%".equals(width)) {
	    	return PrintReport.viewablePageWidth;
	    }
	    if ("100 %".equals(width)) {
	    	return PrintReport.viewablePageWidth;
	    }
	    if (width.endsWith("%")) {
	    	String sproz = width.substring(0, width.length() - 1).trim(); 
	    	wp = BasicObject.getDouble(sproz);
	    	return PrintReport.viewablePageWidth * wp/100;
	    }
	    
	    else {
	        dwidth = PDBasicObject.getDouble(width);
	        return dwidth/72.0; // inch
	    }
	}
}
