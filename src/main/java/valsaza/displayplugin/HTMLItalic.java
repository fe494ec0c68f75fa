/*
 * Parses the inner HTML of an italic tag into child elements and renders them in an italic font.
 * The constructor walks the string from left to right. Plain text before each tag becomes
 * HTMLText. A recognized tag's body, between its open and close tag, goes to the matching element
 * class, which parses it recursively, and the string is then cut past the close tag.
 * generateReport switches to Arial italic at the current size, lets each child render in order,
 * and restores the previous font.
 */
package valsaza.displayplugin;

import inetsoft.report.j2d.StyleSheet2D;

import java.awt.Font;

class HTMLItalic extends HTMLElement
{
    String value;

    public HTMLItalic(String subStr, Tag tagClass)
    {
        this.elementType = HTMLElement.HTML_ITALIC;
        int pos=0;
        String tag="", subString=subStr;
        while (subString.length()>0)
        {
            // Each pass consumes either all remaining text or one tag with its body, so the loop
            // ends once nothing is left.
            pos=this.getPositionOfNextOpenTag(subString);
            if (pos==-1) {
                this.elements.add(new HTMLText(subString, tagClass));
                break;
            } else {
                if ((pos>0)) {
                    this.elements.add(new HTMLText(subString.substring(0,pos), tagClass));
                }
                subString = subString.substring(pos);
                tag = this.getTagName(subString).toLowerCase();
                Tag newTagClass = Tag.createTag(subString);
                // Computed once here for the li and default branches; the other branches search
                // again.
                pos = this.getPositionOfCloseTag(subString, newTagClass);
                if ("ul".equals(tag))
                {
                    this.elements.add(new HTMLList(subString.substring(newTagClass.length, this.getPositionOfCloseTag(subString, newTagClass)), newTagClass));
                    pos = this.getPositionOfCloseTag(subString, newTagClass);
                }
                else if ("b".equals(tag))
                {
                    this.elements.add(new HTMLBold(subString.substring(newTagClass.length, this.getPositionOfCloseTag(subString, newTagClass)), newTagClass));
                    pos = this.getPositionOfCloseTag(subString, newTagClass);
                }
                else if ("span".equals(tag))
                {
                    // span content is built as an HTMLBold element, the same as b.
                    this.elements.add(new HTMLBold(subString.substring(newTagClass.length, this.getPositionOfCloseTag(subString, newTagClass)), newTagClass));
                    pos = this.getPositionOfCloseTag(subString, newTagClass);
                }
                else if ("br".equals(tag))
                {
                    this.elements.add(new HTMLBreak(null, newTagClass));
                    // A br has no body: this value makes the cut below advance by exactly
                    // newTagClass.length, the length of the open tag.
                    pos = newTagClass.length - newTagClass.closeTag.length();
                }
                else if ("font".equals(tag))
                {
                    this.elements.add(new HTMLFont(subString.substring(newTagClass.length, this.getPositionOfCloseTag(subString, newTagClass)), newTagClass));
                    pos = this.getPositionOfCloseTag(subString, newTagClass);
                }
                else if ("i".equals(tag))
                {
                    this.elements.add(new HTMLItalic(subString.substring(newTagClass.length, this.getPositionOfCloseTag(subString, newTagClass)), newTagClass));
                    pos = this.getPositionOfCloseTag(subString, newTagClass);
                }
                else if ("a".equals(tag))
                {
                    this.elements.add(new HTMLReferenz(subString.substring(newTagClass.length, this.getPositionOfCloseTag(subString, newTagClass)), newTagClass));
                    pos = this.getPositionOfCloseTag(subString, newTagClass);
                } else if ("li".equals(tag)) {
					this.elements.add(new HTMLListElement(subString.substring(newTagClass.length, pos), newTagClass));
				} else if ("div".equals(tag)) {
					this.elements.add(new HTMLDiv(subString.substring(newTagClass.length, this.getPositionOfCloseTag(
							subString, newTagClass)), newTagClass, null));
					pos = this.getPositionOfCloseTag(subString, newTagClass);
				} else if ("p".equals(tag)) {
					pos = this.getPositionOfCloseTag(subString, newTagClass);
					if (pos != -1) {
						this.elements.add(new HTMLParagraph(subString.substring(newTagClass.length, pos), newTagClass));
					} else {
						this.elements.add(new HTMLParagraph(null, newTagClass));
					}
				} else {
					// Unrecognized tags are dropped together with their body; only the cut past
					// the close tag happens.
					pos = this.getPositionOfCloseTag(subString, newTagClass);
				}
                subString = subString.substring(pos+newTagClass.closeTag.length());
            }
        }
    }

    public void generateReport(StyleSheet2D report)
    {
        Font font;
        font = report.getCurrentFont();
        // Only the size is kept from the current font; family and style are fixed, so an enclosing
        // bold is replaced by plain italic.
        report.setCurrentFont(new Font("Arial", Font.ITALIC, font.getSize()));
        for (int i=0;i<this.elements.size();i++)
            ((HTMLElement)this.elements.elementAt(i)).generateReport(report);
        // Restoring the font keeps the italic from carrying over to siblings that render after
        // this element.
        report.setCurrentFont(font);
    }

}
