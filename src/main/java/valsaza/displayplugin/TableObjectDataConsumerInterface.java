package valsaza.displayplugin;

/**
 * Interface:
 * Alle Objekte, die von TableObjectDataProviderInterface mit Daten positioniert
 * werden sollen, um diese Daten eventuell auch wieder abholen zu koennen, muessen
 * dieses Interface unterstuetzen, damit eine generische Bedienung moeglich ist.
 */

public interface TableObjectDataConsumerInterface {
	
  /**
   * Bindet dieses Objekt an das DataProviderObjekt dataProvider.
   *
   * @param dP  DataProvider-Objekt, an das dieses Objekt gebunden werden soll.
   */
	
  public void set_DataProvider(TableObjectDataProviderInterface dP);


  /**
   * Gibt das DataProviderObjekt zurueck, an das dieses Objekt gebunden ist.
   *
   * @return  	DataProvider-Objekt, an das dieses Objekt gebunden ist.
   */
  
  public TableObjectDataProviderInterface get_DataProvider();
  
  
  /**
   * Ursache fuer das AnstossenObjekt-Ereignis ist eine Aenderung aller
   * Daten im DataProvider, d.h. alles, was an zusaetzlicher Varianz
   * hinzugefuegt oder weggenommen wurde, wurde ersetzt.
   *
   * @param clearDataConsumer   wenn true, werden alle Anzeigecomponentene
   * 													ebenfalls geloescht bevor die (neuen) Daten angezeigt werden.
   */

	public void refreshData(boolean clearDataConsumer);
	

}
