package quavovel;

import org.apache.ecs.html.Input;

final public class InputElement extends Input {

  public static final long serialVersionUID = 6881271623822464561L;

  /**
   * Copies every spec field onto the ECS input tag; the tag's output depends on these values.
   */
  public InputElement(InputSpec spec) {
    super();
    setName(spec.name);
    setType(spec.type);
    setValue(spec.value);
    setClass(spec.cssClass);
    setSize(spec.size);
    setMaxlength(spec.maxLength);
    setChecked(spec.checked);
  }


}
