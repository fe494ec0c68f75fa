/*
 * Holds one search suggestion: show is the text displayed in the list, replace the text put into
 * the search field, and value a separate payload, alongside ident, category, type and highlight
 * data. Equality and hash are case-insensitive on replace, while sorting is case-insensitive on
 * show. toSelectionString and fromSuggestionString turn a suggestion into an '@'-delimited string
 * and back. Static helpers build underscore-joined idents from the manufacturer, model, fuel type
 * and related ids of the application's business objects.
 */
package dalrivia;

import AppServer.basic.PDBasicObject;

import java.io.Serializable;

/**
 * Suggestion.java 
 * 
 * class defining a suggestion item
 *
 */
public class Suggestion implements FzgDataConsts, Comparable, Serializable {

	private static final long serialVersionUID = 2L;
	public String itemIdent;
	public int category;
	public int type;
	public String show;
	public String replace;
	public String value;
	/**
	 * Lower-case copy of show, computed in the constructors and searched by setHighlight.
	 */
	public String lowercase;
	public int highlightFrom;
	public int highLightCount;
	public boolean isVisible;

	/**
	 * replace and value both default to the shown text; show must be non-null because its
	 * lower-case copy is taken here.
	 */
	public Suggestion(String itemIdent, int category, int type, String txt, boolean isVisible) {
		this.itemIdent = itemIdent;
		this.category = category;
		this.type = type;
		this.show = txt;
		this.replace = txt;
		this.value = txt;
		this.lowercase = this.show.toLowerCase();
		this.highlightFrom = 0;
		this.highLightCount = 0;
		this.isVisible = isVisible;
	}

	/**
	 * value defaults to replace.
	 */
	public Suggestion(String itemIdent, int category, int type, String show, String replace, boolean isVisible) {
		this.itemIdent = itemIdent;
		this.category = category;
		this.type = type;
		this.show = show;
		this.replace = replace;
		this.value = replace;
		this.lowercase = this.show.toLowerCase();
		this.highlightFrom = 0;
		this.highLightCount = 0;
		this.isVisible = isVisible;
	}

	public Suggestion(String itemIdent, int category, int type, String show, String replace, String value, boolean isVisible) {
		this.itemIdent = itemIdent;
		this.category = category;
		this.type = type;
		this.show = show;
		this.replace = replace;
		this.value = value;
		this.lowercase = this.show.toLowerCase();
		this.highlightFrom = 0;
		this.highLightCount = 0;
		this.isVisible = isVisible;
	}

	/**
	 * Searches for highlight in the shown text, ignoring case; when found, highLightCount becomes
	 * its length, e.g. "gti" in "Golf GTI" gives 3, and highlightFrom stays 0.
	 */
	public void setHighlight(String highlight) {
		this.highlightFrom=0;
		this.highLightCount=0;
		highlight = highlight.toLowerCase();
		int pos = this.lowercase.indexOf(highlight);
		if (pos>=0) {
			this.highLightCount = highlight.length();
		}
	}
	
	/**
	 * Returns replace, the field text, whereas the list renderer displays show.
	 */
	public String toString() {
		return this.replace;
	}
	
	/**
	 * Each field is written as '.'+value+'@' in a fixed order and commas become a marker string;
	 * isVisible is not stored. Category 3, type 1 and show "A,B" start the string as
	 * .3@.1@.A//comma_rep//B@.
	 */
	public static String toSelectionString(Suggestion suggestion) {
		String str = "";
		try {
			str += "."+suggestion.category+"@";
			str += "."+suggestion.type+"@";
			str += "."+suggestion.show+"@";
			str += "."+suggestion.replace+"@";
			str += "."+suggestion.value+"@";
			str += "."+suggestion.lowercase+"@";
			str += "."+suggestion.highlightFrom+"@";
			str += "."+suggestion.highLightCount+"@";
			str += "."+suggestion.itemIdent+"@";
		} catch (Exception e) {
			e.printStackTrace();
		}
		return str.replaceAll(",", "//comma_rep//");
	}
	
