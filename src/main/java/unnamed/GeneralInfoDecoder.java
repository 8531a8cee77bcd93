/*
 * Decodes the bit payload of an RSS expanded barcode through the inherited general decoder and
 * returns the decoded text.
 */
package unnamed;

import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.common.BitArray;
import com.google.zxing.oned.rss.expanded.decoders.AbstractExpandedDecoder;

public final class GeneralInfoDecoder extends AbstractExpandedDecoder {

  public GeneralInfoDecoder(BitArray information) {
    super(information);
  }

  @Override
  public final String parseInformation() throws NotFoundException, FormatException {
    StringBuilder buff = new StringBuilder();
    // Decoding starts from an empty buffer with the fixed argument 5; NotFoundException and
    // FormatException from the decoder pass straight to the caller.
    return getGeneralDecoder().a(buff, 5);
  }

}
