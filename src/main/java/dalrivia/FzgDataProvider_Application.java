/*
 * Builds suggestion name lists of manufacturers, models, identifications, systems and properties
 * by walking the Application's manufacturer, model, system and document hierarchy for one session,
 * and caches them in fields. Manufacturer and model lists are built on first request and then
 * reused. Per-model and per-system lists are rebuilt only when the requested id differs from the
 * one last loaded, with 0 meaning nothing loaded. identificationsForModel is shared: getModelList
 * fills it for all models and loadAdditionalDataForModel replaces it for one model, so
 * getIdentificationsForModel returns whatever the later of the two produced.
 */
package dalrivia;

import AppServer.basic.PDBasicObject;
import AppServer.basic.Session;
import AppServer.business_logic.Application;

import java.util.Vector;

import wow_group.logging.LogLevel;
import wow_group.logging.ModuleEnum;
import wow_group.logging.WOWGroupLogger;

public class FzgDataProvider_Application implements FzgDataConsts, FzgDataProvider {
	
	/**
	 * Transient, so these are not serialized with the cached lists; init has to supply them again
	 * before any loader can query the application.
	 */
	private transient Application application = null;
	private transient Session session = null;
	
	/**
	 * Null means not yet built; once set, these lists are returned as they are until the object is
	 * discarded.
	 */
	private NameList manufacturers = null;
	private NameList models = null;

	private NameList modelsForManufacturer = null;
	/**
	 * Cache key for modelsForManufacturer, 0 while nothing is loaded; the String key beside it is
	 * set together with it.
	 */
	private int modelsLoadedForManufacturer = 0;
	private String modelsLoadedForManufacturerItemIdent = null;
	
	private NameList identificationsForModel = null;

	private NameList systemsForModel = null;
	private NameList functionsForModel = null;
	private NameList componentsForModel = null;
	private NameList propertiesForModel = null;
	/**
	 * Model id whose systems, functions, components and properties are currently held; it is set
	 * only at the very end of a successful load.
	 */
	private int dataLoadedForModel = 0;

	private NameList functionsForSystem = null;
	private NameList componentsForSystem = null;
	private NameList propertiesForSystem = null;
	/**
	 * System id whose lists are currently held, 0 when none; kept apart from dataLoadedForModel,
	 * so the two caches refresh independently.
	 */
	private int dataLoadedForSystem = 0;
	
	public FzgDataProvider_Application(Application application, Session session) {
		init(application, session);
	}

	/**
	 * Replaces the application and session without clearing any cached list, so lists already
	 * built stay in use.
	 */
	@Override
	public void init(Application application, Session session) {
		this.application = application;
		this.session = session;
	}

	@Override
	public NameList getManufacturerList() throws Exception {
		// Built once; later calls return the same list even if the application's manufacturers
		// change.
		if (manufacturers == null) {
			NameList list = new NameList();
			for (Application.MANUFACTURER man : application.getManufacturers(session)) {
				
				for (Application.CLASSIFIED_MANUFACTURER classMan : man.getClassifiedManufacturers(session)) {
					// One entry per classified manufacturer, with parent id 0 and the name used
					// for every label, sorted at weight 100.
					list.addValue(Suggestion.getManufacturerItemIdent(classMan), classMan.getId(), 0, 
							classMan.getName(), "", classMan.getName(), classMan.getName(), 100, 100, 0, true);
				}
			}
			manufacturers = list;
		}
		
		return manufacturers;
	}
	