	/**
	 * Restores commas, splits on '@' and strips each leading '.'. A parse failure is printed and
	 * the partly filled suggestion is returned, and isVisible is set true only on full success.
	 */
	public static Suggestion fromSuggestionString(String str) {
		Suggestion suggestion = new Suggestion("", 0, 0, "", false);
		try {
			str = str.replaceAll("//comma_rep//", ",");
			String strs[] = PDBasicObject.getStringArray(str, "@");
			suggestion.category = Integer.parseInt(strs[0].substring(1));
			suggestion.type = Integer.parseInt(strs[1].substring(1));
			suggestion.show = strs[2].substring(1);
			suggestion.replace = strs[3].substring(1);
			suggestion.value = strs[4].substring(1);
			suggestion.lowercase = strs[5].substring(1);
			suggestion.highlightFrom = Integer.parseInt(strs[6].substring(1));
			suggestion.highLightCount = Integer.parseInt(strs[7].substring(1));
			suggestion.itemIdent = strs[8].substring(1);
			suggestion.isVisible = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return suggestion;
	}
	
	@Override
	public boolean equals(Object o) {
		// Suggestions are equal when replace matches ignoring case, so "golf" and "Golf" count as
		// the same suggestion.
		if (o instanceof Suggestion) {
			Suggestion sugg = (Suggestion) o;
			if (sugg.replace.equalsIgnoreCase(this.replace)) {
				return true;
			}
		}
		return false;
	}
	
	@Override
	public int hashCode() {
		// Consistent with equals: case-insensitive on replace.
		if (this.replace == null) {
			return 0;
		}
		int h = 0;
		for (int i = 0; i < this.replace.length(); i++) {
			// Folding to upper and then lower case mirrors the two checks equalsIgnoreCase makes
			// per character, so equal objects hash alike.
			h = 31 * h + Character.toLowerCase(Character.toUpperCase(this.replace.charAt(i)));
		}
		return h;
	}
	
	@Override
	public int compareTo(Object o) {
		// Orders by show ignoring case, while equality uses replace; any non-Suggestion argument
		// compares as smaller.
		if (o instanceof Suggestion) {
			Suggestion sugg = (Suggestion) o;
			return this.show.compareToIgnoreCase(sugg.show);
		}
		return 1;
	}
	
	/**
	 * get the best item ident for a manufacturer
	 * @param manufacturer
	 */
	public static String getManufacturerItemIdent(AppServer.business_logic.Application.MANUFACTURER manufacturer) {
		// Joins the manufacturer id and the fuel-type property with an underscore, e.g. 12 and D
		// give 12_D.
		StringBuffer buffer = new StringBuffer();
		buffer.append(manufacturer.getId());
		buffer.append("_");
		buffer.append(manufacturer.getSelectedProperty("FUEL_TYPE", ""));
		return buffer.toString();
	}
	
	/**
	 * get the best item ident for a model
	 * @param model
	 */
	public static String getModelItemIdent(AppServer.business_logic.Application.MODEL model) {
		// Builds the form manufacturer_model_fuel, e.g. 12_340_D.
		StringBuffer buffer = new StringBuffer();
		buffer.append(model.getManufacturer().getId());
		buffer.append("_");
		buffer.append(model.getId());
		buffer.append("_");
		buffer.append(model.getSelectedProperty("FUEL_TYPE", ""));
		return buffer.toString();
	}
	
	/**
	 * get the item ident for the short model ident (without fuel type)
	 * @param model
	 */
	public static String getIdentificationItemIdent(AppServer.business_logic.Application.MODEL model) {
		// Same as the model ident without the fuel type, e.g. 12_340.
		StringBuffer buffer = new StringBuffer();
		buffer.append(model.getManufacturer().getId());
		buffer.append("_");
		buffer.append(model.getId());
		return buffer.toString();
	}
	
	/**
	 * get the best ident for a property (specification)
	 * @param property
	 */
	public static String getPropertyItemIdent(AppServer.business_logic.Application.PROPERTY property) {
		// Model ident of the system owning the property's document, followed by _type=value, e.g.
		// 12_340_D_POWER=110.
		AppServer.business_logic.Application.MODEL model = property.getDocument().getSystem().getModel();
		StringBuffer buffer = new StringBuffer();
		buffer.append(model.getManufacturer().getId());
		buffer.append("_");
		buffer.append(model.getId());
		buffer.append("_");
		buffer.append(model.getSelectedProperty("FUEL_TYPE", ""));
		buffer.append("_");
		buffer.append(property.getType());
		buffer.append("=");
		buffer.append(property.getValue());
		return buffer.toString();
	}
	
	/**
	 * get the best ident for a system
	 * @param system
	 */
	public static String getSystemItemIdent(AppServer.business_logic.Application.SYSTEM system) {
		// Model ident followed by the system id.
		AppServer.business_logic.Application.MODEL model = system.getModel();
		StringBuffer buffer = new StringBuffer();
		buffer.append(model.getManufacturer().getId());
		buffer.append("_");
		buffer.append(model.getId());
		buffer.append("_");
		buffer.append(model.getSelectedProperty("FUEL_TYPE", ""));
		buffer.append("_");
		buffer.append(system.getId());
		return buffer.toString();
	}
	
	/**
	 * get the best ident for a system type
	 * @param system
	 */
	public static String getSystemTypeItemIdent(AppServer.business_logic.Application.SYSTEM system) {
		// Model ident followed by the system type instead of its id.
		AppServer.business_logic.Application.MODEL model = system.getModel();
		StringBuffer buffer = new StringBuffer();
		buffer.append(model.getManufacturer().getId());
		buffer.append("_");
		buffer.append(model.getId());
		buffer.append("_");
		buffer.append(model.getSelectedProperty("FUEL_TYPE", ""));
		buffer.append("_");
		buffer.append(system.getType());
		return buffer.toString();
	}
	
	/**
	 * get the best ident for a system-document type
	 * @param document
	 */
	public static String getSystemDocumentItemIdent(AppServer.business_logic.Application.DOCUMENT document) {
		// Model ident of the document's system followed by the document type.
		AppServer.business_logic.Application.MODEL model = document.getSystem().getModel();
		StringBuffer buffer = new StringBuffer();
		buffer.append(model.getManufacturer().getId());
		buffer.append("_");
		buffer.append(model.getId());
		buffer.append("_");
		buffer.append(model.getSelectedProperty("FUEL_TYPE", ""));
		buffer.append("_");
		buffer.append(document.getType());
		return buffer.toString();
	}
}
