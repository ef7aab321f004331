/*
 * Groups barcode formats into three fixed sets for decoding: QR codes alone, the UPC and EAN
 * retail codes, and the other one-dimensional codes; each set is a static EnumSet shared by all
 * readers.
 */
package app.capture;

import com.google.zxing.BarcodeFormat;

import java.util.Collection;
import java.util.EnumSet;

public final class DecodeFormats {
    public static final Collection<BarcodeFormat> primaryFormats = EnumSet.of(BarcodeFormat.QR_CODE);
    public static final Collection<BarcodeFormat> secondaryFormats = EnumSet.of(BarcodeFormat.UPC_A,
            BarcodeFormat.UPC_E, BarcodeFormat.EAN_13, BarcodeFormat.EAN_8);
    public static final Collection<BarcodeFormat> tertiaryFormats = EnumSet.of(BarcodeFormat.CODE_39,
            BarcodeFormat.CODE_93, BarcodeFormat.CODE_128, BarcodeFormat.ITF, BarcodeFormat.CODABAR);
}
