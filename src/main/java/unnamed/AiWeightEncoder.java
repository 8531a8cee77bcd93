package unnamed;

import com.google.zxing.common.BitArray;

/**
 * Encodes the weight field of a GS1 element string.
 */
public final class AiWeightEncoder extends AiEncoderBase {

  public AiWeightEncoder(BitArray information) {
    super(information);
  }

  @Override
  public final int getEncodedValue(int currentPosition) {
    // Returns the position unchanged; no offset is applied.
    return currentPosition;
  }

  @Override
  public final void appendWeightAi(StringBuilder buf, int weight) {
    // Appends only the fixed AI prefix; the weight argument is not written here.
    buf.append("(3103)");
  }
}
