/*
 * Reads a QR code's bit matrix. The constructor checks the size, readFormatInformation and
 * readVersion decode and cache the format and version, and applyMask XORs the data-mask pattern
 * over the matrix. applyMask uses the cached format, so readFormatInformation must have succeeded
 * first. Every reader goes through readBit, which swaps coordinates while mirrored is set, whereas
 * mirror transposes the stored bits themselves.
 */
package unnamed;

import com.google.zxing.FormatException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.Version;

public final class QrMatrixParser {
    public QrFormatInfo formatInfo;
    public final BitMatrix matrix;
    public boolean mirrored;
    public Version version;

    public QrMatrixParser(BitMatrix bitMatrix) {
        int height = bitMatrix.getHeight();
        // QR sizes are 4 × version + 17, so a valid height is at least 21 and leaves remainder 1
        // when divided by 4: 25 passes, while 24 and 17 are rejected.
        if (height < 21 || (height & 3) != 1) {
            throw sneakyThrow(FormatException.getFormatInstance());
        }
        this.matrix = bitMatrix;
    }

    // Transposes the matrix in place
    public final void mirror() {
        int i = 0;
        while (i < this.matrix.getWidth()) {
            for (int i2 = i + 1; i2 < this.matrix.getHeight(); i2++) {
                // Each pair above the diagonal is visited once, and flipping both cells only when
                // they differ swaps them.
                if (this.matrix.get(i, i2) != this.matrix.get(i2, i)) {
                    this.matrix.flip(i2, i);
                    this.matrix.flip(i, i2);
                }
            }
            i++;
        }
    }

    public final QrFormatInfo readFormatInformation() {
        QrFormatInfo cached = this.formatInfo;
        if (cached != null) {
            return cached;
        }
        int i3 = 0;
        // The first copy takes x 0 to 5 on y 8, then (7,8), (8,8) and (8,7), then y 5 down to 0 on
        // x 8, 15 bits in all. The second copy takes 7 bits up column 8 from the bottom and 8 bits
        // along row 8 at the far right.
        for (int i4 = 0; i4 < 6; i4++) {
            i3 = readBit(i4, 8, i3);
        }
        int readBit = readBit(8, 7, readBit(8, 8, readBit(7, 8, i3)));
        for (int i5 = 5; i5 >= 0; i5--) {
            readBit = readBit(8, i5, readBit);
        }
        int height = this.matrix.getHeight();
        int i6 = 0;
        for (int i7 = height - 1; i7 >= height - 7; i7--) {
            i6 = readBit(8, i7, i6);
        }
        for (int i8 = height - 8; i8 < height; i8++) {
            i6 = readBit(i8, 8, i6);
        }
        QrFormatInfo decoded = QrFormatInfo.decode(readBit, i6);
        if (decoded == null) {
            // Retry with the format information mask applied
            decoded = QrFormatInfo.decode(readBit ^ 21522, i6 ^ 21522);
        }
        // A failed decode stores null, so the next call reads the matrix again.
        this.formatInfo = decoded;
        if (decoded != null) {
            return decoded;
        }
        throw sneakyThrow(FormatException.getFormatInstance());
    }

    public final Version readVersion() {
        int i = 5;
        Version version = this.version;
        if (version != null) {
            return version;
        }
        int height = this.matrix.getHeight();
        // Small codes get their version from the size alone: height 41 gives (41-17)/4 = 6 with no
        // bits read, while height 45 gives 7 and needs the encoded version blocks.
        int i2 = (height - 17) / 4;
        if (i2 <= 6) {
            return Version.getVersionForNumber(i2);
        }
        int i3 = 0;
        // Reads 18 bits, x from height-9 to height-11 and y from 5 down to 0. The result is kept
        // only if its dimension equals the height.
        for (int i4 = 5; i4 >= 0; i4--) {
            for (int i5 = height - 9; i5 >= height - 11; i5--) {
                i3 = readBit(i5, i4, i3);
            }
        }
        Version decodeVersionInformation = Version.decodeVersionInformation(i3);
        if (decodeVersionInformation == null || decodeVersionInformation.getDimensionForVersion() != height) {
            // The fallback reads the second copy with x and y swapped; if that copy also fails or
            // disagrees with the height, FormatException is thrown.
            int i6 = 0;
            while (i >= 0) {
                int i7 = height - 11;
                for (int i8 = height - 9; i8 >= i7; i8--) {
                    i6 = readBit(i, i8, i6);
                }
                i--;
            }
            decodeVersionInformation = Version.decodeVersionInformation(i6);
            if (decodeVersionInformation == null || decodeVersionInformation.getDimensionForVersion() != height) {
                throw sneakyThrow(FormatException.getFormatInstance());
            }
        }
        this.version = decodeVersionInformation;
        return decodeVersionInformation;
    }

    public final void applyMask() {
        // With no cached format, nothing is masked and no error is raised.
        if (this.formatInfo == null) {
            return;
        }
        QrDataMask mask = QrDataMask.values()[this.formatInfo.dataMask];
        int height = this.matrix.getHeight();
        BitMatrix bitMatrix = this.matrix;
        mask.getClass();
        // The mask is tested as (row i, column i2) while flip takes (x, y), hence flip(i2, i).
        // Flipping works like XOR, so a second applyMask restores the matrix.
        for (int i = 0; i < height; i++) {
            for (int i2 = 0; i2 < height; i2++) {
                if (mask.isMasked(i, i2)) {
                    bitMatrix.flip(i2, i);
                }
            }
        }
    }

    public final int readBit(int i, int i2, int i3) {
        // Shifts the accumulator left and appends the cell: accumulator 0b101 with a set cell
        // gives 0b1011. While mirrored is true, the coordinates are swapped so the transposed cell
        // is read without changing the matrix.
        return (this.mirrored ? this.matrix.get(i2, i) : this.matrix.get(i, i2)) ? (i3 << 1) | 1 : i3 << 1;
    }

    // Throws a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        // The cast to the erased type T is unchecked, so a checked FormatException escapes without
        // a throws clause. The RuntimeException return type only lets callers write throw
        // sneakyThrow(...) so the compiler sees the path end.
        throw (T) throwable;
    }
}