	@Override
	public NameList getModelList() throws Exception {
		// Holds keys "modelId|value" so each identification value is added once per classified
		// model id; for example, a second value X on model 17 meets key "17|X" and is skipped,
		// while X on model 18 is still added.
		Vector<String> existing_idents = new Vector<String>();
		// The whole pass runs only while models is null; later calls only re-sort, and
		// identificationsForModel is not rebuilt here.
		if (models == null) {
			NameList list = new NameList();
			identificationsForModel = new NameList();

			for (Application.MANUFACTURER man : application.getManufacturers(session)){
				for (Application.CLASSIFIED_MANUFACTURER classMan : man.getClassifiedManufacturers(session)){
					String cMan_fuel = classMan.getSelectedProperty("FUEL_TYPE", "");
					
					
					for (Application.MODEL mod : application.getModels(man, session)){

						for (Application.CLASSIFIED_MODEL classMod : mod.getClassifiedModels(session)){
							String cMod_fuel = classMod.getSelectedProperty("FUEL_TYPE", "");

							// A classified model is listed only under a classified manufacturer
							// with the same FUEL_TYPE, and both default to "", so two missing
							// values also match.
							if (cMod_fuel.equals(cMan_fuel))
							{
								list.addValue(Suggestion.getModelItemIdent(classMod), classMod.getId(), classMod.getManufacturer().getId(),
										classMod.getName(), "", (classMod.getName() + " (" + classMan.getName() + ")"), 
										(classMan.getName() + " " + classMod.getName()), 
										200, 200, 0, true);

								for (Application.IDENTIFICATION ident : classMod.getAllIdentifications()) {
									if (existing_idents.contains(classMod.getId() + "|" + ident.getValue()) == false){
										//Identification is added to "identificationsForModel"
										if (ident.getType() == 1){
											identificationsForModel.addValue(Suggestion.getIdentificationItemIdent(classMod), classMod.getId(), classMod.getManufacturer().getId(), 
													ident.getValue(), ident.getValueNormalized(), 
													ident.getValue() + " (" + man.getName() + " - " + classMod.getName() + ")",
													man.getName() + " " + classMod.getName(),
													250, 251, 0, ident.isVisible()
													);
										} 
										else if (ident.getType() == 2){
											String ft = mod.getFuelTypeForEngineSystem(ident.getSystem());
											
											// engine systems of another fuel type are skipped entirely
											if (!cMod_fuel.equals(ft) && !"".equals(ft)) { continue; }
											identificationsForModel.addValue(Suggestion.getIdentificationItemIdent(classMod), ident.getSystem(), classMod.getManufacturer().getId(), 
													ident.getValue(), ident.getValueNormalized(), 
													ident.getValue() + " (" + classMan.getName() + " - " + classMod.getName() + ")", 
													classMan.getName() + " " + classMod.getName(),
													250, 252, 0, ident.isVisible()
													);
										}
										else if (ident.getType() == 3){
											identificationsForModel.addValue(Suggestion.getIdentificationItemIdent(classMod), ident.getSystem(), classMod.getManufacturer().getId(), 
													ident.getValue(), ident.getValueNormalized(), 
													ident.getValue() + " (" + man.getName() + " - " + classMod.getName() + ")",
													man.getName() + " " + classMod.getName(), 
													250, 253, 0, ident.isVisible()
													);
										}
										else if (ident.getType() == 4){
											identificationsForModel.addValue(Suggestion.getIdentificationItemIdent(classMod), classMod.getId(), classMod.getManufacturer().getId(), 
													ident.getValue(), ident.getValueNormalized(), 
													ident.getValue() + " (" + man.getName() + " - " + classMod.getName() + ")", 
													man.getName() + " " + classMod.getName(),
													250, 254, 0, ident.isVisible()
													);
										}
										else if (ident.getType() == 5){
											// Type 5 values carry a two-character prefix that
											// selects the fuel type; a matching one is shown with
											// the prefix cut off by substring(2).
											if (ident.getValue().startsWith("P|") && "#PETROL#".equals(cMod_fuel)){
													identificationsForModel.addValue(Suggestion.getIdentificationItemIdent(classMod), classMod.getId(), classMod.getManufacturer().getId(), 
															ident.getValue(), ident.getValueNormalized(),  
															ident.getValue().substring(2) + " (" + classMan.getName() + " - " + classMod.getName() + ")", 
															classMan.getName() + " " + classMod.getName(), 
															250, 255, 0, ident.isVisible()
															);
												} else if (ident.getValue().startsWith("D|") && "#DIESEL#".equals(cMod_fuel)){
													identificationsForModel.addValue(Suggestion.getIdentificationItemIdent(classMod), classMod.getId(), classMod.getManufacturer().getId(), 
															ident.getValue(), ident.getValueNormalized(), 
															ident.getValue().substring(2) + " (" + classMan.getName() + " - " + classMod.getName() + ")",
															classMan.getName() + " " + classMod.getName(), 
															250, 255, 0, ident.isVisible() 
															);
												} else {
													// Prefixed values with a non-matching fuel type are
													// skipped without recording a key. Unprefixed type 5
													// values, and types outside 1 to 5, are recorded but
													// never added.
													if (ident.getValue().startsWith("P|") || ident.getValue().startsWith("D|")) { continue; }
												}
										}
										existing_idents.add(classMod.getId() + "|" + ident.getValue());
									}
								}
							}
						}
					}
				}
			}
			models = list;
		}
		
		// Sorting runs on every call, including calls served from the cache.
		models.sortByView();
		return models;
	}

