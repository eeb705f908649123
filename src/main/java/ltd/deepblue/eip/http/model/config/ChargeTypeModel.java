/*
 * Holds one node of the expense-type tree: a type's id, name, code and parent id. Its sub-types
 * are nested in Children of the same class, so the tree can be walked recursively.
 */
package ltd.deepblue.eip.http.model.config;

import java.io.Serializable;
import java.util.List;

/**
 * An invoice (expense) type; top-level types hold their sub-types in Children.
 */
public class ChargeTypeModel implements Serializable {
    public String Id;
    public String Name;
    public String Coded;
    public String ParentId;
    public List<ChargeTypeModel> Children;

    public String getName() {
        return Name;
    }

    public String getCoded() {
        return Coded;
    }

    public String getParentId() {
        return ParentId;
    }

    public List<ChargeTypeModel> getChildren() {
        return Children;
    }
}
