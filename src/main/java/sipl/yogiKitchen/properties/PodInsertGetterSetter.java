package sipl.yogiKitchen.properties;

/**
 * One row of the PodInsert table: an outcome recorded for an order on this phone.
 */
public class PodInsertGetterSetter {
    private String AwbNo = "";
    private String PktStatus = "";
    private String Reason = "";
    private String ECode = "";
    private String Latitude = "";
    private String Longitude = "";
    private String CreatedDate = "";

    public String getAwbNo() {
        return AwbNo;
    }

    public void setAwbNo(String awbNo) {
        AwbNo = awbNo;
    }

    public String getPktStatus() {
        return PktStatus;
    }

    public void setPktStatus(String pktStatus) {
        PktStatus = pktStatus;
    }

    public String getReason() {
        return Reason;
    }

    public void setReason(String reason) {
        Reason = reason;
    }

    public String getECode() {
        return ECode;
    }

    public void setECode(String ECode) {
        this.ECode = ECode;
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

    public String getCreatedDate() {
        return CreatedDate;
    }

    public void setCreatedDate(String createdDate) {
        CreatedDate = createdDate;
    }
}