	/**
	 * Returns the list without loading anything, so it is null until getModelList or a model load
	 * has run.
	 */
	@Override
	public NameList getIdentificationsForModel() throws Exception {
		return identificationsForModel;
	}

	@Override
	public NameList getModelListForManufacturer(int manufacturerID) throws Exception {
		Application.MANUFACTURER man;
		// Rebuilds only when the id differs from the one last loaded.
		if (modelsLoadedForManufacturer != manufacturerID) {
			modelsLoadedForManufacturer = 0;
			modelsLoadedForManufacturerItemIdent = null;
			modelsForManufacturer = new NameList();
			 
			man = application.getManaufacturerById(manufacturerID, session);
			for (Application.CLASSIFIED_MANUFACTURER classMan : man.getClassifiedManufacturers(session)){
				String cMan_fuel = classMan.getSelectedProperty("FUEL_TYPE", "");
					for (Application.MODEL mod : application.getModels(man, session)){
						for (Application.CLASSIFIED_MODEL classMod : mod.getClassifiedModels(session)){
							String cMod_fuel = classMod.getSelectedProperty("FUEL_TYPE", "");

							if (cMod_fuel.equals(cMan_fuel)) {
								modelsForManufacturer.addValue(Suggestion.getModelItemIdent(classMod),
										classMod.getId(), 
										classMod.getManufacturer().getId(), 
										classMod.getName(), "", 
										classMod.getName(), classMod.getName(), 200, 200, 0, true);
							}
						}
					}
				// Assigned inside the classified-manufacturer loop. If the manufacturer has no
				// classified manufacturers, the cache id stays 0 and the next call rebuilds.
				modelsLoadedForManufacturer = manufacturerID;
				modelsLoadedForManufacturerItemIdent = Suggestion.getManufacturerItemIdent(man);
			}
		}
		return modelsForManufacturer;
	}
	
	@Override
	public NameList getModelListForManufacturer(String manufacturerItemIdent) throws Exception {
		// Compares references with !=, so only the identical String object counts as a cache hit;
		// an equal but distinct string rebuilds the list.
		if (modelsLoadedForManufacturerItemIdent != manufacturerItemIdent) {
			modelsLoadedForManufacturer = 0;
			modelsLoadedForManufacturerItemIdent = null;
			modelsForManufacturer = new NameList();
			
			// Makes sure the manufacturers field is filled before it is searched below.
			getManufacturerList();
			Vector<NameListItem> manItems = manufacturers.getValuesForItemIdent(manufacturerItemIdent);
			
			// Warns for any count other than one, including zero, then carries on over every
			// matching item.
			if (manItems.size() != 1) {
				WOWGroupLogger.logWarning(LogLevel.User, ModuleEnum.BasicSystem, getClass(), 
						"getModelListForManufacturer", "More then one entry for manufacturerItemIdent=" + 
						manufacturerItemIdent
						);
			}
			
			// Fills models, which getValuesForParentID below reads.
			getModelList();
			for (NameListItem item : manItems){
				// Manufacturer idents are read as id and fuel type at positions 0 and 1. Model
				// idents are read as model id and fuel type at positions 1 and 2.
				String[] manItemIdentSplitted = item.itemIdent.split("_");
				int man_id = PDBasicObject.getInt(manItemIdentSplitted[0]);
				String manFuelType = manItemIdentSplitted[1];
				
				Vector<NameListItem> modItems = models.getValuesForParentID(man_id);
				Vector<Integer> handledModelIds = new Vector<Integer>();
				for (NameListItem modelItem : modItems)	{
					String[] modelItemIdentSplitted = modelItem.itemIdent.split("_");
					// This fuel-type check ignores case, but the FUEL_TYPE comparison on the
					// classified models below is exact.
					if (manFuelType.equalsIgnoreCase(modelItemIdentSplitted[2])) {
						int modelId = PDBasicObject.getInt(modelItemIdentSplitted[1]);
						// Several model entries can share one model id, and this keeps each model
						// from being fetched and added more than once per manufacturer item.
						if (handledModelIds.contains(modelId)) continue;
						handledModelIds.add(modelId);
						Application.MODEL model = application.getModelById(modelId, session);
						
						for (Application.CLASSIFIED_MODEL classMod : model.getClassifiedModels(session)){
							if (classMod.getSelectedProperty("FUEL_TYPE", "").equals(manFuelType)) {
								modelsForManufacturer.addValue(Suggestion.getModelItemIdent(classMod),
										classMod.getId(),
										classMod.getManufacturer().getId(), 
										classMod.getName(), "", 
										classMod.getName(), classMod.getName(), 
										200, 200, 0, true);
							} 
						}
					}
				}
				// Set once per manufacturer item, so with several matches the last item's id is
				// the one kept.
				modelsLoadedForManufacturerItemIdent = manufacturerItemIdent;
				modelsLoadedForManufacturer = man_id;
			}
		}
		
		return modelsForManufacturer;
	}

