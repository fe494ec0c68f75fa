package dalrivia;

import AppServer.basic.PDBasicObject;
import AppServer.basic.Session;
import AppServer.business_logic.Application;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import wow_group.logging.LogLevel;
import wow_group.logging.ModuleEnum;
import wow_group.logging.WOWGroupLogger;

// read data from a SQL database
public class FzgDataProvider_SQL implements FzgDataConsts, FzgDataProvider
{

// local properties
private NameList manufacturers=null;
private NameList models=null;
private NameList modelsForManufacturer=null;
private int modelsLoadedForManufacturer=0;
private NameList systemsForModel=null;
private NameList functionsForModel=null;
private NameList componentsForModel=null;
private NameList propertiesForModel=null;
private int dataLoadedForModel=0;
private NameList functionsForSystem=null;
private NameList componentsForSystem=null;
private NameList propertiesForSystem=null;
private int dataLoadedForSystem=0;
/**
 * Supplied by the caller; this class creates and closes its own statements but never closes the
 * connection.
 */
private Connection con=null;


public FzgDataProvider_SQL(Connection con_)
	{
	super();
	con=con_;
	}



// get the complete list of all known manufacturers in the database
public NameList getManufacturerList() throws Exception
	{
	// The list is assigned only after the query succeeds, so an exception leaves nothing cached
	// and the next call queries again.
	if (manufacturers==null)
		{
		NameList list=new NameList();
		Statement st=con.createStatement();
		try
			{
			String sql="SELECT id,name FROM manufacturer ORDER BY name";
			ResultSet rs=st.executeQuery(sql);
			while (rs.next()==true)
				{
				int id=rs.getInt("id");
				// normSpaces trims leading and trailing spaces and collapses inner runs; a NULL name
				// throws, because normSpaces reads the characters of its argument.
				String name=FzgDataTools.normSpaces(rs.getString("name"));
				// item idents as Suggestion builds them, with an empty fuel type: "manufacturer_"
				list.addValue(id+"_",id,0,name,"",name,name,100,100,0,true);
				}
			rs.close();
			}
		finally
			{
			st.close();
			}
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
		// Loaded first (and cached) so that each model's manufacturer ID can be looked up in it.
		NameList mfg=getManufacturerList();
		Statement st=con.createStatement();
		try
			{
			String sql="SELECT id,name,manufacturer FROM model ORDER BY name";
			ResultSet rs=st.executeQuery(sql);
			while (rs.next()==true)
				{
				int id=rs.getInt("id");
				String name=FzgDataTools.normSpaces(rs.getString("name"));
				int manufacturer_id=rs.getInt("manufacturer");
				// One manufacturer ID may match several items; each one is visited.
				Vector<NameListItem> mfgs=mfg.getValuesForID(manufacturer_id);
				for (NameListItem item : mfgs)
					{
					String mfgname=item.view;
					list.addValue(manufacturer_id+"_"+id+"_",id,manufacturer_id,name,"",name+" ("+mfgname+")",mfgname+" "+name,200,200,0,true);
					}
				}
			rs.close();
			}
		finally
			{
			st.close();
			}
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
		Statement st=con.createStatement();
		try
			{
			String sql=
				"SELECT id,name FROM model"+
				" WHERE (manufacturer="+manufacturer_id+")"+
				" ORDER BY name";
			ResultSet rs=st.executeQuery(sql);
			while (rs.next()==true)
				{
				int model_id=rs.getInt("id");
				String name=FzgDataTools.normSpaces(rs.getString("name"));
				modelsForManufacturer.addValue(manufacturer_id+"_"+model_id+"_",model_id,manufacturer_id,name,"",name,name,200,200,0,true);
				}
			rs.close();
			}
		finally
			{
			st.close();
			}
		// Recorded only after the query succeeds, so a failure makes the next call query again.
		modelsLoadedForManufacturer=manufacturer_id;
		WOWGroupLogger.logDebug(LogLevel.Trace,ModuleEnum.BasicSystem,getClass(),"getModelListForManufacturer","manufacturer="+manufacturer_id+" models="+modelsForManufacturer.size());
		}
	return modelsForManufacturer;
	}



// get a complete list of all model/system/function/component/properties combinations
// the database holds no identification numbers: always an empty list
public NameList getIdentificationsForModel() throws Exception
	{
	return new NameList();
	}



// get the subset of all systems for a given model
public NameList getSystemsForModel(int model_id) throws Exception
	{
	// The cache check lives in each getter; loadDataForModel itself always reloads.
	if (dataLoadedForModel!=model_id) loadDataForModel(model_id);
	return systemsForModel;
	}



// get the subset of all functions for a given model (the complete subset of functions, regardless of the system they belong to)
public NameList getFunctionsForModel(int model_id) throws Exception
	{
	if (dataLoadedForModel!=model_id) loadDataForModel(model_id);
	return functionsForModel;
	}



// get the subset of all components for a given model (the complete subset of components, regardless of the system they belong to)
// note that not all components are necessarily connected to a function
public NameList getComponentsForModel(int model_id) throws Exception
	{
	if (dataLoadedForModel!=model_id) loadDataForModel(model_id);
	return componentsForModel;
	}



// get the subset of all properties for a given model
// note that not all properties are necessarily connected to a function
public NameList getPropertiesForModel(int model_id) throws Exception
	{
	if (dataLoadedForModel!=model_id) loadDataForModel(model_id);
	return propertiesForModel;
	}



// read the systems, functions, components and properties for the given model and store them internally
private void loadDataForModel(int model_id) throws Exception
	{
	// dataLoadedForModel is cleared first and set only at the end, so a failed query makes the
	// next call for any model retry.
	dataLoadedForModel=0;
	systemsForModel=new NameList();
	functionsForModel=new NameList();
	componentsForModel=new NameList();
	propertiesForModel=new NameList();
	// systems carry the model's item ident as prefix: "manufacturer_model__system"
	String modelIdent=getModelItemIdent(model_id);
	Statement st=con.createStatement();
	try
		{
		String sql="SELECT id,name,model FROM system WHERE (model="+model_id+") ORDER BY name";
		ResultSet rs=st.executeQuery(sql);
		while (rs.next()==true)
			{
			int system_id=rs.getInt("id");
			String name=FzgDataTools.normSpaces(rs.getString("name"));
			systemsForModel.addValue(modelIdent+"_"+system_id,system_id,model_id,name,"",name,name,300,300,0,true);
			}
		rs.close();
		WOWGroupLogger.logDebug(LogLevel.Trace,ModuleEnum.BasicSystem,getClass(),"loadDataForModel","model="+model_id+" systems="+systemsForModel.size());
		// The same Statement is reused for the second query; this is allowed because the first result
		// set has already been closed.
		sql=
			"SELECT function.id AS function_id,function.name AS function_name,function.system AS function_system,system.name AS system_name,system.model AS system_model"+
			" FROM function,system WHERE function.system=system.id AND system.model="+model_id;
		rs=st.executeQuery(sql);
		while (rs.next()==true)
			{
			int function_id=rs.getInt("function_id");
			String function_name=FzgDataTools.normSpaces(rs.getString("function_name"));
			int function_system=rs.getInt("function_system");
			String system_name=FzgDataTools.normSpaces(rs.getString("system_name"));
			functionsForModel.addValue(modelIdent+"_"+function_system+"_"+function_id,function_id,function_system,function_name,"",function_name+" ("+system_name+")",function_name,400,400,0,true);
			}
		rs.close();
		WOWGroupLogger.logDebug(LogLevel.Trace,ModuleEnum.BasicSystem,getClass(),"loadDataForModel","model="+model_id+" functions="+functionsForModel.size());
		}
	finally
		{
		// Closed only after both queries have used it.
		st.close();
		}
	dataLoadedForModel=model_id;
	}



// get the subset of all functions for a given system
// NOTE: do not combine getFunctionsForSystem with getFunctionsForModel, since every combination of model and system could
// theoretically have its own set of functions
// note that not all functions are necessarily connected to a system
public NameList getFunctionsForSystem(int model_id,int system_id) throws Exception
	{
	// Keyed on the system ID alone; model_id does not take part in the cache check.
	if (dataLoadedForSystem!=system_id) loadDataForSystem(model_id,system_id);
	return functionsForSystem;
	}



// get the subset of all components for a given system (the complete subset of components, regardless of the function they belong to)
// note that not all components are necessarily connected to a system
// NOTE: do not combine getComponentsForSystem with getComponentsForModel, since every combination of model and system could
// theoretically have its own set of components
public NameList getComponentsForSystem(int model_id,int system_id) throws Exception
	{
	if (dataLoadedForSystem!=system_id) loadDataForSystem(model_id,system_id);
	return componentsForSystem;
	}



// get the subset of all properties for a given system
// note that not all properties are necessarily connected to a system
// NOTE: do not combine getPropertiesForSystem with getPropertiesForModel, since every combination of model and system could
// theoretically have its own set of properties
public NameList getPropertiesForSystem(int model_id,int system_id) throws Exception
	{
	if (dataLoadedForSystem!=system_id) loadDataForSystem(model_id,system_id);
	return propertiesForSystem;
	}


// read the functions, components and properties for the given system and store them internally
private void loadDataForSystem(int model_id,int system_id) throws Exception
	{
	dataLoadedForSystem=0;
	functionsForSystem=new NameList();
	componentsForSystem=new NameList();
	propertiesForSystem=new NameList();
	String modelIdent=getModelItemIdent(model_id);
	Statement st=con.createStatement();
	try
		{
		// Filters by system alone; model_id plays no part in this query.
		String sql="SELECT id,name,system FROM function WHERE (system="+system_id+") ORDER BY name";
		ResultSet rs=st.executeQuery(sql);
		while (rs.next()==true)
			{
			int function_id=rs.getInt("id");
			String name=FzgDataTools.normSpaces(rs.getString("name"));
			int system_id2=rs.getInt("system");
			functionsForSystem.addValue(modelIdent+"_"+system_id2+"_"+function_id,function_id,system_id2,name,"",name,name,400,400,0,true);
			}
		rs.close();
		}
	finally
		{
		st.close();
		}
	WOWGroupLogger.logDebug(LogLevel.Trace,ModuleEnum.BasicSystem,getClass(),"loadDataForSystem","system="+system_id+" functions="+functionsForSystem.size());
	
	// Recorded only after the query succeeds, so a failure makes the next call reload.
	dataLoadedForSystem=system_id;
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
