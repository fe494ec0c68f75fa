/*
 * Runs the same LineParser checks over FzgDataProvider_LocalDB reading stubs/data/localdb/. A make
 * lists its models, a system found in the line is item 4 with type 300 and id 200 and brings its
 * functions, and a model typed without a make still gets year suggestions of type 602.
 */
package dalrivia;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Hashtable;

import org.junit.jupiter.api.Test;

class FzgDataProvider_LocalDBTest {

	@Test
	void localTablesGiveModelsAndTheSystemsFunctionsAndPropertiesOfTheirBlob() throws Exception {
		LineParser lp = new LineParser(new FzgDataProvider_LocalDB("stubs/data/localdb/"), new IdentificationProvider[0]);
		assertEquals("[Astra -> opel Astra, Corsa -> opel Corsa]", FzgDataProvider_ApplicationTest.shows(lp, "opel ").toString());

		LineParserResult r = lp.parseLine(null, "opel astra abs ", null, new Hashtable(), null);
		// Item 4 is the fifth part of the parsed "opel astra abs " line.
		ResultPart system = r.items.get(4);
		assertEquals("300 200 ABS", system.type + " " + system.id + " " + system.text);
		assertEquals("Raddrehzahlsensor prüfen", r.suggestions.get(0).show);

		assertEquals("[2008 -> golf 2008]", FzgDataProvider_ApplicationTest.shows(lp, "golf 20").toString());
		// Same line as above, parsed again to read the suggestion's type.
		assertEquals(602, lp.parseLine(null, "golf 20", null, new Hashtable(), null).suggestions.get(0).type);
	}
}
