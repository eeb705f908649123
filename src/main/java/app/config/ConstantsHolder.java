/*
 * A final class whose only constructor is private, so no other class can create one.
 */
package app.config;

public final class ConstantsHolder {
    private ConstantsHolder() {

    }
}
