/*
 * Mutable holder for one raw ArrayList, null until assigned.
 */
package app.core2;

import java.util.ArrayList;

public final class ListHolder implements sqlite.SqlBinder {

    public ArrayList items;

    public ListHolder() {

    }
}
