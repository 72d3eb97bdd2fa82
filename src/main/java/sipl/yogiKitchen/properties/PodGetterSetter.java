/*
 * Holds one order as plain strings, with a getter and setter per field and no checks or
 * conversions. DataBaseHandlerUpdate.updatePODDetailTable copies the outcome fields into the
 * PODDetail row matched by AwbNo, so the key and those fields must be set before that call. A
 * setter given null stores null, and its getter then returns null rather than the empty default.
 */
package sipl.yogiKitchen.properties;

/**
 * One order (POD) as the lists, the entry form and the PODDetail table carry it. Every field starts
 * as "", so a field that was never filled reads as empty text, not null.
 */
public class PodGetterSetter {
    /**
     * The key updatePODDetailTable matches with AwbNo = ?; changing it after loading makes the
     * next update target another order's row.
     */
    private String AwbNo = "";
    /**
     * UserName through OTPNo, except Latitude and Longitude, are not among the columns
     * updatePODDetailTable writes, so changes to them do not reach PODDetail through that method.
     */
    private String UserName = "";
    private String Consignee = "";
    private String Address = "";
    private String Phone = "";
    private String PinCode = "";
    private String RunsheetNo = "";
    private String RunsheetDate = "";
    /**
     * Kept as text; if filled from GPSTracker, a missing fix gives 0.0, not empty text.
     */
    private String Latitude = "";
    private String Longitude = "";
    private String ETA = "";
    private String DeliveryNote = "";
    private String InvoiceAmount = "";
    /**
     * Distinct from PaymentType: only PaymentType is written by updatePODDetailTable.
     */
    private String PaymentMode = "";
    private String BranchAddress = "";
    private String IsDownonPDA = "";
    private String OTPNo = "";
    /**
     * Unlike the fields just above, ECode and IMEINo are written by updatePODDetailTable with the
     * outcome.
     */
    private String ECode = "";
    private String IMEINo = "";
    /**
     * PktStatus through Signature are the outcome the rider records, and updatePODDetailTable
     * writes every one, so a field left unset overwrites its column with "". upDatePodDetailTable
     * instead writes PktStatus alone, from a separate status string.
     */
    private String PktStatus = "";
    private String Reason = "";
    private String RCName = "";
    private String RCPhone = "";
    private String RCRelation = "";
    private String RCRemarks = "";
    /**
     * Both amounts are strings, so arithmetic needs parsing by the caller, and "" does not parse
     * as a number.
     */
    private String PaymentType = "";
    private String CashAmount = "";
    private String RecieveAmount = "";
    private String InvoicePic = "";
    private String LrPic = "";
    private String TruckPic = "";
    private String OptionalPic = "";
    private String Signature = "";
    /**
     * Serverdate feeds the ServerDate column in updatePODDetailTable; the spellings differ, so
     * search both forms when tracing it.
     */
    private String CreatedDate = "";
    private String Serverdate = "";
    /**
     * updatePODDetailTable ignores this field and writes "0", and funToUpdatePODDetail sets "1" in
     * the table directly; this copy changes only when a caller sets it.
     */
    private String IsUpdatedOnLive = "";

    public String getAwbNo() {
        return AwbNo;
    }

