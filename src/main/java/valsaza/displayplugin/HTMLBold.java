package valsaza.displayplugin;

import inetsoft.report.j2d.StyleSheet2D;

import java.awt.Font;

/**
 * Manages the <b> HTML tag. If happened and opened changes the font of the next inner
 * tags or text into the bold style form.
 */
class HTMLBold extends HTMLElement {

    String value;

    //
    //  Constructor starts recursion to create object representations of all inner tags.
    //
    public HTMLBold(String substring, Tag tagClass) {
	elementType = HTMLElement.HTML_BOLD;
	String subStr = substring, tag;
	// Same scan as HTMLBody with a smaller tag set. Headers, lists other than ul, and tables fall
	// into the last branch, and their content is skipped.
	while(subStr.length() > 0){
	    int pos = getPositionOfNextOpenTag(subStr);
	    if(pos == -1) {
		// Text found. Create representing inetsoft object.
		elements.add(new HTMLText(subStr, tagClass));
		break;
	    }
	    if(pos > 0)
		// Text found.
		elements.add(new HTMLText(subStr.substring(0,pos), tagClass));
	    subStr = subStr.substring(pos);
	    tag = getTagName(subStr).toLowerCase();
	    Tag newTag = Tag.createTag(subStr);
	    // This value serves the last branch; the other branches set it again.
	    int pos2 = getPositionOfCloseTag(subStr, newTag);
	    if("ul".equals(tag)) {
		elements.add(new HTMLList(subStr.substring(newTag.length,
			      pos2 = getPositionOfCloseTag(subStr, newTag)),newTag));
	    } else if( "b".equals(tag) ) {
		elements.add(new HTMLBold(subStr.substring(newTag.length,
			      pos2 = getPositionOfCloseTag(subStr, newTag)),newTag));
	    } else if( "strong".equals(tag)){
		elements.add(new HTMLBold(subStr.substring(newTag.length,
			      pos2 = getPositionOfCloseTag(subStr, newTag)),newTag));
	    } else if("span".equals(tag)){
		elements.add(new HTMLBold(subStr.substring(newTag.length,
			      pos2 = getPositionOfCloseTag(subStr, newTag)),newTag));
	    } else if("br".equals(tag)) {
		elements.add(new HTMLBreak(null,newTag));
		pos2 = newTag.length - newTag.closeTag.length();
	    } else if("font".equals(tag)){
		elements.add(new HTMLFont(subStr.substring(newTag.length,
			      pos2 = getPositionOfCloseTag(subStr, newTag)),newTag));
	    } else if("i".equals(tag)) {
		elements.add(new HTMLItalic(subStr.substring(newTag.length,
			       pos2 = getPositionOfCloseTag(subStr, newTag)),newTag));
	    } else if("a".equals(tag)) {
		elements.add(new HTMLReferenz(subStr.substring(newTag.length,
			  pos2 = getPositionOfCloseTag(subStr,newTag)), newTag));
	    } else if("div".equals(tag)){
		elements.add(new HTMLDiv(subStr.substring(newTag.length, 
		    pos2 = getPositionOfCloseTag(subStr, newTag)), newTag, null));
	    } else if( "img".equals(tag)) {
		pos2 = subStr.indexOf('>') - 5;
		elements.add(new HTMLImage(null,newTag));
	    } else if("p".equals(tag)){
		pos2 = getPositionOfCloseTag(subStr, newTag);
		if(pos2 != -1)
		    elements.add(new HTMLParagraph(subStr.substring(newTag.length, 
			pos2), newTag));
		else
		    elements.add(new HTMLParagraph(null, newTag));
	    } else {
		pos2 = getPositionOfCloseTag(subStr,newTag);
	    }
	    // pos2 + closeTag.length() must lie within subStr. Unlike HTMLBody there is no clamp, and
	    // substring throws otherwise.
	    subStr = subStr.substring(pos2 + newTag.closeTag.length());
	}//while
    }

    //
    //  Delegates the call to build the inetsoft report to all created object representation.
    //  Afterwards the previous font is restored.
    //
    public void generateReport(StyleSheet2D report) {
	Font font = report.getCurrentFont();
	// Keeps font name and size but sets the style to BOLD alone, replacing any italic.
	report.setCurrentFont(new Font(font.getFontName(),Font.BOLD,font.getSize()));
	for(int i = 0; i < elements.size(); i++)
	    elements.elementAt(i).generateReport(report);
	// Restoring after the children keeps later siblings out of bold.
	report.setCurrentFont(font);
    }//generateReport

}//HTMLBold
