package dalrivia;

import AppServer.basic.PDBasicObject;
import AppServer.basic.Session;
import AppServer.business_logic.Application;

import java.util.Vector;

import wow.mobile.db.DBFilterElement;
import wow.mobile.db.DBListQuery;
import wow.mobile.db.DBOrderElement;
import wow.mobile.db.DBResultSet;

import wow_group.logging.LogLevel;
import wow_group.logging.ModuleEnum;
import wow_group.logging.WOWGroupLogger;

// read data from the local database (i.e. data retrieved from the data server for offline processing on mobile devices)
public class FzgDataProvider_LocalDB implements FzgDataConsts, FzgDataProvider
{

// local properties
private String baseDir="";
private NameList manufacturers=null;
private NameList models=null;
private NameList modelsForManufacturer=null;
/**
 * 0 means nothing is loaded yet, so a request for manufacturer 0 runs no query and returns the
 * current list, which is null before any other manufacturer was loaded.
 */
private int modelsLoadedForManufacturer=0;
private NameList systemsForModel=null;
private NameList functionsForModel=null;
private NameList componentsForModel=null;
private NameList propertiesForModel=null;
private Vector<String> blobLinesForModel=null;
/**
 * ID of the model whose lists and blob lines are held; 0 means none.
 */
private int dataLoadedForModel=0;
private NameList functionsForSystem=null;
private NameList componentsForSystem=null;
private NameList propertiesForSystem=null;
/**
 * Keyed on the system ID together with dataLoadedForSystemModel.
 */
private int dataLoadedForSystem=0;
/**
 * ID of the model whose system lists are held; 0 means none.
 */
private int dataLoadedForSystemModel=0;


public FzgDataProvider_LocalDB(String baseDir_)
	{
	super();
	baseDir=baseDir_;
	}





// get the complete list of all known manufacturers in the database
public NameList getManufacturerList() throws Exception
	{
	// The list is assigned only after the query succeeds, so if the query throws, later calls
	// query again.
	if (manufacturers==null)
		{
		NameList list=new NameList();
		// baseDir is prepended verbatim with no separator added.
		DBListQuery db=new DBListQuery("LOCALDB:"+baseDir+"Manufacturers");
		DBOrderElement[] orders={DBOrderElement.createAscendingOrder("name")};
		DBResultSet rs=db.getQuery(new DBFilterElement[0],orders);
		while (rs.next()==true)
			{
			int id=rs.getInt("id");
			String name=FzgDataTools.normSpaces(rs.getString("name"));
			// item idents as Suggestion builds them, with an empty fuel type: "manufacturer_"
			list.addValue(id+"_",id,0,name,"",name,name,100,100,0,true);
			}
		rs.close();
		manufacturers=list;
		WOWGroupLogger.logDebug(LogLevel.Trace,ModuleEnum.BasicSystem,getClass(),"getManufacturerList","manufacturers="+manufacturers.size());
		}
	return manufacturers;
	}



// get the complete list of all known models in the database
public NameList getModelList() throws Exception
	{
	if (models==null)
		{
		NameList list=new NameList();
		NameList mfg=getManufacturerList();
		DBListQuery db=new DBListQuery("LOCALDB:"+baseDir+"Models");
		DBOrderElement[] orders={DBOrderElement.createAscendingOrder("name")};
		DBResultSet rs=db.getQuery(new DBFilterElement[0],orders);
		while (rs.next()==true)
			{
			int id=rs.getInt("id");
			String name=FzgDataTools.normSpaces(rs.getString("name"));
			int manufacturer_id=rs.getInt("master_id");
			for (NameListItem item : mfg.getValuesForID(manufacturer_id))
				list.addValue(manufacturer_id+"_"+id+"_",id,manufacturer_id,name,"",name+" ("+item.view+")",item.view+" "+name,200,200,0,true);
			}
		rs.close();
		models=list;
		WOWGroupLogger.logDebug(LogLevel.Trace,ModuleEnum.BasicSystem,getClass(),"getModelList","models="+models.size());
		}
	return models;
	}



// get the subset of all models for a given manufacturer
public NameList getModelListForManufacturer(int manufacturer_id) throws Exception
	{
	if (modelsLoadedForManufacturer!=manufacturer_id)
		{
		modelsLoadedForManufacturer=0;
		modelsForManufacturer=new NameList();
		DBListQuery db=new DBListQuery("LOCALDB:"+baseDir+"Models");
		DBFilterElement[] filters={DBFilterElement.createMasterIdFilter(manufacturer_id)};
		DBOrderElement[] orders={DBOrderElement.createAscendingOrder("name")};
		DBResultSet rs=db.getQuery(filters,orders);
		while (rs.next()==true)
			{
			int model_id=rs.getInt("id");
			String name=FzgDataTools.normSpaces(rs.getString("name"));
			modelsForManufacturer.addValue(manufacturer_id+"_"+model_id+"_",model_id,manufacturer_id,name,"",name,name,200,200,0,true);
			}
		rs.close();
		// Recorded only after the query succeeds, so a failure makes the next call for this
		// manufacturer query again.
		modelsLoadedForManufacturer=manufacturer_id;
		WOWGroupLogger.logDebug(LogLevel.Trace,ModuleEnum.BasicSystem,getClass(),"getModelListForManufacturer","manufacturer="+manufacturer_id+" models="+modelsForManufacturer.size());
		}
	return modelsForManufacturer;
	}



// get a complete list of all model/system/function/component/properties combinations
// the local database holds no identification numbers: always an empty list
public NameList getIdentificationsForModel() throws Exception
	{
	return new NameList();
	}



// get the subset of all systems for a given model
public NameList getSystemsForModel(int model_id) throws Exception
	{
	loadAdditionalDataForModel(model_id);
	return systemsForModel;
	}



// get the subset of all functions for a given model (the complete subset of functions, regardless of the system they belong to)
public NameList getFunctionsForModel(int model_id) throws Exception
	{
	loadAdditionalDataForModel(model_id);
	return functionsForModel;
	}



// get the subset of all components for a given model (the complete subset of components, regardless of the system they belong to)
// note that not all components are necessarily connected to a function
public NameList getComponentsForModel(int model_id) throws Exception
	{
	loadAdditionalDataForModel(model_id);
	return componentsForModel;
	}



// get the subset of all properties for a given model
// note that not all properties are necessarily connected to a function
public NameList getPropertiesForModel(int model_id) throws Exception
	{
	loadAdditionalDataForModel(model_id);
	return propertiesForModel;
	}



// read the systems, functions, components and properties for the given model and store them internally
private void loadAdditionalDataForModel(int model_id) throws Exception
	{
	if (model_id==dataLoadedForModel) return;
	// Cleared before rebuilding so that if reading the blob throws, the next call for the same
	// model reloads instead of returning half-built lists.
	dataLoadedForModel=0;
	systemsForModel=new NameList();
	functionsForModel=new NameList();
	componentsForModel=new NameList();
	propertiesForModel=new NameList();
	// An empty string comes back when the record is missing, and splitLines then yields no lines.
	String blobForModel=readBlobDataForModel(model_id); // get all systems, functions, components & properties of the model in one piece
	blobLinesForModel=FzgDataTools.splitLines(blobForModel);
	String modelIdent=getModelItemIdent(model_id);
	for (String line : blobLinesForModel)
		addBlobItem(FzgDataTools.splitItems(line,'|'),modelIdent,model_id,systemsForModel,functionsForModel,componentsForModel,propertiesForModel);
	systemsForModel.sortByView();
	functionsForModel.sortByView();
	componentsForModel.sortByView();
	propertiesForModel.sortByView();
	// Set last, only once every list is built and sorted.
	dataLoadedForModel=model_id;
	}



// get the subset of all functions for a given system
// NOTE: do not combine getFunctionsForSystem with getFunctionsForModel, since every combination of model and system could
// theoretically have its own set of functions
// note that not all functions are necessarily connected to a system
public NameList getFunctionsForSystem(int model_id,int system_id) throws Exception
	{
	loadAdditionalDataForSystem(model_id,system_id);
	return functionsForSystem;
	}



// get the subset of all components for a given system (the complete subset of components, regardless of the function they belong to)
// note that not all components are necessarily connected to a system
// NOTE: do not combine getComponentsForSystem with getComponentsForModel, since every combination of model and system could
// theoretically have its own set of components
public NameList getComponentsForSystem(int model_id,int system_id) throws Exception
	{
	loadAdditionalDataForSystem(model_id,system_id);
	return componentsForSystem;
	}



// get the subset of all properties for a given system
// note that not all properties are necessarily connected to a system
// NOTE: do not combine getPropertiesForSystem with getPropertiesForModel, since every combination of model and system could
// theoretically have its own set of properties
public NameList getPropertiesForSystem(int model_id,int system_id) throws Exception
	{
	loadAdditionalDataForSystem(model_id,system_id);
	return propertiesForSystem;
	}


// read the functions, components and properties for the given system and store them internally
private void loadAdditionalDataForSystem(int model_id,int system_id) throws Exception
	{
	if (system_id==dataLoadedForSystem && model_id==dataLoadedForSystemModel) return;
	dataLoadedForSystem=0;
	functionsForSystem=new NameList();
	componentsForSystem=new NameList();
	propertiesForSystem=new NameList();
	// A no-op when model_id is already loaded; otherwise it replaces all model-level lists.
	loadAdditionalDataForModel(model_id);
	String modelIdent=getModelItemIdent(model_id);
	for (String line : blobLinesForModel)
		{
		Vector<String> items=FzgDataTools.splitItems(line,'|');
		// only the functions, components and properties of this system
		if (PDBasicObject.getInt(items.elementAt(2))==system_id)
			addBlobItem(items,modelIdent,model_id,new NameList(),functionsForSystem,componentsForSystem,propertiesForSystem);
		}
	functionsForSystem.sortByView();
	componentsForSystem.sortByView();
	propertiesForSystem.sortByView();
	// Recorded only after loading succeeds, so a failure makes the next call reload.
	dataLoadedForSystem=system_id;
	dataLoadedForSystemModel=model_id;
	}



// get the entire blob entry for a given model ID
private String readBlobDataForModel(int model_id) throws Exception
	{
	String properties="";
	DBListQuery db=new DBListQuery("LOCALDB:"+baseDir+"Models");
	DBResultSet rs=db.getRecord(model_id);
	int count=rs.getRowCount();
	// Only exactly one matching row is used; zero or several rows leave the result as "".
	if (count==1)
		{
		rs.first();
		properties=rs.getString("properties");
		}
	rs.close();
	return properties;
	}



// add one blob line, split into "category|id|system id|name|property name", to the list of its category
private void addBlobItem(Vector<String> items,String modelIdent,int model_id,NameList systems,NameList functions,NameList components,NameList properties)
	{
	int category=PDBasicObject.getInt(items.elementAt(0));
	int id=PDBasicObject.getInt(items.elementAt(1));
	int system_id=PDBasicObject.getInt(items.elementAt(2));
	String name=FzgDataTools.normSpaces(items.elementAt(3));
	if (category==CATEGORY_System)
		systems.addValue(modelIdent+"_"+id,id,model_id,name,"",name,name,300,300,0,true);
	else if (category==CATEGORY_Function)
		functions.addValue(modelIdent+"_"+system_id+"_"+id,id,system_id,name,"",name,name,400,400,0,true);
	else if (category==CATEGORY_Component)
		components.addValue(modelIdent+"_"+system_id+"_"+id,id,system_id,name,"",name,name,500,500,0,true);
	else if (category==CATEGORY_Property && properties.containsMatchTo(name)==false)
		properties.addValue(modelIdent+"_"+items.elementAt(4)+"="+name,0,0,name,"",name,name,600,FzgDataTools.detectPropertyType(items.elementAt(4)),0,true);
	}



// item ident of a model as getModelList gives it: "manufacturer_model_"
private String getModelItemIdent(int model_id) throws Exception
	{
	for (NameListItem item : getModelList().getValuesForID(model_id)) return item.itemIdent;
	return "0_"+model_id+"_";
	}



// the item ident "manufacturer_" names the manufacturer
public NameList getModelListForManufacturer(String manufacturerItemIdent) throws Exception
	{
	return getModelListForManufacturer(PDBasicObject.getInt(manufacturerItemIdent.split("_")[0]));
	}



// nothing to initialise
public void init(Application application,Session session)
	{
	}


}
