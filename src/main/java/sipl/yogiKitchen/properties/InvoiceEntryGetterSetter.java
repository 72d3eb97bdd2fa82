package sipl.yogiKitchen.properties;

/**
 * One payment receipt: the invoice number, the amount received, the payment mode, where it was
 * taken and the receipt photo as Base64 text.
 */
public class InvoiceEntryGetterSetter {
    public String invoiceno = "";
    public String amtrecieve = "";
    public String PaymentMode = "";
    public String Latitude = "";
    public String Longitude = "";
    public String reciptImg = "";

    public String getInvoiceno() {
        return invoiceno;
    }

    public String getAmtrecieve() {
        return amtrecieve;
    }

    public String getPaymentMode() {
        return PaymentMode;
    }

    public String getReciptImg() {
        return reciptImg;
    }
}
