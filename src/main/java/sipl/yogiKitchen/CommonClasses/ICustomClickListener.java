package sipl.yogiKitchen.CommonClasses;

/**
 * A button action of the dialogs shown through AlertDialogManager.
 */
public interface ICustomClickListener {
    void onClick();
}
