package quavovel;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

final public class NamedItems implements Cloneable, Serializable {

  public static final long serialVersionUID = -27916702195067090L;

  public String name;
  public ArrayList items;

  /**
   * Shallow copy: the clone shares the same items list with the original.
   */
  public Object clone() throws CloneNotSupportedException {

    try {
     return super.clone();
    } catch(CloneNotSupportedException ex) {
      throw new InternalError();
    }
  }


  private void writeObject(ObjectOutputStream out) throws IOException  {

    // A version marker precedes the fields; readObject reads the fields only for version 1.
    out.writeInt(1);

    out.writeObject(name);

    out.writeObject(items);
  }

  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {

    int v = in.readInt();

    // Any other version leaves name and items null.
    if (v == 1) {
      name = (String)in.readObject();
      items = (ArrayList)in.readObject();
    }

  }
}
