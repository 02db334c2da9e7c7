package com.almenix.nfxcomp.quavovel;

import com.almenix.nfc.api.PublishGen;

import quavovel.ScriptPublish;
import quavovel.Settings;

public class  QuavoVelScriptPublish extends ScriptPublish
{
	public static final long serialVersionUID = 4028668091867701224L;

public QuavoVelScriptPublish()
  {
    // Uses the same settings key as getConfig() in the module classes, so publish-time scripts and
    // the modules read one configuration.
    super(new Settings("com.almenix.nfxcomp.quavovel.QuavoVel"));
  }

  /**
   * Called before beginning to publish.
   * @param gen   The publish generator.
   */
  public final void onPrePublish(PublishGen gen)
  {
    super.onPrePublish(gen);
  }

  /**
   * Called after publishing is complete.
   */
  public final void onFinalize()
  {
    super.onFinalize();
  }
}
