// Stand-in for wuerth_auto_comp.clientside.PDF_PanelJava, an outside panel that opens and prints a
// PDF (plain stand-in): it logs the file it was given and the print request.
package wuerth_auto_comp.clientside;

public class PDF_PanelJava {

	private String document;

	public void openDocument(String document) {
		this.document = document;
		System.out.println("Log:... PDF_PanelJava: open " + document);
	}

	public void print(boolean showDialog) {
		System.out.println("Log:... PDF_PanelJava: print " + document + (showDialog ? " with print dialog" : ""));
	}
}
