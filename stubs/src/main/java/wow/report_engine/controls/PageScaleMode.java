// Stand-in for wow.report_engine.controls.PageScaleMode of the maker's document engine (plain
// stand-in): how DocumentPanel fits a page into its place.
package wow.report_engine.controls;

public enum PageScaleMode
{
  FitToWidth, FitToPage
}
