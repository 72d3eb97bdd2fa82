package sipl.yogiKitchen.podlistClass;

/**
 * A stop on the rider's route. CaseListActivity only declares a list of these and never fills or
 * reads it, so it carries no fields.
 */
public class PacketAddress {
}
