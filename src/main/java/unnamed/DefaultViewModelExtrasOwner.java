/*
 * Objects that supply the default CreationExtras used when creating view models.
 */
package unnamed;

public interface DefaultViewModelExtrasOwner {
    CreationExtras getDefaultViewModelCreationExtras();
}
