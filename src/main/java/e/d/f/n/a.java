/*
 * QR-code writer that checks the request, reads the error-correction level and the margin from the
 * hints, encodes the text with Encoder, and scales the module grid into a BitMatrix at least as
 * large as requested. Without hints, the level is L and the quiet zone is four modules on each
 * side.
 */
package e.d.f.n;

import e.d.f.BarcodeFormat;
import e.d.f.EncodeHintType;
import e.d.f.Writer;
import e.d.f.WriterException;
import e.d.f.j.BitMatrix;
import e.d.f.n.c.Encoder;
import e.d.f.n.c.QRCode;

import java.util.Map;

public final class a implements Writer {
    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map<EncodeHintType, ?> hints) throws WriterException {
        // The checks run in order: empty contents, then format, then negative sizes. A zero width
        // or height is accepted and yields the minimum size.
        if (contents.isEmpty()) {
            throw new IllegalArgumentException("Found empty contents");
        } else if (format != BarcodeFormat.QR_CODE) {
            throw new IllegalArgumentException("Can only encode QR_CODE, but got " + format);
        } else if (width < 0 || height < 0) {
            throw new IllegalArgumentException("Requested dimensions are too small: " + width + 'x' + height);
        } else {
            e.d.f.n.b.a errorCorrectionLevel = e.d.f.n.b.a.L;
            int quietZone = 4;
            if (hints != null) {
                if (hints.containsKey(EncodeHintType.ERROR_CORRECTION)) {
                    // The hint is matched by its string form, so either a level constant or its
                    // name such as "H" works; an unknown name makes valueOf throw.
                    errorCorrectionLevel = e.d.f.n.b.a.valueOf(hints.get(EncodeHintType.ERROR_CORRECTION).toString());
                }
                if (hints.containsKey(EncodeHintType.MARGIN)) {
                    // The margin may be an Integer or a numeric string; anything else makes
                    // parseInt throw.
                    quietZone = Integer.parseInt(hints.get(EncodeHintType.MARGIN).toString());
                }
            }
            return b(Encoder.encode(contents, errorCorrectionLevel, hints), width, height, quietZone);
        }
    }

    // Scales the code's modules to the requested size, centred inside the quiet zone
    public static BitMatrix b(QRCode code, int width, int height, int quietZone) {
        // A code with no matrix falls through to the IllegalStateException at the end.
        e.d.f.n.c.b input = code.a();
        if (input != null) {
            int inputWidth = input.e();
            int inputHeight = input.d();
            int qrWidth = inputWidth + (quietZone << 1);
            int qrHeight = inputHeight + (quietZone << 1);
            // The output is never smaller than the code plus a quiet zone on both sides.
            int outputWidth = Math.max(width, qrWidth);
            int outputHeight = Math.max(height, qrHeight);
            // The scale is the whole number of times the padded code fits in both directions. For
            // example, a 21-module code with margin 4 is 29 wide, so a 200x200 request gives a
            // multiple of 6.
            int multiple = Math.min(outputWidth / qrWidth, outputHeight / qrHeight);
            // The padding centres the unpadded code, so pixels lost to rounding become extra
            // border: 200 - 21*6 = 74 leaves 37 on each side.
            int leftPadding = (outputWidth - (inputWidth * multiple)) / 2;
            int topPadding = (outputHeight - (inputHeight * multiple)) / 2;
            BitMatrix output = new BitMatrix(outputWidth, outputHeight);
            int inputY = 0;
            int outputY = topPadding;
            while (inputY < inputHeight) {
                int inputX = 0;
                int outputX = leftPadding;
                while (inputX < inputWidth) {
                    // Only cells equal to 1 are drawn, each as a filled multiple-by-multiple
                    // square.
                    if (input.b(inputX, inputY) == 1) {
                        output.setRegion(outputX, outputY, multiple, multiple);
                    }
                    inputX++;
                    outputX += multiple;
                }
                inputY++;
                outputY += multiple;
            }
            return output;
        }
        throw new IllegalStateException();
    }
}
