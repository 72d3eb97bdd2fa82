package sipl.yogiKitchen.properties;

/**
 * The logged-in user as the Login call returns it, stored in the LoginDetail table.
 */
public class PODUser {
    public String _UserID = "";
    public String _UserGroup = "";
    public String _iemeino = "";
    public String _ServerDate = "";
    public String _Password = "";
}
