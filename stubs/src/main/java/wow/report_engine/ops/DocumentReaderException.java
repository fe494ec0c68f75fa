// Stand-in for wow.report_engine.ops.DocumentReaderException of the maker's document engine (plain
// stand-in): a .print_doc file that does not fit the format.
package wow.report_engine.ops;

public class DocumentReaderException extends Exception
{
  public DocumentReaderException(String message)
  {
    super(message);
  }
}
