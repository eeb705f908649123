/*
 * Subclass of OooOooO that adds no members and overrides nothing.
 */
package OooO0oo.OooOo0o

class OooOooo : OooOooO()
