/*
 * Maps each kind of downloadable product to the int id stored with its download record, read
 * through classifyId.
 */
package com.ixleria.koocet.ui.activity.download;

/**
 * What a download record belongs to, kept as its product id: the vocabulary packs of a CET type
 * use the type itself (4, 6), the videos their grade and price class.
 */
public enum ProductClassify {
    FOUR_VOCABULARY(4), SIX_VOCABULARY(6),
    FOUR_FREE_VIDEO(41), FOUR_NOT_FREE_VIDEO(42), SIX_FREE_VIDEO(61), SIX_NOT_FREE_VIDEO(62);

    public final int classifyId;

    ProductClassify(int classifyId) {
        this.classifyId = classifyId;
    }
}
