package valsaza.displayplugin;

import inetsoft.report.j2d.StyleSheet2D;

import java.awt.Image;
import java.io.File;
import java.net.URL;
import java.util.Hashtable;

import javax.swing.ImageIcon;

class HTMLImage extends HTMLElement
{
    /**
     * Location after placeholder expansion; it stays null without a src attribute, and
     * generateReport then adds nothing.
     */
    String imagePath = null;
    /**
     * Target size in pixels; a 0 in either one means the image keeps its own size.
     */
    int width=0;
    int height=0;
    public HTMLImage(String text, Tag tagClass)
    {
    	super();
        this.elementType = HTMLElement.HTML_IMAGE;
        Hashtable map = tagClass.attributes;
        if (map.containsKey("src"))
        {
            this.imagePath = parseText(map.get("src").toString());
        }
       

    	if(map.containsKey("width")){
    		// an unparsable width leaves the width at 0 (no scaling)
    		try{
    			width=Integer.parseInt(map.get("width").toString());
    		} catch(Exception ex){

    		}
    	}
    	if(map.containsKey("height")){
    		// an unparsable height leaves the height at 0 (no scaling)
    		try{
    			height=Integer.parseInt(map.get("height").toString());
    		} catch(Exception ex){

    		}
    	}
    }

    /**
     * Works in two passes: the first replaces every %image_base% with the valsaza.image_base
     * system property, the second every %root_dir% with valsaza.root_dir, and text without
     * placeholders comes back unchanged.
     */
    public String parseText(String inString)
    {
        String outString="";
        for (int i=0; i<inString.length(); i++)
        {
            int pos = inString.indexOf("%image_base%", i);
            if (pos!=-1)
            {
                outString+=inString.substring(i, pos);
                // REPLACE PLACEHOLDER
                String dir = System.getProperty("valsaza.image_base");
                outString+=dir;
                // The 12-character placeholder ends at pos+11, and the loop's i++ moves i to
                // pos+12, just past it. For example "%image_base%/a.png" becomes the property
                // value followed by "/a.png".
                i=pos+11;
            }
            else
            {
                outString+=inString.substring(i, inString.length());
                i=inString.length();
            }
        }
        // ROOT DIRECTORY
        inString = outString;
        outString = new String("");
        for (int i=0; i<inString.length(); i++)
        {
            int pos = inString.indexOf("%root_dir%", i);
            if (pos!=-1)
            {
                outString+=inString.substring(i, pos);
                String dir = System.getProperty("valsaza.root_dir");
                outString+=dir;
                // Same stepping for the 10-character %root_dir%: pos+9 plus the i++ lands at
                // pos+10.
                i=pos+9;
            }
            else
            {
                outString+=inString.substring(i, inString.length());
                i=inString.length();
            }
        }
        return outString;
    }

    public void generateReport(StyleSheet2D report)
    {
        try
        {
            if (this.imagePath!=null)
            {
                if ((this.imagePath.startsWith("archive:///")) || (this.imagePath.startsWith("ARCHIVE:///")) || 
                (this.imagePath.startsWith("file:///")) || (this.imagePath.startsWith("FILE:///")))
                {
                    // URL
                    URL url = null;
                    try
                    {

                        url = new URL(this.imagePath);
                        if (url!=null)
                        {
                        	Image mainImage=null;
                        	if(width>0 && height>0)
                        	{
                                ImageIcon icon = new ImageIcon(url,url.toString());
                        		// Scales smoothly to exactly width by height and wraps the result
                        		// again so addImage receives the scaled Image.
                        		mainImage=(new ImageIcon(icon.getImage().getScaledInstance(width, height, Image.SCALE_SMOOTH))).getImage();
                        	}
                        	else
                        	{
                                mainImage = (new ImageIcon(url, url.toString())).getImage();
                        	}
                            report.addImage(mainImage);
                        }

                    }
                    catch (Exception ex2)
                    {
                        // A malformed URL or a loading failure is printed and the image is left
                        // out.
                        ex2.printStackTrace();
                    }
                }
                else
                {
                    File file = new File(this.imagePath);
                    // A missing file is skipped without any message.
                    if (file.exists())
                    {
                    	if(width>0 && height>0){
                            ImageIcon icon = new ImageIcon(file.toURL());
                    		// Here the report is given the target size instead of a pre-scaled
                    		// image.
                    		report.addImage(icon.getImage(),width,height);
                    	} else {
	                        report.addImage(file.toURL());
                    	}
                    }
                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
}
