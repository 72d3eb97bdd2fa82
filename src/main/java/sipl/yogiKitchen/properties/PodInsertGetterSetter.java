package sipl.yogiKitchen.properties;

/**
 * One row of the PodInsert table: an outcome recorded for an order on this phone.
 */
public class PodInsertGetterSetter {
    public String AwbNo = "";
    public String PktStatus = "";
    public String Reason = "";
    public String ECode = "";
    public String Latitude = "";
    public String Longitude = "";
    public String CreatedDate = "";
}
