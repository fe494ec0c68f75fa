/*
 * Checks LineParser over FzgDataProvider_Application, built on a fresh Application and Session
 * with no identification providers. Each line's suggestions are compared, in order, as "show ->
 * replace" strings: models, systems, years, identification codes, and none for unknown text. The
 * second test passes a chosen system suggestion back in with further text.
 */
package dalrivia;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Hashtable;
import java.util.Vector;

import org.junit.jupiter.api.Test;

import AppServer.basic.Session;
import AppServer.business_logic.Application;

class FzgDataProvider_ApplicationTest {

	/**
	 * Passes null or an empty Hashtable for every argument but the line, and flattens suggestions
	 * into a list for a one-string comparison.
	 */
	static Vector<String> shows(LineParser lp, String line) throws Exception {
		Vector<String> shown = new Vector<String>();
		for (Suggestion s : lp.parseLine(null, line, null, new Hashtable(), null).suggestions) shown.add(s.show + " -> " + s.replace);
		return shown;
	}

	@Test
	void serverDataGiveModelsSystemsPropertiesAndIdentifications() throws Exception {
		LineParser lp = new LineParser(new FzgDataProvider_Application(new Application(), new Session()), new IdentificationProvider[0]);
		// "vw g" gives the one model Golf, replaced as "vw Golf".
		assertEquals("[Golf -> vw Golf]", shows(lp, "vw g").toString());
		assertEquals("[[ABS] -> vw golf ABS, ABS MK60 -> vw golf ABS MK60, AXR -> vw golf AXR]", shows(lp, "vw golf a").toString());
		assertEquals("[2005 -> vw golf 2005]", shows(lp, "vw golf 20").toString());
		assertEquals("[0603 AGZ (VW - Golf) -> VW Golf]", shows(lp, "0603 ag").toString());
		assertEquals("[BLF (VW - Golf) -> VW Golf]", shows(lp, "blf").toString());
		assertEquals("[]", shows(lp, "xyz").toString());
	}

	@Test
	void aChosenSystemSuggestionWithFurtherTextGivesTheModelsPropertySuggestions() throws Exception {
		LineParser lp = new LineParser(new FzgDataProvider_Application(new Application(), new Session()), new IdentificationProvider[0]);
		Suggestion system = null;
		// Keeps the last suggestion of type 300; the next assertion requires it to be ABS MK60.
		for (Suggestion s : lp.parseLine(null, "vw golf a", null, new Hashtable(), null).suggestions) if (s.type == 300) system = s;
		assertEquals("ABS MK60", system.show);
		// With the chosen suggestion as first argument and "20" as the line, the system becomes
		// the second-to-last item and the year 2005 is suggested.
		LineParserResult r = lp.parseLine(system, "20", null, new Hashtable(), null);
		assertEquals("ABS MK60", r.items.get(r.items.size() - 2).text);
		assertEquals("2005", r.suggestions.get(0).show);
	}
}