	@Override
	public NameList getSystemsForModel(int modelID) throws Exception {
		// All four model lists come from one pass, so calling these getters one after another with
		// the same id loads only once.
		loadAdditionalDataForModel(modelID);
		return systemsForModel;
	}

	@Override
	public NameList getFunctionsForModel(int modelID) throws Exception {
		loadAdditionalDataForModel(modelID);
		return functionsForModel;
	}

	@Override
	public NameList getComponentsForModel(int modelID) throws Exception {
		loadAdditionalDataForModel(modelID);
		return componentsForModel;
	}

	@Override
	public NameList getPropertiesForModel(int modelID) throws Exception {
		loadAdditionalDataForModel(modelID);
		return propertiesForModel;
	}
	
	private void loadAdditionalDataForModel(int modelID) throws Exception {
		// The id is cleared before building, so an exception part-way through leaves no loaded id
		// and the next call starts over.
		if (modelID == dataLoadedForModel) return;
		dataLoadedForModel = 0;
		
		// Replaces the all-models identification list that getModelList built.
		identificationsForModel = new NameList();

		systemsForModel = new NameList();
		functionsForModel = new NameList();
		componentsForModel = new NameList();
		propertiesForModel = new NameList();
		Application.MODEL model = application.getModelById(modelID, session);
		for (Application.CLASSIFIED_MODEL classMod : model.getClassifiedModels(session)){
			//Adding all identifications to "identificationsForModel"
			for(Application.IDENTIFICATION ident : classMod.getIdentifications(0, "")){
				if (! identificationsForModel.containsMatchTo(ident.getValue())){
					identificationsForModel.addValue(Suggestion.getIdentificationItemIdent(classMod), ident.getType(), modelID, 
							ident.getValue(), ident.getValueNormalized(), ident.getValue(),
							ident.getValue(), 200, 200, 0, ident.isVisible());
				}
			}
			
			String modFuelType = classMod.getSelectedProperty("FUEL_TYPE","");
			for (Application.SYSTEM sys : application.getSystems(classMod, session)) {
				if (sys.getType() != 47 &&
						sys.getType() != 45) // system types 47 and 45 are not listed
					{
						
						// Entries are keyed by name plus "_" plus fuel type, so the same system
						// under two fuel variants stays as two entries. Type entries show in
						// brackets with view 301, and named systems use view 300.
						if (systemsForModel.containsMatchTo(sys.getTypeName() + "_" + modFuelType) == false) {
							systemsForModel.addValue(Suggestion.getSystemTypeItemIdent(sys), sys.getType(), modelID, 
									sys.getTypeName() + "_" + modFuelType, "", "[" + sys.getTypeName() + "]", sys.getTypeName(),
									300, 301, 0, true);
						}
						
						if (systemsForModel.containsMatchTo(sys.getName() + "_" + modFuelType) == false) {
							systemsForModel.addValue(Suggestion.getSystemItemIdent(sys), sys.getId(), modelID, 
									sys.getName() + "_" + modFuelType, "", sys.getName(), sys.getName(), 300, 300, 0, true);
						}
					}

				// Documents are scanned for every system, including the types excluded from the
				// list above, because this loop sits outside that check.
				for (Application.DOCUMENT doc : application.getDocuments(sys, session)) {
					// Documents of type 44 contribute neither a document entry nor properties.
					if (doc.getType() == 44) continue;
				
					if (systemsForModel.containsMatchTo(doc.getTypeName() + "_" + modFuelType) == false) {
						systemsForModel.addValue(Suggestion.getSystemDocumentItemIdent(doc), doc.getType(), 0, 
								doc.getTypeName() + "_" + modFuelType, "", "[" + doc.getTypeName() + "]", doc.getTypeName(), 
								300, 302, 0, true); 
						}

					for (Application.PROPERTY prop : doc.getProperties()) {
						// Only these four property names are taken; detectPropertyType turns the
						// name into the view code.
						if (prop.getName().equals("LITER") || 
							prop.getName().equals("MOTOR_CODE") ||
							prop.getName().equals("FUNCTION") ||
							prop.getName().equals("YEAR")) {
							
							if (propertiesForModel.containsMatchTo(prop.getValue() + "_" + modFuelType) == false) {
								propertiesForModel.addValue(Suggestion.getPropertyItemIdent(prop), 0, 0, 
										prop.getValue() + "_" + modFuelType, "", prop.getValue(), prop.getValue(), 
										600, FzgDataTools.detectPropertyType(prop.getName()), 0, true);
								}
						}
					}
				}
			}
		}
		identificationsForModel.sortByView();
		systemsForModel.sortByView();
		functionsForModel.sortByView();
		componentsForModel.sortByView();
		propertiesForModel.sortByView();
		
		// Marked as loaded only after every list is built and sorted.
		dataLoadedForModel = modelID;
	}

