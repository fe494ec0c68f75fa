/*
 * Integer codes for search modes, item categories and item types. Sub-types follow their
 * category's code: 251–255 follow Identification's 250, 301–302 follow System's 300, and 601–605
 * follow Property's 600. For manufacturer, model, system, function, component and property, the
 * type code equals the category code.
 */
package dalrivia;

public interface FzgDataConsts
{
  public static final int SEARCHMODE_StartsWith      = 0;
  public static final int SEARCHMODE_Fulltext        = 1;
  public static final int SEARCHMODE_WordStartsWith  = 2;

  public static final int CATEGORY_None = 0;
  public static final int CATEGORY_Manufacturer = 100;
  public static final int CATEGORY_Model        = 200;
  public static final int CATEGORY_Identification=250;
  public static final int CATEGORY_System       = 300;
  public static final int CATEGORY_Function     = 400;
  public static final int CATEGORY_Component    = 500;
  public static final int CATEGORY_Property     = 600;

  public static final int TYPE_None = 0;
  public static final int TYPE_Manufacturer = 100;
  public static final int TYPE_Model        = 200;
  public static final int TYPE_Identification_Kba  = 251;
  public static final int TYPE_Identification_Engine  = 252;
  public static final int TYPE_Identification_Vin  = 253;
  public static final int TYPE_Identification_Audatex  = 254;
  public static final int TYPE_Identification_Autocom  = 255;
  public static final int TYPE_System       = 300;
  public static final int TYPE_SystemType   = 301;
  public static final int TYPE_DocumentType = 302;
  public static final int TYPE_Function     = 400;
  public static final int TYPE_Component    = 500;
  public static final int TYPE_Property    = 600;
  public static final int TYPE_Property_Variation    = 601;
  public static final int TYPE_Property_Year    = 602;
  public static final int TYPE_Property_Function    = 603;
  public static final int TYPE_Property_Document    = 604;
  public static final int TYPE_Property_FuelType    = 605;

  /**
   * Upper-case aliases that repeat the mixed-case category values, except the last two.
   */
  public static final int CATEGORY_MANUFACTURER = CATEGORY_Manufacturer;
  public static final int CATEGORY_MODEL        = CATEGORY_Model;
  public static final int CATEGORY_SYSTEM       = CATEGORY_System;
  public static final int CATEGORY_FUNCTION     = CATEGORY_Function;
  public static final int CATEGORY_COMPONENT    = CATEGORY_Component;
  public static final int CATEGORY_PROPERTY     = CATEGORY_Property;
  /**
   * These two take the type values 601 and 602 rather than a category code, so they do not match
   * CATEGORY_Property's 600.
   */
  public static final int CATEGORY_VARIATION    = TYPE_Property_Variation;
  public static final int CATEGORY_YEAR         = TYPE_Property_Year;

}
