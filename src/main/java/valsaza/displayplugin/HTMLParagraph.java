/*
 * Splits a paragraph's inner markup into an ordered list of child elements and later renders them
 * between line breaks in the paragraph font. The constructor walks the text from left to right.
 * Text before the next open tag becomes an HTMLText. The tag is parsed into a Tag, its close tag
 * is located, and the content in between goes to the element class picked by the lowercased tag
 * name. The consumed part is then cut off and the loop repeats on the rest. generateReport asks
 * each child in that order to write itself, so output follows source order.
 */
package valsaza.displayplugin;

import inetsoft.report.j2d.StyleSheet2D;

import java.awt.Font;
import java.util.Hashtable;

class HTMLParagraph extends HTMLElement {
	
	String value;
	Tag tagClass;
	
	/**
	 * Most branches leave pos2 at the index in subStr where the close tag starts, so the content
	 * is cut between newTag.length and pos2. For "ab<b>cd</b>ef", "ab" becomes text, "cd" goes to
	 * HTMLBold, and the final cut adds the close tag's length to pos2, leaving "ef" for the next
	 * round.
	 */
	public HTMLParagraph(String text, Tag tagClass) {
		this.tagClass = tagClass;
		elementType = HTML_PARAGRAPH;
		// a paragraph without content is passed as null
		String subStr = text == null ? "" : text;
		
		
		while (subStr.length() > 0) {
			int pos = getPositionOfNextOpenTag(subStr);
			// No open tag remains, so the whole rest is plain text and parsing ends.
			if (pos == -1) {
				elements.add(new HTMLText(subStr, tagClass));
				break;
			} else if (pos > 0) {
				elements.add(new HTMLText(subStr.substring(0, pos), tagClass));
			}
			subStr = subStr.substring(pos);
			String tagName = getTagName(subStr).toLowerCase();
			Tag newTag = Tag.createTag(subStr);
			int pos2 = getPositionOfCloseTag(subStr, newTag);

			if ("ul".equals(tagName)) {
				pos2 = getPositionOfCloseTag(subStr, newTag);
				elements.add(new HTMLList(subStr.substring(newTag.length, pos2), newTag));
			} else if ("ol".equals(tagName)) {
				pos2 = getPositionOfCloseTag(subStr, newTag);
				elements.add(new HTMLList(subStr.substring(newTag.length, pos2), newTag));
			} else if ("br".equals(tagName)) {
				elements.add(new HTMLBreak(null, newTag));
				// A break has no content. The cut below then skips just the open tag.
				pos2 = newTag.length - newTag.closeTag.length();
			} else if ("font".equals(tagName)) {
				pos2 = getPositionOfCloseTag(subStr, newTag);
				elements.add(new HTMLFont(subStr.substring(newTag.length, pos2), newTag));
			} else if ("b".equals(tagName)) {
				pos2 = getPositionOfCloseTag(subStr, newTag);
				// If the close tag lies before the end of the open tag, for instance when it is
				// not found, no bold element is added. As for br, only the open tag is skipped.
				if (pos2 >= newTag.length)
					elements.add(new HTMLBold(subStr.substring(newTag.length, pos2), newTag));
				else
					pos2 = newTag.length - newTag.closeTag.length();
			} else if ("strong".equals(tagName)) {
				pos2 = getPositionOfCloseTag(subStr, newTag);
				elements.add(new HTMLBold(subStr.substring(newTag.length, pos2), newTag));
			} else if ("span".equals(tagName)) {
				// Span content is built as HTMLBold, the same as b and strong.
				pos2 = getPositionOfCloseTag(subStr, newTag);
				elements.add(new HTMLBold(subStr.substring(newTag.length, pos2), newTag));
			} else if ("i".equals(tagName)) {
				pos2 = getPositionOfCloseTag(subStr, newTag);
				elements.add(new HTMLItalic(subStr.substring(newTag.length, pos2), newTag));
			} else if ("h1".equals(tagName)) {
				// All six header levels become HTMLHeader; the level is carried only in newTag.
				pos2 = getPositionOfCloseTag(subStr, newTag);
				elements.add(new HTMLHeader(subStr.substring(newTag.length, pos2), newTag));
			} else if ("h2".equals(tagName)) {
				pos2 = getPositionOfCloseTag(subStr, newTag);
				elements.add(new HTMLHeader(subStr.substring(newTag.length, pos2), newTag));
			} else if ("h3".equals(tagName)) {
				pos2 = getPositionOfCloseTag(subStr, newTag);
				elements.add(new HTMLHeader(subStr.substring(newTag.length, pos2), newTag));
			} else if ("h4".equals(tagName)) {
				pos2 = getPositionOfCloseTag(subStr, newTag);
				elements.add(new HTMLHeader(subStr.substring(newTag.length, pos2), newTag));
			} else if ("h5".equals(tagName)) {
				pos2 = getPositionOfCloseTag(subStr, newTag);
				elements.add(new HTMLHeader(subStr.substring(newTag.length, pos2), newTag));
			} else if ("h6".equals(tagName)) {
				pos2 = getPositionOfCloseTag(subStr, newTag);
				elements.add(new HTMLHeader(subStr.substring(newTag.length, pos2), newTag));
			} else if ("a".equals(tagName)) {
				pos2 = getPositionOfCloseTag(subStr, newTag);
				elements.add(new HTMLReferenz(subStr.substring(newTag.length, pos2), newTag));
			}else if ("div".equals(tagName)) {
				pos2 = getPositionOfCloseTag(subStr, newTag);
				elements.add(new HTMLDiv(subStr.substring(newTag.length, pos2), newTag,null));
			} else if ("img".equals(tagName)) {
				// An image has no content between tags; HTMLImage receives only the parsed tag.
				pos2 = subStr.indexOf('>') - 5;
				elements.add(new HTMLImage(null, newTag));
			} else if ("table".equals(tagName)) {
				// table border color <table border="1" bordercolor="#ff0090"> 
				int tableBorder = 1;
				String borderColor = null;
				String width = null;
				// Without these attributes the table keeps border 1, no color and no width. The
				// width stays a raw string for HTMLTable to convert.
				if (newTag.attributes != null) {
					Hashtable map = newTag.attributes;
					if (map.get("border") != null) {
						// The border must be a plain integer. A value like "1px" keeps the
						// default border.
						try {
							tableBorder = Integer.valueOf((String)map.get("border")).intValue();
						} catch (NumberFormatException e) {
							tableBorder = 1;
						}
					}
					if (map.get("bordercolor") != null) {
						borderColor = (String)map.get("bordercolor");
					}
					if (map.get("width") != null) {
						width = (String)map.get("width");
					}
				}
				pos2 = getPositionOfCloseTag(subStr, newTag);
				elements.add(new HTMLTable(subStr.substring(newTag.length, pos2), newTag, tableBorder, borderColor, width));	   
			} else if ("p".equals(tagName)) {
				pos2 = getPositionOfCloseTag(subStr, newTag);
				// A nested paragraph whose close tag is not found is added with null text, which
				// gives it no children.
				if (pos2 != -1)
					elements.add(new HTMLParagraph(subStr.substring(newTag.length, pos2), newTag));
				else
					elements.add(new HTMLParagraph(null, newTag));
			} else {
				// Tags not listed above are dropped together with their content: neither text nor
				// an element is added for them.
				pos2 = getPositionOfCloseTag(subStr, newTag);
			}

			subStr = subStr.substring(pos2 + newTag.closeTag.length());
		}
	} 

	/**
	 * Saves the current font, switches to the HTML_P font for the children, and restores the saved
	 * font at the end so content after the paragraph keeps its font.
	 */
	public void generateReport(StyleSheet2D report) {    
		Font font = report.getCurrentFont();
		report.setCurrentFont(HTML_P.getFont());
		report.addNewline(1);
		
		for (int i = 0; i < elements.size(); i++) {
			elements.elementAt(i).generateReport(report);
		}
		
		report.addNewline(1);
		report.setCurrentFont(font);
	}
}
