package com.quanevan.tyty.inst.ui.select.media;

import com.quanevan.service.media.model.SMedia;

import java.util.List;

/**
 * Receives the books picked in a select-books action.
 */
public interface SelectListener {
    void onSelected(List<SMedia> medias);
}
