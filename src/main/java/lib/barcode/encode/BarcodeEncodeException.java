package lib.barcode.encode;

public class BarcodeEncodeException extends Exception {
    public BarcodeEncodeException(String message) {
        super(message);
    }
}
