package items;

import config.ItemConfig;

public interface IdentifiableDefaults<T extends Identifiable> {

    /**
     * Shared default ItemConfig. Interface fields are implicitly public, static and final.
     */
    ItemConfig DEFAULT_CONFIG = new ItemConfig(4, false);

}
