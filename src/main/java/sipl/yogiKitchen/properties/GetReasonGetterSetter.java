package sipl.yogiKitchen.properties;

/**
 * One row of the Reason table: a reason an order could not be delivered.
 */
public class GetReasonGetterSetter {
    private String code;
    private String reason;

    public GetReasonGetterSetter(String code, String reason) {
        this.code = code;
        this.reason = reason;
    }

    public String getCode() {
        return code;
    }

    public String getReason() {
        return reason;
    }
}
