/*
 * Declares an interface with no members.
 */
package callback;

/**
 * Implementing it adds no methods to a class; it acts only as a type.
 */
public interface SubscriptionCallback {
}