	@Override
	public NameList getFunctionsForSystem(int modelID, int systemID) throws Exception {
		loadAdditionalDataForSystem(modelID, systemID);
		return functionsForSystem;
	}

	@Override
	public NameList getComponentsForSystem(int modelID, int systemID) throws Exception {
		loadAdditionalDataForSystem(modelID, systemID);
		return componentsForSystem;
	}

	@Override
	public NameList getPropertiesForSystem(int modelID, int systemID) throws Exception {
		loadAdditionalDataForSystem(modelID, systemID);
		return propertiesForSystem;
	}
	
	private void loadAdditionalDataForSystem(int modelID, int systemID) throws Exception {
		// The cache is keyed by systemID alone; modelID serves only to find the system.
		if (systemID == dataLoadedForSystem) return;
		dataLoadedForSystem = 0;
		
		functionsForSystem = new NameList();
		componentsForSystem = new NameList();
		propertiesForSystem = new NameList();
		
		Application.MODEL model = application.getModelById(modelID, session);
		for (Application.CLASSIFIED_MODEL classMod : model.getClassifiedModels(session)){
			for (Application.SYSTEM sys : application.getSystems(classMod, session)) {
				// The break stops scanning systems of the current classified model once the id is
				// found. Other classified models are still scanned, and their properties are
				// merged by raw value without a fuel suffix.
				if (sys.getId() == systemID) {
					for (Application.DOCUMENT doc : application.getDocuments(sys, session)) {
						for (Application.PROPERTY prop : doc.getProperties()) {
							if (propertiesForSystem.containsMatchTo(prop.getValue()) == false) {
								propertiesForSystem.addValue(Suggestion.getPropertyItemIdent(prop), 0, 0, 
										prop.getValue(), "", prop.getValue(), prop.getValue(), 600, 
										FzgDataTools.detectPropertyType(prop.getName()), 0, true);
							}
						}
					}	
					break;
				}
			}			
		}
		
		functionsForSystem.sortByView();
		componentsForSystem.sortByView();
		propertiesForSystem.sortByView();

		// Set last, so a failed load is retried on the next call.
		dataLoadedForSystem = systemID;
	}

}
