package sipl.yogiKitchen.properties;

/**
 * One row of the PacketStatus table: an outcome the rider can record for an order.
 */
public class PacketStatusGetterSetter {
    private String code;
    private String status;

    public PacketStatusGetterSetter(String code, String status) {
        this.code = code;
        this.status = status;
    }

    public String getCode() {
        return code;
    }

    public String getStatus() {
        return status;
    }
}
