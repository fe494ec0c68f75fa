/*
 * Source of name lists for the parser: manufacturers, models (all of them or per manufacturer, by
 * id or name), identifications, and the systems, functions, components and properties of a model
 * or of one system within it. init receives the application and session, every lookup may throw
 * Exception, and implementations must be Serializable.
 */
package dalrivia;

import AppServer.basic.Session;
import AppServer.business_logic.Application;

import java.io.Serializable;

public interface FzgDataProvider extends Serializable
{
  public void init(Application application, Session session);

  public NameList getManufacturerList() throws Exception;

  public NameList getModelList() throws Exception;

  public NameList getModelListForManufacturer(int manufacturerId) throws Exception;

  public NameList getModelListForManufacturer(String manufacturerName) throws Exception;

  public NameList getIdentificationsForModel() throws Exception;

  public NameList getSystemsForModel(int modelId) throws Exception;

  public NameList getFunctionsForModel(int modelId) throws Exception;

  public NameList getComponentsForModel(int modelId) throws Exception;

  public NameList getPropertiesForModel(int modelId) throws Exception;

  public NameList getFunctionsForSystem(int modelId, int systemId) throws Exception;

  public NameList getComponentsForSystem(int modelId, int systemId) throws Exception;

  public NameList getPropertiesForSystem(int modelId, int systemId) throws Exception;
}
