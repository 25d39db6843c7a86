package com.l4digital.fastscroll;

/**
 * Stand-in for the fast-scroll library's scroller (com.l4digital.fastscroll, which no registry here
 * serves): only the section interface that adapters implement.
 */
public class FastScroller {
    /** Gives the text of the bubble shown beside the scroll thumb for an adapter position. */
    public interface SectionIndexer {
        CharSequence getSectionText(int position);
    }
}
