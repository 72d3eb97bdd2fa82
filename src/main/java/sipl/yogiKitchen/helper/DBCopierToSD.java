package sipl.yogiKitchen.helper;

/**
 * Meant for copying the phone's database to external storage; EntryForm only creates it.
 */
public class DBCopierToSD {
}
