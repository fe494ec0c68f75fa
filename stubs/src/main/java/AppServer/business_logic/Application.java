// Stand-in for the application server's AppServer.business_logic.Application: its vehicle data
// (manufacturers, models, identifications, systems, documents and their properties), as
// dalrivia.FzgDataProvider_Application reads it. The data come from a file, named by the system
// property appserver.vehicle_data (default stubs/data/vehicle_data.csv): UTF-8, one record per
// line, fields separated by ';', lines starting with '#' ignored; the file itself describes its
// records. A manufacturer or model has one classified variant per fuel type (same id, the fuel
// type as its property FUEL_TYPE); identifications and systems belong to a classified model.
package AppServer.business_logic;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Hashtable;
import java.util.Vector;

import AppServer.basic.Session;

public class Application {

	public static class PROVIDER {
		/** id of the identification provider for Autocom car numbers */
		public static final int AC_CAR = 1;
	}

	public static class MANUFACTURER {
		int id;
		String name;
		Vector<CLASSIFIED_MANUFACTURER> classified = new Vector<CLASSIFIED_MANUFACTURER>();

		public int getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		/** Only classified manufacturers have properties. */
		public String getSelectedProperty(String property, String defaultValue) {
			return defaultValue;
		}

		public Vector<CLASSIFIED_MANUFACTURER> getClassifiedManufacturers(Session session) {
			return classified;
		}
	}

	public static class CLASSIFIED_MANUFACTURER extends MANUFACTURER {
		String fuelType;

		public String getSelectedProperty(String property, String defaultValue) {
			return "FUEL_TYPE".equals(property) ? fuelType : defaultValue;
		}
	}

	public static class MODEL {
		int id;
		String name;
		MANUFACTURER manufacturer;
		Vector<CLASSIFIED_MODEL> classified = new Vector<CLASSIFIED_MODEL>();

		public int getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public MANUFACTURER getManufacturer() {
			return manufacturer;
		}

		public String getSelectedProperty(String property, String defaultValue) {
			return defaultValue;
		}

		public Vector<CLASSIFIED_MODEL> getClassifiedModels(Session session) {
			return classified;
		}

		/** The fuel type of the classified model that has the (engine) system, "" if none has it. */
		public String getFuelTypeForEngineSystem(int systemId) {
			for (CLASSIFIED_MODEL classMod : classified) {
				for (SYSTEM sys : classMod.systems) {
					if (sys.id == systemId) {
						return classMod.fuelType;
					}
				}
			}
			return "";
		}
	}

	public static class CLASSIFIED_MODEL extends MODEL {
		String fuelType;
		Vector<IDENTIFICATION> identifications = new Vector<IDENTIFICATION>();
		Vector<SYSTEM> systems = new Vector<SYSTEM>();

		public String getSelectedProperty(String property, String defaultValue) {
			return "FUEL_TYPE".equals(property) ? fuelType : defaultValue;
		}

		public Vector<IDENTIFICATION> getAllIdentifications() {
			return identifications;
		}

		/** type 0 means every type, value "" every value. */
		public Vector<IDENTIFICATION> getIdentifications(int type, String value) {
			Vector<IDENTIFICATION> result = new Vector<IDENTIFICATION>();
			for (IDENTIFICATION ident : identifications) {
				if ((type == 0 || ident.type == type) && ("".equals(value) || ident.value.equalsIgnoreCase(value))) {
					result.add(ident);
				}
			}
			return result;
		}
	}

	public static class IDENTIFICATION {
		int type;
		String value;
		String valueNormalized;
		int system;
		boolean visible;

		/** 1 KBA, 2 engine code, 3 VIN, 4 Audatex, 5 Autocom */
		public int getType() {
			return type;
		}

		public String getValue() {
			return value;
		}

		public String getValueNormalized() {
			return valueNormalized;
		}

		/** the (engine) system the identification names, 0 if none */
		public int getSystem() {
			return system;
		}

		public boolean isVisible() {
			return visible;
		}
	}

	public static class SYSTEM {
		int id;
		String name;
		int type;
		String typeName;
		CLASSIFIED_MODEL model;
		Vector<DOCUMENT> documents = new Vector<DOCUMENT>();

		public int getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public int getType() {
			return type;
		}

		public String getTypeName() {
			return typeName;
		}

		public MODEL getModel() {
			return model;
		}
	}

	public static class DOCUMENT {
		int type;
		String typeName;
		SYSTEM system;
		Vector<PROPERTY> properties = new Vector<PROPERTY>();

		public int getType() {
			return type;
		}

		public String getTypeName() {
			return typeName;
		}

		public SYSTEM getSystem() {
			return system;
		}

		public Vector<PROPERTY> getProperties() {
			return properties;
		}
	}

	public static class PROPERTY {
		String name;
		String value;
		DOCUMENT document;

		public String getName() {
			return name;
		}

		public String getValue() {
			return value;
		}

		/** the property's type is its name, e.g. YEAR */
		public String getType() {
			return name;
		}

