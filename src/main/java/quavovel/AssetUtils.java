package quavovel;

import com.almenix.nfc.api.DAssetManager;
import com.almenix.nfc.api.DFusion;
import com.almenix.nfc.api.DNode;
import com.almenix.nfc.api.DPage;

import java.io.File;
import java.util.Collection;
import java.util.Iterator;

final public class AssetUtils {

  /**
   * Normalises an asset path. "C:\My Files\a.gif" becomes "C:/My_Files/a.gif", then ":/" at index
   * 1 turns the colon into a bar, giving "C|/My_Files/a.gif".
   */
  public static final String assetLocation(int id, int mapping, DAssetManager manager) {

    String location = manager.GetAssetLocation(id, mapping);

    location = location.replace(' ', '_');
    location = location.replace('\\', '/');

    if (location.indexOf(":/") > 0) {
      location = location.replace(':', '|');
    }

    // ".//x" becomes "./x" and any colons stay. Otherwise every remaining colon becomes a slash.
    if (location.indexOf(".//") == 0) {
      location = "./"+location.substring(3);
    } else {
      location = location.replace(':', '/');
    }

    return location;
  }


  public static final String addAssetRelativeLocation(DAssetManager asman, int index) {
    int id = asman.AddAsset(new DNode());
    return asman.GetAssetRelativeLocation(id, index);
  }


  public static final String profilePath(String fileSetting, Settings settings) {

    DFusion fusion = new DFusion();
  
    // null yields the profile directory itself. Otherwise the named setting, default "", is
    // appended as a subfolder.
    if (fileSetting == null) {
      return fusion.GetProperty("nfx.profilespath")+File.separator+settings.get("PROFILEDIR");
    } else {
     return fusion.GetProperty("nfx.profilespath")+File.separator+settings.get("PROFILEDIR")+File.separator+settings.get(fileSetting, "");
    }
  }

  public static final void setPageExtension(String s) {
    DPage page = new DPage();
    page.setExtension(s);
  }

  public static final String concatProperty(String name, String prefix, Settings settings) {
    return prefix+settings.get(name);
  }

  public static final void copyAssets(DAssetManager asman, Collection ids) {


    // Every element must be an Integer, or the cast throws.
    for (Iterator it = ids.iterator(); it.hasNext(); ) {
      Integer id = (Integer)it.next();
      asman.CopyAsset(id.intValue());
    }
  }



}
