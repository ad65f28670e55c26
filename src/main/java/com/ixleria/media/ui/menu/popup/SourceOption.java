/*
 * Value type that pairs a display label with an integer index for a selectable source.
 */
package com.ixleria.media.ui.menu.popup;

public class SourceOption {
    private String label;
    private int index;

    public SourceOption(String label, int index) {
        this.label = label;
        this.index = index;
    }

    public String getLabel() {
        return label;
    }

    public int getIndex() {
        return index;
    }

    @Override
    public boolean equals(Object o) {
        // Two options are equal when their labels match, both null included, and their indexes
        // match.
        return this == o || (o instanceof SourceOption
                && (label == null ? ((SourceOption) o).label == null : label.equals(((SourceOption) o).label))
                && index == ((SourceOption) o).index);
    }
}
