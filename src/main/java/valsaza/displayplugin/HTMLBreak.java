package valsaza.displayplugin;

import inetsoft.report.j2d.StyleSheet2D;

/**
 * A <br> HTML tag starts a new line into the inetsoft grid oriented
 * report builder.
 * 
 * The HTML attributes are not supported.
 */
class HTMLBreak extends HTMLElement {

	//
	//  Nothing is done here to create a new line object.
	//
    public HTMLBreak(String substring, Tag tagClass) {
     // The substring argument is not used; the shown callers pass null.
     elementType = HTMLElement.HTML_BREAK;
   }
    
    //
    //  Adds a new line to the generated report.
    //
    public void generateReport( StyleSheet2D report ){
        // Exactly one newline per tag; tag attributes have no effect.
        report.addNewline( 1 );
    }
    
}//HTMLBreak
