/*
 * Prepares a Data Matrix symbol for codeword reading. The constructor checks the size, looks up
 * the version, and copies each data region without its one-module alignment border into a single
 * mapping matrix. readUtahBits then assembles a codeword from eight modules, each fetched through
 * readModule, which wraps out-of-range positions and records every visited module in a parallel
 * matrix of the same size.
 */
package unnamed;

import com.google.zxing.FormatException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.datamatrix.decoder.Version;

public final class DataMatrixBitMatrixParser {
    public final Version version;
    public final BitMatrix mappingBitMatrix;
    public final BitMatrix readMappingMatrix;

    public DataMatrixBitMatrixParser(BitMatrix rb) throws FormatException {
        int dimension = rb.getHeight();
        // Heights under 8, over 144 or odd are rejected with a FormatException before any version
        // lookup.
        if (dimension < 8 || dimension > 144 || (dimension & 1) != 0) {
            throw FormatException.getFormatInstance();
        }

        this.version = Version.getVersionForDimensions(rb.getHeight(), rb.getWidth());
        int symbolSizeRows = this.version.getSymbolSizeRows();
        int symbolSizeColumns = this.version.getSymbolSizeColumns();

        // Only the height is compared with the version's symbol size here.
        if (rb.getHeight() != symbolSizeRows) {
            throw new IllegalArgumentException("Dimension of bitMarix must match the version size");
        }

        int dataRegionSizeRows = this.version.getDataRegionSizeRows();
        int dataRegionSizeColumns = this.version.getDataRegionSizeColumns();

        // For a 32x32 symbol with 14x14 regions, 32 / 14 gives 2 regions each way, so the mapping
        // matrix is 28x28.
        int numDataRegionsRow = symbolSizeRows / dataRegionSizeRows;
        int numDataRegionsColumn = symbolSizeColumns / dataRegionSizeColumns;

        // Copies the data regions, without their alignment patterns, into one contiguous matrix.
        BitMatrix bitMatrix = new BitMatrix(numDataRegionsColumn * dataRegionSizeColumns, numDataRegionsRow * dataRegionSizeRows);
        for (int dataRegionRow = 0; dataRegionRow < numDataRegionsRow; dataRegionRow++) {
            int dataRegionRowOffset = dataRegionRow * dataRegionSizeRows;
            for (int dataRegionColumn = 0; dataRegionColumn < numDataRegionsColumn; dataRegionColumn++) {
                int dataRegionColumnOffset = dataRegionColumn * dataRegionSizeColumns;
                for (int i = 0; i < dataRegionSizeRows; i++) {
                    int writeRowOffset = dataRegionRowOffset + i;
                    // Each source region is framed by two extra rows and columns, so region r
                    // starts at source row (size + 2) * r + 1; with 14-row regions, region 1 row 0
                    // is source row 17 and target row 14.
                    int readRowOffset = (((dataRegionSizeRows + 2) * dataRegionRow) + 1) + i;
                    for (int j = 0; j < dataRegionSizeColumns; j++) {
                        // BitMatrix.get and set take the column first, then the row.
                        if (rb.get((((dataRegionSizeColumns + 2) * dataRegionColumn) + 1) + j, readRowOffset)) {
                            bitMatrix.set(dataRegionColumnOffset + j, writeRowOffset);
                        }
                    }
                }
            }
        }
        this.mappingBitMatrix = bitMatrix;

        // Starts empty; readModule sets a bit here for each module it visits.
        this.readMappingMatrix = new BitMatrix(this.mappingBitMatrix.getWidth(), this.mappingBitMatrix.getHeight());
    }

    // Wraps positions outside the symbol back into it, marks the module as read and returns its value.
    public final boolean readModule(int x, int y, int numRows, int numColumns) {
        // A negative row wraps to the bottom and shifts the column by 4 - ((numRows + 4) & 7); for
        // numRows 14 that is 4 - (18 & 7) = 2.
        if (x < 0) {
            x += numRows;
            y += 4 - ((numRows + 4) & 7);
        }
        // A negative column wraps to the right edge and shifts the row by the same formula over
        // numColumns.
        if (y < 0) {
            y += numColumns;
            x += 4 - ((numColumns + 4) & 7);
        }
        // x is the row and y the column, so they are swapped for BitMatrix, which takes the column
        // first.
        this.readMappingMatrix.set(y, x);
        return this.mappingBitMatrix.get(y, x);
    }

    // Reads the eight modules of a standard codeword ending at the given position.
    public final int readUtahBits(int x, int y, int numRows, int numColumns) {
        // Bits are read most significant first: row x-2 at columns y-2 and y-1, row x-1 at columns
        // y-2 to y, then row x at columns y-2 to y, giving 0 to 255.
        int oneBit = 0 | (readModule(x - 2, y - 2, numRows, numColumns) ? 1 : 0);
        int twoBits = oneBit << 1;
        if (readModule(x - 2, y - 1, numRows, numColumns)) {
            twoBits |= 1;
        }
        int threeBits = twoBits << 1;
        if (readModule(x - 1, y - 2, numRows, numColumns)) {
            threeBits |= 1;
        }
        int fourBits = threeBits << 1;
        if (readModule(x - 1, y - 1, numRows, numColumns)) {
            fourBits |= 1;
        }
        int fiveBits = fourBits << 1;
        if (readModule(x - 1, y, numRows, numColumns)) {
            fiveBits |= 1;
        }
        int sixBits = fiveBits << 1;
        if (readModule(x, y - 2, numRows, numColumns)) {
            sixBits |= 1;
        }
        int sevenBits = sixBits << 1;
        if (readModule(x, y - 1, numRows, numColumns)) {
            sevenBits |= 1;
        }
        int sevenBitsShifted = sevenBits << 1;
        return readModule(x, y, numRows, numColumns) ? sevenBitsShifted | 1 : sevenBitsShifted;
    }

}
