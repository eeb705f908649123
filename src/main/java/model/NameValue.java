/*
 * Plain mutable holder pairing a string name with a string value.
 */
package model;

public class NameValue {
    public String name;
    public String value;
}
