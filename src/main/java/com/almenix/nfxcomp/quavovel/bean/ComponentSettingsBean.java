/*
 * Holds the form handler's mail, database and upload settings on top of the shared settings bean.
 * It adds a clone whose copies can be edited apart from the original, and a hand-written
 * serialized form that starts with a version number.
 */
package com.almenix.nfxcomp.quavovel.bean;

import quavovel.SettingsBean;

import java.io.IOException;
import java.io.Serializable;

public class ComponentSettingsBean extends SettingsBean implements Cloneable, Serializable
{
  public ComponentSettingsBean()
  {
  }

  public final Object clone()
  {
    try
    {
      // Gives a field-by-field copy; reassigning a field of the copy leaves the original
      // untouched.
      return super.clone();
    }
    catch(CloneNotSupportedException e)
    {
      throw new InternalError();
    }
  }

	public static final long serialVersionUID = 3892912380372658309L;

  // Custom object serialization...

  private void writeObject(java.io.ObjectOutputStream stream)
        throws IOException
  {
    // The version marker goes first, and the fields follow in a fixed order that readObject must
    // read back in the same sequence.
    stream.writeInt(1);

    stream.writeObject(dbPath);
    stream.writeObject(smtpIp);
    stream.writeObject(email);
    stream.writeObject(uploadDir);

    stream.writeBoolean(sendEmail);
    stream.writeBoolean(writeToDb);
  }

  private void readObject(java.io.ObjectInputStream stream)
        throws IOException,
               ClassNotFoundException
  {
    int version = stream.readInt();

    // Only a version-1 stream restores the fields; any other number leaves all six as
    // deserialization left them.
    if (version == 1)
    {
      dbPath = (String)stream.readObject();
      smtpIp = (String)stream.readObject();
      email  = (String)stream.readObject();
      uploadDir  = (String)stream.readObject();

      sendEmail = stream.readBoolean();
      writeToDb = stream.readBoolean();
    }
  }

  public String dbPath;
  public String smtpIp;
  public String email;
  public String uploadDir;
  public boolean sendEmail;
  public boolean writeToDb;
}
