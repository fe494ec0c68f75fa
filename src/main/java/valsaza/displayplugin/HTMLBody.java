package valsaza.displayplugin;

import inetsoft.report.j2d.StyleSheet2D;

import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Acts as a container for embedded HTML elements like text, paragraphs
 * and table definitions. Returns nothing to the report itself.
 * 
 * For further information read the description of the <body></body>
 * tag pair in the HTML language standard.
 */
class HTMLBody extends HTMLElement {

	//
	//   Creates an object of the HTML element "body". 
	//
	public HTMLBody( String bodyStr, Tag tagClass) {
		String subStr = ""; String tag = "";
		elementType = HTMLElement.HTML_BODY;
		
		//
		// Replace @ signs in the string by spaces
		//
		int subpos = bodyStr.indexOf("@");
		// StringTokenizer drops empty tokens, so each run of @ becomes one space and a space is
		// appended: "@a@@b" gives "a b ".
		if( subpos != -1 ){
			 StringTokenizer token = new StringTokenizer(bodyStr, "@"); 			
		     while(token.hasMoreTokens())
		    	 subStr = subStr+token.nextToken()+" ";
		}else{
			subStr = bodyStr;
		}
		
		// Each pass emits the text before the next tag, then one element for that tag, and cuts
		// both off the front of subStr.
		while (subStr.length() > 0){
			int pos = getPositionOfNextOpenTag(subStr);
			//
			// check if all tags have been handled
			//
			if(pos == -1) {
				elements.add(new HTMLText(subStr.substring(0), tagClass));
				break;
			}
			//
			// check if the text starts with a tag
			//
			if(pos > 0)
				elements.add(new HTMLText(subStr.substring(0,pos), tagClass));
			subStr = subStr.substring(pos);
			// Without a closing "-->", indexOf gives -1, so only the two characters "<!" are
			// dropped.
			if( subStr.startsWith("<!--") ){
				//
				// skip HTML comments
				//
				subStr = subStr.substring(subStr.indexOf("-->")+3);
			}else{
				// Lower-casing makes tag matching case-insensitive.
				tag = getTagName(subStr).toLowerCase();
				//
				// the position of the end-tag 
				//     note that the position is not used for the <br> tag,
				//          for it pos2 is set so that only the open tag is skipped
				//
				int pos2 = 0;
				// newTag.length is the offset where the tag's content starts. Each branch sets
				// pos2 to where its close tag begins.
				Tag newTag = Tag.createTag(subStr); //manages all tags
				//
				// distinguish between the different tags to get their content
				//
				if("b".equals(tag)){
					elements.add(new HTMLBold(subStr.substring(newTag.length,
					pos2 = closeTagPosition(subStr, newTag)),newTag));
				} else if("strong".equals(tag)){
					elements.add(new HTMLBold(subStr.substring(newTag.length, 
							pos2 = closeTagPosition(subStr, newTag)),newTag));
	            } else if("span".equals(tag)){
	            	// span content is built as HTMLBold, like b and strong.
	            	elements.add(new HTMLBold(subStr.substring(newTag.length,
					    pos2 = closeTagPosition(subStr, newTag)),newTag));
				} else if("ul".equals(tag)){
					elements.add(new HTMLList(subStr.substring(newTag.length,
					    pos2 = closeTagPosition(subStr, newTag)),newTag));
				} else if("ol".equals(tag)) {
					elements.add(new HTMLList(subStr.substring(newTag.length,
					    pos2 = closeTagPosition(subStr, newTag)),newTag));
				} else if("br".equals(tag)) {
					elements.add(new HTMLBreak(null,newTag));
					pos2 = newTag.length - newTag.closeTag.length();
				} else if("hr".equals(tag)){
					elements.add(new HTMLHR(null,newTag));
					// pos2 + closeTag.length() equals newTag.length, so parsing resumes right
					// after the opening tag.
					pos2 = newTag.length - newTag.closeTag.length();
				} else if("font".equals(tag)){
					elements.add(new HTMLFont(subStr.substring(newTag.length,
					    pos2 = closeTagPosition(subStr, newTag)), newTag)); 
				} else if("i".equals(tag)) {
					elements.add(new HTMLItalic(subStr.substring(newTag.length,
					pos2 = closeTagPosition(subStr, newTag)), newTag));
		        } else if("h1".equals(tag)){
				    elements.add(new HTMLHeader(subStr.substring(newTag.length,
				    pos2 = closeTagPosition(subStr, newTag)), newTag));
				} else if("h2".equals(tag)){
					elements.add(new HTMLHeader(subStr.substring(newTag.length,
					    pos2 = closeTagPosition(subStr, newTag)), newTag));
				} else if("h3".equals(tag)){
					elements.add(new HTMLHeader(subStr.substring(newTag.length,
						    pos2 = closeTagPosition(subStr, newTag)), newTag));
				} else if("h4".equals(tag)){
					elements.add(new HTMLHeader(subStr.substring(newTag.length,
						    pos2 = closeTagPosition(subStr, newTag)), newTag));
				} else if("h5".equals(tag)){
					elements.add(new HTMLHeader(subStr.substring(newTag.length,
						    pos2 = closeTagPosition(subStr, newTag)), newTag));
				} else if("h6".equals(tag)){
					elements.add(new HTMLHeader(subStr.substring(newTag.length,
						    pos2 = closeTagPosition(subStr, newTag)), newTag));
		        } else if("div".equals(tag)) {
					elements.add(new HTMLDiv(subStr.substring(newTag.length,
		    			 pos2 = closeTagPosition(subStr, newTag)), newTag, null));
				} else if( "img".equals(tag)) {
					// The resume offset is the position of the first '>' minus 5, plus
					// closeTag.length().
					pos2 = subStr.indexOf('>') - 5;
					elements.add( new HTMLImage(null,newTag) );
		        } else if("table".equals(tag)){
		        	// Border defaults to 1. A border attribute that is not an integer keeps
		        	// the default.
		        	int tableBorder = 1;
		        	String borderColor = null;
		        	String width = null;
		        	if(newTag.attributes != null){
		    			Hashtable map = newTag.attributes;
		    			if(map.get("border")!=null)
		    				try {
		    					tableBorder = Integer.valueOf((String)map.get("border"));
		    				} catch (NumberFormatException e) {
		    					// keep the default border
		    				}
		    			if(map.get("bordercolor")!=null)
		    				borderColor = (String)map.get("bordercolor");
		    			if(map.get("width")!=null)
		    				width = (String)map.get("width");
		    		}
		    		elements.add(new HTMLTable(subStr.substring(newTag.length,
		    			      pos2 = closeTagPosition(subStr, newTag)), newTag,
		    			      tableBorder, borderColor, width));
		    	} else if("a".equals(tag)){
		            elements.add(new HTMLReferenz((subStr.substring(newTag.length,
					pos2 = closeTagPosition(subStr, newTag))), newTag)); 
		    	} else if("p".equals(tag)){
					// Without a close tag the paragraph is built with null content.
					pos2 = getPositionOfCloseTag(subStr, newTag);
					if(pos2 != -1)
					    elements.add(new HTMLParagraph(subStr.substring(newTag.length, 
						    pos2), newTag));
					else
					    elements.add(new HTMLParagraph(null, newTag));
				} else {
					// Unknown tags produce no element; their content is skipped up to the close
					// tag.
					pos2 = getPositionOfCloseTag(subStr, newTag);
				}
				// Skips past the close tag. If that reaches the end, subStr becomes empty and the
				// loop ends.
				if(pos2 + newTag.closeTag.length() < subStr.length())
				    subStr = subStr.substring(pos2 + newTag.closeTag.length());
				else
					subStr = subStr.substring(subStr.length());
			}// else
		}//while
	}

	//
	//   Position of the close tag, or the end of the text if the tag is not closed.
	//
	private int closeTagPosition(String str, Tag tag) {
		int p = getPositionOfCloseTag(str, tag);
		return p < tag.length ? str.length() : p;
	}

	//
	//   Delegates the report generation to the object representations of
	//   all HTML elements contained in the HTMLBody.
	//
	public void generateReport( StyleSheet2D r ){
		// Children render in parse order.
		for(int i = 0; i < elements.size(); i++)
		    elements.elementAt(i).generateReport(r);
	}
	
}//HTMLBody
