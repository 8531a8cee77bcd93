/*
 * Casts each value to String and discards it; non-strings throw ClassCastException.
 */
package unnamed;

import androidx.core.util.Consumer;

public final class StringConsumer implements Consumer {
  public StringConsumer() {}
  @Override
  public final void accept(Object value) {
    String item = (String) value;
  }
}
