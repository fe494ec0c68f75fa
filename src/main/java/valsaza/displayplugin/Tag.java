package valsaza.displayplugin;

import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * A {@link Tag} is a HTML-Tag like <table> or <tr>. The {@link #name} of the tag can
 * be retrieved that way, as well as the tags {@link #attributes}.
 */
 class Tag {
    String name;
    int length;
    String closeTag;
    Hashtable attributes = new Hashtable();
	String attributeString= "";
    /**
     * The constructor saves all values found in the <tag> to it's internal 
     * variables.
     * @param name the name of the tag e.g. "tr"
     * @param attributes the Hashtable which contains all attributes of the HTML-Tag
     * @param length the length of the whole tag e.g. "<tr>"
     * @param closeTag the closeTag for this HTML-Tag
     * @param attributeString the raw text between the tag name and the closing bracket
     */
    public Tag(String name, Hashtable attributes, int length, String closeTag, String attributeString) {
        this.name = name;
        this.attributes = attributes;
        this.length = length;
        this.closeTag = closeTag;
		this.attributeString=  attributeString;
    }
    
    /**
     * Creates an instance of Tag. This method parse the html-Code to get values.
     * @param html the HTML-Code
     */
    public static Tag createTag(String html) {
        String tagName = "";
        Hashtable tagAttributes = new Hashtable();
        int tagLength = 0;
        
        // Only the text up to the first '>' is read; without a '>' there is no tag and null is
        // returned.
        int pos = html.indexOf(">");
        if (pos == -1)
        {
            return null;
        }
        // Counts the whole tag including '>', e.g. "<tr align=left>" gives 15.
        tagLength = pos + 1;
        StringTokenizer token = new StringTokenizer(html.substring(0, pos), "<>\r\n ");
        if (token.hasMoreTokens()) {
            tagName = token.nextToken();
        }
        while (token.hasMoreTokens()) {
            String value = token.nextToken();
            // Only pairs that split into exactly two parts on '=' and quotes are stored; a value
            // with spaces falls apart into several tokens and is not stored.
            StringTokenizer valueToken = new StringTokenizer(value, "=\"'");
            if (valueToken.countTokens() == 2)
            {
                tagAttributes.put(valueToken.nextToken(),valueToken.nextToken());
            }
        }
		// attributeString expects html to start with '<' directly followed by the tag name.
		return new Tag(tagName.toLowerCase(), tagAttributes, tagLength, "</"+tagName + ">".toLowerCase(), html.substring(tagName.length()+1,pos));
    }
}
