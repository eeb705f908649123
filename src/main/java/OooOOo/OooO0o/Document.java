/*
 * Holds the top of a node tree as an ordered content list owned by the document, with at most one
 * Element root and one DocType that must come before it. The mutators forward to that list and
 * return this for chaining, while o0oOo0Oo holds the placement rules for a proposed child. A base
 * URI string and a lazily created name-to-object property map sit beside the content. Java
 * serialization writes the content by hand because the list is transient, and equality is by
 * identity only.
 */
package OooOOo.OooO0o;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class Document extends OooO_2 implements oo0o0Oo {
    private static final long serialVersionUID = 200L;

    /**
     * Content list constructed with this document as its owner. Because it is transient,
     * readObject and clone each install a new one rather than leave it null or shared.
     */
    transient OooOOO0_2 Oooo00o = new OooOOO0_2(this);

    protected String Oooo0 = null;

    /**
     * Property map that stays null until OooOoo stores its first entry. It is transient, so
     * properties are not serialized.
     */
    private transient java.util.HashMap<String, Object> Oooo0O0 = null;

    public Document() {
    }

    // The content list is transient; it is rebuilt from the count and items written by writeObject.
    private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException {
        stream.defaultReadObject();

        // Field initializers are not rerun during deserialization, so the transient list is null
        // at this point and must be rebuilt before any child is added.
        Oooo00o = new OooOOO0_2(this);

        // The count is decremented before the loop, so the loop runs exactly count times: a stored
        // 3 reads three children, and 0 reads none. Each child goes through o0oOoOOo, the normal
        // add path.
        int n = stream.readInt();
        --n;
        while (n >= 0) {
            OooOO0O_2 contentObj = (OooOO0O_2)(stream.readObject());
            o0oOoOOo(contentObj);
            --n;
        }
    }

    /**
     * Writes the default fields, then the child count, then every child in list order; readObject
     * reads them back in that same order.
     */
    private void writeObject(ObjectOutputStream stream) throws IOException {
        stream.defaultWriteObject();

        int size = Oooo00o.size();
        stream.writeInt(size);

        for (int i = 0; i < size; ++i) {
            final Object obj = o0O0OOO(i);
            stream.writeObject(obj);
        }
    }

    /**
     * OooO0OO and OooO0o return the same fixed pair of o0Oo0oo constants, while OooO0oO returns an
     * empty list.
     */
    @Override
    public List<o0Oo0oo> OooO0OO() {
        return Collections.unmodifiableList(Arrays.asList(o0Oo0oo.Oooo0OO, o0Oo0oo.Oooo0o0));
    }

    @Override
    public List<o0Oo0oo> OooO0o() {
        return Collections.unmodifiableList(Arrays.asList(o0Oo0oo.Oooo0OO, o0Oo0oo.Oooo0o0));
    }

    @Override
    public List<o0Oo0oo> OooO0oO() {
        return Collections.emptyList();
    }

    @Override
    public Document o00oO000(int index, Collection<? extends OooOO0O_2> c) {
        Oooo00o.addAll(index, c);
        return this;
    }

    @Override
    public Document o00oOoO(int index, OooOO0O_2 child) {
        Oooo00o.add(index, child);
        return this;
    }

    @Override
    public Document o0oOo(Collection<? extends OooOO0O_2> c) {
        Oooo00o.addAll(c);
        return this;
    }

    @Override
    public Document o0oOoOOo(OooOO0O_2 child) {
        Oooo00o.add(child);
        return this;
    }

    @Override
    public Document clone() {
        // super.clone leaves the copy pointing at this document's list, so a new list owned by the
        // copy is installed before any children are added. Only Element, OooOO0_2, o0O0O00 and
        // DocType children are cloned; any other child type is left out of the copy.
        final Document doc = (Document) super.clone();
        doc.Oooo00o = new OooOOO0_2(doc);

        for (int i = 0; i < Oooo00o.size(); i++) {
            final OooOO0O_2 curobj = Oooo00o.get(i);
            if (curobj instanceof Element) {
                final Element element = ((Element)curobj).clone();
                doc.Oooo00o.add(element);
            } else if (curobj instanceof OooOO0_2) {
                final OooOO0_2 comment = ((OooOO0_2)curobj).clone();
                doc.Oooo00o.add(comment);
            } else if (curobj instanceof o0O0O00) {
                final o0O0O00 pi = ((o0O0O00)curobj).clone();
                doc.Oooo00o.add(pi);
            } else if (curobj instanceof DocType) {
                final DocType docType = ((DocType)curobj).clone();
                doc.Oooo00o.add(docType);
            }
        }

        return doc;
    }

    @Override
    public Document getDocument() {
        return this;
    }

    public final String OooOOo() {
        return Oooo0;
    }

    /**
     * Always null, because a document has no parent.
     */
    @Override
    public oo0o0Oo getParent() {
        return null;
    }

    /**
     * Unlike OooOo0, this removes the root from the content through o0OoO0Oo before returning it,
     * and it returns null instead of throwing when there is no root.
     */
    public Element OooOOo0() {
        final int index = Oooo00o.OooOo0();
        if (index < 0) {
            return null;
        }
        return (Element)o0OoO0Oo(index);
    }

    public DocType OooOOoo() {
        final int index = Oooo00o.OooOo00();
        if (index < 0) {
            return null;
        }
        return (DocType)Oooo00o.get(index);
    }

    /**
     * Removes the child at index, then inserts the collection at the same position; e.g. content
     * [a, b, c] with index 1 and [x, y] becomes [a, x, y, c].
     */
    public Document OooOo(int index, Collection<? extends OooOO0O_2> newContent) {
        Oooo00o.remove(index);
        Oooo00o.addAll(index, newContent);
        return this;
    }

    /**
     * Throws when no root is present; toString checks OooOo0O first so that it never reaches this
     * throw.
     */
    public Element OooOo0() {
        final int index = Oooo00o.OooOo0();
        if (index < 0) {
            throw new IllegalStateException("Root element not set");
        }
        return (Element)Oooo00o.get(index);
    }

    /**
     * Kept final and consistent with equals, which compares by identity only.
     */
    @Override
    public final int hashCode() {
        return super.hashCode();
    }

    public Object OooOo00(String name) {
        if (Oooo0O0 == null) {
            return null;
        }
        return Oooo0O0.get(name);
    }

    public boolean OooOo0O() {
        return Oooo00o.OooOo0() >= 0;
    }

    public final void OooOo0o(String baseUri) {
        this.Oooo0 = baseUri;
    }

    @Override
    public OooOOo.OooO0o.o0000.OooO00o<OooOO0O_2> o000o0Oo() {
        return new OooOo00(this);
    }

    /**
     * Hands the whole collection to the content list's OooOO0o; the List constructor relies on
     * this for its initial content.
     */
    public Document OooOoO(Collection<? extends OooOO0O_2> newContent) {
        Oooo00o.OooOO0o(newContent);
        return this;
    }

    @Override
    public <F extends OooOO0O_2> OooOOo.OooO0o.o0000.OooO00o<F> o00oO0O0(OooOOo.OooO0o.o00000OO.OooOO0O_2<F> filter) {
        return new o0OoOo0<F>(new OooOo00(this), filter);
    }

    public Document OooOoO0(int index, OooOO0O_2 child) {
        Oooo00o.set(index, child);
        return this;
    }

    @Override
    public final boolean equals(Object value) {
        return (value == this);
    }

    /**
     * Clears all content first, so after a successful add the given child is the only one left.
     */
    public Document OooOoOO(OooOO0O_2 child) {
        Oooo00o.clear();
        Oooo00o.add(child);
        return this;
    }

    public void OooOoo(String name, Object value) {
        if (Oooo0O0 == null) {
            Oooo0O0 = new HashMap<String, Object>();
        }
        Oooo0O0.put(name, value);
    }

    /**
     * Null removes any existing DocType and leaves the rest of the content unchanged.
     */
    public Document OooOoo0(DocType docType) {
        if (docType == null) {
            int index = Oooo00o.OooOo00();
            if (index >= 0) {
                Oooo00o.remove(index);
            }
            return this;
        }

        // A DocType that already has a parent is rejected with o00O0O.
        if (docType.getParent() != null) {
            throw new o00O0O(docType,
                                          "The DocType already is " + "attached to a document");
        }

        // An existing DocType is replaced in place; otherwise the new one goes to index 0, ahead
        // of any root.
        int index = Oooo00o.OooOo00();
        if (index < 0) {
            Oooo00o.add(0, docType);
        } else {
            Oooo00o.set(index, docType);
        }
        return this;
    }

    /**
     * With no root the element is appended at the end; otherwise it replaces the old root at the
     * same index.
     */
    public Document OooOooO(Element root) {
        int index = Oooo00o.OooOo0();
        if (index < 0) {
            Oooo00o.add(root);
            return this;
        }

        Oooo00o.set(index, root);

        return this;
    }

    /**
     * Returns the live content list, not a copy, but only once a root exists; otherwise it throws.
     */
    @Override
    public List<OooOO0O_2> getContent() {
        if (!OooOo0O()) {
            throw new IllegalStateException("Root element not set");
        }
        return (List<OooOO0O_2>)Oooo00o;
    }

    /**
     * Builds a list of clones of every child in order, sized to the current child count.
     */
    @Override
    public List<OooOO0O_2> o00ooOO() {
        final int len = o0O0OO();
        final List<OooOO0O_2> list = new ArrayList<OooOO0O_2>(len);
        for (int i = 0; i < len; i++) {
            list.add(o0O0OOO(i).clone());
        }
        return list;
    }

    @Override
    public int o0O000oo(OooOO0O_2 child) {
        return Oooo00o.indexOf(child);
    }

    @Override
    public int o0O0OO() {
        return Oooo00o.size();
    }

    @Override
    public OooOO0O_2 o0O0OOO(int index) {
        return Oooo00o.get(index);
    }

    @Override
    public <F extends OooOO0O_2> List<F> o0O0oO(OooOOo.OooO0o.o00000OO.OooOO0O_2<F> filter) {
        if (!OooOo0O()) {
            throw new IllegalStateException("Root element not set");
        }
        return (List<F>)Oooo00o.OooOOo0(filter);
    }

    /**
     * The snapshot is copied before the clear, so the returned list keeps every former child while
     * the document ends up empty.
     */
    @Override
    public List<OooOO0O_2> o0O0oOoO() {
        final ArrayList<OooOO0O_2> list = new ArrayList<OooOO0O_2>(Oooo00o);
        Oooo00o.clear();
        return list;
    }

    @Override
    public OooOO0O_2 o0OoO0Oo(int index) {
        return Oooo00o.remove(index);
    }

    @Override
    public <F extends OooOO0O_2> List<F> o0OoOOOO(OooOOo.OooO0o.o00000OO.OooOO0O_2<F> filter) {
        List<F> found = new ArrayList<F>();
        // Removing through the filtered iterator drops each match from the content as it is
        // collected, so matches come back in list order and non-matches stay.
        Iterator<F> filteredContent = Oooo00o.OooOOo0(filter).iterator();

        while (filteredContent.hasNext()) {
            found.add(filteredContent.next());
            filteredContent.remove();
        }

        return found;
    }

    @Override
    public boolean o0Ooooo(OooOO0O_2 child) {
        return Oooo00o.remove(child);
    }

    @Override
    public void o0oOo0Oo(OooOO0O_2 element, int index, boolean replace) {
        // Element rules: re-placing the root at its own index with replace set is a no-op, and a
        // second root is refused. The index must come after the DocType; e.g. with the DocType at
        // 0, index 0 fails and index 1 passes.
        if (element instanceof Element) {
            final int oldIndex = Oooo00o.OooOo0();
            if (replace && (oldIndex == index)) {
                return;
            }
            if (oldIndex >= 0) {
                throw new o00O0O
                    ("Cannot add a second root element, only one is allowed");
            }
            if (Oooo00o.OooOo00() >= index) {
                throw new o00O0O
                    ("A root element cannot be added before the DocType");
            }
        }

        if (element instanceof DocType) {
            // DocType rules mirror the root rules: a second DocType is refused, and the index must
            // not be past the root. With the root at 2, index 2 passes because the root shifts to
            // 3, but index 3 fails.
            int docTypeIndex = Oooo00o.OooOo00();
            if (replace && (docTypeIndex == index)) {
                return;
            }
            if (docTypeIndex >= 0) {
                throw new o00O0O
                    ("Cannot add a second doctype, only one is allowed");
            }
            int rootIndex = Oooo00o.OooOo0();
            if ((rootIndex != -1) && (rootIndex < index)) {
                throw new o00O0O
                    ("A DocType cannot be added after the root element");
            }
        }

        // CDATA, Text and EntityRef are refused at document level whatever the index or the
        // replace flag.
        if (element instanceof CDATA) {
            throw new o00O0O
                ("A CDATA is not allowed at the document root");
        }
        if (element instanceof Text) {
            throw new o00O0O
                ("A Text is not allowed at the document root");
        }
        if (element instanceof EntityRef) {
            throw new o00O0O
                ("An EntityRef is not allowed at the document root");
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        sb.append("[Document: ");

        DocType dt = OooOOoo();
        if (dt != null) {
            sb.append(dt.toString());
            sb.append(", ");
        }
        else {
            sb.append(" No DOCTYPE declaration, ");
        }

        // Guarded by OooOo0O because OooOo0 throws when there is no root.
        Element root = null;
        if (OooOo0O()) {
            root = OooOo0();
        }

        if (root != null) {
            sb.append("Root is ");
            sb.append(root.toString());
        }
        else {
            sb.append(" No root element");
        }

        sb.append("]");

        return sb.toString();
    }

    /**
     * The root is set before the DocType, and OooOoo0 inserts a new DocType at index 0, so the
     * DocType ends up ahead of the root.
     */
    public Document(Element rootElement, DocType docType, String baseUri) {
        if (rootElement != null) {
            OooOooO(rootElement);
        }
        if (docType != null) {
            OooOoo0(docType);
        }
        if (baseUri != null) {
            OooOo0o(baseUri);
        }
    }

    public Document(Element rootElement, DocType docType) {
        this(rootElement, docType, null);
    }

    public Document(Element rootElement) {
        this(rootElement, null, null);
    }

    public Document(List<? extends OooOO0O_2> content) {
        OooOoO(content);
    }
}
