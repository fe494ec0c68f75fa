/*
 * Parses the content of one li tag into child elements and renders it, preceded by its number when
 * the tag has a value attribute. The constructor scans text and tags like the other element
 * classes: b, strong and span become HTMLBold, a nested ul or ol becomes HTMLList, and img becomes
 * an HTMLImage built from the tag's attributes. HTMLList calls generateReport after placing any
 * bullet and adds the line break after the item.
 */
package valsaza.displayplugin;

import inetsoft.report.j2d.StyleSheet2D;

import java.awt.Font;

class HTMLListElement extends HTMLElement
{
    /**
     * Kept so generateReport can read the value attribute.
     */
    Tag tagClass;

    public HTMLListElement(String listElementStr, Tag tagClass)
    {
        this.tagClass = tagClass;

        String tag="", subString=listElementStr;
        this.elementType = HTMLElement.HTML_LISTELEMENT;
        int pos=0;
        while (subString.length()>0)
        {
            pos=this.getPositionOfNextOpenTag(subString);
            if (pos==-1)
            {
                // No tag is left, so the rest of the text becomes one HTMLText and parsing stops.
                this.elements.add(new HTMLText(subString.substring(0), tagClass));
                break;
            }
            else if ((pos>0))
            {
                this.elements.add(new HTMLText(subString.substring(0,pos), tagClass));
            }
            subString = subString.substring(pos);
            tag = this.getTagName(subString).toLowerCase();
            pos=0;
            Tag newTagClass = Tag.createTag(subString);
            if ("b".equals(tag))
            {
                this.elements.add(new HTMLBold(subString.substring(newTagClass.length,this.getPositionOfCloseTag(subString, newTagClass)), newTagClass));
                pos = this.getPositionOfCloseTag(subString, newTagClass);
            } 
            else if ("strong".equals(tag))
            {
                this.elements.add(new HTMLBold(subString.substring(newTagClass.length,this.getPositionOfCloseTag(subString, newTagClass)), newTagClass));
                pos = this.getPositionOfCloseTag(subString, newTagClass);
            }
            else if ("span".equals(tag))
            {
                this.elements.add(new HTMLBold(subString.substring(newTagClass.length,this.getPositionOfCloseTag(subString, newTagClass)), newTagClass));
                pos = this.getPositionOfCloseTag(subString, newTagClass);
            }
            else if ("br".equals(tag))
            {
                this.elements.add(new HTMLBreak(null, newTagClass));
                // The cut below then skips just the open tag, also for "<br />".
                pos = newTagClass.length - newTagClass.closeTag.length();
            }
            else if ("i".equals(tag))
            {
                this.elements.add(new HTMLItalic(subString.substring(newTagClass.length, this.getPositionOfCloseTag(subString, newTagClass)), newTagClass));
                pos = this.getPositionOfCloseTag(subString, newTagClass);
            }
            else if ("font".equals(tag))
            {
                this.elements.add(new HTMLFont(subString.substring(newTagClass.length, this.getPositionOfCloseTag(subString, newTagClass)), newTagClass));
                pos = this.getPositionOfCloseTag(subString, newTagClass);
            }
            else if ("a".equals(tag))
            {
                this.elements.add(new HTMLReferenz(subString.substring(newTagClass.length, this.getPositionOfCloseTag(subString, newTagClass)), newTagClass));
                pos = this.getPositionOfCloseTag(subString, newTagClass);
            }
            else if ("p".equals(tag))
            {
                this.elements.add(new HTMLParagraph(subString.substring(newTagClass.length, this.getPositionOfCloseTag(subString, newTagClass)), newTagClass));
                pos = this.getPositionOfCloseTag(subString, newTagClass);
            }
            else if ("ul".equals(tag))
            {
                this.elements.add(new HTMLList(subString.substring(newTagClass.length, this.getPositionOfCloseTag(subString, newTagClass)), newTagClass));
                pos = this.getPositionOfCloseTag(subString, newTagClass);
            }
            else if ("ol".equals(tag))
            {
                this.elements.add(new HTMLList(subString.substring(newTagClass.length, this.getPositionOfCloseTag(subString, newTagClass)), newTagClass));
                pos = this.getPositionOfCloseTag(subString, newTagClass);
            }
            else if ("div".equals(tag))
            {
                this.elements.add(new HTMLDiv(subString.substring(newTagClass.length, this.getPositionOfCloseTag(subString, newTagClass)), newTagClass, null));
                pos = this.getPositionOfCloseTag(subString, newTagClass);
            }
            else if ("img".equals(tag))
            {
                
                // An img has no body or close tag. The cut below adds 3 plus the 3 letters of
                // "img", so pos+6 is the index just past '>' and only the open tag is consumed.
                // For "<img src=x>", indexOf('>') is 10, pos is 5 and the cut starts at 11.
                pos = subString.indexOf('>')-5;
                // The text argument is not read by HTMLImage; src, width and height come from
                // newTagClass.
                this.elements.add(new HTMLImage(null, newTagClass));
            }
            else
            {
                // Unknown tags are dropped along with their content.
                pos = this.getPositionOfCloseTag(subString, newTagClass);
            }
            // skip past the closing tag "</" + tag + ">"
            subString = subString.substring(pos+tag.length()+3);
        }
    }

    public void generateReport(StyleSheet2D report)
    {
       Font font = report.getCurrentFont();
       Object value=this.tagClass.attributes.get("value");
       if(value!=null){
            // The number is printed in the HTML_LI font, and the caller's font is restored before
            // the children render.
            report.setCurrentFont(HTML_LI.getFont());
            // For example, value="3" prints "3. " in front of the item's content.
            report.addText(value + ". ");
       }
       report.setCurrentFont(font);
        for (int i=0; i<this.elements.size(); i++)
        {
            ((HTMLElement)this.elements.elementAt(i)).generateReport(report);
        }
    }
}
