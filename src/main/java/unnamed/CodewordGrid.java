/*
 * Keeps one codeword column per barcode column, plus one extra slot at each end. filterCodewords
 * cleans up a single column. It gives each codeword a row number, then drops codewords whose row
 * number doesn't fit the rows seen so far, scanning from top to bottom. toString prints the grid
 * with one line per codeword slot, showing each column's row number and value.
 */
package unnamed;

import com.google.zxing.ResultPoint;

import java.util.Formatter;

public final class CodewordGrid {
    /**
     * Copied from the metadata. columns has columnCount + 2 slots, and indices 0 and columnCount +
     * 1 are the outer ones.
     */
    public final int columnCount;
    public final CodewordRow[] columns;
    public final BarcodeMetadata boundingBox;

    public BarcodeBounds detectionResult;

    public CodewordGrid(BarcodeMetadata boundingBox, BarcodeBounds detectionResult) {
        this.boundingBox = boundingBox;
        this.columnCount = boundingBox.columnCount;
        this.detectionResult = detectionResult;
        this.columns = new CodewordRow[columnCount + 2];
    }

    /**
     * A null column is a no-op. Any other column must be a DetectedRow, since it is cast
     * unchecked. Rejected codewords are set to null in place, in the column's own array.
     */
    public final void filterCodewords(CodewordRow barcodeColumnRow) {
        if (barcodeColumnRow == null) {
            return;
        }
        DetectedRow row;
        BarcodeMetadata curBB;
        Codeword[] codewords;
        Codeword curCWA;
        int row_min, row_max, curCW_col, prevCW_col, last_prevCW_col, diffcols, skippedRows;
        boolean skip;

        row = (DetectedRow) barcodeColumnRow;
        curBB = boundingBox;
        codewords = row.codewords;

        // numero di riga di ciascun codeword, da valore e bucket
        for(Codeword curCWR : codewords)
        {
            if(curCWR != null)
            {
                // Integer division. Example: bucket 6 and value 65 give 6/3 + (65/30)*3 = 2 + 6 =
                // 8.
                curCWR.rowNumber = curCWR.bucket/3 + (curCWR.value/30)*3;
            }
        }
        // Called only after every codeword has its row number.
        row.removeInvalidCodewords(codewords, curBB);

        // intervallo di righe relativo al bordo del lato della colonna
        BarcodeBounds rowBounds = row.bounds;
        // The scan range comes from the top and bottom corners on this column's side, shifted by
        // minY so the Y values index codewords. The bottom index is excluded.
        ResultPoint top = row.isLeft ? rowBounds.topLeft : rowBounds.topRight;
        ResultPoint bottom = row.isLeft ? rowBounds.bottomLeft : rowBounds.bottomRight;
        row_min = (int)top.getY() - row.bounds.minY;
        row_max = (int)bottom.getY() - row.bounds.minY;
        // prevCW_col starts at -1 so that a first codeword on row 0 counts as the next row.
        // last_prevCW_col keeps the largest per-row count recorded at one-step row changes,
        // starting at 1.
        prevCW_col = -1;
        skippedRows = 0;
        last_prevCW_col = 1;
        for(int i = row_min; i<row_max;i++)
        {
            curCWA = codewords[i];
            if(curCWA == null) continue;
            curCW_col = curCWA.rowNumber;
            diffcols = curCW_col - prevCW_col;
            if(diffcols==0)
            {
                // stessa riga... ne conto uno
                skippedRows++;
                continue;
            }
            if(diffcols==1)
            {
                last_prevCW_col = Math.max(last_prevCW_col, skippedRows);
                prevCW_col = curCWA.rowNumber;
            }
            else
            {
                // A jump is rejected if it goes backwards, passes the last row, or spans more rows
                // than there are slots above i.
                if(diffcols<0 || curCW_col >= curBB.rowCount || diffcols > i) {
                    codewords[i] = null; // cosi lo tolgo...
                    continue;
                }

                // Example: previous row 2, current row 5 and largest count 4 give 3 * (4 - 2) = 6.
                // At i = 20, slots 19 down to 14 must all be empty for the codeword to stay.
                if(last_prevCW_col > 2) {
                    diffcols *= (last_prevCW_col - 2);
                }
                // A gap reaching slot 0 or beyond rejects the codeword at once. This also keeps i
                // - k from going negative in the loop.
                skip = diffcols >= i;

                // scarto se una delle righe precedenti è già occupata
                for(int k=1; k<=diffcols && !skip; k++)
                {
                    skip = codewords[i-k] != null;
                }

                if(skip) {
                    codewords[i] = null; // cosi lo tolgo...
                    continue;
                }
                prevCW_col = curCWA.rowNumber;
            }
            // Every accepted codeword restarts the count for its row at one.
            skippedRows = 1;
        }
    }

    @Override
    public final String toString() {
        CodewordRow c1;
        int i, j;
        String ret;

        // saltiamo le colonne invalide...
        c1 = columns[0];
        // Column 0 or column columnCount + 1 must be set. Its array length fixes the number of
        // printed lines.
        if(c1==null) {
            c1 = columns[columnCount + 1];
        }

        Formatter formatter = new Formatter();
        for (i = 0; i < c1.codewords.length; i++) {
            formatter.format("CW %3d:", i);

            // Unset columns and empty slots print a blank cell with the same eight-character width
            // as a filled cell, so the columns stay aligned.
            for(j = 0; j < columnCount + 2; j++){

                CodewordRow c2 = columns[j];
                if (c2 == null) {
                    formatter.format("    |   ");
                    continue;
                }
                Codeword c3 = c2.codewords[i];
                if (c3 == null) {
                    formatter.format("    |   ");
                    continue;
                }
                formatter.format(" %3d|%3d", c3.rowNumber, c3.value);

            }
            formatter.format("%n");
        }

        ret = formatter.toString();

        formatter.close();
        return ret;

    }

}
