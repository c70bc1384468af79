/*
 * Adds the platform set-progress accessibility action to a node, labelled from the event's config.
 * It does so only when accessibility is enabled for that event and a setProgress entry is present.
 */
package unnamed;

public abstract class AccessibilityProgressHelper {

    public static final void addProgressAction(AccessibilityNodeInfoCompat accessibilityNodeInfoCompat, AccessibilityEventData accessibilityEventData) {
        if (AccessibilityUtils.isEnabled(accessibilityEventData)) {
            AccessibilityActionHolder accessibilityActionHolder = (AccessibilityActionHolder) accessibilityEventData.config.values.get(AccessibilityKeys.setProgress);
            // A missing setProgress entry leaves the node without the action.
            if (accessibilityActionHolder != null) {
                accessibilityNodeInfoCompat.addAction(new AccessibilityActionCompat(android.R.id.accessibilityActionSetProgress, accessibilityActionHolder.label));
            }
        }
    }
}
