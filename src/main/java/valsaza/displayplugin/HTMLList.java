/*
 * Parses the inner HTML of a ul or ol tag into child elements and renders them as a list in the
 * report. The constructor uses the same scan-and-cut loop as the other element classes, turning li
 * into HTMLListElement and a nested ul or ol into another HTMLList. generateReport draws a 40x40
 * bullet image from the tag's type attribute. It then outputs each child on its own line, giving
 * list items of unordered lists a bullet and a list font.
 */
package valsaza.displayplugin;

import inetsoft.report.j2d.StyleSheet2D;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

class HTMLList extends HTMLElement
{
    /**
     * Kept for generateReport, which reads the type attribute and the tag name.
     */
    Tag tagClass;

    public HTMLList(String subStr, Tag tagClass)
    {
        this.tagClass = tagClass;
        this.elementType = HTMLElement.HTML_LIST;
        int pos=0;
        String tag="", subString=subStr;
        while (subString.length()>0)
        {
            // Text before the first tag, or all of it when no tag is left, becomes an HTMLText
            // carrying this list's tag.
            pos=this.getPositionOfNextOpenTag(subString);
            if (pos==-1)
            {
                this.elements.add(new HTMLText(subString, tagClass));
                break;
            }
            else if ((pos>0))
            {
                this.elements.add(new HTMLText(subString.substring(0,pos), tagClass));
            }
            subString = subString.substring(pos);
            tag = this.getTagName(subString).toLowerCase();
            Tag newTagClass = Tag.createTag(subString);
            // This close-tag position is the body end for the branches that don't search again;
            // every branch except br leaves pos at it.
            pos = this.getPositionOfCloseTag(subString, newTagClass);
            if ("ul".equals(tag))
            {
                this.elements.add(new HTMLList(subString.substring(newTagClass.length, pos), newTagClass));
                pos = this.getPositionOfCloseTag(subString, newTagClass);
            }
            else if ("ol".equals(tag))
            {
                this.elements.add(new HTMLList(subString.substring(newTagClass.length, pos), newTagClass));
                pos = this.getPositionOfCloseTag(subString, newTagClass);
            }
            else if ("li".equals(tag))
            {
                this.elements.add(new HTMLListElement(subString.substring(newTagClass.length, pos), newTagClass));
                pos = this.getPositionOfCloseTag(subString, newTagClass);
            }
            else if ("b".equals(tag))
            {
                this.elements.add(new HTMLBold(subString.substring(newTagClass.length, pos), newTagClass));
                pos = this.getPositionOfCloseTag(subString, newTagClass);
            }
            else if ("strong".equals(tag))
            {
                this.elements.add(new HTMLBold(subString.substring(newTagClass.length, pos), newTagClass));
                pos = this.getPositionOfCloseTag(subString, newTagClass);
            }
            else if ("span".equals(tag))
            {
                this.elements.add(new HTMLBold(subString.substring(newTagClass.length, this.getPositionOfCloseTag(subString, newTagClass)), newTagClass));
                pos = this.getPositionOfCloseTag(subString, newTagClass);
            }
            else if ("i".equals(tag))
            {
                this.elements.add(new HTMLItalic(subString.substring(newTagClass.length, pos), newTagClass));
                pos = this.getPositionOfCloseTag(subString, newTagClass);
            }
            else if ("br".equals(tag))
            {
                this.elements.add(new HTMLBreak(null, newTagClass));
                // A br has no body, so this makes the cut below advance by exactly the open tag's
                // length.
                pos = newTagClass.length - newTagClass.closeTag.length();
            }
            else if ("font".equals(tag))
            {
                this.elements.add(new HTMLFont(subString.substring(newTagClass.length, pos), newTagClass));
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
            else if ("div".equals(tag))
            {
                this.elements.add(new HTMLDiv(subString.substring(newTagClass.length, this.getPositionOfCloseTag(subString, newTagClass)), newTagClass, null));
                pos = this.getPositionOfCloseTag(subString, newTagClass);
            }
            else
            {
                // Unknown tags are skipped together with their content.
                pos = this.getPositionOfCloseTag(subString, newTagClass);
            }
            subString = subString.substring(pos+newTagClass.closeTag.length());
        }
    }

    public void generateReport(StyleSheet2D report)
    {

        // Bullet canvas; each shape is drawn in its right half, from x=20, y=5, on a white
        // background.
        BufferedImage image = new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        String list_type = (String) this.tagClass.attributes.get("type");
        if (list_type != null)
        {
            if ("square".equals(list_type.toLowerCase()))
            {
                g.setPaint(Color.white);
                g.fillRect(0, 0, 40, 40);
                g.setPaint(Color.black);
                // square gives a filled 20x20 black box; circle draws the same area as an outline
                // and disc as a filled circle.
                g.fillRect(20, 5, 20, 20);
            }
            else if ("circle".equals(list_type.toLowerCase()))
            {
                g.setPaint(Color.white);
                g.fillRect(0, 0, 40, 40);
                g.setPaint(Color.black);
                g.drawArc(20, 5, 20, 20, 0, 360);
            }
            else if ("disc".equals(list_type.toLowerCase()))
            {
                g.setPaint(Color.white);
                g.fillRect(0, 0, 40, 40);
                g.setPaint(Color.black);
                g.fillArc(20, 5, 20, 20, 0, 360);
            }
            else
            {
                g.setPaint(Color.white);
                g.fillRect(0, 0, 40, 40);
                g.setPaint(Color.black);
                // Any other type value gives a smaller 10x10 dot.
                g.fillArc(20, 5, 10, 10, 0, 360);
            }
        }
        else
        {
            // Without a type attribute no image is used, and the empty list_type selects the
            // report's own bullet below.
            image=null;
            list_type="";
        }

        Font font = report.getCurrentFont();
                // One newline before the first child and one after each child, so every child
                // starts on its own line.
                report.addNewline(1);
        for (int i=0; i<this.elements.size(); i++)
        {
            HTMLElement elem = (HTMLElement) this.elements.elementAt(i);

            if (elem instanceof HTMLListElement)
            // list element
            {
                // The tag name is compared as-is with "ol". Ordered lists get the HTML_OL font and
                // no bullet; a number appears only where an item has a value attribute.
                if (!"ol".equals(this.tagClass.name))
                {
                    report.setCurrentFont(HTML_UL.getFont());
                    if (image!=null)
                        {
                            // add bullet
                            report.addBullet(image);
                        }
                    else
                    {
                        if ("".equals(list_type)){
                            report.addBullet();
                        }
                    }
                }
                else
                {
                    report.setCurrentFont(HTML_OL.getFont());
                }
            }
            // Children that are not list items (text, bold, nested lists and so on) render without
            // a bullet or a font change.
            elem.generateReport(report);
            report.addNewline(1);
            // Resetting after each child stops the HTML_UL or HTML_OL font from carrying into the
            // next element.
            report.setCurrentFont(font);
        }
    }
}
