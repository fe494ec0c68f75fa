/*
 * Turns one line of typed search text into an ordered list of result parts plus completion
 * suggestions, narrowing from manufacturer to model and then to the systems, functions and
 * properties of that model. parseLine first copies the parts fixed by a chosen suggestion. It then
 * removes each recognized prefix from the front of the line, and collects suggestions from every
 * list it consults along the way. Lists for the current manufacturer, model and system are fetched
 * from the data provider during a parse and kept in shared fields. parseLineComplete wraps
 * parseLine and may put part of a second parse in front.
 */
package dalrivia;

import AppServer.basic.PDBasicObject;
import AppServer.basic.Session;
import AppServer.business_logic.Application;
import AppServer.display_logic.XMLDisplayPluginContainer;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * Both parse methods are synchronized on the instance because each parse overwrites the list
 * fields below; concurrent calls on one parser would otherwise read lists fetched for another
 * line's model or system.
 */
public class LineParser implements FzgDataConsts, Serializable {

	/**
	 * Source of every list: the constructor reads the three global lists from it, and parseLine
	 * fetches the narrower ones on demand.
	 */
	public FzgDataProvider data;

	public NameList manufacturers;
	public NameList models;
	/**
	 * Reassigned during a parse to the models of the recognized or suggested manufacturer; null
	 * until the first such parse.
	 */
	public NameList modelsForManufacturer;

	/**
	 * These per-model and per-system lists start null and are refilled by parseLine once a model
	 * is known, so after a parse they hold the lists of the last model and system it reached.
	 */
	public NameList functionsForModel;
	public NameList identificationsForModel;
	public NameList systemsForModel;
	public NameList componentsForModel;
	public NameList propertiesForModel;
	public NameList functionsForSystem;
	public NameList componentsForSystem;
	public NameList propertiesForSystem;

	/**
	 * Transient, so a deserialized parser holds null here until init supplies providers again;
	 * parseLine iterates this array when neither manufacturer nor model is known.
	 */
	private transient IdentificationProvider[] identProvider;

	/**
	 * Loads only the global manufacturer, model and identification lists, because the narrower
	 * lists depend on what a parse recognizes; exceptions from the data provider propagate.
	 */
	public LineParser( FzgDataProvider data, IdentificationProvider[] identProvider ) throws Exception {

		this.data = data;
		this.manufacturers = data.getManufacturerList();
		this.models = data.getModelList();
		this.identificationsForModel = data.getIdentificationsForModel();

		this.modelsForManufacturer = null;
		this.functionsForModel = null;
		this.systemsForModel = null;
		this.componentsForModel = null;
		this.propertiesForModel = null;
		this.functionsForSystem = null;
		this.componentsForSystem = null;
		this.propertiesForSystem = null;

		this.identProvider = identProvider;

	}

	/**
	 * Re-binds the data provider to an application and session and replaces the identification
	 * providers; on a deserialized instance this must run before parseLine reaches the provider
	 * loop.
	 */
	public void init( Application application, IdentificationProvider[] identProvider, Session session ) {
		data.init( application, session );
		this.identProvider = identProvider;
	}

	/**
	 * Runs parseLine once and, when the first part is a model, parses that part's text again on
	 * its own and puts the first part of that second result in front. E.g. a first part with text
	 * "m100" leads to a second parse of just "m100".
	 */
	public synchronized LineParserResult parseLineComplete( Suggestion suggestion, String line, Session session, Hashtable params,
															XMLDisplayPluginContainer xmlContainer ) throws Exception {

		LineParserResult result = parseLine( suggestion, line, session, params, xmlContainer );

		if ( result.items.size() >= 1 ) {
			ResultPart first = result.items.elementAt( 0 );
			if ( first.type == TYPE_Model ) {
				// The same suggestion is passed again, so its fixed parts also lead the second
				// result, and only that result's element 0 is kept.
				LineParserResult synResult = parseLine( suggestion, first.text, session, params, xmlContainer );
				result.items.insertElementAt( synResult.items.elementAt( 0 ), 0 );
			}
		}

		return result;

	}

