package quavovel;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

final public class TextFormat {

  private static final Pattern ARGUMENT = Pattern.compile("\\{(\\d+)\\}");

  /**
   * Puts args[n] in place of each {n}; all other text, quotes and braces included, stays as it is.
   */
  public static final String format(String pattern, Object[] args) {
    Matcher m = ARGUMENT.matcher(pattern);
    StringBuffer out = new StringBuffer();
    while (m.find()) {
      m.appendReplacement(out, Matcher.quoteReplacement(String.valueOf(args[Integer.parseInt(m.group(1))])));
    }
    m.appendTail(out);
    return out.toString();
  }
}