    /**
     * Stored exactly as given, with no trimming or validation, including null.
     */
    public void setAwbNo(String awbNo) {
        AwbNo = awbNo;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getConsignee() {
        return Consignee;
    }

    public void setConsignee(String consignee) {
        Consignee = consignee;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }

    public String getPinCode() {
        return PinCode;
    }

    public void setPinCode(String pinCode) {
        PinCode = pinCode;
    }

    public String getRunsheetNo() {
        return RunsheetNo;
    }

    public void setRunsheetNo(String runsheetNo) {
        RunsheetNo = runsheetNo;
    }

    public String getRunsheetDate() {
        return RunsheetDate;
    }

    public void setRunsheetDate(String runsheetDate) {
        RunsheetDate = runsheetDate;
    }

    public String getLatitude() {
        return Latitude;
    }

    public void setLatitude(String latitude) {
        Latitude = latitude;
    }

    public String getLongitude() {
        return Longitude;
    }

    public void setLongitude(String longitude) {
        Longitude = longitude;
    }

    public String getETA() {
        return ETA;
    }

    public void setETA(String eta) {
        ETA = eta;
    }

    public String getDeliveryNote() {
        return DeliveryNote;
    }

    public void setDeliveryNote(String deliveryNote) {
        DeliveryNote = deliveryNote;
    }

    public String getInvoiceAmount() {
        return InvoiceAmount;
    }

    public void setInvoiceAmount(String invoiceAmount) {
        InvoiceAmount = invoiceAmount;
    }

    public String getPaymentMode() {
        return PaymentMode;
    }

    public void setPaymentMode(String paymentMode) {
        PaymentMode = paymentMode;
    }

    public String getBranchAddress() {
        return BranchAddress;
    }

    public void setBranchAddress(String branchAddress) {
        BranchAddress = branchAddress;
    }

    public String getIsDownonPDA() {
        return IsDownonPDA;
    }

    public void setIsDownonPDA(String isDownonPDA) {
        IsDownonPDA = isDownonPDA;
    }

    public String getOTPNo() {
        return OTPNo;
    }

    public void setOTPNo(String otpno) {
        OTPNo = otpno;
    }

    public String getECode() {
        return ECode;
    }

    public void setECode(String ecode) {
        ECode = ecode;
    }

    public String getIMEINo() {
        return IMEINo;
    }

    public void setIMEINo(String imeino) {
        IMEINo = imeino;
    }

    public String getPktStatus() {
        return PktStatus;
    }

    /**
     * Takes any string; nothing here checks it against the PacketStatus rows.
     */
    public void setPktStatus(String pktStatus) {
        PktStatus = pktStatus;
    }

    public String getReason() {
        return Reason;
    }

    /**
     * Takes any string, like PktStatus; nothing checks it against the Reason rows.
     */
    public void setReason(String reason) {
        Reason = reason;
    }

    public String getRCName() {
        return RCName;
    }

    public void setRCName(String rcname) {
        RCName = rcname;
    }

    public String getRCPhone() {
        return RCPhone;
    }

    public void setRCPhone(String rcphone) {
        RCPhone = rcphone;
    }

    public String getRCRelation() {
        return RCRelation;
    }

    public void setRCRelation(String rcrelation) {
        RCRelation = rcrelation;
    }

    public String getRCRemarks() {
        return RCRemarks;
    }

    public void setRCRemarks(String rcremarks) {
        RCRemarks = rcremarks;
    }

    public String getPaymentType() {
        return PaymentType;
    }

    public void setPaymentType(String paymentType) {
        PaymentType = paymentType;
    }

    public String getCashAmount() {
        return CashAmount;
    }

    public void setCashAmount(String cashAmount) {
        CashAmount = cashAmount;
    }

    public String getRecieveAmount() {
        return RecieveAmount;
    }

    public void setRecieveAmount(String recieveAmount) {
        RecieveAmount = recieveAmount;
    }

    public String getInvoicePic() {
        return InvoicePic;
    }

    public void setInvoicePic(String invoicePic) {
        InvoicePic = invoicePic;
    }

    public String getLrPic() {
        return LrPic;
    }

    public void setLrPic(String lrPic) {
        LrPic = lrPic;
    }

    public String getTruckPic() {
        return TruckPic;
    }

    public void setTruckPic(String truckPic) {
        TruckPic = truckPic;
    }

    public String getOptionalPic() {
        return OptionalPic;
    }

    public void setOptionalPic(String optionalPic) {
        OptionalPic = optionalPic;
    }

    public String getSignature() {
        return Signature;
    }

    public void setSignature(String signature) {
        Signature = signature;
    }

    public String getCreatedDate() {
        return CreatedDate;
    }

    public void setCreatedDate(String createdDate) {
        CreatedDate = createdDate;
    }

    public String getServerdate() {
        return Serverdate;
    }

    public void setServerdate(String serverdate) {
        Serverdate = serverdate;
    }

    public String getIsUpdatedOnLive() {
        return IsUpdatedOnLive;
    }

    /**
     * Setting this changes no stored row; the table's flag is changed through
     * DataBaseHandlerUpdate.
     */
    public void setIsUpdatedOnLive(String isUpdatedOnLive) {
        IsUpdatedOnLive = isUpdatedOnLive;
    }
}