	/**
	 * Builds the result in a fixed order: suggestion parts, manufacturer, model, then a loop over
	 * systems, functions and properties. Each recognized prefix is removed from line and appended
	 * to parsedPart, which the list matchers receive with a trailing space as the text that
	 * precedes each suggestion. Returns early when text stops right after a match with no trailing
	 * space, or when no model is known.
	 */
	public synchronized LineParserResult parseLine( Suggestion suggestion, String line, Session session, Hashtable params,
													XMLDisplayPluginContainer xmlContainer ) throws Exception {

		// The raw input is kept because the trailing-space checks and the identification providers
		// use it rather than the normalized line.
		String originalLine = line;

		line = FzgDataTools.normSpaces( line, true );

		LineParserResult result = new LineParserResult( line );

		String parsedPart = "";

		// Zero means unknown; a suggestion can set these before any text is parsed, and later
		// branches test these IDs instead of the parsed items.
		int manufacturerID = 0;
		int identificationID = 0;
		int modelID = 0;

		// Parse recognized suggestion into result
		if ( suggestion != null ) {
			// Manufacturer suggestions carry "<manufacturerID>" or "<manufacturerID>_<fuel>" in
			// itemIdent; without a second part the fuel part gets an empty string.
			if ( suggestion.category == CATEGORY_Manufacturer ) {
				String[] itemIdent = suggestion.itemIdent.split( "_" );
				manufacturerID = PDBasicObject.getInt( itemIdent[0] );
				String fuelType = ( itemIdent.length == 2 ? itemIdent[1] : "" );
				Vector listItems = manufacturers.getValuesForID( manufacturerID );
				manufacturerID = PDBasicObject.getInt( itemIdent[0] );
				Iterator iter = listItems.iterator();
				while ( iter.hasNext() ) {
					NameListItem item = (NameListItem) iter.next();
					result.items.add( new ResultPart( item.replace, item.id, item.category, item.type, item.matchTo, false ) );
				}
				// A fuel-type part is appended even when its text is empty, so the manufacturer
				// entries are followed by exactly one fuel part.
				result.items.add( new ResultPart( fuelType, 0, CATEGORY_Property, TYPE_Property_FuelType, fuelType, false ) );
			} else if ( suggestion.category == CATEGORY_Model ) {
				// Model suggestions need at least two parts, "<manufacturerID>_<modelID>", with an
				// optional third part for the fuel.
				String[] itemIdent = suggestion.itemIdent.split( "_" );
				manufacturerID = PDBasicObject.getInt( itemIdent[0] );
				modelID = PDBasicObject.getInt( itemIdent[1] );
				String fuelType = ( itemIdent.length == 3 ? itemIdent[2] : "" );
				Vector manListItems = manufacturers.getValuesForID( manufacturerID );
				Iterator iter = manListItems.iterator();
				while ( iter.hasNext() ) {
					NameListItem item = (NameListItem) iter.next();
					result.items.add( new ResultPart( item.replace, item.id, item.category, item.type, item.matchTo, false ) );
				}
				// This also replaces the shared model list with this manufacturer's models, from
				// which the entries for modelID are copied.
				modelsForManufacturer = data.getModelListForManufacturer( manufacturerID );
				Vector modelListItems = modelsForManufacturer.getValuesForID( modelID );
				iter = modelListItems.iterator();
				while ( iter.hasNext() ) {
					NameListItem item = (NameListItem) iter.next();
					result.items.add( new ResultPart( item.replace, item.id, item.category, item.type, item.matchTo, false ) );
				}
				result.items.add( new ResultPart( fuelType, 0, CATEGORY_Property, TYPE_Property_FuelType, fuelType, false ) );
			} else if ( suggestion.category == CATEGORY_Identification ) {
				String[] itemIdent = suggestion.itemIdent.split( "_" );
				manufacturerID = PDBasicObject.getInt( itemIdent[0] );
				modelID = PDBasicObject.getInt( itemIdent[1] );
				String fuelType = "";

				// Here the fuel comes from the value prefix instead of itemIdent: "d|..." gives
				// "#DIESEL#", "p|..." gives "#PETROL#", and anything else gives an empty part.
				if ( suggestion.value.startsWith( "d|" ) ) {
					fuelType = "#DIESEL#";
				} else if ( suggestion.value.startsWith( "p|" ) ) {
					fuelType = "#PETROL#";
				}

				Vector manListItems = manufacturers.getValuesForID( manufacturerID );
				Iterator iter = manListItems.iterator();

				while ( iter.hasNext() ) {
					NameListItem item = (NameListItem) iter.next();
					result.items.add( new ResultPart( item.replace, item.id, item.category, item.type, item.matchTo, false ) );
				}

				modelsForManufacturer = data.getModelListForManufacturer( manufacturerID );
				Vector modelListItems = modelsForManufacturer.getValuesForID( modelID );
				iter = modelListItems.iterator();

				while ( iter.hasNext() ) {
					NameListItem item = (NameListItem) iter.next();
					result.items.add( new ResultPart( item.replace, item.id, item.category, item.type, item.matchTo, false ) );
				}

				result.items.add( new ResultPart( fuelType, 0, CATEGORY_Property, TYPE_Property_FuelType, fuelType, false ) );
				// The identification follows as a part with literal category 250, carrying the
				// suggestion's value as both text and match.
				result.items.add( new ResultPart( suggestion.value, 0, 250, suggestion.type, suggestion.value, false ) );
			} else if ( suggestion.category == CATEGORY_System ) {
				String[] itemIdent = suggestion.itemIdent.split( "_" );
				manufacturerID = PDBasicObject.getInt( itemIdent[0] );
				modelID = PDBasicObject.getInt( itemIdent[1] );
				// System suggestions need four parts,
				// "<manufacturerID>_<modelID>_<fuel>_<systemID>"; the fuel part is copied as text,
				// not parsed.
				String fuelType = itemIdent[2];

				int systemID = PDBasicObject.getInt( itemIdent[3] );

				Vector manListItems = manufacturers.getValuesForID( manufacturerID );
				Iterator iter = manListItems.iterator();
				while ( iter.hasNext() ) {
					NameListItem item = (NameListItem) iter.next();
					result.items.add( new ResultPart( item.replace, item.id, item.category, item.type, item.matchTo, false ) );
				}

				modelsForManufacturer = data.getModelListForManufacturer( manufacturerID );
				Vector modelListItems = modelsForManufacturer.getValuesForID( modelID );
				iter = modelListItems.iterator();
				while ( iter.hasNext() ) {
					NameListItem item = (NameListItem) iter.next();
					result.items.add( new ResultPart( item.replace, item.id, item.category, item.type, item.matchTo, false ) );
				}

				result.items.add( new ResultPart( fuelType, 0, CATEGORY_Property, TYPE_Property_FuelType, fuelType, false ) );
				// The system part uses literal category 300 and the suggestion's display text,
				// keeping systemID as its id.
				result.items.add( new ResultPart( suggestion.show, systemID, 300, suggestion.type, suggestion.show, false ) );
			} else if ( suggestion.category == CATEGORY_Property ) {
				// Property suggestions use the first three parts of the system layout and end with
				// the shown text as a property part with id 0.
				String[] itemIdent = suggestion.itemIdent.split( "_" );
				manufacturerID = PDBasicObject.getInt( itemIdent[0] );
				modelID = PDBasicObject.getInt( itemIdent[1] );
				String fuelType = itemIdent[2];

				Vector manListItems = manufacturers.getValuesForID( manufacturerID );
				Iterator iter = manListItems.iterator();
				while ( iter.hasNext() ) {
					NameListItem item = (NameListItem) iter.next();
					result.items.add( new ResultPart( item.replace, item.id, item.category, item.type, item.matchTo, false ) );
				}

				modelsForManufacturer = data.getModelListForManufacturer( manufacturerID );
				Vector modelListItems = modelsForManufacturer.getValuesForID( modelID );
				iter = modelListItems.iterator();
				while ( iter.hasNext() ) {
					NameListItem item = (NameListItem) iter.next();
					result.items.add( new ResultPart( item.replace, item.id, item.category, item.type, item.matchTo, false ) );
				}

				result.items.add( new ResultPart( fuelType, 0, CATEGORY_Property, TYPE_Property_FuelType, fuelType, false ) );
				result.items.add( new ResultPart( suggestion.show, 0, CATEGORY_Property, suggestion.type, suggestion.show, false ) );

			}
		}

		// Find manufacturer
		NameListItem manufacturer = manufacturers.findExactMatchBackwards( line );

		// Get manufacturer suggestions
		Vector<Suggestion> suggestions_manufacturer = manufacturers.getMatches( line, true, 2 );
		// Manufacturer suggestions are collected whether or not an exact manufacturer is found, so
		// partly typed text still offers completions.
		result.suggestions.addAll( suggestions_manufacturer );

		// Brand recognized?
		if ( manufacturer != null ) {
			manufacturerID = manufacturer.id;
			int matchLen = manufacturer.matchTo.length();
			result.items.add( new ResultPart( manufacturer.replace, manufacturer.id, manufacturer.category, manufacturer.type, manufacturer.matchTo,
					false ) );
			// The match is taken as the first matchTo.length() characters of line, so the matched
			// entry must span the start of the line. E.g. line "ab c 2" with matchTo "ab" gives
			// parsedPart "ab" and line "c 2".
			parsedPart += line.substring( 0, matchLen );
			line = line.substring( matchLen ).trim();

			String[] itemIdent = manufacturer.itemIdent.split( "_" );
			// A manufacturer's itemIdent is "<id>" or "<id>_<fuel>"; the fuel part is added even
			// when empty.
			String fuelType = ( itemIdent.length == 2 ? itemIdent[1] : "" );

			// List fuel type (petrol or diesel)
			result.items.add( new ResultPart( fuelType, 0, CATEGORY_Property, TYPE_Property_FuelType, fuelType, false ) );
		}

		// Nothing left to parse and no trailing space typed yet

		if ( !originalLine.endsWith( " " ) && "".equals( line ) ) {
			// we have no model name yet, so we return
			return result;
		}

		// Reached only when the raw input ends with a space or text remains after the
		// manufacturer: "ab" returns with just the manufacturer parts, while "ab " goes on to
		// model suggestions for an empty remainder.
		NameListItem model = null;

		// Include models

		if ( manufacturerID != 0 ) {
			// Brand recognized, use only models of that brand

			if ( manufacturer != null ) {
				// A text match selects the list by the entry's itemIdent string, while a
				// manufacturer known only from a suggestion selects it by numeric id.
				modelsForManufacturer = data.getModelListForManufacturer( manufacturer.itemIdent );
			} else {
				modelsForManufacturer = data.getModelListForManufacturer( manufacturerID );
			}
			// Find model
			model = modelsForManufacturer.findExactMatchBackwards( line );

			// Get models suggestions
			Vector<Suggestion> suggestions_models = modelsForManufacturer.getMatches( line, true, parsedPart + " ", 2, "" );
			// Model suggestions get the parsed manufacturer text plus a space as their leading
			// text.
			result.suggestions.addAll( suggestions_models );

			// model recognized?
			if ( model != null ) {
				modelID = model.id;
				int matchLen = model.matchTo.length();
				result.items.add( new ResultPart( model.replace, model.id, model.category, model.type, model.matchTo, false ) );
				// A space separates the model from the manufacturer in parsedPart, e.g. "ab" plus
				// model text "c" gives "ab c".
				parsedPart += " ";
				parsedPart += line.substring( 0, matchLen );
				line = line.substring( matchLen ).trim();

				String[] itemIdent = model.itemIdent.split( "_" );
				// A model's itemIdent has the form "<manufacturerID>_<modelID>[_<fuel>]", so the
				// fuel is its third part.
				String fuelType = ( itemIdent.length == 3 ? itemIdent[2] : "" );

				// List fuel type (petrol or diesel)
				result.items.add( new ResultPart( fuelType, 0, CATEGORY_Property, TYPE_Property_FuelType, fuelType, false ) );
			}
		} else {
			// Without a known manufacturer the model is looked up in the global list, and a hit
			// supplies the manufacturer through parentID.
			model = models.findExactMatchBackwards( line );

			// Get models suggestions
			Vector<Suggestion> suggestions_models = models.getMatches( line, false, 2 );
			result.suggestions.addAll( suggestions_models );

			// model recognized?
			if ( model != null ) {
				modelID = model.id;
				manufacturerID = model.parentID;
				int matchLen = model.matchTo.length();
				result.items.add( new ResultPart( model.replace, model.id, model.category, model.type, model.matchTo, false ) );
				// Unlike the branch above, no space is put before the model text here.
				parsedPart += line.substring( 0, matchLen );
				line = line.substring( matchLen ).trim();

				String[] itemIdent = model.itemIdent.split( "_" );
				String fuelType = ( itemIdent.length == 3 ? itemIdent[2] : "" );

				// List fuel type (petrol or diesel)
				result.items.add( new ResultPart( fuelType, 0, CATEGORY_Property, TYPE_Property_FuelType, fuelType, false ) );
			}
		}

		// Get all other suggestions

		// Identification numbers

		if ( ( manufacturerID == 0 && modelID == 0 ) && line.length() >= 2 ) {
			// Identification numbers are only searched while neither manufacturer nor model is
			// known and at least two characters remain, e.g. for "ab" but not for "a".
			Vector<Suggestion> suggestions_identification = identificationsForModel.getMatches( line, true, 2 );
			result.suggestions.addAll( suggestions_identification );
		}

		// Suggestions from identification providers
		if ( ( manufacturerID == 0 && modelID == 0 ) && line.length() >= 2 ) {

			// Each provider maps the raw input to candidate identification strings, which are
			// matched against the same identification list; for the AC_CAR provider only
			// suggestions of type TYPE_Identification_Autocom are kept.
			for ( IdentificationProvider provider: identProvider ) {

				int providerID = provider.getIdentificationProvider( session, params, xmlContainer );

				String[] ident_lines = provider.getIdentificationString( suggestion, originalLine, session, params, xmlContainer );

				for ( String ident_line: ident_lines ) {
					Vector<Suggestion> suggestions_identification = identificationsForModel.getMatches( ident_line, true, 2 );
					if ( providerID == Application.PROVIDER.AC_CAR ) {
						for ( Suggestion sug: suggestions_identification ) {
							if ( sug.type == TYPE_Identification_Autocom ) {
								result.suggestions.add( sug );
							}
						}
					} else {
						result.suggestions.addAll( suggestions_identification );
					}

				}
			}

		}

		// No model: Do not add functions to the suggestions
		if ( modelID == 0 ) {
			// Without a model no systems or functions are looked up; leftover text becomes one
			// unrecognized part with id, category and type 0 and an empty match.
			if ( line.length() > 0 ) {
				ResultPart rp = new ResultPart( line, 0, 0, 0,  "", false );
				result.items.add( rp );
			}
			return result;
		}

		// If has suggestions: model unsure, ignore functions
		if ( result.suggestions.size() > 0 && modelID == 0 ) {
			if ( line.length() > 0 ) {
				ResultPart rp = new ResultPart( line, 0, 0, 0, "",  false );
				result.items.add( rp );
			}
			return result;
		}

		// Nothing left to parse and no trailing space typed yet

		if ( !originalLine.endsWith( " " ) && "".equals( line ) ) {
			// we have no function name yet, so we return
			return result;
		}

		// Reached with a model known and past the same trailing-space rule as above; the model's
		// lists are loaded here for the loop below.
		systemsForModel = data.getSystemsForModel( modelID );
		functionsForModel = data.getFunctionsForModel( modelID );
		componentsForModel = data.getComponentsForModel( modelID );
		propertiesForModel = data.getPropertiesForModel( modelID );

		// Zero again means not yet recognized; once set, these stay set across loop passes, so a
		// system or function is matched at most once.
		int systemID = 0;
		int functionID = 0;
		int componentID = 0;

		// Include functions, etc

		while ( true ) {

			// Each pass records whether it recognized a system (foundNewItem) or a function or
			// property (foundSubItem); a pass with neither peels off one word.
			boolean foundNewItem = false;

			if ( systemID == 0 ) {

				// System suggestions receive the model's itemIdent as last argument when the model
				// was matched in text, and an empty string otherwise.
				NameListItem system = systemsForModel.findExactMatchBackwards( line );

				// Get systems suggestions
				Vector<Suggestion> suggestions_system = systemsForModel.getMatches( line, true, parsedPart + " ", 2, ( model != null ? model.itemIdent : "" )
				);
				result.suggestions.addAll( suggestions_system );

				if ( system != null ) {
					foundNewItem = true;
					systemID = system.id;
					int matchLen = system.matchTo.length();
					result.items
							.add( new ResultPart( system.replace, system.id, system.category, system.type, system.matchTo, false ) );
					parsedPart += " ";
					parsedPart += line.substring( 0, matchLen );
					line = line.substring( matchLen ).trim();
				}
			}

			boolean foundSubItem = false;

			// Tested after the system lookup, so a system found in this pass is followed, in the
			// same pass, by a function and property search on the remaining text.
			if ( systemID != 0 ) {

				// Function unknown

				if ( functionID == 0 ) {

					functionsForSystem = data.getFunctionsForSystem( modelID, systemID );

					// Identify function
					NameListItem function = functionsForSystem.findExactMatchBackwards( line );

					// Get functions sugestions
					Vector<Suggestion> suggestions_functions = functionsForSystem.getMatches( line, true, parsedPart + " ", 2, "" );
					result.suggestions.addAll( suggestions_functions );

					if ( function != null ) {
						foundSubItem = true;
						functionID = function.id;
						int matchLen = function.matchTo.length();
						result.items.add( new ResultPart( function.replace, function.id, function.category, function.type, function.matchTo, false ) );
						parsedPart += " ";
						parsedPart += line.substring( 0, matchLen );
						line = line.substring( matchLen ).trim();
					}
				}

				// Properties

				propertiesForSystem = data.getPropertiesForSystem( modelID, systemID );

				// Identify property
				NameListItem property = null;
				// A property is only matched when no function matched in this pass, though
				// property suggestions are still collected.
				if ( !foundSubItem ) {
					property = propertiesForSystem.findExactMatchBackwards( line );
				}

				// Get property sugestions
				Vector<Suggestion> suggestions_properties = propertiesForSystem.getMatches( line, false, parsedPart + " ", 2, "" );
				result.suggestions.addAll( suggestions_properties );

				// Recognized?
				if ( property != null ) {
					foundSubItem = true;
					int matchLen = property.matchTo.length();
					result.items.add( new ResultPart( property.replace, 0, property.category, property.type, property.matchTo, false ) );
					parsedPart += " ";
					parsedPart += line.substring( 0, matchLen );
					line = line.substring( matchLen ).trim();
				}

			} else { // System unknown

				// Function unknown

				if ( functionID == 0 ) {

					// More than one function possible
					Vector<NameListItem> functions = functionsForModel.findExactMatchesBackwards( line );

					// Get functions suggestions
					Vector<Suggestion> suggestions_functions = functionsForModel.getMatches( line, false, parsedPart + " ", 2, "" );
					result.suggestions.addAll( suggestions_functions );

					// Several functions can share one matched text: all are added with the last
					// flag true, functionID ends as the last one's id, and the consumed length
					// comes from the first.
					if ( functions.size() > 0 ) {
						foundSubItem = true;
						int matchLen = functions.elementAt( 0 ).matchTo.length();
						Iterator iter = functions.iterator();
						while ( iter.hasNext() ) {
							NameListItem function = (NameListItem) iter.next();
							functionID = function.id;
							result.items.add( new ResultPart( function.replace, function.id, function.category, function.type, function.matchTo, true ) );
						}
						parsedPart += " ";
						parsedPart += line.substring( 0, matchLen );
						line = line.substring( matchLen ).trim();
					}
				}

				// Properties

				propertiesForModel = data.getPropertiesForModel( modelID );

				// Identify property
				NameListItem property = null;
				// As in the system branch, a property is only matched when no function matched in
				// this pass.
				if ( !foundSubItem ) {
					property = propertiesForModel.findExactMatchBackwards( line );
				}

				// Get property suggestions

				Vector<Suggestion> suggestions_properties = propertiesForModel.getMatches( line, false, parsedPart + " ", 2, ( model != null ? model.itemIdent : "" ) );
				result.suggestions.addAll( suggestions_properties );

				// Recognized?
				if ( property != null ) {
					foundSubItem = true;
					int matchLen = property.matchTo.length();
					result.items.add( new ResultPart( property.replace, 0, property.category, property.type, property.matchTo, false ) );
					parsedPart += " ";
					parsedPart += line.substring( 0, matchLen );
					line = line.substring( matchLen ).trim();
				}

			}

			// Still no success: cut first word and repeat search

			if ( result.suggestions.size() > 0 ) {
				// Any collected suggestion, including those gathered before the loop, ends the
				// loop on this pass, with the remainder kept as one unrecognized part.
				if ( line.length() > 0 ) {
					ResultPart rp = new ResultPart( line, 0, 0, 0, "",  false );
					result.items.add( rp );
				}
				break;
			}

			if ( line.length() == 0 ) {
				break;
			}

			// No match in this pass: the first word becomes an unrecognized part and the search
			// repeats on the rest, e.g. "zz pump left" yields part "zz" and the next pass sees
			// "pump left".
			if ( !foundNewItem && !foundSubItem ) {
				String[] parts = separateFirstWord( line );

				ResultPart rp = new ResultPart( parts[0], 0, 0, 0, "", false );
				result.items.add( rp );
				parsedPart += " ";
				parsedPart += parts[0];
				line = parts[1];
			}

			// Exit of loop if line is empty
			if ( line.length() == 0 ) {
				break;
			}

		}

		// The loop ends on suggestions, on an empty remainder, or once every word has been matched
		// or peeled off.
		return result;
	}

	/**
	 * Splits at the first space character only: "a b c" gives "a" and "b c", and a string without
	 * a space gives itself and "".
	 */
	private String[] separateFirstWord( String s ) {
		int sp = s.indexOf( " " );
		if ( sp >= 0 ) {
			String[] ret = { s.substring( 0, sp ), s.substring( sp + 1 ).trim() };
			return ret;
		} else {
			String[] ret = { s, "" };
			return ret;
		}
	}

}
