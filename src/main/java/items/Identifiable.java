package items;

/**
 * Items carry a mutable long identifier, set and read through these accessors.
 */
public interface Identifiable {

    long getIdentifier();

    void setIdentifier(long identifier);

}
