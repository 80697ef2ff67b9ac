package inject;

/**
 * Marks a class that fills the injected fields of T through static setters, which the application
 * component calls.
 */
public interface MemberInjector<T> {
}
