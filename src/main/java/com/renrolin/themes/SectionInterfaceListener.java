/*
 * Callback for an item pick, giving its row position and image resource ID.
 */
package com.renrolin.themes;

public interface SectionInterfaceListener {
    public void onSectionSelected(int position,int imageId);
}
