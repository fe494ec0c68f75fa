package valsaza;

/**
 * this interface is used for dynamic ValsaZa customization.
 * Custom implementations of this interface can be loaded and executed
 * at startup to customize ValsaZa
 */
public  interface CustomizeInterface {
  /**
   * this method is called, when the custom class is loaded.
   * @param valsaza instance of the ValsaZa which is in execution.
   * this is the main frame, all dialogs and windows are displayed in
   */
  public  void customize(ValsaZa valsaza);
}
