/*
 * Fixed Data Matrix symbol description whose data is split across ten interleaved blocks of uneven
 * length.
 */
package unnamed;

import com.google.zxing.datamatrix.encoder.SymbolInfo;

public final class LargeSymbolInfo extends SymbolInfo {

    public LargeSymbolInfo() {
        // Describes a square, non-rectangular layout with a data capacity of 1558 codewords.
        super(
                false,
                1558,
                620,
                22,
                22,
                36,
                -1,
                62
        );
    }

    @Override
    public final int getDataLengthForInterleavedBlock(int index) {
        // Blocks at index 8 or below hold 156 codewords and later ones hold 155; for indexes 1 to
        // 10 that gives 8 × 156 + 2 × 155 = 1558.
        return index <= 8 ? 156 : 155;
    }

    @Override
    public final int getInterleavedBlockCount() {
        return 10;
    }
}