		public DOCUMENT getDocument() {
			return document;
		}
	}

	private final Vector<MANUFACTURER> manufacturers = new Vector<MANUFACTURER>();
	private final Vector<MODEL> models = new Vector<MODEL>();
	private final Hashtable<Integer, SYSTEM> systems = new Hashtable<Integer, SYSTEM>();

	public Application() throws Exception {
		File file = new File(System.getProperty("appserver.vehicle_data", "stubs/data/vehicle_data.csv"));
		Hashtable<Integer, DOCUMENT> documents = new Hashtable<Integer, DOCUMENT>();
		for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
			if (line.trim().length() == 0 || line.startsWith("#")) {
				continue;
			}
			String[] f = line.split(";", -1);
			if (f[0].equals("MANUFACTURER")) {
				MANUFACTURER man = new MANUFACTURER();
				man.id = Integer.parseInt(f[1]);
				man.name = f[2];
				for (String fuelType : f[3].split(",")) {
					CLASSIFIED_MANUFACTURER classMan = new CLASSIFIED_MANUFACTURER();
					classMan.id = man.id;
					classMan.name = man.name;
					classMan.fuelType = fuelType;
					man.classified.add(classMan);
				}
				manufacturers.add(man);
			} else if (f[0].equals("MODEL")) {
				MODEL mod = new MODEL();
				mod.id = Integer.parseInt(f[1]);
				mod.manufacturer = getManaufacturerById(Integer.parseInt(f[2]), null);
				mod.name = f[3];
				for (String fuelType : f[4].split(",")) {
					CLASSIFIED_MODEL classMod = new CLASSIFIED_MODEL();
					classMod.id = mod.id;
					classMod.manufacturer = mod.manufacturer;
					classMod.name = mod.name;
					classMod.fuelType = fuelType;
					mod.classified.add(classMod);
				}
				models.add(mod);
			} else if (f[0].equals("IDENTIFICATION")) {
				IDENTIFICATION ident = new IDENTIFICATION();
				ident.type = Integer.parseInt(f[3]);
				ident.value = f[4];
				ident.valueNormalized = f[5];
				ident.system = Integer.parseInt(f[6]);
				ident.visible = "1".equals(f[7]);
				getClassifiedModel(Integer.parseInt(f[1]), f[2]).identifications.add(ident);
			} else if (f[0].equals("SYSTEM")) {
				SYSTEM sys = new SYSTEM();
				sys.id = Integer.parseInt(f[1]);
				sys.model = getClassifiedModel(Integer.parseInt(f[2]), f[3]);
				sys.name = f[4];
				sys.type = Integer.parseInt(f[5]);
				sys.typeName = f[6];
				sys.model.systems.add(sys);
				systems.put(sys.id, sys);
			} else if (f[0].equals("DOCUMENT")) {
				DOCUMENT doc = new DOCUMENT();
				doc.system = systems.get(Integer.parseInt(f[2]));
				doc.type = Integer.parseInt(f[3]);
				doc.typeName = f[4];
				doc.system.documents.add(doc);
				documents.put(Integer.parseInt(f[1]), doc);
			} else if (f[0].equals("PROPERTY")) {
				PROPERTY prop = new PROPERTY();
				prop.document = documents.get(Integer.parseInt(f[1]));
				prop.name = f[2];
				prop.value = f[3];
				prop.document.properties.add(prop);
			} else {
				throw new Exception(file + ": unknown record " + line);
			}
		}
	}

	private CLASSIFIED_MODEL getClassifiedModel(int modelId, String fuelType) throws Exception {
		for (CLASSIFIED_MODEL classMod : getModelById(modelId, null).classified) {
			if (classMod.fuelType.equals(fuelType)) {
				return classMod;
			}
		}
		throw new Exception("model " + modelId + " has no fuel type " + fuelType);
	}

	public Vector<MANUFACTURER> getManufacturers(Session session) {
		return manufacturers;
	}

	/** null if there is no manufacturer of that id */
	public MANUFACTURER getManaufacturerById(int id, Session session) {
		for (MANUFACTURER man : manufacturers) {
			if (man.id == id) {
				return man;
			}
		}
		return null;
	}

	public Vector<MODEL> getModels(MANUFACTURER manufacturer, Session session) {
		Vector<MODEL> result = new Vector<MODEL>();
		for (MODEL mod : models) {
			if (mod.manufacturer.id == manufacturer.getId()) {
				result.add(mod);
			}
		}
		return result;
	}

	/** null if there is no model of that id */
	public MODEL getModelById(int id, Session session) {
		for (MODEL mod : models) {
			if (mod.id == id) {
				return mod;
			}
		}
		return null;
	}

	public Vector<SYSTEM> getSystems(CLASSIFIED_MODEL model, Session session) {
		return model.systems;
	}

	public Vector<DOCUMENT> getDocuments(SYSTEM system, Session session) {
		return system.documents;
	}
}
