package dalrivia;

import java.util.Vector;

// tool methods
public class FzgDataTools implements FzgDataConsts
{

// remove multiple spaces from a string
public static String normSpaces(String s,boolean allowSingleSpaceAtEnd)
	{
	// Only ' ' counts as a space; tabs are kept. Example: "  a   b  " gives "a b", or "a b " with
	// allowSingleSpaceAtEnd. An all-space input gives "", or " " with the flag.
	StringBuffer result=new StringBuffer();
	char cc[]=s.toCharArray();
	boolean pendingSpace=false;
	for (int n=0;n<cc.length;n++)
		{
		char c=cc[n];
		if (c==' ')
			pendingSpace=true;
		else
			{
			// Because the result is still empty at that point, leading spaces are dropped.
			if (pendingSpace==true && result.length()>0) result.append(' ');
			result.append(c);
			pendingSpace=false;
			}
		}
	if (allowSingleSpaceAtEnd==true && pendingSpace==true) result.append(' ');
	return result.toString();
	}
// default variant: do not allow single space at the end
public static String normSpaces(String s)
	{
	return normSpaces(s,false);
	}



// get a readable description of all possible categories
public static String getCategoryDescription(int category)
	{
	switch (category)
		{
		case CATEGORY_MANUFACTURER: return "Manufacturer";
		case CATEGORY_MODEL: return "Model";
		case CATEGORY_SYSTEM: return "System";
		case CATEGORY_FUNCTION: return "Function:";
		case CATEGORY_COMPONENT: return "Component";
		case CATEGORY_PROPERTY: return "Property";
		}
	return "Unknown";
	}



// get a readable description of all possible items
public static String getTypeDescription(int type)
	{
	// Same as getCategoryDescription, plus the two property subtypes; any other value gives
	// "Unknown".
	switch (type)
		{
		case CATEGORY_MANUFACTURER: return "Manufacturer";
		case CATEGORY_MODEL: return "Model";
		case CATEGORY_SYSTEM: return "System";
		case CATEGORY_FUNCTION: return "Function:";
		case CATEGORY_COMPONENT: return "Component";
		case CATEGORY_PROPERTY: return "Property";
		case CATEGORY_VARIATION: return "Property/Variation";
		case CATEGORY_YEAR: return "Property/Year";
		}
	return "Unknown";
	}



// split a string into separate elements:
// (a) split the string into lines
// (b) each line represents one element, i.e. one record
public static Vector<String> splitLines(String s)
	{
	// Empty segments are skipped, so "\r\n" counts as one break and blank lines vanish. Example:
	// "a\r\n\r\nb" gives ["a","b"], and "" gives an empty vector.
	Vector<String> result=new Vector<String>();
	StringBuffer item=new StringBuffer();
	for (char c : s.toCharArray())
		{
		if (c=='\n' || c=='\r')
			{
			if (item.length()>0) result.add(item.toString());
			item.setLength(0);
			}
		else
			item.append(c);
		}
	if (item.length()>0) result.add(item.toString());
	return result;
	}



// split a line into separate items:
// (a) split the string si into multiple parts using a given separator sep
// (b) each field represents one cell, i.e. one field of a record
// (c) multiple separators are meaningful, and if two consecutive separators
//     occurr, they are interpreted as empty fields
// (d) if the line ends with a separator, or if it's completely empty,
//     an empty field is assumed after the separator
public static Vector<String> splitItems(String s,char separator)
	{
	// Example with ';': "a;;b;" gives ["a","","b",""], ";" gives ["",""], and "" gives [""].
	Vector<String> result=new Vector<String>();
	if (s.length()==0)
		{
		result.add("");
		return result;
		}
	StringBuffer item=new StringBuffer();
	char cc[]=s.toCharArray();
	for (char c : cc)
		{
		if (c==separator)
			{
			result.add(item.toString());
			item.setLength(0);
			}
		else
			item.append(c);
		}
	// A non-empty last field is added here; a trailing empty field is added on the next line
	// instead.
	if (item.length()>0) result.add(item.toString());
	if (cc[cc.length-1]==separator) result.add("");
	return result;
	}



// check if a string starts with a number
public static boolean startsWithNumber(String s)
	{
	if (s.length()==0) return false;
	char c=s.charAt(0);
	// Only the first character is tested; Character.isDigit also accepts non-ASCII digits.
	return Character.isDigit(c);
	}



// try to guess the type of a property based on it's description
public static int detectPropertyType(String s)
	{
	// Upper-casing makes the matches below case-insensitive.
	s=s.toUpperCase();
	if (s.equals("YEAR")) return CATEGORY_YEAR;
	if (s.equals("VARIATION")) return CATEGORY_VARIATION;
	if (s.equals("FUNCTION")) return 603; // function-like property
	return CATEGORY_PROPERTY; // "normal" property
	}



}
